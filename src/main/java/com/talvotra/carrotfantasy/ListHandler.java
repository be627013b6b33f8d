/*
 * Handler for the Tencent share dialog's at-name search list, switching on message codes 1 to 3.
 * Code 1 shows results, code 2 starts a FriendSearchTask on a new thread and code 3 puts
 * listAdapter back on the list.
 */
package com.talvotra.carrotfantasy;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

final class ListHandler extends Handler {
    final TencentShareDialog owner;

    ListHandler(TencentShareDialog dialog) {
        owner = dialog;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Results are shown only while lastSearch still matches searchText, ignoring case,
                // so results for a query the user has since changed are dropped.
                if (owner.lastSearch.equalsIgnoreCase(owner.searchText)) {
                    // A non-empty friendNames array gets an AtNameAdapter; a null or empty one
                    // falls back to a plain ArrayAdapter over atNames.
                    if (owner.friendNames == null) {
                        owner.listAdapter = new ArrayAdapter<String>(CarrotFantasy.instance, R.layout.at_listview, owner.atNames);
                        owner.searchList.setAdapter(owner.listAdapter);
                    } else if (owner.friendNames.length > 0) {
                        owner.searchList.setAdapter(owner.new AtNameAdapter(CarrotFantasy.instance));
                    } else {
                        owner.listAdapter = new ArrayAdapter<String>(CarrotFantasy.instance, R.layout.at_listview, owner.atNames);
                        owner.searchList.setAdapter(owner.listAdapter);
                    }
                }
                break;
            case 2:
                new Thread(owner.new FriendSearchTask()).start();
                break;
            case 3:
                owner.searchList.setAdapter(owner.listAdapter);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
