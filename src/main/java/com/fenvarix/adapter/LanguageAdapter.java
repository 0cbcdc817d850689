package com.fenvarix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvarix.model.Language;

import java.util.List;

/**
 * Spinner adapter of the beam languages, showing each language's name. It shows the caller's
 * list itself, so the caller changes that list and then calls notifyDataSetChanged.
 */
public class LanguageAdapter extends ArrayAdapter<Language> {

    private int mResource;
    private LayoutInflater mLayoutInflater;

    /**
     * @param resource layout of a row, whose root is a TextView
     */
    public LanguageAdapter(int resource, Context context, List<Language> languageList) {
        super(context, resource, languageList);
        mResource = resource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getLanguageView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getLanguageView(position, convertView, parent);
    }

    private View getLanguageView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : mLayoutInflater.inflate(mResource, parent, false));
        textView.setText(getItem(position).getLanguageName());
        return textView;
    }
}
