// Stand-in for the app's HTTP backend (/cleanAir/...), keeping everything in memory.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
	private static final Pattern TIMER_TYPE = Pattern.compile("one|everyDay|week,([1-7],?)+");
	private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");

	private static class User {
		int Id;
		String Name, PassWord, UserName, Url = "", Type = "0", Token = "";
	}

	private static class Sort {
		int Id, UserId;
		String Name;
	}

	private static class Device {
		int Id, SortId;
		String Name, Mac, IsControl;
	}

	private static class OnTime {
		int Id, UserId;
		String Mac, Type, Begin, End, Msg, EndMsg, Status = "0";
	}

	private static class FeedBack {
		int Id, UserId, EngineerId;
		String OrderCode, Info, Phone, Status = "0", CreateDate, Address = "", Content = "", Fuwu = "", Sudu = "", Weixiu = "";
	}

	private static class Msg {
		int Id, UserId;
		String Title, Info, Type, Uuid, CreateDate, Cause = "";
	}

	private final int Port;
	private HttpServer Server;
	private ExecutorService Executor;
	private final SecureRandom Random = new SecureRandom();

	private final Map<String, User> Users = new LinkedHashMap<>();
	private final Map<String, String> Codes = new HashMap<>();
	private final Map<Integer, Sort> Sorts = new LinkedHashMap<>();
	private final Map<Integer, Device> Devices = new LinkedHashMap<>();
	private final Map<Integer, OnTime> OnTimes = new LinkedHashMap<>();
	private final Map<Integer, FeedBack> FeedBacks = new LinkedHashMap<>();
	private final Map<Integer, Msg> Msgs = new LinkedHashMap<>();
	private final Map<String, byte[]> Uploads = new HashMap<>();
	private final Map<String, String[]> AddressAndPm = new HashMap<>();
	private int UserSeq, SortSeq, DeviceSeq, OnTimeSeq, FeedBackSeq, MsgSeq, UploadSeq, OrderSeq;

	public Backend(int port) {
		Port = port;
	}

	public void start() throws IOException {
		Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Port), 0);
		Executor = Executors.newFixedThreadPool(4);
		Server.setExecutor(Executor);
		Server.createContext("/", this::handle);
		Server.start();
	}

	public void stop() {
		Server.stop(0);
		Executor.shutdownNow();
	}


	public synchronized void makeEngineer(String name, String password) {
		User u = Users.get(name);
		if (u == null) {
			u = newUser(name, password);
		}
		u.PassWord = password;
		u.Type = "1";
	}

	public synchronized boolean assignOrder(String orderCode, String engineerName, String address) {
		FeedBack f = orderByCode(orderCode);
		User engineer = Users.get(engineerName);
		if (f == null || engineer == null || !"1".equals(engineer.Type) || !("0".equals(f.Status) || "1".equals(f.Status))) {
			return false;
		}
		f.EngineerId = engineer.Id;
		f.Address = address;
		f.Status = "2";
		return true;
	}

	public synchronized boolean setStatus(String orderCode, String status) {
		FeedBack f = orderByCode(orderCode);
		if (f == null) {
			return false;
		}
		f.Status = status;
		return true;
	}

	public synchronized String postMessage(String userName, String title, String info, String type) {
		User u = Users.get(userName);
		if (u == null) {
			return null;
		}
		Msg m = new Msg();
		m.Id = ++MsgSeq;
		m.UserId = u.Id;
		m.Title = title;
		m.Info = info;
		m.Type = type;
		m.Uuid = UUID.randomUUID().toString().replace("-", "");
		m.CreateDate = LocalDateTime.now().format(DATE);
		Msgs.put(m.Id, m);
		return m.Uuid;
	}

	public synchronized void setAddressAndPm(String mac, String address, String pm) {
		AddressAndPm.put(mac.toUpperCase(), new String[] { address, pm });
	}


	public synchronized boolean isBound(String mac) {
		for (Device d : Devices.values()) {
			if (d.Mac.equalsIgnoreCase(mac)) {
				return true;
			}
		}
		return false;
	}

	public synchronized List<String> groupMacs(int sortId) {
		List<String> macs = new ArrayList<>();
		for (Device d : Devices.values()) {
			if (d.SortId == sortId) {
				macs.add(d.Mac);
			}
		}
		return macs;
	}


	public synchronized String lastCode(String name) {
		return Codes.get(name);
	}

	public synchronized String token(String name) {
		User u = Users.get(name);
		return u == null ? null : u.Token;
	}

	public synchronized String userName(String name) {
		User u = Users.get(name);
		return u == null ? null : u.UserName;
	}

	public synchronized List<Map<String, String>> timers(String mac) {
		List<Map<String, String>> list = new ArrayList<>();
		for (OnTime t : OnTimes.values()) {
			if (t.Mac.equalsIgnoreCase(mac)) {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("onTimeId", String.valueOf(t.Id));
				m.put("userId", String.valueOf(t.UserId));
				m.put("Time", t.Begin);
				m.put("endTime", t.End);
				m.put("type", t.Type);
				m.put("msg", t.Msg);
				m.put("endMsg", t.EndMsg);
				m.put("status", t.Status);
				list.add(m);
			}
		}
		return list;
	}

	public synchronized List<String> orderCodes(String name) {
		List<String> codes = new ArrayList<>();
		User u = Users.get(name);
		for (FeedBack f : FeedBacks.values()) {
			if (u != null && f.UserId == u.Id) {
				codes.add(f.OrderCode);
			}
		}
		return codes;
	}

	public synchronized Map<String, String> order(String orderCode) {
		FeedBack f = orderByCode(orderCode);
		if (f == null) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("orderCode", f.OrderCode);
		m.put("status", f.Status);
		m.put("info", f.Info);
		m.put("phone", f.Phone);
		m.put("address", f.Address);
		m.put("engineer", f.EngineerId == 0 ? "" : userById(f.EngineerId).Name);
		m.put("content", f.Content);
		m.put("fuwu", f.Fuwu);
		m.put("sudu", f.Sudu);
		m.put("weixiu", f.Weixiu);
		return m;
	}

	public synchronized String cause(String uuid) {
		Msg m = msgByUuid(uuid);
		return m == null ? null : m.Cause;
	}


	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (path.startsWith("/cleanAir/upload/")) {
			byte[] image = upload(path.substring("/cleanAir".length()));
			send(ex, image == null ? 404 : 200, "image/jpeg", image);
			return;
		}
		String page = page(path.strip());
		if (page != null) {
			send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(body, type, p, files);
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		String json = path.startsWith("/cleanAir/") ? api(path.substring("/cleanAir/".length()), p, files) : null;
		send(ex, json == null ? 404 : 200, "application/json; charset=UTF-8",
				json == null ? null : json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (body == null) {
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized byte[] upload(String url) {
		return Uploads.get(url);
	}

	private static String page(String path) {
		switch (path) {
		case "/cleanAir/phone/aboutUs.html":
			return html("关于我们", "<p>我们专注于室内空气净化与制氧设备的研发、生产和服务。</p>"
					+ "<p>客服电话：400-000-0000</p>");
		case "/cleanAir/phone/problem.html":
			return html("常见问题", "<h3>设备无法连接网络？</h3><p>请确认手机连接的是 2.4G Wi-Fi，并重新为设备配置网络。</p>"
					+ "<h3>收不到验证码？</h3><p>请检查手机号是否正确，60 秒后可重新获取。</p>"
					+ "<h3>滤网需要多久更换？</h3><p>建议每使用 2000 小时更换一次，更换后在设置中复位滤网。</p>");
		case "/cleanAir/phone/index.html":
			return html("使用说明", "<ol><li>注册并登录账号。</li><li>点击右上角添加设备，输入 Wi-Fi 密码完成配网。</li>"
					+ "<li>在“未分组设备”中长按设备，将其加入分组并命名。</li>"
					+ "<li>点击设备查看空气质量，进行开关、风速、模式和定时设置。</li></ol>");
		default:
			return null;
		}
	}

	private static String html(String title, String content) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h2>"
				+ title + "</h2>" + content + "</body></html>";
	}

	private static void form(String body, Map<String, String> p) {
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			p.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
		if (!b.find()) {
			return;
		}
		byte[] delim = ("--" + b.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + b.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			pos += delim.length;
			if (pos + 2 <= body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int end = headerEnd < 0 ? -1 : indexOf(body, next, headerEnd + 4);
			if (end < 0) {
				return;
			}
			String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
			String name = null;
			boolean file = false;
			Charset charset = StandardCharsets.UTF_8;
			for (String line : headers.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					Matcher n = PART_NAME.matcher(line.substring(line.indexOf(':') + 1));
					name = n.find() ? n.group(1) : null;
					file = PART_FILE.matcher(line).find();
				} else if (lower.startsWith("content-type:")) {
					Matcher c = CHARSET.matcher(line);
					if (c.find() && Charset.isSupported(c.group(1))) {
						charset = Charset.forName(c.group(1));
					}
				}
			}
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
			if (name != null) {
				if (file) {
					files.put(name, content);
				} else {
					p.put(name, new String(content, charset));
				}
			}
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] find, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - find.length; i++) {
			for (int j = 0; j < find.length; j++) {
				if (data[i + j] != find[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}


	private synchronized String api(String name, Map<String, String> p, Map<String, byte[]> files) {
		switch (name) {
		case "usersendCode":
			return sendCode(p.get("user.name"), false);
		case "userpassWordSendCode":
			return sendCode(p.get("user.name"), true);
		case "userregist":
			return regist(p.get("user.name"), p.get("user.passWord"), p.get("code"));
		case "useruserlogin":
			return login(p.get("name"), p.get("password"), p.get("token"));
		case "userfindPassByCode":
			return findPass(p.get("name"), p.get("password"), p.get("code"));
		case "userupdateUserInfo":
			return updateUserInfo(p.get("user.id"), p.get("user.userName"), files.get("doc"));
		case "usercreateNewSort":
			return createSort(p.get("sort.user.id"), p.get("sort.name"));
		case "usergetSortList":
			return sortList(p.get("user.id"), false);
		case "usergetSortAndDevice":
			return sortList(p.get("user.id"), true);
		case "userupdateSortName":
			return renameSort(p.get("sort.id"), p.get("sort.name"));
		case "userdeleteSortBySortId":
			return deleteSort(p.get("sort.id"));
		case "useraddDeviceToSort":
			return addDevice(p.get("device.sort.id"), p.get("device.name"), p.get("device.mac"), p.get("device.isControl"));
		case "usermoveMacToNewSort":
			return moveDevice(p.get("sort.id"), p.get("device.id"));
		case "userupdateDeviceName":
			return renameDevice(p.get("device.id"), p.get("device.name"));
		case "userdeleteDeviceByDeviceId":
			return deleteDevice(p.get("device.id"));
		case "usergetAddressAndPm":
			return addressAndPm(p.get("mac"));
		case "usersavaOnTimeByMac":
			return saveOnTime(p);
		case "userupdateOntime":
			return updateOnTime(p);
		case "userchangeStatusForTime":
			return changeOnTimeStatus(p.get("onTimeId"), p.get("status"));
		case "userdeleteOnTimeByonTimeId":
			return deleteOnTime(p.get("onTimeId"));
		case "usergetOntimeByMacAndUserId":
			return onTimeList(p.get("userId"), p.get("mac"));
		case "cleanAir/useraddFeedBack":
			return addFeedBack(p.get("feedBack.user.id"), p.get("feedBack.info"), p.get("feedBack.phone"));
		case "usergetFeedBackByUserId":
			return feedBackList(p.get("user.id"));
		case "usergetFeedBackByUserIdAndType":
			return engineerFeedBackList(p.get("user.id"), p.get("type"));
		case "userchangeStatusToArrive":
			return advance(p.get("feedBackId"), "2", "3");
		case "userfinishFeedBack":
			return advance(p.get("feedBackId"), "3", "4");
		case "useraddDiscuss":
			return discuss(p);
		case "usergetMsgByUserId":
			return msgList(p.get("user.id"));
		case "usergetUUidForPushMsg":
			return pushCause(p.get("uuid"), p.get("type"));
		default:
			return null;
		}
	}

	private String sendCode(String name, boolean reset) {
		if (empty(name)) {
			return fail("请输入手机号");
		}
		if (reset && !Users.containsKey(name)) {
			return fail("该用户不存在");
		}
		if (!reset && Users.containsKey(name)) {
			return fail("该用户已注册");
		}
		String code = String.format("%06d", Random.nextInt(1000000));
		Codes.put(name, code);
		System.out.println("SMS code for " + name + ": " + code);
		return ok("短信发送成功");
	}

	private String regist(String name, String password, String code) {
		if (empty(name) || empty(password)) {
			return fail("用户名和密码不能为空");
		}
		if (Users.containsKey(name)) {
			return fail("该用户已注册");
		}
		if (empty(code) || !code.equals(Codes.get(name))) {
			return fail("验证码错误");
		}
		Codes.remove(name);
		newUser(name, password);
		return ok("注册成功");
	}

	private String login(String name, String password, String token) {
		User u = name == null ? null : Users.get(name);
		if (u == null || !u.PassWord.equals(password)) {
			return obj("result", "1", "message", "用户名或密码错误", "userId", "", "userName", "", "url", "", "type", "");
		}
		if (!empty(token)) {
			u.Token = token;
		}
		return obj("result", "0", "message", "登录成功", "userId", String.valueOf(u.Id), "userName", u.UserName,
				"url", u.Url, "type", u.Type);
	}

	private String findPass(String name, String password, String code) {
		User u = name == null ? null : Users.get(name);
		if (u == null) {
			return fail("该用户不存在");
		}
		if (empty(password)) {
			return fail("密码不能为空");
		}
		if (empty(code) || !code.equals(Codes.get(name))) {
			return fail("验证码错误");
		}
		Codes.remove(name);
		u.PassWord = password;
		return ok("密码修改成功");
	}

	private String updateUserInfo(String id, String userName, byte[] doc) {
		User u = userById(num(id));
		if (u == null) {
			return obj("result", "1", "message", "该用户不存在", "url", "");
		}
		if (empty(userName) && doc == null) {
			return obj("result", "1", "message", "昵称不能为空", "url", u.Url);
		}
		if (!empty(userName)) {
			u.UserName = userName;
		}
		if (doc != null) {
			u.Url = "/upload/" + u.Id + "-" + (++UploadSeq) + ".jpg";
			Uploads.put(u.Url, doc);
		}
		return obj("result", "0", "message", "修改成功", "url", u.Url);
	}

	private String createSort(String userId, String name) {
		User u = userById(num(userId));
		String refusal = u == null ? "该用户不存在" : sortNameRefusal(u.Id, name, -1);
		if (refusal != null) {
			return obj("result", "1", "message", refusal, "id", 0);
		}
		Sort s = new Sort();
		s.Id = ++SortSeq;
		s.UserId = u.Id;
		s.Name = name.trim();
		Sorts.put(s.Id, s);
		return obj("result", "0", "message", "创建成功", "id", s.Id);
	}

	private String sortNameRefusal(int userId, String name, int sortId) {
		if (empty(name) || name.trim().isEmpty()) {
			return "分组名称不能为空";
		}
		for (Sort s : Sorts.values()) {
			if (s.UserId == userId && s.Id != sortId && s.Name.equals(name.trim())) {
				return "分组名称已存在";
			}
		}
		return null;
	}

	private String sortList(String userId, boolean withDevices) {
		User u = userById(num(userId));
		if (u == null) {
			return obj("result", "1", "message", "该用户不存在", "list", Collections.emptyList());
		}
		List<String> list = new ArrayList<>();
		for (Sort s : Sorts.values()) {
			if (s.UserId != u.Id) {
				continue;
			}
			if (!withDevices) {
				list.add(obj("sortId", s.Id, "sortName", s.Name));
				continue;
			}
			List<String> devices = new ArrayList<>();
			for (Device d : Devices.values()) {
				if (d.SortId == s.Id) {
					devices.add(obj("devicename", d.Name, "mac", d.Mac, "deviceId", d.Id, "isControl", d.IsControl));
				}
			}
			list.add(obj("sortName", s.Name, "sortId", s.Id, "deviceList", devices));
		}
		return obj("result", "0", "message", "", "list", list);
	}

	private String renameSort(String sortId, String name) {
		Sort s = Sorts.get(num(sortId));
		String refusal = s == null ? "分组不存在" : sortNameRefusal(s.UserId, name, s.Id);
		if (refusal != null) {
			return fail(refusal);
		}
		s.Name = name.trim();
		return ok("修改成功");
	}

	private String deleteSort(String sortId) {
		Sort s = Sorts.remove(num(sortId));
		if (s == null) {
			return fail("分组不存在");
		}
		Devices.values().removeIf(d -> d.SortId == s.Id);
		return ok("删除成功");
	}

	private String addDevice(String sortId, String name, String mac, String isControl) {
		Sort s = Sorts.get(num(sortId));
		if (s == null) {
			return obj("result", "6", "message", "分组不存在");
		}
		if (mac == null || !mac.matches("[0-9A-Fa-f]{12}")) {
			return obj("result", "6", "message", "设备地址错误");
		}
		if (!"0".equals(isControl) && !"1".equals(isControl)) {
			return obj("result", "6", "message", "设备权限错误");
		}
		for (Device d : Devices.values()) {
			if (d.Mac.equalsIgnoreCase(mac) && Sorts.get(d.SortId).UserId == s.UserId) {
				return obj("result", "6", "message", "该设备已添加");
			}
		}
		Device d = new Device();
		d.Id = ++DeviceSeq;
		d.SortId = s.Id;
		d.Name = name == null ? "" : name.trim();
		d.Mac = mac;
		d.IsControl = isControl;
		Devices.put(d.Id, d);
		return ok("添加成功");
	}

	private String moveDevice(String sortId, String deviceId) {
		Sort s = Sorts.get(num(sortId));
		Device d = Devices.get(num(deviceId));
		if (s == null || d == null) {
			return fail(s == null ? "分组不存在" : "设备不存在");
		}
		if (Sorts.get(d.SortId).UserId != s.UserId) {
			return fail("分组不存在");
		}
		d.SortId = s.Id;
		return ok("移动成功");
	}

	private String renameDevice(String deviceId, String name) {
		Device d = Devices.get(num(deviceId));
		if (d == null) {
			return fail("设备不存在");
		}
		if (empty(name) || name.trim().isEmpty()) {
			return fail("设备名称不能为空");
		}
		d.Name = name.trim();
		return ok("重命名成功");
	}

	private String deleteDevice(String deviceId) {
		if (Devices.remove(num(deviceId)) == null) {
			return fail("设备不存在");
		}
		return ok("删除成功");
	}

	private String addressAndPm(String mac) {
		String[] v = mac == null ? null : AddressAndPm.get(mac.toUpperCase());
		return obj("result", "0", "message", "", "pm2.5", v == null ? "--" : v[1], "address", v == null ? "--" : v[0]);
	}

	private String saveOnTime(Map<String, String> p) {
		User u = userById(num(p.get("onTime.userId")));
		String mac = p.get("onTime.mac");
		if (u == null) {
			return fail("该用户不存在");
		}
		if (!boundBy(u.Id, mac)) {
			return fail("该设备未添加");
		}
		OnTime t = new OnTime();
		t.UserId = u.Id;
		t.Mac = mac;
		String refusal = fillOnTime(t, p);
		if (refusal != null) {
			return fail(refusal);
		}
		t.Id = ++OnTimeSeq;
		OnTimes.put(t.Id, t);
		return ok("定时设置成功");
	}

	private String updateOnTime(Map<String, String> p) {
		OnTime old = OnTimes.get(num(p.get("onTime.id")));
		if (old == null) {
			return fail("定时不存在");
		}
		OnTime t = new OnTime();
		t.Id = old.Id;
		t.UserId = old.UserId;
		t.Status = old.Status;
		t.Mac = empty(p.get("onTime.mac")) ? old.Mac : p.get("onTime.mac");
		if (!boundBy(t.UserId, t.Mac)) {
			return fail("该设备未添加");
		}
		String refusal = fillOnTime(t, p);
		if (refusal != null) {
			return fail(refusal);
		}
		OnTimes.put(t.Id, t);
		return ok("定时修改成功");
	}

	private static String fillOnTime(OnTime t, Map<String, String> p) {
		t.Type = p.get("onTime.type");
		t.Begin = unset(p.get("onTime.beginDate")) ? "" : p.get("onTime.beginDate");
		t.End = unset(p.get("onTime.endDate")) ? "" : p.get("onTime.endDate");
		t.Msg = unset(p.get("onTime.msg")) ? "" : p.get("onTime.msg");
		t.EndMsg = unset(p.get("onTime.endMsg")) ? "" : p.get("onTime.endMsg");
		if (t.Type == null || !TIMER_TYPE.matcher(t.Type).matches()) {
			return "重复方式错误";
		}
		if (t.Begin.isEmpty() && t.End.isEmpty()) {
			return "请设置开机或关机时间";
		}
		if (!t.Begin.isEmpty() && !TIME.matcher(t.Begin).matches() || !t.End.isEmpty() && !TIME.matcher(t.End).matches()) {
			return "时间格式错误";
		}
		return null;
	}

	private String changeOnTimeStatus(String onTimeId, String status) {
		OnTime t = OnTimes.get(num(onTimeId));
		if (t == null) {
			return fail("定时不存在");
		}
		if (!"0".equals(status) && !"1".equals(status)) {
			return fail("状态错误");
		}
		t.Status = status;
		return ok("设置成功");
	}

	private String deleteOnTime(String onTimeId) {
		if (OnTimes.remove(num(onTimeId)) == null) {
			return fail("定时不存在");
		}
		return ok("删除成功");
	}

	private String onTimeList(String userId, String mac) {
		User u = userById(num(userId));
		if (u == null) {
			return obj("result", "1", "message", "该用户不存在", "list", Collections.emptyList());
		}
		List<String> list = new ArrayList<>();
		for (OnTime t : OnTimes.values()) {
			if (t.UserId == u.Id && t.Mac.equalsIgnoreCase(mac == null ? "" : mac)) {
				list.add(obj("onTimeId", t.Id, "Time", t.Begin, "endTime", t.End, "type", t.Type, "msg", t.Msg,
						"endMsg", t.EndMsg, "status", t.Status));
			}
		}
		return obj("result", "0", "message", "", "list", list);
	}

	private String addFeedBack(String userId, String info, String phone) {
		User u = userById(num(userId));
		String refusal = u == null ? "该用户不存在" : empty(info) ? "报修单内容不能为空" : empty(phone) ? "手机号码不能为空" : null;
		if (refusal != null) {
			return obj("result", "1", "message", refusal, "orderCode", "");
		}
		LocalDateTime now = LocalDateTime.now();
		FeedBack f = new FeedBack();
		f.Id = ++FeedBackSeq;
		f.UserId = u.Id;
		f.Info = info;
		f.Phone = phone;
		f.CreateDate = now.format(DATE);
		f.OrderCode = now.format(DAY) + String.format("%04d", ++OrderSeq);
		FeedBacks.put(f.Id, f);
		return obj("result", "0", "message", "报修成功", "orderCode", f.OrderCode);
	}

	private String feedBackList(String userId) {
		User u = userById(num(userId));
		if (u == null) {
			return obj("result", "1", "message", "该用户不存在", "list", Collections.emptyList());
		}
		List<String> list = new ArrayList<>();
		for (FeedBack f : FeedBacks.values()) {
			if (f.UserId == u.Id) {
				list.add(0, obj("orderCode", f.OrderCode, "status", f.Status, "feedBackId", f.Id,
						"createDate", f.CreateDate, "info", f.Info));
			}
		}
		return obj("result", "0", "message", "", "list", list);
	}

	private String engineerFeedBackList(String userId, String type) {
		User u = userById(num(userId));
		String refusal = u == null ? "该用户不存在" : !"1".equals(type) && !"2".equals(type) ? "类型错误" : null;
		if (refusal != null) {
			return obj("result", "1", "message", refusal, "list", Collections.emptyList());
		}
		List<String> list = new ArrayList<>();
		for (FeedBack f : FeedBacks.values()) {
			boolean doing = "2".equals(f.Status) || "3".equals(f.Status);
			boolean done = "4".equals(f.Status) || "5".equals(f.Status);
			if (f.EngineerId == u.Id && ("1".equals(type) ? doing : done)) {
				list.add(0, obj("orderCode", f.OrderCode, "status", f.Status, "feedBackId", f.Id,
						"createDate", f.CreateDate, "info", f.Info, "address", f.Address, "phone", f.Phone,
						"userName", userById(f.UserId).UserName));
			}
		}
		return obj("result", "0", "message", "", "list", list);
	}

	private String advance(String feedBackId, String from, String to) {
		FeedBack f = FeedBacks.get(num(feedBackId));
		if (f == null) {
			return fail("报修单不存在");
		}
		if (!from.equals(f.Status)) {
			return fail("报修单状态不正确");
		}
		f.Status = to;
		return ok("提交成功");
	}

	private String discuss(Map<String, String> p) {
		FeedBack f = FeedBacks.get(num(p.get("feedBack.id")));
		if (f == null) {
			return fail("报修单不存在");
		}
		if (!"4".equals(f.Status)) {
			return fail("报修单状态不正确");
		}
		String[] stars = { p.get("feedBack.fuwu"), p.get("feedBack.sudu"), p.get("feedBack.weixiu") };
		for (String s : stars) {
			if (num(s) < 0 || num(s) > 5) {
				return fail("评分错误");
			}
		}
		f.Content = p.get("feedBack.content") == null ? "" : p.get("feedBack.content");
		f.Fuwu = stars[0];
		f.Sudu = stars[1];
		f.Weixiu = stars[2];
		f.Status = "5";
		return ok("评价成功");
	}

	private String msgList(String userId) {
		User u = userById(num(userId));
		if (u == null) {
			return obj("result", "1", "message", "该用户不存在", "list", Collections.emptyList());
		}
		List<String> list = new ArrayList<>();
		for (Msg m : Msgs.values()) {
			if (m.UserId == u.Id) {
				list.add(0, obj("msgId", m.Id, "createDate", m.CreateDate, "info", m.Info, "title", m.Title,
						"uuid", m.Uuid, "type", m.Type));
			}
		}
		return obj("result", "0", "message", "", "list", list);
	}

	private String pushCause(String uuid, String type) {
		Msg m = msgByUuid(uuid);
		if (m == null) {
			return fail("该消息不存在");
		}
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
			return fail("请选择原因");
		}
		m.Cause = type;
		return ok("提交成功");
	}


	private User newUser(String name, String password) {
		User u = new User();
		u.Id = ++UserSeq;
		u.Name = name;
		u.PassWord = password;
		u.UserName = name;
		Users.put(name, u);
		return u;
	}

	private User userById(int id) {
		for (User u : Users.values()) {
			if (u.Id == id) {
				return u;
			}
		}
		return null;
	}

	private boolean boundBy(int userId, String mac) {
		for (Device d : Devices.values()) {
			if (d.Mac.equalsIgnoreCase(mac == null ? "" : mac) && Sorts.get(d.SortId).UserId == userId) {
				return true;
			}
		}
		return false;
	}

	private FeedBack orderByCode(String orderCode) {
		for (FeedBack f : FeedBacks.values()) {
			if (f.OrderCode.equals(orderCode)) {
				return f;
			}
		}
		return null;
	}

	private Msg msgByUuid(String uuid) {
		for (Msg m : Msgs.values()) {
			if (m.Uuid.equals(uuid)) {
				return m;
			}
		}
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static boolean unset(String s) {
		return empty(s) || "null".equals(s);
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}


	private static String ok(String message) {
		return obj("result", "0", "message", message);
	}

	private static String fail(String message) {
		return obj("result", "1", "message", message);
	}

	private static String obj(Object... keysAndValues) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (i > 0) {
				b.append(',');
			}
			b.append(quote((String) keysAndValues[i])).append(':');
			Object v = keysAndValues[i + 1];
			if (v instanceof List) {
				b.append('[').append(String.join(",", ((List<?>) v).stream().map(String::valueOf).toList())).append(']');
			} else if (v instanceof Number) {
				b.append(v);
			} else {
				b.append(quote((String) v));
			}
		}
		return b.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			switch (c) {
			case '"':
				b.append("\\\"");
				break;
			case '\\':
				b.append("\\\\");
				break;
			case '\n':
				b.append("\\n");
				break;
			case '\r':
				b.append("\\r");
				break;
			case '\t':
				b.append("\\t");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		return b.append('"').toString();
	}
}
