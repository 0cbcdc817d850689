/*
 * Lets the user pick a content location from a list of location records and hands the chosen
 * record to a listener. newInstance keeps the activity, list and listener in fields.
 * onCreateDialog turns the list into display names with getlocationArray and pre-checks the entry
 * that matches the name saved in shared preferences. Because the names array is built in list
 * order, the index a tap reports fetches the matching record directly. Tapping an entry closes the
 * dialog at once, and Cancel notifies the listener and then closes it.
 */
package com.fenvarix.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenvarix.R;
import com.fenvarix.model.ContentLocations;
import com.fenvarix.utility.SharedPreference;

import java.util.List;

public class ContentLocationDialogFragment extends DialogFragment {

    private Activity mActivity;

    private DialogActionClickListener mDialogActionClickListener;
    private List<ContentLocations.ContentLocationInfo> mContentLocationInfoList;


    public static ContentLocationDialogFragment newInstance(Activity activity, List<ContentLocations.ContentLocationInfo> contentLocationInfoList, DialogActionClickListener dialogActionClickListener) {
        ContentLocationDialogFragment contentLocationDialogFragment = new ContentLocationDialogFragment();
        Bundle bundle = new Bundle();
        contentLocationDialogFragment.mActivity = activity;
        contentLocationDialogFragment.mContentLocationInfoList = contentLocationInfoList;
        contentLocationDialogFragment.mDialogActionClickListener = dialogActionClickListener;
        return contentLocationDialogFragment;

    }

    /**
     * Returns the index of the first record whose location equals the saved
     * "userViewingLocationName" value, ignoring case. It falls back to 0 when nothing is saved or
     * nothing matches. With saved "delhi" and names Mumbai, Delhi, it returns 1. It calls
     * getActivity, so the fragment must be attached.
     */
    public int getSelectedContentLocation() {
        String location = SharedPreference.getString(getActivity(), "userViewingLocationName");
        int selectedPosition = 0;
        if (!TextUtils.isEmpty(location)) {
            for (int i = 0; i < mContentLocationInfoList.size(); i++) {
                if (mContentLocationInfoList.get(i).getContentLocation().equalsIgnoreCase(location)) {
                    selectedPosition = i;
                    break;
                }
            }

        }

        return selectedPosition;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] location = getlocationArray();
        int selectedFormatPos = getSelectedContentLocation();

        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(location, selectedFormatPos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog is dismissed first, then the record at the tapped index goes
                        // to the listener, so a pick needs no separate OK step.
                        dismiss();
                        mDialogActionClickListener.itemClick(dialog, mContentLocationInfoList.get(item));
                    }
                })
                .setNegativeButton(getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialogActionClickListener.cancelClick(dialog);
                        dismiss();
                    }
                })
                .setTitle(getString(R.string.title_content_location))
                .create();
    }

    /**
     * Gives one name per record in the same order as mContentLocationInfoList. An empty list gives
     * an empty array and a dialog with no entries.
     */
    private String[] getlocationArray() {

        String location[] = new String[mContentLocationInfoList.size()];


        for (int i = 0; i < mContentLocationInfoList.size(); i++) {
            location[i] = mContentLocationInfoList.get(i).getContentLocation();
        }
        return location;

    }


    public interface DialogActionClickListener {

        void itemClick(DialogInterface dialog, ContentLocations.ContentLocationInfo contentLocationInfoDto);

        void cancelClick(DialogInterface dialog);
    }
}
