/*
 * Holds the saved account fields through setters; it extends the reply base, so the save's status
 * and message come with it.
 */
package com.fenvarix.model;

/**
 * Reply of saving the payout bank details: the account as saved.
 */
public class SaveBankDetailModel extends Model {

    /**
     * Names differ from PaymentDetailsModel: accountIbanNumber and accountSwiftCode against
     * ibanNumber and swiftCode.
     */
    private String accountIbanNumber;
    private String accountName;
    private String accountNumber;
    private String accountSwiftCode;

    public void setAccountIbanNumber(String accountIbanNumber) {
        this.accountIbanNumber = accountIbanNumber;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountSwiftCode(String accountSwiftCode) {
        this.accountSwiftCode = accountSwiftCode;
    }
}
