// Stand-in for the host platform's UI controller: the web pages (user, game, news, gift, BBS) it opens are recorded, and it shows the notice dialog and closes it once confirmed.
package com.cyvatix.sdk.inner.platform;

import android.content.Context;

import com.cyvatix.sdk.inner.ui.notice.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

public class ControlUI {
    public enum WEB_TYPE {
        USER, GAME, NEWS, GIFT, BBS
    }

    private static ControlUI instance;

    // One entry per openWeb: {type, id}.
    public final List<Object[]> openedPages = new ArrayList<>();
    private NoticeDialog notice;

    public static ControlUI getInstance() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    public void openWeb(WEB_TYPE type, String id) {
        openedPages.add(new Object[]{type, id});
    }

    public NoticeDialog showNotice(Context context) {
        notice = new NoticeDialog(context);
        notice.show();
        return notice;
    }

    public void onNoticeConfirmed() {
        if (notice != null) {
            notice.dismiss();
            notice = null;
        }
    }
}
