package com.fenvarix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarix.R;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.MyEventDetailsActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.model.Response;
import com.fenvarix.uicomponent.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Helpers shared by the whole app: HTTP calls, device details, image URLs and image loading,
 * number and date formatting, locale, keyboard and screen helpers.
 */
public class Utility {

    private static final String TAG = "Utility";
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * Bitmaps already loaded, by URL, so that list rows bound again don't download them again.
     */
    private static final LruCache<String, Bitmap> sBitmapCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The URL each image view shows last, so that a recycled row ignores an older download.
     */
    private static final Map<ImageView, String> sPendingUrls = new WeakHashMap<>();

    private final Context mContext;

    public Utility(Context context) {
        mContext = context;
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * POSTs the JSON body to url with the given headers. The body text and HTTP status are in the
     * Response; a failed connection or an HTTP error status sets the error flag and message.
     */
    public Response doPost(String url, JSONObject body, HashMap<String, String> headers) {
        return send("POST", url, body == null ? "{}" : body.toString(), headers);
    }

    /**
     * GETs url (its query already built) with the given headers, reported as {@link #doPost}.
     */
    public Response doGet(String url, HashMap<String, String> headers) {
        return send("GET", url, null, headers);
    }

    private Response send(String method, String url, String body, HashMap<String, String> headers) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            Logger.i(TAG, method + " " + url + (body != null ? " " + body : ""));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            response.setHttpStatusCode(code);
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readStream(in);
            response.setResponse(text);
            Logger.i(TAG, code + " " + text);
            if (code >= 400) {
                response.setError(true);
                response.setErrorMsg(text.isEmpty() ? "HTTP " + code : text);
            }
        } catch (IOException e) {
            Logger.e(TAG, url + ": " + e);
            response.setError(true);
            response.setErrorMsg(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The request body: apiVersion, appKey and accessToken first when withKeysJson is true, then
     * the arguments. A value in brackets goes as a JSON array. A null map gives null.
     */
    public JSONObject getJsonParam(Map<String, ?> args, boolean withKeysJson) {
        if (args == null) {
            return null;
        }
        JSONObject jsonParam = new JSONObject();
        try {
            if (withKeysJson) {
                jsonParam.put("apiVersion", "2.0");
                jsonParam.put("appKey", "myAppKey");
                jsonParam.put("accessToken", SharedPreference.getString(mContext, "accessToken"));
            }
            for (Map.Entry<String, ?> entry : args.entrySet()) {
                try {
                    // org.json drops a key whose value is null.
                    jsonParam.put(entry.getKey(), toJson(entry.getValue()));
                } catch (JSONException e) {
                    Logger.e(TAG, entry.getKey() + ": " + e);
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
        }
        return jsonParam;
    }

    /**
     * Maps become objects, collections and "[...]" strings that read as arrays become arrays.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof String) {
            String text = (String) value;
            if (text.startsWith("[") && text.endsWith("]")) {
                try {
                    return new JSONArray(text);
                } catch (JSONException e) {
                    return text;
                }
            }
            return text;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value;
    }

    /**
     * The headers that identify this device and app to the server on sign-in and sign-up.
     */
    public HashMap<String, String> deviceInfo() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("deviceId", "" + getDeviceId(mContext));
        headers.put("deviceType", "ANDROID");
        headers.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        headers.put("osVersion", "" + Build.VERSION.RELEASE);
        headers.put("appVersion", String.valueOf(getAppVersion()));
        headers.put("appVersionName", getAppVersionName());
        return headers;
    }

    /**
     * The app's version code, or 0 when the package can't be read.
     */
    public int getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e.toString());
            return null;
        }
    }

    public boolean isNetworkAvailable(Activity activity) {
        return hasConnectivity(activity);
    }

    public static boolean hasConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Downloads url into a file in the cache folder; null when it fails. Call off the main thread.
     */
    public File downloadImage(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (connection.getResponseCode() >= 400) {
                Logger.e(TAG, "download " + url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            File file = File.createTempFile("share_", ".jpg", mContext.getCacheDir());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return file;
        } catch (IOException e) {
            Logger.e(TAG, "download " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The text of the app's private file fileName, or "" when there is none.
     */
    public String readFromFile(Activity activity, String fileName) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.openFileInput(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            Logger.i(TAG, fileName + " not read: " + e);
            return "";
        }
        return text.toString().trim();
    }

    /**
     * A new empty JPEG file in the app's photo album, for the camera or the cropper to write.
     */
    public File createImageFile() throws IOException {
        return createImageFile(mContext);
    }

    public File createImageFile(Activity activity) throws IOException {
        return createImageFile((Context) activity);
    }

    private static File createImageFile(Context context) throws IOException {
        String albumName = SharedPreference.getString(context, "albumFolderName");
        if (albumName.isEmpty()) {
            albumName = context.getString(R.string.app_name);
        }
        File album = new BaseAlbumDirFactory().getAlbumStorageDir(albumName);
        if (!album.isDirectory() && !album.mkdirs()) {
            // Without shared storage the app's own pictures folder is used.
            album = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (album == null) {
                album = context.getFilesDir();
            }
            if (!album.isDirectory() && !album.mkdirs()) {
                throw new IOException("cannot create " + album);
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", album);
    }

    // ---------------------------------------------------------------- messages and UI

    public void showToastMessage(String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    public void showToastMessage(String message, int duration) {
        Toast.makeText(mContext, message, duration).show();
    }

    public void showToastMessageCenter(String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows the overflow (three dots) menu in the action bar even on devices with a menu key.
     */
    public void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(mContext);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            Logger.i(TAG, "overflow menu: " + e);
        }
    }

    /**
     * Shows (VISIBLE) or hides the screen's no-data panel with its header and message.
     */
    public void hasNoDataUiUpdate(String header, String message, int visibility) {
        if (mContext instanceof Activity) {
            updateNoDataPanel(((Activity) mContext).findViewById(android.R.id.content), "", header, message, visibility);
        }
    }

    /**
     * Shows (VISIBLE) or hides the no-data panel inside root, with its message and, when given,
     * an image from the image host.
     */
    public void hasNoDataUiUpdate(View root, String imageName, String message, int visibility) {
        updateNoDataPanel(root, imageName, null, message, visibility);
    }

    /**
     * Replaces the tags of the flow layout with the message.
     */
    public void hasNoDataUiUpdate(FlowLayout flowLayout, String message) {
        flowLayout.removeAllViews();
        TextView textView = new TextView(mContext);
        textView.setText(message);
        flowLayout.addView(textView, new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void updateNoDataPanel(View root, String imageName, String header, String message, int visibility) {
        if (root == null) {
            return;
        }
        View panel = root.findViewById(R.id.layoutNoData);
        if (panel == null) {
            Logger.i(TAG, "no no-data panel in " + root);
            return;
        }
        panel.setVisibility(visibility);
        TextView textViewHeader = (TextView) panel.findViewById(R.id.textViewNoDataHeader);
        if (textViewHeader != null) {
            textViewHeader.setText(header);
            textViewHeader.setVisibility(TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);
        }
        TextView textViewMessage = (TextView) panel.findViewById(R.id.textViewNoData);
        if (textViewMessage != null) {
            textViewMessage.setText(message);
        }
        ImageView imageView = (ImageView) panel.findViewById(R.id.imageViewNoData);
        if (imageView != null && !TextUtils.isEmpty(imageName)) {
            setImageFromUrl(getCompleteImageUrl(SharedPreference.getString(mContext, "baseUrl"), imageName,
                    SharedPreference.getString(mContext, "format")), imageView, 0, mContext);
        }
    }

    /**
     * Adds one "#tag" label to the tag row of the beam's top slider.
     */
    public static void addSubTagButtonBeamTopSlider(Activity activity, String tag, FlowLayout flowLayout) {
        TextView textView = new TextView(activity);
        textView.setText(tag);
        int padding = dpToPx(activity, 6);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, padding, padding);
        flowLayout.addView(textView, params);
    }

    /**
     * Moves the error bar below the status bar.
     */
    public static void setMargin(TextView textView, Activity activity) {
        if (!(textView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int statusBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        params.topMargin = statusBarHeight;
        textView.setLayoutParams(params);
    }

    public static void hideSoftKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(EditText editText, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static Point getDisplayPoint(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Opens the home screen as the only screen of the task, for Back on a screen opened from a
     * notification or a link.
     */
    public static void showHomeScreen(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The screen for a beam: the owner's own beam opens MyEventDetailsActivity; someone else's
     * live beam opens the live player, and their upcoming or past beam its details screen.
     */
    public static Intent getBeamScreenIntent(Activity activity, String famestarId, String eventId,
                                             ApiDetails.EVENT_STATUS eventStatus, boolean isPortrait, String from) {
        Intent intent;
        if (famestarId != null && famestarId.equals(SharedPreference.getString(activity, "userId"))) {
            intent = new Intent(activity, MyEventDetailsActivity.class);
        } else if (eventStatus == ApiDetails.EVENT_STATUS.ON_AIR) {
            // The launch time is stored just before the live player is opened.
            SharedPreference.setString(activity, "currentTimeInMillis", String.valueOf(System.currentTimeMillis()));
            intent = new Intent(activity, LiveStreamingActivity.class);
        } else {
            intent = new Intent(activity, OtherUsersEventDetailsActivity.class);
        }
        intent.putExtra("eventId", Integer.parseInt(eventId.trim()));
        intent.putExtra("isPortrait", isPortrait);
        intent.putExtra("from", from);
        if (eventStatus != null && eventStatus != ApiDetails.EVENT_STATUS.NONE) {
            intent.putExtra("eventStatus", eventStatus.getEventStatus());
        }
        return intent;
    }

    /**
     * The screen type a shared link of a beam in this status opens (sType of the link).
     */
    public static String getDeeplinkScreenType(ApiDetails.EVENT_STATUS eventStatus) {
        if (eventStatus == ApiDetails.EVENT_STATUS.ON_AIR) {
            return AppConstants.SCREEN_TYPE.BEAM_LIVE.getScreenType();
        }
        if (eventStatus == ApiDetails.EVENT_STATUS.COMPLETED || eventStatus == ApiDetails.EVENT_STATUS.CANCELED
                || eventStatus == ApiDetails.EVENT_STATUS.NOT_ATTENDED) {
            return AppConstants.SCREEN_TYPE.BEAM_PAST.getScreenType();
        }
        return AppConstants.SCREEN_TYPE.BEAM_UPCOMING.getScreenType();
    }

    /**
     * Shows count on the launcher icon, for launchers that take the badge broadcast.
     */
    public static void showBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent == null ? null : launchIntent.getComponent();
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }

    public static void hideBadge(Context context) {
        showBadge(context, 0);
    }

    // ---------------------------------------------------------------- user and device

    public static boolean isLoggedIn(Context context) {
        return SharedPreference.getBoolean(context, "isLoggedIn");
    }

    /**
     * True when userId is the signed-in user's own id.
     */
    public static boolean isMyProfile(Activity activity, String userId) {
        return isLoggedIn(activity) && userId != null && userId.equals(SharedPreference.getString(activity, "userId"));
    }

    /**
     * "Yes" for a signed-in user and "No" for a guest, as analytics attributes want it.
     */
    public static String isRegistered(Activity activity) {
        return isLoggedIn(activity) ? "Yes" : "No";
    }

    /**
     * "true" for a signed-in user and "false" for a guest, as Facebook event parameters want it.
     */
    public static String isFbRegistered(Context context) {
        return String.valueOf(isLoggedIn(context));
    }

    /**
     * The signed-in user's fame name, or unknown for a guest.
     */
    public static String getViewerName(Activity activity, String unknown) {
        String fameName = SharedPreference.getString(activity, "fameName");
        return isLoggedIn(activity) && !fameName.isEmpty() ? fameName : unknown;
    }

    /**
     * The country code of the content the user views (content_location_id, e.g. "IN").
     */
    public static String getUserViewingLocationId(Context context) {
        return SharedPreference.getString(context, "content_location_id");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The memory this app uses now, in MB.
     */
    public static long getUsedMemorySize() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / (1024L * 1024L);
    }

    public static boolean isPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for permission with requestCode. When the user turned it down before, the rationale is
     * shown first; cancelling it finishes the activity when finishOnDenial is set.
     */
    public static void requestPermission(final Activity activity, final String permission, final int requestCode,
                                         String rationale, final boolean finishOnDenial) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !TextUtils.isEmpty(rationale)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (finishOnDenial) {
                                activity.finish();
                            }
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    // ---------------------------------------------------------------- locale

    /**
     * The locale code of the language the user chose (locale_language, a name of
     * AppConstants.supportedLanguageMap), or "" when no supported language is stored.
     */
    public static String checkApplicationLocaleToSet(Activity activity) {
        String language = SharedPreference.getString(activity, "locale_language");
        String code = AppConstants.supportedLanguageMap.get(language);
        return code == null ? "" : code;
    }

    /**
     * Switches the app's resources to the locale code, e.g. "en" or "in_ID".
     */
    public static void setApplicationLocale(Activity activity, String localeCode) {
        String[] parts = localeCode.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        updateLocale(activity.getResources(), locale);
        updateLocale(activity.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The device's language code, e.g. "en".
     */
    public static String getLocaleLanguage(Activity activity) {
        return Locale.getDefault().getLanguage();
    }

    // ---------------------------------------------------------------- numbers, dates, JSON

    /**
     * 999 → "999", 1250 → "1.3K", 2500000 → "2.5M", 3000000000 → "3B".
     */
    public static String numberFormatterInK(long number) {
        return formatInK(number, false);
    }

    /**
     * As numberFormatterInK, rounding down: 1999 → "1.9K".
     */
    public static String numberFormatterFloorInK(long number) {
        return formatInK(number, true);
    }

    private static String formatInK(long number, boolean floor) {
        long absolute = Math.abs(number);
        if (absolute < 1000) {
            return String.valueOf(number);
        }
        String[] suffixes = {"K", "M", "B"};
        int index = absolute >= 1000000000L ? 2 : absolute >= 1000000L ? 1 : 0;
        double value = number / Math.pow(1000, index + 1);
        double tenths = floor ? (value < 0 ? Math.ceil(value * 10) : Math.floor(value * 10)) : Math.round(value * 10);
        if (Math.abs(tenths) >= 10000 && index < 2) {
            // Rounding 999950 up gives 1000.0K, which is 1M.
            index++;
            tenths = tenths / 1000;
        }
        String text = String.format(Locale.ENGLISH, "%.1f", tenths / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + suffixes[index];
    }

    /**
     * The amount with two decimals, e.g. 1.5 → "1.50".
     */
    public static String roundTo2Decimals(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * The duration in seconds of "HH:mm:ss", "mm:ss" or a plain number of seconds; 0 when empty
     * or unreadable.
     */
    public static double calculateDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        double seconds = 0;
        try {
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part.trim());
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, "duration " + duration + ": " + e);
            return 0;
        }
        return seconds;
    }

    public static String[] convertJsonArrayToStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            strings[i] = jsonArray.optString(i);
        }
        return strings;
    }

    /**
     * Converts a GMT date-time in format to the calendar's time zone, in the same format. An
     * unreadable time is returned as it was.
     */
    public static String fromGMTtoLocalDateTime(Calendar calendar, String format, String gmtDateTime) {
        SimpleDateFormat gmtFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = gmtFormat.parse(gmtDateTime);
            SimpleDateFormat localFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            localFormat.setTimeZone(calendar.getTimeZone());
            return localFormat.format(date);
        } catch (ParseException e) {
            Logger.e(TAG, gmtDateTime + ": " + e);
            return gmtDateTime;
        }
    }

    /**
     * Now in GMT, in format.
     */
    public static String currentTimeGMT(String format) {
        SimpleDateFormat gmtFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmtFormat.format(new Date());
    }

    /**
     * Now in GMT as "yyyy-MM-dd HH:mm:ss", the time stamp of analytics records.
     */
    public static String currentDateTime() {
        return currentTimeGMT("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Now in epoch milliseconds, as text (the read and write stamps of the local tables).
     */
    public static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The epoch milliseconds as local time in format.
     */
    public static String getDate(long milliSeconds, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    // ---------------------------------------------------------------- image URLs (image host)

    /**
     * baseUrl is the image host's delivery URL (config "baseUrl", ending in /image/upload); a
     * transformation such as "h_200,w_200,c_fill" goes before the image's public id and format.
     * Format "auto" lets the host choose. An empty base or name gives "".
     */
    private static String buildImageUrl(String baseUrl, String transformation, String name, String format) {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder url = new StringBuilder(baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl);
        url.append('/');
        boolean auto = "auto".equalsIgnoreCase(format);
        if (auto) {
            transformation = transformation == null ? "f_auto" : transformation + ",f_auto";
        }
        if (transformation != null) {
            url.append(transformation).append('/');
        }
        url.append(name.startsWith("/") ? name.substring(1) : name);
        if (!auto && !TextUtils.isEmpty(format)) {
            url.append('.').append(format);
        }
        return url.toString();
    }

    private static String size(int height, int width) {
        return "h_" + height + ",w_" + width;
    }

    /** A beam poster fitted inside height x width. */
    public String getEventImageUrl(String baseUrl, int height, int width, String name, String format) {
        return buildImageUrl(baseUrl, size(height, width) + ",c_fit", name, format);
    }

    /** A beam poster cropped to fill height x width. */
    public String getEventImageUrlCFill(String baseUrl, int height, int width, String name, String format) {
        return buildImageUrl(baseUrl, size(height, width) + ",c_fill", name, format);
    }

    public String getPosterUrlWithCFill(String baseUrl, int height, int width, String name, String format) {
        return getEventImageUrlCFill(baseUrl, height, width, name, format);
    }

    public String getSearchEventPosterUrlCFill(String baseUrl, int height, int width, String name, String format) {
        return getEventImageUrlCFill(baseUrl, height, width, name, format);
    }

    /** A profile picture cropped to fill height x width, centred on the face. */
    public String getProfileImageUrlCFill(String baseUrl, int height, int width, String name, String format) {
        return buildImageUrl(baseUrl, size(height, width) + ",c_fill,g_face", name, format);
    }

    /** A round profile picture of size x size. */
    public String getUserImageUrlRMax(String baseUrl, int size, String name, String format) {
        return buildImageUrl(baseUrl, size(size, size) + ",c_fill,g_face,r_max", name, format);
    }

    /** A blurred picture filling height x width, the profile header's background. */
    public String getBlurredImageUrl(String baseUrl, int height, int width, String name, String format) {
        return buildImageUrl(baseUrl, size(height, width) + ",c_fill,e_blur:1000", name, format);
    }

    /** The picture at its full size. */
    public String getCompleteImageUrl(String baseUrl, String name, String format) {
        return buildImageUrl(baseUrl, null, name, format);
    }

    /** A sticker or gift image (its name carries its own format) fitted inside height x width. */
    public String getStickerUrl(String baseUrl, int height, int width, String name) {
        return buildImageUrl(baseUrl, size(height, width) + ",c_fit", name, null);
    }

    /** A sticker or gift image scaled to width. */
    public String getStickerUrl(String baseUrl, int width, String name) {
        return buildImageUrl(baseUrl, "w_" + width + ",c_scale", name, null);
    }

    // ---------------------------------------------------------------- images

    public static Bitmap getImageFromAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The picture at path, scaled down to at most about 1024 px on its longer side.
     */
    public static Bitmap getBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1024) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Downloads the image at url and decodes it; null when the download or the decoding fails.
     * Call off the main thread.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e(TAG, "image " + url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.e(TAG, "image " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Shows the placeholder, then the image at url once downloaded.
     */
    public static void setImageFromUrl(String url, ImageView imageView, int placeholder, Context context) {
        new ImageTask(context, url, null, imageView, placeholder, null, false, false).start();
    }

    /**
     * As {@link #setImageFromUrl(String, ImageView, int, Context)}, hiding progressBar when done.
     */
    public static void setImageFromUrl(String url, ImageView imageView, int placeholder, Activity activity,
                                       ProgressBar progressBar) {
        new ImageTask(activity, url, null, imageView, placeholder, progressBar, false, false).start();
    }

    /**
     * Shows the image at url, and no image at all when there is none or it fails.
     */
    public static void setImageFromUrlNoImageOnFail(String url, ImageView imageView, Activity activity) {
        new ImageTask(activity, url, null, imageView, 0, null, false, true).start();
    }

    /**
     * Shows the placeholder, then the image at url cut to a circle.
     */
    public static void setRoundedImageFromUrl(String url, ImageView imageView, int placeholder, Context context) {
        new ImageTask(context, url, null, imageView, placeholder, null, true, false).start();
    }

    /**
     * Shows the placeholder, then the picture in file cut to a circle.
     */
    public static void setRoundedImageFromFile(File file, ImageView imageView, int placeholder, Activity activity) {
        new ImageTask(activity, null, file, imageView, placeholder, null, true, false).start();
    }

    /**
     * Loads one image (from a URL or a file) off the main thread into an image view.
     */
    private static class ImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context mContext;
        private final String mUrl;
        private final File mFile;
        private final ImageView mImageView;
        private final int mPlaceholder;
        private final ProgressBar mProgressBar;
        private final boolean mRounded;
        private final boolean mNoImageOnFail;
        private final String mKey;

        ImageTask(Context context, String url, File file, ImageView imageView, int placeholder,
                  ProgressBar progressBar, boolean rounded, boolean noImageOnFail) {
            mContext = context;
            mUrl = url;
            mFile = file;
            mImageView = imageView;
            mPlaceholder = placeholder;
            mProgressBar = progressBar;
            mRounded = rounded;
            mNoImageOnFail = noImageOnFail;
            mKey = file != null ? file.getAbsolutePath() : url;
        }

        void start() {
            if (mImageView == null) {
                return;
            }
            synchronized (sPendingUrls) {
                sPendingUrls.put(mImageView, mKey);
            }
            Bitmap cached = mKey == null || mFile != null ? null : sBitmapCache.get(mKey);
            if (cached != null) {
                onPostExecute(cached);
                return;
            }
            if (mNoImageOnFail) {
                mImageView.setImageDrawable(null);
            } else if (mPlaceholder != 0) {
                mImageView.setImageResource(mPlaceholder);
            }
            if (TextUtils.isEmpty(mKey)) {
                hideProgress();
                return;
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (mFile != null) {
                return getBitmap(mFile.getAbsolutePath());
            }
            Bitmap bitmap = downloadBitmap(mUrl);
            if (bitmap != null) {
                sBitmapCache.put(mUrl, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            hideProgress();
            synchronized (sPendingUrls) {
                // A row reused for another image since this one started keeps the newer one.
                if (!TextUtils.equals(sPendingUrls.get(mImageView), mKey)) {
                    return;
                }
            }
            if (bitmap == null) {
                if (mNoImageOnFail) {
                    mImageView.setImageDrawable(null);
                }
                return;
            }
            if (mRounded) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                drawable.setCircular(true);
                mImageView.setImageDrawable(drawable);
            } else {
                mImageView.setImageBitmap(bitmap);
            }
        }

        private void hideProgress() {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
