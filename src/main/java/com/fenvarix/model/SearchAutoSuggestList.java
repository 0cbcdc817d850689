package com.fenvarix.model;

import java.util.ArrayList;

/**
 * <P>
 * This is Search Auto Suggestion list wrapper  model class that hold data of SearchAutoSuggestModel list
 * </P>
 *
 */

public class SearchAutoSuggestList extends Model
{
	/**
	 * The searched keyword has a setter only.
	 */
	private String searchedKeyword;
	/**
	 * Null until setAutoSuggestModels runs. The getter returns the list itself, not a copy.
	 */
	ArrayList<SearchAutoSuggestModel> autoSuggestModels;

	public void setSearchedKeyword(String searchedKeyword)
	{
		this.searchedKeyword = searchedKeyword;
	}

	public ArrayList<SearchAutoSuggestModel> getAutoSuggestModels()
	{
		return autoSuggestModels;
	}

	public void setAutoSuggestModels(ArrayList<SearchAutoSuggestModel> autoSuggestModels)
	{
		this.autoSuggestModels = autoSuggestModels;
	}
}
