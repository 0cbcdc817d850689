/*
 * Wraps a list of Language entries. The list is null until setLanguageList stores the reference it
 * is given.
 */
package com.fenvarix.model;

import java.util.List;

public class LanguageList extends Model
{
    private  List<Language> mLanguageList;

    public List<Language> getLanguageList()
    {
        return mLanguageList;
    }

    public void setLanguageList(final List<Language> languageList)
    {
        mLanguageList = languageList;
    }
}
