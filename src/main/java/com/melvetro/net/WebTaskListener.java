package com.melvetro.net;

/**
 * Receives the reply of a WebTask on the UI thread.
 */
public interface WebTaskListener {

	/**
	 * @param tag the tag the task was created with
	 * @param result the reply body, or null when the request failed
	 * @param err 0 on success, non-zero when the request failed
	 */
	void onWebTaskFinish(int tag, String result, int err);
}
