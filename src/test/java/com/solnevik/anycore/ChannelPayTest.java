package com.solnevik.anycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qq.gdt.action.GDTAction;
import com.solnevik.anycore.bean.TokenResponse;
import com.solnevik.anycore.http.AccountManager;
import com.solnevik.anycore.interfaces.PayJsInterface;
import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.ui.PayActivity;
import com.solnevik.anycore.utils.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Pay with the SDK's own accounts: /trade/identity -> the H5 pay page (UnionSDK bridge) -> /trade/place -> the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    private AnyWebActivity web;
    private TokenResponse account;

    /** Starts the app and signs a channel account in: /account/init, then the game's /account/token exchange. */
    private void signIn(String thirdId) throws Exception {
        web = StartTest.launch();
        StartTest.pageInit(web);
        ChannelPayYsdkTest.Calls init = new ChannelPayYsdkTest.Calls();
        new AccountManager().accountInit(thirdId, "", init);
        StartTest.waitFor(() -> init.last != null);
        ChannelPayYsdkTest.Calls token = new ChannelPayYsdkTest.Calls();
        AnyChannelInterface.changeToken(web, "{\"code\":\"tok,1,pf,key\",\"rand\":\"" + init.last + "\"}", thirdId, token);
        StartTest.waitFor(() -> token.last != null);
        account = (TokenResponse) token.last;
    }

    private ChannelPayYsdkTest.Calls pay(String outTradeNo) {
        ChannelPayYsdkTest.Calls paid = new ChannelPayYsdkTest.Calls();
        AnyChannelInterface.pay(web, account.getId(), outTradeNo, "600", account.getAccess_token(), "gem60", 1, "60 gems",
                "r1", "hero", "s1", "", "https://game.example/notify", paid);
        return paid;
    }

    /** Waits for the pay page, opens it and returns its UnionSDK bridge. */
    private ActivityController<PayActivity> payPage() throws Exception {
        StartTest.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private static WebView page(PayActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static PayJsInterface bridge(PayActivity activity) {
        return (PayJsInterface) shadowOf(page(activity)).getJavascriptInterface("UnionSDK");
    }

    @Test
    public void h5PayPlacesTheOrderAndTellsTheGame() throws Exception {
        signIn("h5-player");
        ChannelPayYsdkTest.Calls paid = pay("H5-1");
        ActivityController<PayActivity> controller = payPage();
        PayActivity activity = controller.get();
        assertEquals("https://res.gamesdk.example/boot/1.0.0/", shadowOf(page(activity)).getLastLoadedUrl());
        PayJsInterface bridge = bridge(activity);
        assertTrue(bridge.getInfo(), bridge.getInfo().contains("\"out_trade_no\":\"H5-1\""));

        bridge.invokeType(1, "");
        StartTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        String orderNo = StartTest.server.order("H5-1").orderNo;
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().contains("order_no=" + orderNo));

        bridge(activity).backToGameWithSuccess();
        assertEquals("[ok:]", paid.calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOrderTheServerRefusesReachesTheGameAsFailure() throws Exception {
        signIn("refused-player");
        StartTest.server.set("fail agent.paygate.example/trade/place", "该商品已下架");
        try {
            ChannelPayYsdkTest.Calls paid = pay("H5-2");
            PayActivity activity = payPage().get();
            bridge(activity).invokeType(1, "");
            StartTest.waitFor(() -> !paid.calls.isEmpty());
            assertEquals("[fail:该商品已下架]", paid.calls.toString());
        } finally {
            StartTest.server.set("fail agent.paygate.example/trade/place", null);
        }
    }

    @Test
    public void unpaidOrderIsPolledAndReportedOnceThePaymentArrives() throws Exception {
        signIn("poll-player");
        PreferenceUtil.putString(web, "anyGdtDId", "gdt-1");
        int reports = GDTAction.actions.size();
        ChannelPayYsdkTest.Calls paid = pay("H5-3");
        PayActivity activity = payPage().get();
        bridge(activity).invokeType(1, "");
        StartTest.waitFor(() -> StartTest.server.order("H5-3") != null);

        bridge(activity).backToGameWithCallback();
        assertEquals("[ok:]", paid.calls.toString());
        StartTest.waitFor(() -> "H5-3".equals(PreferenceUtil.getString(web, "any_ration_order")));
        assertTrue(PreferenceUtil.getInt(web, "any_ration_times") > 0);
        assertEquals(reports, GDTAction.actions.size());

        StartTest.server.markPaid("H5-3");
        StartTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return GDTAction.actions.size() > reports;
        });
        assertEquals("PURCHASE", GDTAction.actions.get(reports)[0]);
        assertEquals(0, PreferenceUtil.getInt(web, "any_ration_times"));
    }
}
