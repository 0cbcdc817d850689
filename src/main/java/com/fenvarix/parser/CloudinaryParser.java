package com.fenvarix.parser;

import com.fenvarix.model.CloudinaryDetail;
import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the image host's own reply to an upload or a destroy into a {@link CloudinaryDetail}.
 * The reply has no status: an upload succeeded when it names a public_id, a destroy when its
 * result is "ok". A failure carries error.message.
 */
public class CloudinaryParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        Logger.i("JSON Response :", "" + jsonObject);

        CloudinaryDetail cloudinaryDetail = new CloudinaryDetail();
        if (jsonObject.has("error")) {
            cloudinaryDetail.setStatus(0);
            JSONObject error = jsonObject.optJSONObject("error");
            cloudinaryDetail.setMessage(error != null ? error.optString("message") : jsonObject.optString("error"));
        } else if (jsonObject.has("public_id")) {
            cloudinaryDetail.setStatus(1);
            cloudinaryDetail.setPublicId(jsonObject.getString("public_id"));
            cloudinaryDetail.setVersion(jsonObject.optString("version"));
            cloudinaryDetail.setFormat(jsonObject.optString("format"));
            cloudinaryDetail.setUrl(jsonObject.optString("url"));
            cloudinaryDetail.setSecureUrl(jsonObject.optString("secure_url"));
        } else {
            // A destroy answers {"result":"ok"}, or {"result":"not found"} for an unknown id.
            String result = jsonObject.optString("result");
            cloudinaryDetail.setStatus("ok".equals(result) ? 1 : 0);
            cloudinaryDetail.setMessage(result);
        }
        return cloudinaryDetail;
    }
}
