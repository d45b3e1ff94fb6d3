/*
 * Connects a game to YSDK for QQ or WeChat login and payment, and reports every outcome through
 * UniListenerManager. init does the one-time YSDK setup and permission request. loginWithRecord
 * copies tokens from YSDK's stored login record into fields and posts them to the login server,
 * whose reply sets uniUserId and loggedIn. A payment runs as three chained WebTask requests: a
 * balance query, an order request, then the pay request. Each reply comes back to onWebTaskFinish,
 * keyed by task id, and starts the next step. The steps share one set of payment fields on the
 * single instance, so a new startPay call replaces the values an unfinished payment is still
 * using.
 */
package com.melvetro.unisdk.channel.qqimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.melvetro.net.WebTask;
import com.melvetro.unisdk.data.LoginSdkConfig;
import com.melvetro.unisdk.data.PlatformConfig;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.platform.UniListenerManager;
import com.melvetro.unisdk.platform.UniSdkManager;
import com.melvetro.unisdk.utils.CommonDialog;
import com.melvetro.unisdk.utils.IniReader;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.fengguo.jz.permissions.XXPermissions;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing WebTaskListener means every WebTask created here with this as listener delivers its
 * reply to onWebTaskFinish.
 */
public final class QqChannel implements com.melvetro.net.WebTaskListener {
	
    /**
     * Created on the first getInstance call; the private constructor makes this the only instance
     * callers can reach.
     */
    private static QqChannel instance = null;
	
	private QqChannel() {
	}
	
	public static QqChannel getInstance() {
    	if (instance == null) {
    		instance = new QqChannel();
    	}
    	
    	return instance;
    }
	
    /**
     * Compares the main looper thread's id with the current thread's id, so it is true only on the
     * UI thread.
     */
    public static boolean isMainThread() {
    	return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
    
    /**
	 * qq渠道用户登录相关数据
	 */
    private String uniUserId = "";
    /**
     * openId through payToken are filled only when loginWithRecord reads a record with ret 0, and
     * they are null before that. The pay requests send them again unchanged.
     */
    private String openId;
    private String accessToken;
	private String ysdkUrl;
	private String accountType;
	private String payFlag;
    private String pfKey;
    private String payToken;
    /**
     * Set true only by a login reply whose ret is 0 and that has a data object; startPay reports
     * PAY_FAILED while this is false.
     */
    public boolean loggedIn = false;
	
    /**
     * qq渠道支付相关数据
     */
	private String amount = "10";
	/**
	 * Taken from the order reply and sent as order_id in the pay request.
	 */
	private String orderId;
	/**
	 * Static; holds rate multiplied by amount as a decimal string, and the balance reply is
	 * compared against it. Example: rate "10" and amount 6 give "60".
	 */
	static String requiredAmount = "0";
	private String productId;
	private String productName;
	private String customData;

	/**
	 * Read from the "rate" entry of LoginSdkConfig during init; startPay parses it with
	 * Integer.parseInt, so it must hold an integer string by then.
	 */
	private String rate;
	
	private int platformFlag = -1;
	
	SelectPlatformDialog platformDialog = null;
	
	/**
	 * 游戏数据
	 */
	static UniGameData gameData = null;
	String logTag = "QQSdk";
	
	/**
	 * Used for WebTasks, dialogs and asset loading; every init call replaces it, even after setup
	 * has run.
	 */
	Activity activity = null;
	boolean isReady = false;
	/**
	 * Guards the one-time setup in init, so repeated init calls only swap the activity.
	 */
	boolean initialized = false;
	boolean checkingPermission = false;
	/**
	 * Registered with YSDK in init.
	 */
	public UserListener userListener = new QqUserListener(this);
	
	public final void setPlatformFlag(int pFlag) {
		platformFlag = pFlag;
	}
	
	/**
	 * 初始化SDK
	 * @param activity
	 */
	@SuppressLint("NewApi")
	public final void init(Activity activity) {	
		// Assigned before the initialized check, so a later call still points dialogs and requests
		// at the new activity.
		this.activity = activity;
		
		if(!initialized) {
			PackageInfo packageInfo;
			try {
				packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				packageInfo = null;
			}
			// Falls back to 0 when the package lookup fails, which makes the condition below false
			// and skips the permission request.
			int targetSdkVersion = packageInfo != null ? packageInfo.applicationInfo.targetSdkVersion : 0;

			// 运行时权限申请（系统与targetSdk均为6.0及以上时）
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
	            // The outcome of the permission request is handled by PermissionCallback.
	            XXPermissions.with(this.activity)
	                    .constantRequest()
	                    .permission("android.permission.ACCESS_FINE_LOCATION")
	                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
	                    .permission("android.permission.READ_PHONE_STATE")
	                    .permission("android.permission.READ_EXTERNAL_STORAGE")
	                    .request(new PermissionCallback(this));
	        }

			rate = (String) LoginSdkConfig.getInstance().getMap().get("rate");
			
			//======================================== 初始化YSDK START★ ========================================
			YSDKApi.onCreate(this.activity);
			// The user listener is registered before the launch intent is passed to YSDK.
			YSDKApi.setUserListener(userListener);
			YSDKApi.handleIntent(this.activity.getIntent());
			this.initialized = true;
			// Forwards a resume to YSDK during setup, in addition to the host's own onResume
			// calls.
			onResume(activity);
			YSDKApi.setScreenCapturer(new ScreenCapturerAdapter(this));
			//======================================== 初始化YSDK END ========================================
			
			new Handler().postDelayed(new InitSuccessRunnable(this), 1000);
			
			UniSdkLog.d(logTag, "init");
		}
	}
	
	public final void loginWithRecord() {
		UniSdkLog.d(logTag, "letUserLogin");
		//======================================== 自动登录QQ/微信 START ========================================
		UserLoginRet ret = new UserLoginRet();
		// YSDK fills ret from its stored record; only ret.ret == 0 leads on to server
		// verification.
		YSDKApi.getLoginRecord(ret);
		Log.d(logTag, "flag: " + ret.flag);
		Log.d(logTag, "platform: " + ret.platform);
		if (0 == ret.ret) {
			// 1: QQ, 2: 微信
			if (ret.platform == 1) {
				accountType = "qq";
			} else if (ret.platform == 2) {
				accountType = "wx";
			}
			
			// Returns null when the ini file can't be read, and that null is sent as ysdk_url.
			ysdkUrl = readYsdkUrl();
			accessToken = ret.getAccessToken();
			openId = ret.open_id;
			payFlag = ret.pf;
			pfKey = ret.pf_key;
			payToken = ret.getPayToken();
			// The reply is handled by the TASK_ID_LOGIN branch of onWebTaskFinish.
			WebTask wt = new WebTask(activity, this, UniSdkStaticContent.TASK_ID_LOGIN);
			
			Map<String, String> params = new HashMap<>();
			// Game and channel ids default to "0" when PlatformConfig has no entry.
			params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
			UniSdkLog.i("UniSdk", "game_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
			params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
			UniSdkLog.i("UniSdk", "channel_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
			params.put("uid", openId);
			params.put("token", accessToken);
			params.put("account_type", accountType); //qq, wx
			params.put("ysdk_url", ysdkUrl);
			UniSdkLog.i("UniSdk", "uid = " + openId);
			UniSdkLog.i("UniSdk", "token = " + (accessToken != null ? "***" : "null"));
			UniSdkLog.i("UniSdk", "account_type = " + accountType);
			// An encoding failure is only printed, and the request is still executed.
			try {
				wt.addPart(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			wt.execute(UniSdkStaticContent.LOGIN_URL);
		} else {
			// No login callback is made here, so the game receives no login result on this path.
			Log.d(logTag, "UserLogin error!!!");
		}
		//======================================== 自动登录QQ/微信 END ========================================
	}
	
	/**
	 * Reads the YSDK_URL key from the ini that IniReader opens for QQ_MODE; returns null on
	 * IOException.
	 */
	private String readYsdkUrl() {
		String url = null;
		try {
			IniReader iniReader = new IniReader(activity, UniSdkStaticContent.QQ_MODE);
			url = iniReader.getValue("YSDK_URL");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	public final void showExitDialog() {
		// Button handling for the exit dialog lives in ExitDialogListener.
		CommonDialog commonDialog = new CommonDialog.Builder(activity)
			    .setTitle("退出游戏")
			    .setContent("你确定要退出游戏吗?")
			    .setOnCommonDialogClick(new ExitDialogListener(this))
			    .create();
		commonDialog.show();
	}
	
	public final ePlatform getPlatform() {
		UniSdkLog.d(logTag, "getPlatform");
		// 获取上次登录的平台(QQ/微信)
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);// 获取登陆后的帐号信息
		Log.d(logTag, "getPlatform： " + ret.toString());
		// Maps the recorded platform number to ePlatform, and returns None when flag is not 0.
		if (ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		}
		return ePlatform.None;
	}
	
	/**
	 * Second payment step. It needs uniUserId from the login reply and gameData set by startPay,
	 * and its reply goes to the TASK_ID_ORDER branch.
	 */
	public final void requestOrder() {
		WebTask wt = new WebTask(activity, this, UniSdkStaticContent.TASK_ID_ORDER);
		Map<String, String> params = new HashMap<>();
		params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		Log.i("UniSdk", "game_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		Log.i("UniSdk", "channel_id == " + PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		params.put("uni_user_id", uniUserId);
		params.put("game_role_id", gameData.getRoleId());
		params.put("server_id", gameData.getServerId());
		params.put("amount", amount);
		params.put("product_id", productId);
		params.put("product_name", productName);
		params.put("custom_data", customData);
		try {
			wt.addPart(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		wt.execute(UniSdkStaticContent.ORDER_URL);
	}
	
	public final void startPay(int amount, String productId, String productName, String customData, UniGameData gameData) {
		// gameData and requiredAmount are updated before the login check, so they change even when
		// the payment is refused.
		QqChannel.gameData = gameData;
		this.amount = String.valueOf(amount);
		// Example: with rate "10", startPay(6, …) stores amount "6" and requiredAmount "60".
		requiredAmount = String.valueOf(Integer.parseInt(rate) * amount);
		
		if(!loggedIn) {
			UniListenerManager.getInstance().CallPayResult("尚未登录", UniErrCode.PAY_FAILED);
		} else {
			// Product fields are set only when logged in, since only that path continues to the
			// order request.
			this.productId = productId;
			this.productName = productName;
			this.customData = customData;
			requestPay();
		}
	}
	
	/**
	 * First payment step, a balance query. It also runs again after a 1004 pay reply, and its
	 * reply goes to the TASK_ID_PAY_GET branch.
	 */
	private void requestPay() {
		WebTask wt = new WebTask(activity, this, UniSdkStaticContent.TASK_ID_PAY_GET);
		Map<String, String> params = new HashMap<>();
		params.put("openid", openId);
		params.put("openkey", accessToken);
		params.put("account_type", accountType);
		params.put("pf", payFlag);
		params.put("pfkey", pfKey);
		params.put("ysdk_url", ysdkUrl);
		params.put("game_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.GAME_ID_KEY, "0"));
		params.put("channel_id", PlatformConfig.getInstance().getData(UniSdkStaticContent.CHANNEL_ID_KEY, "0"));
		params.put("pay_token", payToken);
		try {
			wt.addPart(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		wt.execute(UniSdkStaticContent.PAY_GET_URL);
	}
	
	/**
	 * Decodes uni_logo.png from the assets and encodes it as PNG bytes for YSDKApi.recharge; the
	 * result goes to PayResultListener.
	 */
	public final void recharge(String productInfo) {
		//productInfo为充值数额
		InputStream inputStream = null;
		try {
			inputStream = activity.getAssets().open("uni_logo.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//将图标从Bitmap转为PNG格式的byte[]
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] data = baos.toByteArray();
		YSDKApi.recharge("1", productInfo, false, data, "ysdkExt", new PayResultListener(this));
	}

	public final void logout() {
		// The flag is cleared and success is reported without waiting for any result from YSDK.
		loggedIn = false;
		YSDKApi.logout();
		UniListenerManager.getInstance().CallLogoutResult("logout", UniErrCode.COMMON_SUCCESS);
	}

	public final void login() {
		UniSdkLog.d(logTag, "doLogin");
		// Login runs through LoginRunnable on the UI thread, so login can be called from any
		// thread.
		activity.runOnUiThread(new LoginRunnable(this));
	}
	
	
	/**
	 * The lifecycle methods below only log and forward the event to YSDK.
	 */
	public final void onPause(Activity activity) {
		UniSdkLog.d(logTag, "onActivityPaused");
		YSDKApi.onPause(activity);
	}

	public final void onStop(Activity activity) {
		UniSdkLog.d(logTag, "onActivityStopped");
		YSDKApi.onStop(activity);
	}

	public final void onDestroy(Activity activity) {
		UniSdkLog.d(logTag, "onActivityDestroyed");
		YSDKApi.onDestroy(activity);
	}

	public final void onNewIntent(Intent intent) {
		UniSdkLog.d(logTag, "onActivityNewIntent");
		// Passes a new intent to YSDK in the same way init passes the launch intent.
		YSDKApi.handleIntent(intent);
	}

	public final void onRestart(Activity activity) {
		UniSdkLog.d(logTag, "onActivityRestart");
		YSDKApi.onRestart(activity);
	}

	public final void onResume(Activity activity) {
		UniSdkLog.d(logTag, "onActivityResumed");
		YSDKApi.onResume(activity);
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		UniSdkLog.d(logTag, "onActivityResult");
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	public final void onCreated() {
		UniSdkLog.d(logTag, "onActivityCreated");
	}

	@Override
	public final void onWebTaskFinish(int tag, String result, int err) {
		// Logs the raw reply before dispatching on the task id given to each WebTask.
		Log.i("UniSdk", "result = " + result + "   err == " + err);
		if (tag == UniSdkStaticContent.TASK_ID_LOGIN) {
			try {
				JSONObject json = new JSONObject(result);
				// getInt throws JSONException when "ret" is missing, and that exception reports
				// LOGIN_RESULT_FAILED below.
				if(json.getInt("ret") == 0) {
					JSONObject data = json.optJSONObject("data");
					if(data != null) {
						// A data object without uni_user_id throws JSONException, which clears
						// loggedIn and reports LOGIN_RESULT_FAILED.
						uniUserId = data.getString("uni_user_id");
						UniSdkManager.getInstance().setUniUid(uniUserId);
						loggedIn = true;
						UniListenerManager.getInstance().CallLoginResult(data.toString(), UniErrCode.COMMON_SUCCESS);
					} else {
						UniSdkLog.e(logTag, "login result data is null");
						loggedIn = false;
						UniListenerManager.getInstance().CallLoginResult("login fail", UniErrCode.LOGIN_RESULT_NULL);
					}
				} else {
					UniSdkLog.e(logTag, "verifyLogin failed.");
					loggedIn = false;
					UniListenerManager.getInstance().CallLoginResult(result, UniErrCode.LOGIN_RESULT_FAILED);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loggedIn = false;
				UniListenerManager.getInstance().CallLoginResult(result, UniErrCode.LOGIN_RESULT_FAILED);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag == UniSdkStaticContent.TASK_ID_ORDER) {
			try {
				JSONObject json = new JSONObject(result);
				// getJSONObject throws when "data" is missing, so the payment fails with
				// PAY_FAILED.
				JSONObject data = json.getJSONObject("data");
				orderId = data.getString("order_id");
				// The value is discarded, but getString throws when "amount" is absent. That
				// fails the payment before the pay request is sent.
				data.getString("amount");
				
				// The game receives the order id before the pay request is sent.
				UniListenerManager.getInstance().CallPayGetOrderId("get orderId success", UniErrCode.COMMON_SUCCESS, orderId);
				
				//发起支付
				WebTask wt = new WebTask(activity, this, UniSdkStaticContent.TASK_ID_PAY);
				Map<String, String> params = new HashMap<>();
				params.put("openid", openId);
				params.put("openkey", accessToken);
				params.put("account_type", accountType);
				params.put("pf", payFlag);
				params.put("pfkey", pfKey);
				params.put("ysdk_url", ysdkUrl);
				params.put("order_id", orderId);
				params.put("pay_token", payToken);
				try {
					wt.addPart(params);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				wt.execute(UniSdkStaticContent.PAY_URL);
			} catch (JSONException e) {
				UniSdkLog.e(logTag, "TASK_ID_ORDER result cast to jsonObject error");
				e.printStackTrace();
				UniListenerManager.getInstance().CallPayResult(result, UniErrCode.PAY_FAILED);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(tag == UniSdkStaticContent.TASK_ID_PAY) {
			try {
				JSONObject json = new JSONObject(result);
				int ret_code = json.getInt("ret");
				String ret_msg = json.getString("msg");
				
				// Only ret 0 shows the success dialog and reports COMMON_SUCCESS.
				if (ret_code == 0) {
					//支付成功
					UniSdkLog.i(logTag, "支付成功" + ret_msg);
					new CommonDialog.Builder(activity)
					.setTitle("支付提示")
					.setContent(productName + ",购买成功")
					.hideCancelButton(View.GONE)
					.setOnCommonDialogClick(new EmptyDialogListener(this))
					.create()
					.show();
					UniListenerManager.getInstance().CallPayResult("支付成功" + ret_msg, UniErrCode.COMMON_SUCCESS);
				} else if (ret_code == 1004) {
					//重新查询余额后再次支付
					UniSdkLog.i(logTag, ret_msg);
					// A 1004 reply starts over from the balance query, which leads to a new order
					// request and a new orderId.
					requestPay();
				} else if (ret_code == 1018) {
					// 1018 and every other nonzero code report PAY_FAILED with the server's msg.
					UniSdkLog.i(logTag, ret_msg);
					UniListenerManager.getInstance().CallPayResult(ret_msg, UniErrCode.PAY_FAILED);
				} else {
					UniSdkLog.i(logTag, ret_msg);
					UniListenerManager.getInstance().CallPayResult(ret_msg, UniErrCode.PAY_FAILED);
				}
			} catch (JSONException e) {
				UniSdkLog.e(logTag, "TASK_ID_ORDER result cast to jsonObject error");
				e.printStackTrace();
				UniListenerManager.getInstance().CallPayResult(result, UniErrCode.PAY_FAILED);
			} catch (Exception e) {
				e.printStackTrace();
			}		
		} else if(tag == UniSdkStaticContent.TASK_ID_PAY_GET) {
			try {
				JSONObject json = new JSONObject(result);
				int ret_code = json.getInt("ret");
				String ret_msg = json.getString("msg");
				if (ret_code == 0) {
					JSONObject data = json.getJSONObject("data");
					//余额查询成功
					UniSdkLog.i(logTag, "查询成功" + data);
					int balance = data.getInt("balance");
					// Example: with requiredAmount "60", a balance of 60 goes on to requestOrder,
					// while a balance of 45 opens the recharge dialog showing 45.
					if(balance >= Integer.parseInt(requiredAmount)) {
						requestOrder();
					} else {
						new CommonDialog.Builder(activity, "充值", "取消")
						.setTitle("充值提示")
						.setContent("剩余游戏币：" + balance)
						.setOnCommonDialogClick(new AmountDeductListener(this, balance))
						.create()
						.show();
					}
				} else {
					UniSdkLog.i(logTag, ret_msg);
					// A failed balance query ends the payment with the server's msg.
					UniListenerManager.getInstance().CallPayResult(ret_msg, UniErrCode.PAY_FAILED);
				}
				
			} catch (JSONException e) {
				UniSdkLog.e(logTag, "TASK_ID_ORDER result cast to jsonObject error");
				e.printStackTrace();
				UniListenerManager.getInstance().CallPayResult(result, UniErrCode.PAY_FAILED);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
