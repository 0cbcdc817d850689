/*
 * Shows a single-choice list dialog built from a caller-supplied string array, with OK and Cancel
 * buttons. newInstance stores the activity, title, array and listener directly in fields, and
 * onCreateDialog builds the AlertDialog from them. Tapping an entry only moves the radio check.
 * The chosen string is read and passed to the listener when OK is pressed, while Cancel just
 * reports the dialog.
 */
package com.fenvarix.uicomponent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenvarix.R;

public class AlertDialogRadio extends DialogFragment {

    private String tittle;
    private String message;
    private Activity mActivity;
    private String[] mCriteriaArray;
    private ButtonClickListener mButtonClickListener;

    public static AlertDialogRadio newInstance(Activity activity, String message, String title, String[] criteriaArray, AlertDialogRadio.ButtonClickListener buttonClickListener) {

        AlertDialogRadio frag = new AlertDialogRadio();
        frag.mActivity = activity;
        frag.tittle = title;
        frag.message = message;
        frag.mCriteriaArray = criteriaArray;
        frag.mButtonClickListener = buttonClickListener;

        frag.tittle = title;
        frag.message = message;
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getArguments();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // set title
        alertDialogBuilder.setTitle(tittle);
        // Entry 0 starts checked. The null listener means a tap only moves the check and does not
        // close the dialog, so OK reads the last checked entry, or entry 0 if the user touched
        // none.
        alertDialogBuilder.setSingleChoiceItems(mCriteriaArray, 0, null);
        alertDialogBuilder.setNegativeButton(mActivity.getResources().getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                mButtonClickListener.negativeClicked(dialog);

            }
        });
        alertDialogBuilder.setPositiveButton(mActivity.getResources().getString(R.string.label_ok), positiveListener);

        return alertDialogBuilder.create();
    }

    /**
     * Reads the checked index from the dialog's own list view and maps it back through
     * mCriteriaArray, the same array the list shows, so index 2 yields the third string.
     */
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            AlertDialog alert = (AlertDialog) dialog;
            int position = alert.getListView().getCheckedItemPosition();
            String criteria = mCriteriaArray[position];
            mButtonClickListener.positiveClicked(dialog, criteria);
        }
    };

    /**
     * Both callbacks do nothing by default, so a caller overrides only the buttons it cares about.
     */
    public static abstract class ButtonClickListener {
        public void positiveClicked(DialogInterface dialog, String criteria) {
        }

        public void negativeClicked(DialogInterface dialog) {
        }
    }


}
