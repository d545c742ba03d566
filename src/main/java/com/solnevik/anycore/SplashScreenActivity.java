/*
 * Reads the main activity's class name from this activity's own manifest meta-data and saves it to
 * the "agent_file" shared preferences. Unless the app id is "51519", it loads numbered splash
 * images from assets into a one-shot frame animation on a white background. On API 23 and later,
 * if phone-state access is missing, the launch waits on a permission request under code 1024. That
 * request is settled in onRequestPermissionsResult or, after a settings detour, in onResume;
 * otherwise the launch happens straight away. Every launch goes through startRealMainAndKillSelf,
 * which also finishes this activity.
 */
package com.solnevik.anycore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnevik.anycore.bean.SdkInfo;
import com.solnevik.anycore.utils.FileUtil;
import com.solnevik.anycore.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen. It may show splash frames from assets and, on Android M and later, asks for
 * phone-state permission. It then starts the activity named by the "com.solnevik.intent.main"
 * meta-data and finishes.
 */
public class SplashScreenActivity extends Activity {

    /**
     * Parallel lists: duration i belongs to frame i, and initFromAsset fills both before the
     * animation is built.
     */
    private ArrayList<Drawable> mListImages;
    private ArrayList<Integer> mListDurations;
    /**
     * Fully qualified class name from the "com.solnevik.intent.main" meta-data; it stays null when
     * the key or the meta-data is missing.
     */
    private String mMainActivity;

    private int initFromAsset() {
        int timeDelay = 0;
        InputStream fis;

        mListImages = new ArrayList();
        mListDurations = new ArrayList();

        try {
            // The loop has no condition, so an exception is the only way out.
            for (int index = 0; ; index++) {
                // Names run any_splashscreen_0.png, _1 and so on, and loading stops at the first
                // index that cannot be opened: with files 0, 1 and 3, two frames load and 4000 is
                // returned.
                final String splashScreenName = String.format("chameleon/any_splashscreen_%d.png", index);
                fis = getAssets().open(splashScreenName);
                mListImages.add(Drawable.createFromStream(fis, null));
                // Each frame gets a fixed 2000 ms, and the returned total grows to match.
                mListDurations.add(2000);
                timeDelay += 2000;
            }
        } catch (final IOException e) {
            // no more splash images in assets
            return timeDelay;
        } catch (final Exception e) {
            // Any other failure returns 0, which skips the animation setup, though frames already
            // added stay in the lists.
            e.printStackTrace();
            LogUtil.e("Fail to load splash screen: " + e.getMessage());
            return 0;
        }
    }

    private void startRealMainAndKillSelf() {
        final Intent intent = new Intent();
        try {
            // Class.forName needs the fully qualified name of a class in this app; a wrong name
            // ends in an uncaught RuntimeException, not in the user staying on the splash.
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
        } catch (final ClassNotFoundException e) {
            throw new RuntimeException("Fail to get the main activity of the game " + mMainActivity);
        }
        // Finishing removes the splash from the back stack, so Back in the main activity does not
        // return here.
        finish();
    }

    private void onTimeout() {
        LogUtil.d("SplashScreenActivity on timeout");
        startRealMainAndKillSelf();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PackageManager pm = getPackageManager();

        try {
            // getComponentName makes this read meta-data declared on this activity's manifest
            // entry, not on the application.
            final ActivityInfo aInfo = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (aInfo.metaData != null) {
                mMainActivity = aInfo.metaData.getString("com.solnevik.intent.main");
                FileUtil.saveToSharedPreferences(SplashScreenActivity.this, "com.solnevik.intent.main", mMainActivity, "agent_file");
            }
        } catch (final PackageManager.NameNotFoundException e) {
            LogUtil.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }
        // App id "51519" skips the splash loading and the null check below.
        if (!SdkInfo.getInstance().getAppId().equals("51519")) {
            final int timeDelay = initFromAsset();
            if (mMainActivity == null) {
                throw new RuntimeException("Fail to get the main activity meta data");
            }

            // A positive delay means at least one frame was loaded.
            if (timeDelay > 0) {
                LogUtil.d("after setting the splash activity");
                if (mListImages.size() > 0) {
                    final AnimationDrawable pAnimationDrawable = new AnimationDrawable();
                    // One-shot playback runs the frames once and stops on the last one.
                    pAnimationDrawable.setOneShot(true);

                    for (int index = 0; index < mListImages.size(); index++) {
                        final Drawable pDrawable = mListImages.get(index);
                        final int duration = mListDurations.get(index);
                        pAnimationDrawable.addFrame(pDrawable, duration);
                    }
                    if (pAnimationDrawable.getNumberOfFrames() > 0) {
                        final ImageView splashScreen = new ImageView(this);
                        setContentView(splashScreen);
                        splashScreen.setImageDrawable(pAnimationDrawable);
                        splashScreen.getRootView().setBackgroundColor(Color.WHITE);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, (timeDelay + 1));
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 0);
            }
        }


        // Runtime permission requests exist only from API 23; below that, permissions are granted
        // at install, so the main activity starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
            Log.i("========buduaction", "1");
        } else {
            startRealMainAndKillSelf();
        }

    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT > 22) {
            String permission[] = {Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < permission.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permission[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission[i]);
                }
            }

            if (mPermissionList.isEmpty()) {
//                所有权限都授于。
                startRealMainAndKillSelf();
            } else {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
            }
        }
    }

    //用户选择了是否授予App某些权限后，会将用户的选择结果回调到这里
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String permissions[], @NonNull int[] grantResults) {
        Log.i("========buduaction", "requestCode" + requestCode + "permissions" + permissions + "grantResults" + grantResults);
        Log.i("========buduaction", "5");
        // Only request 1024 with phone-state still denied is special. Builds whose tt name
        // contains "BD" open the app settings page and stay on this screen until it is granted
        // there (see onResume); all others proceed anyway.
        if (requestCode == 1024 && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED) {
            Log.i("========buduaction", "9");
            String ttName = SdkInfo.getInstance().getTtName();
            // TextUtils.isEmpty also covers a null tt name, which takes the else branch.
            if (!TextUtils.isEmpty(ttName) && ttName.contains("BD")) {
                Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                // The package: URI opens this app's own details page in system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                Log.i("========buduaction", "6");
            } else {
                Log.i("========buduaction", "7");
                startRealMainAndKillSelf();
                finish();
            }
        } else {
            Log.i("========buduaction", "8");
            startRealMainAndKillSelf();
            finish();
        }
        Log.i("========buduaction", "18");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Back from the settings page that a BD build opens, with the permission now granted.
        if (!isFinishing() && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED) {
            startRealMainAndKillSelf();
        }
    }


    /**
     * 检查是否有相应的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        Log.i("========buduaction", "2");
        List<String> lackedPermission = new ArrayList<String>();
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PermissionChecker.PERMISSION_GRANTED) {
            // Code 1024 is the one onRequestPermissionsResult checks before its settings branch.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
            Log.i("========buduaction", "3");
        } else {
            // 权限未缺少
            Log.i("========buduaction", "4");
            startRealMainAndKillSelf();
        }

    }


    /**
     * 判断是否所有的权限都已经授予了
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                Log.i("========buduaction", "10false");
                return false;
            }
        }
        Log.i("========buduaction", "10true");
        return true;
    }

    /**
     * Back is swallowed, so the user cannot close the splash before the main activity starts.
     */
    @Override
    public void onBackPressed() {

    }
}
