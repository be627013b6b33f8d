/*
 * Routes messages for the mention search list on the owning dialog's thread. What 2 starts an
 * AtSearchTask on a new thread, what 1 puts search results into seekList, and what 3 restores the
 * saved keyword adapter.
 */
package com.talvotra.carrotfantasy;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

final class AtListHandler extends Handler
{
  AtListHandler(SinaShareDialog caller)
  {
    this.owner = caller;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 2:
      new Thread(this.owner.new AtSearchTask()).start();
      break;
    case 1:
      // 输入关键词之后，显示搜索结果，并显示到seekList
      if (this.owner.lastKeyword.equalsIgnoreCase(this.owner.keyword))
      {
        if (this.owner.searchResults == null)
        {
          // 显示关键词列表
          this.owner.atAdapter = new ArrayAdapter(CarrotFantasy.instance, R.layout.at_listview, this.owner.to);
          this.owner.seekList.setAdapter(this.owner.atAdapter);
        }
        else if (this.owner.searchResults.length <= 0)
        {
          // 显示关键词列表
          this.owner.atAdapter = new ArrayAdapter(CarrotFantasy.instance, R.layout.at_listview, this.owner.to);
          this.owner.seekList.setAdapter(this.owner.atAdapter);
        }
        else
        {
          // 搜索结果列表
          this.owner.seekList.setAdapter(this.owner.new AtListAdapter(CarrotFantasy.instance));
        }
      }
      break;
    case 3:
      this.owner.seekList.setAdapter(this.owner.atAdapter);
      break;
    }
    super.handleMessage(msg);
  }

  final SinaShareDialog owner;
}
