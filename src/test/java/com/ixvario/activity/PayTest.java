/*
 * Drives the pay screen for TO_PAY orders, the pay-for-me screen and WXPayEntryActivity against
 * the local backend. What the app would hand to WeChat is read from the static
 * WXAPIFactory.lastRequest. The tests check several things. Each rating sets a tip, which the
 * balance partly covers, and the sums are recomputed from it. Paying is refused until a tip is
 * picked. A WeChat pay request carries the server's prepay id. The pay-for-me pages build share
 * links from the real sum. The pay result screen opens the finished order or reports a failure.
 * setUp resets the static URLCHOOSE and lastRequest, since either may be left set by other tests.
 */
package com.ixvario.activity;

import static org.junit.Assert.assertEquals;
import static com.ixvario.TestBackend.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixvario.TestBackend;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.fragment.InsteadPayWXFragment;
import com.ixvario.user.R;
import com.ixvario.user.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Paying a TO_PAY order with a tip, by Alipay, WeChat or a friend, and the WeChat pay result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		TestBackend.session("token-a", "pass-a", "sign-a");
		Userhelper.URLCHOOSE = 0;
		WXAPIFactory.lastRequest = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the pay screen as the order list does and waits for the order's detail. */
	private OrderStatus2Activity open(String orderId) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderStatus2Activity.class);
		in.putExtra("orderId", orderId).putExtra("Ischat", "Ischat");
		final OrderStatus2Activity a = Robolectric.buildActivity(OrderStatus2Activity.class, in).setup().get();
		// The progress bar goes away whether the load succeeds or fails, so
		// chatBeforeTheDetailLoadsDoesNothing can open with a rejected token.
		TestBackend.waitFor(() -> a.findViewById(R.id.order_status2ProgressBar).getVisibility() == View.GONE);
		return a;
	}

	/** Rating, tip message, tip deducted, balance left, real sum. */
	private static void rate(Activity a, int rating, String message, String tip, String deducted, String left, String real) {
		// Taps a rating, then checks the six derived texts; the tip rows use the full-width ￥
		// while the others use ¥, matching what the screen sets.
		a.findViewById(rating).performClick();
		assertEquals(message, text(a, R.id.order_status2_steward_message));
		assertEquals("¥ " + tip, text(a, R.id.order_status2_steward_xiaofei));
		assertEquals("+￥" + tip, text(a, R.id.order_status_2_addtip));
		assertEquals("-￥" + deducted, text(a, R.id.order_status_2_deltip));
		assertEquals("¥ " + left, text(a, R.id.order_status_2_surplussum));
		assertEquals("¥ " + real, text(a, R.id.order_status_2_factsum));
	}

	@Test
	public void ratingsRecomputeTheSums() throws Exception {
		OrderStatus2Activity a = open("1009");
		assertEquals("¥ 58.5", text(a, R.id.order_detail_sum));
		assertEquals("¥ 58.5", text(a, R.id.order_status_2_allsum));
		assertEquals("5", text(a, R.id.order_status_2_surplussum));
		// the balance covers tip 2; tip 6 is 1 over it; a later pick never stacks on an earlier one
		rate(a, R.id.order_user_appraise_1, "还行，给管家2元小费", "2", "2", "3", "58.5");
		// The real sum is total plus tip minus what the balance covers: 58.5 + 6 - 5 = 59.5.
		rate(a, R.id.order_user_appraise_3, "非常满意，给管家6元小费", "6", "5", "0", "59.5");
		rate(a, R.id.order_user_appraise_1, "还行，给管家2元小费", "2", "2", "3", "58.5");

		a = open("1010");
		assertEquals("¥ 100", text(a, R.id.order_status_2_allsum));
		assertEquals("-¥ 10", text(a, R.id.order_status_2_deltext));
		assertEquals("新用户立减10元", text(a, R.id.order_status_2_deltip2));
		assertEquals("¥ 90", text(a, R.id.order_status_2_factsum));
		// Order 1010 starts at 100 - 10 = 90; a tip of 8 with 5 covered by the balance gives 90 +
		// 8 - 5 = 93, and a tip of 5 fully covered gives 90.
		rate(a, R.id.order_user_appraise_3, "非常满意，给管家8元小费", "8", "5", "0", "93");
		rate(a, R.id.order_user_appraise_2, "满意，给管家5元小费", "5", "5", "0", "90");
	}

	@Test
	public void payNeedsATipThenAlipayFails() throws Exception {
		OrderStatus2Activity a = open("1010");
		// Without a rating, pay neither opens the pay options nor lets the Alipay button through.
		a.findViewById(R.id.order2_pay).performClick();
		assertEquals("先给小费才能支付哦。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.order_status_2_pay_view).getVisibility());
		// Cleared so the next check can't pass on the earlier toast.
		ShadowToast.reset();
		a.findViewById(R.id.order_dpay_ali).performClick();
		assertEquals("先给小费才能支付哦。", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.order_user_appraise_3).performClick();
		a.findViewById(R.id.order2_pay).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_status_2_pay_view).getVisibility());
		ShadowToast.reset();
		a.findViewById(R.id.order_dpay_ali).performClick();
		// After a rating, the Alipay attempt ends in the failure toast and starts no screen.
		TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wechatPayThenItsResultOpensTheFinishedOrder() throws Exception {
		OrderStatus2Activity a = open("1010");
		a.findViewById(R.id.order_user_appraise_3).performClick();
		a.findViewById(R.id.order_dpay_wx).performClick();
		TestBackend.waitFor(() -> WXAPIFactory.lastRequest instanceof PayReq);
		PayReq req = (PayReq) WXAPIFactory.lastRequest;
		// The request carries the prepay id the server issued last.
		assertEquals(server.getLastPrepayId(), req.prepayId);
		assertEquals("YOUR_WECHAT_APP_ID", req.appId);
		assertEquals("1900000109", req.partnerId);
		assertEquals("Sign=WXPay", req.packageValue);
		// The sign must be 32 uppercase hex characters; nonce and timestamp only need to be
		// present.
		assertTrue(req.sign.matches("[0-9A-F]{32}") && !req.nonceStr.isEmpty() && !req.timeStamp.isEmpty());

		// WeChat hands the result back to WXPayEntryActivity; a cancelled payment asks nothing, says so and closes
		WXPayEntryActivity cancel = payResult(req.prepayId, BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		final WXPayEntryActivity paid = payResult(req.prepayId, BaseResp.ErrCode.ERR_OK);
		// A successful result looks the order up by prepay id, opens its finished screen and
		// closes.
		TestBackend.waitFor(paid::isFinishing);
		Intent next = shadowOf(paid).getNextStartedActivity();
		assertEquals(OrderStatus4Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("1010", next.getStringExtra("orderId"));
		assertTrue(cancel.isFinishing() && shadowOf(cancel).getNextStartedActivity() == null);
	}

	/**
	 * Passes command type, error code and prepay id as extras under WXAPIFactory's keys, so the
	 * entry activity handles the intent as a WeChat pay response.
	 */
	private static WXPayEntryActivity payResult(String prepayId, int errCode) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_PREPAY_ID, prepayId);
		return Robolectric.buildActivity(WXPayEntryActivity.class, in).setup().get();
	}

	@Test
	public void payForMeSharesTheWechatPageThenShowsTheAlipayPage() throws Exception {
		OrderStatus2Activity a = open("1010");
		a.findViewById(R.id.order_user_appraise_3).performClick();
		a.findViewById(R.id.order_pay_dai).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(InsteadPayActivity.class.getName(), in.getComponent().getClassName());
		InsteadPayActivity p = Robolectric.buildActivity(InsteadPayActivity.class, in).setup().get();
		final WebView wx = p.findViewById(R.id.instead_pay_wx_page).findViewById(R.id.instead_pay_webview);
		TestBackend.waitFor(() -> shadowOf(wx).getLastLoadedUrl() != null);
		// totalMoney 93 is order 1010's real sum after a tip of 8; the WeChat code link embeds the
		// last prepay id.
		String url = "https://www.service.example/whatapp104/pay_share.html?totalMoney=93&codeUrl=weixin://wxpay/bizpayurl?pr="
				+ server.getLastPrepayId() + "&from=singlemessage&isappinstalled=0&type=weixin";
		assertEquals(url, shadowOf(wx).getLastLoadedUrl());

		p.findViewById(R.id.order_wx_pay_share).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The title is compared exactly, trailing space included.
		assertEquals("您的朋友找您代付93元 ", req.message.title);

		p.findViewById(R.id.instead_pay_tab_ali).performClick();
		View aliPage = p.findViewById(R.id.instead_pay_ali_page);
		assertEquals(View.VISIBLE, aliPage.getVisibility());
		String ali = shadowOf((WebView) aliPage.findViewById(R.id.instead_pay_webview)).getLastLoadedUrl();
		// The Alipay code part is matched by pattern, since its token is not known to the test.
		assertTrue(ali, ali.matches("https://www\\.service\\.example/whatapp104/pay_share\\.html\\?totalMoney=93"
				+ "&codeUrl=https://qr\\.alipay\\.com/\\w+&from=singlemessage&isappinstalled=0&type=ali"));
	}

	@Test
	public void chatBeforeTheDetailLoadsDoesNothing() throws Exception {
		Userhelper.setUserToken("token-bad");
		OrderStatus2Activity a = open("1010");
		assertEquals(View.VISIBLE, a.findViewById(R.id.nowetwork).getVisibility());
		a.findViewById(R.id.order_status2_chat).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ratingAnOrderWithoutAnAmount() throws Exception {
		// Order 2002 belongs to a third user, so that session is set before opening; its sum is 0
		// + 8 - 5 = 3.
		TestBackend.session("token-c", "pass-c", "sign-c");
		OrderStatus2Activity a = open("2002");
		rate(a, R.id.order_user_appraise_3, "非常满意，给管家8元小费", "8", "5", "0", "3");
	}

	/** The pay-for-me intent of a TO_PAY order rated 3, as its pay screen starts it. */
	private Intent payForMe(String orderId) throws Exception {
		OrderStatus2Activity a = open(orderId);
		a.findViewById(R.id.order_user_appraise_3).performClick();
		a.findViewById(R.id.order_pay_dai).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aClosedPayForMeScreensLateReplyLeavesTheNextOrdersAlipayPage() throws Exception {
		// 1010 rated 3 pays 93 and 1009 rated 3 pays 59.5, so the amounts show which reply the
		// Alipay page used.
		Intent first = payForMe("1010"), next = payForMe("1009");
		InsteadPayActivity p;
		synchronized (server) { // a slow server: the closed screen's request is answered first
			Robolectric.buildActivity(InsteadPayActivity.class, first).setup().get().finish();
			p = Robolectric.buildActivity(InsteadPayActivity.class, next).setup().get();
		}
		// the Alipay tab is picked as soon as a reply has come in
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs main-looper tasks by hand until the static totalmoney is filled, sleeping 10 ms
		// when idle; at most 3000 passes, roughly 30 seconds if always idle.
		for (int i = 0; i < 3000 && InsteadPayWXFragment.totalmoney.isEmpty(); i++) {
			if (main.isIdle()) {
				Thread.sleep(10);
			} else {
				main.runOneTask();
			}
		}
		p.findViewById(R.id.instead_pay_tab_ali).performClick();
		String ali = shadowOf((WebView) p.findViewById(R.id.instead_pay_ali_page).findViewById(R.id.instead_pay_webview)).getLastLoadedUrl();
		// The page must use the open screen's 59.5, not the closed screen's 93.
		assertTrue(ali, ali.contains("totalMoney=59.5&"));
	}

	@Test
	public void aPaidResultWhoseOrderCannotBeFoundSaysSoAndCloses() throws Exception {
		// A prepay id the server never issued, so the order lookup fails.
		final WXPayEntryActivity a = payResult("wx-unknown", BaseResp.ErrCode.ERR_OK);
		TestBackend.waitFor(a::isFinishing);
		assertEquals("获取Id失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aRefusedPayForMeRequestStopsTheSpinnerAndSaysSo() throws Exception {
		Intent in = payForMe("1010");
		server.setOrderStatus("1010", "PAY_SUCCESS"); // paid meanwhile
		final InsteadPayActivity p = Robolectric.buildActivity(InsteadPayActivity.class, in).setup().get();
		TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("微信代支付失败！", ShadowToast.getTextOfLatestToast());
		// The failure path also hides the progress bar on the WeChat page.
		assertEquals(View.GONE, p.findViewById(R.id.instead_pay_wx_page).findViewById(R.id.order_ipayProgressBar).getVisibility());
	}
}
