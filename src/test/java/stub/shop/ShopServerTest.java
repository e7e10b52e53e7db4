package stub.shop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShopServerTest {
	int port;

	@Before
	public void start() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ShopServer.start(port);
	}

	@After
	public void stop() {
		ShopServer.stop();
	}

	@Test
	public void signInAndPasswordChange() throws Exception {
		assertEquals(0, call("/user/signin", null, "name", "xiaoai", "password", "bad").getJSONObject("status").getInt("succeed"));
		JSONObject ok = call("/user/signin", null, "name", "xiaoai", "password", "123456");
		assertEquals("1", ok.getJSONObject("data").getJSONObject("session").getString("uid"));
		String session = ok.getJSONObject("data").getJSONObject("session").toString();
		assertEquals("原密码错误", call("/user/edit_pwd", null, "sessionstr", session, "old_password", "x", "new_password", "abcdef").getJSONObject("status").getString("error_desc"));
		assertEquals(1, call("/user/edit_pwd", null, "sessionstr", session, "old_password", "123456", "new_password", "abcdef").getJSONObject("status").getInt("succeed"));
		assertEquals(0, call("/user/signin", null, "name", "xiaoai", "password", "123456").getJSONObject("status").getInt("succeed"));
		assertEquals("小爱", call("/user/signin", null, "name", "xiaoai", "password", "abcdef").getJSONObject("data").getJSONObject("user").getString("nickname"));
	}

	@Test
	public void forumWritesShowInReads() throws Exception {
		call("/forum/post_add_comment", null, "status", "a", "forum_id", "1", "thread_id", "2", "author", "xiaoai", "authorid", "1", "message", "我也买了");
		JSONArray comments = call("/forum/post_comments", null, "thread_id", "2", "only_lz", "", "last_id", "").getJSONObject("data").getJSONArray("comment_list");
		assertEquals("我也买了", comments.getJSONObject(comments.length() - 1).getString("message"));

		byte[] photo = ShopServer.png();
		JSONObject sent = call("/forum/post", photo, "authorid", "2", "author", "laowang", "subject", "新帖", "message", "有图", "fid", "3", "img", "1", "status", "a");
		assertEquals(1, sent.getJSONObject("status").getInt("succeed"));
		JSONObject thread = call("/forum/post_list", null, "forum_id", "3", "order_by", "newest", "paginationstr", "{\"page\":1,\"count\":10}").getJSONObject("data").getJSONArray("post_list").getJSONObject(0);
		assertEquals("新帖", thread.getString("subject"));
		assertEquals("隔壁老王", thread.getJSONObject("author").getString("nickname"));
		String url = thread.getJSONArray("attachments").getJSONObject(0).getString("attachment").replace("www.mallsite.example", "www.mallsite.example:" + port);
		assertArrayEquals(photo, read(new URL(url).openStream()));

		assertTrue(call("/forum/post", null, "authorid", "2", "subject", "hi", "message", "来赌博吗", "fid", "3").toString().contains("dangerous word"));
		assertTrue(call("/forum/post", null, "authorid", "2", "subject", "hi", "message", "hi", "fid", "4").toString().contains("forbidden_time"));
	}

	/** POSTs the params as a form, or as multipart with the file as "file1" when one is given. */
	JSONObject call(String path, byte[] file, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.mallsite.example:" + port + "/api" + path).openConnection();
		c.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (file == null) {
			for (int i = 0; i < kv.length; i += 2)
				body.write(((i > 0 ? "&" : "") + kv[i] + "=" + URLEncoder.encode(kv[i + 1], UTF_8)).getBytes(UTF_8));
		} else {
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			for (int i = 0; i < kv.length; i += 2)
				body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(UTF_8));
			body.write("--XyZ\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"new_a.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes(UTF_8));
			body.write(file);
			body.write("\r\n--XyZ--\r\n".getBytes(UTF_8));
		}
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		return new JSONObject(new String(read(c.getInputStream()), UTF_8));
	}

	static byte[] read(InputStream in) throws Exception {
		try (in) {
			return in.readAllBytes();
		}
	}
}
