/*
 * Plain int constants: 0 means success for any call, the 1000s are login failures and the 2000s
 * are payment failures.
 */
package com.melvetro.unisdk.utils;

/**
 * The result codes that reach the game's listener.
 */
public final class UniErrCode {

	public static final int COMMON_SUCCESS = 0;
	public static final int LOGIN_RESULT_FAILED = 1001;
	public static final int LOGIN_RESULT_NULL = 1002;
	public static final int PAY_FAILED = 2001;

	private UniErrCode() {
	}
}
