/*
 * Binds each beam comment to a row showing avatar, name, relative time, text with a 140-character
 * read-more toggle, and a delivery state that picks the background and shows or hides the error
 * view. Each error view is tagged with its row position. Clicking it loads that comment into the
 * shared editedComment field and posts it again through LoaderCallback. When the server answers
 * with status 1, the comment is marked delivered, its row is restyled, the host's CommentCount
 * callback fires and the whole list is refreshed. Locally typed comments are appended by add,
 * while addData puts fetched comments at the front; neither calls a notify method, so the caller
 * has to notify the adapter afterwards.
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
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.MyEventDetailsActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.BeamGetCommentModel;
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

/**
 * Adapter showing the comments of a beam. Comments that failed to be delivered
 * show an error view that resends them when clicked.
 */

public class OthersBeamCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so the adapter and its owner work on
     * one list and any change made through add or addData is seen by both.
     */
    private ArrayList<BeamGetCommentModel.Comments> mCommentsArrayList = new ArrayList<>();
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Server timestamps are read in this pattern, and add stamps new comments in it too, so local
     * and fetched comments bind the same way.
     */
    private String RESPONSE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Set by an error click to the comment being resent and read again in the success log, so it
     * holds only the most recent resend.
     */
    private BeamGetCommentModel.Comments editedComment;
    private String mEventId;
    /**
     * Host callback, fired once for each successful resend so the host can raise its comment
     * count.
     */
    CommentCount tryAgain;

    /**
     * Labels loaded once; onSeeMoreClick compares the toggle's current text with them to decide
     * whether to expand or collapse.
     */
    String seeMore, seeLess;

    public OthersBeamCommentRecyclerAdapter(Activity activity,
                               ArrayList<BeamGetCommentModel.Comments> commentsArrayList, String event_id,  CommentCount tryAgain) {
        this.mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        this.mCommentsArrayList = commentsArrayList;
        this.mEventId= event_id;
        this.tryAgain=tryAgain;
        seeMore= mActivity.getResources().getString(R.string.read_more);
        seeLess= mActivity.getResources().getString(R.string.read_less);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.beam_comment_list_item, parent, false);
        return new CommentItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever creates CommentItemHolder, so this check passes for every
        // row.
        if (holder instanceof CommentItemHolder) {
            final CommentItemHolder commentItemHolder = (CommentItemHolder) holder;
            final BeamGetCommentModel.Comments comment = mCommentsArrayList.get(position);

            commentItemHolder.setProfilePic(comment.getImageurl());

            Logger.i("OthersBeamCommentRecyclerAdapter", "getIsDelivered: " + comment.getIsDelivered());
            // The position is stored on the error view so its click listener can find which
            // comment to resend; it is rewritten on each bind because holders are recycled.
            commentItemHolder.textViewError.setTag(position);
            commentItemHolder.setCommenterName(comment.getFameName());
            commentItemHolder.setComment(comment.getComment());
            // An undelivered comment shows the error view and the rounded background, while a
            // delivered one hides it and uses the underlined style.
            commentItemHolder.setError(comment.getIsDelivered());
            commentItemHolder.setCommenterBackground(comment.getIsDelivered());
            // Listeners are set again on every bind so they capture this row's comment and
            // position rather than those of an earlier row.
            commentItemHolder.onCommentClick(comment,position);
            commentItemHolder.onErrorClick();
            commentItemHolder.onSeeMoreClick(position);
            // Converts the server's GMT time to local time in the same pattern; setTimeStamp
            // parses that string again to build a relative label.
            String timeStamp = Utility.fromGMTtoLocalDateTime(Calendar.getInstance(), RESPONSE_DATE_TIME_FORMAT, comment.getTimeStamp());
            commentItemHolder.setTimeStamp(timeStamp);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mCommentsArrayList != null ? mCommentsArrayList.size() : 0;
    }

    public void addData(ArrayList<BeamGetCommentModel.Comments> commentsArrayList) {
        // Inserted at index 0, so a later batch appears above the comments already shown.
        mCommentsArrayList.addAll(0,commentsArrayList);
    }

    /**
     * Builds a comment for the stored user with empty id and parent id and the current GMT time,
     * and appends it at the end; passing false for isDelivered makes its row show the error view
     * so it can be resent.
     */
    public void add(String comments, String image_url,String famename, boolean isDelivered) {
        BeamGetCommentModel.Comments comments1 = new BeamGetCommentModel.Comments();
        comments1.setUserId(SharedPreference.getString(mActivity, "userId"));
        comments1.setComment(comments);
        comments1.setImageurl(image_url);
        comments1.setFameName(famename);
        comments1.setParentCommentId("");
        comments1.setTimeStamp(Utility.currentTimeGMT(RESPONSE_DATE_TIME_FORMAT));
        comments1.setId("");
        comments1.setIsDelivered(isDelivered);
        mCommentsArrayList.add(comments1);
    }

    class CommentItemHolder extends RecyclerView.ViewHolder {

        ImageView imageViewProfilePic;
        TextView textViewCommenterName, textViewComment, textViewTimeStamp,textViewError,textViewSeeMore;
        LinearLayout linearLayoutCommenter;

        public CommentItemHolder(View itemView) {
            super(itemView);
            imageViewProfilePic = (ImageView) itemView.findViewById(R.id.imageViewProfilePic);
            textViewCommenterName = (TextView) itemView.findViewById(R.id.textViewCommenterName);
            textViewComment = (TextView) itemView.findViewById(R.id.textViewComment);
            textViewTimeStamp = (TextView) itemView.findViewById(R.id.textViewTimeStamp);
            linearLayoutCommenter = (LinearLayout) itemView.findViewById(R.id.linearLayoutCommenter);
            textViewError = (TextView) itemView.findViewById(R.id.textViewError);
            textViewSeeMore = (TextView) itemView.findViewById(R.id.textViewSeeMore);
        }

        /**
         * With a non-empty image name, requests a fill-cropped image of width_60 on each side
         * using the saved baseUrl and format; otherwise url stays empty and the missing
         * placeholder is used. The view itself is sized to width_32 square.
         */
        public void setProfilePic(String image_url) {
            Utility utility = new Utility(mActivity);
            String url="";
            if(image_url!=null&&!image_url.isEmpty()){
                int width = (int) mActivity.getResources().getDimension(R.dimen.width_60);
                url = utility
                        .getProfileImageUrlCFill(
                                SharedPreference.getString(mActivity, "baseUrl"),
                                width, width, image_url,
                                SharedPreference.getString(mActivity, "format"));
            }

            int size = (int) mActivity.getResources().getDimension(R.dimen.width_32);
            ViewGroup.LayoutParams layoutParams= imageViewProfilePic.getLayoutParams();
            layoutParams.width=size;
            layoutParams.height=size;
            Utility.setRoundedImageFromUrl(url,imageViewProfilePic, R.mipmap.missing,mActivity);
        }

        public void setCommenterName(String famename) {
            textViewCommenterName.setText(famename);
        }

        public void setComment(String comment) {
            textViewComment.setText(comment);
            String chkcomment = comment;
            // Comments longer than 140 characters are shortened and get a "see more" toggle
            if(comment.length() > 140) {
                // For example, a 200-character comment shows its first 140 characters plus "..."
                // with the toggle visible, while a 140-character comment is shown whole with the
                // toggle gone.
                chkcomment = comment.substring(0, 140);
                textViewComment.setText(chkcomment + "...");
                textViewSeeMore.setText(seeMore);
                textViewSeeMore.setVisibility(View.VISIBLE);
            }else{
                textViewComment.setText(chkcomment);
                textViewSeeMore.setVisibility(View.GONE);
            }
        }

        /**
         * A parse failure is printed and leaves date null, so the row shows empty text instead of
         * a relative time.
         */
        public void setTimeStamp(String timeStamp) {
            SimpleDateFormat format = new SimpleDateFormat(RESPONSE_DATE_TIME_FORMAT, Locale.ENGLISH);
            Date date = null;
            try {
                date = format.parse(timeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                textViewTimeStamp.setText(CalenderUtility.getRelativeTimeDisplayDate(mActivity, date));
            } else {
                textViewTimeStamp.setText("");
            }
        }

        public void setError(boolean isdelivered) {
            textViewError.setVisibility(isdelivered ?  View.GONE : View.VISIBLE);
        }

        public void setCommenterBackground(boolean isdelivered) {

            linearLayoutCommenter.setBackgroundResource(isdelivered ? R.drawable.underline_rounded_rectangle :
                    R.drawable.rounded_comment_bg);
        }

        /**
         * Opens UserProfileActivity with request code 110 only when the device is online and the
         * comment's user id differs from the stored one; tapping your own comment does nothing.
         */
        public void onCommentClick(final BeamGetCommentModel.Comments comment, final int position) {
            linearLayoutCommenter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (comment != null) {
                        if (Utility.hasConnectivity(mActivity)) {
                            if (!SharedPreference.getString(mActivity, "userId").equals(mCommentsArrayList.get(position).getUserId())) {
                                Intent intent = new Intent(mActivity, UserProfileActivity.class);
                                intent.putExtra("userId", comment.getUserId());
                                mActivity.startActivityForResult(intent, 110);
                            }
                        }
                    }
                }
            });
        }

        public void onErrorClick() {

            textViewError.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Uses the position stored by onBindViewHolder to pick the list entry to
                    // resend.
                    int position = (int)v.getTag();
                    editedComment = mCommentsArrayList.get(position);

                    // The holder is passed along so the success callback can restyle this row
                    // directly.
                    requestPostComments(editedComment, CommentItemHolder.this);

                }
            });
        }

        /**
         * The toggle is visible only for comments longer than 140 characters, so cutting to 140 on
         * collapse stays in range; expanding shows the full list text.
         */
        public void onSeeMoreClick(final int position) {

            textViewSeeMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(seeMore.equals(textViewSeeMore.getText().toString())){
                        textViewComment.setText(mCommentsArrayList.get(position).getComment());
                        textViewSeeMore.setText(mActivity.getResources().getString(R.string.read_less));
                    }
                    else if (seeLess.equals(textViewSeeMore.getText().toString())){
                        String chkcomment = mCommentsArrayList.get(position).getComment();
                        chkcomment = chkcomment.substring(0, 140);
                        textViewComment.setText(chkcomment + "...");
                        textViewSeeMore.setText(mActivity.getResources().getString(R.string.read_more));
                    }

                }
            });
        }

    }

    /**
     * Sends a POST with a progress dialog to the stored postBeamComment URL. The parameters are
     * the beam id from mEventId, parentCommentId "0", the comment text, and the user id, fame name
     * and image name taken from shared preferences. CommentMessageParser turns the reply into the
     * Model checked below.
     */
    private void requestPostComments( final BeamGetCommentModel.Comments comment, final CommentItemHolder commentItemHolder) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("beamId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("parentCommentId","0");
        paramMap.put("comment", comment.getComment());
        paramMap.put("fameName", SharedPreference.getString(mActivity, "fameName"));
        paramMap.put("fameUserImage", SharedPreference.getString(mActivity, "userImageName"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.postComment.name());
        Request request = new Request(ApiDetails.ACTION_NAME.postComment);
        request.setDialogMessage(mActivity.getString(R.string.msg_sending_messages));
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "postBeamComment"));

        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new CommentMessageParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {


                // Only status 1 counts as success; any other status leaves the comment undelivered
                // with its error view showing, so it can be tried again.
                if (model.getStatus() == 1) {
                    tryAgain.onCommentIncreasingCount();
                    comment.setIsDelivered(true);

                    commentItemHolder.textViewError.setVisibility(View.GONE);
                    commentItemHolder.linearLayoutCommenter.setBackgroundResource(R.drawable.underline_rounded_rectangle);

                    Logger.i("setIsDeliveredSuccess", editedComment.getIsDelivered() + editedComment.getComment());
                    // Rebinds every row so the new delivered state is drawn wherever this comment
                    // is shown.
                    notifyDataSetChanged();
                }
            }
        });

        if (mActivity instanceof MyEventDetailsActivity) {
            MyEventDetailsActivity baseActivity = (MyEventDetailsActivity) mActivity;
        }
    }

    /**
     * Implemented by the host to learn when a resent comment has been accepted.
     */
    public interface CommentCount{
        public void onCommentIncreasingCount();
    }



}
