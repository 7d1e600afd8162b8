/*
 * Plain holder for one notice, like the message item but with no id: title, time and content are
 * set one by one and read back unchanged, null until set.
 */
package com.norretia.collectcard.bean;

/**
 * 公告, filled by hand from ajax/newsList.
 */
public class NoticeBean {

    private String mTitle;
    private String mTime;
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
