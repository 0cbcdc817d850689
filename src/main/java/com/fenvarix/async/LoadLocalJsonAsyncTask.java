/*
 * Reads a JSON asset file named by the first parameter on a background thread and builds a
 * CountryCodeModel for each entry of its "countryList" array, copying code, name, telephone code
 * and count. The list goes to the listener, if one is set, on the main thread. Any failure is
 * logged and ends parsing, returning the entries built so far rather than null.
 */
package com.fenvarix.async;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvarix.model.CountryCodeModel;
import com.fenvarix.utility.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * It is used to load the country code list from a JSON file in the assets.
 */
public class LoadLocalJsonAsyncTask extends AsyncTask<String, String, List<CountryCodeModel>> {

    private Context mContext;
    private onCompleteListener mOnCompleteListener;

    public LoadLocalJsonAsyncTask(onCompleteListener onCompleteListener, Context mContex) {
        this.mOnCompleteListener = onCompleteListener;
        mContext = mContex;
    }


    @Override
    protected List<CountryCodeModel> doInBackground(String... params) {

        String filename = params[0];
        Logger.e("filename>>>>>>>>>","" + filename);
        List<CountryCodeModel> countryCodeList = new ArrayList<>();

        String json = null;
        try {
            InputStream is = mContext.getAssets().open(filename);
            // The whole file is read into one buffer sized by available() and decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

            JSONObject jsonObject = new JSONObject(json);
            JSONArray countryjson = jsonObject.getJSONArray("countryList");
            // Keeps the first name of each run of names sharing a first letter, used only for the
            // log below; for Albania, Algeria, Bahrain it holds Albania and Bahrain.
            List<String> countlis = new ArrayList<>();
            for (int i = 0; i < countryjson.length(); i++) {
                JSONObject jobj = countryjson.getJSONObject(i);

                CountryCodeModel countryCodeModel = new CountryCodeModel();
                countryCodeModel.setCode(jobj.optString("code"));
                countryCodeModel.setName(jobj.optString("name"));

                if (countlis.size() == 0) {
                    countlis.add(jobj.optString("name"));
                } else if (countlis.get(countlis.size() - 1).charAt(0) != jobj.optString("name").charAt(0)) {
                    countlis.add(jobj.optString("name"));
                }

                countryCodeModel.setTelephoneCode(jobj.optString("telephoneCode"));
                countryCodeModel.setCount(jobj.optString("count"));
                countryCodeList.add(countryCodeModel);
            }

            Logger.e("Country List",""+countlis.toString());

        } catch (Exception e) {
            Logger.e("Exception In Parsing JSON", "Exception In Parsing JSON" + e.getLocalizedMessage());
        }

        return countryCodeList;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public void onPostExecute(List<CountryCodeModel> result) {
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete(result);
        }
    }

    public interface onCompleteListener {
        void onComplete(List<CountryCodeModel> value);
    }
}
