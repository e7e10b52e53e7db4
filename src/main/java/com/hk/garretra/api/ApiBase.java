/*
 * Shared transport for the API classes. buildHeader stamps each request with an increasing id,
 * getUrl resolves and caches the service host, and post wraps a request in <pkg> tags, sends it
 * over HTTP and unwraps body.data from a 200 reply. Host and counter are static, so all subclasses
 * share them.
 */
package com.hk.garretra.api;

import com.hk.garretra.resolve.HttpUtil;
import com.hk.garretra.resolve.Logger;
import com.hk.garretra.resolve.PkgTagParser;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用常量，方法
 */
public class ApiBase {

	/**
	 * Empty until the first getHost call, then kept for the life of the process.
	 */
	private static String host = "";
	private static int sequence = 0;
	
	public ApiBase() {
	}

	public static JSONObject buildHeader() throws JSONException {
		JSONObject header = new JSONObject();
		// 消息头：类型、消息ID（递增序号）、序列号
		header.put("type", "req");
		header.put("id", nextSequence());
		header.put("seq", 1);
		return header;
	}
	
	public static String getHost() {
		// The DNS lookup runs only while host is empty; a failed lookup falls back to the fixed
		// address.
		if (host == null || host.length() == 0) {
			try {
				host = InetAddress.getByName("service.example").getHostAddress();
				Logger.log("service.example=" + host);
			} catch (Exception ex) {
				host = "203.0.113.10";
			}
		}
		// Covers a lookup that returns an empty address.
		if (host == null || host.length() == 0) {
			host = "203.0.113.10";
		}
		return host;
	}
	
	public static JSONObject post(JSONObject request) {
		String results[];
		JSONObject response = null;
		String packet = request.toString();
	    packet = "<pkg>" + packet + "</pkg>";
	    try {
	    	byte[] reqbuf = packet.getBytes("UTF-8");
	    	results = HttpUtil.postBytes(getUrl(), reqbuf, 32, 32);
	    	Logger.logDebug(results[0]);
	    	// Any status other than "200", or any exception, leaves response null, so
	    	// parseResponse in the callers keeps its defaults.
	    	if (results[0].equals("200")) {
	    		packet = PkgTagParser.extractTagContent(results[1]);
	    		response = (new JSONObject(packet)).getJSONObject("body").getJSONObject("data");
	    	}
		} catch (Exception ex) {
			Logger.log(ex.getMessage());
		}
	    return response;
	}
	
	public static String getUrl() {
		getHost();
		return "http://" + host + ":9000/";
	}
	
	/**
	 * 获取下一个序列号
	 */
	private static int nextSequence() {
		// Post-increment, so the first header gets id 0, the next 1, and so on.
		return sequence++;
	}
}
