/*
 * Turns a brand-logo response into a BrandLogo holding its status and message and, when status is
 * 1, three logo strings for the top-right, bottom-left and bottom-right positions.
 */
package com.fenvarix.parser;

import com.fenvarix.model.BrandLogo;
import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandLogoParser implements Parser<Model> {
    @Override
    public Model parse(JSONObject json) throws JSONException {
        BrandLogo brandLogo = new BrandLogo();
        brandLogo.setStatus(json.getInt("status"));
        brandLogo.setMessage(json.getString("message"));

        // On any other status the data object is never read, so it may be absent without error.
        if (brandLogo.getStatus() == 1) {

            JSONObject jsonObject = json.getJSONObject("data");
            brandLogo.setTopRightLogo(jsonObject.getString("topRightLogo"));
            brandLogo.setBottomLeftLogo(jsonObject.getString("bottomLeftLogo"));
            brandLogo.setBottomRightLogo(jsonObject.getString("bottomRightLogo"));

        }

        return brandLogo;
    }
}
