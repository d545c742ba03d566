/*
 * Holds one notice's HTML, set once in the constructor and only read afterwards.
 */
package com.cyvatix.sdk.inner.data.notice;

/**
 * One notice; its content is HTML.
 */
public class NoticeItem {
    private String content;

    public NoticeItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
