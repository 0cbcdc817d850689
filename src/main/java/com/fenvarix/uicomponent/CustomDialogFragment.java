/*
 * Builds a message dialog with one, two or three buttons chosen by ACTION_TYPE and forwards each
 * button press to a ButtonClickListener. getInstance copies the title, message, action type,
 * listener and cancelable flag onto a new fragment. It reads the button labels from an optional
 * bundle, falling back to string resources. onCreateDialog renders the message as HTML and adds
 * buttons by falling through the switch, so a larger action type adds its extra button and then
 * all the smaller ones.
 */
package com.fenvarix.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.fenvarix.R;

public class CustomDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMessage;
    private ACTION_TYPE mActionType;
    private String mNeutralButtonLabel;
    private String mNegativeButtonLabel;
    private String mPositiveButtonLabel;
    private ButtonClickListener mButtonClickListener;


    public static CustomDialogFragment getInstance(Activity activity, String title, String message,
                                                   ACTION_TYPE actionType, ButtonClickListener buttonClickListener,
                                                   Bundle bundle, boolean isCancelable) {
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.mTitle = title;
        customDialogFragment.mMessage = message;
        customDialogFragment.mActionType = actionType;
        customDialogFragment.mButtonClickListener = buttonClickListener;
        // Labels come from the bundle's "labelNeutral", "labelNegative" and "labelPositive" keys,
        // and each falls back to a string resource when its key is absent. With a null bundle all
        // three labels stay null.
        if (bundle != null) {
            customDialogFragment.mNeutralButtonLabel = bundle.getString("labelNeutral", activity.getString(com.fenvarix.R.string.activity_signup_label_not_now));
            customDialogFragment.mNegativeButtonLabel = bundle.getString("labelNegative", activity.getString(com.fenvarix.R.string.label_title_notification_permission));
            customDialogFragment.mPositiveButtonLabel = bundle.getString("labelPositive", activity.getString(2131165329));
        }
        customDialogFragment.setStyle(com.fenvarix.R.style.Theme_Dialog_NoActionBar_CustomScaleEffect, 0);
        // False stops back presses and outside taps from closing the dialog, which leaves only the
        // buttons to close it.
        customDialogFragment.setCancelable(isCancelable);
        return customDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        dialogBuilder.setTitle(mTitle);
        // The message is parsed as HTML, so tags such as bold render as formatting. A null message
        // leaves the dialog with no body.
        if(mMessage != null) {
            dialogBuilder.setMessage(Html.fromHtml(mMessage));
        }
        // A null action type skips the switch and gives a dialog with no buttons.
        if (mActionType != null) {

            switch (mActionType) {
                // No break follows this case or the negative one. So POSITIVE_NEGATIVE_NEUTRAL
                // adds neutral, negative and positive buttons, POSITIVE_NEGATIVE adds negative and
                // positive, and POSITIVE adds only positive.
                case POSITIVE_NEGATIVE_NEUTRAL:
                    dialogBuilder.setNeutralButton(mNeutralButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mButtonClickListener.neutralClicked(dialog);
                        }
                    });
                case POSITIVE_NEGATIVE:
                    dialogBuilder.setNegativeButton(mNegativeButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mButtonClickListener.negativeClicked(dialog);
                        }
                    });
                case POSITIVE:
                    dialogBuilder.setPositiveButton(mPositiveButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mButtonClickListener.positiveClicked(dialog);
                        }
                    });
                    break;
            }
        }
        return dialogBuilder.create();
    }

    public enum ACTION_TYPE {
        POSITIVE, POSITIVE_NEGATIVE, POSITIVE_NEGATIVE_NEUTRAL
    }

    /**
     * All three callbacks are empty by default, so callers override only the buttons their action
     * type shows.
     */
    public static abstract class ButtonClickListener {
        public void positiveClicked(DialogInterface dialog) {
        }

        public void negativeClicked(DialogInterface dialog) {
        }

        public void neutralClicked(DialogInterface dialog) {
        }
    }

}
