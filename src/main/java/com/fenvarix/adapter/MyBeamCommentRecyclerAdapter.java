/*
 * Binds a list of comment models to RecyclerView rows, showing each commenter's picture, their
 * name with a relative time appended, and the comment text with a 140-character "see more" toggle.
 * Each row's delivery flag sets its border and shows an error view; tapping that view posts the
 * comment again. A long press on the commenter area starts a multi-select. Each toggle flips the
 * model's checked flag, adds the comment to or removes it from a pending-deletion list, and tells
 * CommentsDeleteCancelListener whether the delete bar should show. The host ends that mode through
 * deleteComments or cancelDeleteSelection. add and addData change the list the caller passed in
 * without notifying, so the caller must notify afterwards.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.MyEventDetailsActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.BeamGetCommentModel;
import com.fenvarix.model.CommentMessageModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.CommentMessageParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.CalenderUtility;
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

import org.json.JSONArray;

public class MyBeamCommentRecyclerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Replaced in the constructor by the caller's own list reference, so the adapter and its host
     * read and change the same list; row positions index into it.
     */
    private ArrayList<BeamGetCommentModel.Comments> mCommentsArrayList = new ArrayList<BeamGetCommentModel.Comments>();
    /**
     * Comments selected for deletion, in the order they were selected. While it is non-empty,
     * plain taps also toggle selection and the delete bar stays visible.
     */
    private ArrayList<BeamGetCommentModel.Comments> mCommentsToBeDeletedArrayList = new ArrayList<BeamGetCommentModel.Comments>();
    /**
     * One pattern serves three uses: converting server GMT times to local time, parsing them back
     * in setTimeStamp, and stamping comments created in add.
     */
    private String RESPONSE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Told when a retried post succeeds, and told the number of comments removed by
     * deleteComments.
     */
    CommentCount tryAgain;
    private boolean isDeleteEnabled = false;
    /**
     * The see-more toggle compares the label's current text with these strings to decide which way
     * to switch.
     */
    String seeMore, seeLess;
    /**
     * The last comment whose error view was tapped; the post success callback logs from it.
     */
    private BeamGetCommentModel.Comments editedComment;
    /**
     * Chooses which of two row layouts onCreateViewHolder inflates.
     */
    private boolean isPortraitOnly = false;
    CommentsDeleteCancelListener deleteCancelListener;
    /**
     * Sent as the beamId parameter when a comment is posted again.
     */
    private String mEventId;

    public interface CommentCount {
        void onCommentIncreasingCount();

        void onCommentDecreasingCount(int size);
    }

    public interface CommentsDeleteCancelListener {
        void showDeleteCancelBar(boolean show);
    }

    /**
     * The list is kept by reference, not copied. isPortraitonly is unboxed on assignment, so a
     * null Boolean throws NullPointerException here.
     */
    public MyBeamCommentRecyclerAdapter(Activity context,
                                        ArrayList<BeamGetCommentModel.Comments> commentsArrayList, String eventId,
                                        CommentCount tryAgain, CommentsDeleteCancelListener listener, Boolean isPortraitonly) {
        mActivity = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCommentsArrayList = commentsArrayList;
        this.mEventId = eventId;
        this.tryAgain = tryAgain;
        this.seeMore = mActivity.getResources().getString(
                R.string.readmore);
        this.seeLess = mActivity.getResources().getString(
                R.string.readless);
        this.isPortraitOnly = isPortraitonly;
        this.deleteCancelListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;
        // The same holder reads both layouts, so each layout needs every view id that
        // CommentItemHolder looks up.
        if (isPortraitOnly)
            view = mLayoutInflater.inflate(R.layout.item_beampattern_shownotify, parent,
                    false);
        else
            view = mLayoutInflater.inflate(R.layout.item_beampattern, parent,
                    false);
        return new CommentItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int position) {

        if (viewHolder instanceof CommentItemHolder) {
            final CommentItemHolder commentItemHolder = (CommentItemHolder) viewHolder;
            final BeamGetCommentModel.Comments singleComment = mCommentsArrayList
                    .get(position);
            commentItemHolder.setProfilePic(singleComment.getImageurl());
            Logger.i("MyBeamCommentRecyclerAdapter", "getIsDelivered: "+singleComment.getIsDelivered());
            // The error-click listener reads this tag back to find which comment to post again. It
            // is set again on every bind because holders are recycled between positions.
            commentItemHolder.textViewError.setTag(position);
            commentItemHolder.setCommenterName(singleComment.getFameName());
            commentItemHolder.setComment(singleComment.getComment());
            commentItemHolder.setError(singleComment.getIsDelivered());
            commentItemHolder.setCommenterBackground(singleComment
                    .getIsDelivered());
            // Listeners are attached again on every bind so that they capture this row's comment
            // and position rather than those of an earlier bind.
            commentItemHolder.onCommentClick(singleComment, position);
            commentItemHolder.onErrorClick();
            commentItemHolder.onSeeMoreClick(position);
            commentItemHolder.onDeleteLongPressed();
            commentItemHolder.onClick();
            // Runs after setCommenterBackground so that the selection colour wins over the
            // delivery colour. White marks a selected row; an unselected row keeps its delivery
            // colour, from the same two drawables.
            if (mCommentsArrayList.get(position).isChecked()) {
                commentItemHolder.relativelayoutCommentRoot
                        .setBackgroundResource(R.drawable.border_white);
            } else {
                commentItemHolder.setCommenterBackground(singleComment
                        .getIsDelivered());
            }
            // The stored GMT timestamp becomes a local time string in the same pattern, which
            // setTimeStamp then parses back into a Date.
            String dateTime = Utility.fromGMTtoLocalDateTime(
                    Calendar.getInstance(), RESPONSE_DATE_TIME_FORMAT,
                    singleComment.getTimeStamp());
            // setTimeStamp appends to the name view, so it must run after setCommenterName resets
            // that text; otherwise a recycled row would gather one separator per bind.
            commentItemHolder.setTimeStamp(dateTime);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mCommentsArrayList != null ? mCommentsArrayList.size() : 0;
    }

    class CommentItemHolder extends RecyclerView.ViewHolder {

        ImageView imageViewProfilePic;
        TextView textViewCommenterName, textViewComment, textViewTimeStamp,
                textViewError, textViewSeeMore;
        LinearLayout linearLayoutCommenter;
        RelativeLayout relativelayoutCommentRoot;

        public CommentItemHolder(View itemView) {
            super(itemView);
            imageViewProfilePic = (ImageView) itemView
                    .findViewById(R.id.imageviewProfilepic);
            textViewCommenterName = (TextView) itemView
                    .findViewById(R.id.textviewCommenterName);
            textViewComment = (TextView) itemView
                    .findViewById(R.id.textviewComment);
            textViewTimeStamp = (TextView) itemView
                    .findViewById(R.id.textviewTimestamp);
            linearLayoutCommenter = (LinearLayout) itemView
                    .findViewById(R.id.linearlayoutcommenter);
            textViewError = (TextView) itemView
                    .findViewById(R.id.textviewError);
            textViewSeeMore = (TextView) itemView
                    .findViewById(R.id.textviewSeeMore);
            relativelayoutCommentRoot = (RelativeLayout) itemView
                    .findViewById(R.id.relativelayoutCommentRoot);
        }

        /**
         * A non-empty url builds a sized image address from the saved baseUrl and format, asking
         * for a _48sdp square. A null or empty url passes an empty string, with default_user as
         * the placeholder drawable.
         */
        public void setProfilePic(String url) {
            String imageUrl = "";
            Utility utility = new Utility(mActivity);
            if (url != null && !url.isEmpty()) {
                int size = (int) mActivity.getResources().getDimension(
                        R.dimen._48sdp);
                imageUrl = utility.getProfileImageUrlCFill(
                        SharedPreference.getString(mActivity,
                                "baseUrl"), size, size, url,
                        SharedPreference.getString(mActivity,
                                "format"));
            }
            // The view itself is sized to _24sdp through its layout params; this size is separate
            // from the one used in the image request.
            int size = (int) mActivity.getResources().getDimension(
                    R.dimen._24sdp);
            ViewGroup.LayoutParams lp = imageViewProfilePic.getLayoutParams();
            lp.width = size;
            lp.height = size;
            Utility.setRoundedImageFromUrl(imageUrl, imageViewProfilePic,
                    R.drawable.default_user, mActivity);
        }

        public void setCommenterName(String fameName) {
            textViewCommenterName.setText(fameName);
        }

        /**
         * Example: a 200-character comment shows its first 140 characters plus "..." and a visible
         * see-more label. A comment of exactly 140 characters is shown whole and the toggle is
         * hidden.
         */
        public void setComment(String comment) {
            textViewComment.setText(comment);
            // Long comments are cut to 140 characters with a "see more" toggle
            if (comment.length() > 140) {
                comment = comment.substring(0, 140);
                textViewComment.setText(comment + "...");
                // The label is reset to seeMore on each bind because the toggle reads this text to
                // pick its direction.
                textViewSeeMore.setText(seeMore);
                textViewSeeMore.setVisibility(View.VISIBLE);
            } else {
                textViewComment.setText(comment);
                textViewSeeMore.setVisibility(View.GONE);
            }
        }

        /**
         * A string that cannot be parsed leaves date null, so nothing is appended and the name
         * shows alone. Otherwise the name becomes, for example, "Name  |  " followed by the
         * relative time.
         */
        public void setTimeStamp(String dateTime) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    RESPONSE_DATE_TIME_FORMAT, Locale.ENGLISH);
            Date date = null;
            try {
                date = dateFormat.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                textViewCommenterName.append("  |  "
                        + CalenderUtility.getRelativeTimeDisplayDate(
                        mActivity, date));
            }
        }

        /**
         * Undelivered comments show the error view, which acts as the retry button.
         */
        public void setError(boolean isDelivered) {
            if (isDelivered) {
                textViewError.setVisibility(View.GONE);
            } else {
                textViewError.setVisibility(View.VISIBLE);
            }

        }

        public void setCommenterBackground(boolean isDelivered) {
            if (isDelivered) {
                relativelayoutCommentRoot
                        .setBackgroundResource(R.drawable.border_deep_orange);
            } else {
                relativelayoutCommentRoot
                        .setBackgroundResource(R.drawable.border_white);
            }
        }

        /**
         * The profile opens only when the comment is non-null, the device has connectivity, and
         * the row's user id differs from the saved userId, so tapping your own picture does
         * nothing. The user-id check uses the position captured at bind time.
         */
        public void onCommentClick(
                final BeamGetCommentModel.Comments comment, final int position) {
            imageViewProfilePic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (comment != null
                            && Utility.hasConnectivity(mActivity)
                            && !SharedPreference.getString(mActivity,
                            "userId").equals(
                            mCommentsArrayList.get(position).getUserId())) {
                        Intent intent = new Intent(mActivity,
                                UserProfileActivity.class);
                        intent.putExtra("userId",
                                comment.getUserId());
                        mActivity.startActivityForResult(intent,
                                110);
                    }
                }
            });
        }

        /**
         * The comment is found through the view's position tag rather than a captured value. The
         * holder is passed along so the success callback can update this row's views directly.
         */
        public void onErrorClick() {
            textViewError.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    editedComment = mCommentsArrayList.get((Integer) view.getTag());
                    requestPostComments(editedComment, CommentItemHolder.this);
                }
            });
        }

        /**
         * Example: with the label showing seeMore, a tap shows the full text and switches the
         * label to readless; a second tap cuts the text back to 140 characters plus "...". The
         * text comes from the position captured at bind time.
         */
        public void onSeeMoreClick(final int position) {
            textViewSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seeMore.equals(textViewSeeMore.getText().toString())) {
                        textViewComment.setText(mCommentsArrayList.get(position)
                                .getComment());
                        textViewSeeMore.setText(mActivity.getResources()
                                .getString(R.string.readless));
                    } else if (seeLess.equals(textViewSeeMore.getText()
                            .toString())) {
                        textViewComment.setText(mCommentsArrayList
                                .get(position).getComment()
                                .substring(0, 140) + "...");
                        textViewSeeMore.setText(mActivity.getResources()
                                .getString(R.string.readmore));
                    }
                }
            });
        }

        /**
         * A long press always toggles, whether or not a selection exists, and is the only way to
         * start one. Returning true consumes the event, so the plain click listener does not also
         * fire.
         */
        public void onDeleteLongPressed() {
            linearLayoutCommenter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    BeamGetCommentModel.Comments comment = mCommentsArrayList.get(getAdapterPosition());
                    toggleSelection(comment);
                    showHideDeleteBar();
                    return true;
                }
            });
        }

        /**
         * Sets the row border at once, without waiting for a rebind, and keeps the pending list
         * matching the checked flag. A selected row turns border_white; a deselected row returns
         * to border_deep_orange.
         */
        public void toggleSelection(BeamGetCommentModel.Comments comments) {
            if (comments.isChecked()) {
                relativelayoutCommentRoot
                        .setBackgroundResource(R.drawable.border_deep_orange);
                comments.setIsChecked(false);
                mCommentsArrayList.get(getAdapterPosition()).setIsChecked(false);
                if (mCommentsToBeDeletedArrayList.contains(mCommentsArrayList.get(getAdapterPosition()))) {
                    mCommentsToBeDeletedArrayList.remove(mCommentsArrayList.get(getAdapterPosition()));
                }
            } else {
                relativelayoutCommentRoot
                        .setBackgroundResource(R.drawable.border_white);

                comments.setIsChecked(true);
                mCommentsArrayList.get(getAdapterPosition()).setIsChecked(true);
                mCommentsToBeDeletedArrayList.add(mCommentsArrayList.get(getAdapterPosition()));
            }
        }

        /**
         * The bar is shown while at least one comment is pending and hidden when the last one is
         * deselected. isDeleteEnabled is set to true only when there is connectivity.
         */
        public void showHideDeleteBar() {
            if (mCommentsToBeDeletedArrayList.isEmpty()) {
                deleteCancelListener.showDeleteCancelBar(false);
            } else {
                deleteCancelListener.showDeleteCancelBar(true);
            }

            if (Utility.hasConnectivity(mActivity)) {
                MyBeamCommentRecyclerAdapter.this.isDeleteEnabled = true;
            }
        }

        /**
         * Plain taps toggle only after a selection already exists; with an empty pending list they
         * do nothing.
         */
        public void onClick() {
            linearLayoutCommenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mCommentsToBeDeletedArrayList.isEmpty()) {
                        BeamGetCommentModel.Comments comment = mCommentsArrayList.get(getAdapterPosition());
                        toggleSelection(comment);
                        showHideDeleteBar();
                    }
                }
            });
        }
    }

    /**
     * The new items go ahead of the existing ones and keep their own order. No notify call is made
     * here.
     */
    public void addData(ArrayList<BeamGetCommentModel.Comments> data) {
        mCommentsArrayList.addAll(0, data);
    }

    /**
     * Builds a comment for the current user with an empty parent id and the current GMT time.
     * isPost becomes the delivery flag, so passing false shows the row with its error view and
     * allows a retry. The comment is appended at the end, and no notify call is made.
     */
    public void add(String message, String profPic, String fameName,
                    boolean isPost, String id) {
        BeamGetCommentModel.Comments comments = new BeamGetCommentModel.Comments();
        comments.setUserId(SharedPreference.getString(mActivity,
                "userId"));
        comments.setComment(message);
        comments.setImageurl(profPic);
        comments.setFameName(fameName);
        comments.setParentCommentId("");
        comments.setTimeStamp(Utility
                .currentTimeGMT(RESPONSE_DATE_TIME_FORMAT));
        comments.setId(id);
        comments.setIsDelivered(isPost);
        mCommentsArrayList.add(comments);

    }

    /**
     * Sends a POST to the URL saved under "postBeamComment", with parentCommentId "0" and the
     * user's name and image from SharedPreference. A wait dialog is shown, and
     * CommentMessageParser reads the response.
     */
    private void requestPostComments(
            final BeamGetCommentModel.Comments comment,
            final CommentItemHolder commentItemHolder) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("beamId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(
                mActivity, "userId"));
        paramMap.put("parentCommentId", "0");
        paramMap.put("comment", comment.getComment());
        paramMap.put("fameName", SharedPreference.getString(mActivity,
                "fameName"));
        paramMap.put("fameUserImage",
                SharedPreference.getString(mActivity,
                        "userImageName"));
        paramMap.put("actionName",
                ApiDetails.ACTION_NAME.postComment.name());
        Request request = new Request(ApiDetails.ACTION_NAME.postComment);

        request.setDialogMessage(mActivity
                .getString(R.string.please_wait_fetching_data));
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity,
                "postBeamComment"));

        LoaderCallback loaderCallback = new LoaderCallback(mActivity,
                new CommentMessageParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {

            @Override
            public void onComplete(Model response) {
                // Only status 1 counts as success. Any other status leaves the comment undelivered
                // with its error view visible, so it can be tried again.
                if (response.getStatus() == 1) {
                    tryAgain.onCommentIncreasingCount();

                    comment.setIsDelivered(true);
                    // The id returned by the server replaces the old one; deleteComments later
                    // parses it as an integer.
                    comment.setId(((CommentMessageModel) response).getmData());
                    commentItemHolder.textViewError.setVisibility(View.GONE);
                    commentItemHolder.relativelayoutCommentRoot
                            .setBackgroundResource(R.drawable.border_deep_orange);
                    Logger.i("setIsDeliveredSuccess", editedComment.getIsDelivered() + editedComment.getComment());
                    // The holder's views were already updated above; this rebind redraws every row
                    // from the model flags, including the new delivery state.
                    notifyDataSetChanged();

                }
            }
        });
        if (mActivity instanceof MyEventDetailsActivity) {
            MyEventDetailsActivity activity = (MyEventDetailsActivity) mActivity;
        }
    }

    /**
     * Removes every pending comment from the shared list and returns the ids of those whose id is
     * non-empty. Example: pending ids "12", "" and "40" remove three rows, return [12,40] and
     * report a count of 3. Ids must be numeric, since a non-numeric id makes Integer.parseInt
     * throw before the list is cleared. An empty pending list returns an empty array with no
     * callbacks.
     */
    public JSONArray deleteComments() {
        JSONArray deleteCommentIdArray = new JSONArray();
        if (!mCommentsToBeDeletedArrayList.isEmpty()) {
            for (int i = 0; i < mCommentsToBeDeletedArrayList.size(); i++) {
                if (!mCommentsToBeDeletedArrayList.get(i).getId().isEmpty()) {
                    deleteCommentIdArray.put(Integer.parseInt(mCommentsToBeDeletedArrayList.get(i).getId()));
                }
                mCommentsArrayList.remove(mCommentsToBeDeletedArrayList.get(i));
            }
            // The count includes comments without an id, which were removed only from this list.
            tryAgain.onCommentDecreasingCount(mCommentsToBeDeletedArrayList.size());
            isDeleteEnabled = false;
            deleteCancelListener.showDeleteCancelBar(false);
            // Cleared only after its size has been reported above.
            mCommentsToBeDeletedArrayList.clear();
            notifyDataSetChanged();
        }
        return deleteCommentIdArray;
    }

    /**
     * Unchecks each pending comment and hides the bar. Rows redraw from their isChecked flags,
     * which are already false, so clearing the list after notifying still shows every row
     * deselected.
     */
    public void cancelDeleteSelection() {
        for (int i = 0; i < mCommentsToBeDeletedArrayList.size(); i++) {
            mCommentsToBeDeletedArrayList.get(i).setIsChecked(false);
        }
        isDeleteEnabled = false;
        deleteCancelListener.showDeleteCancelBar(false);
        notifyDataSetChanged();
        mCommentsToBeDeletedArrayList.clear();
    }

}
