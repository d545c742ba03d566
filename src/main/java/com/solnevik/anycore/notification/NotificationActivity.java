/*
 * A static list shared by all launches of this activity and by the float views serves as the
 * notice queue. Each launch appends its notice, shows it only when it is the sole entry, and then
 * closes itself so no screen of its own stays behind.
 */
package com.solnevik.anycore.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.notificationfloatview.NotificationFloatViewManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screen a pushed notice opens. Its intent carries the notice (extras type, open, open_value,
 * title, content, picture, noti_id); it queues it, shows the hint bubble over the game's activity
 * when no earlier notice is waiting, and finishes. The notification float views show the first
 * entry of the queue and drop an entry by id once it has been closed.
 */
public class NotificationActivity extends Activity {

    /**
     * A plain ArrayList that lives as long as the process, so entries outlast this activity's
     * finish.
     */
    public static List<NotiInfoBean> NotiInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any missing extra arrives as null; the notice is queued even then.
        NotiInfoBean noti = new NotiInfoBean(intent.getStringExtra("type"), intent.getStringExtra("open"),
                intent.getStringExtra("open_value"), intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("picture"), intent.getStringExtra("noti_id"));
        // The notice is added before the size check, so a size of 1 means this notice is the only
        // one waiting.
        NotiInfoList.add(noti);
        // An earlier notice still queued is on screen; this one follows when that is closed.
        if (NotiInfoList.size() == 1 && AnyChannelInterface.instance != null) {
            new NotificationFloatViewManager(AnyChannelInterface.instance, noti.getType(), noti.getOpen(), noti.getOpen_value(),
                    noti.getTitle(), noti.getContent(), noti.getPicture(), noti.getNoti_id()).show();
        }
        // This runs in every case, so the activity never stays visible. When
        // AnyChannelInterface.instance is null, the notice is only queued and nothing is shown.
        finish();
    }

    /**
     * Removes every entry whose noti_id equals notiId, not only the first. Null ids never match,
     * and a null notiId matches nothing. The iterator's remove keeps the loop valid while the list
     * shrinks.
     */
    public static void removeNotiById(String notiId) {
        Iterator<NotiInfoBean> it = NotiInfoList.iterator();
        while (it.hasNext()) {
            String id = it.next().getNoti_id();
            if (id != null && id.equals(notiId)) {
                it.remove();
            }
        }
    }
}
