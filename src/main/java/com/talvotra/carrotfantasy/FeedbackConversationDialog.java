/*
 * Full-screen dialog that shows the default feedback conversation as a chat list and lets the user
 * send replies. onCreate builds the list with a hidden pull-down header, attaches touch and scroll
 * listeners that move that header, binds the adapter and starts a sync. The separate listener
 * classes read and write this dialog's package fields, such as the header height, the touch start
 * and the reply input. Any exception during setup prints its trace and dismisses the dialog.
 */
package com.talvotra.carrotfantasy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

public class FeedbackConversationDialog extends Dialog {
    private static final String TAG = FeedbackConversationDialog.class.getName();

    FeedbackAgent feedbackAgent;
    /**
     * Repainted by the sync listener once sent replies are reported.
     */
    ReplyAdapter adapter;
    ListView replyList;
    /**
     * Pull-down header whose top padding the touch listener moves to reveal or hide it.
     */
    RelativeLayout headerView;
    /**
     * Measured header height; a top padding of minus this value hides the header above the list.
     */
    int headerHeight;
    /**
     * Header top padding from the layout, restored when a pull is released far enough.
     */
    int headerPaddingTop;
    EditText replyInput;
    Conversation conversation;
    /**
     * Y of the last touch-down on the list, written by the touch listener.
     */
    int touchStartY;

    public FeedbackConversationDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Each call starts a new sync with a fresh listener, which repaints the list when sent replies
     * are reported.
     */
    final void loadReplies() {
        conversation.sync(new ConversationSyncListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.umeng_fb_activity_conversation);
        ViewGroup.LayoutParams layoutParams= getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        CarrotFantasy.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
           int  screenWidth = dm.widthPixels;
           int  screenHeight = dm.heightPixels;
           layoutParams.height = screenHeight;
           layoutParams.width=screenWidth;

        try {
            feedbackAgent = new FeedbackAgent(CarrotFantasy.instance);
            conversation = feedbackAgent.getDefaultConversation();
            // setup reply list
            replyList = ((ListView) findViewById(R.id.umeng_fb_reply_list));
            LayoutInflater inflater = ((LayoutInflater) CarrotFantasy.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            headerView = ((RelativeLayout) inflater.inflate(R.layout.umeng_fb_list_header, replyList, false));
            replyList.addHeaderView(headerView);
            View view = headerView;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                // Without layout params, measure as full width and content height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // A parent spec of 0 is unspecified with size 0, so any non-fixed width measures
            // unconstrained; only the height is read.
            int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);

            int heightSpec = params.height;
            // A fixed positive height is measured exactly; MATCH_PARENT and WRAP_CONTENT are
            // negative and measure unconstrained.
            if (heightSpec > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            view.measure(widthSpec, heightSpec);
            headerHeight = ((headerView).getMeasuredHeight());
            // save padding top
            headerPaddingTop = (headerView.getPaddingTop());
            // invisible dev reply progress bar at the very beginning
            headerView.setPadding(headerView.getPaddingLeft(), -headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
            headerView.setVisibility(View.GONE);
            // Both listeners use headerHeight and headerPaddingTop, so they are attached after
            // these are measured.
            replyList.setOnTouchListener(new ReplyListTouchListener(this));
            replyList.setOnScrollListener(new ReplyListScrollListener(this));

            // The adapter reads conversation on every call, so conversation must be set before the
            // list draws.
            adapter = new ReplyAdapter(CarrotFantasy.instance);
            replyList.setAdapter(adapter);

            // load replies
            loadReplies();

            // bind handlers to views
            findViewById(R.id.umeng_fb_conversation_contact_entry).setOnClickListener(new ContactEntryClickListener(this));
            findViewById(R.id.umeng_fb_back).setOnClickListener(new BackClickListener(this));

            replyInput = ((EditText) findViewById(R.id.umeng_fb_reply_content));
            findViewById(R.id.umeng_fb_send).setOnClickListener(new SendReplyClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the dialog if any setup step threw, such as a view cast or lookup failing.
            dismiss();
        }
    }// end of onCreate

    /**
     * Adapts the conversation's reply list, read afresh on each call, so notifyDataSetChanged
     * after a sync shows new replies; a null list counts as empty.
     */
    final class ReplyAdapter extends BaseAdapter {
        Context context;

        LayoutInflater inflater;

        public ReplyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public final int getCount() {
            List<Reply> replyList = conversation.getReplyList();
            return replyList == null ? 0 : replyList.size();
        }

        @Override
        public final Object getItem(int position) {
            return conversation.getReplyList().get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the holder stored as the view's tag, which avoids repeated
            // view lookups.
            ReplyViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.umeng_fb_list_item, null);
                holder = new ReplyViewHolder();
                holder.dateView = ((TextView) convertView.findViewById(R.id.umeng_fb_reply_date));
                holder.contentView = ((TextView) convertView.findViewById(R.id.umeng_fb_reply_content));
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }

            Reply reply = conversation.getReplyList().get(position);
            // New params on every bind replace a reused row's alignment rule, so a row that held a
            // developer reply does not stay left-aligned for a user reply.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Developer replies sit on the left with the left bubble, user replies on the right.
            if (reply instanceof DevReply) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.contentView.setLayoutParams(layoutParams);
                holder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_left_bg);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.contentView.setLayoutParams(layoutParams);
                holder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_right_bg);
            }

            holder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(reply.getDatetime()));
            holder.contentView.setText(reply.getContent());
            return convertView;
        }

        final class ReplyViewHolder {
            TextView contentView;

            TextView dateView;
        }
    }// end of ReplyAdapter
}// end of FeedbackConversationDialog
