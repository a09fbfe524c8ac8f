/*
 * Drives the profile screen (MyMessageActivity) and the fund list screen (FundActivity) under
 * Robolectric against a stub backend that is started before each test and stopped after it. Each
 * test builds a real activity, then polls with TestBackend.waitFor until asynchronous replies
 * reach the views. It then checks view text, visibility and list rows, and on the profile screen
 * also the saved "login" preferences and the server's stored user record. TestBackend.session is
 * called before a screen is opened whenever a test needs other credentials, which is how the
 * expired-session and empty-list paths are reached.
 */
package com.ixvario.activity;

import static org.junit.Assert.*;
import static com.ixvario.TestBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvario.TestBackend;
import com.ixvario.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** My message and Fund against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileFundTest {
	/**
	 * Phone of the user served for token-a; the profile field, an address row and every
	 * server.getUser lookup here are keyed on it.
	 */
	private static final String PHONE = "13800000001";
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The backend is started first so the session set next and every screen opened afterwards
		// talk to it.
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		// Default credentials; tests needing another user or a failing load overwrite them before
		// opening a screen.
		TestBackend.session("token-a", "pass-a", "sign-a");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through create, start and resume, so loads begun in those
		// callbacks are already under way when it returns; their results are waited for
		// separately.
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	private static String rowText(ListView list, int position, int id) {
		// Asks the adapter for a fresh row (no recycled view) and reads one TextView in it, so
		// rows are checked without the ListView laying them out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private MyMessageActivity openProfile() throws Exception {
		final MyMessageActivity a = open(MyMessageActivity.class);
		// A non-empty phone field is taken as the sign that the profile reply has been applied to
		// the screen.
		TestBackend.waitFor(() -> !text(a, R.id.my_phone).isEmpty());
		return a;
	}

	@Test
	public void profileShowsServerData() throws Exception {
		MyMessageActivity a = openProfile();
		assertEquals("张三", text(a, R.id.my_name));
		assertEquals(PHONE, text(a, R.id.my_phone));
		// The served user is male, so the male icon is visible and the female one gone.
		assertEquals(View.VISIBLE, shown(a, R.id.male));
		assertEquals(View.GONE, shown(a, R.id.female));
		ListView addresses = (ListView) a.findViewById(R.id.address_listview);
		// Two addresses come back; the second row also carries the user's phone.
		assertEquals(2, addresses.getAdapter().getCount());
		assertEquals("阳光花园3号楼201", rowText(addresses, 0, R.id.address_item_address));
		assertEquals("绿城小区5号楼1102", rowText(addresses, 1, R.id.address_item_address));
		assertEquals(PHONE, rowText(addresses, 1, R.id.address_item_phone));
	}

	@Test
	public void failedLoadShowsRetryPanel() throws Exception {
		// With the expired token the first load fails and the retry panel appears; the valid token
		// is restored before the tap so the retry load succeeds.
		TestBackend.session("expired", "pass-a", "sign-a");
		final MyMessageActivity a = open(MyMessageActivity.class);
		TestBackend.waitFor(() -> shown(a, R.id.nowetwork) == View.VISIBLE);
		TestBackend.session("token-a", "pass-a", "sign-a");
		a.findViewById(R.id.nowetwork).performClick();
		TestBackend.waitFor(() -> PHONE.equals(text(a, R.id.my_phone)));
		// After a successful retry the panel is hidden again.
		assertEquals(View.GONE, shown(a, R.id.nowetwork));
	}

	@Test
	public void nickAndGenderReachServerAndComeBack() throws Exception {
		MyMessageActivity a = openProfile();
		// The first tap on editBtn opens the input prefilled with the current nick; the second tap
		// confirms the new one.
		a.findViewById(R.id.editBtn).performClick();
		EditText input = (EditText) a.findViewById(R.id.my_name_input);
		assertEquals("张三", input.getText().toString());
		input.setText("小张");
		a.findViewById(R.id.editBtn).performClick();
		// The label changes at once, before the server confirms.
		assertEquals("小张", text(a, R.id.my_name));
		// the confirmed update is read back into the saved profile
		SharedPreferences login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		TestBackend.waitFor(() -> "小张".equals(login.getString("usernick", null)));
		assertEquals("小张", server.getUser(PHONE).getString("nick"));
		// Clearing the saved nick means the later wait can pass only if the gender update writes
		// it again.
		login.edit().remove("usernick").commit();
		// male is shown alone: the first tap offers both, a tap on female picks her
		a.findViewById(R.id.male).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.female));
		a.findViewById(R.id.female).performClick();
		assertEquals(View.GONE, shown(a, R.id.male));
		// the gender's own read-back saves the nick again: no reply is left on its way to this screen
		TestBackend.waitFor(() -> "FEMALE".equals(server.getUser(PHONE).getString("sex"))
				&& "小张".equals(login.getString("usernick", null)));

		// A second instance loads from the server, so this proves both nick and gender were
		// stored, not just drawn on the first screen.
		MyMessageActivity again = openProfile();
		assertEquals("小张", text(again, R.id.my_name));
		assertEquals(View.VISIBLE, shown(again, R.id.female));
		assertEquals(View.GONE, shown(again, R.id.male));
	}

	@Test
	public void headImageFromAlbumIsCroppedUploadedAndShown() throws Exception {
		final MyMessageActivity a = openProfile();
		// The head image opens a dialog whose first button chooses the album, which starts an
		// ACTION_PICK for a result.
		a.findViewById(R.id.my_headImg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		ShadowActivity shadow = shadowOf(a);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Feeding the pick result back makes the screen start a crop intent on the same photo URI.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());

		// A solid red 200x200 bitmap returned as the crop's "data" extra; showsRed recognises it
		// later by size and centre pixel.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// First wait: the upload stored a file URL under the server's base URL; second wait: the
		// screen then draws that picture.
		TestBackend.waitFor(() -> server.getUser(PHONE).getString("headImg").startsWith(server.baseUrl() + "file/"));
		TestBackend.waitFor(() -> showsRed(a));

		// a reopened screen shows the served picture again
		MyMessageActivity again = openProfile();
		assertTrue(showsRed(again));
	}

	private static boolean showsRed(Activity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.my_headImg)).getDrawable();
		if (!(d instanceof BitmapDrawable))
			return false;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Width 200 and a red pixel at (100, 100), the centre, set the uploaded crop apart from a
		// default drawable.
		return b.getWidth() == 200 && b.getPixel(100, 100) == Color.RED;
	}

	@Test
	public void fundListsItemsOrEmptyStateOrError() throws Exception {
		final FundActivity a = open(FundActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.fund_listview);
		// With token-a the list fills with two fund items; the empty-state text stays hidden.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, shown(a, R.id.fund_no_text));
		assertEquals("订单1002小费", rowText(list, 0, R.id.fund_item_name));
		// The amount is shown with a currency sign and a space, and the time as start and end
		// joined by the word between.
		assertEquals("¥ 5", rowText(list, 0, R.id.fund_item_amount));
		assertEquals("2024-05-20 10:00:00 至 2024-08-20 10:00:00", rowText(list, 0, R.id.fund_item_time));
		assertEquals("可用", rowText(list, 0, R.id.fund_item_status));
		assertEquals("已过期", rowText(list, 1, R.id.fund_item_status));

		// token-b has no fund items: the empty text becomes visible and the adapter holds zero
		// rows.
		TestBackend.session("token-b", "pass-b", "sign-b");
		final FundActivity none = open(FundActivity.class);
		TestBackend.waitFor(() -> shown(none, R.id.fund_no_text) == View.VISIBLE);
		assertEquals(0, ((ListView) none.findViewById(R.id.fund_listview)).getAdapter().getCount());

		// An expired session makes the load fail, reported through a toast.
		TestBackend.session("expired", "pass-b", "sign-b");
		open(FundActivity.class);
		TestBackend.waitFor(() -> "获取小费基金列表失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
