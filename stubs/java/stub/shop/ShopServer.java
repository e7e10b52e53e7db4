package stub.shop;

// Stands in for the aiduoduo shop server at www.mallsite.example (stubs/hosts maps it to 127.0.0.1), which cannot
// be had here: a plain JDK HTTP server on 127.0.0.1 (port 80 by default) that reads the app's form and multipart
// bodies and hands /api/... calls to Shop; it also serves images (/img/*: a PNG of one colour for each name), uploaded files (/upload/*),
// help articles as pages (/mobile/article.php?id=N), and the update library's version description
// (/update/version.xml) with the APK it names (other names: 404).
// Run by itself: see the README (main below); in-process: ShopServer.start(port) / ShopServer.stop().

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
	public static final String SEED = "stubs/shop-seed.json";
	static ShopServer running;
	public final Shop shop;
	final HttpServer http;

	public ShopServer(int port) throws Exception {
		shop = new Shop(SEED);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public ShopServer() throws Exception {
		this(80);
	}

	/** Starts the stand-in (fresh state from the seed) unless one runs; returns its state. */
	public static synchronized Shop start(int port) throws Exception {
		if (running == null) {
			running = new ShopServer(port);
			running.http.start();
		}
		return running.shop;
	}

	public static Shop start() throws Exception {
		return start(80);
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("aiduoduo shop stand-in: http://www.mallsite.example/api on 127.0.0.1:" + port + ", seed " + SEED);
	}

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		if (path.startsWith("/api/")) {
			Map<String, String> p = new HashMap<String, String>();
			form(x.getRequestURI().getRawQuery(), p);
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data"))
				multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
			else
				form(new String(body, UTF_8), p);
			out = shop.call(path.substring(4), p).getBytes(UTF_8);
		} else if (path.startsWith("/img/")) {
			out = png(path.substring(5));
			type = "image/png";
		} else if (path.equals("/update/version.xml")) {
			out = shop.updateXml().getBytes(UTF_8);
			type = "text/xml; charset=utf-8";
		} else if (path.equals(URI.create(shop.db.optJSONObject("update").optString("url")).getPath())) {
			out = ("aiduoduo update package " + path).getBytes(UTF_8);
			type = "application/vnd.android.package-archive";
		} else if (path.equals("/mobile/article.php")) {
			String page = shop.article(String.valueOf(x.getRequestURI().getQuery()).replaceAll(".*id=(\\d+).*", "$1"));
			out = page == null ? null : page.getBytes(UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			out = path.startsWith("/upload/") ? shop.uploaded(path.substring(8)) : null;
			type = "application/octet-stream";
		}
		x.getResponseHeaders().set("Content-Type", type);
		if (out == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		}
		x.close();
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	void multipart(byte[] body, String boundary, Map<String, String> p) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), val = part.substring(h + 4), name = attr(head, "name"), file = attr(head, "filename");
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			if (name == null) continue;
			p.put(name, file == null ? new String(val.getBytes(ISO_8859_1), UTF_8) : shop.upload(file, val.getBytes(ISO_8859_1)));
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// a solid image, its colour taken from its name, in the size of the place the app shows it in
	static byte[] png(String name) throws IOException {
		int w = 160, h = 160;
		if (name.startsWith("att")) { w = 640; h = 480; }
		else if (name.startsWith("banner") || name.startsWith("bg") || name.startsWith("topic")) { w = 640; h = 320; }
		else if (name.startsWith("splash")) { w = 360; h = 640; }
		else if (name.startsWith("smiley")) w = h = 48;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() * 0x9E3779B1 >>> 24) / 256f, 0.4f, 0.9f));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "png", b);
		return b.toByteArray();
	}
}
