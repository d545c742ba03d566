/*
 * Immutable record of one notice. All seven strings are set once by the constructor and afterwards
 * only read through getters, so an entry cannot change after NotificationActivity queues it.
 */
package com.solnevik.anycore.notification;

/**
 * One pushed notice waiting in NotificationActivity.NotiInfoList. Field names follow the push
 * payload keys.
 */
public class NotiInfoBean {
    private String type;
    private String open;
    private String open_value;
    private String title;
    private String content;
    private String picture;
    /**
     * This is the key removeNotiById compares against. It may be null, and an entry with a null id
     * can never be removed by id.
     */
    private String noti_id;

    public NotiInfoBean(String type, String open, String open_value, String title, String content, String picture, String noti_id) {
        this.type = type;
        this.open = open;
        this.open_value = open_value;
        this.title = title;
        this.content = content;
        this.picture = picture;
        this.noti_id = noti_id;
    }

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
