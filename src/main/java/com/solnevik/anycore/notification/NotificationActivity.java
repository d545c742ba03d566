package com.solnevik.anycore.notification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queue of pushed notices. The notification float views show its first entry, and drop an
 * entry by id once it has been closed.
 */
public class NotificationActivity {

    public static List<NotiInfoBean> NotiInfoList = new ArrayList<>();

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
