/*
 * StandInServer — a stand-in for the app's HTTP backend, which cannot be had (see /work/shared/SERVER.md).
 * Plain Java on com.sun.net.httpserver and Gson 2.2.4; state in memory; binds 127.0.0.1 only.
 * Content (care modes, banners, help, device catalogue) comes from content.json beside this class.
 *
 * Public members (used by the launcher and the tests):
 *   static StandInServer start(int port)        starts once per JVM (a second call returns the running one)
 *   void stop()
 *   static int port()                           System property skin.server.port, default 8080 (as Config)
 *   int boundPort()                             the port actually bound
 *   synchronized void reset()                   empties the store, reseeds the catalogue
 *   synchronized String codeFor(String telOrEmail)                 the live verification code, or null
 *   synchronized Member member(String telEmailOrUserName)          the stored member, or null
 *   synchronized String createMember(String telOrEmail, String password)   a registered member; returns a token
 *   synchronized Product bindProduct(int memberId, String imei)    binds as product/addProduct does
 *   synchronized Product product(String imei)                      a catalogue entry, or null
 *   synchronized void setUsedNumber(String imei, int n)
 *   synchronized List<UsageRecord> records()   usage records (stored ones)
 *   synchronized List<Feedback> feedback()
 *   synchronized void offerBuild(int versionCode, String versionName, String url)   index/getApkversion offers it until reset
 */
package com.lorlatix.skin.host;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class StandInServer {

	/** A member as stored; the nurse codes start at the client's own defaults. */
	public static final class Member {
		public int id;
		public String tel, email, userName, password, thirdUserId;
		public String nickName, image, signature, sex, addr, isSendMsg;
		public Long birthDate;
		public String yww = "3", et = "3", lj = "3", xb = "3", skinType = "5", nurseTime = "1";
	}

	/** A catalogue device; owner is null while unbound. */
	public static final class Product {
		public String imei, macAddr, type, encryption, deviceNick;
		public int sumNumber, usedNumber, totalNumber, isDefault;
		public Integer owner;
		public Long storageDate, deliveryDate, firstActiveTime, currentActiveTime;
		public long createDate, modifyDate, bindSeq;
	}

	/** A usage record (one finished care session). */
	public static final class UsageRecord {
		public int id, memberId, useType, currentNum;
		public String productImei, macAddr, parameter, skinId, useTime, useImg, lastImg, useExperience, address, encryption;
		public long usageDate, createDate, modifyDate;
	}

	public static final class Feedback {
		public int id, memberId;
		public String title, content;
		public long createDate;
	}

	private static final class Code {
		String code;
		long until;
	}

	private static final String CONTENT = "/com/lorlatix/skin/host/content.json";
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final String[] SKINS = { "干性皮肤", "中性皮肤", "油性皮肤", "敏感性皮肤", "混合型皮肤" };
	private static final DateTimeFormatter TEXT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static StandInServer running;

	private final HttpServer http;
	private final ExecutorService pool;
	private final int boundPort;
	private final JsonObject content;
	private final Map<String, byte[]> banners = new HashMap<String, byte[]>();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();

	private final List<Member> members = new ArrayList<Member>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<String, Product> products = new LinkedHashMap<String, Product>();
	private final List<UsageRecord> records = new ArrayList<UsageRecord>();
	private final List<Feedback> feedbacks = new ArrayList<Feedback>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int memberSeq, recordSeq, feedbackSeq, imageSeq, bindSeq;
	/** The build index/getApkversion offers: none newer by default (SERVER.md §10). */
	private JsonObject build;

	// ============================================================ start / stop

	public static synchronized StandInServer start(int port) {
		if (running == null) {
			try {
				running = new StandInServer(port);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public static int port() {
		return Integer.parseInt(System.getProperty("skin.server.port", "8080").trim());
	}

	private StandInServer(int port) throws IOException {
		content = loadContent();
		makeBanners();
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		boundPort = http.getAddress().getPort();
		reset();
		System.out.println("[server] listening on http://127.0.0.1:" + boundPort + "/");
	}

	public void stop() {
		synchronized (StandInServer.class) {
			http.stop(0);
			pool.shutdown();
			if (running == this) running = null;
		}
	}

	public int boundPort() {
		return boundPort;
	}

	public synchronized void reset() {
		members.clear();
		tokens.clear();
		products.clear();
		records.clear();
		feedbacks.clear();
		codes.clear();
		images.clear();
		memberSeq = recordSeq = feedbackSeq = imageSeq = bindSeq = 0;
		build = obj("versionCode", 0, "versionName", "", "url", "");
		for (JsonElement e : content.getAsJsonArray("products")) {
			JsonObject o = e.getAsJsonObject();
			Product p = new Product();
			p.imei = str(o, "imei");
			p.macAddr = str(o, "macAddr").toUpperCase();
			p.type = str(o, "type");
			p.encryption = str(o, "encryption");
			p.sumNumber = o.get("sumNumber").getAsInt();
			p.storageDate = parseTextTime(str(o, "storageDate"));
			p.deliveryDate = parseTextTime(str(o, "deliveryDate"));
			p.createDate = p.modifyDate = p.storageDate != null ? p.storageDate : System.currentTimeMillis();
			products.put(p.imei, p);
		}
	}

	// ============================================================ helpers for the tests

	public synchronized String codeFor(String telOrEmail) {
		Code c = codes.get(telOrEmail);
		return c == null || c.until < System.currentTimeMillis() ? null : c.code;
	}

	public synchronized Member member(String telEmailOrUserName) {
		return find(telEmailOrUserName);
	}

	public synchronized String createMember(String telOrEmail, String password) {
		if (find(telOrEmail) != null) throw new IllegalArgumentException("already registered: " + telOrEmail);
		Member m = newMember();
		if (telOrEmail.contains("@")) {
			m.email = telOrEmail;
		} else {
			m.tel = telOrEmail;
		}
		m.userName = telOrEmail;
		m.password = password;
		return newToken(m);
	}

	public synchronized Product bindProduct(int memberId, String imei) {
		Product p = products.get(imei);
		Member m = memberById(memberId);
		if (p == null || m == null || !bind(m, p)) throw new IllegalArgumentException("cannot bind " + imei + " to member " + memberId);
		return p;
	}

	public synchronized Product product(String imei) {
		return products.get(imei);
	}

	public synchronized void setUsedNumber(String imei, int n) {
		products.get(imei).usedNumber = n;
	}

	public synchronized List<UsageRecord> records() {
		return new ArrayList<UsageRecord>(records);
	}

	public synchronized List<Feedback> feedback() {
		return new ArrayList<Feedback>(feedbacks);
	}

	public synchronized void offerBuild(int versionCode, String versionName, String url) {
		build = obj("versionCode", versionCode, "versionName", versionName, "url", url);
	}

	// ============================================================ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> f = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), f);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
			if (path.startsWith("/api/")) {
				JsonObject reply;
				try {
					reply = api(path.substring(5), f);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = reply(2, "server error: " + e, null);
				}
				send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/")) {
				byte[] b;
				synchronized (this) {
					b = path.startsWith("/images/banner/") ? banners.get(path.substring(15)) : images.get(path.substring(8));
				}
				if (b == null) {
					send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, imageType(b), b);
				}
			} else if (path.startsWith("/info/") || path.equals("/share.html")) {
				String page = path.equals("/share.html") ? sharePage(f.get("id")) : infoPage(path.substring(6));
				send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8",
						(page == null ? "<html><body>not found</body></html>" : page).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8",
						gson.toJson(reply(2, "unknown path", null)).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** Form or query text: a field without '=' or with an empty value is absent. */
	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String part : s.split("&")) {
			int eq = part.indexOf('=');
			if (eq < 0) continue;
			String k = decode(part.substring(0, eq)), v = decode(part.substring(eq + 1));
			if (!k.isEmpty() && !v.isEmpty()) into.put(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static JsonObject reply(int status, String message, JsonElement response) {
		return obj("status", status, "message", message, "response", response);
	}

	// ============================================================ the API

	/** Status 5; response is what the caller reads even then ({} or [] where it does). */
	private static JsonObject noToken(JsonElement response) {
		return reply(5, "token unknown", response);
	}

	private synchronized JsonObject api(String action, Map<String, String> f) {
		Member m = who(f);
		switch (action) {
		case "member/getCode": return getCode(f);
		case "member/register": return register(f);
		case "member/sendCodeToMailbox":
			if (f.get("email") == null) return reply(2, "e-mail missing", null);
			newCode("email", f.get("email"));
			return reply(3, "ok", null);
		case "member/registerByMailbox": return registerByMailbox(f);
		case "member/resetPwdByMailbox": return resetPassword(f, f.get("email"), 9);
		case "member/login": return login(f);
		case "member/resetPwd": return resetPassword(f, f.get("tel"), 2);
		case "member/thirdLogin": return thirdLogin(f);
		case "member/updateInfo": return m == null ? noToken(null) : updateInfo(m, f);
		case "usageRecord/upload": return m == null ? noToken(new JsonObject()) : upload(m, f);
		case "usageRecord/secondUpload": return m == null ? noToken(null) : secondUpload(m, f);
		case "usageRecord/getThisAndLastRecord": return m == null ? noToken(new JsonArray()) : thisAndLast(m, f);
		case "usageRecord/watchUsageByDate": return m == null ? noToken(new JsonArray()) : byDate(m, f);
		case "usageRecord/getUsageNumByYMD": return m == null ? noToken(new JsonArray()) : usageNum(m, f);
		case "product/productUsageList": return m == null ? noToken(new JsonArray()) : productUsage(m, f);
		case "product/productList": return m == null ? noToken(new JsonArray()) : reply(3, "ok", productArray(m));
		case "product/addProduct": return m == null ? noToken(null) : addProduct(m, f, f.get("imei") == null ? null : products.get(f.get("imei").trim()), f.get("imei"));
		case "product/addProductByMac": return m == null ? noToken(null) : addProduct(m, f, byMac(f.get("macAddr")), f.get("macAddr"));
		case "product/findProductByMacAddr": return findByMac(m, f);
		case "product/delProduct": return m == null ? noToken(null) : delProduct(m, f);
		case "product/productDefault": return m == null ? noToken(new JsonArray()) : productDefault(m, f);
		case "product/updateProductName": return m == null ? noToken(null) : updateProductName(m, f);
		case "index/frontInfo": return frontInfo(f);
		case "index/getHelp": return help(f);
		case "index/feedback": return m == null ? noToken(null) : feedback(m, f);
		case "index/getDriveValue": return m == null ? noToken(null) : driveValue(m, f);
		case "index/getApkversion": return reply(3, "ok", build);
		default: return reply(2, "unknown path", null);
		}
	}

	// ------------------------------------------------------------ account

	private JsonObject getCode(Map<String, String> f) {
		String tel = f.get("tel");
		if (tel == null) return reply(2, "phone number missing", null);
		// the code goes to the phone alone (logged here); the reply carries none
		newCode("tel", tel);
		return reply(3, "ok", new JsonObject());
	}

	private JsonObject register(Map<String, String> f) {
		String tel = f.get("tel"), password = f.get("password");
		String userName = f.containsKey("userName") ? f.get("userName") : tel;
		if (tel == null || password == null) return reply(2, "phone number and password required", null);
		if (find(tel) != null || find(userName) != null) return reply(1, "this number is already registered", null);
		if (checkCode(tel, f.get("code")) != 3) return reply(2, "wrong verification code", null);
		codes.remove(tel);
		Member m = newMember();
		m.tel = tel;
		m.userName = userName;
		m.password = password;
		m.nickName = f.get("nickName");
		m.addr = f.get("addr");
		m.isSendMsg = f.get("isSendMsg");
		return reply(3, "ok", memberJson(m, newToken(m)));
	}

	private JsonObject registerByMailbox(Map<String, String> f) {
		String email = f.get("email"), password = f.get("password");
		if (email == null || password == null) return reply(2, "e-mail and password required", null);
		if (find(email) != null) return reply(1, "this e-mail is already registered", null);
		int c = checkCode(email, f.get("code"));
		if (c != 3) return reply(c, c == 9 ? "code missing or expired" : "wrong verification code", null);
		codes.remove(email);
		Member m = newMember();
		m.email = email;
		m.userName = email;
		m.password = password;
		m.isSendMsg = f.get("isSendMessage");
		return reply(3, "ok", memberJson(m, newToken(m)));
	}

	/** member/resetPwd (tel; a missing code answers 2) and member/resetPwdByMailbox (e-mail; missing code 9). */
	private JsonObject resetPassword(Map<String, String> f, String key, int missingCode) {
		Member m = key == null ? null : find(key);
		if (m == null) return reply(0, "no such account", null);
		int c = checkCode(key, f.get("code"));
		if (c == 9) return reply(missingCode, "code missing or expired", null);
		if (c != 3) return reply(2, "wrong verification code", null);
		if (f.get("newpassword") == null) return reply(2, "new password missing", null);
		codes.remove(key);
		m.password = f.get("newpassword");
		return reply(3, "ok", memberJson(m, newToken(m)));
	}

	private JsonObject login(Map<String, String> f) {
		Member m = f.get("userName") == null ? null : find(f.get("userName"));
		if (m == null) return reply(0, "account not registered", null);
		if (m.password == null || !m.password.equals(f.get("password"))) return reply(2, "wrong user name or password", null);
		return reply(3, "ok", memberJson(m, newToken(m)));
	}

	private JsonObject thirdLogin(Map<String, String> f) {
		String userId = f.get("userId");
		if (userId == null) return reply(2, "userId missing", null);
		Member m = null;
		for (Member x : members) {
			if (userId.equals(x.thirdUserId)) m = x;
		}
		if (m == null) {
			m = newMember();
			m.thirdUserId = userId;
			m.nickName = f.get("nickName");
			m.image = f.get("img");
			m.sex = f.get("sex");
		}
		return reply(3, "ok", memberJson(m, newToken(m)));
	}

	/** Both senders: the profile fields and the nurse settings; only the fields present change. */
	private JsonObject updateInfo(Member m, Map<String, String> f) {
		String[] names = { "yww", "et", "lj", "xb", "nurseTime", "skinType" };
		int[] max = { 3, 4, 4, 4, 3, 5 };
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			if (f.get(names[i]) != null) {
				int n = num(f.get(names[i]), -1);
				if (n < 1 || n > max[i]) return reply(2, names[i] + " out of range", null);
				values[i] = String.valueOf(n);
			}
		}
		Long birth = null;
		if (f.get("birthDate") != null && (birth = parseDay(f.get("birthDate"))) == null) return reply(2, "bad birthDate", null);
		String image = null;
		if (f.get("image") != null && (image = storeImage(f.get("image"))) == null) return reply(2, "bad image", null);
		m.yww = or(values[0], m.yww);
		m.et = or(values[1], m.et);
		m.lj = or(values[2], m.lj);
		m.xb = or(values[3], m.xb);
		m.nurseTime = or(values[4], m.nurseTime);
		m.skinType = or(values[5], m.skinType);
		m.birthDate = or(birth, m.birthDate);
		m.image = or(image, m.image);
		m.nickName = or(f.get("nickName"), m.nickName);
		m.signature = or(f.get("signature"), m.signature);
		m.sex = or(f.get("sex"), m.sex);
		return reply(3, "ok", memberJson(m, token(f)));
	}

	// ------------------------------------------------------------ usage records

	private JsonObject upload(Member m, Map<String, String> f) {
		Product p = owned(m, f.get("macAddr"), f.get("productImei"));
		if (p == null) return reply(8, "no such device", new JsonObject());
		long now = System.currentTimeMillis();
		UsageRecord r = new UsageRecord();
		r.memberId = m.id;
		r.productImei = p.imei;
		r.macAddr = p.macAddr;
		r.useType = num(f.get("useType"), 0);
		r.parameter = f.get("parameter");
		r.skinId = f.get("skinId");
		try {
			r.usageDate = Long.parseLong(f.get("usageDate").trim());
		} catch (Exception e) {
			r.usageDate = now;
		}
		r.useTime = f.get("useTime");
		r.encryption = f.get("encryption");
		r.address = f.get("address");
		r.createDate = r.modifyDate = now;
		if (p.sumNumber - p.usedNumber <= 0) {
			// not stored; the product shows one use too many so the client reports "used up"
			r.currentNum = p.usedNumber + 1;
			JsonObject o = recordJson(r);
			o.getAsJsonObject("product").addProperty("usedNumber", p.usedNumber + 1);
			return reply(3, "no uses left", o);
		}
		p.usedNumber++;
		p.totalNumber++;
		p.firstActiveTime = or(p.firstActiveTime, now);
		p.currentActiveTime = now;
		p.modifyDate = now;
		r.id = ++recordSeq;
		r.currentNum = p.usedNumber;
		records.add(r);
		return reply(3, "ok", recordJson(r));
	}

	private JsonObject secondUpload(Member m, Map<String, String> f) {
		UsageRecord t = record(m, f.get("thisId"));
		UsageRecord l = f.get("lastId") == null ? null : record(m, f.get("lastId"));
		if (t == null || (f.get("lastId") != null && l == null)) return reply(2, "no such record", null);
		String useImg = null, lastImg = null;
		if ((f.get("useImg") != null && (useImg = storeImage(f.get("useImg"))) == null)
				|| (f.get("lastImg") != null && (lastImg = storeImage(f.get("lastImg"))) == null)) {
			return reply(2, "bad image", null);
		}
		long now = System.currentTimeMillis();
		t.useImg = or(useImg, t.useImg);
		t.lastImg = or(lastImg, t.lastImg);
		t.useExperience = or(f.get("useExperience"), t.useExperience);
		t.modifyDate = now;
		if (lastImg != null && l != null) {
			l.useImg = lastImg;
			l.modifyDate = now;
		}
		return reply(3, "ok", thisLastJson(t));
	}

	private JsonObject thisAndLast(Member m, Map<String, String> f) {
		JsonArray a = new JsonArray();
		List<UsageRecord> list = recordsOf(m, r -> true);
		for (int i = 0; i < list.size() && i < 2; i++) {
			a.add(thisLastJson(list.get(i)));
		}
		return reply(3, "ok", a);
	}

	private JsonObject byDate(Member m, Map<String, String> f) {
		JsonArray a = new JsonArray();
		Long start = f.get("date") == null ? null : parseDay(f.get("date"));
		if (start == null) return reply(2, "bad date", a);
		LocalDate day = day(start);
		for (UsageRecord r : recordsOf(m, r -> day(r.usageDate).equals(day))) {
			a.add(recordJson(r));
		}
		return reply(3, "ok", a);
	}

	/** §6: counts per mode, bucketed by day or month; the shape depends on the fields present. */
	private JsonObject usageNum(Member m, Map<String, String> f) {
		JsonArray a = new JsonArray();
		int y = num(f.get("y"), -1), mo = num(f.get("m"), -1), d = num(f.get("d"), -1);
		LocalDate today = LocalDate.now();
		if (y >= 1 && y <= 9999 && mo >= 1 && mo <= 12) {
			YearMonth ym = YearMonth.of(y, mo);
			for (int i = 1; i <= ym.lengthOfMonth(); i++) {
				LocalDate day = ym.atDay(i);
				a.add(bucket(String.valueOf(i), counts(m, x -> x.equals(day))));
			}
		} else if (f.get("y") == null && d >= 1 && d <= 366) {
			for (int i = 0; i < d; i++) {
				LocalDate day = today.minusDays(i);
				a.add(bucket(String.valueOf(i + 1), counts(m, x -> x.equals(day))));
			}
		} else if (f.get("y") == null && mo >= 1 && mo <= 24) {
			for (int i = mo - 1; i >= 0; i--) {
				YearMonth ym = YearMonth.from(today).minusMonths(i);
				a.add(bucket(String.valueOf(ym.getMonthValue()), counts(m, x -> YearMonth.from(x).equals(ym))));
			}
		} else if (f.get("m") == null && y >= 1 && y <= 9999) {
			for (int i = 1; i <= 12; i++) {
				YearMonth ym = YearMonth.of(y, i);
				a.add(bucket(String.valueOf(i), counts(m, x -> YearMonth.from(x).equals(ym))));
			}
		} else {
			return reply(2, "give y and m, or d, m or y", a);
		}
		return reply(3, "ok", a);
	}

	private JsonObject counts(Member m, Predicate<LocalDate> in) {
		int[] n = new int[4];
		for (UsageRecord r : records) {
			if (r.memberId == m.id && r.useType >= 2 && r.useType <= 5 && in.test(day(r.usageDate))) n[r.useType - 2]++;
		}
		return obj("jd", n[0], "db", n[1], "xw", n[2], "lf", n[3]);
	}

	private static JsonObject bucket(String key, JsonObject counts) {
		return obj(key, counts);
	}

	private JsonObject productUsage(Member m, Map<String, String> f) {
		JsonArray a = new JsonArray();
		String imei = f.get("productImei") == null ? "" : f.get("productImei").trim();
		for (UsageRecord r : recordsOf(m, r -> imei.equals(r.productImei))) {
			a.add(recordJson(r));
		}
		return reply(3, "ok", a);
	}

	// ------------------------------------------------------------ products

	/** product/addProduct (by IMEI) and product/addProductByMac; p is the catalogue entry found. */
	private JsonObject addProduct(Member m, Map<String, String> f, Product p, String given) {
		if (given == null) return reply(4, "IMEI or MAC missing", null);
		if (p == null) return reply(8, "no such device", null);
		if (!bind(m, p)) return reply(2, "device belongs to another account", null);
		return reply(3, "ok", productJson(p));
	}

	private JsonObject findByMac(Member viewer, Map<String, String> f) {
		if (f.get("macAddr") == null) return reply(4, "MAC missing", null);
		Product p = byMac(f.get("macAddr"));
		if (p == null) return reply(8, "no such device", null);
		JsonObject o = productJson(p);
		if (p.owner != null && (viewer == null || viewer.id != p.owner)) {
			o.add("deviceNick", JsonNull.INSTANCE);
			o.add("encryption", JsonNull.INSTANCE);
		}
		return reply(3, "ok", o);
	}

	private JsonObject delProduct(Member m, Map<String, String> f) {
		Product p = owned(m, null, f.get("productImei"));
		if (p == null) return reply(8, "no such device", null);
		boolean wasDefault = p.isDefault == 1;
		p.owner = null;
		p.isDefault = 0;
		p.deviceNick = null;
		p.modifyDate = System.currentTimeMillis();
		List<Product> rest = productsOf(m);
		if (wasDefault && !rest.isEmpty()) rest.get(0).isDefault = 1;
		return reply(3, "ok", productJson(p));
	}

	private JsonObject productDefault(Member m, Map<String, String> f) {
		Product p = owned(m, null, f.get("productImei"));
		if (p == null) return reply(8, "no such device", new JsonArray());
		for (Product x : productsOf(m)) {
			x.isDefault = x == p ? 1 : 0;
		}
		return reply(3, "ok", productArray(m));
	}

	private JsonObject updateProductName(Member m, Map<String, String> f) {
		Product p = f.get("macAddr") == null ? null : owned(m, f.get("macAddr"), null);
		if (p == null) return reply(8, "no such device", null);
		String nick = f.get("deviceNick");
		if (nick != null && nick.length() > 20) nick = nick.substring(0, 20);
		p.deviceNick = nick;
		p.modifyDate = System.currentTimeMillis();
		return reply(3, "ok", nick == null ? null : new JsonPrimitive(nick));
	}

	private boolean bind(Member m, Product p) {
		if (p.owner != null) return p.owner == m.id;
		p.isDefault = productsOf(m).isEmpty() ? 1 : 0;
		p.owner = m.id;
		p.bindSeq = ++bindSeq;
		p.modifyDate = System.currentTimeMillis();
		return true;
	}

	/** The member's products, default first, then in the order bound. */
	private List<Product> productsOf(Member m) {
		List<Product> list = new ArrayList<Product>();
		for (Product p : products.values()) {
			if (p.owner != null && p.owner == m.id) list.add(p);
		}
		list.sort(Comparator.comparingInt((Product p) -> -p.isDefault).thenComparingLong(p -> p.bindSeq));
		return list;
	}

	/** By MAC, else by IMEI; only when the member owns it. */
	private Product owned(Member m, String mac, String imei) {
		Product p = byMac(mac);
		if (p == null && imei != null) p = products.get(imei.trim());
		return p != null && p.owner != null && p.owner == m.id ? p : null;
	}

	private Product byMac(String mac) {
		if (mac != null) {
			for (Product p : products.values()) {
				if (p.macAddr.equalsIgnoreCase(mac.trim())) return p;
			}
		}
		return null;
	}

	// ------------------------------------------------------------ index

	private JsonObject frontInfo(Map<String, String> f) {
		JsonArray a = new JsonArray();
		for (JsonElement e : content.getAsJsonObject("frontInfo").getAsJsonArray(language(f))) {
			JsonObject c = e.getAsJsonObject();
			JsonArray imgs = new JsonArray();
			for (JsonElement id : c.getAsJsonArray("imgs")) {
				String n = id.getAsString();
				imgs.add(obj("imgurl", "b" + n + ".png", "infourl", "127.0.0.1:" + boundPort + "/info/" + n + ".html"));
			}
			a.add(obj("name", str(c, "name"), "info", str(c, "info"), "type", str(c, "type"), "imgs", imgs));
		}
		return reply(3, "ok", a);
	}

	private JsonObject help(Map<String, String> f) {
		JsonArray a = new JsonArray();
		int id = 0;
		for (JsonElement e : content.getAsJsonObject("help").getAsJsonArray(language(f))) {
			a.add(obj("id", ++id, "question", str(e.getAsJsonObject(), "question"), "answer", str(e.getAsJsonObject(), "answer")));
		}
		return reply(3, "ok", a);
	}

	private JsonObject feedback(Member m, Map<String, String> f) {
		if (f.get("content") == null) return reply(2, "content missing", null);
		Feedback fb = new Feedback();
		fb.id = ++feedbackSeq;
		fb.memberId = m.id;
		fb.title = f.get("title");
		fb.content = f.get("content");
		fb.createDate = System.currentTimeMillis();
		feedbacks.add(fb);
		return reply(3, "ok", obj("id", fb.id, "title", fb.title, "content", fb.content, "createDate", fb.createDate));
	}

	/** §7: a synthetic 187-byte table as 748 characters of "0x%02x"; nothing is counted here. */
	private JsonObject driveValue(Member m, Map<String, String> f) {
		if (f.get("imei") == null && f.get("macAddr") == null) return reply(4, "IMEI or MAC missing", null);
		Product p = owned(m, f.get("macAddr"), f.get("imei"));
		if (p == null) return reply(8, "no such device", null);
		if (p.sumNumber - p.usedNumber <= 0) return reply(7, "no uses left", null);
		int level = num(f.get("useTime"), 1);
		String minutes = level == 2 ? "20" : level == 3 ? "25" : "15";
		String skinId = f.get("skinId") != null ? f.get("skinId") : m.skinType;
		int[] head = { num(f.get("useType"), 0), num(f.get("yww"), 0), num(f.get("et"), 0), num(f.get("lj"), 0),
				num(f.get("xb"), 0), num(skinId, 0), Integer.parseInt(minutes) };
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < 11; k++) {
			sb.append(String.format("0x%02x", k + 1));
			for (int v : head) {
				sb.append(String.format("0x%02x", v & 0xff));
			}
			sb.append("0x00".repeat(9));
		}
		return reply(3, "ok", obj("drive", obj("value", sb.toString()), "productInfo", productJson(p), "useTime", minutes,
				"skinId", skinId));
	}

	// ============================================================ JSON shapes (SERVER.md §4)

	/** A JSON object from key, value pairs; null values are written as null. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private JsonObject memberJson(Member m, String token) {
		List<Product> own = productsOf(m);
		Product def = own.isEmpty() || own.get(0).isDefault != 1 ? null : own.get(0);
		return obj("id", m.id, "tokenKey", token, "tel", m.tel, "email", m.email, "userName", m.userName,
				"nickName", m.nickName, "image", m.image, "signature", m.signature, "sex", m.sex, "birthDate", m.birthDate,
				"addr", m.addr, "isSendMsg", m.isSendMsg, "yww", m.yww, "et", m.et, "lj", m.lj, "xb", m.xb,
				"skinType", m.skinType, "nurseTime", m.nurseTime, "gfwz", content.get("gfwz"),
				"macAddr", def == null ? null : def.macAddr, "product", def == null ? null : productJson(def));
	}

	private static JsonObject productJson(Product p) {
		return obj("imei", p.imei, "macAddr", p.macAddr, "type", p.type, "sumNumber", p.sumNumber, "usedNumber", p.usedNumber,
				"totalNumber", p.totalNumber, "isDefault", p.isDefault, "deviceNick", p.deviceNick, "encryption", p.encryption,
				"storageDate", p.storageDate, "deliveryDate", p.deliveryDate, "firstActiveTime", p.firstActiveTime,
				"currentActiveTime", p.currentActiveTime, "createDate", textTime(p.createDate), "modifyDate", textTime(p.modifyDate));
	}

	private JsonArray productArray(Member m) {
		JsonArray a = new JsonArray();
		for (Product p : productsOf(m)) {
			a.add(productJson(p));
		}
		return a;
	}

	private JsonObject recordJson(UsageRecord r) {
		int skin = num(r.skinId, 0);
		return obj("id", r.id, "product", productJson(products.get(r.productImei)), "productImei", r.productImei,
				"macAddr", r.macAddr, "useType", r.useType, "parameter", r.parameter, "skinId", r.skinId,
				"skin", skin >= 1 && skin <= 5 ? obj("id", skin, "skinName", SKINS[skin - 1]) : null,
				"usageDate", r.usageDate, "useTime", r.useTime, "useImg", r.useImg, "lastImg", r.lastImg,
				"useExperience", r.useExperience, "address", r.address, "encryption", r.encryption,
				"currentNum", r.currentNum, "createDate", r.createDate, "modifyDate", r.modifyDate);
	}

	private static JsonObject thisLastJson(UsageRecord r) {
		return obj("id", r.id, "useType", r.useType, "usageDate", r.usageDate, "useImg", r.useImg, "lastImg", r.lastImg,
				"useExperience", r.useExperience);
	}

	// ============================================================ store helpers

	private Member newMember() {
		Member m = new Member();
		m.id = ++memberSeq;
		members.add(m);
		return m;
	}

	private String newToken(Member m) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		tokens.put(sb.toString(), m.id);
		return sb.toString();
	}

	private static String token(Map<String, String> f) {
		return f.get("token") != null ? f.get("token") : f.get("tokenKey");
	}

	private Member who(Map<String, String> f) {
		Integer id = token(f) == null ? null : tokens.get(token(f));
		return id == null ? null : memberById(id);
	}

	private Member memberById(int id) {
		for (Member m : members) {
			if (m.id == id) return m;
		}
		return null;
	}

	/** By tel, e-mail or user name. */
	private Member find(String key) {
		for (Member m : members) {
			if (key.equals(m.tel) || key.equals(m.email) || key.equals(m.userName)) return m;
		}
		return null;
	}

	private UsageRecord record(Member m, String id) {
		int n = num(id, -1);
		for (UsageRecord r : records) {
			if (r.id == n && r.memberId == m.id) return r;
		}
		return null;
	}

	/** The member's records that match, newest first. */
	private List<UsageRecord> recordsOf(Member m, Predicate<UsageRecord> in) {
		List<UsageRecord> list = new ArrayList<UsageRecord>();
		for (UsageRecord r : records) {
			if (r.memberId == m.id && in.test(r)) list.add(r);
		}
		list.sort(Comparator.comparingLong((UsageRecord r) -> -r.usageDate).thenComparingInt(r -> -r.id));
		return list;
	}

	private String newCode(String kind, String key) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.until = System.currentTimeMillis() + CODE_LIFE;
		codes.put(key, c);
		System.out.println("[code] " + kind + "=" + key + " code=" + c.code);
		return c.code;
	}

	/** 3 matches, 9 missing or expired, 2 wrong. */
	private int checkCode(String key, String code) {
		Code c = codes.get(key);
		if (c == null || c.until < System.currentTimeMillis()) return 9;
		return c.code.equals(code) ? 3 : 2;
	}

	/** A Base64 image (optionally a data: URL) stored under a new name; null when it does not decode. */
	private String storeImage(String text) {
		int comma = text.indexOf("base64,");
		String s = (text.startsWith("data:") && comma >= 0 ? text.substring(comma + 7) : text).replace(' ', '+');
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (b.length == 0) return null;
		String name = ++imageSeq + (imageType(b).equals("image/png") ? ".png" : ".jpg");
		images.put(name, b);
		return name;
	}

	private static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
		if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
		return "application/octet-stream";
	}

	// ============================================================ pages and content

	private String infoPage(String name) {
		JsonObject b = name.endsWith(".html") ? content.getAsJsonObject("banners").getAsJsonObject(name.substring(0, name.length() - 5)) : null;
		return b == null ? null : page(str(b, "title"), "<p>" + esc(str(b, "body")) + "</p>");
	}

	private synchronized String sharePage(String id) {
		UsageRecord r = null;
		for (UsageRecord x : records) {
			if (x.id == num(id, -1)) r = x;
		}
		if (r == null) return null;
		String mode = "";
		for (JsonElement e : content.getAsJsonObject("frontInfo").getAsJsonArray("zh")) {
			if (String.valueOf(r.useType).equals(str(e.getAsJsonObject(), "type"))) mode = str(e.getAsJsonObject(), "name");
		}
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(esc(textTime(r.usageDate))).append(" · ").append(esc(r.useTime == null ? "" : r.useTime)).append("</p>");
		if (r.useExperience != null) body.append("<p>").append(esc(r.useExperience)).append("</p>");
		for (String img : new String[] { r.lastImg, r.useImg }) {
			if (img != null) body.append("<img src=\"/images/").append(esc(img)).append("\" width=\"150\">");
		}
		return page(mode, body.toString());
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JsonObject loadContent() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream(CONTENT);
		if (in == null) throw new IOException(CONTENT + " not on the class path");
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new JsonParser().parse(r).getAsJsonObject();
		}
	}

	/** One small solid-colour PNG per banner, named b<mode>-<n>.png. */
	private void makeBanners() throws IOException {
		for (Map.Entry<String, JsonElement> e : content.getAsJsonObject("banners").entrySet()) {
			int rgb = Integer.parseInt(str(e.getValue().getAsJsonObject(), "color").substring(1), 16);
			BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			banners.put("b" + e.getKey() + ".png", out.toByteArray());
		}
	}

	// ============================================================ small parsers

	private static <T> T or(T value, T fallback) {
		return value != null ? value : fallback;
	}

	private static String language(Map<String, String> f) {
		return "en".equals(f.get("language")) ? "en" : "zh";
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** Local midnight of a yyyy-M-d day ('-' or '/'), or null. */
	private static Long parseDay(String s) {
		String[] p = s.trim().split("[-/]");
		try {
			LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (Exception e) {
			return null;
		}
	}

	private static Long parseTextTime(String s) {
		return s == null ? null : LocalDateTime.parse(s, TEXT_TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static String textTime(long ms) {
		return TEXT_TIME.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
	}

	private static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
