/*
 * Receives push messages, sorts each by its payload keys and sender, and turns it into a badge
 * count update, a configuration refresh or a system notification that opens an app screen.
 * onMessageReceived is the single entry point. It checks for a type key first, then for a fixed
 * sender with no appLink key. Otherwise it deduplicates by uuid in a local table, and
 * sendNotification then dispatches on appLink. Every notification path shares one counter in
 * shared preferences, read as both the notification id and the PendingIntent request code, and
 * incremented after notify. Messages that carry an image name are posted only after an
 * asynchronous image download finishes.
 */
package com.fenvarix.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fenvarix.FenvaRixApp;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.MyEventDetailsActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.async.DownloadImageAsyncTask;
import com.fenvarix.async.FetchTableSelectionDataAsyncTask;
import com.fenvarix.async.InsertDataInTableAsyncTask;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.model.Configuration;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Response;
import com.fenvarix.parser.ConfigurationParser;
import com.fenvarix.parser.Parser;
import com.fenvarix.services.UtilityService;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppData;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.libraries.mediaframework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class manages the notifications received by the application.
 */
public class GcmIntentService extends GcmListenerService
{
    /**
     * Progress of the last configuration request: 0 while it runs, 1 once the result is saved, and
     * 2 when the parsed result is not a Configuration, which includes the case where no response
     * came back.
     */
    public int mConfigurationStatus;
    /**
     * Bound to the service itself and passed as the Context to Utility, the parser and AppData.
     */
    private Context mContext = this;
    /**
     * Raw response of the latest doPost, overwritten on every setRequest call.
     */
    private Response mServerResponse;
    /**
     * Created and opened anew for every incoming message, then shared with the asynchronous fetch
     * and insert tasks used for deduplication.
     */
    private FameDatabase mFameDatabase;


    /**
     * Routes a message by the first rule that matches: a type key, then the fixed sender without
     * appLink, then uuid deduplication. The log at the end runs for every non-empty bundle,
     * whichever branch was taken.
     */
    @Override
    public void onMessageReceived(String from, final Bundle bundle)
    {
      mFameDatabase = new FameDatabase(this);
       mFameDatabase.open();
        Logger.e("FenvaRix GCM", "Received bundle: " + bundle);
        // A null or empty bundle is ignored after the database has been opened.
        if (bundle != null && !bundle.isEmpty())
        {
            Logger.i("FenvaRix GCM", "Received bundle: " + bundle.toString());
            // A type key takes priority over every other route. A value matching neither the badge
            // value nor NOTIFICATION_CONFIG_UPDATE is dropped without any notification.
            if (bundle.getString(getResources().getString(2131165708)) != null)
            {
                if (getResources().getString(2131165709)
                        .equals(bundle.getString(getResources().getString(2131165708))))
                {
                    Logger.i("GCMintentservice", "increase count");
                    updateNotificationCount();
                }
                else if ("NOTIFICATION_CONFIG_UPDATE"
                        .equals(bundle.getString(getResources().getString(2131165708))))
                {
                    updateConfig();
                }
            }
            else if (from != null && from.equals("218902894675") && !bundle.containsKey("appLink"))
            {
                // Reached only for messages from the fixed sender id that carry no appLink key. A
                // non-empty deeplink wins, then an nType key, and anything else falls back to the
                // plain message.
                if(bundle.containsKey("adb_deeplink")){
                 String adbDeeplink = bundle.getString("adb_deeplink");
                    Logger.i("FenvaRix GCM","adbDeeplink: "+adbDeeplink);
                    if(!TextUtils.isEmpty(adbDeeplink)){
                        handleAdobeDeeplinkPush(bundle);
                    }
                    else{
                        // A deeplink key whose value is empty is treated as a plain message.
                        handleReferralNotification(bundle);
                    }
                }
                else
                if(bundle.containsKey("nType")){
                    Logger.i("FenvaRix GCM","Notification from Adobe");
                    handleAdobeNotification(bundle);
                } else {
                    handleReferralNotification(bundle);
                }
            }
            else
            {
                // All remaining messages, including every one carrying appLink, pass through uuid
                // deduplication before anything is shown.
                checkIfNotificationIdExists(bundle);
            }

            Logger.i("FenvaRix GCM", "Received: AppLink " + bundle.getString("appLink"));
        }
    }


    /**
     * Catches any exception from the network call or parsing so it does not leave the message
     * callback. mConfigurationStatus then keeps whatever value it held when the exception was
     * thrown.
     */
    private void updateConfig()
    {
        try
        {
            requestConfigurationData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("FenvaRix GCM", e.toString());
        }
    }

    /**
     * Builds a configuration POST and runs it through setRequest on the calling thread, blocking
     * until doPost returns. The result is saved only when it parses to a Configuration.
     */
    private void requestConfigurationData()
    {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.configuration.name());
        paramMap.put("appVersion", "app-v-2.0.65");
        Request request = new Request(ApiDetails.ACTION_NAME.configuration);
        request.setDialogMessage(getString(2131165669));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        // Reset to 0 before the call, so the status reads as in progress until one of the branches
        // below sets 1 or 2.
        mConfigurationStatus=0;
        Logger.e("FenvaRix GCM",String.valueOf(mConfigurationStatus));
        Model model = setRequest(request, new ConfigurationParser(mContext, true));

        // A null model, returned when doPost gave no response, also fails this check and lands in
        // the status 2 branch.
        if (model instanceof Configuration)
        {
            Configuration configuration = (Configuration) model;
            saveConfigData(configuration);
        }
        else
        {
            mConfigurationStatus=2;
            Logger.e("FenvaRix GCM",String.valueOf(mConfigurationStatus));
        }
    }

    /**
     * Serialises the request parameters with getJsonParam and posts them with the device info
     * header. Any non-null response goes to UtilityService to be parsed with the given parser.
     * When doPost yields null, null is returned.
     */
    public Model setRequest(final Request request, final Parser parser)
    {
        JSONObject jsonParam = getJsonParam(request.getParamMap());
        Logger.i("jsonParam", jsonParam.toString());
        Utility myUtility = new Utility(mContext);
        mServerResponse = myUtility.doPost(request.getUrl(), jsonParam, request.getDeviceInfoHeader());

        if (mServerResponse != null)
        {
            UtilityService utilityService = new UtilityService();
            return utilityService.parseResponse(mServerResponse, parser);
        }
        return mServerResponse;
    }

    /**
     * Starts from the fixed fields of getKeysJson and adds each map entry on top, so a map key
     * with the same name replaces a fixed value. Null values are skipped. A value wrapped in
     * square brackets is parsed as a JSON array, so "[1,2]" is sent as an array of two numbers
     * while "1,2" stays a string. If that parse throws, only that entry is lost and the loop
     * continues. A null map returns null rather than an empty object.
     */
    public JSONObject getJsonParam(final HashMap<String, String> requestMap)
    {
        JSONObject json = new JSONObject();
        if (requestMap == null)
        {
            return null;
        }
        json = getKeysJson();

        for (Map.Entry<String, String> entry : requestMap.entrySet())
        {
            try
            {
                if (entry.getValue() != null)
                {
                    if (entry.getValue().startsWith("[") && entry.getValue().endsWith("]"))
                    {
                        JSONArray array = new JSONArray(entry.getValue());
                        json.put(entry.getKey(), array);
                    }
                    else
                    {
                        json.put(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Builds the fields every request body starts with: API version, app key and access token.
     */
    private JSONObject getKeysJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("apiVersion", "2.0");
            json.put("appKey", "myAppKey");
            String accessToken = "";
            json.put("accessToken", accessToken);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Persists the parsed configuration through AppData and marks status 1. It is reached only
     * after the instanceof check in requestConfigurationData.
     */
    private void saveConfigData(final Configuration configuration)
    {
        AppData.saveConfigData(mContext, configuration);
        mConfigurationStatus=1;
        Logger.e("FenvaRix GCM",String.valueOf(mConfigurationStatus));
    }


    /**
     * Reads the stored count, defaulting to 0 when unset, so a stored 4 becomes 5. It writes the
     * new count back and shows it as the launcher badge.
     */
    private void updateNotificationCount()
    {
        int notificationCount = SharedPreference.getInt(this, "notification_count", 0);
        notificationCount++;
        SharedPreference.setInt(this, "notification_count", notificationCount);
        Utility.showBadge(this, notificationCount);
        // The home screen is relaunched only while it is visible. FLAG_ACTIVITY_SINGLE_TOP makes
        // an instance already on top receive the intent through onNewIntent instead of stacking a
        // new one. NEW_TASK is required to start an activity from a service context.
        if (FenvaRixApp.homeActivityVisible)
        {
            Intent launchIntent = new Intent(this, HomeActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
        }

    }


    /**
     * Posts a big-text notification that opens the home screen, passing the current stored count
     * as an extra. NEW_TASK combined with CLEAR_TASK replaces the app's existing task with a fresh
     * home screen.
     */
    private void sendHomeNotification(final String msg)
    {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.putExtra("from", "fromNotification");
        notificationIntent.putExtra("notification_count", SharedPreference.getInt(this, "notification_count"));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id is the request code, so FLAG_CANCEL_CURRENT cancels only a matching
        // earlier PendingIntent instead of reusing it, and the extras are this message's.
        PendingIntent intent = PendingIntent.getActivity(this, SharedPreference.getInt(this, "notificationId"), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(2130837980)
                .setLargeIcon(largeIcon).setContentTitle(getString(com.payu.custombrowser.R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setColor(getResources().getColor(2131493082)).setContentText(msg);

        mBuilder.setContentIntent(intent);
        // The counter is read, used as the id, and stored plus one. A stored 7 therefore posts id
        // 7 and leaves 8 for the next notification, and the distinct ids keep notifications from
        // replacing one another.
        int notificationId = SharedPreference.getInt(this, "notificationId");
        mNotificationManager.notify(notificationId, mBuilder.build());
        SharedPreference.setInt(this, "notificationId", (notificationId + 1));
    }

    /**
     * Picks the target screen by owner and status. The signed-in user's own event always opens
     * MyEventDetailsActivity. Another user's event opens LiveStreamingActivity when eventStatus
     * equals the ON_AIR name, and OtherUsersEventDetailsActivity otherwise. eventStatus and userId
     * must be non-null, because equals is called on them.
     */
    private void sendEventDetailsNotification(final String msg, final String userId, final String eventId, final String eventStatus,
                                              final String imageName, final String isPortraitString)
    {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isPortrait = false;
        // Only the exact string "true" sets portrait; null, empty and "TRUE" all leave it false.
        if (isPortraitString != null && isPortraitString.equals("true"))
            isPortrait = true;
        Intent notificationIntent;
        if (eventStatus.equals(ApiDetails.EVENT_STATUS.ON_AIR.name()))
        {
            if (userId.equals(SharedPreference.getString(this, "userId")))
            {
                notificationIntent = new Intent(this, MyEventDetailsActivity.class);
            }
            else
            {
                notificationIntent = new Intent(this, LiveStreamingActivity.class);
            }

        }
        else
        {
            if (userId.equals(SharedPreference.getString(this, "userId")))
            {
                notificationIntent = new Intent(this, MyEventDetailsActivity.class);
            }
            else
            {
                notificationIntent = new Intent(this, OtherUsersEventDetailsActivity.class);
            }
        }
        notificationIntent.putExtra("isPortrait", isPortrait);
        notificationIntent.putExtra("from", "fromNotification");
        // eventId is sent as an int, so Integer.parseInt throws NumberFormatException when the id
        // is not a decimal number.
        notificationIntent.putExtra("eventId", Integer.parseInt(eventId));
        PendingIntent intent = PendingIntent.getActivity(this, SharedPreference.getInt(this, "notificationId"), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(2130837980)
                .setLargeIcon(largeIcon).setContentTitle(getString(com.payu.custombrowser.R.string.app_name))
              .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setColor(getResources().getColor(2131493082)).setContentText(msg).setContentIntent(intent);
        // With an image name, posting is handed to showNotification and happens after the download
        // finishes. Without one, the big-text notification is posted immediately.
        if (imageName != null && !imageName.isEmpty())
        {
            showNotification(mBuilder, mNotificationManager, msg, imageName);
        }
        else
        {
             mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            int notificationId = SharedPreference.getInt(getApplicationContext(), "notificationId");
            mNotificationManager.notify(notificationId, mBuilder.build());
            SharedPreference.setInt(getApplicationContext(), "notificationId", (notificationId + 1));
        }
    }

    /**
     * Posts a notification that opens the home screen with the user id as an extra. It uses the
     * same id counter and the same image-or-text branch as the event notification.
     */
    private void sendUserDetailsNotification(final String msg, final String userId, final String imageName)
    {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("from", "fromNotification");
        Logger.i("USER ID", userId);
        notificationIntent.putExtra("userId", userId);
        PendingIntent intent = PendingIntent.getActivity(this, SharedPreference.getInt(this, "notificationId"), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(2130837980)
                .setLargeIcon(largeIcon).setContentTitle(getString(com.payu.custombrowser.R.string.app_name))
               .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setColor(getResources().getColor(2131493082)).setContentText(msg).setContentIntent(intent);

        if (imageName != null && !imageName.isEmpty())
        {
            showNotification(mBuilder, mNotificationManager, msg, imageName);
        }
        else
        {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            int notificationId = SharedPreference.getInt(getApplicationContext(), "notificationId");
            mNotificationManager.notify(notificationId, mBuilder.build());
            SharedPreference.setInt(getApplicationContext(), "notificationId", (notificationId + 1));
        }
    }

    /**
     * Follows the same flow as the user notification, but opens VideoDetailsActivity with the id
     * passed as the string extra videoId.
     */
    private void sendVideoDetailsNotification(final String msg,final String id, final String imageName)
    {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, VideoDetailsActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("from", "fromNotification");
        Logger.i("video ID", id);
        notificationIntent.putExtra("videoId", id);
        PendingIntent intent = PendingIntent.getActivity(this, SharedPreference.getInt(this, "notificationId"), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(2130837980)
                .setLargeIcon(largeIcon).setContentTitle(getString(com.payu.custombrowser.R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setColor(getResources().getColor(2131493082)).setContentText(msg).setContentIntent(intent);

        if (imageName != null && !imageName.isEmpty())
        {
            showNotification(mBuilder, mNotificationManager, msg, imageName);
        }
        else
        {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            int notificationId = SharedPreference.getInt(getApplicationContext(), "notificationId");
            mNotificationManager.notify(notificationId, mBuilder.build());
            SharedPreference.setInt(getApplicationContext(), "notificationId", (notificationId + 1));
        }
    }
    /**
     * Shows the message in a home notification; a bundle without a message string shows nothing.
     */
    private void handleReferralNotification(Bundle extra)
    {
        String message = extra.getString("message");

        if(message !=null) {
            sendHomeNotification(message);
        }
    }
    /**
     * Routes by the last two path segments of the deeplink after any query string is dropped. For
     * example, "a/vod/42?x=1" becomes "a/vod/42", giving type "vod" and id "42", which opens video
     * details. "profile" opens user details, and any other type falls back to a plain home
     * message. The deeplink needs at least one slash for the type segment to exist. No image name
     * is passed, so these notifications always use the text layout.
     */
    private void handleAdobeDeeplinkPush(Bundle extra)
    {
        String adbDeeplink = extra.getString("adb_deeplink");
        String message = extra.getString("message");
        adbDeeplink = adbDeeplink.split("\\?")[0];

        String[] destination = adbDeeplink.split("/");
        String destinationId = destination[destination.length-1];
        String destinationType = destination[destination.length-2];
        Logger.i("FenvaRix GCM","type:  "+destinationType);
        Logger.i("FenvaRix GCM","id: "+destinationId);
        if("vod".equals(destinationType)){
            sendVideoDetailsNotification(message,destinationId,"");
        }
        else if("profile".equals(destinationType)){
            sendUserDetailsNotification(message,destinationId,"");
        }
        else
        {
            handleReferralNotification(extra);
        }
    }

    /**
     * Chooses the screen from nType and requires the ids each target needs: BEAM needs userId and
     * id, VIDEO needs id, and PROFILE needs userId. A missing id, an unknown type or an empty
     * nType all fall back to a home notification. BEAM passes an empty event status, so it never
     * takes the ON_AIR branch, and an empty portrait flag, so portrait is false.
     */
    private void handleAdobeNotification(Bundle extra)
    {
        String nType = extra.getString("nType");
        String id = extra.getString("id");
        String userId = extra.getString("userId");
        String imageName = extra.getString("imageName");
        String message = extra.getString("message");

        if(!TextUtils.isEmpty(nType)){
            if("BEAM".equals(nType) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(id)){
                sendEventDetailsNotification(message,userId,id,"",imageName,"");
            }
            else if("VIDEO".equals(nType) && !TextUtils.isEmpty(id)){
                sendVideoDetailsNotification(message,id,imageName);
            }
            else if("PROFILE".equals(nType) && !TextUtils.isEmpty(userId)){
                sendUserDetailsNotification(message,userId,imageName);
            }
            else{
                sendHomeNotification(message);
            }
        }
        else{
            sendHomeNotification(message);
        }
    }

    /**
     * To send push notification using app link.
     */
    private void sendNotification(Bundle extra)
    {
        // EVENT and PERFORMER also raise the badge count after posting; HOME does not. An unknown
        // or missing appLink posts a home notification only when the bundle has a message key.
        if ("HOME".equals(extra.getString("appLink")))
        {
            sendHomeNotification(extra.getString("message"));
        }
        else if ("EVENT".equals(extra.getString("appLink")))
        {
            sendEventDetailsNotification(extra.getString("message"), extra.getString("userId"), extra.getString("eventId"),
                    extra.getString("eventStatus"), extra.getString("imageName"), extra.getString("isPortrait"));
            updateNotificationCount();
        }
        else if ("PERFORMER".equals(extra.getString("appLink")))
        {
            sendUserDetailsNotification(extra.getString("message"), extra.getString("userId"), extra.getString("imageName")); 
            Logger.i("PERFOMRER ID", extra.getString("userId"));
            updateNotificationCount();
        }
        else
        {
            if (extra.containsKey("message"))
            {
                sendHomeNotification(extra.getString("message"));
            }
        }
    }

    /**
     * Builds the poster url of the image shown in the notification.
     */
    private String getImageUrl(final String imageName)
    {
        Utility objUtility = new Utility(this);
        // Width comes from a 16:9 ratio using integer division: 256 * 16 / 9 = 4096 / 9 = 455.
        int height = 256;
        int width = height * 16 / 9;
        return objUtility.getPosterUrlWithCFill(SharedPreference.getString(this, "baseUrl"), height, width, imageName, SharedPreference.getString(this, "format"));
    }

    /**
     * Starts the image download and posts the notification from the completion callback. The
     * counter is therefore read when the download ends rather than when the message arrived.
     */
    private void showNotification(final NotificationCompat.Builder mBuilder, final NotificationManager mNotificationManager,
                                  final String msg, final String imageName)
    {
			new DownloadImageAsyncTask(getImageUrl(imageName), new DownloadImageAsyncTask.onCompleteListener()
			{

				@Override
				public void onComplete(final Bitmap bitmap)
				{
					// A downloaded bitmap becomes a big-picture layout. A null bitmap falls back
					// to big text, so the message is still posted.
					if (bitmap != null)
					{
						mBuilder.setStyle(
								new NotificationCompat.BigPictureStyle().setBigContentTitle(getString(com.payu.custombrowser.R.string.app_name)).bigPicture(bitmap).setSummaryText(msg));

						if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
						{
							mBuilder.setPriority(Notification.PRIORITY_MAX);
						}
					}
					else
					{
						mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
					}
					// The id is read at completion time, while the PendingIntent request code was
					// read earlier, when the builder was made. The two can differ if other
					// notifications were posted during the download.
					int notificationId = SharedPreference.getInt(getApplicationContext(), "notificationId");
					mNotificationManager.notify(notificationId, mBuilder.build());
					SharedPreference.setInt(getApplicationContext(), "notificationId", (notificationId + 1));
				}
			}).execute();
    }

    /**
     * Suppresses repeated deliveries by looking up the uuid in pushNotificationTable. Only when no
     * row matches does it post the notification and record the uuid. A null or empty uuid skips
     * the lookup and posts immediately without recording anything, so such messages are never
     * deduplicated.
     */
    private void checkIfNotificationIdExists(Bundle extra)
    {
        final String uuid = extra.getString("uuid");
         // Final copy of the bundle, for the anonymous listener to capture.
         final Bundle mExtra=extra;
        if (uuid != null&&(!uuid.equals("")))
        {

            FetchTableSelectionDataAsyncTask.OnCompleteListener onCompleteListener = new FetchTableSelectionDataAsyncTask.OnCompleteListener()
            {
                @Override
                public void onComplete(Cursor cursor)
                {
                      // Zero matching rows means this uuid has not been seen; the notification is
                      // posted first, then the uuid insert is queued.
                      if(cursor.getCount()<1)
                      {
                          sendNotification(mExtra);
                          ContentValues values = new ContentValues();
                          values.put("notificationId", uuid);

                          InsertDataInTableAsyncTask.OnCompleteListener listener = new InsertDataInTableAsyncTask.OnCompleteListener()
                          {
                              @Override
                              public void onComplete(Boolean result)
                              {
                                  Logger.e("FenvaRix GCM", "Successfully inserted in the table");
                              }
                          };

                          List<ContentValues> valuesList = new ArrayList<>();
                          valuesList.add(values);

                          InsertDataInTableAsyncTask insertDataInTableAsyncTask = new InsertDataInTableAsyncTask(GcmIntentService.this, mFameDatabase, valuesList, "pushNotificationTable", listener, false);

                          insertDataInTableAsyncTask.execute();
                      }else{
                          Logger.e("FenvaRix GCM", "Notification id  already in the table");
                      }
                      // The cursor is closed on both branches after its count has been read.
                      cursor.close();
                }
            };
            // Opened again before the fetch task receives the database.
            mFameDatabase.open();
            FetchTableSelectionDataAsyncTask fetchTableDataAsyncTask = new FetchTableSelectionDataAsyncTask(this,mFameDatabase,"pushNotificationTable",
                    new String[]{"notificationId"},"notificationId",new String[]{uuid},false,
                    onCompleteListener);
            fetchTableDataAsyncTask.execute();
        }
        else
        {
            Logger.e("FenvaRix GCM", "No uuid key !!!!");
            sendNotification(extra);
        }
    }
}
