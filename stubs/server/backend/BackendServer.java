/*
 * Stands in for the app's `csapi` server (Constants.SERVER_URL, ".../csapi/"), which cannot be had
 * here. JDK only. It answers POST /csapi/<app>.ashx (form-encoded UTF-8 body; the query string is
 * read too and "key" ignored) for every call NetWorkRequest makes, as shared/BACKEND.md describes,
 * from state it keeps in memory and seeds at start. Over GET it serves the pictures whose URLs it
 * hands out and the update package at /csapi/download/coach.apk. Unknown paths get 404.
 *
 * Run: java stubs/server/backend/BackendServer.java 8080   (login 13800000000 / 123456)
 * Tests: BackendServer s = BackendServer.start(0); s.baseUrl(); ... s.stop();
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
	static final String PREFIX = "/csapi/";
	/** The ad label HomeActivity asks for. */
	static final String AD_LABEL = "1302";
	static final String[] KM = { "科目一", "科目二", "科目三", "科目四" };
	static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** Calls that need a known jlid: lists answer [] without one, the others "请先登录". */
	static final Set<String> LISTS = new HashSet<String>(Arrays.asList("jl_jxtzlist", "jl_bwllist", "jl_xiuxiget",
			"jl_yijian", "jl_myrc", "jl_myrc7", "jl_dbyy", "get_user_jl", "jl_userlylist"));
	static final Set<String> NEED_COACH = new HashSet<String>(Arrays.asList("jl_oweninfo", "jl_oweninfo_save",
			"jl_jxinfo", "jl_jxtzdel", "jl_bwladd", "jl_xiuxiadd", "jl_yijian_add", "jl_setnotyy", "jl_jsnotyy",
			"jl_yyadd", "jl_add_user"));

	// ---- state records (public fields, read by tests) ----
	public static class School {
		public int schoolid;
		public String name, img, phone, addr, intro;

		School(int schoolid, String name, String img, String phone, String addr, String intro) {
			this.schoolid = schoolid; this.name = name; this.img = img; this.phone = phone; this.addr = addr; this.intro = intro;
		}
	}

	/** sex "0" 女, "1" 男 */
	public static class Coach {
		public int jlid, schoolid, age, jialin;
		public String phone, password, name, sex, idcard, addr, photo, channelid = "";
	}

	/** km 0..3 for 科目一..科目四 (as AddUserActivity sends it); sex "0" 女, "1" 男; photo "" for none */
	public static class Student {
		public int userid, jlid, km, yyxs, syxs;
		public String realname, phone, photo = "", sex, birthday, idcard, addr;
	}

	/** A booked slot: type 1 waiting for review, 3 approved, 4 by phone, 5 other ways. */
	public static class Booking {
		public int yyid, jlid, userid, hour, type;
		public String date;

		Booking(int yyid, int jlid, int userid, LocalDate date, int hour, int type) {
			this.yyid = yyid; this.jlid = jlid; this.userid = userid; this.date = date.toString(); this.hour = hour; this.type = type;
		}
	}

	public static class Notice {
		public int id, schoolid;
		public String time, body;
		/** coaches who deleted it */
		public Set<Integer> hiddenFor = new HashSet<Integer>();

		Notice(int id, int schoolid, String time, String body) {
			this.id = id; this.schoolid = schoolid; this.time = time; this.body = body;
		}
	}

	public static class Memo {
		public int bwlid, jlid;
		public String time, body;

		Memo(int bwlid, int jlid, String time, String body) {
			this.bwlid = bwlid; this.jlid = jlid; this.time = time; this.body = body;
		}
	}

	/** xingqi 0 (Sunday) .. 6; start and end are hours; loop 1 weekly, 0 once */
	public static class Rest {
		public int id, jlid, xingqi, start, end, loop;

		Rest(int id, int jlid, int xingqi, int start, int end, int loop) {
			this.id = id; this.jlid = jlid; this.xingqi = xingqi; this.start = start; this.end = end; this.loop = loop;
		}
	}

	public static class Feedback {
		public int jlid;
		public String q, qTime, a, aTime;

		Feedback(int jlid, String q, String qTime, String a, String aTime) {
			this.jlid = jlid; this.q = q; this.qTime = qTime; this.a = a; this.aTime = aTime;
		}
	}

	/** A student's message and the coach's reply ("" until answered); userly "" for a reply alone. */
	public static class Message {
		public int lyid, userid, jlid;
		public String userly, lytime, reply = "", replytime = "";
	}

	public final List<School> schools = new ArrayList<School>();
	public final List<Coach> coaches = new ArrayList<Coach>();
	public final List<Student> students = new ArrayList<Student>();
	public final List<Booking> bookings = new ArrayList<Booking>();
	/** Slots set not bookable (type 2), as "jlid|yyyy-MM-dd|hour". */
	public final Set<String> locked = new HashSet<String>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final List<Memo> memos = new ArrayList<Memo>();
	public final List<Rest> rests = new ArrayList<Rest>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	public final List<Message> messages = new ArrayList<Message>();
	/** Ad picture URLs (label AD_LABEL). */
	public final List<String> ads = new ArrayList<String>();
	/** What the students were told by jl_shbtg / jl_yyqx with msntz 1, as "userid:text". */
	public final List<String> studentNotices = new ArrayList<String>();
	public String versionName = "1.1";
	public String versionDes = "1. 新增一周日程预览\n2. 优化预约审核\n3. 修复已知问题";

	private final HttpServer server;
	private final String baseUrl;
	/** Served over GET: path to {content type, bytes}. */
	private final Map<String, Object[]> files = new HashMap<String, Object[]>();
	/** One id sequence for every record. */
	private int seq = 1;
	private volatile boolean log;

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
		seed();
		server.createContext("/", this::handle);
		server.start();
	}

	/** Listens on 127.0.0.1:port (0 picks a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new RuntimeException("cannot listen on 127.0.0.1:" + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** e.g. "http://127.0.0.1:8080/csapi/" */
	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/** Drops every change made by calls: the state is seeded anew. */
	public synchronized void reset() {
		for (Collection<?> c : Arrays.asList(schools, coaches, students, bookings, locked, notices, memos, rests,
				feedback, messages, ads, studentNotices)) {
			c.clear();
		}
		files.clear();
		seq = 1;
		versionName = "1.1";
		seed();
	}

	/** The slot's type 0..5 as jl_myrc reports it. */
	public synchronized int slotType(int jlid, String date, int hour) {
		Booking b = booking(jlid, date, hour);
		return b != null ? b.type : locked.contains(jlid + "|" + date + "|" + hour) ? 2 : 0;
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.log = true;
		System.out.println("csapi stand-in at " + s.baseUrl() + " (login 13800000000 / 123456)");
	}

	// ---- HTTP ----
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
			if (log) System.out.println(method + " " + path);
			if ("POST".equals(method) && path.startsWith(PREFIX) && path.endsWith(".ashx")) {
				Map<String, String> p = new HashMap<String, String>();
				form(ex.getRequestURI().getRawQuery(), p);
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				p.remove("key");
				String reply;
				try {
					reply = call(path.substring(PREFIX.length(), path.length() - ".ashx".length()), p);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (reply != null) {
					send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else if ("GET".equals(method)) {
				Object[] f;
				synchronized (this) {
					f = files.get(path);
				}
				if (f != null) {
					send(ex, 200, (String) f[0], (byte[]) f[1]);
					return;
				}
			}
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static void form(String s, Map<String, String> p) {
		for (String part : s == null ? new String[0] : s.split("&")) {
			int i = part.indexOf('=');
			if (!part.isEmpty()) p.put(decode(i < 0 ? part : part.substring(0, i)), decode(i < 0 ? "" : part.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---- the calls ----
	/** The reply to one call, or null for an unknown app. */
	synchronized String call(String app, Map<String, String> p) {
		final Coach c = coach(num(p.get("jlid"), -1));
		if (c == null && LISTS.contains(app)) return "[]";
		if (c == null && NEED_COACH.contains(app)) return res(false, "请先登录");
		String now = LocalDateTime.now().format(TS);
		switch (app) {
		case "login_jl":
			return login(p);
		case "jl_oweninfo":
			return json(obj("jlphoto", c.photo, "jlname", c.name, "phone", c.phone, "sex", sexName(c.sex), "idcard",
					c.idcard, "addr", c.addr, "jialin", c.jialin, "jxname", school(c).name, "age", c.age));
		case "jl_oweninfo_save": {
			String phone = str(p, "phone").trim();
			if (phone.isEmpty()) return res(false, "请输入手机号");
			for (Coach o : coaches) {
				if (o != c && o.phone.equals(phone)) return res(false, "该手机号已存在");
			}
			c.phone = phone;
			c.sex = "0".equals(str(p, "sex")) ? "0" : "1";
			c.age = num(p.get("age"), c.age);
			c.idcard = str(p, "idcard");
			c.addr = str(p, "addr");
			return res(true, "保存成功");
		}
		case "jl_jxinfo": {
			School s = school(c);
			return json(obj("schoolid", s.schoolid, "schoolname", s.name, "img", s.img, "phone", s.phone, "addr",
					s.addr, "intro", s.intro));
		}
		case "jl_jxtzlist":
			return json(visibleNotices(c).stream().map(n -> obj("id", n.id, "time", n.time, "xingqi",
					xingqi(LocalDate.parse(n.time.substring(0, 10))), "body", n.body)).collect(Collectors.toList()));
		case "jl_jxtzdel": {
			List<Notice> gone = visibleNotices(c).stream().filter(n -> ids(p.get("id")).contains(n.id))
					.collect(Collectors.toList());
			gone.forEach(n -> n.hiddenFor.add(c.jlid));
			return gone.isEmpty() ? res(false, "请选择要删除的通知") : res(true, "删除成功");
		}
		case "jl_bwllist":
			return json(memos.stream().filter(m -> m.jlid == c.jlid)
					.map(m -> obj("bwlid", m.bwlid, "time", m.time, "body", m.body)).collect(Collectors.toList()));
		case "jl_bwladd": {
			String body = str(p, "body").trim();
			int id = num(p.get("bwlid"), 0);
			if (body.isEmpty()) return res(false, "请输入备忘内容");
			if (id == 0) {
				memos.add(new Memo(seq++, c.jlid, now, body));
				return res(true, "添加成功");
			}
			for (Memo m : memos) {
				if (m.bwlid == id && m.jlid == c.jlid) {
					m.body = body;
					m.time = now;
					return res(true, "修改成功");
				}
			}
			return res(false, "该备忘不存在");
		}
		case "jl_bwldel":
			return memos.removeIf(m -> ids(p.get("bwlid")).contains(m.bwlid)) ? res(true, "删除成功")
					: res(false, "请选择要删除的备忘");
		case "jl_xiuxiget":
			return json(rests.stream().filter(r -> r.jlid == c.jlid).map(r -> obj("id", r.id, "xingqi",
					String.valueOf(r.xingqi), "start", r.start, "end", r.end, "loop", r.loop)).collect(Collectors.toList()));
		case "jl_xiuxiadd": {
			int x = num(p.get("xingqi"), -1), start = num(p.get("start"), -1), end = num(p.get("end"), -1);
			if (x < 0 || x > 6 || start < 0 || end < 0) return res(false, "信息不完整");
			if (end <= start) return res(false, "结束时间必须晚于开始时间");
			rests.add(new Rest(seq++, c.jlid, x, start, end, num(p.get("loop"), 1) == 0 ? 0 : 1));
			return res(true, "添加成功");
		}
		case "jl_xiuxidel":
			return rests.removeIf(r -> ids(p.get("ids")).contains(r.id)) ? res(true, "删除成功")
					: res(false, "请选择要删除的休息时间");
		case "jl_yijian": {
			List<Object> out = new ArrayList<Object>();
			for (Feedback f : feedback) {
				if (f.jlid == c.jlid) out.add(0, obj("q", f.q, "q_time", f.qTime, "a", f.a, "a_time", f.aTime));
			}
			return json(out);
		}
		case "jl_yijian_add": {
			String body = str(p, "body").trim();
			if (body.isEmpty()) return res(false, "请输入反馈内容");
			feedback.add(new Feedback(c.jlid, body, now, "", ""));
			return res(true, "提交成功，感谢您的反馈");
		}
		case "jl_aboutus":
			return json(obj("body", "本应用为驾校教练提供日程安排、预约审核、学员管理和驾校通知等服务，让带教更轻松。", "phone",
					"400-800-1234", "email", "service@example.com", "qq", "800012345", "addr", "杭州市西湖区文三路100号"));
		case "jl_query_version":
			return json(obj("bbh", versionName, "des", versionDes));
		case "jl_query_version_int":
			return json(obj("bbh", 2, "des", versionDes));
		case "get_ad":
			return json(AD_LABEL.equals(str(p, "labelsid").trim())
					? ads.stream().map(a -> obj("img", a)).collect(Collectors.toList()) : new ArrayList<Object>());
		case "jl_myrc": {
			List<Object> out = new ArrayList<Object>();
			LocalDate d = date(str(p, "date"));
			if (d != null) daySlots(c.jlid, d, out);
			return json(out);
		}
		case "jl_myrc7": {
			List<Object> out = new ArrayList<Object>();
			for (int i = 0; i < 7; i++) {
				daySlots(c.jlid, LocalDate.now().plusDays(i), out);
			}
			return json(out);
		}
		case "jl_setnotyy": {
			int n = 0;
			for (String[] slot : slots(p.get("datestr"))) {
				if (slotType(c.jlid, slot[0], Integer.parseInt(slot[1])) == 0) {
					locked.add(c.jlid + "|" + slot[0] + "|" + slot[1]);
					n++;
				}
			}
			return n == 0 ? res(false, "所选时间不能设置为不可预约") : res(true, "设置成功");
		}
		case "jl_jsnotyy":
			return locked.remove(c.jlid + "|" + date(str(p, "date")) + "|" + hour(str(p, "time")))
					? res(true, "解锁成功") : res(false, "该时间不是不可预约状态");
		case "jl_yyadd":
			return book(c, p);
		case "jl_dbyy":
			return json(sorted(bookings).stream().filter(b -> b.jlid == c.jlid && b.type == 1)
					.map(b -> obj("yyid", b.yyid, "yydate", b.date, "yytime", time(b.hour), "xingqi",
							xingqi(LocalDate.parse(b.date)), "username", student(b.userid).realname))
					.collect(Collectors.toList()));
		case "jl_shtg": {
			List<Booking> ok = bookings.stream().filter(b -> b.type == 1 && ids(p.get("id")).contains(b.yyid))
					.collect(Collectors.toList());
			ok.forEach(b -> b.type = 3);
			return ok.isEmpty() ? res(false, "请选择要审核的预约") : res(true, "审核通过");
		}
		case "jl_shbtg":
			return drop(ids(p.get("id")), true, "预约未通过审核", p) == 0 ? res(false, "请选择要审核的预约")
					: res(true, "已拒绝该预约");
		case "jl_yyqx":
			return drop(ids(p.get("yyid")), false, "预约已被教练取消", p) == 0 ? res(false, "请选择要取消的预约")
					: res(true, "取消成功");
		case "jl_yyone": {
			Student s = student(num(p.get("userid"), -1));
			if (s == null) return "[]";
			List<Object> list = sorted(bookings).stream().filter(b -> b.userid == s.userid)
					.map(b -> obj("yyid", b.yyid, "yydate", b.date, "xingqi", xingqi(LocalDate.parse(b.date)), "yytime",
							time(b.hour), "type", b.type))
					.collect(Collectors.toList());
			return json(Arrays.asList(obj("userid", s.userid, "username", s.realname, "userphoto", s.photo, "phone",
					s.phone, "list", list)));
		}
		case "get_user_jl": {
			String key = str(p, "searchkey").trim();
			return json(students.stream()
					.filter(s -> s.jlid == c.jlid && (s.realname.contains(key) || s.phone.contains(key)))
					.map(s -> obj("userid", s.userid, "realname", s.realname, "phone", s.phone, "photo", s.photo,
							"dkkm", KM[s.km], "hasyy", pending(s.userid) > 0 ? 1 : 0, "hasly",
							unanswered(s.userid) > 0 ? 1 : 0))
					.collect(Collectors.toList()));
		}
		case "jl_add_user":
			return addUser(c, p);
		case "jl_userinfo": {
			Student s = student(num(p.get("userid"), -1));
			if (s == null) return res(false, "该学员不存在");
			return json(obj("userphoto", s.photo, "userrealname", s.realname, "userphone", s.phone, "nowkm",
					KM[s.km], "sex", sexName(s.sex), "idcard", s.idcard, "addr", s.addr, "yyxs", s.yyxs, "syxs",
					s.syxs, "age", age(s.birthday)));
		}
		case "jl_deluser": {
			Student s = student(num(p.get("userid"), -1));
			if (s == null) return res(false, "该学员不存在");
			students.remove(s);
			bookings.removeIf(b -> b.userid == s.userid);
			messages.removeIf(m -> m.userid == s.userid);
			return res(true, "删除成功");
		}
		case "jl_userlylist": {
			// Each student's newest message, newest thread first.
			Map<Integer, Message> newest = new HashMap<Integer, Message>();
			for (Message m : messages) {
				if (m.jlid == c.jlid && !m.userly.isEmpty()) newest.put(m.userid, m);
			}
			return json(newest.values().stream().sorted(Comparator.comparingInt((Message m) -> -m.lyid))
					.map(m -> obj("lyid", m.lyid, "userphoto", student(m.userid).photo, "userid", m.userid,
							"username", student(m.userid).realname, "time", m.lytime, "lastly", m.userly))
					.collect(Collectors.toList()));
		}
		case "jl_userlyone":
			return json(messages.stream().filter(m -> m.userid == num(p.get("userid"), -1))
					.map(m -> obj("lyid", m.lyid, "userphoto", student(m.userid).photo, "userid", m.userid, "userly",
							m.userly, "lytime", m.lytime, "jlid", m.jlid, "jlphoto", coach(m.jlid).photo, "reply",
							m.reply, "replytime", m.replytime))
					.collect(Collectors.toList()));
		case "jl_userlyadd": {
			Message m = messages.stream().filter(x -> x.lyid == num(p.get("lyid"), -1)).findFirst().orElse(null);
			String body = str(p, "body").trim();
			if (m == null) return res(false, "该留言不存在");
			if (body.isEmpty()) return res(false, "请输入回复内容");
			// An answered message gets the new reply as an entry of its own after it.
			if (!m.reply.isEmpty()) m = message(m.userid, m.jlid, "", now);
			m.reply = body;
			m.replytime = now;
			return res(true, "回复成功");
		}
		default:
			return null;
		}
	}

	private String login(Map<String, String> p) {
		String phone = str(p, "phone").trim(), pw = str(p, "password");
		if (phone.isEmpty() || pw.isEmpty()) return res(false, "请输入手机号和密码");
		for (Coach c : coaches) {
			if (!c.phone.equals(phone)) continue;
			if (!c.password.equals(pw)) return res(false, "密码错误");
			c.channelid = str(p, "channelid");
			int yy = 0, ly = 0;
			for (Student s : students) {
				yy += s.jlid == c.jlid ? pending(s.userid) : 0;
				ly += s.jlid == c.jlid ? unanswered(s.userid) : 0;
			}
			return json(obj("status", "y", "info", "登录成功", "jlid", c.jlid, "jlname", c.name, "phone", c.phone,
					"photo", c.photo, "schoolname", school(c).name, "yycount", yy, "tzcount", visibleNotices(c).size(),
					"lycount", ly));
		}
		return res(false, "该手机号尚未注册");
	}

	private String book(Coach c, Map<String, String> p) {
		Student s = student(num(p.get("userid"), 0));
		if (s == null || s.jlid != c.jlid) return res(false, "请选择学员");
		int way = num(p.get("yyfs"), 0);
		if (way != 4 && way != 5) return res(false, "请选择预约方式");
		List<String[]> slots = slots(p.get("datestr"));
		if (slots.isEmpty()) return res(false, "请选择预约时间");
		for (String[] slot : slots) {
			int h = Integer.parseInt(slot[1]);
			if (slotType(c.jlid, slot[0], h) != 0) return res(false, slot[0] + " " + time(h) + " 已不可预约");
		}
		for (String[] slot : slots) {
			bookings.add(new Booking(seq++, c.jlid, s.userid, LocalDate.parse(slot[0]), Integer.parseInt(slot[1]), way));
		}
		return res(true, "预约成功");
	}

	private String addUser(Coach c, Map<String, String> p) {
		String name = str(p, "realname").trim(), phone = str(p, "phone").trim();
		if (name.isEmpty()) return res(false, "请输入学员姓名");
		if (phone.isEmpty()) return res(false, "请输入手机号");
		for (Student s : students) {
			if (s.jlid == c.jlid && s.phone.equals(phone)) return res(false, "该手机号已存在");
		}
		int km = num(p.get("nowkm"), 1);
		Student s = student(c.jlid, name, phone, "0".equals(str(p, "sex")) ? "0" : "1", km >= 0 && km <= 3 ? km : 1,
				str(p, "birthday"), str(p, "idcard"), "", num(p.get("yyxs"), 0), num(p.get("syxs"), 0));
		String b64 = str(p, "userphoto").trim();
		if (!b64.isEmpty() && !"null".equals(b64)) {
			try {
				byte[] img = Base64.getMimeDecoder().decode(b64);
				boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
				s.photo = file("photo/user" + s.userid + (png ? ".png" : ".jpg"), png ? "image/png" : "image/jpeg", img);
			} catch (IllegalArgumentException e) {
				// not Base64: the student has no photo
			}
		}
		return res(true, "添加成功");
	}

	/** Removes bookings by id (only type 1 ones when pendingOnly), telling the students when msntz is 1. */
	private int drop(List<Integer> ids, boolean pendingOnly, String what, Map<String, String> p) {
		List<Booking> gone = bookings.stream().filter(b -> ids.contains(b.yyid) && (!pendingOnly || b.type == 1))
				.collect(Collectors.toList());
		bookings.removeAll(gone);
		String reason = str(p, "reason").trim();
		for (Booking b : gone) {
			if ("1".equals(str(p, "msntz"))) studentNotices.add(b.userid + ":" + b.date + " " + time(b.hour) + " "
					+ what + (reason.isEmpty() ? "" : "，原因：" + reason));
		}
		return gone.size();
	}

	/** The day's 15 slots, 07:00 to 21:00. km is the subject's number (科目二 is 2), 0 for no student. */
	private void daySlots(int jlid, LocalDate d, List<Object> out) {
		for (int h = 7; h < 22; h++) {
			Booking b = booking(jlid, d.toString(), h);
			Student s = b == null ? null : student(b.userid);
			out.add(obj("date", d.toString(), "xingqi", xingqi(d), "time", time(h), "type",
					slotType(jlid, d.toString(), h), "username", s == null ? "" : s.realname, "userid",
					s == null ? 0 : s.userid, "km", s == null ? 0 : s.km + 1));
		}
	}

	// ---- look-ups ----
	private Coach coach(int jlid) {
		return coaches.stream().filter(c -> c.jlid == jlid).findFirst().orElse(null);
	}

	private School school(Coach c) {
		return schools.stream().filter(s -> s.schoolid == c.schoolid).findFirst().orElse(null);
	}

	private Student student(int userid) {
		return students.stream().filter(s -> s.userid == userid).findFirst().orElse(null);
	}

	private Booking booking(int jlid, String date, int hour) {
		return bookings.stream().filter(b -> b.jlid == jlid && b.date.equals(date) && b.hour == hour).findFirst()
				.orElse(null);
	}

	private List<Notice> visibleNotices(Coach c) {
		return notices.stream().filter(n -> n.schoolid == c.schoolid && !n.hiddenFor.contains(c.jlid))
				.collect(Collectors.toList());
	}

	private int pending(int userid) {
		return (int) bookings.stream().filter(b -> b.userid == userid && b.type == 1).count();
	}

	private int unanswered(int userid) {
		return (int) messages.stream().filter(m -> m.userid == userid && !m.userly.isEmpty() && m.reply.isEmpty())
				.count();
	}

	private static List<Booking> sorted(List<Booking> list) {
		List<Booking> out = new ArrayList<Booking>(list);
		out.sort(Comparator.comparing((Booking b) -> b.date).thenComparingInt(b -> b.hour));
		return out;
	}

	// ---- small helpers ----
	private static String str(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** "3,7" (or "3|7", or one id) to ids. */
	private static List<Integer> ids(String s) {
		List<Integer> out = new ArrayList<Integer>();
		for (String part : (s == null ? "" : s).split("[,|\\s]+")) {
			if (num(part, -1) >= 0) out.add(num(part, -1));
		}
		return out;
	}

	/** "d1,t1|d2,t2" to {date, hour} pairs; a pair that names no slot is skipped. */
	private static List<String[]> slots(String s) {
		List<String[]> out = new ArrayList<String[]>();
		for (String part : (s == null ? "" : s).split("\\|")) {
			String[] dt = part.split(",");
			LocalDate d = dt.length == 2 ? date(dt[0]) : null;
			int h = dt.length == 2 ? hour(dt[1]) : -1;
			if (d != null && h >= 7 && h < 22) out.add(new String[] { d.toString(), String.valueOf(h) });
		}
		return out;
	}

	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** The hour a slot time names: "07:00" (or "7", "07-08") gives 7. */
	private static int hour(String t) {
		return num(t.trim().replaceAll("^(\\d{1,2}).*$", "$1"), -1);
	}

	private static String time(int hour) {
		return String.format("%02d:00", hour);
	}

	private static String xingqi(LocalDate d) {
		return "星期" + "日一二三四五六".charAt(d.getDayOfWeek().getValue() % 7);
	}

	private static String sexName(String sex) {
		return "0".equals(sex) ? "女" : "男";
	}

	/** Years since a yyyy-MM-dd birthday, 0 when there is none. */
	private static int age(String birthday) {
		LocalDate b = date(birthday);
		return b == null ? 0 : Period.between(b, LocalDate.now()).getYears();
	}

	// ---- JSON writer ----
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String res(boolean ok, String info) {
		return json(obj("status", ok ? "y" : "n", "info", info));
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection) {
			String sep = "[";
			for (Object x : (Collection<?>) o) {
				sb.append(sep);
				write(sb, x);
				sep = ",";
			}
			sb.append(sep.equals("[") ? "[]" : "]");
		} else {
			sb.append('"');
			for (char ch : o.toString().toCharArray()) {
				if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
				else if (ch == '\n') sb.append("\\n");
				else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
				else sb.append(ch);
			}
			sb.append('"');
		}
	}

	// ---- files and seed ----
	/** Keeps bytes to serve at PREFIX + name and returns their absolute URL. */
	private String file(String name, String type, byte[] data) {
		files.put(PREFIX + name, new Object[] { type, data });
		return baseUrl + name;
	}

	/** A 64x64 PNG of one colour. */
	private String png(String name, int rgb) {
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			im.setRGB(i % 64, i / 64, rgb);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", bos);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file(name, "image/png", bos.toByteArray());
	}

	/** A small zip standing for the update package. */
	private static byte[] apk() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("coach update package stand-in\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bos.toByteArray();
	}

	private Student student(int jlid, String name, String phone, String sex, int km, String birthday, String idcard,
			String addr, int yyxs, int syxs) {
		Student s = new Student();
		s.userid = seq++; s.jlid = jlid; s.realname = name; s.phone = phone; s.sex = sex; s.km = km;
		s.birthday = birthday; s.idcard = idcard; s.addr = addr; s.yyxs = yyxs; s.syxs = syxs;
		students.add(s);
		return s;
	}

	private Message message(int userid, int jlid, String text, String time) {
		Message m = new Message();
		m.lyid = seq++; m.userid = userid; m.jlid = jlid; m.userly = text; m.lytime = time;
		messages.add(m);
		return m;
	}

	/** "yyyy-MM-dd HH:mm" of the given days before today. */
	private static String ago(int days, int hour, int minute) {
		return LocalDateTime.of(LocalDate.now().minusDays(days), LocalTime.of(hour, minute)).format(TS);
	}

	private void seed() {
		System.setProperty("java.awt.headless", "true");
		files.put(PREFIX + "download/coach.apk", new Object[] { "application/vnd.android.package-archive", apk() });
		ads.add(png("img/ad1.png", 0xE53935));
		ads.add(png("img/ad2.png", 0x43A047));
		ads.add(png("img/ad3.png", 0x1E88E5));

		schools.add(new School(1, "安达驾校", png("img/school1.png", 0x3578CD), "0571-88886666", "杭州市西湖区文三路100号",
				"安达驾校成立于2005年，拥有教练车120辆、专职教练90名，科目二、科目三训练场地齐全。"));

		Coach c = new Coach();
		c.jlid = 1; c.schoolid = 1; c.phone = "13800000000"; c.password = "123456"; c.name = "王教练"; c.sex = "1";
		c.age = 38; c.jialin = 15; c.idcard = "330106198601011234"; c.addr = "杭州市西湖区古荡街道";
		c.photo = png("img/coach1.png", 0xFB8C00);
		coaches.add(c);
		seq = 100;

		// 李明: bookings waiting for review, one answered and one unanswered message.
		Student a = student(1, "李明", "13900000001", "1", 1, "2000-05-12", "330106200005121234", "杭州市拱墅区", 20, 12);
		a.photo = png("photo/user" + a.userid + ".png", 0x8E24AA);
		// 张华: unanswered messages.
		Student b = student(1, "张华", "13900000002", "0", 2, "1998-11-03", "330106199811031225", "杭州市上城区", 30, 8);
		b.photo = png("photo/user" + b.userid + ".png", 0x00897B);
		Student f = student(1, "王芳", "13900000003", "0", 1, "2001-02-20", "330106200102201246", "杭州市滨江区", 16, 10);
		f.photo = png("photo/user" + f.userid + ".png", 0xD81B60);
		// 赵强: no photo, bookings or messages.
		student(1, "赵强", "13900000004", "1", 0, "1995-07-30", "330106199507301211", "杭州市余杭区", 10, 10);

		LocalDate t = LocalDate.now();
		bookings.add(new Booking(seq++, 1, b.userid, t, 8, 3));
		bookings.add(new Booking(seq++, 1, a.userid, t, 9, 1));
		locked.add("1|" + t + "|10");
		bookings.add(new Booking(seq++, 1, f.userid, t, 14, 4));
		bookings.add(new Booking(seq++, 1, b.userid, t, 15, 5));
		bookings.add(new Booking(seq++, 1, a.userid, t.plusDays(1), 9, 1));
		bookings.add(new Booking(seq++, 1, a.userid, t.plusDays(1), 10, 1));
		bookings.add(new Booking(seq++, 1, f.userid, t.plusDays(1), 16, 3));
		locked.add("1|" + t.plusDays(2) + "|8");
		bookings.add(new Booking(seq++, 1, b.userid, t.plusDays(2), 15, 5));
		bookings.add(new Booking(seq++, 1, f.userid, t.plusDays(3), 10, 1));
		bookings.add(new Booking(seq++, 1, b.userid, t.plusDays(4), 19, 4));

		notices.add(new Notice(seq++, 1, ago(6, 9, 30), "关于调整科目二考试预约时间的通知：本月起科目二考试统一在每周二、周四上午预约。"));
		notices.add(new Notice(seq++, 1, ago(3, 9, 30), "本周六上午8点全体教练车辆安全检查，请各位教练提前做好准备。"));
		notices.add(new Notice(seq++, 1, ago(1, 9, 30), "近期气温升高，带教时请注意防暑，训练场已配备饮用水。"));
		memos.add(new Memo(seq++, 1, ago(2, 8, 15), "周三下午带李明练习倒车入库"));
		memos.add(new Memo(seq++, 1, ago(0, 8, 15), "提醒张华带身份证参加科目三考试"));
		rests.add(new Rest(seq++, 1, 0, 12, 14, 1));
		rests.add(new Rest(seq++, 1, 3, 18, 22, 0));
		feedback.add(new Feedback(1, "预约列表能否按日期筛选？", ago(5, 20, 10), "感谢您的反馈，新版本已支持按日期查看预约。", ago(4, 10, 0)));
		feedback.add(new Feedback(1, "希望能记录学员的模拟考试成绩。", ago(1, 21, 5), "", ""));

		Message m = message(a.userid, 1, "教练，明天上午能练车吗？", ago(2, 19, 20));
		m.reply = "可以，九点到训练场。";
		m.replytime = ago(2, 19, 45);
		message(a.userid, 1, "我约了明天九点和十点，麻烦教练审核一下。", ago(0, 7, 50));
		message(b.userid, 1, "教练您好，科目三考试前能多练几次吗？", ago(1, 18, 0));
		message(b.userid, 1, "这周末有空吗？", ago(0, 8, 5));
	}
}
