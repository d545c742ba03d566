/*
 * Tracks how long a signed-in user plays each day and tells the UI, through ACTION_UPDATEUI
 * broadcasts, when a time limit is near or reached. A caller binds with bindService, which stores
 * the Activity in a static field, then calls the binder's startStatDuration. startDuration checks
 * the limits and arms a CountDownTimer whose finish reports the interval to the server through
 * AccountManager.onlineTime. The reply gives the server time and next interval; for non-visitor
 * users saveUserTimeData adds it to per-uid records kept as JSON under the "any_duration"
 * preference before startDuration runs again, so the loop repeats until a limit broadcast, a parse
 * error, a destroyed Activity or a stop. A second, limit-free report loop starts from
 * uploadOnlineTime, and the timer, Activity and last start arguments are static and shared by
 * every call.
 */
package com.solnevik.anycore.stat_duration;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.bean.UserInfo;
import com.solnevik.anycore.bean.UserStatDurationInfo;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.utils.LogUtil;
import com.solnevik.anycore.utils.PreferenceUtil;
import com.solnevik.anycore.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatDurationService extends Service {

    /**
     * Set from the uid passed to the binder; nothing in this class reads it.
     */
    private String id;
    /**
     * Milliseconds of the first check in the current session; 0 means unset, and startDuration
     * then fills it from the server time. Stop, destroy and each new binder put it back to 0.
     */
    private long firstTime = 0;
    /**
     * Static Activity used for the UI thread, preferences and the destroyed check; bindService
     * must set it before onBind or any timer runs.
     */
    public static Activity mActivity;
    /**
     * These static fields keep the last startStatDuration arguments, which restartCount re-arms
     * from and the visitor reply path takes its interval from.
     */
    public static boolean isVisitorMode1;
    public static boolean isHoliday1;
    public static UserInfo userInfo1;
    /**
     * Holds only the most recently armed timer; each initTimer overwrites it, and stop, restart
     * and destroy act on that one.
     */
    static CountDownTimer countDownTimer;
    public static int interval1;
    /**
     * True until the "little time left" broadcast has been sent once; stopCount, destroyFloat and
     * onDestroy set it back so a later session can warn again.
     */
    private boolean isFirstDialog = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Reads the uid with the static Activity as context, so bindService must have run first.
        String uid = PreferenceUtil.getString(mActivity, "uid");

        LogUtil.d("auth_identity onBind: uid=" + uid);
        // The binder's constructor stores the uid and resets firstTime to 0 on every bind.
        return new ServiceBinder(uid, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public class ServiceBinder extends Binder {

        ServiceBinder(String id, int time) {
            StatDurationService.this.id = id;
            StatDurationService.this.firstTime = time;
        }

        public StatDurationService getService() {
            return StatDurationService.this;
        }

        /**
         * Saves the arguments in the static fields for restart, then starts checking at the server
         * time from the user's auth info, in seconds, since startDuration multiplies it by 1000.
         */
        public void startStatDuration(Activity activity, boolean isVisitorMode, boolean isBreakDay, int interval,
                                      UserInfo userInfo) {
            isHoliday1 = isBreakDay;
            isVisitorMode1 = isVisitorMode;
            interval1 = interval;
            userInfo1 = userInfo;
            startDuration(activity, isVisitorMode, isBreakDay, interval, userInfo, userInfo.getAuthIdentityInfo().getNow());
        }

        public void stop() {
            stopCount();
        }

        public void restart() {
            // Without a prior startStatDuration there is no user to check, so restart does
            // nothing.
            if (userInfo1 != null) {
                restartCount();
            }
        }

        /**
         * Starts the second report loop, which only reports time and applies no limits.
         */
        public void uploadOnlineTime(long current) {
            initTimer(current);
        }
    }

    /**
     * Arms the limit loop: after time seconds it reports that many seconds through requestTime,
     * whose reply leads back to startDuration or saveUserTimeData.
     */
    public void initTimer(final long time, final boolean isVisitorMode, final boolean isHoliday, final UserInfo user) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper();
                // CountDownTimer posts through a Handler of the thread that builds it, so it is
                // built inside runOnUiThread, on a thread with a Looper. Ticks only log; the work
                // happens in onFinish.
                countDownTimer = new CountDownTimer(1000 * time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtil.d("auth_identity onTick: millisUntilFinished=" + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        requestTime(time, isVisitorMode, isHoliday, user);
                    }
                }.start();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void requestTime(final long time, final boolean isVisitorMode, final boolean isHoliday, final UserInfo user) {
        // A destroyed Activity ends the loop here: no report is sent and no new timer is armed.
        // The TargetApi mark is there because isDestroyed needs API 17.
        if (mActivity.isDestroyed()) {
            return;
        }
        final String uid = PreferenceUtil.getString(SdkInfo.getInstance().mContext, "uid");
        AccountManager accountManager = new AccountManager();
        // Sends the elapsed seconds for this uid; the reply is a JSON string with the server's now
        // and the next interval, both in seconds.
        accountManager.onlineTime(uid, time, new AnyCallBack() {
            @Override
            public void onSuccess(Object data) {
                String data1 = (String) data;
                LogUtil.d("auth_identity requestTime: data=" + data1);
                Log.e("=======时常上报1", "data:" + data1);
                try {
                    JSONObject object = new JSONObject(data1);
                    long current = object.getInt("now");//当前时间戳
                    long interval = object.getInt("interval");//服务器时间间隔
                    // An interval of 0 or less or a JSON error arms no new timer, so counting
                    // stops; a failure callback arms the same countdown again.
                    if (interval > 0) {
                        if (isVisitorMode) {
                            // Visitor time is not saved locally; startDuration runs again with the
                            // interval kept in the static field rather than the one just received.
                            startDuration(mActivity, isVisitorMode, isHoliday, interval1, user, current);
                        } else {
                            // Non-visitor time is first added to the stored daily record, and
                            // saveUserTimeData then calls startDuration with the server's
                            // interval.
                            saveUserTimeData(uid, current, (int) interval, isVisitorMode, isHoliday, user);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                initTimer(time, isVisitorMode, isHoliday, user);
            }
        });
    }

    /**
     * Arms the limit-free loop: report after time seconds, then re-arm with the interval the
     * server returns; a failure re-arms the same length.
     */
    public void initTimer(final long time) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper();
                countDownTimer = new CountDownTimer(1000 * time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtil.d("auth_identity onTick: millisUntilFinished=" + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        requestTime(time);
                    }
                }.start();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void requestTime(final long time) {
        // Same destroyed check as the limit loop, so this loop also stops once the Activity is
        // gone.
        if (mActivity.isDestroyed()) {
            return;
        }
        final String uid = PreferenceUtil.getString(SdkInfo.getInstance().mContext, "uid");
        AccountManager accountManager = new AccountManager();
        accountManager.onlineTime(uid, time, new AnyCallBack() {
            @Override
            public void onSuccess(Object data) {
                String data1 = (String) data;
                LogUtil.d("auth_identity requestTime: data===========" + data1);
                Log.e("=======时常上报2", "data:" + data1);
                try {
                    JSONObject object = new JSONObject(data1);
                    long current = object.getInt("now");//当前时间戳
                    long interval = object.getInt("interval");//服务器时间间隔
                    // An interval of 0 or less, or a JSON error, ends this loop.
                    if (interval > 0) {
                        initTimer(interval);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                initTimer(time);
            }
        });
    }

    /**
     * Updates the stored per-uid daily records with the interval just reported, saves them, and
     * starts the next check. current and interval arrive in seconds; durations are stored in
     * minutes.
     */
    private void saveUserTimeData(String uid, long current, int interval,
                                  boolean isVisitorMode, boolean isHoliday, UserInfo user) {
        String data = PreferenceUtil.getString(mActivity, "any_duration");
        List<UserStatDurationInfo> userTimes = new ArrayList<>();
        boolean isHasUid = false;
        // An empty stored string means no records yet; the else branch builds the first one.
        if (data.length() > 0) {
            Gson gson = new Gson();
            userTimes = gson.fromJson(data, new TypeToken<List<UserStatDurationInfo>>() {
            }.getType());
            for (int i = 0; i < userTimes.size(); i++) {
                UserStatDurationInfo info = userTimes.get(i);
                if (userTimes.get(i).getUid().equals(uid)) {
                    long preLogoutTime = userTimes.get(i).getLogoutTime();
                    long logoutTime = current * 1000;
                    // A record is continued only when its last logout falls on the same calendar
                    // day as the server time now.
                    boolean isSameDay = TimeUtil.isSameDay(preLogoutTime, logoutTime);
                    if (isSameDay) {
                        userTimes.get(i).setLogoutTime(logoutTime);
                        // interval / 60 is integer division, so whole minutes are added: 300 s
                        // adds 5, 90 s adds 1.
                        double temp = info.getDuration() + interval / 60;
                        userTimes.get(i).setDuration(temp);
                        isHasUid = true;
                    } else {
                        // On a new day the record starts over.
                        userTimes.get(i).setLoginTime(firstTime);
                        userTimes.get(i).setLogoutTime(logoutTime);
                        userTimes.get(i).setDuration(interval / 60);
                        isHasUid = true;
                    }
                }
            }
            // A uid with no record gets a new one covering firstTime to now in whole minutes:
            // firstTime 1,000,000 ms and now 1,180,000 ms give 180,000 ms, so 3 minutes; a
            // negative length stores 0.
            if (!isHasUid) {
                long logoutTime = current*1000;
                long length = logoutTime - firstTime;
                long duration = length > 0 ? length / 1000 / 60 : 0;
                UserStatDurationInfo userStatDurationInfo =
                        new UserStatDurationInfo(uid, firstTime, logoutTime, duration);
                userTimes.add(userStatDurationInfo);
            }
        } else {
            long logoutTime = current*1000;
            long length = logoutTime - firstTime;
            long duration = length > 0 ? length / 1000 / 60 : 0;
            UserStatDurationInfo userStatDurationInfo =
                    new UserStatDurationInfo(uid, firstTime, logoutTime, duration);
            userTimes.add(userStatDurationInfo);
        }
        String userTimeData = new Gson().toJson(userTimes);
        LogUtil.d("auth_identity saveUserTimeData: data=" + userTimeData);
        PreferenceUtil.putString(mActivity, "any_duration", userTimeData);
        startDuration(mActivity, isVisitorMode, isHoliday, interval, user, current);
    }

    /**
     * Decides, from the server time current in seconds, whether the user is out of time, close to
     * it or free to continue, broadcasts the matching message and, except when out of time or
     * inside a restricted range, arms the next timer for interval seconds.
     */
    public void startDuration(Activity mActivity, boolean isVisitorMode, boolean isHoliday, long interval,
                              UserInfo user, long current) {
        LogUtil.d("auth_identity startDuration: isVisitorMode=" + isVisitorMode
                + ",isHoliday=" + isHoliday + ",interval=" + interval + ",current=" + current);
        String uid = PreferenceUtil.getString(SdkInfo.getInstance().mContext, "uid");
        // Writes the static Activity, so later timers and preference calls use the one passed
        // here.
        this.mActivity = mActivity;
        long current1 = current * 1000;
        double totalLength = 0;
        String userTimes = PreferenceUtil.getString(StatDurationService.mActivity, "any_duration");
        LogUtil.d("auth_identity startDuration: userTimes=" + userTimes);
        // totalLength becomes the stored minutes for this uid only when that record's last logout
        // is on the same day as now; otherwise the day counts from 0.
        if (!TextUtils.isEmpty(userTimes)) {
            Gson gson = new Gson();
            List<UserStatDurationInfo> infos = gson.fromJson(userTimes, new TypeToken<List<UserStatDurationInfo>>() {
            }.getType());
            for (int i = 0; i < infos.size(); i++) {
                UserStatDurationInfo info = infos.get(i);
                if (info.getUid().equals(uid)) {
                    boolean isSameDay = TimeUtil.isSameDay(info.getLogoutTime(), current1);
                    if (isSameDay) {
                        LogUtil.d("auth_identity startDuration: userTimes=" + userTimes + ",UserStatDurationInfo=" + info.toString());
                        totalLength = info.getDuration();
                    }
                }
            }
        }
        // The first check of a session marks its start time.
        if(firstTime==0){
            firstTime=current1;
        }
        Intent intent = new Intent();
        intent.setAction(AnyChannelInterface.ACTION_UPDATEUI);
        // Visitor checks use the trial end time instead of daily minutes; process entry 0 holds
        // the warning threshold and entry 1 the cut-off.
        if (isVisitorMode) {
            double interval1 = user.getAuthIdentityInfo().getAuth_rule().getVisitor().getProcess().get(0).getMinute();
            double allTime = user.getAuthIdentityInfo().getAuth_rule().getVisitor().getProcess().get(1).getMinute();
            long allTime1 = user.getAuthIdentityInfo().getTrialed_at() * 1000L;
            LogUtil.d("auth_identity startDuration isVisitorMode allTime1=:" + allTime1 + "current=" + current1);
            // allLength is the milliseconds left until the trial end: an end 3,600 s after now
            // gives 3,600,000 ms, 60 minutes; with entry 1 at 0 and entry 0 at 10 minutes, 60 > 0
            // and 3,600,000 > 600,000, so timing simply continues.
            double allLength = allTime1 - current1;
            boolean visitorMode = allLength / 1000.0 / 60.0 <= allTime;
            // Out of time: the cut-off message is broadcast and no timer is armed, so counting
            // ends here.
            if (visitorMode) {//游客模式时间用完
                LogUtil.d("auth_identity startDuration: 没有游客模式时间了 显示弹窗");
                intent.putExtra("msg", user.getAuthIdentityInfo().getAuth_rule().getVisitor().getProcess().get(1).getMsg());
                intent.putExtra("type", user.getAuthIdentityInfo().getAuth_rule().getVisitor().getProcess().get(1).getType());
                sendBroadcast(intent);
            } else if (allLength <=  60 * 1000 * interval1) {//游客模式剩余时间不多 显示弹窗
                LogUtil.d("auth_identity startDuration: 游客模式时间少于10分钟 显示弹窗");
                if (isFirstDialog) {
                    intent.putExtra("msg", user.getAuthIdentityInfo().getAuth_rule().getVisitor().getProcess().get(0).getMsg());
                    intent.putExtra("type", user.getAuthIdentityInfo().getAuth_rule().getVisitor().getProcess().get(0).getType());
                    sendBroadcast(intent);
                    isFirstDialog = false;
                }
                initTimer(interval, isVisitorMode, isHoliday, user);
            } else {
                initTimer(interval, isVisitorMode, isHoliday, user);
            }
        } else if (limitTimeJudge(current1, user)) {
            LogUtil.d("auth_identity startDuration: 到达限制时间范围内 显示弹窗");
            intent.putExtra("msg", user.getAuthIdentityInfo().getAuth_rule().getRange().getMsg());
            intent.putExtra("type", user.getAuthIdentityInfo().getAuth_rule().getRange().getType());
            sendBroadcast(intent);
        } else if (!TimeUtil.isSameDay(firstTime, current1)) {//是否是同一天
            LogUtil.d("auth_identity isSameDay: isSameDay=" + TimeUtil.isSameDay(firstTime, current1));
            this.firstTime = current1;

            if (!TextUtils.isEmpty(userTimes)) {
                List<UserStatDurationInfo> userTimes1 = new ArrayList<>();
                Gson gson = new Gson();
                userTimes1 = gson.fromJson(userTimes, new TypeToken<List<UserStatDurationInfo>>() {
                }.getType());
                for (int i = 0; i < userTimes1.size(); i++) {
                    UserStatDurationInfo info = userTimes1.get(i);
                    if (info.getUid().equals(uid)) {
                        if (TimeUtil.isSameDay(info.getLogoutTime(), current1)) {
                            LogUtil.d("auth_identity startDuration: userTimes=" + userTimes + ",UserStatDurationInfo=" + info.toString());
                            userTimes1.get(i).setDuration(0);
                        }
                    }
                }
                String userTimeData = gson.toJson(userTimes1);
                LogUtil.d("auth_identity saveUserTimeData: data=" + userTimeData);
                PreferenceUtil.putString(mActivity, "any_duration", userTimeData);
            }
            initTimer(interval, isVisitorMode, isHoliday, user);
        } else if (isHoliday) {//节假日
            // Holiday allowance minus minutes already played gives the end time: 180 allowed and
            // 170 played leave 600,000 ms, 10 minutes, which is above a cut-off of 0 but under a
            // 15-minute warning threshold of 900,000 ms, so the warning is sent once.
            double allLength = current1 + (user.getAuthIdentityInfo().getAuth_rule().getDay().getHoliday() - totalLength) * 60 * 1000;
            double firstRatio = user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(0).getMinute();
            double secondTime = user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(1).getMinute();
            LogUtil.d("auth_identity startDuration: endTime=" + allLength + ",length=" + totalLength);
            long result = (long) allLength - current1;
            // result / 1000 / 60 is whole minutes rounded toward zero, so 59 seconds left count as
            // 0.
            if ((result / 1000) / 60 <= secondTime) {//节假日没有游戏时间了
                LogUtil.d("auth_identity startDuration: 节假日没有游戏时间了 显示弹窗");
                intent.putExtra("msg", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(1).getMsg());
                intent.putExtra("type", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(1).getType());
                sendBroadcast(intent);
            } else if (result <= 60 * 1000 * firstRatio) {//节假日游戏剩余时间不多 显示弹窗

                LogUtil.d("auth_identity startDuration: 节假日游戏时间少于10分钟 显示弹窗");
                if (isFirstDialog) {
                    intent.putExtra("msg", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(0).getMsg());
                    intent.putExtra("type", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(0).getType());
                    sendBroadcast(intent);
                    isFirstDialog = false;
                }
                initTimer(interval, isVisitorMode, isHoliday, user);
            } else {
                LogUtil.d("auth_identity initTimer: 继续计时");
                initTimer(interval, isVisitorMode, isHoliday, user);
            }
        } else if (!isHoliday) {//非节假日
            // Same rules as the holiday branch, but with the normal-day allowance.
            double allLength = current1 + (user.getAuthIdentityInfo().getAuth_rule().getDay().getNormal() - totalLength) * 60 * 1000;
            double firstRatio = user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(0).getMinute();
            double secondTime = user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(1).getMinute();
            long endTime = (long) allLength;
            LogUtil.d("auth_identity startDuration: endTime=" + endTime + ",length=" + totalLength + ",firstTime=" + firstTime + ",normal=" +
                    user.getAuthIdentityInfo().getAuth_rule().getDay().getNormal());
            long result = endTime - current1;
            // At or below the cut-off minutes the message is sent and no timer is armed.
            if ((result / 1000) / 60 <= secondTime) {//非节假日没有游戏时间了
                LogUtil.d("auth_identity startDuration: 非节假日没有游戏时间了 显示弹窗");
                intent.putExtra("msg", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(1).getMsg());
                intent.putExtra("type", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(1).getType());
                sendBroadcast(intent);
            } else if (result <= 60 * 1000 * firstRatio) {//非节假日游戏剩余时间不多 显示弹窗

                LogUtil.d("auth_identity startDuration: 非节假日游戏时间少于10分钟 显示弹窗");
                if (isFirstDialog) {
                    intent.putExtra("msg", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(0).getMsg());
                    intent.putExtra("type", user.getAuthIdentityInfo().getAuth_rule().getDay().getProcess().get(0).getType());
                    sendBroadcast(intent);
                    isFirstDialog = false;
                }
                initTimer(interval, isVisitorMode, isHoliday, user);
            } else {
                LogUtil.d("auth_identity initTimer: 继续计时");
                initTimer(interval, isVisitorMode, isHoliday, user);
            }
        } else {
            LogUtil.d("auth_identity initTimer: 以上所有条件都不满足 开启一个新的timer");
            initTimer(interval, isVisitorMode, isHoliday, user);
        }
    }


    /**
     * 游戏时间是否在限制时间范围内
     */
    private static boolean limitTimeJudge(long current, UserInfo user) {
        // Reads two ranges from the rule, each a start and end string in hours:minutes form;
        // "22:00" splits into hour 22 and minute 0. Fewer than two ranges or pairs, or a string
        // without a colon, throws.
        String firstStart = user.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(0).get(0);
        String firstEnd = user.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(0).get(1);
        String secondStart = user.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(1).get(0);
        String secondEnd = user.getAuthIdentityInfo().getAuth_rule().getRange().getTime().get(1).get(1);
        String[] firstStartArray = firstStart.split(":");
        String[] firstEndArray = firstEnd.split(":");
        String[] secondStartArray = secondStart.split(":");
        String[] secondEndArray = secondEnd.split(":");
        // True when current, in milliseconds, falls in either range as
        // TimeUtil.isCurrentInTimeScope decides.
        boolean firstRange = TimeUtil.isCurrentInTimeScope(current,
                Integer.parseInt(firstStartArray[0]), Integer.parseInt(firstStartArray[1]),
                Integer.parseInt(firstEndArray[0]), Integer.parseInt(firstEndArray[1]));
        boolean secondRange = TimeUtil.isCurrentInTimeScope(current,
                Integer.parseInt(secondStartArray[0]), Integer.parseInt(secondStartArray[1]),
                Integer.parseInt(secondEndArray[0]), Integer.parseInt(secondEndArray[1]));
        LogUtil.d("auth_identity limitTimeJudge: firstRange=" + firstRange + ",secondRange=" + secondRange);
        if (firstRange || secondRange) {
            return true;
        }
        return false;
    }

    public void stopCount() {
        LogUtil.d("auth_identity stop:");
        // With no timer yet armed, nothing is cancelled and firstTime and the warning flag are
        // left unchanged.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            firstTime = 0;
            isFirstDialog = true;
        }
    }

    public void restartCount() {
        LogUtil.d("auth_identity restart:");
        // Re-arms a full interval from the saved start arguments; firstTime and the warning flag
        // stay as they are.
        initTimer(interval1, isVisitorMode1, isHoliday1, userInfo1);
    }

    public void destroyFloat() {
        if (countDownTimer != null) {
            // Calling onFinish directly sends a final report for the whole interval, even if it
            // has not elapsed; the running timer is cancelled so it does not report it again.
            countDownTimer.cancel();
            countDownTimer.onFinish();
            firstTime = 0;
            isFirstDialog = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyFloat sends a last report and resets state only when a timer exists; the lines
        // after repeat the reset for the case with none.
        destroyFloat();
        firstTime = 0;
        isFirstDialog = true;
    }

    public static void bindService(Activity mActivity, ServiceConnection serviceConnection) {
        // Stores the Activity before binding, since onBind and every timer path read it;
        // BIND_AUTO_CREATE creates the service if it is not running.
        StatDurationService.mActivity = mActivity;
        Intent intent = new Intent(mActivity, StatDurationService.class);
        mActivity.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    public static void unBindService() {
        LogUtil.d("auth_identity stop:");
        // Only cancels the shared timer; it neither unbinds nor resets firstTime or the warning
        // flag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
