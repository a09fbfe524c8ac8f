/*
 * Exercises the settings screen and the screens reached from it or nearby under Robolectric
 * against a stub backend: version text and web help pages, the update check with its download
 * handling, logout, feedback, the fast-order web page, and the question and tag publishing flow.
 * Screens are built with start, either fresh or from the intent that a previous click started,
 * which Robolectric records on the application shadow instead of launching. Server replies are
 * awaited by polling toasts, dialogs or field contents with TestBackend.waitFor, and broadcasts or
 * other main-looper work are flushed with idle().
 */
package com.ixvario.activity;

import static org.junit.Assert.*;
import static com.ixvario.TestBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ixvario.TestBackend;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.receiver.ApkUpdate;
import com.ixvario.user.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.BackendServer;

/** Settings, About, help pages, update, logout, feedback, fast order and publish screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	/**
	 * Package URL the stub server offers for the latest version; the DownloadManager request must
	 * point at it.
	 */
	private static final String APK = "https://download.example/a.apk";
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		// Every screen here sends token-a unless a test changes it.
		Userhelper.setUserToken("token-a");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// A null intent means a plain launch intent for the given screen.
		return Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent).setup().get();
	}

	/** Opens the web page screen from the intent a click started: "title url". */
	private String webPage(Activity from, int clicked) {
		from.findViewById(clicked).performClick();
		// The click only records the intent; it is taken from the application shadow and used to
		// build the web screen by hand.
		Intent next = shadowOf(app).getNextStartedActivity();
		UserWebViewActivity web = start(UserWebViewActivity.class, next);
		WebView view = web.findViewById(R.id.user_webview);
		// Title and last loaded URL joined by one space, so a single assertEquals checks both.
		return text(web, R.id.main_title_two_textview) + " " + shadowOf(view).getLastLoadedUrl();
	}

	private Button dialogButton(int id) throws Exception {
		// Dialogs may open only after a server reply, so this waits until the latest dialog exists
		// and is showing before looking up the button.
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void versionAboutAndHelpPages() {
		SettingActivity settings = start(SettingActivity.class, null);
		assertEquals("当前版本1.0", text(settings, R.id.setting_banben)); // versionName of AndroidManifest.xml
		// The two help entries load the same page path from different hosts.
		assertEquals("获取帮助 http://203.0.113.10/web/common/gethelp.html", webPage(settings, R.id.setting_huoqu));
		assertEquals("帮助中心 http://test.appsite.example/web/common/gethelp.html", webPage(settings, R.id.setting_help));
		settings.findViewById(R.id.setting_guanyu).performClick();
		// About is built from the intent the settings click started.
		AboutMeActivity about = start(AboutMeActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("1.0", text(about, R.id.version_id));
		assertEquals("用户协议 http://test.appsite.example/web/common/userprotocol.html", webPage(about, R.id.user_service));
	}

	@Test
	public void checkUpdate() throws Exception {
		// The latest version equals the installed 1.0, so the check ends with an up-to-date toast
		// and no dialog.
		server.setLatestVersion(1, "1.0", "USER_SELECT_UPDATE", APK);
		SettingActivity settings = start(SettingActivity.class, null);
		View check = settings.findViewById(R.id.setting_jiancha);
		check.performClick();
		TestBackend.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// A higher version opens the update dialog; its second button starts the download.
		server.setLatestVersion(2, "1.1", "USER_SELECT_UPDATE", APK);
		check.performClick();
		dialogButton(R.id.dialog_button2).performClick(); // 立即更新
		// downloadId is private on ApkUpdate; reflection reads it from the screen's update field
		// to find the enqueued request.
		Field downloadId = ApkUpdate.class.getDeclaredField("downloadId");
		downloadId.setAccessible(true);
		long id = downloadId.getLong(settings.update);
		DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
		assertEquals(APK, shadowOf(request).getUri().toString());
		// the "download": a file that is no APK of this app
		File apk = new File(shadowOf(request).getDestination().getPath());
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "not an apk".getBytes());
		// The first completion broadcast names id + 1, a download this screen did not start.
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1);
		app.sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(apk.exists()); // another download's id is ignored
		// putExtra overwrites the id, so the same intent now names the real download.
		app.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// For the matching id the written file, which is not a valid package, is deleted.
		assertFalse(apk.exists());
		assertNull(shadowOf(app).getNextStartedActivity()); // no installer

		// A forced update relabels the first button and hides the second, leaving one choice.
		server.setLatestVersion(2, "1.1", "FORCE_UPDATE", APK);
		check.performClick();
		assertEquals("更新", dialogButton(R.id.dialog_button1).getText().toString());
		assertEquals(View.GONE, dialogButton(R.id.dialog_button2).getVisibility());
	}

	@Test
	public void logoutDialog() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Stored credentials that a confirmed logout has to blank.
		prefs.edit().putString("usertoken", "token-a").putString("userpass", "pass-a").commit();
		// A partner name and a live chat login let logout send its message and then end the chat
		// session.
		HXMainActivity.tochatusername = "butler";
		EMChatManager.getInstance().login("token-a", "pass-a", new EMCallBack() {
			public void onSuccess() {} public void onError(int c, String e) {} public void onProgress(int p, String s) {}
		});
		SettingActivity settings = start(SettingActivity.class, null);
		settings.findViewById(R.id.setting_zhuxiao).performClick();
		dialogButton(R.id.dialog_button2).performClick(); // 考虑考虑
		// The second button only closes the dialog: the token stays and no screen is started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("token-a", prefs.getString("usertoken", null));
		assertNull(shadowOf(app).getNextStartedActivity());

		settings.findViewById(R.id.setting_zhuxiao).performClick();
		dialogButton(R.id.dialog_button1).performClick(); // 去意已决
		// Concatenation checks both values in one step; a null would appear as the text "null" and
		// fail.
		assertEquals("", prefs.getString("usertoken", null) + prefs.getString("userpass", null));
		// the CMD message went out while still logged in to chat, then the chat login ended
		assertTrue(ShadowLog.getLogsForTag("chatlog").get(0).msg.contains("透传消息发送成功"));
		assertFalse(EMChatManager.getInstance().isLoggedIn());
		// Login screen is started last.
		assertEquals(LoginActivty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackChecksSendAndRefusal() throws Exception {
		FeedBackActivity feedback = start(FeedBackActivity.class, null);
		EditText detail = feedback.findViewById(R.id.feedback_detail);
		EditText email = feedback.findViewById(R.id.feedback_email1);
		View send = feedback.findViewById(R.id.feedback_commect);
		// An empty detail is rejected first; then an email without a domain is rejected.
		send.performClick();
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		detail.setText("希望多些服务");
		email.setText("abc@");
		send.performClick();
		assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
		email.setText("abc@example.com");
		send.performClick();
		// A successful send clears both fields; the empty detail marks the reply as handled.
		TestBackend.waitFor(() -> detail.length() == 0);
		assertEquals("", email.getText().toString());
		JSONObject kept = server.getFeedbacks().get(0);
		// The stored feedback keeps the text and email exactly as typed.
		assertEquals("希望多些服务 abc@example.com", kept.getString("content") + " " + kept.getString("email"));

		// An unknown token makes the server refuse the next feedback.
		Userhelper.setUserToken("token-x");
		detail.setText("再试一次");
		send.performClick();
		TestBackend.waitFor(() -> "反馈失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fastOrderPageAndBack() {
		FastOrderActivity fast = start(FastOrderActivity.class, null);
		WebView web = fast.findViewById(R.id.fast_order_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page is loaded over https with the user token as a query parameter.
		assertTrue(url, url.startsWith("https://") && url.contains("token=token-a"));
		// Two history entries give the web view somewhere to go back to: the first back tap steps
		// back to url, the second, with no earlier entry, finishes the screen.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("http://www.order-test.example/whatapp/detail.html");
		View back = fast.findViewById(R.id.main_title_two_back);
		back.performClick();
		assertEquals(url, web.getUrl());
		assertFalse(fast.isFinishing());
		back.performClick();
		assertTrue(fast.isFinishing());
	}

	@Test
	public void publishQuestionAndTag() {
		PublishQuestionActivity question = start(PublishQuestionActivity.class, null);
		EditText edit = question.findViewById(R.id.publish_question_edit);
		edit.setText("abc");
		// Three characters typed leave 300 - 3 = 297 of the limit.
		assertEquals("还能输入297字符", text(question, R.id.publish_limit));
		AdapterView<?> list = question.findViewById(R.id.publish_question_listview);
		// The suggestion list appears once text is entered.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("搜索关联---------------3", list.getAdapter().getItem(0));
		// Exactly 300 characters, the limit, with the cursor at the end so appended text lands
		// there.
		edit.setText(new String(new char[300]).replace('\0', 'x'));
		edit.setSelection(300);
		edit.getText().append("y"); // one character typed past the limit
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		// The extra character is refused with a toast and the text stays at 300.
		assertEquals(300, edit.length());
		edit.getText().append("yz"); // pasted two past the limit
		assertEquals(300, edit.length());
		// After the trimmed paste the cursor is left at the end, position 300.
		assertEquals(300, edit.getSelectionStart());

		// The next button starts the tag screen, built here from the recorded intent.
		question.findViewById(R.id.main_title_two_next).performClick();
		PublishTagActivity tag = start(PublishTagActivity.class, shadowOf(app).getNextStartedActivity());
		AdapterView<?> grid = tag.findViewById(R.id.publish_tag_gridview);
		View add = tag.findViewById(R.id.publish_tag_add_but);
		// An empty tag field adds nothing to the grid.
		add.performClick();
		assertEquals(0, grid.getCount());
		((EditText) tag.findViewById(R.id.publish_tag_add_edit)).setText("家政");
		add.performClick();
		// idle() runs pending main-looper work so the grid has laid out its child before
		// getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getCount());
		assertEquals("家政", ((TextView) grid.getChildAt(0).findViewById(R.id.publish_tag_item_text)).getText().toString());
	}
}
