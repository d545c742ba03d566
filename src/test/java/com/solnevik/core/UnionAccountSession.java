/*
 * Logs a fresh account in through the real SDK calls and holds the lookups the tests share: views
 * by resource name, the float window and popups found among all attached window views, and a tap
 * on the float logo. Every SDK call takes a Result callback whose await waits until it completes
 * and fails the test on an error, so each login step starts only after the previous one has
 * answered. The static game and loggedOut fields are replaced at each login and read by the test
 * classes afterwards.
 */
package com.solnevik.core;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.solnevik.anycore.StartTest;
import com.solnevik.core.common.bean.UnionUserInfo;
import com.solnevik.core.common.bean.UserInfo;
import com.solnevik.core.interfaces.UnionCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.server.account.AccountManager;
import com.solnevik.core.server.login.LoginResponse;
import com.solnevik.core.server.login.TokenResponse;
import com.solnevik.core.usercenter.widget.FloatView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Signs an account in as a game does with the union SDK: init, register, the login request, the
 * authorize code exchanged for a token, then UnionSDK.onLoginRsp. The stand-in server must run.
 */
public final class UnionAccountSession {

    /**
     * Every account is registered with this password, and the user centre's header shows it.
     */
    public static final String PASSWORD = "secret1";

    /** The game's activity of the last login. */
    public static Activity game;

    /** The logout callback given to the SDK at the last login. */
    public static Result<Object> loggedOut;

    public static UnionUserInfo login(String username) throws Exception {
        // The float window's adapter is static and kept from the last test's activity.
        UnionSDK.mUserCenterAdapter = null;
        // Both permissions are granted on the application before any SDK call is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each login gets a new plain activity, which stands for the game in the tests.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK sdk = UnionSDK.getInstance();
        // A new callback for each login, so a test waiting on loggedOut sees only this login's
        // logout.
        loggedOut = new Result<>();
        sdk.setLogoutCallBack(loggedOut);
        Result<JSONObject> init = new Result<>();
        sdk.init(game, init);
        // init has to answer before the account can be registered.
        init.await();
        UserInfo user = new UserInfo();
        user.setUserAccount(username);
        user.setPassword(PASSWORD);
        Result<Object> registered = new Result<>();
        sdk.regist(user, registered);
        // await fails on an error, so registering a name the running server already holds fails
        // the test; names must be unique per server run.
        registered.await();
        Result<LoginResponse> login = new Result<>();
        // The login request answers with an authorize code, which is then exchanged for a token
        // using the game-secret string.
        new AccountManager().login(game, user, login);
        Result<TokenResponse> token = new Result<>();
        new AccountManager().changeToken(login.await().getAuthorizeCode(), "game-secret", token);
        UnionUserInfo info = new UnionUserInfo();
        info.setAccess_token(token.await().getAccess_token());
        // token.value is already set here because token.await() on the line before has returned.
        info.setUnion_user_id(String.valueOf(token.value.getId()));
        info.setUnion_user_account(token.value.getUsername());
        sdk.onLoginRsp(game, info);
        // Runs the UI work onLoginRsp posted, such as attaching the float window, before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    /** The view with this id name in the activity's content. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String idName) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // in the caller.
        return (V) activity.findViewById(UIManager.getID(activity, idName));
    }

    /** The float window attached to the current activity's window manager, or null. */
    public static FloatView floatView() {
        // Returns the first FloatView among all attached window views; after the SDK releases the
        // window there is none.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    /** The view with this id name in the float window. */
    public static View floatItem(String idName) {
        // Resolves the id with the game activity, and fails with a NullPointerException when no
        // float window is attached.
        return floatView().findViewById(UIManager.getID(game, idName));
    }

    /** The top view of a shown popup that holds a view with this id name, or null. */
    public static View popup(String idName) {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Each window's id is resolved with that window's own context; the first window
            // holding the view wins.
            if (v.findViewById(UIManager.getID(v.getContext(), idName)) != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the float window's logo, which opens or closes its menu. */
    public static void tapFloatLogo() {
        shadowOf(Looper.getMainLooper()).idle();
        // The logo is taken to be the float view's first child.
        View logo = ((ViewGroup) floatView()).getChildAt(0);
        // Down and up at the same point, 10 ms apart, so no movement happens between them.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A callback whose result a test waits for. */
    public static class Result<T> implements UnionCallBack<T> {
        /**
         * The fields are volatile because the SDK may call back on another thread while
         * StartTest.waitFor polls done.
         */
        public volatile T value;
        public volatile String error;
        public volatile boolean done;

        @Override
        public String onSuccess(T t) {
            value = t;
            done = true;
            return null;
        }

        @Override
        public void onFailure(String msg) {
            // A failure still sets done, so await stops waiting and then fails on the message.
            error = msg;
            done = true;
        }

        public T await() throws Exception {
            StartTest.waitFor(() -> done);
            // A success always leaves error null, so the test fails here only if the SDK reported
            // a failure.
            assertNull(error);
            return value;
        }
    }
}
