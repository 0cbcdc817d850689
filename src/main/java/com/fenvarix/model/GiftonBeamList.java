/*
 * Wraps a list of GiftonBeamModel entries as a Model. The list stays null until
 * setGiftonBeamModelArrayList stores the reference it is given.
 */
package com.fenvarix.model;

import java.util.List;

public class GiftonBeamList extends Model {
    List<GiftonBeamModel> giftonBeamModelArrayList;

    public List<GiftonBeamModel> getGiftonBeamModelArrayList() {
        return giftonBeamModelArrayList;
    }

    public void setGiftonBeamModelArrayList(List<GiftonBeamModel> giftonBeamModelArrayList) {
        this.giftonBeamModelArrayList = giftonBeamModelArrayList;
    }

}
