/*
 * Builds a form-encoded body from one or more maps, then POSTs it on a new background thread and
 * passes the tag, the reply and an error flag to the listener through Activity.runOnUiThread.
 * addPart must be called before execute, because the body is a plain StringBuilder that the worker
 * thread reads. Any exception in the request gives an empty reply and err 1. That includes an HTTP
 * error status, since getInputStream throws for one.
 */
package com.melvetro.net;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs form-encoded parts to a URL off the UI thread and hands the reply body to the listener on
 * the UI thread; a failed request hands on an empty body and err 1.
 */
public class WebTask {

	private final Activity activity;
	private final WebTaskListener listener;
	private final int tag;
	/**
	 * Grows across addPart calls and is never cleared, so a second execute posts the same body
	 * again.
	 */
	private final StringBuilder body = new StringBuilder();

	public WebTask(Activity activity, WebTaskListener listener, int tag) {
		this.activity = activity;
		this.listener = listener;
		this.tag = tag;
	}

	public void addPart(Map<String, String> params) throws UnsupportedEncodingException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Example: {a: "x y"} and then {b: null} gives a=x+y&b=, because URLEncoder writes a
			// space as '+' and a null value becomes empty.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
	}

	public void execute(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				int err = 0;
				try {
					result = post(url);
				} catch (Exception e) {
					e.printStackTrace();
					err = 1;
				}
				final String reply = result;
				final int error = err;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onWebTaskFinish(tag, reply, error);
					}
				});
			}
		}).start();
	}

	private String post(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					reply.write(buffer, 0, n);
				}
				// Decodes the reply as UTF-8 whatever charset the server declares.
				return reply.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
