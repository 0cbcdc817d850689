/*
 * Robolectric tests of the payout details screen, each run on a BankDetailActivity built in start
 * after signing in as nova against a fresh Server. Tests fill the screen's fields, press Next or
 * submit, and then read back the error set on a field, the latest toast, or the bank details the
 * Shop side of the backend saved. Number verification goes through verifyNumber, which confirms a
 * dialog, reads the code Shop holds for the number and enters it in the code dialog.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.activity.BankDetailActivity;
import com.fenvarix.activity.CountryCodeActivity;
import com.fenvarix.activity.TermsAndConditions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Server;
import backend.Shop;

/** Payout details (holder, OTP-verified number, bank), the country code list and the payout terms. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

    /**
     * Rebuilt in start for every test; aSavedVerifiedNumberStaysAsItIs replaces it with a second
     * screen opened from another caller.
     */
    private BankDetailActivity mBank;

    @Before
    public void start() throws Exception {
        Server.start();
        Session.signIn(RuntimeEnvironment.getApplication(), "nova@fenvarix.example", "Nova@123");
        // The first screen is opened with from=PremiumPartnerActivity as its caller extra.
        mBank = Robolectric.buildActivity(BankDetailActivity.class, new Intent().putExtra("from", "PremiumPartnerActivity")).setup().get();
    }

    @After
    public void stop() {
        Server.stop();
    }

    private EditText field(int id) {
        return (EditText) mBank.findViewById(id);
    }

    /** Clicks Next and returns the error shown on the given field (null if none). */
    private CharSequence next(int id) {
        // One click of Next, then the given field's error is returned, or null when that field has
        // none.
        mBank.findViewById(R.id.ll_next).performClick();
        return field(id).getError();
    }

    @Test
    public void holderDetailsAreCheckedInOrder() throws Exception {
        // Terms are checked before any field, so with the box unticked Next only shows a toast.
        mBank.findViewById(R.id.ll_next).performClick();
        assertEquals("Please accept Terms and Conditions", ShadowToast.getTextOfLatestToast());
        ((CheckBox) mBank.findViewById(R.id.checkbox_tandc)).setChecked(true);
        field(R.id.editTextAccount).setText("");
        // Each step corrects the field just checked before checking the next one, so the errors
        // are seen in the screen's order.
        assertEquals(mBank.getString(R.string.validation_account_holder_name), next(R.id.editTextAccount).toString());
        field(R.id.editTextAccount).setText("Nova 9");
        // A name with a digit gets a different message from an empty name.
        assertEquals(mBank.getString(R.string.validation_ac_holder_name), next(R.id.editTextAccount).toString());
        field(R.id.editTextAccount).setText("Nova Star");
        field(R.id.editTextAddress).setText("");
        assertEquals(mBank.getString(R.string.validation_address), next(R.id.editTextAddress).toString());
        field(R.id.editTextAddress).setText("1 Main Road");
        field(R.id.editTextEmailId).setText("nova@");
        assertEquals(mBank.getString(R.string.validation_email_format), next(R.id.editTextEmailId).toString());
        field(R.id.editTextEmailId).setText("nova@fenvarix.example");
        field(R.id.editTextMobilNo).setText("");
        assertEquals(mBank.getString(R.string.validation_mobile_no), next(R.id.editTextMobilNo).toString());
        field(R.id.editTextMobilNo).setText("9800000001");
        // With every field valid, Next still stops until the number is verified.
        mBank.findViewById(R.id.ll_next).performClick();
        assertEquals("Please verify your number", ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code for 9800000001 and enters the one the server sent. */
    private void verifyNumber() throws Exception {
        mBank.findViewById(R.id.textViewVerify).performClick();
        // Idling shows the confirmation dialog so it can be read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits both for Shop to hold a code for the number and for the code-entry dialog to be
        // the latest one, since reading either earlier could give null.
        Wait.until(() -> Shop.otp("9800000001") != null && ShadowDialog.getLatestDialog().findViewById(R.id.e_text_enter_code) != null);
        android.app.Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.e_text_enter_code)).setText(Shop.otp("9800000001"));
        otp.findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void verifiedNumberAndBankDetailsAreSaved() throws Exception {
        ((CheckBox) mBank.findViewById(R.id.checkbox_tandc)).setChecked(true);
        field(R.id.editTextAccount).setText("Nova Star");
        field(R.id.editTextAddress).setText("1 Main Road");
        field(R.id.editTextEmailId).setText("nova@fenvarix.example");
        field(R.id.editTextMobilNo).setText("9800000001");
        verifyNumber();
        // Waits until Shop stores the number as verified and the code dialog has closed, before
        // Next moves on to the bank part.
        Wait.until(() -> Shop.bankDetails("1").getBoolean("telephoneNumberVerified") && !ShadowDialog.getLatestDialog().isShowing());
        mBank.findViewById(R.id.ll_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mBank.findViewById(R.id.text_submit_fh).performClick();
        // Bank name is required first, and account number is checked only after it.
        assertEquals("Bank Name should not be empty", field(R.id.edittext_bankname_fm).getError().toString());
        field(R.id.edittext_bankname_fm).setText("First Bank");
        field(R.id.edittext_bank_branch_fm).setText("Central");
        mBank.findViewById(R.id.text_submit_fh).performClick();
        assertEquals("Account Number should not be empty", field(R.id.edittext_account_number_fm).getError().toString());
        field(R.id.edittext_account_number_fm).setText("123456789");
        mBank.findViewById(R.id.text_submit_fh).performClick();
        // The save is detected by polling Shop for the account number, and then the bank name is
        // checked.
        Wait.until(() -> Shop.bankDetails("1").optString("accountNumber").equals("123456789"));
        assertEquals("First Bank", Shop.bankDetails("1").getString("bankName"));
    }

    @Test
    public void countryCodeIsPickedAndPayoutTermsOpen() throws Exception {
        mBank.findViewById(R.id.editTextCountryCode).performClick();
        // The code field opens CountryCodeActivity for a result, and its intent is used to build
        // that screen.
        Intent pick = shadowOf(mBank).getNextStartedActivityForResult().intent;
        final CountryCodeActivity codes = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        final RecyclerView list = (RecyclerView) codes.findViewById(2131624160);
        // Waits until more than two rows are laid out so the third one can be clicked.
        Wait.until(() -> list.getAdapter() != null && list.getChildCount() > 2);
        list.getChildAt(2).performClick();
        // The chosen row comes back in the result intent as code and telephoneCode.
        assertEquals("ID", shadowOf(codes).getResultIntent().getStringExtra("code"));
        assertEquals("+62", shadowOf(codes).getResultIntent().getStringExtra("telephoneCode"));
        TextView terms = (TextView) mBank.findViewById(R.id.text_view_accept);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(TermsAndConditions.class.getName(), shadowOf(mBank).getNextStartedActivity().getComponent().getClassName());
        // The terms screen is built on its own and must still be open after setup.
        Activity page = Robolectric.buildActivity(TermsAndConditions.class).setup().get();
        assertTrue(!page.isFinishing());
    }

    @Test
    public void aSavedVerifiedNumberStaysAsItIs() throws Exception {
        // Here only the number is entered, without the terms box or the other fields, and the test
        // waits until Shop stores it as verified.
        field(R.id.editTextMobilNo).setText("9800000001");
        verifyNumber();
        Wait.until(() -> Shop.bankDetails("1").getBoolean("telephoneNumberVerified"));
        // Opened again from the gifts received, the saved number shows as verified and can't be changed.
        mBank = Robolectric.buildActivity(BankDetailActivity.class, new Intent().putExtra("from", "CoinReceivedActivity")).setup().get();
        // The saved number appears in the new screen only after loading, so it is polled before
        // the field is checked as disabled.
        Wait.until(() -> "9800000001".equals(field(R.id.editTextMobilNo).getText().toString()));
        assertTrue(!field(R.id.editTextMobilNo).isEnabled());
    }
}
