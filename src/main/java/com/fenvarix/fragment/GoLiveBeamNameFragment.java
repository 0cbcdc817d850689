/*
 * First step of creating a live beam: the user types a beam name and moves on to genre selection.
 * onCreateView records an analytics page state, sets pan mode for the soft input and binds the
 * views; after 500 ms it focuses the name field and opens the keyboard. From then on, a layout
 * listener measures the keyboard height and moves the bottom bar above it. Next checks the trimmed
 * name, disables itself and hands the name to BeamCreateActivity; onHiddenChanged enables it again
 * when the fragment is shown. Cancel hides the keyboard and finishes the activity.
 */
package com.fenvarix.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.BeamCreateActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class GoLiveBeamNameFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private ImageView mImageViewBack,mImageViewCancel;
    private EditText mEditTextBeamName;
    public TextView mTextViewError;
    Button mButtonNext;
    private RelativeLayout mRelativeLayoutMain;
    private RelativeLayout mRelativeLayoutBottom;
    private int screenHeight = 0;
    /**
     * Last measured keyboard height in pixels; setNextButtonParams uses it as the bottom margin of
     * the bottom bar.
     */
    private int keyboradHeight = 0;
    private AppConstants.POPUP_TYPE mTypeOfError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_golive_beam_name, container, false);
        tagAdobePageNames();
        // In pan mode the window is not resized for the keyboard, so the main layout keeps its
        // full height and the keyboard height can be read as the gap to the visible frame.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        linkViewsId(mView);
        return mView;
    }

    private void tagAdobePageNames() {
        // Context data keyed by string resources, sent with the page name to
        // AdobeAnalytics.trackState.
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.v10), getString(R.string.page_name_golive_namebeam_v10));
        cData.put(getString(R.string.v11), getString(R.string.app_section_name));
        cData.put(getString(R.string.v12), getString(R.string.page_name_hierarchy_live));
        AdobeAnalytics.trackState(getActivity(), getString(R.string.page_name_golive_namebeam), cData);
    }

    private void linkViewsId(View view) {
        mTextViewError=(TextView)view.findViewById(R.id.textViewError);
        mImageViewBack = (ImageView) view.findViewById(R.id.imageViewBack);
        mImageViewCancel = (ImageView) view.findViewById(R.id.imageViewCancel);
        mButtonNext = (Button) view.findViewById(R.id.buttonNext);
        mEditTextBeamName = (EditText) view.findViewById(R.id.editTextBeamName);
        mRelativeLayoutMain = (RelativeLayout) view.findViewById(R.id.beamNameMainLayout);
        mRelativeLayoutBottom = (RelativeLayout) view.findViewById(R.id.relativeLayoutBottom);
        mImageViewBack.setVisibility(View.GONE);
        mButtonNext.setOnClickListener(this);
        mImageViewCancel.setOnClickListener(this);
        // The Handler is created on the main thread here, so showKeyboard runs there 500 ms after
        // the views are bound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    /**
     * requesting focuse to edit field and opening keyboard
     */
    private void showKeyboard() {
        mEditTextBeamName.requestFocus();
        Utility.showKeyBoard(mEditTextBeamName, getActivity());
        checkKeyboardHeight();
    }
    private void checkKeyboardHeight()
    {
        // The listener is never removed, so it runs on every layout pass while the view lives.
        mRelativeLayoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout(){
                screenHeight = mRelativeLayoutMain.getHeight();
                Rect r = new Rect();
                mRelativeLayoutMain.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;

                // E.g. layout height 1800 and visible frame height 1000 give a keyboard height of
                // 800, so the bottom bar gets an 805 px bottom margin.
                int newKeyboardHeight = screenHeight - visibleHeight;
                // Layout params are set only when the height changes; setting them causes another
                // layout pass, and there the unchanged height stops the cycle.
                if (newKeyboardHeight != keyboradHeight) {
                    keyboradHeight = newKeyboardHeight;
                    setNextButtonParams();
                }
                Logger.e("Foo", String.format("visible height: %d", visibleHeight));
                Logger.e("Foo", String.format("keyboard height: %d", screenHeight - visibleHeight));
            }
        });
        // This runs right after the listener is registered, so it uses whatever keyboradHeight
        // holds now (0 on the first call). The listener calls it again when the height changes.
        setNextButtonParams();
    }
    private void setNextButtonParams()
    {

        // New params each time: full width, a 50 px top margin, a bottom margin of the keyboard
        // height plus 5, placed below the name input layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 50, 0, keyboradHeight+5);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.beamNameEdiTextLayout);
        mRelativeLayoutBottom.setLayoutParams(layoutParams);

    }

    public void setBeamName(String beamName)
    {
        mEditTextBeamName.setText(beamName);
        // Puts the cursor at the end of the text; beamName must not be null.
        mEditTextBeamName.setSelection(beamName.length());
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonNext:
                // Trimmed, so a name made only of spaces counts as blank and shows the validation
                // message.
                String beamName=mEditTextBeamName.getText().toString().trim();
                if(!TextUtils.isEmpty(beamName)) {
                    // Disabled so repeated taps do not hand the name over again; onHiddenChanged
                    // enables it when this fragment becomes visible again.
                    mButtonNext.setClickable(false);
                    mTextViewError.setVisibility(View.GONE);
                    ((BeamCreateActivity)getActivity()).goToLiveGenreSelectionFragment(beamName);
                } else
                {
                    showMessage(getString(R.string.blank_beam_name), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                }

                break;
            case R.id.imageViewCancel:
                // The keyboard is hidden before finishing, while the field's window is still
                // present.
                Utility.hideSoftKeyboard(mEditTextBeamName, getActivity());
                getActivity().finish();
                break;
        }
    }

    private void showMessage(String message,AppConstants.POPUP_TYPE type)
    {
        mTypeOfError=type;
        mTextViewError.setVisibility(View.VISIBLE);
        mTextViewError.setText(message);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment enables Next again; hiding it leaves the button as it is.
        if(!hidden)
            mButtonNext.setClickable(true);
    }
    public void hideKeyBoard()
    {
        Utility.hideSoftKeyboard(mEditTextBeamName, getActivity());
    }
}
