/*
 * Plain holder for one stored account entry that Gson fills by matching keys to field names. All
 * three fields are strings and stay null when their key is absent from the entry.
 */
package com.solnevik.anycore.bean;

/**
 * A stored YSDK account as sent in app/init's "list" (Gson: keys id, hash, type).
 */
public class YybUserInfoInit {
    private String id;
    private String hash;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
