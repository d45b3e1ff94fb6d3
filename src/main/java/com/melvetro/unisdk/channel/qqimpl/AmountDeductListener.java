/*
 * When the user confirms the dialog, recharges the shortfall between the channel's static
 * requiredAmount and the stored balance; for example, "100" minus 30 sends "70" to recharge, and
 * cancel does nothing.
 */
package com.melvetro.unisdk.channel.qqimpl;

import com.melvetro.unisdk.utils.CommonDialog;

final class AmountDeductListener implements CommonDialog.OnCommonDialogClickListener {

	final QqChannel channel;
	private final int balance;

	AmountDeductListener(QqChannel channel, int balance) {
		this.channel = channel;
		this.balance = balance;
	}

	@Override
	public void confirm() {
		// Integer.parseInt throws NumberFormatException unless requiredAmount is a decimal integer
		// string; a balance above the required amount gives a negative value.
		int newAmount = Integer.parseInt(QqChannel.requiredAmount)
				- this.balance;
		channel.recharge(String.valueOf(newAmount));
	}

	@Override
	public void cancel() {
	}
}
