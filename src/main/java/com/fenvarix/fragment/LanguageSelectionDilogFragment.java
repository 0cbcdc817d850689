/*
 * Shows a single-choice dialog of the language names that are the keys of
 * AppConstants.supportedLanguageMap. newInstance stores those names in the arguments,
 * onCreateDialog reads them back and preselects a row through getSavedLanguagePostion, and a
 * chosen name is passed to the host, which must be SettingsActivity.
 */
package com.fenvarix.fragment;

import android.app.Dialog;
import android.com.famr.R;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenvarix.activity.SettingsActivity;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class LanguageSelectionDilogFragment extends DialogFragment {


    public static LanguageSelectionDilogFragment newInstance() {
        LanguageSelectionDilogFragment frag = new LanguageSelectionDilogFragment();
        Bundle args = new Bundle();
        Set<String> languageSet = AppConstants.supportedLanguageMap.keySet();
        String[] languages = (String[]) languageSet.toArray(new String[languageSet.size()]);
        args.putStringArray("languages", languages);
        frag.setArguments(args);
        return frag;
    }


    /**
     * Returns the saved language's index in the array. If none is saved, it returns the index of
     * the first map value starting with the device language, else it falls back to "English". A
     * result of -1 leaves no row checked. The index found among the map's values is used as a row
     * position in the key array, which assumes both iterate in the same order.
     */
    public int getSavedLanguagePostion(String[] languages) {
        int selectedPosition = -1;
        List<String> l = Arrays.asList(languages);
        List valueList = new ArrayList(AppConstants.supportedLanguageMap.values());
        String language = SharedPreference.getString(getActivity(), "locale_language");

        if (TextUtils.isEmpty(language)) {
            //if no language is set then select device language or default language
            String deviceLanguage = Utility.getLocaleLanguage(getActivity());
            for (int index = 0; index < valueList.size(); index++) {
                if (((String) valueList.get(index)).startsWith(deviceLanguage)) {
                    return index;
                }
            }
            language = "English";
        }

        if (l.contains(language)) {
            selectedPosition = l.indexOf(language);
        }
        return selectedPosition;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The names come from the arguments set in newInstance; a fragment created any other way
        // has no arguments.
        final String[] languages = getArguments().getStringArray("languages");
        int selectedPosition = getSavedLanguagePostion(languages);
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(languages, selectedPosition, new DialogInterface.OnClickListener() {
                    // Picking a row passes the name to SettingsActivity right away; this listener
                    // does not dismiss the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.i("", "");
                        ((SettingsActivity) getActivity()).onLanguageSelection(languages[which]);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel only dismisses; no language change is sent to the host.
                        dismiss();
                    }
                })
                .setTitle(getString(R.string.app_language_label))
                .create();
    }
}
