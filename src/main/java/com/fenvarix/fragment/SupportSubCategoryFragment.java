/*
 * Shows the sub-categories of one support category named in the fragment arguments, loading them
 * page by page from the FAQ service. onCreate reads the category id and name from the arguments
 * and tracks the page. onStart clears the list and requests the first page; each response appends
 * rows, stores the next cursor and refreshes the adapter. Scrolling to the last row asks for the
 * next page while no request runs and a cursor remains. Tapping a row opens that sub-category's
 * description screen, and onStop resets paging so a later start reloads from page one.
 */
package com.fenvarix.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvarix.R;
import com.fenvarix.adapter.SupportSubCategoryAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.ClickListener;
import com.fenvarix.listener.RecyclerTouchListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.SupportSubCategoryItemModel;
import com.fenvarix.model.SupportSubCategoryModel;
import com.fenvarix.parser.SupportSubCategoryParser;
import com.fenvarix.uicomponent.DividerDecoration;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/*  Shows the paged sub-categories of the support category passed in the arguments
 */
public class SupportSubCategoryFragment extends Fragment {

    private CardView mCardView;

    private RecyclerView mRecyclerViewSubCategory;

    private LinearLayoutManager mLinearLayoutManager;

    private ProgressBar mProgressBar, mProgressBarLoader;

    private RelativeLayout mRelativeLayoutMain;

    /**
     * The cursor for the next page ("" for the first page and after the last one), the category id
     * sent with each request, and the name used as the screen title. The last two come from the
     * arguments.
     */
    private String mNextCursor = "",mSubCategroyId = "",mCategoryName = "";

    private Utility mUtility;

    /**
     * Set when a scroll-triggered request starts; cleared on its reply or when the network is
     * unavailable.
     */
    private boolean mIsDownloading = false;

    private boolean mHasMoreData = true;

    private SupportSubCategoryAdapter mSupportSubCategoryAdapter;

    /**
     * Rows loaded so far, shared with the adapter. It is null after onStop, so late replies are
     * dropped.
     */
    private ArrayList<SupportSubCategoryItemModel> mArrayListSubCategory;

    private boolean isTaggedInAdobe = false;

    public SupportSubCategoryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the id and name stay empty strings and the page is not tracked.
        if (bundle != null) {
            mSubCategroyId = bundle.getString("categoryId");
            mCategoryName = bundle.getString("name");
            // Tracking runs here, after the id is read, because the tracked data includes that id.
            if (!isTaggedInAdobe) {
                isTaggedInAdobe = true;
                tagAdobePageNames();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_support_sub_category, container, false);
        initView(view);
        // The title is the category name passed in by the caller.
        getActivity().setTitle(mCategoryName);
        mUtility = new Utility(getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With the cursor reset in onStop, this new list is filled from page one.
        mArrayListSubCategory = new ArrayList<>();
        requestSupportSubCategory();

    }

    private void initView(View view) {
        mCardView = (CardView) view.findViewById(R.id.cardview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_parent_bar);
        mRelativeLayoutMain = (RelativeLayout) view.findViewById(R.id.relative_layout_main);
        mRelativeLayoutMain.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerViewSubCategory = (RecyclerView) view.findViewById(R.id.recyclerview_query);
        mProgressBarLoader = (ProgressBar) view.findViewById(R.id.progress_bar);
        mRecyclerViewSubCategory.addItemDecoration(new DividerDecoration(getActivity()));

        mRecyclerViewSubCategory.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerViewSubCategory, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Ignores taps outside the loaded rows, or after the list has been cleared.
                if (null != mArrayListSubCategory && position >= 0 && position < mArrayListSubCategory.size()) {
                    super.onClick(view, position);

                    SupportDescriptionFragment supportDescriptionFragment = new SupportDescriptionFragment();

                    // The description screen gets the sub-category id, description and title. The
                    // transaction goes on the back stack without a name, so Back returns to this
                    // list.
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryId", mArrayListSubCategory.get(position).getSubCategoryId());
                    bundle.putString("description", mArrayListSubCategory.get(position).getSubCategoryDescription());
                    bundle.putString("title", mArrayListSubCategory.get(position).getSubCategoryTitle());
                    supportDescriptionFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_out, R.anim.slide_to_right, R.anim.slide_in);
                    fragmentTransaction.replace(R.id.frameContainer, supportDescriptionFragment).addToBackStack(null).commit();


                }
            }
        }));
        mRecyclerViewSubCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: first visible 3, 4 rows visible and a total of 7 give 3 + 4 = 7. The
                // last row is showing, so the next page is requested.
                int visibleItemCount = mRecyclerViewSubCategory.getChildCount();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();


                // Load the next page once the last item is visible
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && !mIsDownloading && mHasMoreData) {
                    if (null != mRecyclerViewSubCategory) {
                        mIsDownloading = true;
                        mProgressBarLoader.setVisibility(View.VISIBLE);
                        requestSupportSubCategory();
                    }
                }
            }
        });

    }

    /**
     * POSTs the cursor and category id to the sub-category endpoint under the stored base URL. The
     * loader parses the reply with the sub-category parser and hands it to the callback set below.
     */
    private void requestSupportSubCategory() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("nextCursor", mNextCursor);
        paramMap.put("categoryId", mSubCategroyId);

        Request request = new Request(ApiDetails.ACTION_NAME.generate);
        request.setDialogMessage(getActivity().getString(R.string.loading));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(getActivity(), "CSR_URL") + "/faq/subcategory");

        LoaderCallback loaderCallback = new LoaderCallback(getActivity(),new SupportSubCategoryParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Every reply, success or not, shows the content and hides both loaders.
                mRelativeLayoutMain.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mProgressBarLoader.setVisibility(View.GONE);
                if (1 == model.getStatus()) {
                    if (model instanceof SupportSubCategoryModel && null != mArrayListSubCategory) {
                        SupportSubCategoryModel supportSubCategoryModel = (SupportSubCategoryModel) model;
                        mArrayListSubCategory.addAll(supportSubCategoryModel.getSupportSubCategoryItemList());
                        mNextCursor = supportSubCategoryModel.getNextCursor();
                        // An empty cursor in the reply marks the last page and stops scroll
                        // requests.
                        if (!mNextCursor.equals("")) {
                            mHasMoreData = true;
                        } else {
                            mHasMoreData = false;
                        }
                        setRecyclerViewWithData(mArrayListSubCategory);
                    }
                } else {
                    mUtility.showToastMessage(model.getMessage());
                }
                // Cleared on every reply, so a failed page can be retried by scrolling again.
                mIsDownloading = false;

            }
        });
        if (!isNetworkAvailable) {
            // Hides the paging loader the scroll listener showed, since no reply will come to hide
            // it.
            mProgressBarLoader.setVisibility(View.GONE);
            mIsDownloading = false;
            mUtility.showToastMessage(getString(R.string.please_check_internet));
        }



    }

    /**
     * Builds the adapter and layout manager once around the shared list. Later pages are already
     * appended to that list, so a notify is enough.
     */
    private void setRecyclerViewWithData(ArrayList<SupportSubCategoryItemModel> supportSubCategoryList) {
        if (mSupportSubCategoryAdapter == null) {
            mSupportSubCategoryAdapter = new SupportSubCategoryAdapter(getActivity(),supportSubCategoryList);
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerViewSubCategory.setLayoutManager(mLinearLayoutManager);
            mRecyclerViewSubCategory.setAdapter(mSupportSubCategoryAdapter);
        } else {
            mSupportSubCategoryAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clearing the cursor, adapter and list makes the next onStart reload page one into a
        // fresh adapter.
        mNextCursor = "";
        mSupportSubCategoryAdapter = null;
        mArrayListSubCategory = null;

    }

    /**
     * Tracks this page's state in Adobe Analytics.
     */
    private void tagAdobePageNames() {
        // Besides the page names, the third value is the sub-category format string filled in with
        // the category id.
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.pev1), getString(R.string.Help_details));
        cData.put(getString(R.string.pev2), getString(R.string.myAccount));
        cData.put(getString(R.string.pev3), String.format(getString(R.string.support_sub_category), mSubCategroyId));
        AdobeAnalytics.trackState(getActivity(), getString(R.string.helpDetails), cData);
    }
}
