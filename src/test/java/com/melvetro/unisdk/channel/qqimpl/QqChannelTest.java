/*
 * Robolectric tests of QqChannel against a backend started for each test and the YSDKApi classes,
 * whose static state setUp resets. Flows start from channel calls or from clicks on dialogs found
 * by text. Some tests call onWebTaskFinish or the YSDK user listener directly to feed exact
 * replies and flags. Each result is recorded as "kind code msg", so whole strings can be compared.
 */
package com.melvetro.unisdk.channel.qqimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvetro.server.BackendStub;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.platform.UniSdkListener;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QqChannelTest {

	/** What reached the game's listener, as "kind code msg". */
	final List<String> results = new ArrayList<>();
	String orderId;
	Activity activity;
	QqChannel channel;
	BackendStub backend;

	@Before
	public void setUp() throws Exception {
		// Clears QqChannel's static instance by reflection, so the channel state of an earlier
		// test does not carry over to this one.
		Field instance = QqChannel.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Resets YSDK's static state too: no login record and recharges not paid.
		// lowBalanceRechargesTheDifference changes the second.
		YSDKApi.logout();
		YSDKApi.setRechargePaid(false);
		backend = new BackendStub();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UniListenerManager.getInstance().setUniSdkListener(new UniSdkListener() {
			public void onInitResult(String msg, int code) { results.add("init " + code + " " + msg); }
			public void onLoginResult(String msg, int code) { results.add("login " + code + " " + msg); }
			public void onLogoutResult(String msg, int code) { results.add("logout " + code + " " + msg); }
			public void onPayResult(String msg, int code) { results.add("pay " + code + " " + msg); }
			// The order id is kept apart from results, so last() only ever shows the other four
			// kinds.
			public void onPayGetOrderId(String msg, int code, String id) { orderId = id; }
		});
		channel = QqChannel.getInstance();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	void await(BooleanSupplier done) throws InterruptedException {
		// Fails with "timed out" after ten seconds. Each round runs the queued main-looper work,
		// which is where runOnUiThread posts WebTask replies.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The view of the latest dialog whose whole text, or description, is text. */
	static View find(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> views = new ArrayList<>();
		// findViewsWithText matches substrings regardless of case, so find("充值") would also catch
		// the title 充值提示. The equality check below keeps only the exact TextView, while
		// non-TextViews, such as the option buttons matched by description, pass as they are.
		dialog.getWindow().getDecorView().findViewsWithText(views, text,
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View view : views) {
			if (!(view instanceof TextView) || ((TextView) view).getText().toString().equals(text)) {
				return view;
			}
		}
		return null;
	}

	String last() {
		// Gives an empty string when nothing has come yet, so the startsWith checks in await stay
		// false instead of throwing.
		return results.isEmpty() ? "" : results.get(results.size() - 1);
	}

	void loginThroughChooser(String platform) throws InterruptedException {
		channel.init(activity);
		channel.login();
		// Runs the posted work that shows the chooser, so find can see it.
		shadowOf(Looper.getMainLooper()).idle();
		find(platform).performClick();
		await(() -> last().startsWith("login"));
	}

	@Test
	public void initAsksPermissionsAndReportsSuccessOneSecondLater() {
		Bitmap screen = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		UniListenerManager.getInstance().setScreenImageCapturer(() -> screen);
		channel.init(activity);
		// A second init must not add a second result: the list below must hold exactly one.
		channel.init(activity);
		// Robolectric's activity holds no permissions, so all four that init requests are denied
		// and asked for at once.
		assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
		// Nothing may arrive by 999 ms; the report is due only at the one-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(List.of("init 0 初始化成功"), results);
		// init passes the game's capturer on to YSDK, so the same Bitmap comes back.
		assertSame(screen, YSDKApi.captureScreen());
	}

	@Test
	public void loginWithoutRecordShowsChooserThenVerifiesWithBackend() throws Exception {
		channel.init(activity);
		assertEquals(ePlatform.None, channel.getPlatform());
		channel.login();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(find("请选择"));
		find("QQ").performClick();
		await(() -> last().startsWith("login"));
		assertFalse(channel.platformDialog.isShowing());
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		// The backend's uni_user_id is "1_" plus the YSDK open id. The channel stores it in
		// UniSdkManager and reports the raw reply.
		assertEquals("1_" + record.open_id, UniSdkManager.getInstance().getUniUid());
		assertEquals("login 0 {\"uni_user_id\":\"1_" + record.open_id + "\"}", last());
		assertTrue(channel.loggedIn);
		assertEquals(ePlatform.QQ, channel.getPlatform());

		Dialog chooser = ShadowDialog.getLatestDialog();
		results.clear();
		channel.login();
		await(() -> last().startsWith("login 0"));
		// With a login record already there, the second login verifies again without opening a new
		// chooser, so the latest dialog is still the old one.
		assertSame(chooser, ShadowDialog.getLatestDialog());
	}

	@Test
	public void weChatChoiceLogsInOnWeChat() throws Exception {
		loginThroughChooser("微信");
		assertTrue(last().startsWith("login 0"));
		assertEquals(ePlatform.WX, channel.getPlatform());
	}

	@Test
	public void rejectedOrEmptyLoginRepliesFail() {
		channel.init(activity);
		// Feeds replies straight in with err 0. A reply with ret 1 gives LOGIN_RESULT_FAILED, with
		// the raw reply as the message.
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_LOGIN, "{\"ret\":1,\"msg\":\"bad token\"}", 0);
		assertEquals("login " + UniErrCode.LOGIN_RESULT_FAILED + " {\"ret\":1,\"msg\":\"bad token\"}", last());
		// ret 0 without uni_user_id gives LOGIN_RESULT_NULL and the fixed message login fail.
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_LOGIN, "{\"ret\":0}", 0);
		assertEquals("login " + UniErrCode.LOGIN_RESULT_NULL + " login fail", last());
		// A body that is not JSON is also LOGIN_RESULT_FAILED, not an exception.
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_LOGIN, "<html>busy</html>", 0);
		assertEquals("login " + UniErrCode.LOGIN_RESULT_FAILED + " <html>busy</html>", last());
		assertFalse(channel.loggedIn);
	}

	@Test
	public void unreachableBackendFailsLogin() throws Exception {
		// With the backend down, WebTask reports err 1 and an empty reply, so nothing follows the
		// space after the code.
		backend.stop();
		loginThroughChooser("QQ");
		assertEquals("login " + UniErrCode.LOGIN_RESULT_FAILED + " ", last());
	}

	@Test
	public void payBeforeLoginFails() {
		channel.init(activity);
		channel.startPay(6, "p1", "Gems", "c", new UniGameData("r1", "s1"));
		// The failure is reported synchronously, before startPay returns.
		assertEquals("pay " + UniErrCode.PAY_FAILED + " 尚未登录", last());
	}

	@Test
	public void payWithEnoughCoinsOrdersAndPays() throws Exception {
		loginThroughChooser("QQ");
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		backend.giveCoins(record.open_id, 60);
		channel.startPay(6, "p1", "Gems", "c", new UniGameData("r1", "s1"));
		await(() -> last().startsWith("pay"));
		assertEquals("pay 0 支付成功", last());
		assertNotNull(orderId);
		// The success dialog names the product and hides its cancel button, which find therefore
		// cannot see.
		assertNotNull(find("Gems,购买成功"));
		assertNull(find("取消"));
	}

	@Test
	public void lowBalanceRechargesTheDifference() throws Exception {
		loginThroughChooser("QQ");
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		backend.giveCoins(record.open_id, 15);
		channel.startPay(6, "p1", "Gems", "c", new UniGameData("r1", "s1"));
		await(() -> find("充值提示") != null);
		assertNotNull(find("剩余游戏币：15"));
		find("充值").performClick();
		// The test's numbers make a price of 6 cost 60 coins: with 15 held, the recharge asks YSDK
		// for the other 45.
		assertEquals("45", YSDKApi.getLastRecharge());
		assertNull(orderId);

		// A paid recharge orders; the stand-in's coins are still short, so pay answers 1004 and
		// the balance is asked again.
		YSDKApi.setRechargePaid(true);
		channel.startPay(6, "p1", "Gems", "c", new UniGameData("r1", "s1"));
		await(() -> ShadowDialog.getLatestDialog().isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		find("充值").performClick();
		await(() -> orderId != null && ShadowDialog.getLatestDialog() != ask);
		assertNotNull(find("充值提示"));
		assertFalse(last().startsWith("pay"));
	}

	@Test
	public void expiredLoginAtRechargeLogsOut() throws Exception {
		loginThroughChooser("QQ");
		// The YSDK login is dropped while the channel still counts as logged in.
		YSDKApi.logout();
		channel.startPay(6, "p1", "Gems", "c", new UniGameData("r1", "s1"));
		await(() -> find("充值提示") != null);
		find("充值").performClick();
		// Pressing recharge with no YSDK login logs the channel out and reports logout with code
		// 0.
		assertEquals("logout 0 logout", last());
		assertFalse(channel.loggedIn);
	}

	@Test
	public void failedBalanceAndPayRepliesReportPayFailed() {
		channel.init(activity);
		// Balance replies: a non-zero ret fails the payment with the reply's msg.
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_PAY_GET, "{\"ret\":5,\"msg\":\"busy\"}", 0);
		assertEquals("pay " + UniErrCode.PAY_FAILED + " busy", last());
		// ret 0 with an empty msg and no balance also fails, with the raw reply as the message.
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_PAY_GET, "{\"ret\":0,\"msg\":\"\"}", 0);
		assertEquals("pay " + UniErrCode.PAY_FAILED + " {\"ret\":0,\"msg\":\"\"}", last());
		// The test expects an order reply with ret 0 and an order_id to fail as well, and not to
		// reach onPayGetOrderId.
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_ORDER, "{\"ret\":0,\"data\":{\"order_id\":\"o1\"}}", 0);
		assertEquals("pay " + UniErrCode.PAY_FAILED + " {\"ret\":0,\"data\":{\"order_id\":\"o1\"}}", last());
		assertNull(orderId);
		// Pay replies with ret 1018 or 7 fail with their msg, and a non-JSON body fails with its
		// raw text.
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_PAY, "{\"ret\":1018,\"msg\":\"frozen\"}", 0);
		assertEquals("pay " + UniErrCode.PAY_FAILED + " frozen", last());
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_PAY, "{\"ret\":7,\"msg\":\"denied\"}", 0);
		assertEquals("pay " + UniErrCode.PAY_FAILED + " denied", last());
		channel.onWebTaskFinish(UniSdkStaticContent.TASK_ID_PAY, "<html>busy</html>", 0);
		assertEquals("pay " + UniErrCode.PAY_FAILED + " <html>busy</html>", last());
	}

	@Test
	public void logoutClearsLogin() throws Exception {
		loginThroughChooser("QQ");
		channel.logout();
		assertEquals("logout 0 logout", last());
		assertFalse(channel.loggedIn);
		assertEquals(ePlatform.None, channel.getPlatform());
	}

	@Test
	public void exitDialogCancelKeepsTheGame() {
		channel.init(activity);
		channel.showExitDialog();
		assertNotNull(find("退出游戏"));
		assertNotNull(find("你确定要退出游戏吗?"));
		find("取消").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ysdkFlagsLogOutOnlyOnFailures() throws Exception {
		loginThroughChooser("QQ");
		UserLoginRet cancelled = new UserLoginRet();
		// Flags 1001 (cancelled) and 3302 (same account) must leave the login in place.
		cancelled.flag = 1001;
		channel.userListener.OnLoginNotify(cancelled);
		WakeupRet sameAccount = new WakeupRet();
		sameAccount.flag = 3302;
		channel.userListener.OnWakeupNotify(sameAccount);
		assertTrue(channel.loggedIn);

		UserLoginRet failed = new UserLoginRet();
		failed.flag = 1002;
		channel.userListener.OnLoginNotify(failed);
		assertFalse(channel.loggedIn);

		// A new login is needed before the wakeup case, because flag 1002 logged the channel out.
		loginThroughChooser("QQ");
		WakeupRet otherAccount = new WakeupRet();
		otherAccount.flag = 3303;
		channel.userListener.OnWakeupNotify(otherAccount);
		assertFalse(channel.loggedIn);
	}
}
