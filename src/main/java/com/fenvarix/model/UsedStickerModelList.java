/*
 * Carries a list of used-gift entries plus a cursor string. Both are stored and returned by
 * reference and are null until set.
 */
package com.fenvarix.model;

import java.util.ArrayList;

public class UsedStickerModelList extends Model {

    ArrayList<UsedStickerModel> usedStickerModels;

    /**
     * The accessor and field are spelled cusrsor. Callers must use these exact names.
     */
    public String getCusrsor() {
        return cusrsor;
    }

    public void setCusrsor(String cusrsor) {
        this.cusrsor = cusrsor;
    }

    String cusrsor;


    public ArrayList<UsedStickerModel> getUsedStickerModels() {
        return usedStickerModels;
    }

    public void setUsedStickerModels(ArrayList<UsedStickerModel> usedStickerModels) {
        this.usedStickerModels = usedStickerModels;
    }
}
