/*
 * Sends JPush-style broadcasts to the app under Robolectric and checks what the receiver does with
 * each kind. Notifications are kept by LeJuApplication newest first and listed by NotifyActiity.
 * Custom messages are parsed from JSON and posted on MessageBus. Opening a notification starts
 * LoginActivty. broadcast idles the main looper after sending, so the receiver and anything it
 * posts have run before the assertions. The collect handler gathers what MessageBus delivers;
 * tearDown unregisters it from both message types and stops the server started in setUp.
 */
package com.ixvario.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixvario.LeJuApplication;
import com.ixvario.MessageBus;
import com.ixvario.TestBackend;
import com.ixvario.activity.LoginActivty;
import com.ixvario.activity.NotifyActiity;
import com.ixvario.enums.OrderStatus;
import com.ixvario.user.R;
import com.ixvario.utils.RequestUserPay;
import com.ixvario.vo.UpdateOrderStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.BackendServer;

/** JPush broadcasts delivered to the manifest PushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private BackendServer server;
	private Application app;
	/**
	 * Objects delivered to collect, in order; they appear only after the main looper has been
	 * idled.
	 */
	private final List<Object> posted = new ArrayList<Object>();
	private final Handler collect = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			posted.add(msg.obj);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The handlers sit on the shared MessageBus instance, so they are removed here whichever
		// way the test ended.
		MessageBus.getInstance().removeHandler("UpdateOrderStatus", collect);
		MessageBus.getInstance().removeHandler("RequestUserPay", collect);
		server.stop();
	}

	// the way JPush hands its broadcasts to the app: action, the app's package as category, extras
	private void broadcast(String action, String key, String value, String key2, String value2) {
		Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
		if (key != null)
			intent.putExtra(key, value);
		if (key2 != null)
			intent.putExtra(key2, value2);
		app.sendBroadcast(intent);
		// Runs the receiver and the messages it posts to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void notification(String title, String alert) {
		broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_NOTIFICATION_TITLE, title,
				JPushInterface.EXTRA_ALERT, alert);
	}

	/**
	 * Builds the row view at position through the adapter and returns its title and content as
	 * "title|content".
	 */
	private String row(NotifyActiity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.notify_listview);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.notify_item_title)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.notify_item_content)).getText();
	}

	@Test
	public void notificationsAreStoredNewestFirstAndListed() {
		ActivityController<NotifyActiity> open = Robolectric.buildActivity(NotifyActiity.class,
				new Intent(app, NotifyActiity.class)).setup();
		NotifyActiity activity = open.get();
		ListView list = (ListView) activity.findViewById(R.id.notify_listview);
		// With no notifications the list is empty and both empty-state views show.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notifity_no_text).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notifity_no_image).getVisibility());

		notification("订单已接单", "管家已接单");
		assertEquals(1, list.getAdapter().getCount());
		// The first stored notification hides both empty-state views.
		assertEquals(View.GONE, activity.findViewById(R.id.notifity_no_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.notifity_no_image).getVisibility());
		notification("订单待支付", "请支付订单");
		assertEquals(2, list.getAdapter().getCount());
		// Newest first, so the second notification is row 0.
		assertEquals("订单待支付|请支付订单", row(activity, 0));
		assertEquals("订单已接单|管家已接单", row(activity, 1));
		open.pause().stop().destroy();

		// kept by the application, so a screen opened later lists them in the same order
		assertEquals("订单待支付", LeJuApplication.getInstance().getPushList().getFirst().getTitle());
		NotifyActiity later = Robolectric.buildActivity(NotifyActiity.class, new Intent(app, NotifyActiity.class))
				.setup().get();
		assertEquals(View.GONE, later.findViewById(R.id.notifity_no_text).getVisibility());
		assertEquals("订单待支付|请支付订单", row(later, 0));
		assertEquals("订单已接单|管家已接单", row(later, 1));
	}

	@Test
	public void closedNotificationScreenIsReleased() throws Exception {
		ActivityController<NotifyActiity> open = Robolectric.buildActivity(NotifyActiity.class,
				new Intent(app, NotifyActiity.class)).setup();
		// Only a weak reference to the destroyed activity is kept, and the controller is dropped,
		// so nothing in the test keeps it reachable.
		WeakReference<NotifyActiity> closed = new WeakReference<NotifyActiity>(open.pause().stop().destroy().get());
		open = null;
		// Up to 20 collections 50 ms apart; the loop ends as soon as the reference clears.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		// Fails if anything still strongly reaches the destroyed screen.
		assertNull(closed.get());
	}

	@Test
	public void customMessagesGoOutOnTheMessageBus() {
		MessageBus.getInstance().addHandler("UpdateOrderStatus", collect);
		MessageBus.getInstance().addHandler("RequestUserPay", collect);

		// The JSON type chooses the message kind, and its data fills the object; "SERVICING"
		// becomes OrderStatus.SERVICING.
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"type\":\"UpdateOrderStatus\",\"data\":{\"orderId\":\"1008\",\"status\":\"SERVICING\"}}", null, null);
		assertEquals(1, posted.size());
		UpdateOrderStatus uos = (UpdateOrderStatus) posted.get(0);
		assertEquals("1008", uos.getOrderId());
		assertEquals(OrderStatus.SERVICING, uos.getStatus());

		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				"{\"type\":\"RequestUserPay\",\"data\":{\"orderId\":\"1010\"}}", null, null);
		assertEquals(2, posted.size());
		// A RequestUserPay message arrives as a RequestUserPay object, after the first one.
		assertTrue(posted.get(1) instanceof RequestUserPay);

		// malformed: logged by the receiver, nothing posted, nothing thrown
		ShadowLog.clear();
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":", null, null);
		assertEquals(2, posted.size());
		boolean logged = false;
		// Passes if any PushReceiver.TAG line is at ERROR level and carries a throwable.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PushReceiver.TAG))
			logged |= item.type == android.util.Log.ERROR && item.throwable != null;
		assertTrue(logged);
	}

	@Test
	public void openingANotificationStartsLogin() {
		// No extras are needed for an opened notification.
		broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, null, null, null, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivty.class.getName(), started.getComponent().getClassName());
		// The receiver starts the activity outside any activity, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
