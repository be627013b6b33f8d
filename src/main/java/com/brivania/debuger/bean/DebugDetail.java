/*
 * Holds a time and a content text, set once in the constructor, which DetailListAdapter shows as a
 * row's title and body.
 */
package com.brivania.debuger.bean;

/**
 * 一次调用或回调的记录：时间和内容
 */
public class DebugDetail {

    private String time;
    private String content;

    public DebugDetail(String time, String content) {
        this.time = time;
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
