/*
 * Drives the debugger screen through the Robolectric host: commands such as start, tap and key go
 * to host.exec, which returns what the screen printed as text for the assertions to search.
 * Modules go straight into the DebugRegistry singleton and call records into the DebugDataStore
 * singleton before the screen starts, so the screen lists exactly what the test put there. Both
 * are singletons that outlive a single test, so @Before clears the session first.
 */
package com.brivania.debuger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.brivania.debuger.bean.DebugDetail;
import com.brivania.debuger.bean.DebugMethod;
import com.brivania.debuger.bean.ModelDebugInfo;
import com.brivania.debuger.data.DebugDataStore;
import com.brivania.debuger.manager.DebugRegistry;

import host.Host;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debugger screen FYDebuggerInfoActivity, started by the host from its manifest declaration. */
@RunWith(RobolectricTestRunner.class)
public class DebuggerTest {
    private final Host host = new Host();

    @Before
    public void nothingRegistered() {
        // Exiting the debugger empties the registry, as the second test's last check shows, so
        // modules registered by an earlier test can't change the row count checked here.
        DebuggerSession.getInstance().exitDebugger();
    }

    @Test
    public void opensEmptyInLandscapeAndSwallowsBack() {
        String shown = host.exec("start FYDebuggerInfoActivity");
        assertTrue(shown, shown.contains("activity: FYDebuggerInfoActivity") && shown.contains("mTitle: 内部调试")
                && shown.contains("fydebugerexit: 退出调试模式"));
        // With nothing registered the module list has no rows.
        assertEquals(0, ((ListView) host.view("listview")).getAdapter().getCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity().getRequestedOrientation());
        // BACK on the main page keeps the title shown and doesn't finish the activity.
        assertTrue(host.exec("key BACK").contains("mTitle: 内部调试"));
        assertFalse(host.activity().isFinishing());
    }

    @Test
    public void browsesModulesMethodsAndDetailsThenExitsDebugMode() {
        // register adds to the model list in call order, so listview row 0 is the "pay" module and
        // row 1 the "ad" module.
        register("支付", "pay", Arrays.asList("login", "pay"), Arrays.asList("onPayResult"));
        register("广告", "ad", Arrays.asList("showAd"), Arrays.<String>asList());
        // Records are keyed "moduleKey.methodName"; only pay.pay and pay.onPayResult get one, so
        // the login row has nothing to show.
        DebugDataStore.getInstance().getDataMap().put("pay.pay", new ArrayList<>(Arrays.asList(new DebugDetail("12:00:01", "amount=6"))));
        DebugDataStore.getInstance().getDataMap().put("pay.onPayResult", new ArrayList<>(Arrays.asList(new DebugDetail("12:00:05", "code=0"))));
        host.exec("start FYDebuggerInfoActivity");

        // The module page shows its name in the header, a row per SDK method and a callback label
        // because this module has callbacks.
        String module = host.exec("tap listview 0");
        assertTrue(module, module.contains("fydebugerHeaderViewText: 支付") && module.contains("methodename: pay")
                && module.contains("fydebuger_callback_label: 回调"));
        // Row 0 is login, which has no record, so a toast comes up instead of a detail page.
        assertTrue(host.exec("tap lv_comine_list 0").contains("toast: 无接口调试信息"));
        // Row 1 is pay; its detail title joins the call label with the record's time, and the
        // content is the record's text.
        String detail = host.exec("tap lv_comine_list 1");
        assertTrue(detail, detail.contains("fydebugerHeaderViewText: pay") && detail.contains("fydebuger_detail_title: 调用 12:00:01")
                && detail.contains("fydebuger_detail_content: amount=6"));
        assertTrue(host.exec("tap fydebugerleftrow").contains("fydebugerHeaderViewText: 支付"));
        // The callback list's row 0 is onPayResult, whose detail title uses the callback label
        // instead.
        assertTrue(host.exec("tap lv_cominecallback_list 0").contains("fydebuger_detail_title: 回调 12:00:05"));
        // After fydebugerrelayout, a single left-row tap gets back to the main list.
        host.exec("tap fydebugerrelayout");
        assertTrue(host.exec("tap fydebugerleftrow").contains("mTitle: 内部调试"));
        // The ad module has no callbacks, so neither the callback label nor its text appears.
        String noCallbacks = host.exec("tap listview 1");
        assertTrue(noCallbacks, noCallbacks.contains("methodename: showAd") && !noCallbacks.contains("回调"));
        host.exec("tap fydebugerleftrow");

        // Exit first asks in a dialog, and BACK doesn't dismiss it.
        String confirm = host.exec("tap fydebugerexit");
        assertTrue(confirm, confirm.contains("tv_content: 确定退出调试模式？"));
        assertTrue(host.exec("key BACK").contains("tv_content: 确定退出调试模式？"));
        // Confirming ends the activity and empties the registry.
        assertTrue(host.exec("tap zoom_sure").contains("activity: none"));
        assertTrue(DebugRegistry.getInstance().getModelList().isEmpty());
    }

    /**
     * Builds one ModelDebugInfo from method names and puts that same object both in the model
     * list, which gives the rows, and in the method map under its key.
     */
    private static void register(String name, String key, java.util.List<String> methods, java.util.List<String> callbacks) {
        ArrayList<DebugMethod> sdkMethods = new ArrayList<>();
        for (String method : methods) sdkMethods.add(new DebugMethod(method));
        ArrayList<DebugMethod> callbackMethods = new ArrayList<>();
        for (String callback : callbacks) callbackMethods.add(new DebugMethod(callback));
        ModelDebugInfo info = new ModelDebugInfo(name, key, sdkMethods, callbackMethods);
        DebugRegistry.getInstance().getModelList().add(info);
        DebugRegistry.getInstance().getMethodMap().put(key, info);
    }
}
