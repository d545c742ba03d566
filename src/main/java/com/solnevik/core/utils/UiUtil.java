/*
 * Static UI helpers for the SDK screens: toasts that can be raised from background threads by
 * hopping to the main looper, a single shared loading dialog, runtime permission requests, and
 * input checks that report failures by toast. Also included are clipboard copy, package-installed
 * checks and a password show/hide toggle. Each validator shows at most one toast and returns
 * false, so a caller only needs to stop on false.
 */
package com.solnevik.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class UiUtil {
    /**
     * Fixed request code, so an Activity's onRequestPermissionsResult can match these requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 1024;
    /**
     * Tracks at most one dialog: show skips while it is showing and hide clears it, so the two
     * calls should be paired.
     */
    private static ProgressDialog sProgressDialog;

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** Callable from any thread. */
    public static void showShortToastOnUiThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(context, msg);
            }
        });
    }

    /** Callable from any thread. */
    public static void showLongToastOnUiThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLongToast(context, msg);
            }
        });
    }

    private static void runOnUiThread(Runnable r) {
        // On the main thread the runnable runs synchronously; otherwise it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // A Handler bound to the main looper can be created from any thread, even one that has
            // no looper of its own.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** Main thread only. */
    public static void showProgressDialog(Context context) {
        // Returns early rather than stacking a second dialog while one is visible.
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            return;
        }
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage("加载中...");
        // The dialog is not cancelable, so only hideProgressDialog removes it.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    /** Callable from any thread. */
    public static void hideProgressDialog(Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sProgressDialog != null) {
                    if (sProgressDialog.isShowing()) {
                        sProgressDialog.dismiss();
                    }
                    // Cleared even when already dismissed, so the next show builds a fresh dialog
                    // for its own context.
                    sProgressDialog = null;
                }
            }
        });
    }

    public static void requestSelfPermission(Context context, String[] permissions) {
        // Runtime permissions exist from API 23 (M). Below that, or for a non-Activity context,
        // this does nothing and no result callback follows.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /** Checks a phone number, showing a toast and returning false when it is empty or malformed. */
    public static boolean validateTel(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) {
            showShortToast(context, "手机号不能为空");
            return false;
        }
        if (!ValidatorUtil.validatePhoneNum(tel)) {
            showShortToast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** Checks an SMS code (4 to 6 digits), showing a toast and returning false otherwise. */
    public static boolean validateSmsCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showShortToast(context, "验证码不能为空");
            return false;
        }
        // matches covers the whole string: "1234" and "123456" pass, while "123", "1234567" and
        // "12a4" fail.
        if (!code.matches("\\d{4,6}")) {
            showShortToast(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    /** Checks a password (6 to 20 characters, no spaces), showing a toast and returning false otherwise. */
    public static boolean validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            showShortToast(context, "密码不能为空");
            return false;
        }
        // \S excludes every whitespace character, including tabs and newlines; for example, "abc
        // 123" fails and "abc123" passes.
        if (!password.matches("\\S{6,20}")) {
            showShortToast(context, "密码为6-20位字符，不能包含空格");
            return false;
        }
        return true;
    }

    /** Checks an account (4 to 20 letters, digits, _ @ .) and its password, with a toast on failure. */
    public static boolean validateInput(Context context, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            showShortToast(context, "账号不能为空");
            return false;
        }
        // Whole-string match of 4 to 20 characters from the set: "ab_1" passes, while "abc" and
        // "ab-12" fail.
        if (!account.matches("[A-Za-z0-9_@.]{4,20}")) {
            showShortToast(context, "账号为4-20位字母、数字或下划线");
            return false;
        }
        // The account is checked first, so a bad account shows only its own toast.
        return validatePassword(context, password);
    }

    /** Common click handling: hides the soft keyboard. */
    public static void onClick(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without the input service or a view; the view only supplies the window
        // token.
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Copies the text to the clipboard. */
    public static boolean copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The label "text" is only a description; the pasted content is the given text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException is the only signal that a package is missing; flags of 0
            // request no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Places the cursor at the end of the text after the transformation changes.
        editText.setSelection(editText.getText().length());
    }
}
