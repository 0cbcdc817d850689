/*
 * Loads support categories page by page from the FAQ service and lists them. Tapping a row opens a
 * description or sub-category screen. onStart clears the list and requests the first page; each
 * response appends to the shared list, stores the next cursor and refreshes the adapter. Scrolling
 * to the last row requests the next page while no request is running and a cursor remains. onStop
 * resets the cursor and drops the list and adapter, so each return to the screen starts again from
 * page one. A text line under the list opens a mail chooser for the support address.
 */
package com.fenvarix.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.SupportAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.ClickListener;
import com.fenvarix.listener.RecyclerTouchListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.SupportCategoryModel;
import com.fenvarix.model.SupportItemModel;
import com.fenvarix.parser.SupportCategoryParser;
import com.fenvarix.uicomponent.DividerDecoration;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the paged list of support categories and a clickable contact e-mail line.
 */
public class SupportFragment extends Fragment {

    private CardView mCardView;

    private RecyclerView mRecyclerViewQueries;

    private TextView mTextviewTitle;

    private ProgressBar mProgressBarLoader,mProgressBar;

    private LinearLayout mLinearLayoutMain;

    private TextView mTextViewQueries;

    private LinearLayoutManager mLinearLayoutManager;

    private Utility mUtility;

    /**
     * Paging cursor sent with each request. Empty means the first page; after a response it holds
     * the server's next cursor, and empty then means no pages remain.
     */
    private String mNextCursor = "";

    /**
     * Set when a scroll-triggered page request starts. Cleared when its response arrives or the
     * network is unavailable, so repeated scroll events don't send the same page twice.
     */
    private boolean mIsDownloading = false;

    private boolean mHasMoreData = true;

    private SupportAdapter mSupportAdapter;

    /**
     * Holds every row loaded so far. The adapter is built around this same list, so appending a
     * page only needs a notify. It is null after onStop, so responses arriving then are ignored.
     */
    private ArrayList<SupportItemModel> mArrayListSupport;

    /**
     * An instance field, so it survives the view being rebuilt when the user comes back from the
     * back stack. The page is tracked once per fragment instance.
     */
    private boolean isTaggedInAdobe = false;

    public SupportFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        initView(view);
        getActivity().setTitle(R.string.llMoreContactus);
        mUtility = new Utility(getActivity());

        if (!isTaggedInAdobe) {
            isTaggedInAdobe = true;
            tagAdobePageNames();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh list on each start; together with the cursor reset in onStop, the request below
        // fetches page one again.
        mArrayListSupport = new ArrayList<>();
        requestSupportCategory();

    }

    /**
     * Builds a POST to the FAQ category endpoint under the stored base URL, sending the current
     * cursor. The loader parses the reply with the category parser and delivers it to the callback
     * registered below.
     */
    private void requestSupportCategory() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("nextCursor", mNextCursor);

        Request request = new Request(ApiDetails.ACTION_NAME.generate);
        request.setDialogMessage(getActivity().getString(R.string.loading));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(getActivity(), "CSR_URL") + "/faq/category");

        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new SupportCategoryParser());
        // False when there is no network; that case is handled at the end of this method.
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Every response, success or not, hides both the full-screen loader from the first
                // load and the small paging loader, and shows the content.
                mProgressBar.setVisibility(View.GONE);
                mLinearLayoutMain.setVisibility(View.VISIBLE);
                mProgressBarLoader.setVisibility(View.GONE);
                if (1 == model.getStatus()) {
                    // The list check drops a reply that arrives after onStop has cleared the list.
                    if (model instanceof SupportCategoryModel && null != mArrayListSupport) {
                        SupportCategoryModel supportCategoryModel = (SupportCategoryModel) model;
                        mArrayListSupport.addAll(supportCategoryModel.getSupportItemModelArrayList());
                        mNextCursor = supportCategoryModel.getNextCursor();
                        // Example: a reply with cursor "x2" keeps paging on, while a reply with
                        // cursor "" stops further scroll requests.
                        if (!mNextCursor.equals("")) {
                            mHasMoreData = true;
                        } else {
                            mHasMoreData = false;
                        }
                        setRecyclerViewWithData(mArrayListSupport);
                    }
                } else {
                    Utility utility = new Utility(getActivity());
                    utility.showToastMessage(model.getMessage());
                }
                // Cleared on both success and failure, so the next scroll to the bottom can retry.
                mIsDownloading = false;
            }
        });
        if (!isNetworkAvailable) {
            mIsDownloading = false;
            mUtility.showToastMessage(getString(R.string.please_check_internet));
        }


    }

    private void initView(View view) {
        mCardView = (CardView) view.findViewById(R.id.cardview);
        mRecyclerViewQueries = (RecyclerView) view.findViewById(R.id.recyclerview_queries);
        mTextviewTitle = (TextView) view.findViewById(R.id.textItem2Title);
        mProgressBarLoader = (ProgressBar) view.findViewById(R.id.progress_bar);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_parent_bar);
        // The content stays hidden and the full-screen loader visible until the first response
        // arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mLinearLayoutMain = (LinearLayout) view.findViewById(R.id.linear_layout_main);
        mTextViewQueries = (TextView) view.findViewById(R.id.textview_queries);
        agreementSpannable();
        mLinearLayoutMain.setVisibility(View.GONE);
        mRecyclerViewQueries.addItemDecoration(new DividerDecoration(getActivity()));
        mRecyclerViewQueries.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerViewQueries, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Ignores taps on positions outside the loaded rows, or after the list has been
                // cleared in onStop.
                if (null != mArrayListSupport && position >= 0 && position < mArrayListSupport.size()) {
                    Bundle bundle = new Bundle();
                    super.onClick(view, position);
                    // Rows whose category equals the SC3 string go straight to the description
                    // screen with the category id and title. Every other row opens the
                    // sub-category list with the id and a name. Both replace the container and go
                    // on the back stack, so Back returns here.
                    if(mArrayListSupport.get(position).getCategory().equals(getString(R.string.SC3))) {
                        SupportDescriptionFragment supportDescriptionFragment = new SupportDescriptionFragment();
                        bundle.putString("categoryId", mArrayListSupport.get(position).getCategoryId());
                        bundle.putString("title", mArrayListSupport.get(position).getHeader());
                        supportDescriptionFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_out, R.anim.slide_to_right, R.anim.slide_in);
                        fragmentTransaction.replace(R.id.frameContainer, supportDescriptionFragment).addToBackStack(getString(R.string.category)).commit();
                    } else {
                        SupportSubCategoryFragment supportSubCategory = new SupportSubCategoryFragment();
                        bundle.putString("categoryId", mArrayListSupport.get(position).getCategoryId());
                        bundle.putString("name", mArrayListSupport.get(position).getHeader());
                        supportSubCategory.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_out, R.anim.slide_to_right, R.anim.slide_in);
                        fragmentTransaction.replace(R.id.frameContainer, supportSubCategory).addToBackStack(getString(R.string.category)).commit();
                    }
                }
            }
        }));
        mRecyclerViewQueries.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with rows 7 to 11 on screen, first is 7 and the visible count is 5.
                // Since 7 + 5 = 12 equals a total of 12, the last row is showing and the next page
                // is requested.
                int visibleItemCount = mRecyclerViewQueries.getChildCount();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();


                // Load the next page once the last item is visible
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && !mIsDownloading && mHasMoreData) {
                    if (null != mRecyclerViewQueries) {
                        mIsDownloading = true;
                        mProgressBarLoader.setVisibility(View.VISIBLE);
                        requestSupportCategory();
                    }
                }
            }
        });



    }

    /**
     * The first call creates the adapter and the layout manager, which the scroll listener reads,
     * around the shared list. Later pages are already appended to that list, so a data-set notify
     * is enough.
     */
    private void setRecyclerViewWithData(ArrayList<SupportItemModel> supportArrayList) {
        if (mSupportAdapter == null) {
            mSupportAdapter = new SupportAdapter(getActivity(), supportArrayList);
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerViewQueries.setLayoutManager(mLinearLayoutManager);
            mRecyclerViewQueries.setAdapter(mSupportAdapter);
        } else {
            mSupportAdapter.notifyDataSetChanged();
        }
    }
    private void agreementSpannable() {

        // The text is the prompt, a space and the address. The spans run from the prompt's length
        // to the end, so they cover the space and the address; for a 15-character prompt they
        // start at index 15.
        String tnc = getString(R.string.please_write) + " " + getString(R.string.email_id);
        String please_agree = getString(R.string.please_write);
        SpannableString ss = new SpannableString(tnc);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                openMail(getString(R.string.email_id));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline while keeping the rest of the link styling.
                ds.setUnderlineText(false);
            }
        };
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        ss.setSpan(bss, please_agree.length(), tnc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); // make TNC bold

        ss.setSpan(clickableSpan, please_agree.length(), tnc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // make TNC clickable
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.red)), please_agree.length(), tnc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color of TNC
        mTextViewQueries.setText(ss);
        // Without a link movement method the clickable span receives no taps.
        mTextViewQueries.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the text from flashing a colour when tapped.
        mTextViewQueries.setHighlightColor(getResources().getColor(R.color.transparent_color));
    }

    private void openMail(String emailId) {
        // A send intent with the address as the only recipient and an empty subject and body. It
        // is shown through a chooser so the user picks the mail app.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("vnd.android.cursor.item/email");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailId});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
    }

    /**
     * Tracks this page's state in Adobe Analytics.
     */
    private void tagAdobePageNames() {
        // Both the custom data keys and their values come from string resources; the page is
        // reported under the help page name.
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.pev1), getString(R.string.Help));
        cData.put(getString(R.string.pev2), getString(R.string.myAccount));
        AdobeAnalytics.trackState(getActivity(), getString(R.string.help), cData);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting the cursor and dropping the list and adapter make the next onStart load page
        // one into a new adapter.
        mNextCursor = "";
        mSupportAdapter = null;
        mArrayListSupport = null;

    }
}
