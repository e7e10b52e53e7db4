/*
 * Stand-in for the call plugin's server (com.hk.garretra.api.ApiBase posts to http://service.example:9000/,
 * which stubs/hosts maps to 127.0.0.1). It speaks the plugin's envelope, <pkg>{"header":…,"body":{"type","sign","data"}}</pkg>,
 * refuses a data object whose sign is not MD5(data + key)[8..24) with the key the app signs with, and serves
 * get-captcha (issues an SMS code for a phone), cap-reg (binds a phone by its code; new phones get a new U-number),
 * get-accinfo (balance), get-comboinfo (packages), qiandao (daily sign-in), callback (a callback call, paid by a package
 * or a balance still in its validity date, recorded with its numbers), and GET /calls and /wap (a user's calls and
 * balance as a page for the plugin's web panel).
 * State: accounts from stubs/call-seed.json plus the phones bound here, the codes issued, the calls placed.
 * Run by itself: java -cp target/classes:<android-all jar, for org.json> stub.call.CallServer [port]
 */
package stub.call;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallServer {
	private final JSONObject seed;
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>(); // by phone
	private final Map<String, String> codes = new HashMap<String, String>(); // phone -> code sent by SMS
	private final List<String[]> calls = new ArrayList<String[]>(); // {unumber, caller phone, called, time}
	private final Random random = new Random();
	private final HttpServer http;
	private int nextNumber;

	public CallServer(int port, String seedFile) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		JSONArray list = seed.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++)
			accounts.put(list.getJSONObject(i).getString("tel"), list.getJSONObject(i));
		nextNumber = seed.getInt("nextunumber");
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		http.start();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		new CallServer(port, "stubs/call-seed.json");
		System.out.println("call server stand-in on port " + port);
	}

	public void stop() {
		http.stop(0);
	}

	// The code last sent to a phone, as the phone would receive it by SMS.
	public synchronized String codeSentTo(String phone) {
		return codes.get(phone);
	}

	public synchronized List<String[]> calls() {
		return new ArrayList<String[]>(calls);
	}

	private synchronized void handle(HttpExchange exchange) throws Exception {
		String reply;
		if (exchange.getRequestMethod().equals("GET")) {
			reply = page(exchange.getRequestURI());
		} else {
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject request = new JSONObject(text.substring(text.indexOf("<pkg>") + 5, text.indexOf("</pkg>")));
			JSONObject body = request.getJSONObject("body");
			JSONObject data = body.getJSONObject("data");
			JSONObject answer = sign(data.toString()).equals(body.optString("sign")) ? answer(data) : result("failed", "签名错误");
			JSONObject header = request.getJSONObject("header").put("type", "resp");
			reply = "<pkg>" + new JSONObject().put("header", header).put("body", new JSONObject().put("type", body.getString("type")).put("data", answer)) + "</pkg>";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private JSONObject answer(JSONObject data) throws Exception {
		String method = data.getString("method");
		if (method.equals("get-captcha")) {
			codes.put(data.getString("tel"), String.format("%06d", random.nextInt(1000000)));
			return result("success", "验证码已发送");
		}
		if (method.equals("cap-reg")) {
			String tel = data.getString("tel");
			if (!data.getString("captcha").equals(codes.get(tel)))
				return result("failed", "验证码错误");
			codes.remove(tel);
			JSONObject account = accounts.get(tel);
			boolean fresh = account == null;
			if (fresh) {
				account = new JSONObject().put("unumber", String.valueOf(nextNumber++)).put("tel", tel).put("regdate", today())
						.put("password", new String(xor(Base64.getDecoder().decode(data.getString("password"))), StandardCharsets.UTF_8)).put("cbmoney", seed.getInt("reggift"));
				accounts.put(tel, account);
			}
			return result("success", "绑定成功").put("unumber", account.getString("unumber")).put("tel", tel).put("regdate", account.getString("regdate"))
					.put("regflag", fresh ? "1" : "0").put("cbmoney", account.optInt("cbmoney")).put("password", scramble(account.getString("password")));
		}
		JSONObject account = null;
		for (JSONObject a : accounts.values())
			if (a.getString("unumber").equals(data.optString("unumber")))
				account = a;
		if (account == null)
			return result("failed", "帐户不存在，请先绑定手机号码");
		if (method.equals("get-accinfo")) {
			JSONObject info = result("success", "");
			for (String key : new String[] { "umoney", "cbmoney", "givenmoney", "ucardmoney" })
				info.put(key, account.optInt(key));
			for (String key : new String[] { "acctval", "givenaccval", "ucardaccval" })
				info.put(key, account.optString(key));
			return info;
		}
		JSONArray combos = account.optJSONArray("combos") == null ? new JSONArray() : account.getJSONArray("combos");
		if (method.equals("get-comboinfo")) {
			JSONArray found = new JSONArray();
			for (int i = 0; i < combos.length(); i++)
				if (data.optString("comboid").length() == 0 || data.optString("comboid").equals(combos.getJSONObject(i).optString("comboid")))
					found.put(combos.getJSONObject(i));
			return result("success", "").put("comboinfo", found);
		}
		if (method.equals("qiandao")) {
			if (today().equals(account.optString("signdate")))
				return result("failed", "今天已经签到过了").put("errcode", 1);
			account.put("signdate", today()).put("givenmoney", account.optInt("givenmoney") + seed.getInt("signinreward"));
			return result("success", "签到成功").put("errcode", 0);
		}
		if (method.equals("callback")) {
			String today = today();
			int minutes = 0;
			for (int i = 0; i < combos.length(); i++)
				if (combos.getJSONObject(i).getString("enddate").compareTo(today) >= 0)
					minutes += combos.getJSONObject(i).getInt("remaindermin");
			int money = account.optInt("cbmoney");
			for (String[] dated : new String[][] { { "umoney", "acctval" }, { "givenmoney", "givenaccval" } })
				if (account.optString(dated[1]).compareTo(today) >= 0)
					money += account.optInt(dated[0]);
			if (minutes == 0 && money <= 0)
				return result("failed", "余额不足，请充值");
			calls.add(new String[] { account.getString("unumber"), account.getString("tel"), data.getString("called"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
			return result("success", "正在回拨");
		}
		return result("failed", "未知的请求");
	}

	private String page(URI uri) throws Exception {
		String unumber = uri.getQuery() == null ? "" : uri.getQuery().replace("unumber=", "");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		if (uri.getPath().startsWith("/calls")) {
			html.append("话单查询</title></head><body>");
			for (String[] call : calls)
				if (call[0].equals(unumber))
					html.append(call[3]).append(" ").append(call[2]).append("<br>");
		} else {
			html.append("掌上营业厅</title></head><body>");
			JSONObject info = answer(new JSONObject().put("method", "get-accinfo").put("unumber", unumber));
			html.append(info.getString("result").equals("success") ? "U号 " + unumber + " 余额 " + info.getInt("umoney") / 100.0 + " 元" : info.getString("desc"));
		}
		return html.append("</body></html>").toString();
	}

	private static JSONObject result(String result, String desc) throws JSONException {
		return new JSONObject().put("result", result).put("desc", desc);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private String sign(String data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((data + seed.getString("signkey")).getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.substring(8, 24);
	}

	// The app's password transform: each byte xor 0x5a, then Base64.
	private static String scramble(String password) {
		return Base64.getEncoder().encodeToString(xor(password.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] xor(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++)
			bytes[i] ^= 0x5a;
		return bytes;
	}
}
