/*
 * Covers the chat main screen, its user-centre panel, and the chat hooks the application
 * registers: notification text, the saved sender and order set, notification click intents and the
 * reaction to a disconnect. Each test starts a stub backend and resets state that outlives one
 * activity: the static islogin and tochatusername fields on HXMainActivity, the chat client's
 * login, and the stored conversation with hk-li. Test messages come from the message helper, which
 * can attach order attributes, and order screens are opened with openOrder, which waits until the
 * backend's order details are shown. Chat login state is read from both islogin and
 * EMChatManager.isLoggedIn.
 */
package com.ixvario.huanxin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.ixvario.TestBackend;
import com.ixvario.activity.*;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;
import com.ixvario.user.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Main screen / chat / user centre, and the chat wiring of LeJuApplication and HuanXin. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Flags expected on intents started from outside an activity: a new task that replaces the old
	 * one.
	 */
	private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
	private BackendServer server;
	private Application app;
	private SharedPreferences login;
	/**
	 * The hk-li conversation's message list; tests clear it in setUp and then read each sent
	 * message from it.
	 */
	private List<EMMessage> withLi;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		TestBackend.session("token-a", "pass-a", "sign-a");
		// islogin 1 with no partner is the starting state; tests check it turns to 0 after a chat
		// login.
		HXMainActivity.islogin = 1;
		HXMainActivity.tochatusername = "";
		// Logging out ensures the chat login seen later is made by the screen under test.
		EMChatManager.getInstance().logout();
		withLi = EMChatManager.getInstance().getConversation("hk-li").getAllMessages();
		withLi.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void afterWeChatLoginMainScreenLogsInToChatWithSavedPartner() throws Exception {
		// No saved token or password, so only the WeChat auth code can log the user in.
		Userhelper.setUserToken(null);
		Userhelper.SetUserPass(null);
		// A saved partner and one message from them, so the main screen has something to show
		// after login.
		login.edit().putString("tochatusername", "hk-li").commit();
		withLi.add(message("hk-li", "您好", null, null));
		Intent resp = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "wxcode-b")
				.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDAUTH);
		// The auth response is handled asynchronously; the wait ends once it starts the next
		// screen.
		Robolectric.buildActivity(WXEntryActivity.class, resp).setup();
		TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HXMainActivity.class.getName(), next.getComponent().getClassName());
		// Chat is still logged out here; creating the main screen is what logs in.
		assertFalse(EMChatManager.getInstance().isLoggedIn());

		HXMainActivity main = Robolectric.buildActivity(HXMainActivity.class, next).setup().get();
		assertTrue(EMChatManager.getInstance().isLoggedIn());
		// islogin 0 marks the chat login as done.
		assertEquals(0, HXMainActivity.islogin);
		assertEquals("hk-li", HXMainActivity.tochatusername);
		// The saved partner's conversation is shown with its last message.
		assertEquals("您好", lastShown(main));
	}

	@Test
	public void orderChatButtonOpensButlerChatAndSendsTextWithOrderAttributes() throws Exception {
		// the extras OrderListActivity gives a SERVICE_DISPATCHED order (WAIT_SERVICE ones get no chat button)
		OrderStatus1Activity order = openOrder("1006");
		// The chat button starts HXMainActivity with the order's steward and details as extras.
		order.findViewById(R.id.order_status1_chat).performClick();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(HXMainActivity.class.getName(), chat.getComponent().getClassName());

		HXMainActivity main = Robolectric.buildActivity(HXMainActivity.class, chat).setup().get();
		// The title shows the steward's name, and the partner is both set statically and saved in
		// prefs.
		assertEquals("李管家", ((TextView) main.findViewById(R.id.hx_main_title)).getText().toString());
		assertEquals("hk-li", HXMainActivity.tochatusername);
		assertEquals("hk-li", login.getString("tochatusername", ""));
		assertEquals(0, HXMainActivity.islogin);
		EditText input = main.findViewById(R.id.hx_chat_input);
		input.setText("请快点来");
		main.findViewById(R.id.hx_chat_send).performClick();
		// idle() lets the send callback update the list and input.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请快点来", lastShown(main));
		assertEquals("", input.getText().toString());
		// The last message in the conversation is the one just sent, carrying the order's
		// attributes.
		EMMessage sent = withLi.get(withLi.size() - 1);
		assertEquals("token-a", sent.getFrom());
		assertEquals("hk-li", sent.getTo());
		assertEquals(EMMessage.Type.TXT, sent.getType());
		assertEquals("1006", sent.getStringAttribute("orderId", null));
		assertEquals("SERVICE_DISPATCHED", sent.getStringAttribute("orderStatus", null));
		assertEquals("李管家", sent.getStringAttribute("name", null));
		assertEquals("13900000001", sent.getStringAttribute("phone", null));

		// A send with empty input is refused with a toast and stores nothing, so the list still
		// holds one message.
		main.findViewById(R.id.hx_chat_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, withLi.size());
	}

	@Test
	public void sendRefusedWithoutPartnerOrChatLogin() {
		// Without a password the screen leaves islogin at 1.
		Userhelper.SetUserPass(null);
		ActivityController<HXMainActivity> screen = Robolectric.buildActivity(HXMainActivity.class, new Intent()).setup();
		HXMainActivity main = screen.get();
		assertEquals(1, HXMainActivity.islogin);
		EditText input = main.findViewById(R.id.hx_chat_input);
		input.setText("在吗");
		main.findViewById(R.id.hx_chat_send).performClick();
		// No partner yet, so the send is refused before anything is stored.
		assertEquals("暂无聊天对象", ShadowToast.getTextOfLatestToast());

		// a new intent (CLEAR_TOP|SINGLE_TOP) names the partner; chat is still not logged in
		screen.newIntent(new Intent().putExtra("token", "hk-li"));
		assertEquals("hk-li", HXMainActivity.tochatusername);
		input.setText("在吗");
		main.findViewById(R.id.hx_chat_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A partner but no chat login: the send fails and the conversation stays empty.
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertTrue(withLi.isEmpty());
	}

	@Test
	public void userCentreEntriesOpenTheirScreens() {
		HXMainActivity main = Robolectric.buildActivity(HXMainActivity.class, new Intent()).setup().get();
		// The user button toggles the user-centre panel; idle() lets the show or hide run.
		main.findViewById(R.id.hx_main_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View centre = main.findViewById(R.id.MYmessage);
		assertTrue(centre.isShown());
		// Each entry id is paired by index with the screen its click must start.
		int[] ids = { R.id.MYmessage, R.id.Myfund, R.id.MyOrder, R.id.MyNotify, R.id.MyFeedback, R.id.usettings };
		Class<?>[] screens = { MyMessageActivity.class, FundActivity.class, OrderListActivity.class,
				NotifyActiity.class, FeedBackActivity.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// A second tap hides the panel again.
		main.findViewById(R.id.hx_main_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(centre.isShown());
	}

	@Test
	public void registeredListenersGiveNotificationTextBadgeAndClickIntents() throws Exception {
		// The listeners the application registered on the chat options are taken out and called
		// directly.
		OnMessageNotifyListener notify = EMChatManager.getInstance().getChatOptions().getOnMessageNotifyListener();
		OnNotificationClickListener click = EMChatManager.getInstance().getChatOptions().getOnNotificationClickListener();
		EMMessage plain = message("hk-li", "东西到了", "1006", null);
		// A plain message is notified with its own text and records "sender:orderId" in the
		// savetoken set.
		assertEquals("东西到了", notify.onNewMessageNotify(plain));
		assertEquals(Collections.singleton("hk-li:1006"), app.getSharedPreferences("savetoken", Context.MODE_PRIVATE).getStringSet("savetokenlist", null));
		// This command text gets a fixed notice instead of its own body.
		assertEquals("新订单来了！", notify.onNewMessageNotify(message("hk-li", "CMD^", null, null)));
		EMMessage ordered = message("hk-li", "已接单", "1006", "order");
		// With msgType "order", the notice is the steward name, then the word between, then the
		// text.
		assertEquals("李管家 说 已接单", notify.onNewMessageNotify(ordered));
		// senders taking turns: each is recorded once, with its first order
		notify.onNewMessageNotify(message("hk-wang", "你好", "2001", null));
		notify.onNewMessageNotify(message("hk-li", "再见", "1007", null));
		// hk-li's later order 1007 is not added: the set still holds one entry per sender, each
		// with its first order.
		assertEquals(new HashSet<String>(Arrays.asList("hk-li:1006", "hk-wang:2001")),
				app.getSharedPreferences("savetoken", Context.MODE_PRIVATE).getStringSet("savetokenlist", null));

		OrderStatus1Activity order = openOrder("1006");
		// After these notifications the order 1006 screen shows its chat icon.
		assertEquals(View.VISIBLE, order.findViewById(R.id.order_static1chaticon).getVisibility());

		// Clicking an order notification opens chat with the message's order attributes copied
		// into extras.
		Intent byOrder = click.onNotificationClick(ordered);
		assertEquals(HXMainActivity.class.getName(), byOrder.getComponent().getClassName());
		assertEquals(NEW_CLEAR, byOrder.getFlags());
		assertEquals("hk-li", byOrder.getStringExtra("token"));
		assertEquals("1006", byOrder.getStringExtra("orderId"));
		assertEquals("SERVICE_DISPATCHED", byOrder.getStringExtra("orderStatus"));
		assertEquals("李管家", byOrder.getStringExtra("name"));
		assertEquals("13900000001", byOrder.getStringExtra("phone"));
		// Without order attributes no token extra is set, yet the screen built from the intent
		// still takes the sender as partner.
		Intent byPlain = click.onNotificationClick(message("hk-wang", "你好", null, null));
		assertEquals(NEW_CLEAR, byPlain.getFlags());
		assertNull(byPlain.getStringExtra("token"));
		Robolectric.buildActivity(HXMainActivity.class, byPlain).setup();
		assertEquals("hk-wang", HXMainActivity.tochatusername);
		// A group message opens the splash screen instead of chat.
		EMMessage group = message("g1", "大家好", null, null);
		group.setChatType(EMMessage.ChatType.GroupChat);
		assertEquals(Splash.class.getName(), click.onNotificationClick(group).getComponent().getClassName());
	}

	@Test
	public void connectionConflictClearsTokenAndOpensLogin() {
		login.edit().putString("usertoken", "token-a").putString("userpass", "pass-a").commit();
		HXMainActivity.islogin = 0;
		HXMainActivity.tochatusername = "hk-li";
		// The first disconnect code leaves login, prefs and screens untouched.
		EMChatManager.getInstance().notifyDisconnected(-1003);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("token-a", login.getString("usertoken", null));

		// The second code blanks the stored credentials, resets islogin and the partner, and opens
		// login in a new cleared task.
		EMChatManager.getInstance().notifyDisconnected(-1014);
		assertEquals("", login.getString("usertoken", null));
		assertEquals("", login.getString("userpass", null));
		assertEquals(1, HXMainActivity.islogin);
		assertEquals("", HXMainActivity.tochatusername);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivty.class.getName(), next.getComponent().getClassName());
		assertEquals(NEW_CLEAR, next.getFlags());
	}

	/** OrderStatus1 started as OrderListActivity starts it for a dispatched order, details loaded. */
	private OrderStatus1Activity openOrder(String id) throws Exception {
		// The extras as OrderListActivity passes them for a dispatched order with a steward and
		// chat allowed.
		Intent in = new Intent(app, OrderStatus1Activity.class).putExtra("orderId", id)
				.putExtra("havesteward", "havesteward").putExtra("Ischat", "Ischat");
		OrderStatus1Activity order = Robolectric.buildActivity(OrderStatus1Activity.class, in).setup().get();
		TextView steward = order.findViewById(R.id.order_status1_steward_name);
		// The steward's name is the sign that the order details have loaded.
		TestBackend.waitFor(() -> "李管家".contentEquals(steward.getText()));
		return order;
	}

	private static EMMessage message(String from, String text, String orderId, String msgType) {
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		m.addBody(new TextMessageBody(text));
		// Order attributes are added only with an orderId, and always with the same status, name
		// and phone that tests compare against.
		if (orderId != null) {
			m.setAttribute("orderId", orderId);
			m.setAttribute("orderStatus", "SERVICE_DISPATCHED");
			m.setAttribute("name", "李管家");
			m.setAttribute("phone", "13900000001");
		}
		// msgType is set only when given, for the order-style notice.
		if (msgType != null)
			m.setAttribute("msgType", msgType);
		return m;
	}

	private static String lastShown(Activity main) {
		ListView list = main.findViewById(R.id.hx_chat_listview);
		int n = list.getAdapter().getCount();
		// The newest row; each row view is itself the TextView read here.
		return ((TextView) list.getAdapter().getView(n - 1, null, list)).getText().toString();
	}
}
