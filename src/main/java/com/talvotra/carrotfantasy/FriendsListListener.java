/*
 * Weibo request listener that turns a JSON array response into nickname strings for an at-name
 * search. onComplete appends each element's "nickname" to the shared list. It then publishes the
 * whole list as holder.outer.searchResults, increments counter and sends message 1 to
 * atListHandler. Null, empty or non-array responses, and any parse error, end silently with
 * nothing published; API errors are passed to handleWeiboError.
 */
package com.talvotra.carrotfantasy;

import android.os.Message;

import com.talvotra.carrotfantasy.share.JsonValidator;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendsListListener
        implements RequestListener {
    final SinaShareDialog.AtSearchTask holder;
    final ArrayList nicknames;

    FriendsListListener(SinaShareDialog.AtSearchTask searchTask, ArrayList names) {
        holder = searchTask;
        nicknames = names;
    }

    public final void onComplete(String response) {
        try {
            if ((response != null) && (!response.equalsIgnoreCase(""))) {
                if (JsonValidator.isJsonArray(response)) {
                    JSONArray users = new JSONArray(response);
                    // The loop leaves only through the return at the end of the array, so results
                    // are published after every element has been added. A missing nickname key
                    // throws into the catch, and the names added before it stay in the list
                    // unpublished.
                    for (int i = 0; ; i++) {
                        if (i >= users.length()) {
                            holder.outer.searchResults = ((String[]) nicknames.toArray(new String[nicknames.size()]));
                            holder.outer.counter = (1 + holder.outer.counter);
                            Message msg = new Message();
                            msg.what = 1;
                            holder.outer.atListHandler.sendMessage(msg);
                            return;
                        }
                        JSONObject user = users.getJSONObject(i);
                        nicknames.add(user.getString("nickname"));
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    public final void onError(WeiboException e) {
        holder.outer.handleWeiboError(e);
    }

    public final void onIOException(IOException e) {
    }
}
