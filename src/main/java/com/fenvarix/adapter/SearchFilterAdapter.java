/*
 * Provides search keyword suggestions for a RecyclerView and fetches them through an Android
 * Filter. When the query has two or more characters, performFiltering, which Filter runs on a
 * worker thread, posts the keyword to the stored elasticSearchV1Url and parses the reply with
 * SearchAutoSuggestParser. Shorter queries bring back the saved default list. publishResults then
 * refills the list given to the constructor and redraws the view. A reply with HTTP 401 clears the
 * login data and restarts the app at HomeActivity.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.model.Model;
import com.fenvarix.model.Response;
import com.fenvarix.model.SearchAutoSuggestList;
import com.fenvarix.model.SearchAutoSuggestModel;
import com.fenvarix.parser.Parser;
import com.fenvarix.parser.SearchAutoSuggestParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PubnubUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Activity mContext;
    /**
     * A separate copy of the default entries, so clearing the displayed list in publishResults
     * does not empty it.
     */
    private List<SearchAutoSuggestModel> origModels;
    /**
     * The displayed list is held by reference and rewritten in place, so the caller's list changes
     * along with it.
     */
    private List<SearchAutoSuggestModel> msearchModelsArrayList;
    private LayoutInflater mLayoutInflater;


    public SearchFilterAdapter(Activity context, List<SearchAutoSuggestModel> searchModelsArrayList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.msearchModelsArrayList = searchModelsArrayList;

        origModels = new ArrayList<>();
        origModels.addAll(msearchModelsArrayList);

    }

    /**
     * Replaces the defaults with a copy of the given list. The visible rows change only when the
     * next short query publishes them.
     */
    public void setOriginalData(List<SearchAutoSuggestModel> searchModelsArrayList) {
        origModels.clear();
        origModels.addAll(searchModelsArrayList);

    }

    /**
     * One listener instance is shared by every row created in onCreateViewHolder and switches on
     * the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.constraintLayoutSearchItem:
                    if(mContext instanceof SearchableActivity) {
                        TextView tvTitleHolder = (TextView)(view.findViewById(R.id.textViewSearchItem));

                    }
                    break;
            }

        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_search_text, parent, false);
        v.setOnClickListener(mOnClickListener);

        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchAutoSuggestModel searchModel = msearchModelsArrayList.get(position);
        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        searchViewHolder.bind(searchModel);

    }

    @Override
    public int getItemCount() {
        return msearchModelsArrayList.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // The values in a fresh FilterResults are null. When it is returned unchanged,
                // publishResults ends with an empty list.
                FilterResults results = new FilterResults();
                // Apply the filter to change the output
                if (constraint != null && constraint.length() >= 2) {

                    //Get String from CharSequence
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(constraint);

                    for (int loop = 0; loop < constraint.length(); loop++) {
                    }

                        Logger.e("SearchFilterAdapter", "" + constraint);
                        Response response = null;
                        Utility utility = new Utility(mContext);

                        // A JSONException while building the body is only logged, and the post
                        // still goes ahead with whatever fields were set.
                        JSONObject jsonRequestObject = new JSONObject();
                        try {
                            jsonRequestObject.put("actionName", ApiDetails.ACTION_NAME.suggestions.name());
                            jsonRequestObject.put("keyword", stringBuilder.toString());
                            jsonRequestObject.put("apiVersion", "2.0");
                            jsonRequestObject.put("appKey", "myAppKey");
                            jsonRequestObject.put("countryCode", Utility.getUserViewingLocationId(mContext));
                            jsonRequestObject.put("accessToken", SharedPreference.getString(mContext, "accessToken"));

                        } catch (JSONException e) {
                            Logger.e("SearchFilterAdapter", e.getLocalizedMessage());
                        }

                        // When offline, the activity shows a message and the empty results are
                        // returned, which clears the suggestions on screen.
                        if (Utility.hasConnectivity(mContext)) {
                            // The post runs on the filter's worker thread and returns its Response
                            // directly, so it can be parsed straight away.
                            response = utility.doPost(SharedPreference.getString(mContext, "elasticSearchV1Url"), jsonRequestObject, null);
                        } else {
                            if (mContext instanceof SearchableActivity) {
                                ((SearchableActivity) mContext).showMessage(mContext.getString(R.string.message_no_connectivity));
                            }
                            return results;
                        }

                    SearchAutoSuggestParser parser = new SearchAutoSuggestParser();

                    Model serverModel = parseResponse(response, parser);

                    // Runs before the suggestions are read, so a 401 reply logs the user out even
                    // though no suggestions come back.
                    checkForInvalidUser(serverModel);

                    ArrayList<SearchAutoSuggestModel> tempFilterList = new ArrayList<>();
                    // Any model that is not a SearchAutoSuggestList, such as the status-0 model
                    // built for an error, gives an empty result.
                    if(serverModel instanceof  SearchAutoSuggestList) {

                        List<SearchAutoSuggestModel> autoSuggestModels =  ((SearchAutoSuggestList) serverModel).getAutoSuggestModels();

                        tempFilterList.addAll(autoSuggestModels);
                    } else{
                        tempFilterList.clear();
                    }

                    results.values = tempFilterList;
                    results.count = tempFilterList.size();

                } //If no text is enter restore default SEARCH KEYWORD
                else if (constraint.length() == 1 || constraint.length() == 0) {
                    // With one or zero characters the results point at origModels itself;
                    // publishResults copies its entries into the displayed list.
                    results.values = origModels;
                    results.count = origModels.size();
                }


                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Runs on the UI thread. The old rows are removed before the new ones are copied
                // in, and null values leave the list empty.
                msearchModelsArrayList.clear(); //In current view there might be filled view so empty it first
                if(results.values != null)
                    msearchModelsArrayList.addAll((ArrayList)results.values);
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the single text view of item_search_text and fills it with a suggestion's keyword.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvText;



        public SearchViewHolder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.textViewSearchItem);


        }

        public void bind(SearchAutoSuggestModel searchModel) {

            String str = searchModel.getKeyWord();
            tvText.setText(str);

        }
    }

    /**
     * A transport error becomes a status-0 model carrying the error message and the HTTP code. A
     * body that is not valid JSON becomes a status-0 model whose message is the exception text,
     * with no HTTP code set. Otherwise the given parser builds the model.
     */
    public Model parseResponse(Response serverResponse, Parser parser) {

        Model model;

        if (serverResponse.isError()) {
            model = new Model();
            model.setStatus(0);
            model.setMessage(serverResponse.getErrorMsg());
            model.setHttpStatusCode(serverResponse.getHttpStatusCode());
        } else {
            JSONObject json;
            try {
                json = new JSONObject(serverResponse.getResponse());
                model = parser.parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
                model = new Model();
                model.setStatus(0);
                model.setMessage(e.toString());
            }
        }

        return model;
    }

    /**
     * The verified flag is copied from the reply only while the stored flag is false, so once it
     * is true it is never set back. On HTTP 401 the saved channel, if any, is removed with
     * gcmRemoveChannel, the login data is cleared, and HomeActivity starts as a new task that
     * replaces the old one.
     */
    private void checkForInvalidUser(Model serverModel) {

        if (!SharedPreference.getBoolean(mContext, "isAccountVerified")) {
            SharedPreference.setBoolean(mContext, "isAccountVerified", serverModel.isAccountVerified());
        }

        if (serverModel.getHttpStatusCode() == 401) {

            String channelName = SharedPreference.getString(mContext, "channelName");
            if (!channelName.isEmpty()) {
                PubnubUtils.gcmRemoveChannel(mContext, channelName);
            }

            SharedPreference.clearLoggedInInfo(mContext);

            Intent startOverIntent = new Intent(mContext, HomeActivity.class);
            startOverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(startOverIntent);
        }

    }

}
