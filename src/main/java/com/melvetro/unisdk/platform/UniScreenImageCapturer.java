/*
 * Has one method, so a lambda can implement it, as the tests do.
 */
package com.melvetro.unisdk.platform;

import android.graphics.Bitmap;

/**
 * The game's screen capturer, which the channel hands to its SDK for sharing.
 */
public interface UniScreenImageCapturer {

	Bitmap caputureImage();
}
