/*
 * Builds a settings screen of rows whose visibility follows the login state and is recomputed on
 * every resume. One click listener sends each row to another screen, a dialog or a server request.
 * Each request is a Request with its parameters and URL, sent by a LoaderCallback with a response
 * parser, and answered in an APICaller onComplete where status 1 means success. The subscription
 * switch holds shared state: it stays hidden until the server reports its value, sends each user
 * change back, and is set back when the server refuses. Changing the language and logging out both
 * end by restarting at Home with a cleared task.
 */
package com.fenvarix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.fenvarix.R;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.fragment.LanguageSelectionDilogFragment;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FetchUserSettingModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.UserRedeemableAmount;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.UserRedeemableParser;
import com.fenvarix.parser.UserSettingParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.LogoutUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

/**
 * Settings hub: a list of rows leading to the account, coin, support and terms screens, the app
 * language dialog, the subscription switch and log out. Rows that need an account are shown only
 * while logged in.
 */
public class SettingsActivity extends BaseActionBarActivity {

    /**
     * The language dialog is shown and later looked up under this tag, so both places must use the
     * same value.
     */
    private static final String TAG_LANGUAGE_DIALOG = "languageDialog";

    /**
     * Its change listener is attached only through setSubscriptionSwitch, so the switch sends
     * nothing until a server value has been set on it.
     */
    private SwitchCompat mSwitchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.act_settings_title, true);
        // Views are bound here, before onResume runs showEntries, because showEntries reads
        // mSwitchSubscription.
        linkViewsId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Log in and log out both happen on other screens, so the rows are set on every resume.
        showEntries();
    }

    private void linkViewsId() {
        // There are twelve rows, all sharing mClickListener; a new row needs its id here and a
        // case in the listener's switch. The subscription switch is not in this list and has its
        // own listener.
        int[] rowIds = {R.id.act_settings_change_password, R.id.act_settings_push_notification,
                R.id.act_settings_language, R.id.act_settings_my_diamonds, R.id.act_settings_coins_received,
                R.id.act_settings_gift_balance, R.id.act_settings_premium, R.id.act_settings_bank_details, R.id.act_settings_support,
                R.id.act_settings_terms, R.id.act_settings_privacy, R.id.act_settings_logout};
        for (int id : rowIds) {
            findViewById(id).setOnClickListener(mClickListener);
        }
        mSwitchSubscription = (SwitchCompat) findViewById(R.id.act_settings_subscription);
    }

    /**
     * Account rows need a logged-in user. Change password needs an account with its own password,
     * meaning one registered with the MANUAL medium.
     */
    private void showEntries() {
        boolean isLoggedIn = Utility.isLoggedIn(mActivity);
        int accountVisibility = isLoggedIn ? View.VISIBLE : View.GONE;
        // The stored medium is compared with the enum name ignoring case; a missing value makes
        // equalsIgnoreCase return false, so the change password row is hidden.
        boolean isManual = ApiDetails.REGISTRATION_MEDIUM.MANUAL.name()
                .equalsIgnoreCase(SharedPreference.getString(mActivity, "registrationMedium"));
        findViewById(R.id.act_settings_change_password).setVisibility(isLoggedIn && isManual ? View.VISIBLE : View.GONE);
        // The push notification, language, support, terms and privacy rows are never hidden here,
        // so they show whether or not the user is logged in.
        findViewById(R.id.act_settings_my_diamonds).setVisibility(accountVisibility);
        findViewById(R.id.act_settings_coins_received).setVisibility(accountVisibility);
        findViewById(R.id.act_settings_gift_balance).setVisibility(accountVisibility);
        findViewById(R.id.act_settings_premium).setVisibility(accountVisibility);
        findViewById(R.id.act_settings_bank_details).setVisibility(accountVisibility);
        findViewById(R.id.act_settings_logout).setVisibility(accountVisibility);
        // The switch stays hidden until the server has told its state.
        mSwitchSubscription.setVisibility(View.GONE);
        // A logged-out user triggers no request, so the switch stays hidden for the whole visit.
        if (isLoggedIn) {
            requestUserSetting();
        }
    }

    /**
     * Dispatches on the clicked view's id; an id with no case here does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_settings_change_password:
                    startActivity(new Intent(mActivity, ChangePasswordActivity.class));
                    break;
                case R.id.act_settings_push_notification:
                    startActivity(new Intent(mActivity, PushNotificationSettingsActivity.class));
                    break;
                case R.id.act_settings_language:
                    // The dialog is added to the support fragment manager, the same one
                    // onLanguageSelection searches to dismiss it.
                    LanguageSelectionDilogFragment.newInstance().show(getSupportFragmentManager(), TAG_LANGUAGE_DIALOG);
                    break;
                case R.id.act_settings_my_diamonds:
                    startActivity(new Intent(mActivity, MyDiamondActivity.class));
                    break;
                case R.id.act_settings_coins_received:
                    startActivity(new Intent(mActivity, CoinReceivedActivity.class));
                    break;
                case R.id.act_settings_gift_balance:
                    startActivity(new Intent(mActivity, GiftBalanceActivity.class));
                    break;
                case R.id.act_settings_premium:
                    // No screen opens at once; which premium screen opens depends on the server's
                    // answer.
                    requestUserRedeemableAmount();
                    break;
                case R.id.act_settings_bank_details:
                    Intent bankDetailIntent = new Intent(mActivity, BankDetailActivity.class);
                    // Saving the details then comes back here (PaymentBankDetailFragment).
                    bankDetailIntent.putExtra("from", "PremiumPartnerActivity");
                    startActivity(bankDetailIntent);
                    break;
                case R.id.act_settings_support:
                    startActivity(new Intent(mActivity, SupportActivity.class));
                    break;
                case R.id.act_settings_terms:
                    // The terms and privacy rows share one method and differ only in the
                    // preference key holding the page URL and in the title.
                    showTermsNConditions(SharedPreference.getString(mActivity, "tncUrl"), getString(R.string.settings_terms_condition));
                    break;
                case R.id.act_settings_privacy:
                    showTermsNConditions(SharedPreference.getString(mActivity, "privacyPolicyUrl"), getString(R.string.settings_privacy_policy));
                    break;
                case R.id.act_settings_logout:
                    showLogoutConfirmDialog();
                    break;
            }
        }
    };

    /**
     * Called by LanguageSelectionDilogFragment with the chosen language name (a key of
     * AppConstants.supportedLanguageMap). The name is stored as "locale_language", the locale is
     * applied, and the app restarts at Home so every screen shows the new language.
     */
    public void onLanguageSelection(String language) {
        // The dialog is dismissed first so that it also closes when the same language is picked
        // and the method returns early.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_LANGUAGE_DIALOG);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
        // Choosing the language already stored changes nothing and does not restart the app.
        if (language.equals(SharedPreference.getString(mActivity, "locale_language"))) {
            return;
        }
        SharedPreference.setString(mActivity, "locale_language", language);
        // An empty string means no locale needs setting, so setApplicationLocale is skipped, but
        // the preference is already saved and the restart still happens.
        String localeLanguage = Utility.checkApplicationLocaleToSet(mActivity);
        if (!localeLanguage.equals("")) {
            Utility.setApplicationLocale(mActivity, localeLanguage);
        }
        Intent intent = new Intent(mActivity, HomeActivity.class);
        // Clearing the task destroys every open screen, so each one is created again in the new
        // locale instead of keeping old text.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showTermsNConditions(String url, String title) {
        // Connectivity is checked before the page opens; offline, only a toast is shown and the
        // user stays here.
        if (Utility.hasConnectivity(mActivity)) {
            Intent intent = new Intent(mActivity, TnCActivity.class);
            intent.putExtra("tncType", url);
            intent.putExtra("tncTitle", title);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.no_network_connection_text));
        }
    }

    /**
     * Asks what the user may redeem and opens the matching premium fame star screen: the earnings
     * for a premium partner, otherwise the rules with the partnership request.
     */
    private void requestUserRedeemableAmount() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The amount is asked for in the currency code stored in preferences.
        paramMap.put("currency", SharedPreference.getString(mActivity, "currencyCode"));
        Request request = new Request(ApiDetails.ACTION_NAME.fetchUserRedeemableAmount);
        request.setRequestType(Request.HttpRequestType.GET);
        // The endpoint name is appended after a slash to a base URL read from preferences, and the
        // request is sent as GET with a loading dialog.
        request.setUrl(SharedPreference.getString(mActivity, "USER_BANK_DETAILS_BASE_URL") + "/" + "fetchUserRedeemableAmount");
        request.setParamMap(paramMap);
        request.setDialogMessage(getString(R.string.dialog_loading));
        request.setShowDialog(true);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new UserRedeemableParser());
        // requestToServer returns false when there is no network; the callback is still attached,
        // and the offline toast is shown after it.
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Both status 1 and the parser's model type are required; any other answer shows
                // the server's message.
                if (model.getStatus() == 1 && model instanceof UserRedeemableAmount) {
                    UserRedeemableAmount redeemableAmount = (UserRedeemableAmount) model;
                    Intent intent;
                    if (redeemableAmount.isEligibleForPremiumPartner()) {
                        intent = new Intent(mActivity, PremiumFameStarActivity.class);
                        intent.putExtra("RedeemableAmount", redeemableAmount.getRedeemableGiftAmount());
                        intent.putExtra("currencySymbol", redeemableAmount.getCurrencySymbol());
                    } else {
                        intent = new Intent(mActivity, PremiumFameStarRulesActivity.class);
                        intent.putExtra("premiumPartnerImageUrl", redeemableAmount.getPremiumPartnerImageUrl());
                        // On this branch the flag is always false, since the if above took the
                        // true case.
                        intent.putExtra("eligibleForPremiumPartner", redeemableAmount.isEligibleForPremiumPartner());
                    }
                    startActivity(intent);
                } else {
                    showMessage(model.getMessage());
                }
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.no_network_connection_text));
        }
    }

    /**
     * Asks for the user's settings; the subscription switch is shown, at the server's value, only
     * when the server has them (status 1).
     */
    private void requestUserSetting() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        // The action name travels both as a parameter and as the Request's action.
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchUserSetting.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchUserSetting);
        request.setParamMap(paramMap);
        request.setUrl(SharedPreference.getString(mActivity, "setUserSetting"));
        request.setRequestType(Request.HttpRequestType.POST);
        // This request is silent: no dialog and no offline toast, and a failed or offline call
        // leaves the switch hidden.
        request.setShowDialog(false);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new UserSettingParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1 && model instanceof FetchUserSettingModel) {
                    // The server value goes through setSubscriptionSwitch so that setting it does
                    // not send the same value back as a change.
                    setSubscriptionSwitch(((FetchUserSettingModel) model).getIsSubscribed());
                    mSwitchSubscription.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the new subscription state. It is kept on status 1; otherwise the switch is put back.
     */
    private void requestSetUserSetting(final boolean isSubscribed) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        // Sent as the text "true" or "false".
        paramMap.put("isSubscribed", String.valueOf(isSubscribed));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.setUserSetting.name());
        Request request = new Request(ApiDetails.ACTION_NAME.setUserSetting);
        request.setParamMap(paramMap);
        request.setUrl(SharedPreference.getString(mActivity, "setUserSetting"));
        request.setRequestType(Request.HttpRequestType.POST);
        request.setDialogMessage(getString(R.string.dialog_loading));
        request.setShowDialog(true);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new UserSettingParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    // The accepted state is also stored in preferences under "isSubscribed".
                    SharedPreference.setBoolean(mActivity, "isSubscribed", isSubscribed);
                } else {
                    // The switch already shows the user's choice, so a refusal sets it back. For
                    // example, switching on sends true; a status 0 reply sets the switch to false
                    // with the listener detached, so no second request goes out, and the server's
                    // message is shown.
                    setSubscriptionSwitch(!isSubscribed);
                    showMessage(model.getMessage());
                }
            }
        });
        if (!isNetworkAvailable) {
            // With no network the switch is set back at once, the same way as on a refusal.
            setSubscriptionSwitch(!isSubscribed);
            showMessage(getString(R.string.no_network_connection_text));
        }
    }

    /**
     * Sets the switch without sending the change back to the server.
     */
    private void setSubscriptionSwitch(boolean isSubscribed) {
        // With the listener detached, setChecked fires no onCheckedChanged and so sends no
        // request; the listener is attached again afterwards. This is also where the listener is
        // first attached.
        mSwitchSubscription.setOnCheckedChangeListener(null);
        mSwitchSubscription.setChecked(isSubscribed);
        mSwitchSubscription.setOnCheckedChangeListener(mSubscriptionChangeListener);
    }

    private CompoundButton.OnCheckedChangeListener mSubscriptionChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle by the user sends one request with the new state, behind a loading
            // dialog.
            requestSetUserSetting(isChecked);
        }
    };

    private void showLogoutConfirmDialog() {
        Bundle labelBundle = new Bundle();
        // The confirmation buttons read Yes and No instead of the dialog's own labels.
        labelBundle.putString("labelPositive", getString(R.string.yes));
        labelBundle.putString("labelNegative", getString(R.string.no));
        CustomDialogFragment dialog = CustomDialogFragment.getInstance(mActivity, getString(R.string.act_settings_logout),
                getString(R.string.act_settings_logout_confirm), CustomDialogFragment.ACTION_TYPE.POSITIVE_NEGATIVE,
                new CustomDialogFragment.ButtonClickListener() {
                    @Override
                    public void positiveClicked(DialogInterface dialog) {
                        dialog.dismiss();
                        logout();
                    }
                }, labelBundle, true);
        // This dialog uses the framework fragment manager, unlike the language dialog, which uses
        // the support one.
        dialog.show(getFragmentManager(), "logoutDialog");
    }

    /**
     * Logs out on the server, then clears the session and restarts at Home with an empty back
     * stack, as the profile screen did.
     */
    private void logout() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The stored email and access token identify the session the server should end.
        paramMap.put("email", SharedPreference.getString(mActivity, "email"));
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.logout.name());
        Request request = new Request(ApiDetails.ACTION_NAME.logout);
        request.setDialogMessage(getString(R.string.loading));
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setUrl("https://api.service.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // The server's message is shown whatever the status, so a failed logout is
                // reported too.
                showMessage(model.getMessage());
                if (model.getStatus() == 1) {
                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.name_logout));
                    // The session is reset only on status 1; on any other status the user stays
                    // logged in on this screen.
                    LogoutUtils.resetOnLogout(mActivity);
                    // The stored subscription flag is cleared so a true value does not remain
                    // after logout.
                    SharedPreference.setBoolean(mActivity, "isSubscribed", false);
                    Intent intent = new Intent(mActivity, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.no_network_connection_text));
        }
    }

    private void showMessage(String message) {
        // A new Utility is made for each message and shows it as a toast.
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }
}
