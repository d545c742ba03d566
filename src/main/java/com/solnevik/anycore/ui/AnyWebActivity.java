/*
 * Shows a WebView page, either the URL passed as the h5Url extra or Url.WebJs_URL, and exposes
 * AccountJsInterface to its scripts under the name ByTeam. Every lifecycle, permission and
 * activity-result callback is forwarded to the matching AnyChannelInterface method, and onResume,
 * onPause and onDestroy also drive the WebView. Back never closes the page directly: it asks
 * AnyChannelInterface.exit, and only a successful callback clears cookies and cache, disables the
 * WebView, sets result FINISH and finishes.
 */
package com.solnevik.anycore.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solnevik.anycore.AnyChannelInterface;
import com.solnevik.anycore.common.constants.Url;
import com.solnevik.anycore.interfaces.AnyCallBack;
import com.solnevik.anycore.js.AccountJsInterface;
import com.solnevik.anycore.utils.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnyWebActivity extends Activity {

    private BaseWebView webView;
    private String h5Url;
    /**
     * Static references to the latest instance and its bridge, set in onCreate, for code outside
     * the activity.
     */
    public static Context mcontext;
    public static AccountJsInterface accountJsInterface;
    /**
     * Result code set only in the exit success path, so the caller can tell a confirmed exit from
     * other closings.
     */
    public static int FINISH = 1003;


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forwarded before the layout is set, so the channel sees the activity as soon as it is
        // created.
        AnyChannelInterface.onCreate(this,savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "any_webview"));
        h5Url = getIntent().getStringExtra("h5Url");
        mcontext = this;
        webView = (BaseWebView) findViewById(ResourceUtils.getId(this, "webview"));
        //设置支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //设置支持DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        //禁止file URL跨域访问
        if (Build.VERSION.SDK_INT>=16){
            webView.getSettings() // setAllowUniversalAccessFromFileURLs api4.1才可使用
            .setAllowUniversalAccessFromFileURLs(false);
        }else {//通过反射实现
            // Below API 16 the method is looked up by reflection; if it is absent or the call
            // fails, the exception is printed and the setting keeps its default.
            try {
                Method method = webView.getSettings().getClass()
                    .getMethod("setAllowUniversalAccessFromFileURLs",new Class[] { boolean.class });
                if (method != null) {
                    method.invoke(webView.getSettings(),false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // A missing or empty extra falls back to the default URL.
        if (!TextUtils.isEmpty(h5Url)){
            webView.loadUrl(h5Url);
        } else{
            webView.loadUrl(Url.WebJs_URL);
        }

        //开放一个可以让JS调用的JAVA类
         accountJsInterface = new AccountJsInterface(this);
        // The bridge receives the WebView before it is registered, so it can reach the page it
        // serves.
        accountJsInterface.setWebView(webView);
        webView.addJavascriptInterface(accountJsInterface, "ByTeam");//ByTeam是自定义的名称,供js调用
    }


    @Override protected void onStart() { super.onStart(); AnyChannelInterface.onStart(this); }


    @Override protected void onResume() { super.onResume(); AnyChannelInterface.onResume(this); webView.onResume();}



    @Override protected void onPause() { super.onPause();  AnyChannelInterface.onPause(this); webView.onPause();}



    @Override
    protected void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState);  }


    @Override protected void onStop() { super.onStop(); AnyChannelInterface.onStop(this);}


    @Override protected void onDestroy() { super.onDestroy();  AnyChannelInterface.onDestroy(this); webView.destroy(); }


    @Override protected void onRestart() {super.onRestart(); AnyChannelInterface.onRestart(this); }



    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { super.onRequestPermissionsResult(requestCode, permissions, grantResults); AnyChannelInterface.onRequestPermissionsResult(requestCode, permissions, grantResults); }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AnyChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }


    public static void logout() {
    }

    /**
     * super is not called, so Back by itself never finishes the activity; a failed exit leaves it
     * open.
     */
    @Override public void onBackPressed() {
        exit();
    }

    private void exit(){
        AnyChannelInterface.exit(this, new AnyCallBack() {
            @Override public void onSuccess(Object o) {
                // Cookies are removed and synced before the WebView is torn down, so later pages
                // start without them.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearCache(true);
                webView.destroy();
                setResult(FINISH);
                finish();
            }
            // Empty, so on failure the page stays as it was.
            @Override public void onFailure(String s) {
            }
        });
    }


}
