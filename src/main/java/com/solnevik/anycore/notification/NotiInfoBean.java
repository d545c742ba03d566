package com.solnevik.anycore.notification;

/**
 * One pushed notice waiting in NotificationActivity.NotiInfoList. Field names follow the push
 * payload keys, so Gson can fill it.
 */
public class NotiInfoBean {
    private String type;
    private String open;
    private String open_value;
    private String title;
    private String content;
    private String picture;
    private String noti_id;

    public String getType() {
        return type;
    }

    public String getOpen() {
        return open;
    }

    public String getOpen_value() {
        return open_value;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getNoti_id() {
        return noti_id;
    }
}
