/*
 * Loads the user's push notification settings from the server and lists them. On create it starts
 * the notification service, reads the device's Android ID and posts it with the stored access
 * token. A successful reply fills the list with the user-specific entries. When the request cannot
 * be sent, a no-network banner is animated in, and tapping it retries only once connectivity is
 * back.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvarix.R;
import com.fenvarix.adapter.UserSpecificPushNotificationListAdapter;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.PushNotifications;
import com.fenvarix.model.Request;
import com.fenvarix.parser.PushNotificationsStatusParser;
import com.fenvarix.services.FameNotificationService;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.NoNetwork;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class PushNotificationSettingsActivity extends BaseActionBarActivity 
{
	ListView mListViewUserSpecific;
	
	private NoNetwork mNoNetwork;
	
	private LinearLayout mLinearLayoutNoNetwork;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification_settings);
		Toolbar   toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		setToolbar(toolbar, R.string.push_notification_settings, true);
		
		linkViewsId();
		
		// Starts the notification service on every launch of this screen, before the settings are
		// fetched.
		startSettingsService();
		
		// The Android ID identifies this device to the server, so the settings returned are tied
		// to this device.
		String deviceId=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		requestPushNotifications(deviceId);
	}

	public void linkViewsId()
	{
		mListViewUserSpecific=(ListView)findViewById(R.id.listViewSpecific);
		
		mNoNetwork=new NoNetwork(this);
		
		mLinearLayoutNoNetwork=(LinearLayout)findViewById(R.id.linearLayoutNoNetwork);
		
		mLinearLayoutNoNetwork.setOnClickListener(mOnClickListener);
		
	}
	
	private void startSettingsService()
	{
		Intent intent=new Intent(this, FameNotificationService.class);
		
		startService(intent);
	}
	
	private void requestPushNotifications(String deviceId)
	{
		HashMap<String, String> paramList = new HashMap<String, String>();

		paramList.put("actionName", ApiDetails.ACTION_NAME.fetchPushNotificationSettingStatus.name());

		paramList.put("deviceId",deviceId);

		// The access token comes from shared preferences, so the user must have logged in earlier
		// for the request to be authorised.
		paramList.put("accessToken", SharedPreference.getString(this, "accessToken"));

		Request request = new Request(ApiDetails.ACTION_NAME.fetchPushNotificationSettingStatus);

		request.setDialogMessage(getString(R.string.fetching_data));

		request.setParamMap(paramList);

		// A progress dialog with the fetching-data message is shown while the request runs.
		request.setShowDialog(true);

		request.setUrl("https://api.streamapp.example/api/v11_2");

		request.setRequestType(Request.HttpRequestType.POST);

		PushNotificationsStatusParser notificationsParser=new PushNotificationsStatusParser();

		LoaderCallback apiCaller=new LoaderCallback(this,notificationsParser);

		boolean isConnected=apiCaller.requestToServer(request);

		apiCaller.setServerResponse(new APICaller() {
			@Override
			public void onComplete(Model model) {

				// Only status 1 fills the list. Any other status leaves it as it was, with no
				// message to the user.
				if(model.getStatus()==1)
				{
					// The cast relies on PushNotificationsStatusParser producing a
					// PushNotifications model.
					PushNotifications pushNotifications=(PushNotifications)model;

					mListViewUserSpecific.setAdapter(new UserSpecificPushNotificationListAdapter(PushNotificationSettingsActivity.this, pushNotifications.getUserSpecificPushNotificationList()));
				}

			}
		});


		// A failed send brings in the no-network banner, while a successful send hides any banner
		// left from an earlier attempt.
		if(!isConnected)
		{
			mNoNetwork.animateNetworkUi(mLinearLayoutNoNetwork, isConnected);
		}
		else
		{
			mLinearLayoutNoNetwork.setVisibility(View.GONE);
		}
	}

	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			
			switch(v.getId())
			{
				case R.id.linearLayoutNoNetwork:

					// When the device is still offline the tap does nothing and the banner stays
					// visible.
					if(Utility.hasConnectivity(PushNotificationSettingsActivity.this))
					{
						
						// The connectivity check passed, so true is passed here, which lets the
						// banner animate away before the retry.
						mNoNetwork.animateNetworkUi(mLinearLayoutNoNetwork, Utility.hasConnectivity(PushNotificationSettingsActivity.this));
						
						// The device ID is read again rather than stored, and the full request,
						// including its progress dialog, is repeated.
						String deviceId=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						
						requestPushNotifications(deviceId);
					}
				
			}
		}
	};
}
