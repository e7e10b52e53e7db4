package stub.shop;

// Stands in for the aiduoduo shop server's API (http://www.mallsite.example/api/...), which cannot be had here:
// the shop and forum state, held in memory and loaded at start from a seed file (stubs/shop-seed.json), and the
// answer to every url the app calls, in the {"status":{succeed,error_code,error_desc},"data":...} envelope, with
// JSON keys named as the app's protocol beans' fields. Writes change the state; later reads show them.

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {
	public static final String HOST = "http://www.mallsite.example";
	static final String USER = "id,name,email,nickname,portrait,bgimg,sex,registertype,rank_points";
	static final String SIMPLEGOODS = "id,name,shop_price,promote_price,market_price,salesnum,zhekou_price,img";
	public final JSONObject db;
	final JSONObject cfg;
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random random = new Random();
	int seq = 1000;
	Map<String, String> p;
	String me;
	JSONObject paginated;

	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	interface View {
		Object of(JSONObject x);
	}

	public Shop(String seedFile) throws Exception {
		db = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		cfg = db.getJSONObject("config");
		// a timed topic's times are kept in the seed relative to the start ("now+10800"): resolved here to epoch seconds
		long now = System.currentTimeMillis() / 1000;
		for (JSONObject t : list("hot_topics", null, null))
			for (String k : new String[] {"start_time", "end_time"})
				if (t.optString(k).startsWith("now")) put(t, k, "" + (now + Long.parseLong(t.optString(k).substring(3))));
	}

	/** Answers one api call: path without "/api" (e.g. "/forum/post_list"), params of the form or multipart body. */
	public synchronized String call(String path, Map<String, String> params) {
		p = params;
		me = findMe();
		JSONObject reply = new JSONObject();
		try {
			Object data = route(path);
			put(reply, "status", o("succeed", 1, "error_code", 0, "error_desc", ""), "data", data == null ? JSONObject.NULL : data);
		} catch (Refusal r) {
			put(reply, "status", o("succeed", 0, "error_code", r.code, "error_desc", r.getMessage()));
		} catch (RuntimeException e) {
			put(reply, "status", o("succeed", 0, "error_code", 500, "error_desc", String.valueOf(e)));
		}
		return reply.toString();
	}

	Object route(String path) {
		switch (path) {
		case "/config": return pick(cfg, "post_threshold,fast_reply,bbs_show");
		case "/server_list": return db.opt("server_list");
		case "/ad": return o("player", db.opt("players"));
		case "/home/data": return o("promote_goods", arr(list("goods", "promote", 1), this::simpleGoods), "hot_topics", arr(list("hot_topics", null, null), this::topic));
		case "/article": return need("articles", "id", json(p.get("json")).optString("article_id"), "文章不存在").optString("content");
		case "/topic": {
			JSONObject t = null;
			for (JSONObject x : list("hot_topics", "action", "topic"))
				if (eq(x, "action_id", p("topic_id"))) t = x;
			if (t == null) throw new Refusal(13, "专题不存在");
			return o("topic", topic(t), "topic_goods", arr(byIds("goods", "id", t.optJSONArray("goods")), this::simpleGoods));
		}
		case "/recommend_goods": return o("recommend_goods", arr(sorted(list("goods", null, null), "salesnum", true).subList(0, Math.min(6, list("goods", null, null).size())), this::simpleGoods));
		case "/searchKeywords": return db.opt("keywords");
		case "/category": return db.opt("categories");
		case "/brand": {
			List<JSONObject> l = list("brands", null, null);
			if (p("category_id").matches("\\d+")) l.removeIf(b -> find2("goods", "category_id", p("category_id"), "brand_id", b.opt("brand_id")) == null);
			return arr(l, b -> b);
		}
		case "/filter_tags": {
			Set<Object> tags = new LinkedHashSet<Object>();
			for (JSONObject g : searchGoods())
				tags.addAll(strings(g.optJSONArray("tags")));
			return new JSONArray(tags);
		}
		case "/search": {
			List<JSONObject> l = searchGoods();
			String sort = p("sort_by");
			if (!sort.isEmpty())
				l = sorted(l, sort.startsWith("price") ? "shop_price" : "salesnum", !sort.equals("price_asc"));
			return o("goods_list", arr(page(l), this::simpleGoods), "paginated", paginated);
		}
		case "/goods": {
			JSONObject g = need("goods", "id", p("goods_id"), "商品不存在");
			JSONObject brand = find("brands", "brand_id", g.opt("brand_id"));
			return put(pick(g, SIMPLEGOODS + ",goods_sn,goods_number,pictures,category_id,brand_id"), "goods_name", g.opt("name"), "brand_name", brand == null ? "" : brand.opt("brand_name"));
		}
		case "/goods/desc": {
			String id = p.containsKey("goods_id") ? p("goods_id") : json(p.get("json")).optString("goods_id");
			return need("goods", "id", id, "商品不存在").optString("desc");
		}
		case "/goods_comment": return goodsComments();
		case "/shake": {
			List<JSONObject> threads = list("threads", "moderated", 1), goods = list("goods", null, null);
			if (threads.isEmpty() && goods.isEmpty()) return o("ret_type", 0);
			int i = random.nextInt(threads.size() + goods.size());
			return i < threads.size() ? o("ret_type", 1, "ret_object", thread(threads.get(i))) : o("ret_type", 2, "ret_object", simpleGoods(goods.get(i - threads.size())));
		}
		case "/suggest":
			if (p("msg").trim().isEmpty()) throw new Refusal(1, "请输入内容");
			add("suggestions", o("uid", me, "username", p("username"), "msg", p("msg"), "targettype", p("targettype"), "targetid", p("targetid"), "dateline", now()));
			return o("msg", "感谢您的反馈");
		}
		if (path.startsWith("/user/")) return user(path.substring(6));
		if (path.startsWith("/forum/") || path.equals("/faces")) return forum(path);
		if (path.startsWith("/cart/") || path.startsWith("/order/")) return order(path);
		return mine(path);
	}

	// ---- users: sign-up, sign-in, info, check-in, follows, posts
	Object user(String what) {
		switch (what) {
		case "first": {
			JSONObject u = find("users", "device_id", p("device_id"));
			if (u == null || p("device_id").isEmpty()) {
				String id = next();
				u = add("users", o("id", id, "name", "guest" + id, "password", "", "email", "", "nickname", "游客" + id, "portrait", HOST + "/img/portrait.png", "bgimg", "", "sex", "0", "registertype", "guest", "rank_points", 0, "phone", "", "device_id", p("device_id"), "check_in_days", new JSONArray()));
			}
			return signedIn(u);
		}
		case "signup": {
			if (p("name").isEmpty() || p("password").isEmpty()) throw new Refusal(1, "请输入用户名和密码");
			if (find("users", "name", p("name")) != null) throw new Refusal(11, "用户名已存在");
			JSONObject u = find("users", "id", p("olduid"));
			if (u == null || !eq(u, "registertype", "guest"))
				u = add("users", o("id", next(), "rank_points", 0, "phone", "", "check_in_days", new JSONArray()));
			return signedIn(put(u, "name", p("name"), "password", p("password"), "email", p("email"), "nickname", p("nickname").isEmpty() ? p("name") : p("nickname"), "portrait", p("portrait").isEmpty() ? HOST + "/img/portrait.png" : p("portrait"), "bgimg", "", "sex", p("sex"), "registertype", p("registertype").isEmpty() ? "0" : p("registertype")));
		}
		case "signin": {
			JSONObject u = find("users", "name", p("name"));
			if (u == null || p("password").isEmpty() || !eq(u, "password", p("password"))) throw new Refusal(6, "用户名或密码错误");
			return signedIn(u);
		}
		case "info": return pick(user(), USER);
		case "edit_info": return pick(put(user(), "nickname", p("nickname"), "sex", p("sex")), USER);
		case "edit_pwd": {
			JSONObject u = user();
			if (!eq(u, "password", p("old_password"))) throw new Refusal(12, "原密码错误");
			if (p("new_password").length() < 6) throw new Refusal(1, "新密码至少6位");
			put(u, "password", p("new_password"));
			return o("msg", "密码修改成功");
		}
		case "upload_portrait": return pick(put(user(), "portrait", p("file")), USER);
		case "update_phone": return pick(put(user(), "phone", p("phone"), "ucallid", p("ucallid")), USER);
		case "gocheckin": {
			List<Object> days = strings(user().optJSONArray("check_in_days"));
			return o("days", streak(days), "has_checked", days.contains(LocalDate.now().toString()) ? 1 : 0, "tips", cfg.opt("checkin_tips"), "check_in_days", new JSONArray(days));
		}
		case "checkin": {
			JSONObject u = user();
			String today = LocalDate.now().toString();
			if (strings(u.optJSONArray("check_in_days")).contains(today)) throw new Refusal(1, "您今天已经签到过了");
			u.optJSONArray("check_in_days").put(today);
			int jf = cfg.optInt("checkin_jf");
			put(u, "rank_points", u.optInt("rank_points") + jf);
			return o("jf", jf, "hf", cfg.optString(u.optString("phone").isEmpty() ? "checkin_hf_unbound" : "checkin_hf"), "days", streak(strings(u.optJSONArray("check_in_days"))));
		}
		case "attention": {
			JSONObject u = user(), t = need("users", "id", p("target_id"), "用户不存在");
			if (u == t) throw new Refusal(1, "不能关注自己");
			remove("attentions", x -> eq(x, "uid", me) && eq(x, "target", p("target_id")));
			if (p("flag").equals("1")) return o("msg", "已取消关注");
			add("attentions", o("uid", me, "target", t.opt("id")));
			return o("msg", "关注成功");
		}
		case "attentions": {
			user();
			boolean followers = p("flag").equals("1");
			List<JSONObject> l = list("attentions", followers ? "target" : "uid", me);
			return o("attentions", arr(page(l), a -> {
				String other = a.optString(followers ? "uid" : "target");
				// as the app reads it: 0 = the user follows them (已关注), 1 = not (+关注)
				return o("target", userView(other), "is_friend", find2("attentions", "uid", me, "target", other) != null ? 0 : 1);
			}));
		}
		case "post_list": {
			List<JSONObject> l = list("threads", "authorid", p("user_id"));
			if (p("moderated").equals("1")) l.removeIf(t -> t.optInt("moderated") != 1);
			return o("post_list", arr(page(sorted(l, "dateline", true)), this::thread));
		}
		}
		throw new Refusal(404, "unknown url /user/" + what);
	}

	JSONObject signedIn(JSONObject u) {
		return o("session", o("uid", u.opt("id")), "user", pick(u, USER));
	}

	static int streak(List<Object> days) {
		LocalDate d = LocalDate.now();
		if (!days.contains(d.toString())) d = d.minusDays(1);
		int n = 0;
		for (; days.contains(d.toString()); d = d.minusDays(1)) n++;
		return n;
	}

	// ---- forum: boards, threads, comments, favourites, smileys
	Object forum(String path) {
		for (JSONObject t : list("threads", null, null))
			put(t, "replies", list("thread_comments", "tid", t.opt("id")).size());
		switch (path) {
		case "/faces": return o("smiley_list", db.opt("smileys"));
		case "/forum/list": case "/forum/list_simple": return o("forum_list", arr(list("forums", null, null), this::board));
		case "/forum/post_list": {
			JSONObject f = need("forums", "id", p("forum_id"), "版块不存在");
			List<JSONObject> l = list("threads", "fid", f.opt("id"));
			l.removeIf(t -> t.optInt("moderated") != 1 || p("order_by").equals("digest") && !eq(t, "digest", "1"));
			l = p("order_by").equals("hotest") ? sorted(l, "replies", true) : sorted(sorted(l, "dateline", true), "displayorder", true);
			return o("forum_info", board(f), "post_list", arr(page(l), this::thread));
		}
		case "/forum/post_detail": {
			JSONObject t = need("threads", "id", p("thread_id"), "帖子不存在");
			boolean fav = me != null && find2("favs", "uid", me, "tid", t.opt("id")) != null;
			boolean gz = me != null && find2("attentions", "uid", me, "target", t.opt("authorid")) != null;
			JSONArray rec = t.optJSONArray("recommend_goods");
			return o("is_fav", fav ? "1" : "0", "is_gz", gz ? "1" : "0", "thread_info", thread(t), "recommend_goods", arr(rec != null && rec.length() > 0 ? byIds("goods", "id", rec) : list("goods", "promote", 1), this::simpleGoods));
		}
		case "/forum/post_comments": {
			need("threads", "id", p("thread_id"), "帖子不存在");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : list("thread_comments", "tid", p("thread_id")))
				if (eq(c, "parent_id", "") && (p("only_lz").isEmpty() || eq(c, "authorid", p("only_lz"))) && (!p("last_id").matches("\\d+") || Long.parseLong(c.optString("id")) > Long.parseLong(p("last_id"))) && l.size() < 10)
					l.add(c);
			return o("comment_list", arr(l, this::comment));
		}
		case "/forum/post_add_comment": {
			JSONObject u = user(), t = need("threads", "id", p("thread_id"), "帖子不存在");
			if (t.optInt("closed") == 1) throw new Refusal(1, "该帖已关闭, 不能评论");
			if (p("message").trim().isEmpty()) throw new Refusal(1, "请输入评论内容");
			if (sensitive(p("message"))) throw new Refusal(1, "dangerous word");
			String parent = p("parent_id");
			if (!parent.isEmpty()) {
				JSONObject pc = need("thread_comments", "id", parent, "评论不存在");
				if (!pc.optString("parent_id").isEmpty()) parent = pc.optString("parent_id");
			}
			JSONObject c = add("thread_comments", o("id", next(), "tid", t.opt("id"), "authorid", u.opt("id"), "message", p("message"), "dateline", now(), "parent_id", parent));
			return o("comment", comment(c));
		}
		case "/forum/post": case "/forum/post_edit": {
			JSONObject u = user();
			if (sensitive(p("subject")) || sensitive(p("message"))) return o("msg", "dangerous word");
			boolean edit = path.endsWith("edit");
			JSONObject t = edit ? own("threads", "id", p("tid"), "authorid") : null;
			String fid = edit && p("fid").isEmpty() ? t.optString("fid") : p("fid");
			need("forums", "id", fid, "请选择主题分类");
			JSONArray closed = cfg.optJSONObject("closed_hours").optJSONArray(fid);
			int hour = LocalTime.now().getHour();
			if (closed != null && hour >= closed.optInt(0) && hour < closed.optInt(1)) return o("msg", "forbidden_time");
			if (p("subject").trim().isEmpty()) throw new Refusal(1, "请输入帖子标题");
			if (t == null)
				t = add("threads", o("id", next(), "authorid", u.opt("id"), "dateline", now(), "digest", "0", "displayorder", "0", "favtimes", "0", "closed", 0, "moderated", 1, "recommend_goods", new JSONArray(), "attachments", new JSONArray()));
			put(t, "fid", fid, "subject", p("subject"), "message", p("message"));
			JSONArray atts = t.optJSONArray("attachments");
			if (p("hasremoved").equals("1")) {
				List<Object> gone = new ArrayList<Object>(List.of(p("removed_attachments").split(",")));
				for (int i = atts.length() - 1; i >= 0; i--)
					if (gone.contains(atts.optJSONObject(i).optString("aid"))) atts.remove(i);
			}
			for (int i = 1; p.containsKey("file" + i); i++)
				atts.put(attachment(p("file" + i)));
			for (int i = 1; p.containsKey("voice" + i); i++)
				put(t, "voices", (t.has("voices") ? t.optJSONArray("voices") : new JSONArray()).put(p("voice" + i)));
			return o("msg", edit ? "修改成功" : "发帖成功", "tid", t.opt("id"));
		}
		case "/forum/post_fav": {
			JSONObject u = user(), t = need("threads", "id", p("tid"), "帖子不存在");
			boolean had = find2("favs", "uid", me, "tid", t.opt("id")) != null;
			remove("favs", x -> eq(x, "uid", me) && eq(x, "tid", t.opt("id")));
			if (p("isfav").equals("1")) add("favs", o("uid", u.opt("id"), "tid", t.opt("id")));
			put(t, "favtimes", "" + Math.max(0, t.optInt("favtimes") + (p("isfav").equals("1") ? 1 : 0) - (had ? 1 : 0)));
			return o("msg", p("isfav").equals("1") ? "收藏成功" : "已取消收藏");
		}
		case "/forum/post_del": {
			JSONObject t = own("threads", "id", p("tid"), "authorid");
			remove("threads", x -> x == t);
			remove("thread_comments", x -> eq(x, "tid", t.opt("id")));
			return o("msg", "删除成功");
		}
		case "/forum/post_del_comment": {
			JSONObject c = own("thread_comments", "id", p("post_id"), "authorid");
			if (find("thread_comments", "parent_id", c.opt("id")) != null) throw new Refusal(1, "该评论下面有回复, 请联系管理员删除!");
			remove("thread_comments", x -> x == c);
			return o("msg", "删除成功");
		}
		}
		throw new Refusal(404, "unknown url " + path);
	}

	boolean sensitive(String text) {
		for (Object w : strings(cfg.optJSONArray("sensitive_words")))
			if (text.contains((String) w)) return true;
		return false;
	}

	JSONObject attachment(String url) {
		int w = 0, h = 0;
		try {
			java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(uploads.get(url.substring(url.lastIndexOf('/') + 1))));
			w = img.getWidth();
			h = img.getHeight();
		} catch (Exception e) {
		}
		return o("aid", next(), "attachment", url, "width", w, "height", h, "mediatype", 0);
	}

	JSONObject board(JSONObject f) {
		List<JSONObject> l = list("threads", "fid", f.opt("id"));
		l.removeIf(t -> t.optInt("moderated") != 1);
		return put(pick(f, "id,forum_name,forum_desc,forum_icon,ishot,twocol"), "posts", "" + l.size(), "hots", arr(sorted(l, "replies", true).subList(0, Math.min(3, l.size())), t -> pick(t, "id,subject")));
	}

	JSONObject thread(JSONObject t) {
		return put(pick(t, "id,fid,subject,message,dateline,digest,displayorder,favtimes,closed,moderated,attachments"), "replies", list("thread_comments", "tid", t.opt("id")).size(), "author", userView(t.optString("authorid")));
	}

	JSONObject comment(JSONObject c) {
		return o("id", c.opt("id"), "message", c.opt("message"), "dateline", c.opt("dateline"), "author", userView(c.optString("authorid")),
			"subcomments", arr(list("thread_comments", "parent_id", c.opt("id")), s -> o("id", s.opt("id"), "message", s.opt("message"), "dateline", s.opt("dateline"), "author", userView(s.optString("authorid")))));
	}

	// ---- goods lists, comments
	List<JSONObject> searchGoods() {
		JSONObject f = json(p.get("filter"));
		String kw = str(f, "keywords", p("keywords")), cat = str(f, "category_id", p("category_id")), brand = str(f, "brand_id", p("brand_id"));
		List<JSONObject> l = list("goods", null, null);
		l.removeIf(g -> !kw.isEmpty() && !g.optString("name").contains(kw) && !strings(g.optJSONArray("tags")).contains(kw)
			|| !cat.isEmpty() && !eq(g, "category_id", cat) || !brand.isEmpty() && !eq(g, "brand_id", brand));
		return l;
	}

	Object goodsComments() {
		need("goods", "id", p("goods_id"), "商品不存在");
		List<JSONObject> all = sorted(list("goods_comments", "goods_id", p("goods_id")), "add_time", true), l = new ArrayList<JSONObject>();
		int[] n = new int[4];
		for (JSONObject c : all) {
			n[Math.min(3, Math.max(1, c.optInt("level")))]++;
			if (p("level").isEmpty() || eq(c, "level", p("level"))) l.add(c);
		}
		return o("comments", arr(page(l), c -> put(pick(c, "attitude,comment_id,re_content,message,add_time,is_nm,level,express_level,good_level,delivery_level"),
			"author", eq(c, "is_nm", "1") ? o("id", "", "name", "匿名用户", "nickname", "匿名用户") : userView(c.optString("authorid")))),
			"paginated", paginated, "alljudges", o("good", n[1], "middle", n[2], "bad", n[3]));
	}

	// ---- cart and orders
	Object order(String path) {
		switch (path) {
		case "/cart/list": return cart();
		case "/order/list": {
			user();
			List<JSONObject> l = list("orders", "uid", me);
			if (!p("type").isEmpty()) l.removeIf(x -> !eq(x, "status", p("type")));
			return o("order_list", arr(page(sorted(l, "add_time", true)), this::orderView), "paginated", paginated);
		}
		case "/order/info": return o("order", orderView(own("orders", "order_id", p("order_id"), "uid")), "payment_list", db.opt("payments"), "shipping_list", db.opt("shippings"));
		case "/order/update": {
			JSONObject ord = own("orders", "order_id", p("order_id"), "uid");
			if (!eq(ord, "status", "await_pay")) throw new Refusal(1, "订单已付款, 不能修改");
			JSONObject pay = need("payments", "pay_id", p("pay_id"), "请选择支付方式"), ship = need("shippings", "shipping_id", p("shipping_id"), "请选择配送方式");
			if (eq(pay, "is_cod", "1") && eq(ship, "support_cod", "0")) throw new Refusal(1, "该配送方式不支持货到付款");
			put(ord, "pay_id", pay.opt("pay_id"), "shipping_id", ship.opt("shipping_id"), "comment", p("comment"));
			return o("order", orderView(ord));
		}
		case "/order/judge": {
			JSONObject ord = own("orders", "order_id", p("order_id"), "uid");
			if (ord.optInt("judged") == 1) throw new Refusal(1, "该订单已评价");
			for (JSONObject g : objects(ord.optJSONArray("goods_list")))
				add("goods_comments", put(pick(p, "level,good_level,delivery_level,express_level,attitude,message"), "comment_id", next(), "goods_id", g.opt("goods_id"), "authorid", me, "re_content", "", "add_time", now(), "is_nm", p("is_nm").equals("1") ? "1" : "0"));
			put(ord, "judged", 1);
			return o("msg", "评价成功");
		}
		}
		throw new Refusal(404, "unknown url " + path);
	}

	JSONObject cart() {
		int num = 0;
		double amount = 0;
		JSONArray l = new JSONArray();
		for (JSONObject c : list("cart", "uid", me)) {
			JSONObject g = find("goods", "id", c.opt("goods_id"));
			int n = c.optInt("goods_number");
			num += n;
			amount += n * price(g);
			l.put(o("rec_id", c.opt("rec_id"), "goods_id", g.opt("id"), "goods_name", g.opt("name"), "goods_number", n, "goods_price", money(price(g)), "subtotal", money(n * price(g)), "img", g.opt("img")));
		}
		return o("goods_list", l, "total", o("goods_num", num, "goods_amount", money(amount)));
	}

	JSONObject orderView(JSONObject ord) {
		JSONObject pay = find("payments", "pay_id", ord.opt("pay_id")), ship = find("shippings", "shipping_id", ord.opt("shipping_id"));
		double total = ship == null ? 0 : ship.optDouble("shipping_fee");
		for (JSONObject g : objects(ord.optJSONArray("goods_list")))
			total += g.optDouble("subtotal");
		return put(pick(ord, "order_id,order_sn,status,add_time,comment,pay_id,shipping_id,address_id,goods_list"), "pay_name", pay == null ? "" : pay.opt("pay_name"),
			"shipping_name", ship == null ? "" : ship.opt("shipping_name"), "total", money(total), "judged", ord.opt("judged"));
	}

	static double price(JSONObject g) {
		double promote = g.optDouble("promote_price", 0);
		return promote > 0 ? promote : g.optDouble("shop_price");
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	// ---- the signed-in user's own lists: addresses, bonuses, messages
	Object mine(String path) {
		switch (path) {
		case "/address/list": user(); return arr(list("addresses", "uid", me), a -> put(pick(a, "address_id,consignee,tel,mobile,email,zipcode,province_name,city_name,district_name,address,default_address"), "id", a.opt("address_id")));
		case "/address/add": {
			user();
			if (p("consignee").isEmpty() || p("address").isEmpty() || p("mobile").isEmpty() && p("tel").isEmpty()) throw new Refusal(1, "请填写收货人, 电话和地址");
			boolean first = list("addresses", "uid", me).isEmpty();
			if (p("default_address").equals("1")) for (JSONObject a : list("addresses", "uid", me)) put(a, "default_address", 0);
			JSONObject a = add("addresses", put(pick(p, "consignee,tel,mobile,email,zipcode,province_name,city_name,district_name,address"), "address_id", next(), "uid", me, "default_address", first || p("default_address").equals("1") ? 1 : 0));
			return o("address_id", a.opt("address_id"));
		}
		case "/address/setDefault": {
			JSONObject a = own("addresses", "address_id", p("address_id"), "uid");
			for (JSONObject x : list("addresses", "uid", me)) put(x, "default_address", x == a ? 1 : 0);
			return o("msg", "设置成功");
		}
		case "/bonus/list": user(); return o("bonus", arr(list("bonuses", "uid", me), b -> pick(b, "bonus_id,type_name,type_money")));
		case "/bonus/send_list": return o("bonus", db.opt("bonus_types"));
		case "/bonus/pick_bonus": {
			user();
			JSONObject t = need("bonus_types", "bonus_id", p("bonus_id"), "红包不存在");
			for (JSONObject b : list("bonuses", "uid", me))
				if (eq(b, "type_name", t.opt("type_name"))) throw new Refusal(1, "您已经领过了");
			add("bonuses", put(pick(t, "type_name,type_money"), "bonus_id", next(), "uid", me));
			return o("msg", "领取成功");
		}
		case "/message/list": user(); return o("messages", arr(sorted(list("messages", "to", me), "dateline", true), m -> {
				JSONObject from = find("users", "id", m.opt("from"));
				return put(pick(m, "msg_id,message,status,dateline,subject,messagetype"), "id", m.opt("msg_id"), "from_user", from == null ? o("id", "0", "nickname", "爱多多", "portrait", HOST + "/img/portrait.png") : pick(from, "id,nickname,portrait"));
			}));
		case "/message/del": {
			JSONObject m = own("messages", "msg_id", p("msg_id"), "to");
			remove("messages", x -> x == m);
			return o("ret", "1");
		}
		case "/message/send": {
			JSONObject t = need("users", "id", p("target_id"), "用户不存在");
			user();
			if (p("message").trim().isEmpty()) throw new Refusal(1, "请输入内容");
			add("messages", o("msg_id", next(), "from", me, "to", t.opt("id"), "subject", p("subject"), "message", p("message"), "dateline", now(), "status", "0", "messagetype", "1"));
			return o("msg", "发送成功");
		}
		}
		throw new Refusal(404, "unknown url " + path);
	}

	// ---- uploads and the update description
	synchronized String upload(String fileName, byte[] bytes) {
		String name = next() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(name, bytes);
		return HOST + "/upload/" + name;
	}

	synchronized String article(String id) {
		JSONObject a = find("articles", "id", id);
		return a == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + a.optString("title") + "</title></head><body>" + a.optString("content") + "</body></html>";
	}

	synchronized byte[] uploaded(String name) {
		return uploads.get(name);
	}

	synchronized String updateXml() {
		JSONObject u = db.optJSONObject("update");
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
		for (String k : "versioncode,versionname,url,updatesize,descriphtion,appname".split(","))
			b.append("\t<").append(k).append('>').append(u.optString(k).replace("&", "&amp;").replace("<", "&lt;")).append("</").append(k).append(">\n");
		return b.append("</update>\n").toString();
	}

	// ---- helpers over the state
	String findMe() {
		JSONObject j = json(p.get("json"));
		for (String u : new String[] {uidOf(p.get("sessionstr")), uidOf(p.get("session")), uidOf(j.optString("session", null)), p.get("uid"), p.get("authorid")})
			if (u != null && find("users", "id", u) != null) return u;
		return null;
	}

	static String uidOf(String s) {
		if (s == null) return null;
		s = s.trim();
		if (s.startsWith("{")) return json(s).optString("uid", null);
		return s.matches("\\d+") ? s : null;
	}

	JSONObject user() {
		if (me == null) throw new Refusal(100, "请先登录");
		return find("users", "id", me);
	}

	JSONObject userView(String id) {
		JSONObject u = find("users", "id", id);
		return u == null ? o("id", id, "name", "", "nickname", "") : pick(u, USER);
	}

	JSONObject own(String coll, String key, Object val, String ownerKey) {
		JSONObject x = need(coll, key, val, "记录不存在");
		if (!eq(x, ownerKey, user().opt("id"))) throw new Refusal(101, "没有权限");
		return x;
	}

	JSONObject simpleGoods(JSONObject g) {
		return pick(g, SIMPLEGOODS);
	}

	JSONObject topic(JSONObject t) {
		return pick(t, "title,keywords,subkeywords,description,action,action_id,topic_img,start_time,end_time");
	}

	String p(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	int pi(String k) {
		try {
			return Integer.parseInt(p(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	List<JSONObject> page(List<JSONObject> l) {
		JSONObject pg = json(p.get("paginationstr"));
		int count = Math.max(1, pg.optInt("count", Math.max(1, l.size()))), from = Math.min(l.size(), (Math.max(1, pg.optInt("page", 1)) - 1) * count), to = Math.min(l.size(), from + count);
		paginated = o("total", l.size(), "count", to - from, "more", to < l.size() ? 1 : 0);
		return l.subList(from, to);
	}

	String next() {
		return "" + ++seq;
	}

	static String now() {
		return "" + System.currentTimeMillis() / 1000;
	}

	JSONArray coll(String name) {
		if (!db.has(name)) put(db, name, new JSONArray());
		return db.optJSONArray(name);
	}

	JSONObject add(String name, JSONObject x) {
		coll(name).put(x);
		return x;
	}

	void remove(String name, Predicate<JSONObject> which) {
		JSONArray a = coll(name);
		for (int i = a.length() - 1; i >= 0; i--)
			if (which.test(a.optJSONObject(i))) a.remove(i);
	}

	List<JSONObject> list(String name, String key, Object val) {
		List<JSONObject> l = objects(coll(name));
		if (key != null) l.removeIf(x -> !eq(x, key, val));
		return l;
	}

	JSONObject find(String name, String key, Object val) {
		List<JSONObject> l = list(name, key, val);
		return l.isEmpty() ? null : l.get(0);
	}

	JSONObject find2(String name, String k1, Object v1, String k2, Object v2) {
		for (JSONObject x : list(name, k1, v1))
			if (eq(x, k2, v2)) return x;
		return null;
	}

	JSONObject need(String name, String key, Object val, String desc) {
		JSONObject x = find(name, key, val);
		if (x == null) throw new Refusal(13, desc);
		return x;
	}

	List<JSONObject> byIds(String name, String key, JSONArray ids) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object id : strings(ids)) {
			JSONObject x = find(name, key, id);
			if (x != null) l.add(x);
		}
		return l;
	}

	static List<JSONObject> sorted(List<JSONObject> l, String key, boolean desc) {
		List<JSONObject> r = new ArrayList<JSONObject>(l);
		Comparator<JSONObject> c = Comparator.comparingDouble(x -> x.optDouble(key, 0));
		Collections.sort(r, desc ? c.reversed() : c);
		return r;
	}

	static boolean eq(JSONObject x, String key, Object val) {
		return x.has(key) && String.valueOf(x.opt(key)).equals(String.valueOf(val));
	}

	static String str(JSONObject j, String key, String def) {
		String v = j.optString(key, def);
		return "null".equals(v) ? "" : v;
	}

	static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	static List<Object> strings(JSONArray a) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.optString(i));
		return l;
	}

	static JSONArray arr(List<JSONObject> l, View v) {
		JSONArray a = new JSONArray();
		for (JSONObject x : l)
			a.put(v.of(x));
		return a;
	}

	static JSONObject json(String s) {
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static JSONObject pick(JSONObject s, String keys) {
		JSONObject j = new JSONObject();
		for (String k : keys.split(","))
			if (s.has(k)) put(j, k, s.opt(k));
		return j;
	}

	static JSONObject pick(Map<String, String> s, String keys) {
		JSONObject j = new JSONObject();
		for (String k : keys.split(","))
			put(j, k, s.containsKey(k) ? s.get(k) : "");
		return j;
	}

	static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2)
				j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}
}
