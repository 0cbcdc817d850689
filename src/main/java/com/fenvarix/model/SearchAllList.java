package com.fenvarix.model;

import java.util.ArrayList;

/**
 * <P>
 * This model class is list model wrapper class to hold information related to SearchAllModel of beam, VOD and famestar in one list
 * </P>
 *
 */

public class SearchAllList extends Model
{
	private String mNextCursor;
	/**
	 * The timestamp is kept as a raw string, and nothing here parses it.
	 */
	private String searchTimestamp;
	/**
	 * The three show flags default to false and have no getters in this class.
	 */
	private boolean showFameStar;
	private boolean showVideos;
	private boolean showBeams;
	/**
	 * Null until setSearchAllModels runs. The getter hands out the list itself, not a copy.
	 */
	ArrayList<SearchAllModel> searchAllModels;

	public void setShowFameStar(boolean showFameStar)
	{
		this.showFameStar = showFameStar;
	}

	public void setShowVideos(boolean showVideos)
	{
		this.showVideos = showVideos;
	}

	public void setShowBeams(boolean showBeams)
	{
		this.showBeams = showBeams;
	}

	public String getSearchTimestamp() {
        return searchTimestamp;
    }

    public void setSearchTimestamp(String searchTimestamp) {
        this.searchTimestamp = searchTimestamp;
    }

	public String getNextCursor()
	{
		return mNextCursor;
	}

	public void setNextCursor(String nextCursor)
	{
		this.mNextCursor=nextCursor;
	}

	public ArrayList<SearchAllModel> getSearchAllModels()
	{
		return searchAllModels;
	}

	public void setSearchAllModels(ArrayList<SearchAllModel> searchAllModels)
	{
		this.searchAllModels = searchAllModels;
	}
}
