/*
 * Lists the user-specific push notification settings, one row each, with a label and a toggle. The
 * constructor copies the given items into the adapter's own list, and all reads and status updates
 * go through that list. getView reuses rows through a ViewHolder kept in the view tag, and rebinds
 * the label, the checked state and a click listener on every call. A click by a logged-in user
 * broadcasts the new state with the device id and stores it in the item. A logged-out user gets a
 * toast instead, and the toggle is switched back off.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvarix.R;
import com.fenvarix.model.UserSpecificPushNotification;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;

/**
 * List adapter for the user specific push notification toggles
 */
public class UserSpecificPushNotificationListAdapter extends BaseAdapter{

    public ArrayList<UserSpecificPushNotification> mUserSpecificPushNotifications = new ArrayList<UserSpecificPushNotification>();
    private Context mContext;
    private LayoutInflater mInflater;


    public UserSpecificPushNotificationListAdapter(Context context, ArrayList<UserSpecificPushNotification> userSpecificPushNotifications) {
        mUserSpecificPushNotifications.addAll(userSpecificPushNotifications);
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {       return mUserSpecificPushNotifications.size(); }

    @Override
    public Object getItem(int position) {
        return mUserSpecificPushNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new row inflates the layout and looks up its views. A recycled row gets them from
        // the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_used_sticker_gift_list_header,null,false);
            viewHolder.textViewBrandName=(TextView)convertView.findViewById(R.id.textViewBrandName);
            viewHolder.checkBoxStatus=(ToggleButton)convertView.findViewById(R.id.checkBoxStatus);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.textViewBrandName.setText(mUserSpecificPushNotifications.get(position).getLabel());
        // The state is set before the new listener is attached, and through setChecked, which
        // fires no OnClickListener. So binding a row never sends a broadcast.
        viewHolder.checkBoxStatus.setChecked(mUserSpecificPushNotifications.get(position).isStatus());
        // A new listener is set on each bind so it captures the current position, and a recycled
        // row acts on its current item.
        viewHolder.checkBoxStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToggleButton flips its state before onClick runs, so isChecked is already the
                // new value.
                boolean status = ((ToggleButton) v).isChecked();
                if(SharedPreference.getBoolean(mContext, "isLoggedIn")){
                    Intent intent = new Intent();
                    intent.setAction("FameNotifications");
                    intent.putExtra("deviceId", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                    intent.putExtra("pushNotification", mUserSpecificPushNotifications.get(position).getName());
                    intent.putExtra("pushNotificationType", "USER_SPECIFIC");
                    intent.putExtra("pushNotificationStatus", status);
                    mContext.sendBroadcast(intent);
                    // The model is updated after the broadcast, so rebinding this row keeps the
                    // new state.
                    mUserSpecificPushNotifications.get(position).setStatus(status);
                }
                else {
                    // When logged out, the item's status stays unchanged and the toggle is forced
                    // off, whatever the user tapped.
                    Utility utility = new Utility(mContext);
                    utility.showToastMessage(mContext.getString(R.string.text_member_login_error_message_push_notification));
                    ((ToggleButton) v).setChecked(false);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        private TextView textViewBrandName;
        private ToggleButton checkBoxStatus;
    }
}
