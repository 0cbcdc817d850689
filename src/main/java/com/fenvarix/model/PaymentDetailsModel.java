/*
 * Holds the bank and contact fields of a reply through plain getters and setters; it extends the
 * reply base, so status and message travel with the details. Every value is stored as given, with
 * no format checks on the account, IBAN or SWIFT fields.
 */
package com.fenvarix.model;

/**
 * Reply of the bank details lookup: the user's payout bank account and contact details.
 */
public class PaymentDetailsModel extends Model {

    private String accountName;
    /**
     * Account, IBAN and SWIFT values are strings, so leading zeros and letters survive.
     */
    private String accountNumber;
    private String address;
    private String bankBranch;
    private String bankName;
    /**
     * countryCode and mobileNo are separate strings; the number is not joined to the code here.
     */
    private String countryCode;
    /**
     * emailId holds the contact email; unlike Login, it is not named email.
     */
    private String emailId;
    private String ibanNumber;
    private String mobileNo;
    private String swiftCode;
    /**
     * Its getter is getTelephoneVerified, the get form that bean conventions also accept for a
     * boolean, rather than the is form.
     */
    private boolean telephoneVerified;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public void setIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public boolean getTelephoneVerified() {
        return telephoneVerified;
    }

    public void setTelephoneVerified(boolean telephoneVerified) {
        this.telephoneVerified = telephoneVerified;
    }
}
