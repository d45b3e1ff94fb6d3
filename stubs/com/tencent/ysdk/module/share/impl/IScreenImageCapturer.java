/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that is not rebuilt here; see README.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
	Bitmap caputureImage();
}
