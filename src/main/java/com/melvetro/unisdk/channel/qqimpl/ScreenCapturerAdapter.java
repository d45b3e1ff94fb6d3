/*
 * Satisfies YSDK's screen capturer interface by forwarding each capture request to the capturer
 * held by the UniListenerManager singleton and returning its bitmap.
 */
package com.melvetro.unisdk.channel.qqimpl;

import android.graphics.Bitmap;

import com.melvetro.unisdk.platform.UniListenerManager;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

final class ScreenCapturerAdapter implements IScreenImageCapturer {

	final QqChannel channel;

	ScreenCapturerAdapter(QqChannel channel) {
		this.channel = channel;
	}

	@Override
	public Bitmap caputureImage() {
		return UniListenerManager.getInstance().getScreenImageCapturer()
				.caputureImage();
	}

}
