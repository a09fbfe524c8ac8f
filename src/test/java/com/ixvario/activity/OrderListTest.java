/*
 * Drives the order list activity under Robolectric against the local backend, which is started in
 * setUp with the first user's session and stopped in tearDown. Each test calls open() first.
 * open() keeps the activity, its pull-to-refresh widget and the inner ListView in fields, and
 * rows(), listener() and the waits read those fields. No drag is simulated. Paging is driven by
 * calling the activity's own refresh listener, read by reflection. Row taps are checked through
 * the intent each one starts. The empty-state test swaps in a second user's token and sign before
 * opening.
 */
package com.ixvario.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvario.TestBackend;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.info.OrderListInfo;
import com.ixvario.user.R;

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

import stubserver.BackendServer;

/** The order list pages through the server's orders and routes a tap by status. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	private BackendServer server;
	/**
	 * Null until open() runs, so every helper below needs open() to have been called first.
	 */
	private OrderListActivity act;
	private PullToRefreshListView ptr;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		// The session is set before any activity is built; userWithoutOrdersSeesEmptyState later
		// overrides the token and sign to act as another user.
		TestBackend.session("token-a", "pass-a", "sign-a");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		// setup() runs the lifecycle through resume, so the first page request is already under
		// way here; tests therefore poll with waitFor instead of asserting at once.
		act = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ptr = (PullToRefreshListView) act.findViewById(R.id.order_listview);
		lv = ptr.getRefreshableView();
	}

	// the order rows between the pull-to-refresh header and footer
	private List<OrderListInfo> rows() {
		List<OrderListInfo> rows = new ArrayList<OrderListInfo>();
		// Counts only the rows between the header and footer views; e.g. with one header, one
		// footer and 12 orders, getCount() is 14 and positions 1 to 12 are read.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			rows.add((OrderListInfo) lv.getItemAtPosition(i));
		}
		return rows;
	}

	// the listener the activity set; PTR 2.1.1 calls it only when a drag is released
	@SuppressWarnings("unchecked")
	private OnRefreshListener2<ListView> listener() throws Exception {
		// The private field is looked up by name, so if the library names it differently this
		// throws NoSuchFieldException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (OnRefreshListener2<ListView>) f.get(ptr);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesPullUpPullDownAndTapRoutes() throws Exception {
		open();
		// The first page holds ten orders, highest id first, from 1012 down to 1003.
		TestBackend.waitFor(() -> rows().size() == 10);
		assertEquals("1012", rows().get(0).order_orderId);
		assertEquals("1003", rows().get(9).order_orderId);
		// Asks the adapter for position 1 with no convertView, so a fresh row is inflated and
		// bound; the position counts any header the adapter wraps.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(Arrays.asList("代买水果", "待接单", "06-01 09:30", "¥ 35"), Arrays.asList(text(row, R.id.order_item_name),
				text(row, R.id.order_item_status), text(row, R.id.order_item_time), text(row, R.id.order_item_money)));

		// pull up: the activity's listener asks for the page after the last id
		listener().onPullUpToRefresh(ptr);
		// Pull-up appends the next page, two more orders ending at 1001, and keeps the first ten.
		TestBackend.waitFor(() -> rows().size() == 12);
		assertEquals("1001", rows().get(11).order_orderId);

		// Expected target screen for each of the twelve rows in list order; the assertion message
		// prints id and status so a failure shows which row went to the wrong screen.
		Class<?>[] want = {OrderAffirmActivity.class, OrderAffirmActivity.class, OrderStatus2Activity.class,
				OrderStatus2Activity.class, OrderStatus1Activity.class, OrderStatus1Activity.class, OrderStatus1Activity.class,
				OrderStatus1Activity.class, OrderStatus3Activity.class, OrderStatus3Activity.class,
				OrderStatus4Activity.class, OrderStatus4Activity.class};
		for (int i = 0; i < want.length; i++) {
			// performItemClick takes a ListView position, so the header count is added to reach
			// order row i.
			lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// start caused by its own tap.
			Intent next = shadowOf(act).getNextStartedActivity();
			String id = rows().get(i).order_orderId;
			assertEquals(id + " " + rows().get(i).order_status, want[i].getName(), next.getComponent().getClassName());
			assertEquals(id, next.getStringExtra("orderId"));
		}

		// pull down: back to the first page, as the server has it now
		server.setOrderStatus("1012", "CANCELED");
		listener().onPullDownToRefresh(ptr);
		// The list drops from 12 rows back to 10, so pull-down replaces the list instead of
		// appending to it.
		TestBackend.waitFor(() -> rows().size() == 10);
		assertEquals("CANCELED", rows().get(0).order_status);
		assertEquals("1003", rows().get(9).order_orderId);
	}

	@Test
	public void failedRefreshStillCompletes() throws Exception {
		open();
		TestBackend.waitFor(() -> rows().size() == 10);
		// a released drag: the refreshing state, then the activity's listener
		Userhelper.setUserToken("token-bad");
		// Puts the widget into its refreshing state with no scroll before the listener is called;
		// the wait passes only if the failure path also ends that state.
		ptr.setRefreshing(false);
		listener().onPullDownToRefresh(ptr);
		TestBackend.waitFor(() -> !ptr.isRefreshing());
	}

	@Test
	public void userWithoutOrdersSeesEmptyState() throws Exception {
		// A second user, for whom the server returns no orders.
		Userhelper.setUserToken("token-b");
		Userhelper.setUserSign("sign-b");
		open();
		View empty = act.findViewById(R.id.order_no_text);
		TestBackend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, act.findViewById(R.id.order_no_image).getVisibility());
		// The list widget is hidden, not just left empty.
		assertEquals(View.GONE, ptr.getVisibility());
	}
}
