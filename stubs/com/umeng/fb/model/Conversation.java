// Stand-in for the Umeng feedback SDK (not available): the feedback thread, kept in the local
// feedback store (com.umeng.fb.FeedbackAgent). sync sends the user's new replies (stored, and
// printed as "[umeng-fb] sent: ...") and takes the developer replies that the store holds.
package com.umeng.fb.model;

import com.umeng.fb.FeedbackAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation {
    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> newReplyList);

        void onSendUserReply(List<Reply> replyList);
    }

    private final FeedbackAgent agent;
    private final List<Reply> replies = new ArrayList<>();
    private final List<Reply> unsent = new ArrayList<>();

    public Conversation(FeedbackAgent agent) {
        this.agent = agent;
        merge();
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply(content, new Date());
        replies.add(reply);
        unsent.add(reply);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<>(unsent);
        try {
            JSONObject store = agent.store();
            JSONArray stored = store.getJSONArray("replies");
            for (Reply reply : sent) {
                stored.put(new JSONObject().put("type", "user").put("content", reply.getContent()).put("datetime", reply.getDatetime().getTime()));
                System.out.println("[umeng-fb] sent: " + reply.getContent());
            }
            agent.save(store);
            unsent.clear();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        List<DevReply> received = merge();
        listener.onReceiveDevReply(received);
        listener.onSendUserReply(sent);
    }

    /** Reloads the thread from the store (the unsent replies stay last); returns the new developer replies. */
    private List<DevReply> merge() {
        int devBefore = 0;
        for (Reply reply : replies) {
            if (reply instanceof DevReply) devBefore++;
        }
        replies.clear();
        List<DevReply> received = new ArrayList<>();
        JSONArray stored = agent.store().optJSONArray("replies");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject item = stored.optJSONObject(i);
            Date date = new Date(item.optLong("datetime", System.currentTimeMillis()));
            if ("dev".equals(item.optString("type"))) {
                DevReply reply = new DevReply(item.optString("content"), date);
                replies.add(reply);
                if (devBefore-- <= 0) received.add(reply);
            } else {
                replies.add(new Reply(item.optString("content"), date));
            }
        }
        replies.addAll(unsent);
        return received;
    }
}
