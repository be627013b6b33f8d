/*
 * Drives PayHelper.on_pay_channel through Host commands and checks the engine callbacks in the
 * returned output. Pay type 1 goes to WeChat, 2 to the iapp pay, and any other type to UC after a
 * login. PayRequest's order checks and signing are then called directly. Each test starts from the
 * @Before state: the static answers are cleared, the user is signed out, the iapp params are set
 * and CarrotFantasy is started. The tests flip those static flags between calls so the next pay
 * answers paid or forged.
 */
package com.talvotra.carrotfantasy.paywork;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import cn.uc.gamesdk.UCGameSdk;

import com.fentenix.pay.api.android.PayRequest;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.tencent.mm.sdk.openapi.PayResp;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PayHelper.on_pay_channel through the channels wx, ab and auto; the iapp order rules. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    /**
     * Appkey handed to the game in the iapp params and the key passed to genSignedUrlParamString
     * and isLegalSign; PayActivity.paidKey equal to it is the case the ab path accepts, while
     * another value is reported as 1001.
     */
    static final String KEY = "MTIzNDU2NzgrYWJjZGVmZ2g=";
    private final Host host = new Host();

    @Before
    public void unpaidAndSignedOut() {
        // These answers are static and the tests set them to paid, so without this reset a later
        // test would get a paid answer where it expects a cancel.
        PayResp.paid = false;
        PayActivity.paidKey = null;
        UCGameSdk.paid = false;
        PayManager.getInstance().setLoggedIn(false);
        // Set before the start, so the params are in place when CarrotFantasy launches; @After
        // clears the system property of this name so it does not carry over to the next test.
        host.exec("set engine.shareHelper.getIappParams={'appid':'30000000001','appkey':'" + KEY + "'}");
        host.exec("start CarrotFantasy");
    }

    @After
    public void forgetParams() {
        System.clearProperty("engine.shareHelper.getIappParams");
    }

    /**
     * Only the pay type varies; 5 is the ware id, as the refused order in
     * abPaysThroughTheIappPayAndChecksTheSignature shows by passing 0 in its place, and order-1 is
     * the order number the success callback echoes.
     */
    private String pay(int paytype) {
        return host.exec("call PayHelper.on_pay_channel 600 gem 1 order-1 5 " + paytype);
    }

    @Test
    public void wxPaysThroughWeChat() {
        // With PayResp.paid false, WeChat's answer reaches the engine as code -2.
        String cancelled = pay(1);
        assertTrue(cancelled, cancelled.contains("[engine] PayWrapper.onPayFailed(-2, 支付失败)"));
        PayResp.paid = true;
        String paid = pay(1);
        // Besides the callback, the output must show CarrotFantasy as the activity once the pay is
        // over.
        assertTrue(paid, paid.contains("[engine] PayWrapper.onPaySucceeded(order-1)") && paid.contains("activity: CarrotFantasy"));
        // only WeChat's answer to the app's pay is handed on, not an intent that anyone starts
        String forged = host.exec("start com.talvotra.carrotfantasy.wxapi.WXPayEntryActivity _wxapi_payresp_errcode=0 _wxapi_payresp_extdata=forged");
        assertFalse(forged, forged.contains("PayWrapper"));
    }

    @Test
    public void abPaysThroughTheIappPayAndChecksTheSignature() {
        // A cancelled iapp pay is reported with code 0, unlike WeChat's -2.
        String cancelled = pay(2);
        assertTrue(cancelled, cancelled.contains("[engine] PayWrapper.onPayFailed(0, 支付失败)"));
        PayActivity.paidKey = KEY;
        String paid = pay(2);
        assertTrue(paid, paid.contains("[engine] PayWrapper.onPaySucceeded(order-1)"));
        // A paidKey other than KEY makes the answer fail the signature check, reported as 1001
        // rather than as a cancel.
        PayActivity.paidKey = "ODc2NTQzMjErYWJjZGVmZ2g=";
        String forged = pay(2);
        assertTrue(forged, forged.contains("[engine] PayWrapper.onPayFailed(1001, 支付失败)"));
        // an order that the pay refuses (no ware 0) fails at once
        String refused = host.exec("call PayHelper.on_pay_channel 600 gem 1 order-1 0 2");
        // The message 订单无效, not 支付失败, is what tells a refused order apart from a cancel with the
        // same code 0.
        assertTrue(refused, refused.contains("[engine] PayWrapper.onPayFailed(0, 订单无效)"));
    }

    @Test
    public void autoAndUnknownTypesNeedTheUcLoginFirst() {
        // Type 9 is neither 1 nor 2, so it takes the UC path; signed out, it shows a toast and a
        // sign-in prompt and makes no engine callback at all.
        String signedOut = pay(9);
        assertTrue(signedOut, signedOut.contains("toast: 请先登录，再进行支付") && signedOut.contains("Sign in to pay"));
        assertFalse(signedOut, signedOut.contains("PayWrapper"));
        // Tapping the dialog's positive button signs the user in, so the next pays reach the UC
        // SDK.
        String signedIn = host.exec("tap android:button1");
        assertTrue(signedIn, signedIn.contains("toast: 用户登录成功"));
        String failed = pay(3);
        // A UC failure goes both to the engine, with code 0, and to a toast.
        assertTrue(failed, failed.contains("[engine] PayWrapper.onPayFailed(0, 支付失败)") && failed.contains("toast: 支付失败"));
        UCGameSdk.paid = true;
        String paid = pay(3);
        // A UC success calls onPaySucceeded with no order number, while the wx and ab paths pass
        // order-1.
        assertTrue(paid, paid.contains("[engine] PayWrapper.onPaySucceeded()") && paid.contains("toast: 支付成功"));
    }

    /**
     * Builds a PayRequest with the five params the signing checks; waresId, price and quantity are
     * Object so a case can pass a String where a number is wanted.
     */
    private static PayRequest order(String orderNo, String appId, Object waresId, Object price, Object quantity) {
        PayRequest request = new PayRequest(RuntimeEnvironment.getApplication());
        request.addParam("exorderno", orderNo);
        request.addParam("appid", appId);
        request.addParam("waresid", waresId);
        request.addParam("price", price);
        request.addParam("quantity", quantity);
        return request;
    }

    @Test
    public void orderRules() {
        // Cases below, traced: price 0 passes; an empty order number, 51 characters, or one
        // holding = or & is refused, while 50 characters pass; a 10-character appid, a String
        // waresid, quantity 0, price -1, waresid 0 and an empty key are each refused.
        assertNotNull(order("o1", "30000000001", 5, 0, 1).genSignedUrlParamString(KEY));
        assertNull(order("", "30000000001", 5, 6, 1).genSignedUrlParamString(KEY));
        assertNull(order("o12345678901234567890123456789012345678901234567890", "30000000001", 5, 6, 1).genSignedUrlParamString(KEY));
        assertNotNull(order("o1234567890123456789012345678901234567890123456789", "30000000001", 5, 6, 1).genSignedUrlParamString(KEY));
        assertNull(order("o=1", "30000000001", 5, 6, 1).genSignedUrlParamString(KEY));
        assertNull(order("o&1", "30000000001", 5, 6, 1).genSignedUrlParamString(KEY));
        assertNull(order("o1", "3000000000", 5, 6, 1).genSignedUrlParamString(KEY));
        assertNull(order("o1", "30000000001", "5", 6, 1).genSignedUrlParamString(KEY));
        assertNull(order("o1", "30000000001", 5, 6, 0).genSignedUrlParamString(KEY));
        assertNull(order("o1", "30000000001", 5, -1, 1).genSignedUrlParamString(KEY));
        assertNull(order("o1", "30000000001", 0, 6, 1).genSignedUrlParamString(KEY));
        assertNull(order("o1", "30000000001", 5, 6, 1).genSignedUrlParamString(""));
        String signed = order("o1", "30000000001", 5, 6, 1).genSignedUrlParamString(KEY);
        // The signed string carries the order number followed by & and a signvalue parameter that
        // is not left empty at the end.
        assertTrue(signed, signed.contains("exorderno=o1&") && signed.contains("&signvalue=") && !signed.endsWith("signvalue="));
    }

    @Test
    public void signatureNamesTheLastOrderUnderTheKey() {
        // Called only for its effect: the checks below are made against this order, o1 with ware 5
        // and price 6.
        order("o1", "30000000001", 5, 6, 1).genSignedUrlParamString(KEY);
        // Accepted: o1&5&6, which is order, ware and price joined by &, encrypted with 12345678
        // and abcdefgh. Order o2, first key 87654321, an empty sign and an empty key are each
        // refused.
        assertTrue(PayRequest.isLegalSign(DesProxy.encrypt("o1&5&6", "12345678", "abcdefgh"), KEY));
        assertFalse(PayRequest.isLegalSign(DesProxy.encrypt("o2&5&6", "12345678", "abcdefgh"), KEY));
        assertFalse(PayRequest.isLegalSign(DesProxy.encrypt("o1&5&6", "87654321", "abcdefgh"), KEY));
        assertFalse(PayRequest.isLegalSign("", KEY));
        assertFalse(PayRequest.isLegalSign(DesProxy.encrypt("o1&5&6", "12345678", "abcdefgh"), ""));
    }
}
