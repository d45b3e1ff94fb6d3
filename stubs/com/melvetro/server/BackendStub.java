/*
 * Stand-in for the SDK's back end, a game's server and billing service that is not rebuilt here;
 * see README.
 */
package com.melvetro.server;

import com.melvetro.unisdk.data.LoginSdkConfig;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP server at UniSdkStaticContent.SERVER_URL that answers the channel's form posts with
 * JSON: it verifies logins, keeps each player's game coins (0 until giveCoins), makes orders and
 * takes an order's coins (amount x rate) when it is paid.
 */
public final class BackendStub {

	private final HttpServer server;
	private final int rate = Integer.parseInt((String) LoginSdkConfig.getInstance().getMap().get("rate"));
	private final Map<String, Integer> balances = new HashMap<>();
	private final Map<String, Integer> orders = new HashMap<>();
	private int lastOrder = 0;

	public BackendStub() throws IOException {
		URI address = URI.create(UniSdkStaticContent.SERVER_URL);
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: gives the player (openid) game coins. */
	public synchronized void giveCoins(String openId, int coins) {
		balances.merge(openId, coins, Integer::sum);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], "UTF-8"),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		byte[] reply;
		try {
			reply = answer(UniSdkStaticContent.SERVER_URL + exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private JSONObject answer(String url, Map<String, String> form) throws JSONException {
		JSONObject data = new JSONObject();
		String openId = form.getOrDefault("openid", "");
		if (UniSdkStaticContent.LOGIN_URL.equals(url)) {
			if (form.getOrDefault("uid", "").isEmpty() || form.getOrDefault("token", "").isEmpty()) {
				return reply(1, "uid and token are required", null);
			}
			return reply(0, "", data.put("uni_user_id", form.get("channel_id") + "_" + form.get("uid")));
		} else if (UniSdkStaticContent.PAY_GET_URL.equals(url)) {
			return reply(0, "", data.put("balance", balances.getOrDefault(openId, 0)));
		} else if (UniSdkStaticContent.ORDER_URL.equals(url)) {
			String orderId = "order" + (++lastOrder);
			orders.put(orderId, Integer.parseInt(form.get("amount")));
			return reply(0, "", data.put("order_id", orderId).put("amount", form.get("amount")));
		} else if (UniSdkStaticContent.PAY_URL.equals(url)) {
			Integer amount = orders.get(form.get("order_id"));
			if (amount == null) {
				return reply(1, "no such order", null);
			}
			int balance = balances.getOrDefault(openId, 0);
			if (balance < amount * rate) {
				return reply(1004, "balance is short", null);
			}
			orders.remove(form.get("order_id"));
			balances.put(openId, balance - amount * rate);
			return reply(0, "", null);
		}
		return reply(404, "unknown address " + url, null);
	}

	private static JSONObject reply(int ret, String msg, JSONObject data) throws JSONException {
		return new JSONObject().put("ret", ret).put("msg", msg).putOpt("data", data);
	}
}
