/*
 * Drives one screen for setting up a beam that starts now, is scheduled for later, or is an
 * existing scheduled beam being edited. onAttach and onCreate read the arguments and open the
 * local database, and onCreateView builds the views and starts the language and event loads.
 * onStart loads the genre list from local tables or the server, and for a new beam it then
 * prefills the form from the user's last beam. While the user edits the form, the tag field
 * reports every added or removed genre and sub-tag token back through the TokenListener callbacks,
 * which keep the shared selection maps and chip layouts in step. On save the form is validated and
 * a newly chosen photo is uploaded first. A live beam then goes to the broadcast screen; a
 * scheduled beam is confirmed, sent as a create or edit request, then shared and handed to the
 * completion screen.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.fenvarix.activity.BeamNowLaterActivity;
import com.fenvarix.activity.BeamScheduleCompletionActivity;
import com.fenvarix.activity.CameraGalleryActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveBroadcastActivity;
import com.fenvarix.activity.TwitterActivity;
import com.fenvarix.adapter.CityAutoCompleteAdapter;
import com.fenvarix.adapter.LanguageAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.async.FetchTableDataAsyncTask;
import com.fenvarix.async.FetchTableSelectionDataAsyncTask;
import com.fenvarix.async.InsertDataInTableAsyncTask;
import com.fenvarix.async.UpdateTwitterStatusAsync;
import com.fenvarix.customautocomplete.FilteredArrayAdapter;
import com.fenvarix.customautocomplete.TagCompletionViewOld;
import com.fenvarix.customautocomplete.TokenCompleteTextView;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.AvailableSlots;
import com.fenvarix.model.City;
import com.fenvarix.model.CityList;
import com.fenvarix.model.CloudinaryDetail;
import com.fenvarix.model.CreateEvent;
import com.fenvarix.model.EventDuration;
import com.fenvarix.model.EventInfo;
import com.fenvarix.model.Genre;
import com.fenvarix.model.GenreData;
import com.fenvarix.model.GenreSubTag;
import com.fenvarix.model.Language;
import com.fenvarix.model.LanguageList;
import com.fenvarix.model.LastBeamDetail;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.BeamDetailParser;
import com.fenvarix.parser.CityNewParser;
import com.fenvarix.parser.CloudinaryParser;
import com.fenvarix.parser.CreateEventParser;
import com.fenvarix.parser.EventDurationParser;
import com.fenvarix.parser.GenreSubTagParser;
import com.fenvarix.parser.LanguageParser;
import com.fenvarix.parser.LastBeamDetailParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.TimeSlotParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.uicomponent.CustomTextView;
import com.fenvarix.uicomponent.FlowLayout;
import com.fenvarix.uicomponent.SlotNumberPickerDialog;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.FacebookHelper;
import com.fenvarix.utility.LocationUtility;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.soundcloud.android.crop.Crop;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag field calls onTokenAdded and onTokenRemoved through TokenCompleteTextView.TokenListener
 * for each Genre or GenreSubTag token. Those callbacks are the only place where
 * mGenreSubTagHashMap and mPickedGenreList follow what the field shows.
 */
public class BeamNowLaterFragment extends Fragment implements TokenCompleteTextView.TokenListener {
    /**
     * Used for the date half of the start field, both after a slot is picked and when an edited
     * beam's start time is split apart.
     */
    private final String DATE_DISPLAY_FORMAT                    = "EEE MMM dd, yyyy ";
    /**
     * Pattern that both cancel handlers use to parse the start field's text back into
     * mCalendarStartDateAndTime.
     */
    private final String DATE_TIME_DISPLAY_FORMAT               = "EEE MMM dd, yyyy HH:mm";
    /**
     * Day-only pattern sent as slotDate when asking the server for free time slots.
     */
    private final String REQUEST_DATE_FORMAT                    = "yyyy-MM-dd";
    private final String TAG                                    = BeamNowLaterFragment.class.getName();
    /**
     * Server start-time pattern. createEvent formats startTime in GMT and localTime in the device
     * zone with it, and setEditableBeamDetails parses the converted event start with it.
     */
    private final String EVENT_SERVER_REQUEST_FORMAT            = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern for the schedule text passed to the completion screen after a successful create or
     * edit.
     */
    private final String BEAM_DISPLAY_FORMAT = "dd MMM yyyy HH:mm";

    private BeamNowLaterActivity                                mActivity;
    /**
     * True when the beam starts at once. It comes from the isLiveNow argument and is replaced by
     * the loaded event's own flag in edit mode. It picks the toolbar title, the visible fields,
     * the validator that runs, and whether saving launches the broadcast or schedules the beam.
     */
    private          boolean                                    mIsLiveNow;
    private          boolean                                    mIsFacebookSelected            = false;
    private          boolean                                    mIsTwitterSelected             = false;
    /**
     * Set only inside the Facebook SDK init callback. While it is false, loginOnFacebook does
     * nothing and shareContentByFacebook only shows a message.
     */
    private          boolean                                    misFacebookSdkInitialized      = false;
    private          LinearLayout                               mLinearlayoutDurationContainer;
    private          FlowLayout                                 mFlowLayoutGenre;
    private          FlowLayout                                 mFlowLayoutSubTag;
    private          EditText                                   mEditTextStartDate;
    private          EditText                                   mEditTextBeamName;
    /**
     * City suggestions. The same list instance is handed to the autocomplete adapter in initView,
     * refilled in place by requestCityList, and scanned by validRegion to check the typed address.
     */
    List<City> mcityList;
    /**
     * Start moment being built up. The date picker sets its day, the slot dialog sets its hour and
     * minute, and createEvent, tweet and the completion screen format it.
     */
    private          Calendar                                   mCalendarStartDateAndTime;
    LanguageAdapter mLangaugeAdapter;
    /**
     * Orientation sent as isPortrait. It starts true in initView and is flipped by the two
     * orientation tiles or by a loaded beam.
     */
    private boolean isPortrait;
    private LinearLayout          mLayoutLandscape;
    private LinearLayout          mLayoutPortrait;
    private AutoCompleteTextView mAutoCompleteTextViewCountry;

    CityAutoCompleteAdapter mCityAutoCompleteAdapter;
    private          LinearLayout                               mLinearLayoutDurationHolder;
    private          boolean                                    mIsCamera;
    private          GenreData                                  mGenreData;
    private          Utility                                    utility;
    private          ImageButton                                mImageButtonSaveStart;
    /**
     * True when the arguments carry an eventId. Edit mode skips the language fetch and last-beam
     * prefill, locks language and region, shows the delete icon, and sends editBeam instead of
     * createEvent.
     */
    private          boolean mEditBeam;
    private          String                                     mEventId;
    private          EventInfo                                  mEventInfo;
    /**
     * Set once last-beam details arrive. Together with mLastBeamImagePath it lets beamLiveOrLater
     * send the prefilled poster name without uploading it again.
     */
    private          boolean                                    mLastBeam;
    private          CustomTextView                             mCustomTextViewDurationTime;
    /**
     * Duration option views in the order the server listed them; mSelectedDurationIndex points
     * into this list.
     */
    private          ArrayList<CustomTextView>                  mCustomTextViews;
    private          CreateEvent                                mCreateEvent;
    private          AvailableSlots mAvailableSlots;
    /**
     * Index of the highlighted duration option. Each new selection first turns the view at the old
     * index back to black, then stores the new index.
     */
    private          int                                        mSelectedDurationIndex;
    private          LocationUtility                            mLocationUtility;
    /**
     * mGenreList holds every known genre with names already prefixed by '#'. mPickedGenreList
     * holds the genres whose tokens are currently in the tag field, in the order they were added.
     */
    private          List<Genre> mGenreList, mPickedGenreList;
    /**
     * Sub tags loaded from the database per genre id. Their union is what the sub-tag chips show,
     * and a genre's entry is dropped when its token is removed.
     */
    private          HashMap<Integer, List<GenreSubTag>>        mSubTagHashMap;
    /**
     * Genres rebuilt from the token map by iterateHashMap before validation; its first element
     * names the genre used for analytics, intent extras and the completion screen.
     */
    private          List<Genre> mSelectedGenreList;
    /**
     * Sub-tag names, still carrying '#', rebuilt by iterateHashMap; getSubTags strips the prefix
     * when sending them.
     */
    private          List<String>                               mSubTagsList;
    private          List<Language> mListLanguage;
    TagCompletionViewOld mTagCompletionViewOld;
    private          Button                                     mFacebookShareButton;
    private          Button                                     mTwitterShareButton;

    private          String                                     mCurrentPhotoPath;
    /**
     * Poster source. It is a local cropped file path after a photo is chosen, or a stored image
     * name when prefilled from an edited or last beam, and null when there is no image.
     */
    private          String                                     mImagePath;
    /**
     * Image name sent to the server. It is set from the upload's public id, from prefilled data,
     * or by createBeam from the first genre's image when nothing else set it.
     */
    private          String                                     mCloudinaryImagePath;
    List<String>                                     mEditBeamTags;
    List<Genre>          mEditBeamGeneres;
    private          String                                     mShareText, mShareTitle, mDeepLinkUrl, mFameStarId;
    private          String                                     mLongitude;
    private          String                                     mLatitude;
    private          String                                     mBeamName;
    /**
     * Duration sent with the beam, held as the text of a duration option so it can be matched
     * against option labels. It starts as "60" and is rounded up to a multiple of five when taken
     * from a loaded beam.
     */
    private          String mSelectedDuratinValue                  = "60";
    private          ArrayList<String>                          genreList                      = new ArrayList<String>();
    /**
     * Image name of the first picked genre, shown in the genre poster view and used by createBeam
     * when no uploaded image name exists.
     */
    private          String                                     mFirstSelectedGenreImageName   = "";
    /**
     * Baseline values captured when an edited beam loads. checkEditBeamForChanges and createEvent
     * compare the current form against them.
     */
    private          String                                     mEditBeamStartDate,
            mEditBeamStartTime, mEditBeamStartDateTime, mEditBeamName,mEditBeamSelectedDurationValue,mEditBeamImagePath,mEditBeamImageUrl ;


    private          ImageView                                  mImageViewBeam, mImageViewGenreImage, mDeleteImagView, mImageViewTick;
    private          RelativeLayout                             mRelativeLayoutImage, mRelativeLayoutGenre;
    private          String                                     EVENT_SERVER_RESPONSE_FORMAT   = "dd MMM yyyy HH:mm";
    private          String                                     TIME_DISPLAY_FORMAT            = "HH:mm";
    /**
     * Token bookkeeping, ordered by key as strings. A genre is stored as its id string mapped to
     * its '#' name, for example "12" to "#Music". A sub tag maps to itself, for example "#jazz" to
     * "#jazz". iterateHashMap splits the two kinds on that difference.
     */
    private          TreeMap<String, String>                    mGenreSubTagHashMap;
    private          boolean                                    isDatePickerDisplayed          = true;
    /**
     * Region and city picked for the beam. It starts from stored preferences and is overwritten by
     * a suggestion click, last-beam data or a single city match; addRegionalizationDataToMap and
     * requestLiveNow read it.
     */
    private          City                                       mCity                          = new City();
    /**
     * Local genre and sub-tag store. It is opened in onCreate, reopened in onStart only if the
     * field is null, and closed in onDestroy.
     */
    private          FameDatabase                               mFameDatabase;
    private          String                                     mImageUrl                      = "";
    /**
     * Stays null unless fetchLastEventDetails found a last beam with an empty or "0" city id.
     */
    public LocationUtility getmLocationUtility() {
        return mLocationUtility;
    }

    private Spinner                    mSpinnerLanguage;
    /**
     * Records the kind of the last message shown in the inline holder.
     */
    private AppConstants.POPUP_TYPE mTypeOfError;
    /**
     * Inline message bar above the form. showMessage with a popup type fills and shows it, tapping
     * it hides it, and each request method hides it before starting.
     */
    private TextView                   mTextViewErrorHolder;

    /**
     * initView must run first, because the language and event callbacks write into the adapters
     * and views it creates. Analytics state is tracked here only for a new beam; an edited beam is
     * tracked once its details arrive in requestEventDetails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beam_now_later, container, false);
        initView(view);
        if(!mEditBeam) {
            fetchLanguage();
        }
        // Only edit mode sets mEventId, so this loads the beam being edited; a blank id is
        // ignored.
        if (mEventId != null && !mEventId.trim().equals("")) {
            requestEventDetails(mEventId);
        }

        if(!mEditBeam){
            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.omniture_channel), getString(R.string.home_channel));
            cData.put(getString(R.string.omniture_prop), String.format(getString(R.string.beam_now_later), mIsLiveNow?"now":"later"));
            cData.put(getString(R.string.omniture_eVar), getString(R.string.beams_eVar));
            AdobeAnalytics.trackState(mActivity, String.format(getString(R.string.beam_state)), cData);
        }

        return view;
    }

    /**
     * Runs before onCreateView, so mIsLiveNow, mEditBeam and mEventId are already known when views
     * are built and loads are started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLiveNow = bundle.getBoolean("isLiveNow", false);
            if (bundle.containsKey("eventId")) {
                mEditBeam = true;
                mEventId = bundle.getString("eventId");
            }
        }
        // Repeats the cast done in onAttach; a host that is not a BeamNowLaterActivity fails here
        // with a ClassCastException.
        mActivity = (BeamNowLaterActivity) getActivity();
        initFacebook();
        utility = new Utility(mActivity);
        mFameDatabase = new FameDatabase(mActivity);
        // Opened here so onStart can count the genre table straight away; onDestroy closes it.
        mFameDatabase.open();

    }

    private Toolbar mToolbar;

    /**
     * Creates the language and city adapters over the empty lists that later fetches fill, and
     * sends every click to mClickListener. It then defaults the orientation to portrait, links the
     * remaining views, and lays out live or scheduled mode.
     */
    public void initView(View v) {
        mListLanguage = new ArrayList<Language>();
        mcityList = new ArrayList<City>();
        mLangaugeAdapter = new LanguageAdapter(R.layout.spinnerlanguage, getActivity(), mListLanguage);
        LinearLayout linearLayoutToolBarHolder = (LinearLayout) v.findViewById(R.id.toolbar_holder);
        mTextViewErrorHolder = (TextView) linearLayoutToolBarHolder.findViewById(R.id.text_view_message);
        mTextViewErrorHolder.setOnClickListener(mClickListener);
        mToolbar = (Toolbar) linearLayoutToolBarHolder.findViewById(R.id.toolbar);
        mSpinnerLanguage = (Spinner) v.findViewById(R.id.spinnlanguage);
        mLayoutLandscape = (LinearLayout) v.findViewById(R.id.layoutlandscape);
        mLayoutPortrait = (LinearLayout) v.findViewById(R.id.layoutportrait);
        mLayoutLandscape.setOnClickListener(mClickListener);
        mLayoutPortrait.setOnClickListener(mClickListener);
        isPortrait = true;
        mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.rectangulargreenbuttonwithborderbeam));
        mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.rectangulargreenborderplusactionbuttonbeam));

        mAutoCompleteTextViewCountry = (AutoCompleteTextView) v.findViewById(R.id.country);
        // Suggestions start only after two characters are typed.
        mAutoCompleteTextViewCountry.setThreshold(2);
        // Loads the stored region ids into mCity before the field text is set. A form whose
        // address is left untouched therefore still submits the region saved by the last
        // successful beam.
        setRegionalDataForEditBeam();
        mAutoCompleteTextViewCountry.setText(SharedPreference.getString(getActivity(), "user_actual_address"));
        mCityAutoCompleteAdapter = new CityAutoCompleteAdapter(getActivity(), mcityList,mLatitude,mLongitude);
        mAutoCompleteTextViewCountry.setAdapter(mCityAutoCompleteAdapter);
        // The chosen suggestion's fields are copied into the existing mCity instead of replacing
        // it, because mCity is the object read when the request maps are built.
        mAutoCompleteTextViewCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City tempCity=(City)parent.getItemAtPosition(position);
                mCity.setRegionName(tempCity.getRegionName());
                mCity.setRegionId(tempCity.getRegionId());
                mCity.setFormattedAddress(tempCity.getFormattedAddress());
                mCity.setCityId(tempCity.getCityId());
                mCity.setUserLocationName(tempCity.getUserLocationName());
                mAutoCompleteTextViewCountry.setText(((City) parent.getItemAtPosition(position)).getFormattedAddress());
            }
        });

        mSpinnerLanguage.setAdapter(mLangaugeAdapter);
        mLangaugeAdapter.notifyDataSetChanged();
        // The tick added to the toolbar shares the save button's case in mClickListener, so both
        // start the same save path.
        ImageView imageViewTick = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.toolbar_tick, mToolbar, false);
        imageViewTick.setOnClickListener(mClickListener);
        mToolbar.addView(imageViewTick);

        // This must come before uiVisibilityLiveNoworLater, which changes the start field,
        // duration holder and save button that linkViewsId finds.
        linkViewsId(v);
        uiVisibilityLiveNoworLater();
        mActivity.setBackIconIndicator(R.drawable.ic_back);
        // Starts at the current moment, so the date picker first opens on today.
        mCalendarStartDateAndTime = Calendar.getInstance();
    }

    /**
     * Called from requestEventDetails once the event arrives. It fills the form from mEventInfo
     * and records every baseline value that checkEditBeamForChanges and createEvent compare
     * against.
     */
    public void setEditableBeamDetails() {
        if (mEventInfo != null) {
            mEditBeamName = mEventInfo.getName();
            mEditTextBeamName.setText(mEditBeamName);
            mEditTextBeamName.setSelection(mEditBeamName.length());
            // The server's start time is converted from GMT to local time before being split into
            // its date and time halves.
            String startTime = Utility.fromGMTtoLocalDateTime(Calendar.getInstance(), EVENT_SERVER_REQUEST_FORMAT, mEventInfo.getStartTime());
            mEditBeamStartDate = CalenderUtility.convertDateTimeFormat(startTime, DATE_DISPLAY_FORMAT, EVENT_SERVER_REQUEST_FORMAT);
            mEditBeamStartTime = CalenderUtility.convertDateTimeFormat(startTime, TIME_DISPLAY_FORMAT, EVENT_SERVER_REQUEST_FORMAT);
            mEditTextStartDate.setText(mEditBeamStartDate + " " + mEditBeamStartTime);
            // Kept as the exact text put into the start field, so an unchanged field compares
            // equal later.
            mEditBeamStartDateTime =mEditBeamStartDate + " " + mEditBeamStartTime;
            mAutoCompleteTextViewCountry.setText(mEventInfo.getActualAddress());
            // The spinner's list is replaced by the event's single language and then locked, so
            // the language of an edited beam cannot change.
            mListLanguage.clear();
            mListLanguage.add(mEventInfo.getmLanguage());
            mLangaugeAdapter.notifyDataSetChanged();
            mSpinnerLanguage.setEnabled(false);
            mAutoCompleteTextViewCountry.setEnabled(false);
            Logger.e(TAG, "ImagePath for BeamNowLater" + mEventInfo.getImageName());
            // All three image fields take the event's image name. beamLiveOrLater then sees an
            // unchanged image and skips the upload, and showImage displays it.
            mEditBeamImagePath = mImagePath = mEventInfo.getImageName();
            mFirstSelectedGenreImageName = mEventInfo.getImageName();
            mEditBeamImageUrl = mCloudinaryImagePath = mEventInfo.getImageName();
            // Rounds the duration up to the next multiple of five so it can match an option label.
            // For example, 37 gives 37 % 5 = 2 and 37 + 3 = 40, and 40 stays 40. Zero or a
            // negative duration becomes "5".
            if (mEventInfo.getDuration() > 0) {
                if (mEventInfo.getDuration() % 5 == 0) {
                    mSelectedDuratinValue = Integer.toString(mEventInfo.getDuration());
                } else {
                    mSelectedDuratinValue = Integer.toString(mEventInfo.getDuration() + (5 - mEventInfo.getDuration() % 5));
                }
            } else {
                mSelectedDuratinValue = "5";
            }
            // Highlights the option whose label equals the rounded value. If the options have not
            // loaded yet, the list is empty and nothing changes.
            for (int i = 0; i < mCustomTextViews.size(); i++) {
                if (mCustomTextViews.get(i).getText().toString().equals(mSelectedDuratinValue)) {
                    mCustomTextViews.get(mSelectedDurationIndex).setTextColor(Color.BLACK);
                    mCustomTextViews.get(i).setTextColor(getResources().getColor(R.color.white));
                    mSelectedDurationIndex = i;
                }
            }
            if(mEventInfo.getPortrait()) {
                mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.rectangulargreenbuttonwithborderbeam));
                mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.rectangulargreenborderplusactionbuttonbeam));
                isPortrait=true;
            }else{
                mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.rectangulargreenbuttonwithborderbeamselected));
                mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.rectangulargreenborderplusactionbuttonbeamselected));
                isPortrait=false;
            }
            mEditBeamSelectedDurationValue=mSelectedDuratinValue;
            // The local start string is parsed into a fresh calendar; a parse failure is only
            // printed, and the calendar keeps the value it had.
            SimpleDateFormat format = new SimpleDateFormat(EVENT_SERVER_REQUEST_FORMAT);
            try {
                Date date = format.parse(startTime);
                mCalendarStartDateAndTime=Calendar.getInstance();
                mCalendarStartDateAndTime.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Region ids come from stored preferences, not from the event, while the region field
            // shows the event's address.
            setRegionalDataForEditBeam();
            addSelectedGeneresForEditableBeams();
            showImage();
        }
    }

    /**
     * Reads the keys that putRegionalDatainSharedPreference and requestCityList write, so mCity
     * starts with the last saved region.
     */
    private void setRegionalDataForEditBeam() {
        mCity.setCityId(SharedPreference.getString(getActivity(), "user_city_id"));
        mCity.setFormattedAddress(SharedPreference.getString(getActivity(), "user_formatted_address"));
        mCity.setRegionId(SharedPreference.getString(getActivity(), "user_region_id"));
        mCity.setRegionName(SharedPreference.getString(getActivity(), "user_region_name"));
    }

    /**
     * Turns the event's genres into '#'-named Genre tokens keyed by id string, and its tags into
     * GenreSubTag tokens keyed by their own '#' name. These are the two map shapes iterateHashMap
     * tells apart. Tags are added only when the genre list is non-null.
     */
    public void addSelectedGeneresForEditableBeams() {
        if (mEventInfo != null) {
            mEditBeamTags = mEventInfo.getTagList();
            mEditBeamGeneres = mEventInfo.getGenreList();
            if (mEditBeamGeneres != null) {
                for (int i = 0; i < mEditBeamGeneres.size(); i++) {
                    Genre addedGenre = new Genre();
                    addedGenre.setId(mEditBeamGeneres.get(i).getId());
                    addedGenre.setName("#" + mEditBeamGeneres.get(i).getName());
                    mGenreSubTagHashMap.put(String.valueOf(addedGenre.getId()), addedGenre.getName());
                    mTagCompletionViewOld.addObject(addedGenre);
                }
                for (int i = 0; i < mEditBeamTags.size(); i++) {
                    GenreSubTag temp = new GenreSubTag();
                    temp.setName("#" + mEditBeamTags.get(i));
                    mGenreSubTagHashMap.put(temp.getName(), temp.getName());
                    mTagCompletionViewOld.addObject(temp);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged called<<<<<<<<>>>>>>>>>>");
    }

    /**
     * A scheduled beam also needs the duration options, so they are fetched here. A live beam
     * hides the start and duration fields and gets a blue save button.
     */
    private void uiVisibilityLiveNoworLater() {
        if (mIsLiveNow) {
            mActivity.setToolbar(mToolbar, getString(R.string.live_now), true);
            beamNowVisibility();
        } else {
            mActivity.setToolbar(mToolbar, getString(R.string.beam_later), true);
            beamLaterVisibility();

            fetchEventDuration();
        }
    }

    /**
     * Created by initFacebook and passed to the Facebook helper for publish login.
     */
    public CallbackManager mFacebookcallbackManager;

    /**
     * Genres are loaded only while mGenreList is null, so coming back to the screen does not
     * reload them or repeat the last-beam prefill.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mFameDatabase == null) {
            mFameDatabase = new FameDatabase(mActivity);
            mFameDatabase.open();
        }

        if (mGenreList == null) {
            checkForDataInDatabase();
        }

        // Each visit tags a screen and a screen-view event named for the mode.
        if (mIsLiveNow) {
            LocalyticsUtils.tagLocalyticsScreen(getString(R.string.beams_now));
            HashMap<String,String> attributes= new HashMap<>();
            attributes.put(getString(R.string.a_screen_name),getString(R.string.beams_now));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.a_screen_view),attributes);
        } else {
            LocalyticsUtils.tagLocalyticsScreen(getString(R.string.beams_later));
            HashMap<String,String> attributes= new HashMap<>();
            attributes.put(getString(R.string.a_screen_name),getString(R.string.beams_later));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.a_screen_view),attributes);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates the token bookkeeping collections before the token listener is attached, because
     * onTokenAdded and onTokenRemoved write into them.
     */
    private void linkViewsId(View v) {
        mSelectedGenreList = new ArrayList<Genre>();
        mSubTagsList = new ArrayList<String>();
        mGenreSubTagHashMap = new TreeMap<String, String>();
        mPickedGenreList = new ArrayList<Genre>();
        mSubTagHashMap = new HashMap<Integer, List<GenreSubTag>>();
        mImageButtonSaveStart = (ImageButton) v.findViewById(R.id.imageButtondatetimesaveStart);
        mDeleteImagView = (ImageView) v.findViewById(R.id.imageViewDeleteStart);
        mEditTextStartDate = (EditText) v.findViewById(R.id.editTextStartDateandTime);
        mEditTextStartDate.setOnClickListener(mClickListener);
        mLinearLayoutDurationHolder = (LinearLayout) v.findViewById(R.id.linearlayoutDurationHolder);
        mLinearlayoutDurationContainer = (LinearLayout) v.findViewById(R.id.linearlayoutDurationContainer);
        // Empties the duration container so it holds only the options built from the server
        // response.
        mLinearlayoutDurationContainer.removeAllViews();
        mCustomTextViews = new ArrayList<>();

        mFlowLayoutGenre = (FlowLayout) v.findViewById(R.id.genreFlowLayout);
        mFlowLayoutSubTag = (FlowLayout) v.findViewById(R.id.subTagFlowLayout);

        mTagCompletionViewOld = (TagCompletionViewOld) v.findViewById(R.id.editBeamGenre);
        mRelativeLayoutImage = (RelativeLayout) v.findViewById(R.id.relative_layout_image_holder);
        mImageViewBeam = (ImageView) v.findViewById(R.id.image_view_beam_poster);
        mImageViewGenreImage = (ImageView) v.findViewById(R.id.image_view_beam_image_poster);
        mEditTextBeamName = (EditText) v.findViewById(R.id.editTextBeamName);
        mRelativeLayoutGenre = (RelativeLayout) v.findViewById(R.id.relativeGenre);
        mFacebookShareButton = (Button) v.findViewById(R.id.facebookshare);
        mTwitterShareButton = (Button) v.findViewById(R.id.twittershare);
        mImageViewTick = (ImageView) v.findViewById(R.id.imageview_tick);

        mImageViewBeam.setOnClickListener(mClickListener);
        // Duplicates are disallowed, so choosing a genre or sub tag that is already a token adds
        // nothing.
        mTagCompletionViewOld.allowDuplicates(false);
        mTagCompletionViewOld.setTokenListener(this);
        mTagCompletionViewOld.setVerticalScrollBarEnabled(true);
        mTagCompletionViewOld.setMovementMethod(new ScrollingMovementMethod());

        // The genre chip panel is visible only while the tag field has focus.
        if(!mEditBeam) {
            mTagCompletionViewOld.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mRelativeLayoutGenre.setVisibility(View.VISIBLE);
                    } else {
                        mRelativeLayoutGenre.setVisibility(View.GONE);
                    }
                }
            });
        }

        mFacebookShareButton.setOnClickListener(mClickListener);
        mTwitterShareButton.setOnClickListener(mClickListener);
        mImageViewBeam.setOnClickListener(mClickListener);
        mImageButtonSaveStart.setOnClickListener(mClickListener);

        mRelativeLayoutImage.setOnClickListener(mClickListener);
        mDeleteImagView.setOnClickListener(mClickListener);
        Logger.d(TAG + "create link", "create link");

        // Focus starts on the beam name rather than the tag field, so the genre panel stays hidden
        // at first.
        mEditTextBeamName.requestFocus();

        // In edit mode the tag field is also made unfocusable, so genres cannot be typed. Tapping
        // a genre or sub-tag chip makes it focusable again before adding the token.
        if (mEditBeam) {
            mTagCompletionViewOld.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mRelativeLayoutGenre.setVisibility(View.VISIBLE);
                    } else {
                        mRelativeLayoutGenre.setVisibility(View.GONE);
                    }
                }
            });
            mDeleteImagView.setVisibility(View.VISIBLE);
            mTagCompletionViewOld.setFocusable(false);
        }
    }

    /**
     * Live mode hides the start date and duration because the beam begins at once.
     */
    private void beamNowVisibility() {
        mEditTextStartDate.setVisibility(View.GONE);
        mLinearLayoutDurationHolder.setVisibility(View.GONE);
        mImageButtonSaveStart.setBackground(getResources().getDrawable(R.drawable.rectanglebluefillext));
    }


    private void beamLaterVisibility() {
        mEditTextStartDate.setVisibility(View.VISIBLE);
        mLinearLayoutDurationHolder.setVisibility(View.VISIBLE);
        mImageButtonSaveStart.setBackground(getResources().getDrawable(R.drawable.rectanglegreenfillext));
    }

    /**
     * One listener serves every clickable view on the screen and dispatches on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_view_message:
                    hideErrorHolder();
                    break;
                case R.id.linearlayoutDurationContainer:
                    if (mEventDuration == null || mEventDuration.getEventDurationArray() == null) {
                        fetchEventDuration();
                    }
                    break;
                case R.id.editTextStartDateandTime:
                    selectDateOfEvent();
                    break;
                // The two orientation tiles swap their selected and unselected drawables and set
                // isPortrait to match.
                case R.id.layoutlandscape:
                    mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.rectangulargreenbuttonwithborderbeamselected));
                    mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.rectangulargreenborderplusactionbuttonbeamselected));
                    isPortrait = false;
                    break;
                case R.id.layoutportrait:
                    mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.rectangulargreenbuttonwithborderbeam));
                    mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.rectangulargreenborderplusactionbuttonbeam));
                    isPortrait = true;
                    break;

                case R.id.relative_layout_image_holder:
                case R.id.image_view_beam_poster:
                    choosePhoto();
                    break;
                // The button shows as selected at once; the login callbacks clear it again if
                // login is cancelled or fails. Tapping it again only deselects it.
                case R.id.facebookshare:
                    if (!mIsFacebookSelected) {
                        setFacebookSelection(true);
                        loginOnFacebook();
                    } else {
                        setFacebookSelection(false);
                    }
                    break;
                case R.id.twittershare:
                    if (!mIsTwitterSelected) {
                        setTwitterSelection(true);
                        loginOnTwitter();
                    } else {
                        setTwitterSelection(false);
                    }
                    break;
                // The name is read here because requestLiveNow, createEvent and
                // checkEditBeamForChanges use mBeamName. Connectivity is checked before
                // validation, so an offline save reports only the missing connection.
                case R.id.imageButtondatetimesaveStart:
                case R.id.imageview_tick:
                    Utility.hideSoftKeyboard(mTagCompletionViewOld, mActivity);
                    mBeamName = mEditTextBeamName.getText().toString().trim();
                    if (Utility.hasConnectivity(mActivity)) {

                        if (mIsLiveNow) {
                            if (validateLiveNowField()) {
                                beamLiveOrLater();
                            }
                        } else {
                            if (validateCreateBeamField()) {
                                beamLiveOrLater();
                            }
                        }

                    } else {
                        showMessage(getString(R.string.no_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                    break;

                // The delete icon cancels the beam only in edit mode.
                case R.id.imageViewDeleteStart:
                    if (mEditBeam) {
                        cancelEvent();
                    }
                    break;
            }
        }
    };

    /**
     * Sends a GET with beamId. For status 1 with an EventInfo, it tracks analytics for the event,
     * takes the event's live flag and fills the form. Any other result is shown as a toast.
     */
    private void requestEventDetails(String eventId) {
        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("beamId", eventId);

        Request request = new Request(ApiDetails.ACTION_NAME.fetchBeamDetail);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl(SharedPreference.getString(mActivity, "fetchBeamDetail"));
        request.setRequestType(Request.HttpRequestType.GET);

        BeamDetailParser eventParser = new BeamDetailParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, eventParser);
        // The connectivity result is kept so the no-connection message can be shown after the
        // response callback is registered.
        final boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                int status = model.getStatus();
                switch (status) {
                    case 1:
                        if (model instanceof EventInfo) {
                            mEventInfo = (EventInfo) model;
                            HashMap<String, Object> cData = new HashMap<String, Object>();
                            // Analytics uses the event's first genre, so this path expects the
                            // event to carry at least one genre.
                            cData.put(getString(R.string.omniture_channel), String.format(getString(R.string.filmstrip_headline), mEventInfo.getGenreList().get(0).getName()));
                            cData.put(getString(R.string.omniture_prop), String.format(getString(R.string.in_beam), mEventInfo.getName(), mEventInfo.getId()));
                            cData.put(getString(R.string.omniture_eVar), getString(R.string.in_beam_eVar));
                            AdobeAnalytics.trackState(mActivity, String.format(getString(R.string.filmstrip_state), mEventInfo.getGenreList().get(0).getName(), mEventInfo.getId()), cData);
                            // Replaces the argument's value, so saving afterwards follows the
                            // event's own live or scheduled mode.
                            mIsLiveNow = mEventInfo.isLiveNow();
                            setEditableBeamDetails();
                        } else {
                            showMessage(model.getMessage());
                        }
                        break;
                    default:
                        showMessage(model.getMessage());
                        break;
                }
            }
        });
        if (!hasConnectivity) {
            showMessage(getActivity().getString(R.string.no_connection), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }
    }

    /**
     * Prefills a new beam from the user's previous one. It is called only when not editing, and
     * only after the genre list is ready, because showMainGenre matches against mGenreList.
     */
    private void fetchLastEventDetails() {
        hideErrorHolder();
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchLastEventDetail.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchLastEventDetail);
        request.setParamMap(paramMap);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setDialogMessage(getString(R.string.loading));
        request.setShowDialog(true);
        request.setRequestType(Request.HttpRequestType.POST);
        LastBeamDetailParser lastBeamDetailParser = new LastBeamDetailParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, lastBeamDetailParser);
        boolean hasConnectivity = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Region, address and language are copied before the status is checked, so any
                // LastBeamDetail the parser returns sets them.
                if (model instanceof LastBeamDetail) {
                    LastBeamDetail lastBeamDetail = (LastBeamDetail) model;
                    mLastBeam = true;
                    mCity.setRegionId(lastBeamDetail.getBeamRegionId());
                    mCity.setRegionName(lastBeamDetail.getBeamRegionName());
                    mCity.setCityId(lastBeamDetail.getBeamCityId());
                    mCity.setFormattedAddress(lastBeamDetail.getBeamFormattedAddress());
                    mAutoCompleteTextViewCountry.setText(lastBeamDetail.getActualAddress());
                    // Selects the first language whose code matches the last beam's; with no match
                    // the spinner keeps its current selection.
                    for(int i=0;i<mListLanguage.size();i++){
                        if(mListLanguage.get(i).getLanguageCode().equals(lastBeamDetail.getLanguagecode())){
                            mSpinnerLanguage.setSelection(i);
                            break;
                        }
                    }
                    switch (model.getStatus()) {

                        case 0:
                            showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                        case 1:
                            // Name, poster, genres and tags are prefilled only when the last beam
                            // has at least one genre.
                            if (lastBeamDetail.getGenreList() != null && lastBeamDetail.getGenreList().size() > 0) {
                                mEditTextBeamName.setText(lastBeamDetail.getName());
                                mEditTextBeamName.setSelection(lastBeamDetail.getName().length());
                                showPreSelectedImage(lastBeamDetail.getImageName());
                                showMainGenre(lastBeamDetail.getGenreList());
                                showTags(lastBeamDetail.getTagsList());
                            }
                            if (lastBeamDetail.isPortrait()) {
                                mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.rectangulargreenbuttonwithborderbeam));
                                mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.rectangulargreenborderplusactionbuttonbeam));
                                isPortrait = true;
                            } else {
                                mLayoutLandscape.setBackground(getResources().getDrawable(R.drawable.rectangulargreenbuttonwithborderbeamselected));
                                mLayoutPortrait.setBackground(getResources().getDrawable(R.drawable.rectangulargreenborderplusactionbuttonbeamselected));
                                isPortrait = false;
                            }

                            // Same rounding as for an edited beam. For example, 52 becomes 55 and
                            // 0 becomes "5".
                            if (lastBeamDetail.getDuration() > 0) {
                                if (lastBeamDetail.getDuration() % 5 == 0) {
                                    mSelectedDuratinValue = Integer.toString(lastBeamDetail.getDuration());
                                } else {
                                    mSelectedDuratinValue = Integer.toString(lastBeamDetail.getDuration() + (5 - lastBeamDetail.getDuration() % 5));
                                }
                            } else {
                                mSelectedDuratinValue = "5";
                            }
                            for (int i = 0; i < mCustomTextViews.size(); i++) {
                                if (mCustomTextViews.get(i).getText().toString().equals(mSelectedDuratinValue)) {
                                    mCustomTextViews.get(mSelectedDurationIndex).setTextColor(Color.BLACK);
                                    mCustomTextViews.get(i).setTextColor(getResources().getColor(R.color.white));
                                    mSelectedDurationIndex = i;
                                }
                            }

                            // Runs last, after the form is filled, to decide whether a device
                            // location is needed.
                            launchLocationRequest(lastBeamDetail);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        if (!hasConnectivity) {
            showMessage(getString(R.string.no_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * A LocationUtility is created only when the last beam's city id is empty or "0"; otherwise
     * mLocationUtility keeps its value.
     */
    private void launchLocationRequest(LastBeamDetail lastBeamDetail) {

        if (lastBeamDetail != null && (lastBeamDetail.getBeamCityId().isEmpty() || lastBeamDetail.getBeamCityId().equals("0"))) {
               mLocationUtility = new LocationUtility(getActivity());
        }
    }

    /**
     * Switches to the sub-tag chips and adds each tag as a token named with a '#' prefix.
     */
    private void showTags(List<String> tagsList) {
        mFlowLayoutGenre.setVisibility(View.GONE);
        mFlowLayoutSubTag.setVisibility(View.VISIBLE);
        for (int i = 0; i < tagsList.size(); i++) {
            GenreSubTag genreSubTag = new GenreSubTag();
            genreSubTag.setName("#" + tagsList.get(i));
            mTagCompletionViewOld.addObject(genreSubTag);
        }
    }

    /**
     * Matches by '#'-prefixed name because mGenreList names already carry the prefix; for example
     * "Music" matches the entry named "#Music". The matching entry itself becomes the token, so
     * mPickedGenreList holds the same instances that setGenreInView checks.
     */
    private void showMainGenre(List<String> genreList) {
        for (int i = 0; i < genreList.size(); i++) {
            for (int j = 0; j < mGenreList.size(); j++) {
                if (mGenreList.get(j).getName().equals("#" + genreList.get(i))) {
                    Genre currentPickedGenre = mGenreList.get(j);
                    mTagCompletionViewOld.setFocusable(true);
                    mTagCompletionViewOld.addObject(currentPickedGenre);
                }
            }
        }
    }

    private String mLastBeamImagePath;

    /**
     * Shows the image of the last event
     *
     * @param imageName
     */
    private void showPreSelectedImage(String imageName) {
        // Remembered so beamLiveOrLater can tell that the poster is still the prefilled one and
        // skip the upload.
        mLastBeamImagePath=imageName;
        mCloudinaryImagePath = imageName;
        mImagePath = imageName;
        // The paths are set even offline; only loading the picture needs a connection.
        if (Utility.hasConnectivity(mActivity)) {
            Utility utility = new Utility(mActivity);
            Point point = Utility.getDisplayPoint(mActivity);
            int width = point.x;
            // The poster is sized 16:9 across the screen width. For example, 1080 px wide gives
            // 1080 * 9 / 16 = 607 px high after integer division.
            int height = width * 9 / 16;
            String imagePath = utility.getPosterUrlWithCFill(SharedPreference
                            .getString(mActivity, "baseUrl"), height, width, imageName,
                    SharedPreference.getString(mActivity, "format"));
            Utility.setImageFromUrl(imagePath, mImageViewBeam,R.drawable.no_preferred_channel, mActivity);
            ViewGroup.LayoutParams layoutParams = mImageViewBeam.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            mImageViewBeam.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the database opened in onCreate or onStart before the fragment is torn down.
        mFameDatabase.close();
        super.onDestroy();
    }

    /**
     * Last duration response. The container click case refetches only while it or its array is
     * missing.
     */
    private EventDuration mEventDuration;


    /**
     * Request Event Duration
     */
    private void fetchEventDuration() {
        // No progress dialog is shown. For status 1 it builds one CustomTextView per option, tags
        // each with its value and position, and highlights the one equal to mSelectedDuratinValue.
        // Statuses 0 and 4 show the server's message.
        hideErrorHolder();
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchEventDuration.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchEventDuration);
        request.setParamMap(paramMap);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setDialogMessage(getString(R.string.loading));
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);
        EventDurationParser eventDurationParser = new EventDurationParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, eventDurationParser);
        boolean hasConnectivity = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof EventDuration) {
                    mEventDuration = (EventDuration) model;
                    switch (model.getStatus()) {
                        case 0:
                            showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            break;

                        case 1:
                            if (mEventDuration.getEventDurationArray() != null) {
                                LayoutInflater inflater = LayoutInflater.from(mActivity);
                                // Clears the old option views before adding new ones, so the
                                // container shows the latest response only.
                                mLinearlayoutDurationContainer.removeAllViews();
                                for (int i = 0; i < mEventDuration.getEventDurationArray().length; i++) {
                                    mCustomTextViewDurationTime = (CustomTextView) inflater.inflate(R.layout.custom_textview, mLinearlayoutDurationContainer, false);
                                    mCustomTextViews.add(i, mCustomTextViewDurationTime);
                                    // With the default "60", the option labelled "60" becomes
                                    // selected; a value rounded from a last beam selects its own
                                    // label instead.
                                    if (mSelectedDuratinValue.equals(mEventDuration.getEventDurationArray()[i])) {
                                        mSelectedDurationIndex = i;
                                    }
                                    mCustomTextViewDurationTime.setText(mEventDuration.getEventDurationArray()[i] + "");
                                    CustomTag customTag = new CustomTag(mEventDuration.getEventDurationArray()[i], i);
                                    mCustomTextViewDurationTime.setTag(customTag);
                                    mCustomTextViewDurationTime.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Resets the old option, then takes the new value and
                                            // index from the CustomTag rather than from the label
                                            // text.
                                            mCustomTextViews.get(mSelectedDurationIndex).setTextColor(Color.BLACK);
                                            mSelectedDuratinValue = ((CustomTag) v.getTag()).value;
                                            mSelectedDurationIndex = ((CustomTag) v.getTag()).index;
                                            ((CustomTextView) v).setTextColor(getResources().getColor(R.color.white));
                                        }
                                    });
                                    mLinearlayoutDurationContainer.addView(mCustomTextViewDurationTime);
                                }
                                // If no label equals the current value, the index keeps its
                                // previous value, which is 0 at first, so the first option is
                                // highlighted.
                                mCustomTextViews.get(mSelectedDurationIndex).setTextColor(getResources().getColor(R.color.white));
                            }
                            break;

                        case 4:
                            showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        if (!hasConnectivity) {
            showMessage(getString(R.string.no_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * Colour and icon show whether the network is chosen; the flag decides whether createEvent
     * adds a Facebook entry and whether deeplinkingUrl shares there.
     */
    private void setFacebookSelection(boolean isSelected) {
        if (isSelected) {
            mFacebookShareButton.setTextColor(getResources().getColor(R.color.facebook_sharing_true_color));
            mFacebookShareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook, 0, 0, 0);
            mIsFacebookSelected = true;
        } else {
            mFacebookShareButton.setTextColor(getResources().getColor(R.color.facebook_sharing_false_color));
            mFacebookShareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_fade, 0, 0, 0);
            mIsFacebookSelected = false;
        }
    }

    /**
     * Same as the Facebook toggle, using the Twitter icons; the flag adds a Twitter entry to the
     * request and a tweet after linking.
     */
    private void setTwitterSelection(boolean isSelected) {
        if (isSelected) {
            mTwitterShareButton.setTextColor(getResources().getColor(R.color.facebook_sharing_true_color));
            mTwitterShareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter, 0, 0, 0);
            mIsTwitterSelected = true;
        } else {
            mTwitterShareButton.setTextColor(getResources().getColor(R.color.facebook_sharing_false_color));
            mTwitterShareButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_fade, 0, 0, 0);
            mIsTwitterSelected = false;
        }
    }

    /**
     * Uploads only a newly chosen local image. An unchanged edited image or an unchanged last-beam
     * poster is already a stored name and goes straight to createBeam, as does a form with no
     * image.
     */
    private void beamLiveOrLater() {
        if (mImagePath != null) {
            if((mEditBeam && mImagePath.equals(mEditBeamImagePath))||(mLastBeam && mImagePath.equals(mLastBeamImagePath))){
                createBeam();
            }else {
                uploadImageOnCloudinary(SharedPreference.getString(mActivity, "userId"), mImagePath);
            }
        } else {
            createBeam();
        }
    }

    /**
     * validate number of genre,tag and beam name
     */
    private boolean validateCreateBeamField() {
        // Checks run in order: name, picked genres, genres rebuilt from the token map, start date,
        // region, then language. The first failure shows its message and returns false.
        boolean boolResult = false;
        String beamName = mEditTextBeamName.getText().toString().trim();
        if (TextUtils.isEmpty(beamName)) {
            showMessage(getResources().getString(R.string.beam_name_empty), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        } else if (mPickedGenreList.size() == 0) {
            showMessage(getResources().getString(R.string.genre_error_beam), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        } else {
            // iterateHashMap rebuilds mSelectedGenreList and mSubTagsList from the token map, so
            // both later stages see the current tokens.
            iterateHashMap();
            if (mSelectedGenreList.size() == 0) {
                showMessage(getResources().getString(R.string.genre_error_beam), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            }
            else if (TextUtils.isEmpty(mEditTextStartDate.getText().toString().trim())) {
                showMessage(getResources().getString(R.string.date_time_empty), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            } else if (!validRegion()) {
                showMessage(getResources().getString(R.string.region_empty), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            } else if (!validLanguage()) {
                showMessage(getResources().getString(R.string.language_empty), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            } else {
                boolResult = true;
            }
        }
        return boolResult;
    }

    /**
     * validate number of genre,tag and beam name
     */
    private boolean validateLiveNowField() {
        // Same as validateCreateBeamField but without the start-date check, since a live beam
        // starts at once.
        boolean boolResult = false;
        String beamName = mEditTextBeamName.getText().toString().trim();
        if (TextUtils.isEmpty(beamName)) {
            showMessage(getResources().getString(R.string.beam_name_empty), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        } else if (mPickedGenreList.size() == 0) {
            showMessage(getResources().getString(R.string.genre_error_beam), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        } else {
            iterateHashMap();
            if (mSelectedGenreList.size() == 0) {
                showMessage(getResources().getString(R.string.genre_error_beam), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            } else if (!validRegion()) {
                showMessage(getResources().getString(R.string.region_empty), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            } else if (!validLanguage()) {
                showMessage(getActivity().getString(R.string.language_empty), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            } else {
                boolResult = true;
            }
        }
        return boolResult;
    }


    /**
     * validation for Region
     *
     * @return
     */
    private boolean validRegion() {
        // Edit mode always passes because the region field is locked. Otherwise an empty field
        // fails. When suggestions are loaded, the text must equal one suggestion's formatted
        // address exactly. When none are loaded, any non-empty text passes.
        boolean boolResult = true;
        if(!mEditBeam) {
            if (TextUtils.isEmpty(mAutoCompleteTextViewCountry.getText().toString().trim())) {
                boolResult = false;
            } else if (mcityList != null && mcityList.size() != 0) {
                boolResult = false;
                for (City city : mcityList) {
                    if (city.getFormattedAddress().equals(mAutoCompleteTextViewCountry.getText().toString())) {
                        return true;
                    }
                }
            }
        }
        return boolResult;
    }

    /**
     * check language if not selected of available languages
     */
    private boolean validLanguage() {
        // A spinner with nothing selected reports -1; an empty language list also fails even if a
        // row id exists.
        if (mSpinnerLanguage.getSelectedItemId() == -1L || mListLanguage.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Step 1. First of all we need to upload the selected image and get imageName(cloudinary)
     *
     * @param folderName
     * @param imagePath
     */
    private void uploadImageOnCloudinary(String folderName, String imagePath) {
        hideErrorHolder();
        // Upload settings come from shared preferences and are sent with the file path under the
        // CLOUDINARY request type.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("api_key",
                SharedPreference.getString(mActivity, "apiKey"));
        paramMap.put("api_secret",
                SharedPreference.getString(mActivity, "apiSecret"));

        // Folder name will follow this pattern:: User_id/folder_name
        folderName = folderName
                + "/"
                + SharedPreference.getString(mActivity,
                "albumFolderName");
        paramMap.put("folder", folderName);
        paramMap.put("cloud_name",
                SharedPreference.getString(mActivity, "cloudName"));
        paramMap.put("format",
                SharedPreference.getString(mActivity, "format"));
        paramMap.put("action", ApiDetails.ACTION_NAME.UPLOAD.name());
        paramMap.put("imagePath", imagePath);
        Request request = new Request(ApiDetails.ACTION_NAME.UPLOAD);
        request.setDialogMessage(getResources().getString(R.string.uploading_image));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        // The progress dialog cannot be dismissed, so the form cannot be changed while the upload
        // is running.
        request.setIsDialogCancelable(false);
        request.setRequestType(Request.HttpRequestType.CLOUDINARY);
        CloudinaryParser cloudinaryParser = new CloudinaryParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, cloudinaryParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof CloudinaryDetail) {
                    CloudinaryDetail cloudinaryDetail = (CloudinaryDetail) model;
                    // A missing or empty public id stops here: no beam is created and the upload's
                    // message is shown.
                    if (cloudinaryDetail.getPublicId() != null
                            && !cloudinaryDetail.getPublicId().isEmpty()) {
                        mCloudinaryImagePath = cloudinaryDetail.getPublicId();
                        Logger.i("mCloudinaryImagePath", mCloudinaryImagePath);
                        // The analytics event records whether the photo came from the camera or
                        // the library, as reported by the picker.
                        if (mIsCamera) {
                            LocalyticsUtils.tagLocalyticsEvent(getResources()
                                    .getString(R.string.btn_event_take_photo));
                        } else {
                            LocalyticsUtils.tagLocalyticsEvent(getResources()
                                    .getString(R.string.btn_event_photo_library));
                        }
                        createBeam();
                    } else {
                        showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    }

                } else {
                    showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                }
            }
        });


    }

    /**
     * Creates the event once the schedule confirmation is accepted
     */
    private CustomDialogFragment.ButtonClickListener mButtonClickListener = new CustomDialogFragment.ButtonClickListener() {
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


    /**
     * Shows the schedule confirmation; its positive button calls createEvent through
     * mButtonClickListener.
     */
    private void showConfirmationDialog() {
        Bundle labelBundle = new Bundle();
        labelBundle.putString("labelPositive", getString(R.string.ok));
        labelBundle.putString("labelNegative", getString(R.string.cancel1));
        final CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity,
                getString(R.string.schedule_beam), getString(R.string.schedule_beam_message),
                CustomDialogFragment.ACTION_TYPE.POSITIVE_NEGATIVE, mButtonClickListener, labelBundle, false);

        // Showing is posted to the main looper, so it always runs on the main thread after the
        // current callback returns.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                customDialogFragment.show(mActivity.getFragmentManager(), "dialog");
            }
        };

        mainHandler.post(myRunnable);
    }

    /**
     * Starts the live beam, or asks for confirmation before scheduling it.
     * An edited beam without changes just closes the screen.
     */
    private void createBeam() {
        // With no uploaded or prefilled name, the first genre's image becomes the beam image. For
        // example, after picking only #Music, that genre's image name is sent.
        if (mCloudinaryImagePath == null) {
            mCloudinaryImagePath = mFirstSelectedGenreImageName;
        }
        if (mIsLiveNow) {
            requestLiveNow();
        } else {

            // An edited scheduled beam with no changes to start, name, duration or image closes
            // the screen without a request.
            if (mEditBeam && !checkEditBeamForChanges()) {
                mActivity.finish();
                return;
            } else {
                showConfirmationDialog();
            }
        }
    }


    /**
     * Request For Live Now
     */
    private void requestLiveNow() {
        // A live beam is handed to LiveBroadcastActivity instead of being sent from here. The
        // extras carry the name, genre ids and tags as JSON array strings, the image name, the
        // first genre's name and the chosen language.
        Intent intent = new Intent(mActivity, LiveBroadcastActivity.class);
        intent.putExtra("name", mBeamName);
        intent.putExtra("genreIds", getSelectedGenreIds());
        intent.putExtra("actionName", ApiDetails.ACTION_NAME.createBeam.name());
        intent.putExtra("imageName", mCloudinaryImagePath);
        intent.putExtra("tags", getSubTags());
        intent.putExtra("platform", getString(R.string.platform_android));
        // Relies on validation having left at least one genre in mSelectedGenreList.
        intent.putExtra("SelectedGenre", mSelectedGenreList.get(0).getName());
        intent.putStringArrayListExtra("selectedGenreSubTag", genreList);
        intent.putExtra("language",
                mListLanguage.get(mSpinnerLanguage.getSelectedItemPosition()).getLanguageName());
        // Region map
        HashMap<String, String> languageMap = new HashMap();
        // Builds the same language, city and region map as addRegionalizationDataToMap, with empty
        // coordinates, and passes it as the "map" extra.
        Language language = mListLanguage.get(mSpinnerLanguage.getSelectedItemPosition());
        languageMap.put("code", language.getLanguageCode());
        languageMap.put("name", language.getLanguageName());
        HashMap<String, HashMap> locationMap = new HashMap<>();
        HashMap<String, String> latlongMap = new HashMap<>();
        HashMap<String, String> cityMap = new HashMap<>();
        HashMap<String, String> regionMap = new HashMap<>();
        latlongMap.put("latitude", "");
        latlongMap.put("longitude", "");
        locationMap.put("coordinates", latlongMap);
        locationMap.put("language", languageMap);
        cityMap.put("beamCityId", mCity.getCityId());
        cityMap.put("beamFormattedAddress", mCity.getFormattedAddress());
        locationMap.put("city", cityMap);
        regionMap.put("beamRegionId", mCity.getRegionId());
        regionMap.put("beamRegionName", mCity.getRegionName());
        locationMap.put("region", regionMap);
        intent.putExtra("map", locationMap);

        startActivity(intent);
    }

    /**
     * This is used to update Regional info in Shared Prefrence
     * @param activity
     * @param createEvent
     */
    private void putRegionalDatainSharedPreference(Activity activity, CreateEvent createEvent) {
        // Writes the keys that initView and setRegionalDataForEditBeam read, so the next beam
        // screen opens with this beam's region and address.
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
     * Sub tags without the leading # as a JSON array string
     *
     * @return
     */
    private String getSubTags() {
        // Strips one leading '#' from each tag. For example, "#jazz" and "#live" give the string
        // ["jazz","live"], and an empty list gives [].
        JSONArray tagsJsonArray = new JSONArray();
        if (mSubTagsList != null && mSubTagsList.size() > 0) {
            for (String string : mSubTagsList) {
                if (string.startsWith("#")) {
                    string = string.substring(1);
                }
                tagsJsonArray.put(string);
            }
        }
        return tagsJsonArray.toString();
    }

    /**
     * Selected genre ids as a JSON array string
     *
     * @return
     */
    private String getSelectedGenreIds() {
        // Emits ids only, in mSelectedGenreList order; genres 12 and 3 give [12,3].
        JSONArray tagsJsonArray = new JSONArray();
        if (mSelectedGenreList != null && mSelectedGenreList.size() > 0) {
            for (Genre string : mSelectedGenreList) {

                tagsJsonArray.put(string.getId());
            }
        }
        return tagsJsonArray.toString();
    }

    /**
     * Choose photo from Gallery or Camera
     */
    private void choosePhoto() {
        // Opens the camera or gallery picker with request code 1, which onActivityResult handles.
        Intent myIntent = new Intent(mActivity, CameraGalleryActivity.class);
        myIntent.putExtra("oldlayout", false);
        // An empty path or the literal "null" means there is no image, so the picker does not
        // offer removal.
        if (mImagePath != null && !mImagePath.equals("") && !mImagePath.equals("null")) {
            myIntent.putExtra("isRemoveEvent", true);
        } else {
            myIntent.putExtra("isRemoveEvent", false);
        }
        startActivityForResult(myIntent, 1);
        mActivity.overridePendingTransition(R.anim.activity_slide_down_in, R.anim.activity_slide_down_out);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the photo picker from choosePhoto and 9510 is the Twitter login from
        // loginOnTwitter.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    mImagePath = data.getStringExtra("imagePath");
                    mIsCamera = data.getBooleanExtra("cameraPic", false);
                    if (mImagePath != null) {
                        // A picked image goes to the cropper first; its path is replaced by the
                        // cropped file in handleCrop.
                        beginCrop(Uri.fromFile(new File(mImagePath)));
                    } else {
                        Utility utility = new Utility(mActivity);
                        utility.showToastMessageCenter(getString(R.string.no_image_selected));
                    }
                } else if (resultCode == CameraGalleryActivity.RESULT_REMOVE_PHOTO) {
                    // Removing the photo clears both image fields. In edit mode the baseline image
                    // and genre image are cleared too, so showImage blanks the genre poster.
                    mCloudinaryImagePath = mImagePath = null;
                    mImageViewBeam.setImageResource(R.drawable.dottedshape);
                    mCloudinaryImagePath = null;
                    if (mEditBeam == true) {
                        mEditBeamImageUrl=mFirstSelectedGenreImageName=null;
                    }
                    changeBeamPosterDimension(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    showImage();
                }
                break;
            case 9510:
                // A Twitter login that did not return OK turns the Twitter toggle off again.
                if (resultCode != Activity.RESULT_OK) {
                    setTwitterSelection(false);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public void setCroppedImage(int resultCode, Intent result) {
        if (result != null && resultCode == Activity.RESULT_OK) {
            handleCrop(resultCode, result);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Logger.i("result canceled", "result canceled");
            mImagePath = null;
            mImageViewBeam.setImageBitmap(null);
            changeBeamPosterDimension(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mImageViewBeam.setBackgroundResource(R.drawable.ic_add_white_24px);
            mRelativeLayoutImage.setVisibility(View.VISIBLE);
        } else {
            showMessage(getString(R.string.unknown_error), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * Shows the cropped image or the crop error
     *
     * @param resultCode
     * @param result
     */
    private void handleCrop(int resultCode, Intent result) {
        // Keeps the cropped file's absolute path as the image to upload and resizes the poster to
        // 16:9 of the screen width before loading it.
        if (resultCode == Activity.RESULT_OK) {
            Uri croppedUri = Crop.getOutput(result);
            File outPutFile = new File(croppedUri.getPath());
            mImagePath = outPutFile.getAbsolutePath();
            mCurrentPhotoPath = mImagePath;
            Point size = Utility.getDisplayPoint(mActivity);
            int width = size.x;
            int height = width * 9 / 16;
            Logger.i("height", height + "");
            Logger.i("cropped path", outPutFile.getAbsolutePath() + "");
            changeBeamPosterDimension(height, width);
            setPic(mImagePath);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // The crop library's error message is shown in the inline holder.
            showMessage(Crop.getError(result).getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mImagePath = null;
        }
    }

    /**
     * set image into image view
     *
     * @param path
     */
    private void setPic(String path) {
        // Makes the poster holder visible and loads the local file through a file URI.
        mRelativeLayoutImage.setVisibility(View.VISIBLE);
        Utility.setImageFromUrl(String.valueOf(Uri.fromFile(new File(path))), mImageViewBeam, 2130837871, mActivity);
    }

    /**
     * Shows the poster of the first selected genre
     */
    private void showImage() {
        // Offline, only a message is shown. With no first-genre image name, the genre poster is
        // cleared. Otherwise the image is loaded at 16:9 of the screen width, the same as
        // showPreSelectedImage.
        if (!Utility.hasConnectivity(mActivity)) {
            showMessage(getString(R.string.no_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        } else if (mFirstSelectedGenreImageName == null || mFirstSelectedGenreImageName.isEmpty()) {
            mImageViewGenreImage.setImageBitmap(null);
        } else {
            Utility utility = new Utility(mActivity);
            Point point = Utility.getDisplayPoint(mActivity);
            int width = point.x;
            int height = width * 9 / 16;
            String imageUrl = utility.getPosterUrlWithCFill(SharedPreference.getString(mActivity, "baseUrl"), height, width,
                    mFirstSelectedGenreImageName, SharedPreference.getString(mActivity, "format"));
            Logger.i("imageUrl", imageUrl);
            ViewGroup.LayoutParams layoutParams = mImageViewGenreImage.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            mImageViewGenreImage.setLayoutParams(layoutParams);
            Utility.setImageFromUrl(imageUrl, mImageViewGenreImage,R.drawable.no_preferred_channel, mActivity);
        }
    }


    /**
     * Takes height first and width second, the reverse of the usual order.
     */
    private void changeBeamPosterDimension(int height, int width) {

        ViewGroup.LayoutParams layoutParams = mImageViewBeam.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        Logger.i("height width", height + " " + width);
        mImageViewBeam.setLayoutParams(layoutParams);
    }

    /**
     * Start cropping
     *
     * @param source
     */
    private void beginCrop(Uri source) {

        // The cropped picture is written to a new file from Utility. If that file cannot be
        // created, the image is dropped and a generic error is shown.
        Uri outputUri = null;
        Utility utility = new Utility(mActivity);
        File file;
        try {

            file = utility.createImageFile();

            // get the output file Uri
            outputUri = Uri.fromFile(file);

        } catch (IOException e) {
            e.printStackTrace();
            mImagePath = null;
            showMessage(getString(R.string.unknown_error), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            return;
        }

        Point size = Utility.getDisplayPoint(mActivity);
        int width = size.x;
        // The crop aspect is 4:3 of the screen width; for example, 1080 wide gives 810 high.
        int height = width * 3 / 4;

        new Crop(source).output(outputUri).withAspect(width, height).start(mActivity);

    }

    /**
     * Opens on the calendar's current date and limits the choice to between now and getMaxDate.
     * Picking a day does not set the time; it asks for free slots on that day.
     */
    private void selectDateOfEvent() {

        isDatePickerDisplayed = true;
        int year = mCalendarStartDateAndTime.get(Calendar.YEAR);
        int month = mCalendarStartDateAndTime.get(Calendar.MONTH);
        int day = mCalendarStartDateAndTime.get(Calendar.DAY_OF_MONTH);

        Logger.i("year", "" + year);
        Logger.i("month", "" + month);
        Logger.i("day", "" + day);

        DatePickerDialog dialog;
        // Above API 22 the picker is built with an explicit light AppCompat theme; older versions
        // use the default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialog = new DatePickerDialog(mActivity, R.style.Theme_AppCompat_Light,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // Only the date fields change; hour and minute stay until a slot is
                            // chosen in showTimeSlotDialog.
                            mCalendarStartDateAndTime.set(Calendar.YEAR, year);
                            mCalendarStartDateAndTime.set(Calendar.MONTH, monthOfYear);
                            mCalendarStartDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            if (isDatePickerDisplayed) {
                                isDatePickerDisplayed = false;
                            }
                            String date = getDateTimeInFormat(mCalendarStartDateAndTime,
                                    REQUEST_DATE_FORMAT);
                            // The duration sent is the text of the highlighted option, or the
                            // current duration value while no options have loaded.
                            fetchAvailableSlot(date, mCustomTextViews.isEmpty() ? mSelectedDuratinValue
                                    : mCustomTextViews.get(mSelectedDurationIndex).getText().toString());

                        }
                    }, year, month, day);
        } else {
            dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mCalendarStartDateAndTime.set(Calendar.YEAR, year);
                    mCalendarStartDateAndTime.set(Calendar.MONTH, monthOfYear);
                    mCalendarStartDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    if (isDatePickerDisplayed) {
                        isDatePickerDisplayed = false;
                    }
                    String date = getDateTimeInFormat(mCalendarStartDateAndTime,
                            REQUEST_DATE_FORMAT);
                    fetchAvailableSlot(date, mCustomTextViews.isEmpty() ? mSelectedDuratinValue
                            : mCustomTextViews.get(mSelectedDurationIndex).getText().toString());

                }
            }, year, month, day);
        }

        // Past days cannot be picked, and neither can days beyond the advance-booking limit.
        dialog.getDatePicker().setMinDate(getCurrentDateTime().getTimeInMillis());
        dialog.getDatePicker().setMaxDate(getMaxDate());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling puts the calendar back to the start shown in the field; a parse
                // failure is only printed.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        DATE_TIME_DISPLAY_FORMAT);
                try {
                    mCalendarStartDateAndTime.setTime(simpleDateFormat.parse(mEditTextStartDate.getText()
                            .toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Formats in the device's default time zone; used for display, slot dates and the localTime
     * field.
     */
    private String getDateTimeInFormat(Calendar calendar, String mFormat) {
        SimpleDateFormat sdfDate = new SimpleDateFormat(mFormat);
        Date endDate = calendar.getTime();
        String dateTime = sdfDate.format(endDate);
        Logger.i("dateTime", dateTime);
        return dateTime;
    }


    /**
     * Formats in the zone named by the gmt_time_zone_name string resource; used only for the
     * startTime sent by createEvent.
     */
    private String getDateTimeInGMTFormat(Calendar calendar, String mFormat) {
        SimpleDateFormat sdfDate = new SimpleDateFormat(mFormat);
        sdfDate.setTimeZone(TimeZone.getTimeZone(mActivity
                .getString(R.string.gmt_time_zone_name)));

        Date endDate = calendar.getTime();
        String dateTime = sdfDate.format(endDate);
        Logger.i("dateTime for GMT", dateTime);
        return dateTime;
    }

    /**
     * Adds the max_advanced_days_limit resource, converted from days to milliseconds, to the
     * current time. For example, a limit of 30 adds 2,592,000,000 ms.
     */
    public long getMaxDate() {
        Calendar calendarMax = Calendar.getInstance();
        long maxTimeInMillis = TimeUnit.MILLISECONDS.convert(getResources()
                .getInteger(R.integer.max_advanced_days_limit), TimeUnit.DAYS);
        Logger.i("maxTimeInMillis", "" + maxTimeInMillis);

        long millisEndTime = calendarMax.getTimeInMillis() + maxTimeInMillis;
        Logger.i("millisEndTime", "" + millisEndTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisEndTime);
        Logger.i("max date time", getDateTimeInFormat(calendar, DATE_TIME_DISPLAY_FORMAT));
        return calendar.getTimeInMillis();
    }

    private Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    FilteredArrayAdapter<Genre> adapter;

    /**
     * Feeds the tag field's suggestions from the genre array. keepObject matches
     * case-insensitively on a substring, so typing "us" keeps "#Music".
     */
    private void setTagCompletionData(Genre[] array) {


        // Set the adapter for the AutoCompleteTextView
        adapter = new FilteredArrayAdapter<Genre>(mActivity, R.layout.genre_flow_layout_item,
                array) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext()
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.genre_flow_layout_item, parent, false);
                }

                Genre p = getItem(position);
                ((TextView) convertView.findViewById(R.id.person_textView)).setText(p.getName());

                return convertView;
            }

            @Override
            protected boolean keepObject(Genre person, String mask) {
                mask = mask.toLowerCase();
                Logger.i("mask", "" + mask);
                return person.getName().toLowerCase().contains(mask);

            }
        };

        // Tapping a token does nothing special; tokens are removed through the field's own
        // editing.
        mTagCompletionViewOld.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        mTagCompletionViewOld.setAdapter(adapter);
    }

    /**
     * Rebuilds the genre chips only when no genre is picked or no sub tags are loaded, hiding the
     * sub-tag chips.
     */
    private void displayGenreFlowLayout() {
        if (mPickedGenreList == null || mPickedGenreList.size() == 0 || mSubTagHashMap.size() == 0) {
            mFlowLayoutGenre.removeAllViews();
            mFlowLayoutSubTag.setVisibility(View.GONE);
            mFlowLayoutGenre.setVisibility(View.VISIBLE);
            setGenreInView();
        }
    }

    /**
     * Creates Custom Text View For Genre
     */
    private void setGenreInView() {
        // Builds one chip per known genre. A genre already in mPickedGenreList is drawn with the
        // selected style, and tapping a chip adds that genre as a token. The same array then feeds
        // the suggestions.
        if (mGenreList != null && mGenreList.size() > 0) {
            Genre[] array = new Genre[mGenreList.size()];
            for (int i = 0; i < mGenreList.size(); i++) {
                final CustomTextView customTextViewGenre = new CustomTextView(mActivity);
                array[i] = mGenreList.get(i);
                Resources r = getResources();
                int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        getResources().getDimension(R.dimen.beamnowlatergenreflowtextviewheight),
                        r.getDisplayMetrics());
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightInPx);
                int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        getResources().getDimension(R.dimen.beamnowlatergenreflowtextviewmargin),
                        r.getDisplayMetrics());
                layoutParams.setMargins(marginInPx, marginInPx, 0, 0);
                customTextViewGenre.setGravity(Gravity.CENTER);
                customTextViewGenre.setLayoutParams(layoutParams);
                customTextViewGenre.setPadding(marginInPx, 0, marginInPx, 0);
                customTextViewGenre.setBackgroundResource(R.drawable.unselectedbutton);
                customTextViewGenre.setText(mGenreList.get(i).getName());
                customTextViewGenre.setTextColor(getResources().getColor(R.color.white));
                Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Calibre-Regular.otf");
                customTextViewGenre.setTypeface(tf);
                customTextViewGenre.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
                // The tag holds the index into mGenreList, so the click can look up the genre
                // after the loop has finished.
                customTextViewGenre.setTag(i);
                /*
                 * Functionality to set selected genre background
                 */
                if (mPickedGenreList != null) {
                    Genre addedGenre = mGenreList.get(i);
                    if (mPickedGenreList.contains(addedGenre)) {
                        customTextViewGenre.setBackgroundResource(2130837625);
                        customTextViewGenre.setTextColor(getResources().getColor(R.color.black));
                    }
                }

                mFlowLayoutGenre.addView(customTextViewGenre);

                customTextViewGenre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGenreButtonBackground(v);
                        int position = (int) v.getTag();

                        Genre currentPickedGenre = mGenreList.get(position);
                        // Makes the field focusable again, since edit mode turned that off, before
                        // adding the token.
                        mTagCompletionViewOld.setFocusable(true);
                        mTagCompletionViewOld.addObject(currentPickedGenre);
                    }
                });


            }
            setTagCompletionData(array);
        }
    }


    private void setGenreButtonBackground(View v) {
        TextView customBUttonPressed = (TextView) v;
        customBUttonPressed.setBackgroundResource(R.drawable.selectedbutton);
        customBUttonPressed.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Only logs the current tokens after each add or remove.
     */
    private void updateTokenConfirmation() {
        StringBuilder sb = new StringBuilder("Current tokens:\n");
        for (Object token : mTagCompletionViewOld.getObjects()) sb.append(token.toString()).append("\n");
        Logger.e("sb", sb.toString());
    }

    /**
     * Loads the sub tags of a genre from the database and shows them
     *
     * @param genreId
     */
    private void fetchSubTagListFromDatabase(final int genreId) {
        // Queries subTagTable in the background for rows whose genreId equals the id, prefixes
        // each name with '#', and stores the list in mSubTagHashMap under that id. Sub-tag chips
        // appear only when at least one row exists.
        final List<GenreSubTag> subTagList = new ArrayList<GenreSubTag>();
        FetchTableSelectionDataAsyncTask.OnCompleteListener onCompleteListener = new FetchTableSelectionDataAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Cursor cursor) {
                if (cursor != null && cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            GenreSubTag genreSubTag = new GenreSubTag();
                            genreSubTag.setName("#" + cursor.getString(cursor.getColumnIndex("name")));
                            subTagList.add(genreSubTag);
                            mSubTagHashMap.put(genreId, subTagList);
                        } while (cursor.moveToNext());
                    }
                    checkIfSubTagExists(subTagList);
                }
                // The cursor is closed whether or not it had rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
        };

        FetchTableSelectionDataAsyncTask fetchTableSelectionDataAsyncTask = new
                FetchTableSelectionDataAsyncTask(mActivity, mFameDatabase,
                "subTagTable",
                new String[]{"name"},
                "genreId",
                new String[]{String.valueOf(genreId)},
                false,
                onCompleteListener);
        fetchTableSelectionDataAsyncTask.execute();
    }

    /**
     * Switches from genre chips to sub-tag chips only when the list has entries.
     */
    private void checkIfSubTagExists(List<GenreSubTag> subTagList) {
        if (subTagList != null && subTagList.size() > 0) {
            mFlowLayoutGenre.setVisibility(View.GONE);
            mFlowLayoutSubTag.setVisibility(View.VISIBLE);
            setSubTagInView(subTagList, null);
        }
    }

    /**
     * This is used to set selected subTag view
     *
     * @param subTagList
     * @param removingSubTagName
     */
    private void setSubTagInView(final List<GenreSubTag> subTagList, String removingSubTagName) {
        // Adds one chip per sub tag to the sub-tag layout without clearing it; callers that redraw
        // clear it first. Chips already in the token map show selected. A chip named
        // removingSubTagName shows unselected with a faded colour.
        for (int i = 0; i < subTagList.size(); i++) {
            final CustomTextView customTextViewSubTag = new CustomTextView(mActivity);
            Resources r = getResources();
            int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    getResources().getDimension(R.dimen.beamnowlatergenreflowtextviewheight),
                    r.getDisplayMetrics());

            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightInPx);
            int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    getResources().getDimension(R.dimen.beamnowlatergenreflowtextviewmargin),
                    r.getDisplayMetrics());
            layoutParams.setMargins(0, marginInPx, marginInPx, 0);
            customTextViewSubTag.setLayoutParams(layoutParams);
            customTextViewSubTag.setGravity(Gravity.CENTER);
            customTextViewSubTag.setBackgroundResource(R.drawable.unselectedbutton);
            customTextViewSubTag.setText(subTagList.get(i).getName());
            customTextViewSubTag.setPadding(marginInPx, 0, marginInPx, 0);
            customTextViewSubTag.setTextColor(getResources().getColor(R.color.white));
            Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Calibre-Regular.otf");
            customTextViewSubTag.setTypeface(tf);
            customTextViewSubTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
            customTextViewSubTag.setTag(i);
            if (mGenreSubTagHashMap != null && mGenreSubTagHashMap.containsKey(subTagList.get(i).getName())) {
                customTextViewSubTag.setBackgroundResource(R.drawable.selectedbutton);
                customTextViewSubTag.setTextColor(getResources().getColor(R.color.black));
            }
            if (removingSubTagName != null && removingSubTagName.equals(subTagList.get(i).getName())) {
                customTextViewSubTag.setBackgroundResource(R.drawable.unselectedbutton);
                customTextViewSubTag.setTextColor(getResources().getColor(R.color.facebook_sharing_false_color));
            }
            mFlowLayoutSubTag.addView(customTextViewSubTag);
            customTextViewSubTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    // A sub tag that is already a token is ignored, so a second tap does not try
                    // to add it again.
                    if (mGenreSubTagHashMap != null && !mGenreSubTagHashMap.containsKey(subTagList.get(position).getName())) {
                        setSubTagButtonBackground(v);
                        mTagCompletionViewOld.setFocusable(true);
                        mTagCompletionViewOld.addObject(subTagList.get(position));
                    }
                }
            });
        }
    }

    private void setSubTagButtonBackground(View v) {
        TextView customBUttonPressed = (TextView) v;
        customBUttonPressed.setBackgroundResource(R.drawable.selectedbutton);
        customBUttonPressed.setTextColor(getResources().getColor(R.color.black));
    }

    private void displaySubTagFlowLayoutAdd(int id) {
        fetchSubTagListFromDatabase(id);
    }

    /**
     * Called when a token is removed.
     *
     * @param token
     */
    @Override
    public void onTokenRemoved(Object token) {
        // For a genre it drops the map entry and the picked genre, picks a new first-genre image,
        // and redraws sub tags from the remaining genres. For a sub tag it drops the entry and
        // redraws the chips.
        Logger.e("Removed", token.toString());

        if (token instanceof Genre) {
            Genre genre = (Genre) token;
            mGenreSubTagHashMap.remove(String.valueOf(genre.getId()));
            mPickedGenreList.remove(genre);
            // If the beam image was only the old first genre's image, it is cleared so createBeam
            // falls back to the new first genre's image.
            if (TextUtils.equals(mFirstSelectedGenreImageName, mCloudinaryImagePath)) {
                mCloudinaryImagePath = null;
            }
            if (mPickedGenreList.size() > 0) {
                // The next picked genre in order becomes the first, or the name is emptied when
                // none remain.
                mFirstSelectedGenreImageName = mPickedGenreList.get(0).getImageName();
            } else {
                mFirstSelectedGenreImageName = "";
            }
            showImage();
            displaySubTagFlowLayoutRemove(((Genre) token).getId());
            // Genre chips return once no genre is left or no sub tags remain.
            displayGenreFlowLayout();
        } else if (token instanceof GenreSubTag) {
            mGenreSubTagHashMap.remove(String.valueOf(((GenreSubTag) token).getName()));
            changeSubTagBackground(((GenreSubTag) token).getName());
        }
        Logger.i("subTags", mGenreSubTagHashMap.toString() + "@");
        updateTokenConfirmation();
    }

    @Override
    public void onTokenAdded(Object token) {
        Logger.e("Added", token.toString());
        if (token instanceof Genre) {
            Genre genre = (Genre) token;
            mGenreSubTagHashMap.put(String.valueOf(genre.getId()), genre.getName());
            mPickedGenreList.add(genre);
            displaySubTagFlowLayoutAdd(((Genre) token).getId());
            if (TextUtils.isEmpty(mFirstSelectedGenreImageName)) {
                mFirstSelectedGenreImageName = genre.getImageName();
                showImage();
            }
        } else if (token instanceof GenreSubTag) {
            mGenreSubTagHashMap.put(((GenreSubTag) token).getName(), ((GenreSubTag) token).getName());
        }
        Logger.i("subTags", mGenreSubTagHashMap.toString() + "@");
        updateTokenConfirmation();

    }

    /**
     * Drops the removed genre's sub tags and redraws the union of the rest. HashMap order is
     * unspecified, so the chip order can differ between redraws.
     */
    protected void displaySubTagFlowLayoutRemove(int id) {
        List<GenreSubTag> genreSubTagList = new ArrayList<GenreSubTag>();
        mSubTagHashMap.remove(id);
        for (Map.Entry<Integer, List<GenreSubTag>> entry : mSubTagHashMap.entrySet()) {
            int key = entry.getKey();
            genreSubTagList.addAll(entry.getValue());
        }
        mFlowLayoutSubTag.removeAllViews();
        setSubTagInView(genreSubTagList, null);
    }

    /**
     * Redraws every loaded sub tag so the removed one loses its selected style.
     */
    protected void changeSubTagBackground(String removingSubTagName) {
        List<GenreSubTag> genreSubTagList = new ArrayList<GenreSubTag>();
        for (Map.Entry<Integer, List<GenreSubTag>> entry : mSubTagHashMap.entrySet()) {
            int key = entry.getKey();
            genreSubTagList.addAll(entry.getValue());
        }
        mFlowLayoutSubTag.removeAllViews();
        setSubTagInView(genreSubTagList, removingSubTagName);
    }

    /**
     * An empty genre table means a fresh download; otherwise the stored timestamps decide between
     * the table and the server.
     */
    private void checkForDataInDatabase() {
        int genreCount = mFameDatabase.count("genreTable");

        if (genreCount != 0) {
            checkForApiUpdate();
        } else {
            loadGenre();
        }
    }

    /**
     * Downloads genres with their sub tags without a dialog. It saves the timestamp and rows,
     * prefixes names with '#', builds the chips and then prefills from the last beam for a new
     * beam. If no genres result, a no-data notice is shown.
     */
    private void loadGenre() {
        hideErrorHolder();
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchGenreList.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchGenreList);
        request.setDialogMessage(getResources().getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);
        GenreSubTagParser genreSubTagParser = new GenreSubTagParser(mActivity);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, genreSubTagParser);
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof GenreData) {
                    mGenreData = (GenreData) model;
                    // The rows are built before the names get their '#' prefix, so the tables hold
                    // plain names and fetchGenreListFromDatabase adds the prefix when reading.
                    saveUpdatedTimeStamp(mGenreData);
                    saveDataInDatabase(mGenreData);
                    // An existing non-empty list is kept, so a repeated response does not prefix
                    // names twice.
                    if (mGenreList == null || mGenreList.size() == 0) {
                        mGenreList = mGenreData.getGenreList();
                        for (int i = 0; i < mGenreList.size(); i++) {
                            String genreName = mGenreList.get(i).getName();
                            genreName = "#" + genreName;
                            mGenreList.get(i).setName(genreName);
                        }
                    }
                    setGenreInView();

                    if (!mEditBeam) {
                        fetchLastEventDetails();
                    }
                }
                if (mGenreList == null || mGenreList.size() == 0) {
                    utility.hasNoDataUiUpdate(mFlowLayoutGenre, getString(R.string.no_data_available));
                }
            }
        });
        if (!hasConnectivity) {
            showMessage(getString(R.string.no_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * Matching timestamps read genres from the tables. A mismatch empties both tables and
     * downloads again, so old and new rows do not mix.
     */
    private void checkForApiUpdate() {
        String updatedTimeStamp = SharedPreference.getString(mActivity, "lastUpdatedGenreTimeStamp");
        String currentTimeStamp = SharedPreference.getString(mActivity, "currentGenreTimeStamp");
        if (updatedTimeStamp.equals(currentTimeStamp)) {

            Logger.e("fetchGenreListFromDatabase", "fetchGenreListFromDatabase");
            fetchGenreListFromDatabase();

        } else {
            mFameDatabase.delete("genreTable", null, null);
            mFameDatabase.delete("subTagTable", null, null);
            loadGenre();
        }
    }

    /**
     * Reads every genreTable row in the background into mGenreList, adds the '#' prefix, builds
     * the chips and prefills for a new beam. An empty result leaves the list untouched.
     */
    private void fetchGenreListFromDatabase() {
        new ArrayList<>();
        FetchTableDataAsyncTask.OnCompleteListener onCompleteListener = new FetchTableDataAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Cursor cursor) {
                if (cursor != null && cursor.getCount() != 0) {
                    if (mGenreList != null) {
                        mGenreList.clear();
                    } else {
                        mGenreList = new ArrayList<Genre>();
                    }

                    if (cursor.moveToFirst()) {
                        do {
                            Genre genre = new Genre();
                            genre.setId(cursor.getInt(cursor.getColumnIndex("genreId")));
                            genre.setImageName(cursor.getString(cursor.getColumnIndex("imageName")));
                            genre.setName(cursor.getString(cursor.getColumnIndex("name")));
                            mGenreList.add(genre);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    for (int i = 0; i < mGenreList.size(); i++) {
                        String genreName = mGenreList.get(i).getName();
                        genreName = "#" + genreName;
                        mGenreList.get(i).setName(genreName);
                    }
                    setGenreInView();
                    if (!mEditBeam) {
                        fetchLastEventDetails();
                    }
                }
            }
        };
        FetchTableDataAsyncTask mFetchTableDataAsyncTask = new FetchTableDataAsyncTask(mActivity, mFameDatabase, "genreTable", true, onCompleteListener);
        mFetchTableDataAsyncTask.execute();

    }

    /**
     * Save updated Time Stamp
     *
     * @param mGenreData
     */
    private void saveUpdatedTimeStamp(GenreData mGenreData) {
        // Stored as the value that checkForApiUpdate compares with currentGenreTimeStamp.
        SharedPreference.setString(mActivity, "lastUpdatedGenreTimeStamp", mGenreData.getLastUpdatedGenreTimeStamp());
    }

    /**
     * Save Genre And SubTag in different tables
     *
     * @param mGenreData
     */
    private void saveDataInDatabase(GenreData mGenreData) {
        // Flattens the response into one genre row per genre and one sub-tag row per sub tag, each
        // carrying its genreId. The two inserts run in parallel on the thread pool, and their
        // completion only logs.
        List<ContentValues> mContentValueList = new ArrayList<>();
        List<ContentValues> mContentValueSubTagList = new ArrayList<>();
        for (int genreCount = 0; genreCount < mGenreData.getGenreList().size(); genreCount++) {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("genreId", mGenreData.getGenreList().get(genreCount).getId());
            mContentValues.put("imageName", mGenreData.getGenreList().get(genreCount).getImageName());
            mContentValues.put("name", mGenreData.getGenreList().get(genreCount).getName());
            List<GenreSubTag> mGenreSubTagList = mGenreData.getGenreList().get(genreCount).getSubTagList();
            for (int subTagCount = 0; subTagCount < mGenreSubTagList.size(); subTagCount++) {
                ContentValues mContentValueSubTag = new ContentValues();
                mContentValueSubTag.put("genreId", mGenreData.getGenreList().get(genreCount).getId());
                mContentValueSubTag.put("name", mGenreSubTagList.get(subTagCount).getName());
                mContentValueSubTagList.add(mContentValueSubTag);

            }
            mContentValueList.add(mContentValues);
        }


        InsertDataInTableAsyncTask.OnCompleteListener onCompleteListenerGenre = new InsertDataInTableAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Boolean updated) {
                Logger.e("inserted", updated + " genre list");
            }
        };
        if (mContentValueList.size() != 0) {
            InsertDataInTableAsyncTask insertDataInTableAsyncTask = new InsertDataInTableAsyncTask(mActivity, mFameDatabase, mContentValueList, "genreTable", onCompleteListenerGenre, false);
            insertDataInTableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        InsertDataInTableAsyncTask.OnCompleteListener onCompleteListenerSubTag = new InsertDataInTableAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Boolean updated) {
                Logger.e("inserted", updated + " sub tag list");
            }
        };
        // The sub-tag insert is also guarded by the genre row count, so it runs whenever at least
        // one genre exists.
        if (mContentValueList.size() != 0) {
            InsertDataInTableAsyncTask insertDataInTableAsyncTask = new InsertDataInTableAsyncTask(mActivity, mFameDatabase, mContentValueSubTagList, "subTagTable", onCompleteListenerSubTag, false);
            insertDataInTableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    /**
     * Request For Fetch Available Slots
     *
     * @param date
     * @param duration
     */
    private void fetchAvailableSlot(String date, String duration) {
        // Asks for free slots on the given day for the given duration. Status 1 with a non-empty
        // list opens the slot dialog, an empty list shows nothing, and statuses 0 and 4 show the
        // server's message.
        hideErrorHolder();
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken",
                SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchAvailableSlots.name());
        paramMap.put("slotDate", date);
        // The device's GMT offset is sent so the server can interpret the day in the user's zone.
        paramMap.put("timeDiffGMT", CalenderUtility.getGMTTimeZoneOffset());
        paramMap.put("duration", duration);

        Request request = new Request(ApiDetails.ACTION_NAME.fetchAvailableSlots);
        request.setParamMap(paramMap);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setDialogMessage(getString(R.string.loading));
        request.setRequestType(Request.HttpRequestType.POST);
        TimeSlotParser timeSlotParser = new TimeSlotParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, timeSlotParser);
        boolean hasConnectivity = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof AvailableSlots) {
                    mAvailableSlots = (AvailableSlots) model;
                    int status = model.getStatus();
                    switch (status) {

                        case 0:
                            showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            break;

                        case 1:
                            if (mAvailableSlots.getSlotList() != null
                                    && mAvailableSlots.getSlotList().size() > 0) {
                                Logger.i("size", "" + mAvailableSlots.getSlotList().size());
                                int length = mAvailableSlots.getSlotList().size();
                                Logger.i("slot time", mAvailableSlots.getSlotList().get(length - 1).getStartTime());
                                showTimeSlotDialog();
                            }
                            break;

                        case 4:
                            showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        if (!hasConnectivity) {
            showMessage(getString(R.string.no_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * Inline variant; the overload without a popup type shows a centred toast instead.
     */
    private void showMessage(String message, AppConstants.POPUP_TYPE typeOfPopUp) {
        mTypeOfError = typeOfPopUp;
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    /**
     * Lists the slots from the latest response. Choosing one writes the date and time into the
     * start field and sets the calendar's hour and minute.
     */
    private void showTimeSlotDialog() {

        SlotNumberPickerDialog.ButtonClickListener buttonClickListener = new SlotNumberPickerDialog.ButtonClickListener() {
            @Override
            public void positiveClicked(String time) {
                super.positiveClicked(time);
                // setting date in Edit Text

                mEditTextStartDate.setText(getDateTimeInFormat(mCalendarStartDateAndTime, DATE_DISPLAY_FORMAT)
                        + " " + time);
                Logger.i("time", time);
                // Runs after the field text is set, so the displayed text and the calendar show
                // the same slot.
                updateStartDateTime(time);
            }

            @Override
            public void negativeClicked() {
                super.negativeClicked();
                // The calendar goes back to the start shown in the field.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_DISPLAY_FORMAT);
                try {
                    mCalendarStartDateAndTime.setTime(simpleDateFormat.parse(mEditTextStartDate.getText()
                            .toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        SlotNumberPickerDialog numberPickerDialog = SlotNumberPickerDialog.newInstance(mActivity,
                getString(R.string.schedule_available_time),
                getString(R.string.we_open_up_beam_selected_time), mAvailableSlots,
                buttonClickListener);
        numberPickerDialog.show(mActivity.getSupportFragmentManager(), "dialog");

    }

    /**
     * Splits "HH:mm" on the colon; for example, "18:45" sets HOUR_OF_DAY to 18 and MINUTE to 45.
     */
    private void updateStartDateTime(String time) {
        String[] timeArray = time.split(":");
        mCalendarStartDateAndTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArray[0]));
        mCalendarStartDateAndTime.set(Calendar.MINUTE, Integer.parseInt(timeArray[1]));
    }

    /**
     * To iterate HashMap for genre and sub tag
     */
    private void iterateHashMap() {
        // Rebuilds both lists from the token map. For example, entries "#jazz" to "#jazz" and "12"
        // to "#Music" give sub tag "#jazz" and genre 12. Keys come out in string order, so genre
        // "12" precedes genre "3".
        mSubTagsList.clear();
        mSelectedGenreList.clear();
        mFirstSelectedGenreImageName = "";
        for (Map.Entry<String, String> entryset : mGenreSubTagHashMap.entrySet()) {
            String key = entryset.getKey();
            String value = entryset.getValue();
            // Sub tags are the entries whose key equals their value; every other key is a genre
            // id.
            if (key.equals(value)) {
                mSubTagsList.add(value.toString());
            } else {
                Genre genre = new Genre();

                // Genre keys are numeric id strings written by onTokenAdded or
                // addSelectedGeneresForEditableBeams.
                genre.setId(Integer.parseInt(key));
                genre.setName(value.toString());
                mSelectedGenreList.add(genre);
            }
        }
        // For a new beam the first genre's image is looked up again in mGenreList; in edit mode
        // the name stays empty here.
        if (!(mEditBeam) && mSelectedGenreList != null && mSelectedGenreList.size() != 0) {
            for (int i = 0; i < mGenreList.size(); i++) {
                if (mGenreList.get(i).getId() == mSelectedGenreList.get(0).getId()) {
                    mFirstSelectedGenreImageName = mGenreList.get(i).getImageName();
                }
            }
        }
    }

    /**
     * Reports a change when the start text, name, duration or image name differs from its edit
     * baseline. For example, renaming only returns true.
     */
    private boolean checkEditBeamForChanges(){
        if(mEditBeam ){
            if( !(mEditBeamStartDateTime.equals(mEditTextStartDate.getText().toString()))
            || !(mEditBeamName.equals(mBeamName)) ||  !(mEditBeamSelectedDurationValue.equals(mSelectedDuratinValue))
            || !(mCloudinaryImagePath.equals(mEditBeamImageUrl))) {

                return true;
            }else{

                return false;

            }

        }
        return false;
    }
    /**
     * Builds the create or edit request from the form. On success it stores the region, shares the
     * beam, tags analytics and moves to the completion screen; statuses 0 and 4 show the server's
     * message.
     */
    private void createEvent() {
        hideErrorHolder();
        Map paramMap = new HashMap();
        paramMap.put("name", mBeamName);

        // imageName is sent only when one exists.
        if (mCloudinaryImagePath != null && !mCloudinaryImagePath.isEmpty()) {
            paramMap.put("imageName", mCloudinaryImagePath);
        }

        if (mEditBeam) {
            paramMap.put("beamId", mEventId);
            paramMap.put("actionName", ApiDetails.ACTION_NAME.editBeam.name());
        } else {
            paramMap.put("actionName", ApiDetails.ACTION_NAME.createEvent.name());
        }


        // An edit that keeps both the duration and the displayed start sends an empty startTime;
        // any other case sends the calendar in GMT.
        if(mEditBeam && (mEditBeamSelectedDurationValue.equals(mSelectedDuratinValue)) && (mEditBeamStartDateTime.equals(mEditTextStartDate.getText().toString()))){
            paramMap.put("startTime", "");
        }else{
            paramMap.put("startTime", getDateTimeInGMTFormat(mCalendarStartDateAndTime, EVENT_SERVER_REQUEST_FORMAT));
        }
        // The same moment is also sent in device time, along with the GMT offset.
        paramMap.put("localTime", getDateTimeInFormat(mCalendarStartDateAndTime, EVENT_SERVER_REQUEST_FORMAT));
        paramMap.put("timeDiffGMT", CalenderUtility.getGMTTimeZoneOffset());
        paramMap.put("duration", mSelectedDuratinValue);
        paramMap.put("genreIds", getSelectedGenreIds());
        paramMap.put("isPortrait",Boolean.toString(isPortrait));
        paramMap.put("tags", getSubTags());
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        // Add region Map
        addRegionalizationDataToMap(paramMap);
        // Each chosen network adds an entry with its account type and stored access token; with
        // neither chosen the list is left out.
        if (mIsFacebookSelected || mIsTwitterSelected) {
            ArrayList<Map> list = new ArrayList<>();
            if (mIsFacebookSelected) {

                HashMap<String, String> map = new HashMap();
                map.put("socialAccount", ApiDetails.SOCIAL_ACCOUNT_TYPE.FACEBOOK.name());
                map.put("token", FacebookHelper.getAccessToken());
                list.add(map);

            }if (mIsTwitterSelected) {

                HashMap<String, String> map = new HashMap();
                map.put("socialAccount", ApiDetails.SOCIAL_ACCOUNT_TYPE.TWITTER.name());
                map.put("token", SharedPreference.getString(mActivity, "twitterAccessToken"));
                list.add(map);
            }
            paramMap.put("socialAccountList", list);
        }

         Request request;
        if (mEditBeam) {
             request = new Request(ApiDetails.ACTION_NAME.editBeam);
        }else {
             request = new Request(ApiDetails.ACTION_NAME.createEvent);
        }
        request.setParamMap(paramMap);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setDialogMessage(getString(R.string.loading));
        request.setIsDialogCancelable(false);
        request.setRequestType(Request.HttpRequestType.POST);
        CreateEventParser createEventParser = new CreateEventParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, createEventParser);
        loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof CreateEvent) {
                    switch (model.getStatus()) {
                        case 0:
                            showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            break;

                        case 1:
                            // Formatted before leaving the screen and passed on as the schedule
                            // shown to the user.
                            String dateTime = getDateTimeInFormat(mCalendarStartDateAndTime, BEAM_DISPLAY_FORMAT);
                            mCreateEvent = (CreateEvent) model;
                            // Saved so the next beam screen starts with this beam's region and
                            // address.
                            putRegionalDatainSharedPreference(mActivity, mCreateEvent);

                            // Share the content on facebook and twitter button
                            shareBeam();

                            HashMap<String, String> attributes = new HashMap<>();
                            String famename = SharedPreference.getString(mActivity, "fameName");
                            if (famename.isEmpty()) {
                                famename = getString(R.string.new_user_without_name);
                            }
                            attributes.put(getString(R.string.a_fame_name), famename);

                            String formattedAddress = SharedPreference.getString(getActivity(), "user_formatted_address");
                            if (!TextUtils.isEmpty(formattedAddress)) {
                                attributes.put(getString(R.string.a_location), formattedAddress);
                            }

                            // Analytics and the completion screen use the first genre from
                            // iterateHashMap.
                            attributes.put(getString(R.string.a_genre), mSelectedGenreList.get(0).getName());
                            attributes.put(getString(R.string.a_duration), mSelectedDuratinValue);
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.a_beam_scheduled), attributes);
                            // Navigating to BeamScheduleCompletionActivity
                            Intent intent = new Intent(mActivity, BeamScheduleCompletionActivity.class);
                            intent.putExtra("beamScheduleDate", dateTime);
                            intent.putExtra("eventId", mCreateEvent.getEventId());
                            intent.putExtra("beamName", mBeamName);
                            intent.putExtra("genreName", mSelectedGenreList.get(0).getName());
                            startActivity(intent);
                            mActivity.finish();
                            break;

                        case 4:
                            showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    private void hideErrorHolder() {
        // Hides the bar only when it is showing.
        if (mTextViewErrorHolder.getVisibility() == View.VISIBLE) {
            mTextViewErrorHolder.setVisibility(View.GONE);
        }
    }

    private String mShareImageUrl;
    private String mEventName;

    /**
     * Copies the sharing text, title, image and event id from the response. A deep link is built
     * only when a network was chosen.
     */
    public void shareBeam() {
        mEventId = mCreateEvent.getEventId();
        mShareText = mCreateEvent.getSharingText();
        mShareTitle = mCreateEvent.getSharingTitle();
        mShareImageUrl = mCreateEvent.getSharingImageUrl();
        mEventName = mCreateEvent.getName();
        mFameStarId = SharedPreference.getString(mActivity, "userId");
        if (mIsFacebookSelected || mIsTwitterSelected) {
            deeplinkingUrl();
        }
    }

    /**
     * Initialize the facebook sdk and then callback manager will handle the login responses.
     */

    private synchronized void initFacebook() {

        // The flag turns true only when the SDK reports that it is initialized; the callback
        // manager is created right away.
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                misFacebookSdkInitialized = true;
            }
        });
        mFacebookcallbackManager = CallbackManager.Factory.create();

    }

    /**
     * Starts a publish login only when the SDK is ready and the user is not logged in. Cancel or
     * error turns the toggle off and logs out; success keeps it on.
     */
    private void loginOnFacebook() {
        if (misFacebookSdkInitialized) {
            if (!FacebookHelper.isLoggedin()) {
                FacebookCallback<LoginResult> loginResultFacebookCallback = new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.i(TAG, "loginResult: success");
                    }

                    @Override
                    public void onCancel() {
                        if (mIsFacebookSelected) {
                            setFacebookSelection(false);
                        }
                        FacebookHelper.getInstance(mActivity).logout();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (mIsFacebookSelected) {
                            setFacebookSelection(false);
                        }
                        showMessage(exception.getMessage());
                        FacebookHelper.getInstance(mActivity).logout();
                    }
                };

                FacebookHelper.getInstance(mActivity).loginForPublish(mFacebookcallbackManager, loginResultFacebookCallback);

            }
        }
    }

    /**
     * This function will take care of sharing content on facebook
     */
    public boolean shareContentByFacebook() {
        // Shares only when the SDK is ready and the user is logged in. Exceptions are logged, and
        // the method returns true in every case.
        try {
            if (misFacebookSdkInitialized) {
                if (FacebookHelper.isLoggedin()) {
                    FacebookHelper.getInstance(mActivity).shareEventInBackground(mShareText, mShareImageUrl, mDeepLinkUrl);
                }
            } else {
                showMessage(mActivity.getString(R.string.unable_to_initialize_facebook));
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage());
        }
        return true;
    }

    public void deeplinkingUrl() {

        // Link data carries the screen type, beam id and user id for routing, plus Open Graph and
        // Twitter card fields built from the sharing text, title and image.
        JSONObject obj = new JSONObject();
        try {

            obj.put("sType", AppConstants.SCREEN_TYPE.BEAM_UPCOMING.getScreenType());
            obj.put("beamId", mEventId);
            obj.put("famestarId", mFameStarId);

            obj.put("$og_image_url", mShareImageUrl);
            obj.put("$og_description", mShareText);
            obj.put("$og_title", mShareTitle);
            obj.put("$twitter_card", "summary_large_image");
            obj.put("$twitter_title", mShareTitle);
            obj.put("$twitter_description", mShareText);
            obj.put("$twitter_site", "@ExampleBeamApp");
            obj.put("$twitter_app_country", "Singapore");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Branch branch = Branch.getInstance(mActivity.getApplicationContext());

        // The short link is created asynchronously. On error it is only logged and nothing is
        // shared. On success the URL is stored and then posted to the chosen networks.
        branch.getShortUrl(obj, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error != null) {
                    Logger.i(TAG, "branch error: " + error.getMessage());
                } else {
                    Logger.i("urlbeam", "Ready to share my link = " + url);
                    mDeepLinkUrl = url;

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            if (mIsFacebookSelected) {
                                if (FacebookHelper.isLoggedin()) {
                                    shareContentByFacebook();

                                }
                            }
                            // A tweet is sent only when Twitter was chosen and a Twitter token is
                            // stored.
                            String oathToken = SharedPreference.getString(mActivity, "twitterAccessToken");

                            if (mIsTwitterSelected) {
                                if (!oathToken.equalsIgnoreCase("")) {
                                    tweet();
                                }
                            }
                        }
                    };
                    thread.run();
                }
            }
        });
    }

    private void loginOnTwitter() {
        // Opens the Twitter login with request code 9510 only when no token is stored; otherwise
        // the existing token is used.
        String oathToken = SharedPreference.getString(mActivity, "twitterAccessToken");
        if (oathToken.equalsIgnoreCase("")) {
            Intent intent = new Intent(mActivity, TwitterActivity.class);
            startActivityForResult(intent, 9510);
        }
    }

    private void tweet() {
        String format = "dd MMM yyyy,hh:mm aa";
        // The formatted start is split on the comma into its date part and its hh:mm am/pm part,
        // which fill the scheduled tweet text.
        String dateTime = getDateTimeInFormat(mCalendarStartDateAndTime, format);
        String[] startTime = {};
        if(!(dateTime.isEmpty())){
            startTime=dateTime.split(",");

        }
        String prepopulatedSharingText="";
        // A live beam uses fixed text; a scheduled beam inserts the date and time parts.
        if (mIsLiveNow) {
            prepopulatedSharingText = mActivity.getString(R.string.live_on_the_app_mobile_string);
        }else{
            prepopulatedSharingText = String.format(mActivity.getString(R.string.beam_on_the_app_mobile_string_with_time),startTime[0],startTime[1]);

        }
        Logger.e(TAG, prepopulatedSharingText);
        // The deep link is appended to the text and the sharing image is attached; the completion
        // listener does nothing.
        UpdateTwitterStatusAsync u = new UpdateTwitterStatusAsync(mActivity, prepopulatedSharingText + " " + mDeepLinkUrl, mShareImageUrl, new UpdateTwitterStatusAsync.UpdateListener() {
            @Override
            public void onUpdate(String type) {

            }
        }, false);
        u.execute();

    }

    /**
     * Toast variant used for server and SDK messages.
     */
    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessageCenter(message);
    }

    /**
     * Attached as a view tag so a duration click knows its option's value and position without
     * reading the label.
     */
    private class CustomTag {
        String value;
        int index;

        CustomTag(String str, int i) {
            value = str;
            index = i;
        }
    }

    /**
     * A beam that is on air cannot be cancelled. Otherwise a yes/no dialog leads to
     * requestCancelEvent. With no event loaded, it shows a message and restarts at the home
     * screen.
     */
    private void cancelEvent() {
        if (mEventInfo != null) {
            if (mEventInfo.getEventStatus().equals(ApiDetails.EVENT_STATUS.ON_AIR.name())) {
                showMessage(getString(R.string.cannot_cancel_on_air));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.cancel_event));
                builder.setMessage(getString(R.string.sure_cancel_event));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestCancelEvent(mEventInfo.getId());
                    }
                });
                builder.setNegativeButton(getString(R.string.no), null);
                builder.create().show();
            }
        } else {
            showMessage(getString(R.string.vent_cancelled));
            startOver();
        }
    }

    private int fetchLanguageCount = 0;

    /**
     * Fetch the active language list
     */
    private void fetchLanguage() {
        // GETs the active languages. Status 1 replaces the spinner's list in place and refreshes
        // the adapter; status 0 shows the server's message.
        Request request = new Request(ApiDetails.ACTION_NAME.activeLanguageList);
        request.setUrl(SharedPreference.getString(getActivity(), "activeLanguageListUrl"));
        request.setRequestType(Request.HttpRequestType.GET);
        request.setShowDialog(true);
        LanguageParser languageParser = new LanguageParser();
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), languageParser);
        // Destroys any existing loader under this request's id first, so the request is not
        // answered by a previous one.
        getLoaderManager().destroyLoader(request.getId());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                int status = model.getStatus();
                switch (status) {
                    case 0:
                        showMessage(model.getMessage(), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                        fetchLanguageCount = 0;
                        break;

                    case 1:
                        if (model instanceof LanguageList) {
                            mListLanguage.clear();
                            // The list object shared with the adapter is refilled in place rather
                            // than replaced.
                            mListLanguage.addAll(((LanguageList) model).getLanguageList());
                            mLangaugeAdapter.notifyDataSetChanged();
                        }

                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Forwards coordinates to the city adapter for later suggestion queries.
     */
    public void setLatLong(String latitude,String longitude){
        mCityAutoCompleteAdapter.updateLatLong(latitude,longitude);
    }

    /**
     * Adds region and selected language data to the request map
     *
     * @param map
     */
    private void addRegionalizationDataToMap(Map map) {
        // Adds a "preference" map holding coordinates, language, city and region. For example:
        // coordinates with empty latitude and longitude, language with code and name, city with
        // beamCityId and beamFormattedAddress, and region with beamRegionId and beamRegionName.
        HashMap<String, String> languageMap = new HashMap();
        Language language = mListLanguage.get(mSpinnerLanguage.getSelectedItemPosition());
        languageMap.put("code", language.getLanguageCode());
        languageMap.put("name", language.getLanguageName());
        HashMap<String, HashMap> locationMap = new HashMap<>();
        HashMap<String, String> latlongMap = new HashMap<>();
        HashMap<String, String> cityMap = new HashMap<>();
        HashMap<String, String> regionMap = new HashMap<>();
        latlongMap.put("latitude", "");
        latlongMap.put("longitude", "");
        locationMap.put("coordinates", latlongMap);
        locationMap.put("language", languageMap);
        cityMap.put("beamCityId", mCity.getCityId());
        cityMap.put("beamFormattedAddress", mCity.getFormattedAddress());
        locationMap.put("city", cityMap);
        regionMap.put("beamRegionId", mCity.getRegionId());
        regionMap.put("beamRegionName", mCity.getRegionName());
        locationMap.put("region", regionMap);
        map.put("preference", locationMap);
    }

    /**
     * Request For Cancel Event
     *
     * @param eventId
     */
    private void requestCancelEvent(final int eventId) {

        // Posts cancelEvent for the id. The server's message is always shown. Status 1 sets result
        // 2001 and returns to the caller. Statuses 0 and 4 show the message again. Any other
        // status returns to the caller unless the response code is 100.
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("eventId", String.valueOf(eventId));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.cancelEvent.name());

        Request request = new Request(ApiDetails.ACTION_NAME.cancelEvent);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        MessageParser messageParser = new MessageParser();
        final LoaderCallback loaderCallback = new LoaderCallback(getActivity(), messageParser);
        getLoaderManager().destroyLoader(request.getId());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                showMessage(model.getMessage());
                if (model.getStatus() == 1) {
                    mActivity.setResult(2001);
                    returnForResult();
                } else if (model.getStatus() == 0 || model.getStatus() == 4) {
                    showMessage(model.getMessage());
                } else if (model.getCode() != 100) {
                    returnForResult();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets mActivity as early as possible, so it is available before onCreate runs.
        mActivity = (BeamNowLaterActivity) context;
    }


    /**
     * Request For City ID
     *
     * @param keyWord
     */
    public void requestCityList(String keyWord, String latitude, String longitude) {

        // Searches cities by keyword and coordinates and refills the shared suggestion list. A
        // single match is also saved to preferences and to mCity. With several matches, only the
        // field text changes, to the first suggestion.
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("keyword", keyWord);
        paramMap.put("latitude", latitude);
        paramMap.put("longitude", longitude);

        Request request = new Request(ApiDetails.ACTION_NAME.getCityList);
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl(SharedPreference.getString(mActivity, "cityListUrl"));
        request.setRequestType(Request.HttpRequestType.POST);

        final CityNewParser cityNewParser = new CityNewParser();
        final LoaderCallback loaderCallback = new LoaderCallback(getActivity(), cityNewParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    if (model instanceof CityList) {
                        if (((CityList) model).getCityList() != null) {
                            mcityList.clear();
                            mcityList.addAll(((CityList) model).getCityList());
                            if (((CityList) model).getCityList().size() == 1) {
                                SharedPreference.setString(getActivity(),
                                        "user_city_id",
                                        mcityList.get(0).getCityId());
                                SharedPreference
                                        .setString(
                                                getActivity(),
                                                "user_formatted_address",
                                                mcityList.get(0)
                                                        .getFormattedAddress());
                                SharedPreference
                                        .setString(
                                                getActivity(),
                                                "user_region_id",
                                                mcityList.get(0).getRegionId());
                                SharedPreference.setString(getActivity(),
                                        "user_region_name",
                                        mcityList.get(0).getRegionName());
                                mCity.setFormattedAddress(mcityList.get(0).getFormattedAddress());
                                mCity.setCityId(mcityList.get(0).getCityId());
                                mCity.setRegionId(mcityList.get(0).getRegionId());
                                mCity.setRegionName(mcityList.get(0).getRegionName());
                                mCity.setUserLocationName(mcityList.get(0).getUserLocationName());
                                mAutoCompleteTextViewCountry.setText(mcityList.get(0).getFormattedAddress());
                            } else {
                                mAutoCompleteTextViewCountry.setText(mcityList.get(0).getFormattedAddress());
                            }
                        }
                    }
                } else {
                    showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                }
            }
        });
    }

    /**
     * Navigate to Home Activity
     */
    private void startOver() {
        // Used when cancelling with no loaded event, so the user restarts at the home screen.
        Intent intent = new Intent(mActivity, HomeActivity.class);
        // clears the back stack so that the home screen starts fresh and back press quits the application
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();

    }

    private void returnForResult() {
        // Returns OK to the screen that opened this one and closes it.
        Intent returnIntent = new Intent();
        //setting intent result in side the calling Activity.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }
}
