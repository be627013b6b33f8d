// Stand-in for the Umeng feedback SDK (not available): a message from the developer.
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {
    DevReply(String content, Date datetime) {
        super(content, datetime);
    }
}
