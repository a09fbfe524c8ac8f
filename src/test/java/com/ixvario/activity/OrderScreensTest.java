/*
 * Exercises the order detail screens (confirm, in service, finished, complaint and sharing) under
 * Robolectric against the local backend. Each test checks what a screen shows and what the server
 * records after a tap. Screens are built by the open helpers, which start the activity class named
 * in the intent with setup(). loaded() then waits until the detail request has filled the
 * receiver's name. Tests change static state such as Userhelper's token and
 * WXAPIFactory.lastRequest. Async work is awaited with TestBackend.waitFor. Follow-on screens are
 * reached through next(), which takes the next started intent and checks its class.
 */
package com.ixvario.activity;

import static org.junit.Assert.assertEquals;
import static com.ixvario.TestBackend.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.ixvario.TestBackend;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.donghua.NiftyDialogBuilder;
import com.ixvario.receiver.PushReceiver;
import com.ixvario.user.R;
import com.ixvario.utils.PopupWindowUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The order detail screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		TestBackend.session("token-a", "pass-a", "sign-a");
	}

	@After
	public void tearDown() {
		server.stop();
		// URLCHOOSE is static and would outlive the test; failedCancelIsToldOnTheLiveSetting sets
		// it to 1.
		Userhelper.URLCHOOSE = 0;
	}

	@Test
	public void affirmConfirmsNowOrAtPickedTimeAndCancels() throws Exception {
		// Without picking the wait option, the confirmation is for now, so dispatchingTime is only
		// checked to be non-empty.
		OrderAffirmActivity now = open(OrderAffirmActivity.class, "1012");
		loaded(now);
		now.findViewById(R.id.order_affirm).performClick();
		TestBackend.waitFor(now::isFinishing);
		assertEquals("WAIT_SERVICE", server.getOrderStatus("1012"));
		assertFalse(server.getOrder("1012").getString("dispatchingTime").isEmpty());
		// The in-service screen started after confirming carries an Ischat extra with the value
		// Ischat.
		assertEquals("Ischat", next(now, OrderStatus1Activity.class).getStringExtra("Ischat"));

		OrderAffirmActivity later = open(OrderAffirmActivity.class, "1011");
		loaded(later);
		later.findViewById(R.id.order_affirm_radio_wait).performClick();
		((DatePicker) later.findViewById(R.id.dppicker)).updateDate(2030, 0, 15);
		TimePicker time = (TimePicker) later.findViewById(R.id.timepicker);
		// Moves hour and minute one step forward so the picked time differs from the start; the
		// modulo wraps, e.g. 23:59 becomes 00:00 without touching the date.
		int h = (time.getHour() + 1) % 24, m = (time.getMinute() + 1) % 60;
		time.setHour(h);
		time.setMinute(m);
		later.findViewById(R.id.order_affirm).performClick();
		TestBackend.waitFor(later::isFinishing);
		assertEquals("WAIT_SERVICE", server.getOrderStatus("1011"));
		assertEquals(String.format("2030-01-15 %02d:%02d:00", h, m), server.getOrder("1011").getString("dispatchingTime"));
		// Opens the very intent the confirm screen started, so the in-service screen gets the same
		// extras.
		OrderStatus1Activity status1 = open(next(later, OrderStatus1Activity.class));
		TestBackend.waitFor(() -> text(status1, R.id.main_title_three_textview).equals("待服务订单"));
		// The detail shows month-day and hour:minute, dropping the year and seconds the server
		// stored.
		assertEquals(String.format("配送时间: 01-15 %02d:%02d", h, m), text(status1, R.id.order_detail_dispatching_time));

		// The first step moved 1012 to WAIT_SERVICE, so it is put back to WAIT_ACCEPT before the
		// confirm screen cancels it.
		server.setOrderStatus("1012", "WAIT_ACCEPT");
		OrderAffirmActivity cancel = open(OrderAffirmActivity.class, "1012");
		loaded(cancel);
		cancel.findViewById(R.id.order_affirm_cancel).performClick();
		TestBackend.waitFor(cancel::isFinishing);
		assertEquals("CANCELED", server.getOrderStatus("1012"));
	}

	@Test
	public void affirmSendsTheTimeThePickerShows() throws Exception {
		// the wait option with the picker left as it opened
		OrderAffirmActivity a = open(OrderAffirmActivity.class, "1012");
		loaded(a);
		a.findViewById(R.id.order_affirm_radio_wait).performClick();
		TimePicker time = (TimePicker) a.findViewById(R.id.timepicker);
		// Captured before confirming, so the server value must end with exactly what the picker
		// showed, whatever the clock reads.
		String shown = String.format(" %02d:%02d:00", time.getHour(), time.getMinute());
		a.findViewById(R.id.order_affirm).performClick();
		TestBackend.waitFor(a::isFinishing);
		assertTrue(server.getOrder("1012").getString("dispatchingTime").endsWith(shown));

		// an order scheduled for 15:00 shows and keeps minute 0
		OrderAffirmActivity b = open(OrderAffirmActivity.class, "1011");
		loaded(b);
		TimePicker t = (TimePicker) b.findViewById(R.id.timepicker);
		// Hour and minute are ints, so minute 0 prints as 0; the stored 15:00 must be loaded into
		// the picker.
		assertEquals("15:0", t.getHour() + ":" + t.getMinute());
		b.findViewById(R.id.order_affirm).performClick();
		TestBackend.waitFor(b::isFinishing);
		// Confirming without touching the picker keeps the order's stored date and time, not
		// today's.
		assertEquals("2024-06-02 15:00:00", server.getOrder("1011").getString("dispatchingTime"));
	}

	@Test
	public void status1CancelDialogSendsPickedReason() throws Exception {
		OrderStatus1Activity a = open(OrderStatus1Activity.class, "1008");
		// The title text is the signal that the detail has loaded.
		TestBackend.waitFor(() -> text(a, R.id.main_title_three_textview).equals("待服务订单"));
		View cancel = a.findViewById(R.id.main_title_three_rigth);
		cancel.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialogOrder && dialog.isShowing());
		// Row 4 keeps the order: the dialog closes and the server status stays WAIT_SERVICE.
		reason(dialog, 4, "点错了，不取消").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("WAIT_SERVICE", server.getOrderStatus("1008"));

		cancel.performClick();
		// Row 1 reaches the server as cancelType NOT_WANT.
		reason(ShadowDialog.getLatestDialog(), 1, "暂时不想要了").performClick();
		// The order list has already been started right after the tap, before the success toast is
		// awaited.
		next(a, OrderListActivity.class);
		TestBackend.waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("CANCELED", server.getOrderStatus("1008"));
		assertEquals("NOT_WANT", server.getOrder("1008").getString("cancelType"));
	}

	@Test
	public void failedCancelIsToldOnTheLiveSetting() throws Exception {
		OrderStatus1Activity a = open(OrderStatus1Activity.class, "1008");
		TestBackend.waitFor(() -> text(a, R.id.main_title_three_textview).equals("待服务订单"));
		// With URLCHOOSE at 1 and a rejected token, the cancel must still show the failure toast
		// and leave the server unchanged.
		Userhelper.URLCHOOSE = 1;
		Userhelper.setUserToken("token-bad");
		a.findViewById(R.id.main_title_three_rigth).performClick();
		reason(ShadowDialog.getLatestDialog(), 1, "暂时不想要了").performClick();
		TestBackend.waitFor(() -> "取消订单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("WAIT_SERVICE", server.getOrderStatus("1008"));
	}

	@Test
	public void pushForAnotherOrderLeavesStatus1() throws Exception {
		OrderStatus1Activity a = open(OrderStatus1Activity.class, "1008");
		TestBackend.waitFor(() -> text(a, R.id.main_title_three_textview).equals("待服务订单"));
		// The receiver is called directly, with a push naming order 1005 rather than the open
		// order.
		new PushReceiver().onReceive(a, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
				"{\"type\":\"UpdateOrderStatus\",\"data\":{\"orderId\":\"1005\",\"status\":\"SERVICING\"}}"));
		// There is no event to wait for, so it waits a fixed second and then checks the screen is
		// unchanged.
		long until = System.currentTimeMillis() + 1000;
		TestBackend.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("待服务订单", text(a, R.id.main_title_three_textview));
		assertEquals("快递两件", text(a, R.id.order_detail_content));
	}

	@Test
	public void pushedStatusChangeReloadsStatus1() throws Exception {
		OrderStatus1Activity a = open(OrderStatus1Activity.class, "1008");
		TestBackend.waitFor(() -> text(a, R.id.main_title_three_textview).equals("待服务订单"));
		// The server is changed first, so the reload triggered by the push fetches the new status.
		server.setOrderStatus("1008", "SERVICING");
		new PushReceiver().onReceive(a, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
				"{\"type\":\"UpdateOrderStatus\",\"data\":{\"orderId\":\"1008\",\"status\":\"SERVICING\"}}"));
		TestBackend.waitFor(() -> text(a, R.id.main_title_three_textview).equals("服务中订单"));
		// The steward panel becomes visible once the order is in service.
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_status1_steward_view).getVisibility());
	}

	@Test
	public void status3And4ShowTheOrder() throws Exception {
		OrderStatus3Activity third = open(OrderStatus3Activity.class, "1004");
		loaded(third);
		assertEquals("快通管道服务", text(third, R.id.order_detail_project));
		assertEquals("厨房下水道疏通", text(third, R.id.order_detail_content));
		// Amounts show the currency sign, a space and the number; times show month-day and
		// hour:minute.
		assertEquals("¥ 120", text(third, R.id.order_detail_sum));
		assertEquals("05-24 16:00", text(third, R.id.order_detail_time));
		OrderStatus4Activity done = open(OrderStatus4Activity.class, "1002");
		loaded(done);
		assertEquals("阳光花园3号楼201", text(done, R.id.order_detail_address));
		assertEquals("矿泉水一箱", text(done, R.id.order_detail_content));
		assertEquals("¥ 30", text(done, R.id.order_detail_sum));
		assertEquals("李管家", text(done, R.id.order_status4_name));
	}

	@Test
	public void status4PromptsOnceAndComplaintIsStored() throws Exception {
		open(OrderStatus4Activity.class, "1002");
		// Opening a finished order shows a rating prompt dialog.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof NiftyDialogBuilder && prompt.isShowing());
		prompt.findViewById(R.id.dialog_button1).performClick();
		assertFalse(prompt.isShowing());
		OrderStatus4Activity again = open(OrderStatus4Activity.class, "1002");
		// Reopening the same order raises no new dialog, so the latest dialog is still the first
		// prompt.
		assertSame(prompt, ShadowDialog.getLatestDialog());

		again.findViewById(R.id.main_title_three_rigth).performClick();
		OrderComplainActivity c = open(next(again, OrderComplainActivity.class));
		EditText detail = (EditText) c.findViewById(R.id.complain_detail);
		EditText email = (EditText) c.findViewById(R.id.complain_email1);
		View send = c.findViewById(R.id.complain_commect);
		// An empty detail is refused first, then a malformed email, each with its own toast.
		send.performClick();
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		detail.setText("管家迟到了");
		email.setText("bad@mail");
		send.performClick();
		assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
		email.setText("me@mail.com");
		send.performClick();
		// Only a valid submission finishes the screen.
		TestBackend.waitFor(c::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject f = server.getFeedbacks().get(0);
		// The first stored feedback carries the typed content and email plus the order id from the
		// intent.
		assertEquals("管家迟到了 me@mail.com 1002", f.getString("content") + " " + f.getString("email") + " " + f.getString("orderId"));
	}

	@Test
	public void voiceTapsReleaseTheirPlayers() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects every shadow player in creation order, so the first tap's player and the second
		// tap's player can be told apart.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Registers order 1007's voice source with a 1000 ms duration and no preparation delay, so
		// the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://files.example/voice/1007.amr"), new MediaInfo(1000, 0));
		for (Class<? extends Activity> c : Arrays.asList(OrderStatus3Activity.class, OrderStatus4Activity.class)) {
			players.clear();
			Intent in = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("orderId", "1007");
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, in).setup();
			loaded(screen.get());
			View voice = screen.get().findViewById(R.id.voiceorder_relate);
			voice.performClick();
			voice.performClick();
			// The second tap ends the first player and starts a new one; destroying the screen
			// must then end the one still playing.
			assertEquals(c.getSimpleName(), State.END, players.get(0).getState());
			assertEquals(State.STARTED, players.get(1).getState());
			screen.destroy();
			assertEquals(State.END, players.get(1).getState());
		}
	}

	@Test
	public void tapsBeforeTheDetailLoadsDoNotCrash() throws Exception {
		// With a rejected token the detail never loads, so the taps below find no order data.
		Userhelper.setUserToken("token-bad");
		OrderStatus1Activity a = open(new Intent(RuntimeEnvironment.getApplication(), OrderStatus1Activity.class)
				.putExtra("orderId", "1006").putExtra("havesteward", "havesteward"));
		OrderStatus4Activity done = open(OrderStatus4Activity.class, "1002");
		for (Activity screen : new Activity[] {a, done}) {
			View panel = screen.findViewById(R.id.nowetwork);
			TestBackend.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		}
		a.findViewById(R.id.order_status1_phone).performClick();
		a.findViewById(R.id.order_status1_chat).performClick();
		// Neither the phone tap nor the chat tap may start a screen without loaded order data.
		assertNull(shadowOf(a).getNextStartedActivity());
		// sharing needs nothing from the order, so it still goes to WeChat
		WXAPIFactory.lastRequest = null;
		done.findViewById(R.id.order_status4_share).performClick();
		// The popup is private in PopupWindowUtils, so it is read by reflection from the screen's
		// popupWindowUtils field.
		Field f = PopupWindowUtils.class.getDeclaredField("popupWindow");
		f.setAccessible(true);
		((PopupWindow) f.get(done.popupWindowUtils)).getContentView().findViewById(R.id.order_share_weixin).performClick();
		assertTrue(WXAPIFactory.lastRequest instanceof SendMessageToWX.Req);
	}

	@Test
	public void sharePopupSendsWebPageToWeChat() throws Exception {
		OrderStatus4Activity a = open(OrderStatus4Activity.class, "1002");
		loaded(a);
		// Both share buttons, order_share_weixin and order_share_weixinp, go through the same
		// steps.
		for (int id : new int[] {R.id.order_share_weixin, R.id.order_share_weixinp}) {
			// lastRequest is static, so it is cleared before each pass, and an old request can't
			// satisfy the check.
			WXAPIFactory.lastRequest = null;
			a.findViewById(R.id.order_status4_share).performClick();
			Field f = PopupWindowUtils.class.getDeclaredField("popupWindow");
			f.setAccessible(true);
			PopupWindow popup = (PopupWindow) f.get(a.popupWindowUtils);
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(id).performClick();
			// Picking a target closes the popup.
			assertFalse(popup.isShowing());
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			// Only the shared page's file name is checked, not the whole link.
			assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("helpyoubuy.html"));
		}
	}

	@Test
	public void failedDetailLoadShowsErrorPanelAndTapReloads() throws Exception {
		Userhelper.setUserToken("token-bad");
		// One screen of each detail kind, all opened while the token is rejected, so every load
		// fails.
		Activity[] screens = {open(OrderAffirmActivity.class, "1012"), open(OrderStatus1Activity.class, "1008"),
				open(OrderStatus3Activity.class, "1003"), open(OrderStatus4Activity.class, "1002")};
		for (Activity a : screens) {
			View panel = a.findViewById(R.id.nowetwork);
			TestBackend.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		}
		// With the valid token restored, a tap on each error panel reloads the detail and hides
		// the panel.
		Userhelper.setUserToken("token-a");
		for (Activity a : screens) {
			a.findViewById(R.id.nowetwork).performClick();
			loaded(a);
			assertEquals(a.getClass().getSimpleName(), View.GONE, a.findViewById(R.id.nowetwork).getVisibility());
		}
	}

	/**
	 * Builds dialog row i afresh and checks its label before returning it, so a reordered list of
	 * reasons fails here instead of sending the wrong reason.
	 */
	private static View reason(Dialog dialog, int i, String text) {
		ListView lv = (ListView) dialog.findViewById(R.id.message);
		View row = lv.getAdapter().getView(i, null, lv);
		assertEquals(text, ((TextView) row.findViewById(R.id.dialog_order_item_textview)).getText().toString());
		return row;
	}

	private static <T extends Activity> T open(Class<T> c, String orderId) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("orderId", orderId));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's component, so an intent that another screen started,
		// as next() returns, can be opened as is.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	// waits for the detail load to fill the receiver's name
	private static void loaded(Activity a) throws InterruptedException {
		TestBackend.waitFor(() -> text(a, R.id.order_detail_name).equals("张三"));
	}

	/**
	 * Takes the next started intent; if none was started, next is null and the check throws
	 * NullPointerException.
	 */
	private static Intent next(Activity a, Class<?> c) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}
}
