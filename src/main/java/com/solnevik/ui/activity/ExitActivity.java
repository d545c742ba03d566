/*
 * Presents the exit prompt and reports the choice to the ExitCallBack held in
 * UnionSDK.sExitInnerCallback, which is read once in initVariable. Continuing closes the prompt
 * and calls onContinueGame. Exiting may first notify GismSDK, depending on stored settings, then
 * calls onExitGame and closes.
 */
package com.solnevik.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solnevik.core.UnionSDK;
import com.solnevik.core.common.bean.SdkInfo;
import com.solnevik.core.interfaces.ExitCallBack;
import com.solnevik.core.res.UIManager;
import com.solnevik.core.utils.LogUtil;
import com.solnevik.core.utils.PreferenceUtil;
import com.solnevik.core.utils.UiUtil;
import com.solnevik.ui.base.BaseActivity;
import com.gism.sdk.GismSDK;

public class ExitActivity extends BaseActivity implements View.OnClickListener{
    private Button continueGameBtn;
    private Button exitGameBtn;
    private ExitCallBack mExitCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "by_activity_exit"));
        LogUtil.d("ExitActivity onCreate");
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        mExitCallBack = UnionSDK.sExitInnerCallback;
        continueGameBtn = (Button) findViewById(UIManager.getID(this, "by_btn_continue_game"));
        exitGameBtn = (Button) findViewById(UIManager.getID(this, "by_btn_exit_game"));
    }

    @Override
    protected void initListener() {
        continueGameBtn.setOnClickListener(this);
        exitGameBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(this,v);
        int id = v.getId();
        if (id == continueGameBtn.getId()) {
            LogUtil.d("UnionSDK exit  继续游戏");
            finish();
            // Here the screen finishes before the callback, whereas the exit branch calls
            // onExitGame first and finishes afterwards.
            mExitCallBack.onContinueGame();
        } else if (id == exitGameBtn.getId()) {
            LogUtil.d("UnionSDK exit 退出游戏");
            LogUtil.d("UnionSDK onExitApp");
            // The report requires the byIsEnableKS preference plus a ttName and a ttAid that are
            // neither null nor the literal text "null".
            if (PreferenceUtil.getBoolean(this, "byIsEnableKS") &&
                    SdkInfo.getInstance().getTtName() != null &&
                    !SdkInfo.getInstance().getTtName().equals("null") &&
                    SdkInfo.getInstance().getTtAid() != null &&
                    !SdkInfo.getInstance().getTtAid().equals("null")) {	//渠道为UC时上报退出
                // ttName is split on commas and only its second part is examined: "x" or "x,KS"
                // sends nothing, "x,UC" calls GismSDK.onExitApp, and any other second part is
                // ignored too.
                String[] parts = SdkInfo.getInstance().getTtName().split(",");

                if (parts.length == 1 || parts[1].equals("KS")) {

                }else if(parts[1].equals("UC")){
                    LogUtil.d("UnionSDK uploadexitUc");
                    GismSDK.onExitApp();
                }
            }
            mExitCallBack.onExitGame();
            finish();
        }
    }

}
