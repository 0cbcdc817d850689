package com.fenvarix.model;

import java.util.ArrayList;

/**
 * Reply of the genre list: the genres with their sub tags and when the list last changed.
 */
public class GenreData extends Model {

    private ArrayList<Genre> genreList;
    private String lastUpdatedGenreTimeStamp;
    private int defaultGenreId;

    public ArrayList<Genre> getGenreList() {
        return genreList;
    }

    public void setGenreList(ArrayList<Genre> genreList) {
        this.genreList = genreList;
    }

    public String getLastUpdatedGenreTimeStamp() {
        return lastUpdatedGenreTimeStamp;
    }

    public void setLastUpdatedGenreTimeStamp(String lastUpdatedGenreTimeStamp) {
        this.lastUpdatedGenreTimeStamp = lastUpdatedGenreTimeStamp;
    }

    public void setDefaultGenreId(int defaultGenreId) {
        this.defaultGenreId = defaultGenreId;
    }
}
