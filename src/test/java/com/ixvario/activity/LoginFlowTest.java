/*
 * Drives the login screens under Robolectric against a local backend. Each test builds activities
 * directly and checks the Intents they start instead of following them. setUp starts a fresh
 * server, clears static session and WeChat state, resets the push alias and tags by reflection,
 * and plants a GPS fix; tearDown stops the server. Answers arrive on other threads, so checks wait
 * through TestBackend.waitFor before asserting.
 */
package com.ixvario.activity;

import static com.ixvario.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvario.TestBackend;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.user.R;
import com.ixvario.user.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Launch, guide, login choice, phone login, WeChat login against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	private BackendServer server;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		// The "login" preferences hold the guide flag, the saved session and user fields, and the
		// daily push texts that the asserts read back.
		prefs = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		// These static fields can carry over from an earlier test in the same run, so each test
		// starts from empty values and URLCHOOSE 0.
		Userhelper.URLCHOOSE = 0;
		Userhelper.setUserToken("");
		Userhelper.SetUserPass("");
		Userhelper.setUserSign("");
		WXLoginActivty.wxOpenID = "";
		// lastRequest is read later as the request the app sent to WeChat; clearing it keeps an
		// earlier test's request from passing the check.
		WXAPIFactory.lastRequest = null;
		// The private static alias and tags are reset to a null alias and an empty ordered set, so
		// assertCommunityPush only sees values set in this test.
		pushField("alias").set(null, null);
		pushField("tags").set(null, new LinkedHashSet<String>());
		// a fix near 绿城小区 (community 12)
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.223);
		fix.setLongitude(121.540);
		// Setting a last known location means no location updates have to be simulated.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void launchShowsGuideOnceThenRoutesByTokenAndFetchesPushTextsOncePerDay() throws Exception {
		Activity splash = start(new Intent(app, Splash.class));
		Intent guide = next();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// calday is the day of month of the last fetch, so a non-zero value means the first fetch
		// has been saved.
		waitFor(() -> prefs.getInt("calday", 0) != 0);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs.getInt("calday", 0));
		assertEquals(Collections.singleton("ORDER_AFFIRM,管家已为您下单，请尽快确认;ORDER_PAY,服务已完成，请为管家打分并付款;"),
				prefs.getStringSet("caldaymsg", null));

		Activity g = start(guide);
		click(g, R.id.guide_start);
		assertEquals(1, prefs.getInt("guide", 0));
		assertEquals(LoginActivty.class.getName(), next().getComponent().getClassName());
		assertTrue(g.isFinishing());

		// same day: no new fetch; no token -> login screen, a saved token -> main screen with the session
		prefs.edit().putStringSet("caldaymsg", Collections.singleton("kept")).commit();
		// calday still equals today, so a launch must not fetch again; a refetch would overwrite
		// the "kept" marker written just before, and the last assert checks for that.
		assertEquals(LoginActivty.class.getName(), launch().getComponent().getClassName());
		prefs.edit().putString("usertoken", "token-a").putString("userpass", "pass-a").putString("usersign", "sign-a").commit();
		// With token, pass and sign saved, Splash loads all three into Userhelper and opens
		// HXMainActivity.
		assertEquals(HXMainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(Arrays.asList("token-a", "pass-a", "sign-a"),
				Arrays.asList(Userhelper.getUserToken(), Userhelper.getUserPass(), Userhelper.getUserSign()));
		// A real sleep and then an idle give any stray background fetch time to land before
		// caldaymsg is checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singleton("kept"), prefs.getStringSet("caldaymsg", null));
	}

	@Test
	public void loginChoiceOpensPhoneLoginOrSendsWeChatAuth() throws Exception {
		Activity login = start(new Intent(app, LoginActivty.class));
		click(login, R.id.login_weixin);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastRequest).scope);
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		click(login, R.id.login_phone);
		assertEquals(PhoneLoginActivty.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void phoneLoginSavesSessionOpensMainAndSetsCommunityPush() throws Exception {
		Activity a = start(new Intent(app, PhoneLoginActivty.class));
		View spinner = a.findViewById(R.id.login_loginProgressBar);
		Button getCode = (Button) a.findViewById(R.id.login_getcode);
		type(a, R.id.phonelogin_phone, "13800000002");
		click(a, R.id.login_getcode);
		// The server records each code it sends; the wait ends once a toast shows that code.
		waitFor(() -> server.getCode("13800000002") != null && ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains(server.getCode("13800000002")));
		// Right after the code request, TimeCountUtil shows 30秒 and disables the button; 31 s of
		// looper time passes its 30 s end, and onFinish restores 获取验证码 and enables the button.
		assertEquals("30秒", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		String code = server.getCode("13800000002");
		// This code always differs from the real one: 1111 if the real code is 0000, else 0000.
		type(a, R.id.phonelogin_code, code.equals("0000") ? "1111" : "0000");
		click(a, R.id.leju_login);
		// The spinner shows as soon as login is tapped and is hidden again when the server rejects
		// the code.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> "验证码输入错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, spinner.getVisibility());
		// The failed login started no activity.
		assertNull(next());

		type(a, R.id.phonelogin_code, code);
		click(a, R.id.leju_login);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent main = next();
		assertEquals(HXMainActivity.class.getName(), main.getComponent().getClassName());
		// Main is opened with exactly CLEAR_TOP and SINGLE_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(Arrays.asList("token-b", "pass-b", "sign-b"),
				Arrays.asList(Userhelper.getUserToken(), Userhelper.getUserPass(), Userhelper.getUserSign()));
		// User id 2, the phone and the nickname come from the backend's record for this number.
		assertEquals(Arrays.asList("token-b", "pass-b", "sign-b", "2", "13800000002", "李四"), Arrays.asList(prefs.getString("usertoken", null),
				prefs.getString("userpass", null), prefs.getString("usersign", null), prefs.getString("userid", null),
				prefs.getString("userphone", null), prefs.getString("usernick", null)));
		assertCommunityPush("2");
	}

	@Test
	public void phoneLoginChecksToastInOrder() throws Exception {
		Activity a = start(new Intent(app, PhoneLoginActivty.class));
		click(a, R.id.login_getcode);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the format check of the get-code button.
		type(a, R.id.phonelogin_phone, "1380000000");
		click(a, R.id.login_getcode);
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		// every check after the failing one fails too (terms box unticked, code empty), the first one wins
		click(a, R.id.user_login_checked);
		// Each row gives a phone, a code and the expected toast. The phone is checked first
		// (empty, then 12 digits), then the code (empty, then 5 digits). The last row's 10-digit
		// phone gets past login's early phone checks and stops at the unticked terms box.
		String[][] steps = {{"", "", "请输入手机号码"}, {"138000000011", "", "请输入正确手机号码"},
				{"13800000001", "", "请输入验证码"}, {"13800000001", "12345", "验证码格式输入错误"},
				{"1380000000", "1234", "请同意服务条款"}};
		for (String[] s : steps) {
			type(a, R.id.phonelogin_phone, s[0]);
			type(a, R.id.phonelogin_code, s[1]);
			click(a, R.id.leju_login);
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		// Ticking the box again lets the same 10-digit phone reach a later format check. That
		// check refuses it before any request, so the spinner stays gone.
		click(a, R.id.user_login_checked);
		click(a, R.id.leju_login);
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.login_loginProgressBar).getVisibility());
	}

	@Test
	public void weChatUnboundUserBindsPhoneAndLogsIn() throws Exception {
		start(auth("wxcode-new"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent bind = next();
		assertEquals(WXLoginActivty.class.getName(), bind.getComponent().getClassName());
		assertEquals("wx-open-new", WXLoginActivty.wxOpenID);
		Activity w = start(bind);
		assertEquals("微信新用户", ((TextView) w.findViewById(R.id.wxlogin_nick)).getText().toString());
		type(w, R.id.wx_login_phone, "13800000003");
		click(w, R.id.wx_login_getcode);
		waitFor(() -> server.getCode("13800000003") != null);
		type(w, R.id.wx_login_code, server.getCode("13800000003"));
		// no server answers: the spinner stops, the user may try again
		String live = System.getProperty("ixvario.server");
		// Port 1 on localhost normally has no listener, so the login fails with a connection
		// error; the live address is put back for the retry.
		System.setProperty("ixvario.server", "http://127.0.0.1:1/");
		click(w, R.id.wx_leju_login);
		waitFor(() -> w.findViewById(R.id.login_loginProgressBar).getVisibility() == View.GONE);
		System.setProperty("ixvario.server", live);
		click(w, R.id.wx_leju_login);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(HXMainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("token-c", Userhelper.getUserToken());
		assertEquals("3", prefs.getString("userid", null));
		// After a successful bind, the backend holds the WeChat openid on the user record of the
		// newly bound phone.
		assertEquals("wx-open-new", server.getUser("13800000003").getString("wxOpenID"));
		assertCommunityPush("3");
	}

	@Test
	public void weChatBoundUserIsSavedAndOpensMain() throws Exception {
		start(auth("wxcode-b"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(HXMainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(Arrays.asList("token-b", "pass-b", "sign-b"),
				Arrays.asList(Userhelper.getUserToken(), Userhelper.getUserPass(), Userhelper.getUserSign()));
		assertEquals(Arrays.asList("token-b", "2"), Arrays.asList(prefs.getString("usertoken", null), prefs.getString("userid", null)));
		assertCommunityPush("2");
	}

	@Test
	public void weChatRefusedCodeReturnsToLoginAndShareResponseCloses() throws Exception {
		start(auth("wxcode-unknown"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent back = next();
		assertEquals(LoginActivty.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertEquals("微信登录失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("", Userhelper.getUserToken());

		// A share response goes through the same entry activity, which toasts 分享成功 and finishes.
		Activity share = start(new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	// nearest community saved from the location fix; alias md5("debug_user_"+id) and the community tag set
	private void assertCommunityPush(String userId) throws Exception {
		// The community tag is set asynchronously, so the wait is for it; the remaining asserts
		// then check the finished state.
		waitFor(() -> ((Set<?>) push("tags")).contains("community_12"));
		String saved = app.getSharedPreferences("communityPrefs", Context.MODE_PRIVATE).getString("NearestCommunityInfo", null);
		assertEquals("12", JSON.parseObject(saved).getString("user_communityId"));
		// %032x on a non-negative BigInteger gives the same zero-padded lower-case hex as
		// Md5Utils.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("debug_user_" + userId).getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), push("alias"));
		// Exactly these three tags, in any order.
		assertEquals(new HashSet<String>(Arrays.asList("community_12", "role_user", "LEJU_DEBUG_MODE")), push("tags"));
	}

	/** The JPush stand-in's alias or tags now in force. */
	private static Object push(String name) {
		try {
			return pushField(name).get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * setAccessible allows reading and writing the private fields; a null receiver works because
	 * they are static.
	 */
	private static Field pushField(String name) throws NoSuchFieldException {
		Field f = JPushInterface.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * An Intent carrying the auth command type and the given code, as a WeChat auth response
	 * arrives at WXEntryActivity.
	 */
	private Intent auth(String code) {
		return new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_SENDAUTH)
				.putExtra(WXAPIFactory.EXTRA_AUTH_CODE, code);
	}

	/**
	 * One second of looper time lets Splash finish routing; returns the Intent it started, or
	 * null.
	 */
	private Intent launch() {
		start(new Intent(app, Splash.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return next();
	}

	/**
	 * setup() creates, starts and resumes the activity named by the Intent's component, and the
	 * Intent is passed in so its extras reach the activity.
	 */
	private Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Takes the oldest started Intent not yet consumed, or null. Each call removes one, unlike
	 * peekNextStartedActivity.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * performClick runs the listener synchronously on the test thread.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
