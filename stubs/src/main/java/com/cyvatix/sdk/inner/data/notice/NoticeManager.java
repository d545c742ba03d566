// Stand-in for the host platform's notice service: load() gives the notices put in beforehand (put), and report/close are recorded.
package com.cyvatix.sdk.inner.data.notice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NoticeManager {
    private static NoticeManager instance;
    private static final List<NoticeItem> offered = new ArrayList<>();

    private final List<NoticeItem> items = new ArrayList<>();
    // One entry per report: {type, flag}.
    public final List<Object[]> reports = new ArrayList<>();
    public boolean closed;

    public static NoticeManager from(Context context) {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public static void put(NoticeItem item) {
        offered.add(item);
    }

    public void load() {
        items.clear();
        items.addAll(offered);
        closed = false;
    }

    public List getItems() {
        return items;
    }

    public void report(int type, String flag) {
        reports.add(new Object[]{type, flag});
    }

    public void close() {
        closed = true;
    }
}
