/*
 * Gives the WeChat button of SelectPlatformDialog the same press feedback as the QQ button.
 * Builder.create sets it beside that button's own click listener.
 */
package com.melvetro.unisdk.channel.qqimpl;

import android.view.MotionEvent;
import android.view.View;

final class SecondOptionTouchListener implements View.OnTouchListener {
	final SelectPlatformDialog.Builder builder;

	SecondOptionTouchListener(SelectPlatformDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		// Dims the option to half opacity while pressed and restores it on release.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha(1f);
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
}
