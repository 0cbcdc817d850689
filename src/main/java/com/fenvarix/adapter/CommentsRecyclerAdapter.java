/*
 * Shows a video's comments in a RecyclerView, inflating a portrait or landscape row layout, and
 * lets the signed-in user select comments for deletion by long press when the viewed profile is
 * their own. The selection is stored twice: as a checked flag on each Comments object and as a
 * separate list of comments to delete. The host's listener is told to show or hide its
 * delete/cancel bar after every toggle. A comment whose delivery failed shows an error view;
 * tapping it re-posts the text, and a response with status 1 marks it delivered and stores the
 * server's id. deleteComments and cancelDeleteSelection end a selection: the first removes the
 * selected rows and returns their ids, the second only clears the marks.
 */
package com.fenvarix.adapter;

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
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CommentMessageModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.VodGetCommentModel.Comments;
import com.fenvarix.parser.VodCommentResponseParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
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

public class CommentsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the host so the adapter can ask it to show the delete/cancel bar while at
     * least one comment is selected and to hide it when none is.
     */
    public interface CommentsDeleteCancelListener
    {
        void showDeleteCancelBar(boolean isShown);
    }
    private VideoDetailsActivity mActivity;
    private LayoutInflater mLayoutInflater;

    private ArrayList<Comments> mCommentsArrayList = new ArrayList<>();
    /**
     * Comments selected for deletion, in the order they were selected; each entry is an element of
     * mCommentsArrayList whose checked flag is set.
     */
    private ArrayList<Comments> mCommentsToBeDeletedArrayList = new ArrayList<>();
    private String mVideoId;
    /**
     * Set to true by showHideDeleteBar when online, and reset to false when a selection is deleted
     * or cancelled.
     */
    private boolean isDeleteEnabled = false;
    /**
     * Comment most recently chosen for re-posting through the error view; requestPostComments
     * captures it when the request is sent.
     */
    private Comments editedComment;
    private boolean isPortrait;
    CommentsDeleteCancelListener deleteCancelListener;
    /**
     * User id of the profile being shown; long-press deletion is wired only when
     * Utility.isMyProfile accepts this id.
     */
    private String mUserId;

    public CommentsRecyclerAdapter(VideoDetailsActivity context, ArrayList<Comments> commentsArrayList,
                                   CommentsDeleteCancelListener deleteCancelListener, String video_id, String userId, boolean isPortrait) {
        mActivity = context;
        mLayoutInflater = LayoutInflater.from(mActivity);
        // The caller's list reference is kept rather than copied, so add, addData and
        // deleteComments also change the caller's list.
        mCommentsArrayList = commentsArrayList;
        mVideoId = video_id;
        this.isPortrait = isPortrait;
        this.deleteCancelListener = deleteCancelListener;
        mUserId = userId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // isPortrait is fixed at construction and picks the row layout, so both layouts must
        // contain every view id that CommentItemHolder looks up.
        View view = mLayoutInflater.inflate(isPortrait ? R.layout.layout_item_comment : R.layout.layout_item_comment_land, parent, false);
        return new CommentItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CommentItemHolder) {
            final CommentItemHolder commentItemHolder = (CommentItemHolder) holder;
            final Comments comment = mCommentsArrayList.get(position);

            commentItemHolder.setProfilePic(comment.getImageurl());
            // The position at bind time is stored as the error view's tag so that its click
            // handler can find the comment to re-post.
            commentItemHolder.textViewError.setTag(position);
            commentItemHolder.setCommenterName(comment.getFameName());
            commentItemHolder.setComment(comment.getComment());
            commentItemHolder.setError(comment.isDelivered());
            commentItemHolder.setCommenterBackground(comment.isDelivered());
            // Holders are recycled, so the listeners are set again on every bind; the avatar
            // listener captures this bind's comment, while the long-press and tap handlers look
            // the row up again by adapter position.
            commentItemHolder.onCommentClick(comment);
            commentItemHolder.onErrorClick();
            commentItemHolder.onDeleteLongPressed(comment);
            commentItemHolder.onClick();

            // convert the GMT creation time to local time
            String timeStamp = Utility.fromGMTtoLocalDateTime(Calendar.getInstance(Locale.ENGLISH), "yyyy-MM-dd HH:mm:ss", comment.getCreatedTime());

            // setTimeStamp re-parses this local string with the same pattern and appends a
            // relative time to the name text, so it must run after setCommenterName or the name's
            // setText would overwrite it.
            commentItemHolder.setTimeStamp(timeStamp);

            // The checked flag lives on the Comments object, so a recycled holder shows the right
            // selection background after rebinding. When checked, this replaces the background set
            // by setCommenterBackground just above.
            if(mCommentsArrayList.get(position).isChecked())
            {
                commentItemHolder.relativelayoutCommentRoot.setBackgroundResource(R.drawable.grey_round_corner_drawable);
            }
            else
            {
                commentItemHolder.setCommenterBackground(comment.isDelivered());
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mCommentsArrayList != null ? mCommentsArrayList.size() : 0;
    }

    /**
     * Inserts the given comments at the front, keeping their order, ahead of the existing ones; no
     * notify call is made here, so the caller must refresh the view.
     */
    public void addData(ArrayList<Comments> commentslist) {
        mCommentsArrayList.addAll(0, commentslist);
    }


    /**
     * Appends a locally created comment at the end. Its creation time is the current GMT time in
     * the pattern that onBindViewHolder converts, so it shows as just posted. Passing false for
     * isDelivered gives the row the failed background and the visible error view. No notify call
     * is made here.
     */
    public void add(String comments, String userImageUrl, String fameName, boolean isDelivered, String commentId) {
        Comments comment = new Comments();
        // The author id is the signed-in user's id, which the avatar click compares against so it
        // does not open the user's own profile.
        comment.setFameStarId(SharedPreference.getString(mActivity, "userId"));
        comment.setComment(comments);
        comment.setImageurl(userImageUrl);
        comment.setFameName(fameName);
        comment.setParentCommentId("");
        comment.setCreatedTime(Utility.currentTimeGMT("yyyy-MM-dd HH:mm:ss"));
        comment.setId(commentId);
        comment.setDelivered(isDelivered);

        mCommentsArrayList.add(comment);
    }

    class CommentItemHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProfilePic;
        TextView textViewCommenterName;
        TextView textViewComment;
        LinearLayout linearLayoutCommenter;
        RelativeLayout relativelayoutCommentRoot;
        TextView textViewError;

        public CommentItemHolder(View itemView) {
            super(itemView);
            imageViewProfilePic = (ImageView) itemView.findViewById(R.id.imageViewProfilPic);
            textViewCommenterName = (TextView) itemView.findViewById(R.id.txtCommenterName);
            textViewComment = (TextView) itemView.findViewById(R.id.txtComment);
            linearLayoutCommenter = (LinearLayout) itemView.findViewById(R.id.linearLayoutCommenter);
            textViewError = (TextView) itemView.findViewById(R.id.textViewError);
            relativelayoutCommentRoot = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutCommentRoot);
        }

        /**
         * A sized image URL is built only for a non-empty picture name; otherwise imageUrl stays
         * empty and is passed on with the default profile image.
         */
        public void setProfilePic(String pic) {
            String imageUrl = "";
            Utility utility = new Utility(mActivity);

            if (pic != null && !pic.isEmpty()) {
                int imageSize = (int) mActivity.getResources().getDimension(R.dimen.header_collapsed_horizontal_margin);
                imageUrl = utility.getProfileImageUrlCFill(
                        SharedPreference.getString(mActivity, "baseUrl"), imageSize, imageSize,
                        pic, SharedPreference.getString(mActivity, "format"));
            }

            // The view is sized from profile_icon_small, a different dimension from the one used
            // to request the image.
            int imageSize = (int) mActivity.getResources().getDimension(R.dimen.profile_icon_small);
            ViewGroup.LayoutParams params = imageViewProfilePic.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;

            Utility.setRoundedImageFromUrl(imageUrl, imageViewProfilePic, R.drawable.default_profile_image_big, mActivity);
        }

        public void setCommenterName(String famename) {
            textViewCommenterName.setText(famename);
        }

        public void setComment(String comment) {
            textViewComment.setText(comment);
        }

        public void setTimeStamp(String timeStamp) {
            // If parsing fails, the stack trace is printed and date stays null, so the name is
            // shown without the time suffix.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = null;
            try {
                date = simpleDateFormat.parse(timeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                textViewCommenterName.append("  |  " + CalenderUtility.getRelativeTimeDisplayDate(mActivity, date));
            }
        }

        public void setError(boolean isDelivered) {
            // The error view shows only for undelivered comments, and it is the tap target for
            // re-posting.
            textViewError.setVisibility(isDelivered ? View.GONE : View.VISIBLE);
        }

        public void setCommenterBackground(boolean isDelivered) {
            relativelayoutCommentRoot.setBackgroundResource(isDelivered ? R.color.transparent_drawable : R.color.failed_unsent_colour_drawable);
        }

        public void onCommentClick(final Comments comment) {
            imageViewProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment != null) {
                        if (Utility.hasConnectivity(mActivity)) {
                            // The avatar opens the author's profile only when the device is online
                            // and the author is not the signed-in user; request code 110
                            // identifies the result for the activity.
                            if (!Utility.isMyProfile(mActivity,comment.getFameStarId())) {
                                Intent intent = new Intent(mActivity, UserProfileActivity.class);
                                intent.putExtra("userId", comment.getFameStarId());
                                mActivity.startActivityForResult(intent, 110);
                            }
                        }
                    }
                }
            });
        }

        /**
         * The comment to re-post is kept in the adapter-wide editedComment. The response callback
         * updates the comment that was current when its request was sent.
         */
        public void onErrorClick() {
            textViewError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    editedComment = mCommentsArrayList.get(position);
                    requestPostComments(editedComment.getComment(), CommentItemHolder.this);
                }
            });
        }

        public void onDeleteLongPressed(final Comments comment)
        {
            // Connectivity and ownership are checked once, at bind time; the listener is attached
            // only if both checks pass.
            if (comment != null) {
            if (Utility.hasConnectivity(mActivity)) {
                    if (Utility.isMyProfile(mActivity,mUserId)) {
                        linearLayoutCommenter.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // The row is looked up by the holder's current adapter position
                                // rather than by the comment captured at bind, because rows may
                                // have shifted since then.
                                Comments comment1 = mCommentsArrayList.get(getAdapterPosition());
                                        toggleSelection(comment1);
                                        showHideDeleteBar();
                                return true;
                            }
                        });
                    }
                }

            }
        }

        /**
         * Flips the checked flag and repaints the row at once, adding the comment to the delete
         * list or removing it so that the flags and the list stay in step. For example, a long
         * press on an unchecked row marks it, turns it grey and grows the list from 0 to 1; a
         * second press reverses all three.
         */
        public void toggleSelection(Comments comments)
        {
            if(comments.isChecked())
            {
                // On deselect the row turns transparent here; the next bind redraws it from the
                // delivered flag.
                relativelayoutCommentRoot.setBackgroundResource(R.drawable.transparent_drawable);
                comments.setIsChecked(false);
                mCommentsArrayList.get(getAdapterPosition()).setIsChecked(false);

                if (mCommentsToBeDeletedArrayList.contains(mCommentsArrayList.get(getAdapterPosition()))) {
                    mCommentsToBeDeletedArrayList.remove(mCommentsArrayList.get(getAdapterPosition()));
                }
            }
            else {
                relativelayoutCommentRoot.setBackgroundResource(R.drawable.grey_round_corner_drawable);

                comments.setIsChecked(true);
                mCommentsArrayList.get(getAdapterPosition()).setIsChecked(true);

                mCommentsToBeDeletedArrayList.add(mCommentsArrayList.get(getAdapterPosition()));
            }

        }

        public void showHideDeleteBar()
        {
            // The host is called on every toggle, with true while at least one comment is
            // selected, not only when the state changes.
            if (mCommentsToBeDeletedArrayList.isEmpty()) {
                deleteCancelListener.showDeleteCancelBar(false);
            } else {
                deleteCancelListener.showDeleteCancelBar(true);
            }

            if (Utility.hasConnectivity(mActivity)) {
                isDeleteEnabled = true;
            }
        }

        public void onClick() {
            linearLayoutCommenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A plain tap toggles a row only while a selection is active, meaning the
                    // delete list is non-empty; with nothing selected, taps do nothing.
                    if (!mCommentsToBeDeletedArrayList.isEmpty()) {
                        Comments comments = mCommentsArrayList.get(getAdapterPosition());
                        toggleSelection(comments);
                        showHideDeleteBar();
                    }
                }
            });
        }
    }

    private void requestPostComments(String comment, final CommentItemHolder commentItemHolder) {
        final Comments postedComment = editedComment;
        mActivity.mReloadDataType = 6;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("videoId", mVideoId);
        paramsMap.put("parentCommentId", "0");
        paramsMap.put("comment", comment);
        paramsMap.put("actionName", ApiDetails.ACTION_NAME.postComment.name());

        // Posts to the URL stored under "contentVodDetails" and shows a progress dialog with the
        // posting message while the request runs.
        Request request = new Request(ApiDetails.ACTION_NAME.postComment);
        request.setDialogMessage(mActivity.getString(R.string.posting_comment));
        request.setShowDialog(true);
        request.setParamMap(paramsMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "contentVodDetails"));

        VodCommentResponseParser messageParser = new VodCommentResponseParser();
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, messageParser);

        // A false result is treated as having no connection and triggers the retry snackbar below;
        // the response handler is registered after the request is sent.
        boolean isOnline = mLoaderCallback.requestToServer(request);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model responseModel) {
                // Only status 1 updates the comment, so a rejected post leaves the row marked
                // undelivered and still tappable for another retry.
                if (responseModel.getStatus() == 1) {
                    postedComment.setDelivered(true);
                    // The server's id replaces the local one, so this comment can later be
                    // included in the id array that deleteComments returns.
                    postedComment.setId(((CommentMessageModel) responseModel).getCommentId());
                    commentItemHolder.textViewError.setVisibility(View.GONE);
                    commentItemHolder.relativelayoutCommentRoot.setBackgroundResource(R.color.transparent_drawable);
                    Logger.i("setIsDeliveredSuccess", postedComment.isDelivered() + postedComment.getComment());
                    // The holder's views are updated directly for immediate feedback, and then
                    // every row is rebound from the updated flags.
                    notifyDataSetChanged();
                }
            }
        });

        if (!isOnline) {
            mActivity.showSnackBar(mActivity.mRelativeLayoutVodParent, mActivity.getString(R.string.check_your_internet_connection),
                    mActivity.getString(R.string.retry_button), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }
    }

    /**
     * Removes each selected comment from the displayed list and returns a JSON array of their ids
     * for the caller to send. Comments with an empty id are still removed but left out of the
     * array: for example, a selection with ids "12" and "" removes both rows and returns ["12"].
     * With nothing selected, it returns an empty array and changes nothing.
     */
    public JSONArray deleteComments()
    {
        JSONArray commentNumber = new JSONArray();

        if (!mCommentsToBeDeletedArrayList.isEmpty()) {
            for (int i = 0; i < mCommentsToBeDeletedArrayList.size(); i++) {

                if (!mCommentsToBeDeletedArrayList.get(i).getId().isEmpty()) {
                    commentNumber.put(mCommentsToBeDeletedArrayList.get(i).getId());
                }
                mCommentsArrayList.remove(mCommentsToBeDeletedArrayList.get(i));
            }

            // After removal the selection is over: the bar is hidden, the delete list is emptied
            // and all rows are rebound.
            isDeleteEnabled = false;
            deleteCancelListener.showDeleteCancelBar(false);
            mCommentsToBeDeletedArrayList.clear();
            notifyDataSetChanged();
        }

        return commentNumber;
    }

    /**
     * Clears the checked flag on every selected comment so the rebind paints normal backgrounds,
     * then hides the bar and empties the delete list without removing any comment.
     */
    public void cancelDeleteSelection()
    {
        for(int i=0; i<mCommentsToBeDeletedArrayList.size();i++)
        {
            mCommentsToBeDeletedArrayList.get(i).setIsChecked(false);
        }
        isDeleteEnabled = false;
        deleteCancelListener.showDeleteCancelBar(false);
        notifyDataSetChanged();
        mCommentsToBeDeletedArrayList.clear();
    }
}
