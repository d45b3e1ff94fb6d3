/*
 * Drives QqChannel the way a game would and prints each listener result, the text of the recharge
 * dialog and the step taken. It asserts nothing and finishes even when a wait runs out.
 */
package com.melvetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetro.server.BackendStub;
import com.melvetro.unisdk.channel.qqimpl.QqChannel;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.platform.UniSdkListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, with Robolectric as the Android host: init, login with QQ, a purchase that
 * the stand-in back end's balance of 0 turns into a recharge, and logout. Run it with
 * mvn -q test -Dtest=QqChannelExample.
 */
@RunWith(RobolectricTestRunner.class)
public class QqChannelExample {

	String lastResult = "";

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output, including UniSdkLog's, to the console.
		ShadowLog.stream = System.out;
		BackendStub backend = new BackendStub();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UniListenerManager.getInstance().setScreenImageCapturer(
				() -> Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		UniListenerManager.getInstance().setUniSdkListener(new UniSdkListener() {
			public void onInitResult(String msg, int code) { print("init", code, msg); }
			public void onLoginResult(String msg, int code) { print("login", code, msg); }
			public void onLogoutResult(String msg, int code) { print("logout", code, msg); }
			public void onPayResult(String msg, int code) { print("pay", code, msg); }
			public void onPayGetOrderId(String msg, int code, String orderId) { print("order " + orderId, code, msg); }
		});
		QqChannel channel = QqChannel.getInstance();

		channel.init(activity);
		// QqChannelTest expects the init result one second after init, so idling the paused main
		// looper that long delivers it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		channel.login();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<View> qq = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewsWithText(qq, "QQ", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		qq.get(0).performClick();
		// The login reply comes from WebTask's background thread through runOnUiThread, so the
		// main looper must be idled repeatedly until it arrives.
		waitUntil(() -> lastResult.equals("login"));

		channel.startPay(6, "gems60", "60 gems", "custom", new UniGameData("role1", "server1"));
		waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// For a CommonDialog this child is its layout of title, content, confirm and cancel.
		// Button extends TextView, so each child casts.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		StringBuilder text = new StringBuilder("dialog:");
		for (int i = 0; i < content.getChildCount(); i++) {
			text.append(" [").append(((TextView) content.getChildAt(i)).getText()).append(']');
		}
		System.out.println(text);
		System.out.println("pressing 充值");
		// Child 2 is the confirm button, the one the printed line calls 充值.
		content.getChildAt(2).performClick();

		channel.logout();
		backend.stop();
	}

	void print(String kind, int code, String msg) {
		// Records only the kind, and waitUntil checks that, so a failed login also ends the login
		// wait.
		lastResult = kind;
		System.out.println("result: " + kind + " code=" + code + " msg=" + msg);
	}

	/** Runs the UI thread until done, for ten seconds at most. */
	void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 10 ms give the ten seconds. On timeout the method just returns, without
		// failing.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
