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

    FriendsListListener(SinaShareDialog.AtSearchTask paramAtSearchTask, ArrayList paramArrayList) {
        holder = paramAtSearchTask;
        nicknames = paramArrayList;
    }

    public final void onComplete(String paramString) {
        try {
            new JsonValidator();
            if ((paramString != null) && (!paramString.equalsIgnoreCase(""))) {
                if (JsonValidator.isJsonArray(paramString)) {
                    JSONArray localJSONArray = new JSONArray(paramString);
                    for (int i = 0; ; i++) {
                        if (i >= localJSONArray.length()) {
                            holder.outer.searchResults = ((String[]) nicknames.toArray(new String[nicknames.size()]));
                            holder.outer.counter = (1 + holder.outer.counter);
                            Message localMessage = new Message();
                            localMessage.what = 1;
                            holder.outer.uiHandler.sendMessage(localMessage);
                            return;
                        }
                        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
                        nicknames.add(localJSONObject.getString("nickname"));
                    }
                }
            }
        } catch (Exception localException) {
            return;
        }
    }

    public final void onError(WeiboException paramWeiboException) {
        holder.outer.handleWeiboError(paramWeiboException);
    }

    public final void onIOException(IOException paramIOException) {
    }
}
