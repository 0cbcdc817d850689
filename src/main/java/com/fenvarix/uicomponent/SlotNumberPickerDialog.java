/*
 * Shows the slots of an AvailableSlots object as a list inside a dialog and passes the start time
 * of a chosen open slot to a listener. newInstance keeps the activity, texts, slots and listener
 * in fields. onCreateDialog inflates the slot layout, fills it through SlotAdapter and wires up
 * the list and the Cancel button. SlotAdapter colors each row by availability, and the click
 * handler reads the same slot list by position, so a tapped row maps to the slot it shows. Tapping
 * a taken slot shows a toast and keeps the dialog open.
 */
package com.fenvarix.uicomponent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.AvailableSlots;
import com.fenvarix.model.Slot;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.Utility;

import java.util.List;

public class SlotNumberPickerDialog extends DialogFragment {

    private String mTitle;
    private String mMessage;
    private Activity mActivity;
    private ListView mListViewEmail;
    private AvailableSlots mAvailableSlots;
    private ButtonClickListener mButtonClickListener;

    public static SlotNumberPickerDialog newInstance(Activity activity, String message, String title,
                                                     AvailableSlots availableSlots, ButtonClickListener buttonClickListener) {
        SlotNumberPickerDialog fragment = new SlotNumberPickerDialog();
        fragment.mActivity = activity;
        fragment.mTitle = title;
        fragment.mMessage = message;
        fragment.mAvailableSlots = availableSlots;
        fragment.mButtonClickListener = buttonClickListener;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the picker has lost its slots and listener, so it closes.
        if (mAvailableSlots == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because the AlertDialog supplies the container
        // through setView.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_slot_picker, null);
        mListViewEmail = (ListView) v.findViewById(R.id.listViewSlots);
        mListViewEmail.setAdapter(new SlotAdapter(mActivity, mAvailableSlots.getSlotList()));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mMessage);
        builder.setTitle(mTitle).setView(v);
        // Rows are plain list items, not dialog choice items, so the handler must dismiss the
        // dialog itself after a valid pick.
        mListViewEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Slot slot = mAvailableSlots.getSlotList().get(position);
                Logger.i("slot available", String.valueOf(slot.isAvailable()));
                // Only an available slot is accepted: its start time goes to positiveClicked and
                // the dialog closes. Otherwise a toast says the slot is taken, and the user may
                // pick again.
                if (slot.isAvailable()) {
                    mButtonClickListener.positiveClicked(slot.getStartTime());
                    dismiss();
                } else {
                    Utility utility = new Utility(mActivity);
                    utility.showToastMessage(mActivity.getString(com.fenvarix.R.string.activity_live_broadcast_message_selected_slot_not_available));
                }

            }
        });
        // The AlertDialog closes itself after a button press, so this handler only notifies the
        // listener.
        builder.setNegativeButton(getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mButtonClickListener.negativeClicked();
            }
        });
        return builder.create();
    }

    /**
     * The empty defaults let callers override only the outcome they need. positiveClicked receives
     * the slot's start time string.
     */
    public static abstract class ButtonClickListener {
        public void positiveClicked(String duration) {
        }

        public void negativeClicked() {
        }
    }


    /**
     * An inner class, so it can reach mActivity for color resources. Each row shows a slot's start
     * time, in one color when the slot is available and another when it is taken.
     */
    public class SlotAdapter extends BaseAdapter {

        private Context context;
        private List<Slot> slotList;
        private LayoutInflater inflater;

        public SlotAdapter(Context context, List<Slot> slotList) {
            this.slotList = slotList;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return slotList.size();
        }

        @Override
        public Object getItem(int i) {
            return slotList.get(i);
        }

        /**
         * Every id is 0, and the click handler looks slots up by position instead.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            Slot slot = slotList.get(i);

            // A fresh row stores its looked-up views in a ViewHolder tag, and a recycled row
            // reuses that tag, so findViewById runs once per row view.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_slot, null, false);
                viewHolder.textViewSlotTime = (TextView) view.findViewById(R.id.textViewSlotTime);
                viewHolder.linearLayoutRow = (LinearLayout) view.findViewById(R.id.linearLayoutRow);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.textViewSlotTime.setText(slot.getStartTime());
            // The text color is set on every bind because a recycled row may still carry the other
            // state's color.
            if (slot.isAvailable()) {
                viewHolder.textViewSlotTime.setTextColor(mActivity.getResources().getColor(R.color.followers_count_txt_color));
            } else {
                viewHolder.textViewSlotTime.setTextColor(mActivity.getResources().getColor(com.fenvarix.R.color.comments_view_negative_color));
            }
            return view;
        }

        private class ViewHolder {
            private TextView textViewSlotTime;
            private LinearLayout linearLayoutRow;

        }
    }
}
