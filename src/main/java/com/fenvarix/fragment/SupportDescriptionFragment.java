/*
 * Shows one support subcategory's title and HTML description above a complaint box. When the title
 * argument equals the screen_description string, it instead shows a generic complaint text with an
 * empty category id. Submitting non-blank text posts the subcategory id and the complaint. On
 * success the box is cleared and a Handler message pops the back stack down past the entry named
 * by the support string. Uses the platform android.app.Fragment and its FragmentManager.
 */
package com.fenvarix.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class SupportDescriptionFragment extends Fragment {

    private Button mbuttonSumbit;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private EditText mEditTextComplain;
    private TextView mTextViewText;
    private RelativeLayout mRelativeLayoutDescription;
    private String mSubCategoryTitle, mSubCategoryId, mSubCategoryDescription;
    private Utility mUtility;
    /**
     * Message code the Handler checks before popping the back stack.
     */
    private final int WHAT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // In the generic case the description is never read and stays null; the setData branch
            // for this case does not use it.
            if (!getString(R.string.screen_description).equals(bundle.getString("title"))) {
                mSubCategoryId = bundle.getString("categoryId");
                mSubCategoryTitle = bundle.getString("title");
                mSubCategoryDescription = bundle.getString("description");
            } else {
                // The empty id is sent both in the analytics subcategory and as subcategoryId when
                // a complaint is submitted.
                mSubCategoryId = "";
                mSubCategoryTitle = bundle.getString("title");
            }

            // Analytics is reported only when arguments are present, once per fragment creation.
            tagAdobePageNames();
        }
    }

    private void tagAdobePageNames() {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.ADOBE_TAGGING_PAGE_NAME), getString(R.string.support_category_subCategory_title));
        cData.put(getString(R.string.ADOBE_TAGGING_PAGE_CHANNEL), getString(R.string.support_category_subCategory_title_two));
        // The subcategory id is put into a format string, so in the generic case it gets the empty
        // string.
        cData.put(getString(R.string.ADOBE_TAGGING_PAGE_SUBCATEGORY), String.format(getString(R.string.support_category_subCategory_title_three), mSubCategoryId));
        AdobeAnalytics.trackState(getActivity(), getString(R.string.support_category_subCategory_title_four), cData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUtility = new Utility(getActivity());
        View view = inflater.inflate(R.layout.fragment_support_description, container, false);
        initView(view);
        // setData writes into the views, so it must run after initView has found them.
        setData();
        return view;

    }

    private void initView(View view) {
        mTextViewText = (TextView) view.findViewById(R.id.textView_text);
        mRelativeLayoutDescription = (RelativeLayout) view.findViewById(R.id.relativeLayout_description);
        mTextViewTitle = (TextView) view.findViewById(R.id.textView_title);
        mTextViewDescription = (TextView) view.findViewById(R.id.textView_description);
        mEditTextComplain = (EditText) view.findViewById(R.id.editText_complain);
        mbuttonSumbit = (Button) view.findViewById(R.id.button_submit);
        mbuttonSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is only whitespace trims to length 0 and shows a toast instead of a
                // request. Example: "   " is rejected, while " a " is accepted.
                if (mEditTextComplain.getText().toString().trim().length() > 0)
                    requestSubmitComplain();
                else
                    mUtility.showToastMessage(getString(R.string.enter_complain));
            }
        });
    }

    private void setData() {
        // The title decides the layout. The generic case hides the description block and shows a
        // fixed complaint text; a subcategory shows its title and its description parsed as HTML.
        if (mSubCategoryTitle.equals(getString(R.string.screen_description))) {
            mTextViewText.setText(R.string.complain_description);
            mRelativeLayoutDescription.setVisibility(View.GONE);
        } else {
            mRelativeLayoutDescription.setVisibility(View.VISIBLE);
            mTextViewTitle.setText(mSubCategoryTitle);
            mTextViewDescription.setText(Html.fromHtml(mSubCategoryDescription));
        }
    }

    private void requestSubmitComplain() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("subcategoryId", mSubCategoryId);
        // The complaint is sent untrimmed, with the spacing the user typed.
        paramMap.put("description", mEditTextComplain.getText().toString());
        Request request = new Request(ApiDetails.ACTION_NAME.generate);
        request.setDialogMessage(getActivity().getString(R.string.loading));
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        // The endpoint is the CSR_URL preference plus a fixed path.
        request.setUrl(SharedPreference.getString(getActivity(), "CSR_URL") + "/faq/submit");
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new MessageParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                Utility utility = new Utility(getActivity());
                // Any status other than 1 only shows the server message and keeps the typed text
                // so the user can retry.
                if (1 == model.getStatus()) {
                    utility.showToastMessage(model.getMessage());
                    mEditTextComplain.setText("");
                    // The screen is closed only after success, and the box is cleared just before.
                    handler.sendEmptyMessage(WHAT);
                } else {
                    utility.showToastMessage(model.getMessage());
                }

            }
        });
    }

    //handles message and delegate to main thread
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == WHAT) {
                callSupportFragment();
            }
        }
    };

    private void callSupportFragment() {
        FragmentManager fm = getActivity().getFragmentManager();
        // The inclusive flag also removes the entry named by the support string, so this screen
        // and every entry above that one are popped.
        fm.popBackStack(getString(R.string.support), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
