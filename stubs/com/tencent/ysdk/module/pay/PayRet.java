/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that is not rebuilt here; see README.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int ret;
	public int flag;
	public String msg = "";
	/** With ret 0: 0 paid, 1 cancelled, 2 failed, -1 unknown. */
	public int payState;

	@Override
	public String toString() {
		return "ret=" + ret + " flag=" + flag + " msg=" + msg + " payState=" + payState;
	}
}
