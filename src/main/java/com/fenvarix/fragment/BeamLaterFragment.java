/*
 * Schedules an event for a later time. The user picks a date from a bounded date picker, a
 * duration from a row of options sent by the server, a start time from server slots for that date
 * and duration, and an orientation, then confirms to send a create request. Details such as name,
 * genres, image, tags and location preferences arrive as fragment arguments in onCreate.
 * mCalendarStartDateAndTime is the shared state that the date picker, the slot dialog and the
 * create request all read and write. Errors from each network call go to one tappable error strip,
 * which is cleared before every new request. After a successful create, region data from the
 * response is saved, an analytics event is sent, and a dialog returns the user to the home screen.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.BeamLaterActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.AvailableSlots;
import com.fenvarix.model.CreateEvent;
import com.fenvarix.model.EventDuration;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Slot;
import com.fenvarix.parser.CreateEventParser;
import com.fenvarix.parser.EventDurationParser;
import com.fenvarix.parser.TimeSlotParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.uicomponent.CustomTextView;
import com.fenvarix.uicomponent.SlotNumberPickerDialog;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.AppConstants.POPUP_TYPE;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Fragment to schedule a beam for later
 */
public class BeamLaterFragment extends Fragment {
    /**
     * Assigned only in onAttach, so every method that uses it must run after the fragment is
     * attached.
     */
    private BeamLaterActivity mActivity;
    /**
     * Pattern for the visible date field. The trailing space is part of the pattern, so it also
     * appears at the end of the shown text.
     */
    private final String DATE_DISPLAY_FORMAT = "EEE MMM dd, yyyy ";
    private final String DATE_TIME_DISPLAY_FORMAT = "EEE MMM dd, yyyy HH:mm";
    /**
     * Day-only pattern for the slotDate parameter of the slot request. It is written into the date
     * field each time a date is picked.
     */
    private final String REQUEST_DATE_FORMAT = "yyyy-MM-dd";
    private final String TAG = BeamLaterFragment.class.getName();
    /**
     * Used for both startTime, formatted in GMT, and localTime, formatted in the device zone, so
     * the server receives the same instant written in two zones.
     */
    private final String EVENT_SERVER_REQUEST_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private final String BEAM_DISPLAY_FORMAT_DATE = "dd MMM yyyy";
    /**
     * Used only for the success dialog text. hh together with aa gives a 12-hour clock with an
     * AM/PM marker, unlike the 24-hour HH patterns above.
     */
    private final String BEAM_DISPLAY_FORMAT_TIME = "hh:mm aa";
    /**
     * Holds the success dialog text built in createEvent once the server returns status 1.
     */
    String dateTime = "";
    String mBeamName;
    String genreIds;
    String mCloudinaryImagePath;
    String subTags;
    private TextView mTextViewErrorHolder;
    private Utility utility;
    private FameDatabase mFameDatabase;
    private ImageView mImageViewBack;
    private ImageView mImageViewCancel;
    private EditText mEditTextStartDate;
    /**
     * Duration that the option row highlights when it is built. It is compared by string equality
     * with each server value, so it preselects an option only if the server sends exactly this
     * string.
     */
    private String mSelectedDuratinValue = "60";
    private String EVENT_SERVER_RESPONSE_FORMAT = "dd MMM yyyy HH:mm";
    private String TIME_DISPLAY_FORMAT = "HH:mm";
    CustomTextView mCustomTextViewDurationTime;
    private LinearLayout mLinearlayoutDurationContainer;
    private EventDuration mEventDuration;
    /**
     * Position in both mCustomTextViews and the server duration array. The option click handler
     * keeps it in step with mSelectedDuratinValue.
     */
    private int mSelectedDurationIndex;
    private LinearLayout mLayoutLandscape;
    private LinearLayout mLayoutPortrait;
    private TextView mTextViewLandscape;
    private TextView mTextViewPortrait;
    /**
     * Sent as the isPortrait parameter. linkViewsId starts it as true, to match the
     * portrait-selected styling it applies.
     */
    private boolean isPortrait;
    private Button mButtonSaveStart;
    /**
     * Created in initView at the current moment. The date picker overwrites year, month and day,
     * and the slot dialog overwrites hour and minute. Seconds and milliseconds keep their
     * creation-time values, so the ss field of the request formats carries the seconds of the
     * moment initView ran.
     */
    private Calendar mCalendarStartDateAndTime;
    private ArrayList<CustomTextView> mCustomTextViews;
    /**
     * Set before the picker opens and cleared on the first onDateSet. Only the two onDateSet
     * callbacks read it.
     */
    private boolean isDatePickerDisplayed = true;
    /**
     * Click listener for alert dialog button click
     */
    CustomDialogFragment.ButtonClickListener mButtonClickListener = new CustomDialogFragment.ButtonClickListener() {
        @Override
        public void positiveClicked(DialogInterface dialog) {
            dialog.dismiss();
            createEvent();
        }

        @Override
        public void negativeClicked(DialogInterface dialog) {
            dialog.dismiss();
        }
    };
    private AvailableSlots mAvailableSlots;
    private EditText mEditTextTime;
    private int fetchLanguageCount = 0;
    private CreateEvent mCreateEvent;
    String date;
    String selectedGenre;
    HashMap<String, HashMap<String, String>> locationMap;
    /**
     * One listener shared by every clickable view on the screen; it chooses a branch by view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview_back_create_go_beam_screen:
                    mActivity.onBackPressed();
                    break;
                case R.id.textview_error_holder:
                    hideErrorHolder();
                    break;
                case R.id.textview_event_date:
                    selectDateOfEvent();
                    break;
                case R.id.edittext_event_time:
                    // A time can only be chosen after a date, and this is checked through the
                    // field text. Nothing happens unless at least one duration option has loaded.
                    // The duration sent is the visible text of the selected option, which equals
                    // its server value because setText uses that value.
                    if (mEditTextStartDate.getText().length() > 0) {
                        if (mCustomTextViews.size() > 0) {
                            fetchAvailableSlot(date, mCustomTextViews.get(mSelectedDurationIndex).getText().toString());
                        }

                    } else {
                        new Utility(mActivity).showToastMessage(getString(R.string.date_time_error_message));
                    }
                    break;
                case R.id.linearlayout_event_duration:
                    // Duration options are already requested from initView. Tapping the container
                    // requests them again only when no earlier response produced an array, for
                    // example after a failed or empty reply.
                    if (mEventDuration == null || mEventDuration.getEventDurationArray() == null) {
                        fetchEventDuration();
                    }
                    break;
                case R.id.imageview_cancel_create_go_beam_screen:
                    // NEW_TASK together with CLEAR_TASK makes home the only activity in a fresh
                    // task. Finishing the host activity afterwards removes this screen as well.
                    Intent startOverIntent = new Intent(mActivity, HomeActivity.class);
                    startOverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startOverIntent);
                    mActivity.finish();
                    break;
                // The portrait and landscape branches are mirror images. The initial styling in
                // linkViewsId must match the portrait branch, or the first display and isPortrait
                // would disagree.
                case R.id.layout_portrait:

                    mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.beam_setting_landscape_unselected));
                    mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.beam_setting_portrait_selected));

                    mTextViewLandscape.setTextColor(getResources().getColor(R.color.discover_feed_my_post));
                    mTextViewLandscape.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_onboard_landscape_unselected, 0, 0, 0);

                    mTextViewPortrait.setTextColor(getResources().getColor(R.color.white));

                    mTextViewPortrait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_onboard_portrait_selected, 0, 0, 0);

                    isPortrait = true;
                    break;
                case R.id.layout_landscape:
                    mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.beam_setting_landscape_selected));
                    mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.beam_setting_portrait_unselected));

                    mTextViewLandscape.setTextColor(getResources().getColor(R.color.white));
                    mTextViewLandscape.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_onboard_landscape_selected, 0, 0, 0);

                    mTextViewPortrait.setTextColor(getResources().getColor(R.color.discover_feed_my_post));
                    mTextViewPortrait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_onboard_portrait_unselected, 0, 0, 0);

                    isPortrait = false;
                    break;
                case R.id.button_event_create:
                    // Order is connectivity, then field validation, which shows its own message on
                    // failure, then confirmation. The request itself is sent only from the
                    // dialog's positive button.
                    if (Utility.hasConnectivity(mActivity)) {
                        if (validateCreateBeamField()) {
                            showConfirmationDialog();
                        }

                    } else {
                        showMessage(getString(R.string.error_msg_no_internet), POPUP_TYPE.VALIDATION_MESSAGE);
                    }

                    break;
            }
        }
    };
    private AppConstants.POPUP_TYPE mTypeOfError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.create_go_beam_layout, container, false);
        // mActivity is already set at this point, because onAttach runs before onCreateView.
        tagAdobePageNames();
        initView(view);
        return view;
    }

    /**
     * Tag Adobe Analytics
     */
    private void tagAdobePageNames() {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.key_user_level), getString(R.string.au01));
        cData.put(getString(R.string.key_page_type), getString(R.string.page_type_go_beam));
        cData.put(getString(R.string.key_country_code), getString(R.string.au02));
        AdobeAnalytics.trackState(mActivity, getString(R.string.ab01), cData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every argument is optional. A missing key leaves its field null, and createEvent sends
        // those nulls as they are, except imageName. The unchecked cast of "preference" replaces
        // the empty map created just before it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBeamName = bundle.getString("name");
            genreIds = bundle.getString("genreIds");
            mCloudinaryImagePath = bundle.getString("imageName");
            subTags = bundle.getString("tags");
            selectedGenre = bundle.getString("selectedGenre");
            locationMap = new HashMap<>();
            locationMap = (HashMap<String, HashMap<String, String>>) bundle.getSerializable("preference");

        }
        // mActivity is usable here because onAttach precedes onCreate. The database opened here is
        // reopened in onStart and closed in onDestroy.
        utility = new Utility(mActivity);
        mFameDatabase = new FameDatabase(mActivity);
        mFameDatabase.open();

    }

    /**
     * Initialize view
     */
    public void initView(View v) {
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.create_go_beam);
        mTextViewErrorHolder = (TextView) v.findViewById(R.id.textview_error_holder);
        mTextViewErrorHolder.setOnClickListener(mClickListener);
        linkViewsId(v);
        // Must follow linkViewsId, since both calls use views that method binds, including the
        // duration container and the error strip.
        uiVisibilityLiveNoworLater();

        mActivity.setBackIconIndicator(R.drawable.back_indicator_white);
        // Created after the duration request has started. That request does not read the calendar,
        // and every click that does read it can only arrive after this method returns.
        mCalendarStartDateAndTime = Calendar.getInstance();
    }


    /**
     * Log configuration changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged called<<<<<<<<>>>>>>>>>>");
    }

    /**
     * Perform view visibility operations according to the selected view
     */
    private void uiVisibilityLiveNoworLater() {

        beamLaterVisibility();
        fetchEventDuration();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Closes the instance opened in onCreate, or by an earlier onStart, before opening a new
        // one. This keeps a single open instance from each onStart until the next onStart or
        // onDestroy.
        mFameDatabase.close();
        mFameDatabase = new FameDatabase(mActivity);
        mFameDatabase.open();
        //Tag Localytics screen name
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.go_beam));
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(getString(R.string.screen_name), getString(R.string.go_beam));
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.screen_view), hashMap);
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Link UI object and register listeners
     */
    private void linkViewsId(View v) {
        mImageViewBack = (ImageView) v.findViewById(R.id.imageview_back_create_go_beam_screen);
        mImageViewCancel = (ImageView) v.findViewById(R.id.imageview_cancel_create_go_beam_screen);
        mImageViewBack.setOnClickListener(mClickListener);
        mImageViewCancel.setOnClickListener(mClickListener);
        mButtonSaveStart = (Button) v.findViewById(R.id.button_event_create);
        mEditTextStartDate = (EditText) v.findViewById(R.id.textview_event_date);
        mEditTextTime = (EditText) v.findViewById(R.id.edittext_event_time);

        mEditTextTime.setOnClickListener(mClickListener);
        mEditTextStartDate.setOnClickListener(mClickListener);

        mLinearlayoutDurationContainer = (LinearLayout) v.findViewById(R.id.linearlayout_event_duration);
        mTextViewLandscape = (TextView) v.findViewById(R.id.textview_landscape);
        mTextViewPortrait = (TextView) v.findViewById(R.id.textview_portrait);
        // Empties the container and starts an empty list. fetchEventDuration fills both in the
        // same order, so a list index matches a child position.
        mLinearlayoutDurationContainer.removeAllViews();
        mCustomTextViews = new ArrayList<>();

        mButtonSaveStart.setOnClickListener(mClickListener);


        mLayoutLandscape = (LinearLayout) v.findViewById(R.id.layout_landscape);
        mLayoutPortrait = (LinearLayout) v.findViewById(R.id.layout_portrait);


        mLayoutLandscape.setOnClickListener(mClickListener);
        mLayoutPortrait.setOnClickListener(mClickListener);

        // Initial selection is portrait, styled exactly like the layout_portrait click branch,
        // with isPortrait set to match at the end.
        mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.beam_setting_landscape_unselected));
        mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.beam_setting_portrait_selected));

        mTextViewLandscape.setTextColor(getResources().getColor(R.color.discover_feed_my_post));
        mTextViewLandscape.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_onboard_landscape_unselected, 0, 0, 0);

        mTextViewPortrait.setTextColor(getResources().getColor(R.color.white));

        mTextViewPortrait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_onboard_portrait_selected, 0, 0, 0);

        isPortrait = true;

    }

    /**
     * Make the start date field visible
     */
    private void beamLaterVisibility() {
        mEditTextStartDate.setVisibility(View.VISIBLE);


    }

    @Override
    public void onDestroy() {
        mFameDatabase.close();
        super.onDestroy();

    }

    /**
     * Stored as the tag of each duration view, so the shared click handler can recover that view's
     * server value and its position.
     */
    private class CustomTag {
        String value;
        int index;

        CustomTag(String s, int model) {
            value = s;
            index = model;
        }
    }

    /**
     * Fetch Available event duration
     */
    private void fetchEventDuration() {
        // Posts without a progress dialog. On the callback, status 0 and status 4 show the server
        // message, status 1 builds the option row, and any other status is ignored.
        hideErrorHolder();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchEventDuration.name());
        //Request instance with action name "fetchEventDuration"
        Request request = new Request(ApiDetails.ACTION_NAME.fetchEventDuration);
        request.setParamMap(paramMap);
        request.setUrl("https://api.service.example/api/v11_2");
        request.setDialogMessage(getString(R.string.progress_msg_loading_events));
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loader = new LoaderCallback(mActivity, new EventDurationParser());
        // requestToServer reports connectivity. When it returns false, the no-internet message is
        // shown after the response listener is attached.
        boolean isConnectedToNet = loader.requestToServer(request);
        loader.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof EventDuration) {
                    mEventDuration = (EventDuration) model;
                    switch (model.getStatus()) {
                        case 0:
                            showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                        case 1:
                            if (mEventDuration.getEventDurationArray() != null) {
                                LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
                                mLinearlayoutDurationContainer.removeAllViews();
                                // Creates one inflated view per duration string, stores it at
                                // index i, and records the index whose value equals the current
                                // selection. For example, if the server sends "30", "60" and "90"
                                // while the selection is "60", the index becomes 1.
                                for (int i = 0; i < mEventDuration.getEventDurationArray().length; i++) {
                                    mCustomTextViewDurationTime = (CustomTextView) layoutInflater.inflate(R.layout.custom_textview_duration_time_item_layout, mLinearlayoutDurationContainer, false);
                                    mCustomTextViews.add(i, mCustomTextViewDurationTime);
                                    if (mSelectedDuratinValue.equals(mEventDuration.getEventDurationArray()[i])) {
                                        mSelectedDurationIndex = i;

                                    }

                                    mCustomTextViewDurationTime.setText(mEventDuration.getEventDurationArray()[i] + "");

                                    CustomTag customTag = new CustomTag(mEventDuration.getEventDurationArray()[i], i);
                                    mCustomTextViewDurationTime.setTag(customTag);
                                    mCustomTextViewDurationTime.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // First resets the previously selected view to black
                                            // text on a white background, replacing its highlight
                                            // drawable. It then reads the new value and index from
                                            // the tapped view's tag and highlights that view.
                                            mCustomTextViews.get(mSelectedDurationIndex).setTextColor(Color.BLACK);
                                            mCustomTextViews.get(mSelectedDurationIndex).setBackgroundColor(getResources().getColor(R.color.white));
                                            mSelectedDuratinValue = ((CustomTag) v.getTag()).value;
                                            mSelectedDurationIndex = ((CustomTag) v.getTag()).index;

                                            ((CustomTextView) v).setBackground(getResources().getDrawable(R.drawable.custom_textview_duration_time_bg));

                                            ((CustomTextView) v).setTextColor(getResources().getColor(R.color.white));

                                        }
                                    });
                                    mLinearlayoutDurationContainer.addView(mCustomTextViewDurationTime);
                                }
                                // The selected value is re-read from the array after the loop. If
                                // no option matched, the index keeps its earlier value, which is 0
                                // on the first load, and that option becomes the selection.
                                mSelectedDuratinValue = mEventDuration.getEventDurationArray()[mSelectedDurationIndex];
                                mCustomTextViews.get(mSelectedDurationIndex).setTextColor(getResources().getColor(R.color.white));

                                mCustomTextViews.get(mSelectedDurationIndex).setBackground(getResources().getDrawable(R.drawable.custom_textview_duration_time_bg));

                            }

                            break;
                        case 4:
                            showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                    }

                }
            }
        });
        if (!isConnectedToNet) {
            showMessage(getString(R.string.error_msg_no_internet), POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * Ask for confirmation before creating the beam
     */
    private void showConfirmationDialog() {
        // Labels for the dialog's Yes and No buttons, passed through the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("labelPositive", getString(R.string.btn_label_yes));
        bundle.putString("labelNegative", getString(R.string.btn_label_no));
        final CustomDialogFragment fregment = CustomDialogFragment.getInstance(mActivity, getString(R.string.text_go_beam),
                getString(R.string.message_sure_create_beam),
                CustomDialogFragment.ACTION_TYPE.POSITIVE_NEGATIVE,
                mButtonClickListener, bundle, false);
        // Posting to the main looper shows the dialog on the main thread after the current click
        // handling ends. This dialog uses the activity's framework fragment manager, while the
        // slot picker uses the support manager.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fregment.show(mActivity.getFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Display date picker dialog
     */
    private void selectDateOfEvent() {
        // The picker is seeded from the shared calendar, so reopening it shows the day chosen
        // last.
        isDatePickerDisplayed = true;

        int year = mCalendarStartDateAndTime.get(Calendar.YEAR);
        int month = mCalendarStartDateAndTime.get(Calendar.MONTH);
        int day = mCalendarStartDateAndTime.get(Calendar.DAY_OF_MONTH);
        Logger.i("year", "" + year);
        Logger.i("month", "" + month);
        Logger.i("day", "" + day);

        DatePickerDialog dpd;
        // Above API 22 the dialog gets an explicit light theme. Otherwise it uses the default
        // theme; the two listener bodies are the same.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // create the datepickerdialog
            dpd = new DatePickerDialog(
                    mActivity, R.style.Theme_AppCompat_Light,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Writes only year, month and day, so an hour and minute chosen
                            // earlier carry over to the new date, and the time field keeps its
                            // text. The field then gets the display text, and date gets the
                            // request-format string used by fetchAvailableSlot.
                            mCalendarStartDateAndTime.set(Calendar.YEAR, year);
                            mCalendarStartDateAndTime.set(Calendar.MONTH, monthOfYear);
                            mCalendarStartDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            if (isDatePickerDisplayed) {
                                isDatePickerDisplayed = false;


                            }
                            mEditTextStartDate.setText(getDateTimeInFormat(mCalendarStartDateAndTime, DATE_DISPLAY_FORMAT));
                            date = getDateTimeInFormat(mCalendarStartDateAndTime, REQUEST_DATE_FORMAT);
                        }
                    }, year, month, day);
        } else {
            // create the datepickerdialog
            dpd = new DatePickerDialog(
                    mActivity,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            mCalendarStartDateAndTime.set(Calendar.YEAR, year);
                            mCalendarStartDateAndTime.set(Calendar.MONTH, monthOfYear);
                            mCalendarStartDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            if (isDatePickerDisplayed) {
                                isDatePickerDisplayed = false;


                            }
                            mEditTextStartDate.setText(getDateTimeInFormat(mCalendarStartDateAndTime, DATE_DISPLAY_FORMAT));
                            date = getDateTimeInFormat(mCalendarStartDateAndTime, REQUEST_DATE_FORMAT);
                        }
                    }, year, month, day);
        }

        // allow dates from today up to the max date
        dpd.getDatePicker().setMinDate(getCurrentDateTime().getTimeInMillis());
        // The selectable range runs from the current moment up to the limit computed by
        // getMaxDate.
        dpd.getDatePicker().setMaxDate(getMaxDate());

        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On cancel, it tries to reset the calendar by parsing the field text with the
                // date-time pattern. A ParseException is printed and leaves the calendar
                // unchanged.
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_DISPLAY_FORMAT);
                try {
                    mCalendarStartDateAndTime.setTime(dateFormat.parse(mEditTextStartDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dpd.show();
    }

    /**
     * Get Date converted in given date and time formats
     */
    private String getDateTimeForDialog(Calendar calendar, String dateFormat, String timeFormat) {
        // Formats the same instant twice, once with each pattern, and joins the parts around the
        // localized word from text_at, giving the form "<date> <at> <time>".
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        Date endDate = calendar.getTime();
        String date = sdf.format(endDate);

        sdf = new SimpleDateFormat(timeFormat);
        endDate = calendar.getTime();
        String time = sdf.format(endDate);
        Logger.i("dateTime", date + " " + time);
        return date + " " + mActivity.getString(R.string.text_at) + " " + time;
    }

    /**
     * Convert Calendar date into given date format
     */
    private String getDateTimeInFormat(Calendar calendar, String dateFormat) {
        // Formats in the device's default zone and locale. A new formatter is built on every call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

        Date endDate = calendar.getTime();
        String dateTime = simpleDateFormat.format(endDate);
        Logger.i("dateTime", dateTime);
        return dateTime;
    }

    /**
     * Get Date time in GMT
     */
    private String getDateTimeInGMTFormat(Calendar calendar, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // Same as getDateTimeInFormat, except the zone is looked up by the name held in a string
        // resource. TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        sdf.setTimeZone(TimeZone.getTimeZone(mActivity.getString(R.string.text_gmt)));
        Date endDate = calendar.getTime();
        String dateTime = sdf.format(endDate);

        Logger.i("dateTime for GMT", dateTime);
        return dateTime;
    }

    /**
     * Max Date which can be selected on Date picker
     */
    public long getMaxDate() {
        Calendar maxTime = Calendar.getInstance();
        // Converts the configured day count into milliseconds and adds it to now. For example, a
        // resource value of 30 gives 30 × 86,400,000 = 2,592,000,000 ms.
        long maxTimeInMillis = TimeUnit.MILLISECONDS.convert(this.getResources().getInteger(R.integer.max_days_schedule_beam), TimeUnit.DAYS);
        Logger.i("maxTimeInMillis", maxTimeInMillis + "");
        long millisEndTime = maxTime.getTimeInMillis() + maxTimeInMillis;
        Logger.i("millisEndTime", millisEndTime + "");
        // Passing the value through a Calendar returns the same milliseconds. The Calendar is used
        // only for the log line.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisEndTime);
        Logger.i("max date time", getDateTimeInFormat(calendar, DATE_TIME_DISPLAY_FORMAT));
        return calendar.getTimeInMillis();
    }

    /**
     * Get current date time
     */
    private Calendar getCurrentDateTime() {

        return Calendar.getInstance();


    }

    /**
     * Fetch available slot
     */
    private void fetchAvailableSlot(String slotDate, String duration) {
        hideErrorHolder();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchAvailableSlots.name());
        paramMap.put("slotDate", slotDate);
        // The offset is taken at the calendar's current instant, that is, the chosen date with any
        // time of day set earlier.
        paramMap.put("timeDiffGMT", getGMTTimeZoneOffset());
        paramMap.put("duration", duration);
        //Request instance with action name "fetchAvailableSlots"
        Request request = new Request(ApiDetails.ACTION_NAME.fetchAvailableSlots);
        request.setParamMap(paramMap);
        request.setUrl("https://api.service.example/api/v11_2");
        request.setDialogMessage(getString(R.string.progress_msg_loading_events));
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loader = new LoaderCallback(mActivity, new TimeSlotParser());
        boolean isConnectedToNet = loader.requestToServer(request);
        loader.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof AvailableSlots) {
                    mAvailableSlots = (AvailableSlots) model;
                    switch (model.getStatus()) {
                        case 0:
                            showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                        case 1:
                            // The slot dialog opens only for status 1 with a non-empty list. An
                            // empty list shows nothing. position is the list size, so position - 1
                            // indexes the last slot, which is logged.
                            if (mAvailableSlots.getSlotList() != null && mAvailableSlots.getSlotList().size() > 0) {
                                Logger.i("size", "" + mAvailableSlots.getSlotList().size());
                                int position = mAvailableSlots.getSlotList().size();

                                Logger.i("slot time", ((Slot) mAvailableSlots.getSlotList().get(position - 1)).getStartTime());

                                showTimeSlotDialog();
                            }

                            break;
                        case 4:
                            showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                    }

                }
            }
        });
        if (!isConnectedToNet) {
            showMessage(getString(R.string.error_msg_no_internet), POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * Show the message in the error holder
     */
    private void showMessage(String message, AppConstants.POPUP_TYPE popupType) {
        // Stores the popup type and shows the strip. Tapping the strip hides it through the shared
        // click listener.
        mTypeOfError = popupType;
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    /**
     * display time picker
     */
    private void showTimeSlotDialog() {
        SlotNumberPickerDialog.ButtonClickListener clickListener = new SlotNumberPickerDialog.ButtonClickListener() {
            @Override
            public void positiveClicked(String value) {
                super.positiveClicked(value);
                // The chosen slot text is shown as is and also parsed into the calendar. The value
                // must contain at least two colon-separated integers.
                mEditTextTime.setText(value);
                Logger.i("time", value);

                updateStartDateTime(value);

            }

            @Override
            public void negativeClicked() {
                super.negativeClicked();
            }
        };


        SlotNumberPickerDialog newFragment = SlotNumberPickerDialog.newInstance(mActivity, getString(R.string.txt_select_time), getString(R.string.text_select), mAvailableSlots, clickListener);
        // Shown with the support fragment manager, unlike the confirmation dialog.
        newFragment.show(mActivity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Update start date time according to selected time
     */
    private void updateStartDateTime(String value) {
        // For example, "09:45" sets hour 9 and minute 45. Seconds and milliseconds are left
        // unchanged.
        String[] array = value.split(":");
        mCalendarStartDateAndTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(array[0]));
        mCalendarStartDateAndTime.set(Calendar.MINUTE, Integer.parseInt(array[1]));
    }

    /**
     * Validate Create beam input
     */
    private boolean validateCreateBeamField() {
        boolean valid = true;

        // The date is checked before the time, and only the first missing field is reported.
        // Duration is not checked here.
        if (TextUtils.isEmpty(mEditTextStartDate.getText().toString().trim())) {
            showMessage(getResources().getString(R.string.message_empty_from_date_field), POPUP_TYPE.VALIDATION_MESSAGE);
            valid = false;
        } else if (TextUtils.isEmpty(mEditTextTime.getText().toString().trim())) {
            showMessage(getResources().getString(R.string.message_empty_from_time_field), POPUP_TYPE.VALIDATION_MESSAGE);
            valid = false;
        }

        return valid;
    }

    /**
     * Get phone GMT time zone offset
     */
    private String getGMTTimeZoneOffset() {
        // Worked example: for +05:30 the offset is 19,800,000 ms. Hours are 19,800,000 / 3,600,000
        // = 5, and minutes are (19,800,000 / 60,000) % 60 = 330 % 60 = 30, giving "+05:30".
        TimeZone tz = TimeZone.getDefault();
        // getOffset includes any daylight saving time in effect at the scheduled start, so the
        // result matches the wall-clock offset used for the local time.
        int offsetFromUTC = tz.getOffset(mCalendarStartDateAndTime.getTimeInMillis());
        Logger.i("hrs", "" + offsetFromUTC / 3600000);
        Logger.i("hrs", "" + offsetFromUTC);

        // The sign is taken before Math.abs, so an offset such as -03:30 keeps its minus sign
        // while the hours and minutes are computed from the positive value 12,600,000.
        String sign = offsetFromUTC >= 0 ? "+" : "-";
        offsetFromUTC = Math.abs(offsetFromUTC);
        String offset = String.format("%s%02d:%02d", sign, offsetFromUTC / 3600000,
                (offsetFromUTC / 60000) % 60);

        Logger.i("offset", offset + "");

        return offset;
    }

    /**
     * Create event
     */
    private void createEvent() {
        hideErrorHolder();
        // A raw HashMap lets the nested locationMap sit beside the string values. imageName is
        // left out when it is null or empty, while the other fields are sent even when null.
        HashMap paramMap = new HashMap<>();
        paramMap.put("name", mBeamName);
        if (mCloudinaryImagePath != null && !mCloudinaryImagePath.isEmpty())
            paramMap.put("imageName", mCloudinaryImagePath);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.createEvent.name());
        // For example, a local start of 18:00 in a +05:30 zone sends startTime 12:30 and localTime
        // 18:00, with timeDiffGMT "+05:30" giving the difference between them.
        paramMap.put("startTime", getDateTimeInGMTFormat(mCalendarStartDateAndTime, EVENT_SERVER_REQUEST_FORMAT));
        paramMap.put("localTime", getDateTimeInFormat(mCalendarStartDateAndTime, EVENT_SERVER_REQUEST_FORMAT));
        paramMap.put("timeDiffGMT", getGMTTimeZoneOffset());
        paramMap.put("duration", mSelectedDuratinValue);
        paramMap.put("genreIds", genreIds);
        paramMap.put("isPortrait", Boolean.toString(isPortrait));
        paramMap.put("tags", subTags);
        paramMap.put("accessToken",
                SharedPreference.getString(mActivity,
                        "accessToken"));
        paramMap.put("preference", locationMap);
        Request request = new Request(ApiDetails.ACTION_NAME.createEvent);
        request.setParamMap(paramMap);
        request.setUrl("https://api.service.example/api/v11_2");
        request.setDialogMessage(getString(R.string.progress_msg_loading_events));
        // The progress dialog cannot be cancelled. The connectivity result is not read here,
        // because the create button already checked it before the confirmation dialog.
        request.setIsDialogCancelable(false);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loader = new LoaderCallback(mActivity, new CreateEventParser());
        loader.requestToServer(request);
        loader.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof CreateEvent) {
                    switch (model.getStatus()) {
                        case 0:
                            showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                        case 1:
                            // The success text is built from the calendar first. Region data is
                            // saved before "user_formatted_address" is read below, so the location
                            // attribute reflects this response.
                            dateTime = getDateTimeForDialog(mCalendarStartDateAndTime, BEAM_DISPLAY_FORMAT_DATE, BEAM_DISPLAY_FORMAT_TIME);
                            mCreateEvent = (CreateEvent) model;
                            //Save related location data in shared preference
                            putRegionalDatainSharedPreference(mActivity, mCreateEvent);
                            //Create map of attributes for Localytics
                            HashMap<String, String> attributes = new HashMap<>();
                            String famename = SharedPreference.getString(mActivity, "fameName");
                            // A stored name that is empty is replaced by the guest label before it
                            // is added as an analytics attribute.
                            if(famename.isEmpty()){
                                famename = getString(R.string.guest);
                            }
                            attributes.put(getString(R.string.fame_name), famename);
                            String location =SharedPreference.getString(mActivity,
                                    "user_formatted_address");
                            if(!TextUtils.isEmpty(location)){
                                attributes.put(getString(R.string.location), location);
                            }
                            attributes.put(getString(R.string.beam_genre), selectedGenre);
                            attributes.put(getString(R.string.beam_duration), mSelectedDuratinValue);
                            //Dispatch created beam event to Localytics
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.create_go_beam_event), attributes);
                            // Produces the day name in the default locale, which is prefixed to
                            // give "<day>, <date> <at> <time>" for the success dialog.
                            String dayofWeek = mCalendarStartDateAndTime.
                                    getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                            showBeamScheduleSuccessfulDialog(dayofWeek + ", " + dateTime);
                            break;
                        case 4:
                            showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                    }

                }
            }
        });


    }
    /**
     * Not cancellable, so only OK leaves it. OK dismisses the dialog, finishes the host activity,
     * and opens home in a cleared task.
     */
    private void showBeamScheduleSuccessfulDialog(String dateTimeMessgae) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_beam_schedule_successful);
        dialog.setCancelable(false);
        // set the custom dialog components - text, image and button
        TextView mTextViewMessage = (TextView) dialog.findViewById(R.id.textview_beam_message);
        mTextViewMessage.setText(dateTimeMessgae);
        Button mButtonOk = (Button) dialog.findViewById(R.id.button_ok);
        // if button is clicked, close the custom dialog
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivity.finish();
                Intent startOverIntent = new Intent(mActivity, HomeActivity.class);
                startOverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startOverIntent);
                mActivity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Save Location related data in shared preference
     */
    private void putRegionalDatainSharedPreference(Activity activity, CreateEvent createEvent) {
        // Writes eight location fields from the response, overwriting any earlier values stored
        // under the same keys.
        SharedPreference.setString(activity, "user_region_id", createEvent.getBeamRegionId());
        SharedPreference.setString(activity, "user_region_name", createEvent.getBeamRegionName());
        SharedPreference.setString(activity, "user_formatted_address", createEvent.getBeamFormattedAddress());
        SharedPreference.setString(activity, "user_city_id", createEvent.getBeamCityId());
        SharedPreference.setString(activity, "user_actual_address", createEvent.getActualAddress());
        SharedPreference.setString(activity, "user_city", createEvent.getCity());
        SharedPreference.setString(activity, "user_state", createEvent.getState());
        SharedPreference.setString(activity, "user_country", createEvent.getCountry());
    }

    /**
     * Hide error message
     */
    private void hideErrorHolder() {
        // Does nothing when the strip is already gone, so every request can call it before it
        // starts.
        if (mTextViewErrorHolder.getVisibility() == View.VISIBLE) {
            mTextViewErrorHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Keep a reference to the hosting activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BeamLaterActivity, because every
        // other method depends on this reference.
        mActivity = (BeamLaterActivity) context;
    }
}
