// Stand-in game server's state and actions: keeps users, wealth, layouts, friends, requests, messages and
// system notices in memory and answers each action of /index.php as the client reads it. Billing answers unpaid.
package gameserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static gameserver.Json.obj;

@SuppressWarnings("unchecked")
final class GameState {
	/** The friend that every client shows (FriendManager.init); a real user here, so his city can be visited. */
	static final int WILLIAM = 100271;
	private static final int FIRST_ID = 100100;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Set<String> USER_ACTIONS = new HashSet<String>(Arrays.asList("getuserinfo", "setuserinfo",
			"getwealth", "setwealthadded", "getlayout", "setlayout", "getfriends", "gettopusers", "searchuser",
			"addfriend", "agreefriend", "delfriend", "sendmessage", "ping", "readmessage", "deletemessage", "getrank"));

	private static final class User {
		int id;
		String name, password, open;
		int age, sex = 1, picid = 1, exp, hp, gold, money;
		String pcity = "", phoneno = "", items = "";
		Map<String, Object> layout;
		Set<Integer> friends = new LinkedHashSet<Integer>();
		Set<Integer> requests = new LinkedHashSet<Integer>();
	}

	private static final class Msg {
		int mid, from, to, type;
		String content, time;
		boolean read;
	}

	volatile File data;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final List<Msg> messages = new ArrayList<Msg>();
	private final List<Msg> notices = new ArrayList<Msg>();
	private int nextId, nextMid;

	GameState(File data) {
		this.data = data;
		reset();
	}

	synchronized void reset() {
		users.clear();
		messages.clear();
		notices.clear();
		nextId = FIRST_ID;
		nextMid = 1;
		User w = new User();
		w.id = WILLIAM;
		w.name = "William";
		w.picid = 2;
		w.exp = 500;
		w.hp = 320;
		w.gold = 1000;
		w.layout = obj("name", "Youk", "citygrade", 2, "ringcount", 1, "buildings", Arrays.asList(
				obj("id", 4, "type", 4, "grade", 2, "name", "", "skill", 150),
				obj("id", 5, "type", 5, "grade", 2, "name", "", "skill", 150)));
		users.put(w.id, w);
	}

	synchronized void addNotice(String content) {
		Msg n = new Msg();
		n.mid = nextMid++;
		n.content = content;
		n.time = LocalDateTime.now().format(TIME);
		notices.add(n);
	}

	synchronized Map<String, Object> handle(Map<String, String> p) throws IOException {
		String action = String.valueOf(p.get("action"));
		switch (action) {
		case "newuser":
			return newUser(p.get("username"), p.get("passwd"), p.get("open"), num(p.get("sex"), 1));
		case "userlogin":
			for (User u : users.values()) {
				if (u.name.equals(p.get("username")) && u.password != null && u.password.equals(p.get("passwd"))) {
					return obj("result", "1", "userid", u.id);
				}
			}
			return fail("用户名或密码错误");
		case "getnewsoft":
			File f = new File(data, "version.json");
			Map<String, Object> soft = obj("result", "1", "version", "1.0");
			if (f.isFile()) {
				soft.putAll((Map<String, Object>) Json.parse(read(f)));
			}
			return soft;
		case "gettesttype":
			return obj("result", "1", "data", obj("data", examTypes()));
		case "getquestionlist":
			return obj("result", "1", "data", obj("data", papers(num(p.get("testtype"), 0))));
		case "getshopitems":
			return obj("result", "1", "data", obj("data", list("shopitems.json")));
		case "getalllearndata":
			List<Object> packs = new ArrayList<Object>();
			for (int b = 1; b <= 34; b++) {
				for (int g = 1; g <= 4; g++) {
					int v = Packs.version(data, b, g);
					if (v > 0) {
						packs.add(obj("buildtype", b, "grade", g, "version", v));
					}
				}
			}
			return obj("result", "1", "learndatalists", obj("learndatalist", packs));
		case "getlearndata":
			int b = num(p.get("buildtype"), 0);
			int v = Packs.version(data, b, num(p.get("grade"), 1));
			return v < 0 ? fail("没有数据包") : obj("result", "1", "downloadurl", "/data/build" + b + ".zip", "version", v);
		case "buyitemretresponse":
			return obj("result", "1");
		}
		User u = users.get(num(p.get("userid"), 0));
		if (!USER_ACTIONS.contains(action)) {
			return fail("unknown action");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		return userAction(action, u, p);
	}

	private Map<String, Object> userAction(String action, User u, Map<String, String> p) {
		User f = users.get(num(p.get("friendid"), 0));
		switch (action) {
		case "getuserinfo":
			return obj("result", "1", "age", u.age, "sex", u.sex, "pcity", u.pcity, "phoneno", u.phoneno, "picid", u.picid,
					"username", u.name, "items", u.items);
		case "setuserinfo":
			u.sex = num(p.get("sex"), u.sex);
			u.age = num(p.get("age"), u.age);
			u.picid = num(p.get("picid"), u.picid);
			u.pcity = p.containsKey("pcity") ? p.get("pcity") : u.pcity;
			u.phoneno = p.containsKey("phoneno") ? p.get("phoneno") : u.phoneno;
			return obj("result", "1");
		case "getwealth":
			return obj("result", "1", "exp", u.exp, "hp", u.hp, "gold", u.gold, "money", u.money);
		case "setwealthadded":
			u.exp += num(p.get("exp"), 0);
			u.hp += num(p.get("hp"), 0);
			u.gold += num(p.get("gold"), 0);
			u.money += num(p.get("money"), 0);
			return obj("result", "1");
		case "setlayout":
			try {
				u.layout = layout((Map<?, ?>) Json.parse(String.valueOf(p.get("layout"))));
			} catch (RuntimeException e) {
				return fail("数据格式错误");
			}
			return obj("result", "1");
		case "getlayout":
			if (f == null) {
				return fail("用户不存在");
			}
			return f.layout == null ? fail("未找到数据") : obj("result", "1", "layout", f.layout);
		case "getfriends":
			List<User> friends = new ArrayList<User>();
			for (int id : u.friends) {
				friends.add(users.get(id));
			}
			return userList(friends);
		case "gettopusers":
			List<User> top = new ArrayList<User>(users.values());
			Collections.sort(top, (x, y) -> y.exp - x.exp);
			return userList(top.subList(0, Math.min(20, top.size())));
		case "searchuser":
			List<User> found = new ArrayList<User>();
			for (User o : users.values()) {
				if (o.name.contains(String.valueOf(p.get("key")))) {
					found.add(o);
				}
			}
			return found.isEmpty() ? fail("没有找到该用户") : userList(found);
		case "addfriend":
			if (f == null || f == u) {
				return fail("用户不存在");
			}
			if (u.friends.contains(f.id)) {
				return fail("已经是好友");
			}
			if (f.requests.add(u.id)) {
				post(u.id, f.id, 1, "请求添加好友");
			}
			return obj("result", "1");
		case "agreefriend":
			if (f == null || !u.requests.remove(f.id)) {
				return fail("没有该好友请求");
			}
			for (Msg m : messages) {
				m.read |= m.type == 1 && m.from == f.id && m.to == u.id;
			}
			if (num(p.get("agree"), 0) == 1) {
				u.friends.add(f.id);
				f.friends.add(u.id);
			}
			return obj("result", "1");
		case "delfriend":
			u.friends.remove(num(p.get("friendid"), 0));
			if (f != null) {
				f.friends.remove(u.id);
			}
			return obj("result", "1");
		case "sendmessage":
			User to = users.get(num(p.get("sendto"), 0));
			if (to == null) {
				return fail("用户不存在");
			}
			post(u.id, to.id, 2, String.valueOf(p.get("msg")));
			return obj("result", "1");
		case "ping":
			List<Object> sys = new ArrayList<Object>();
			for (Msg n : notices) {
				sys.add(obj("mid", n.mid, "content", n.content, "time", n.time));
			}
			List<Object> mine = new ArrayList<Object>();
			for (Msg m : messages) {
				if (m.to == u.id && !m.read) {
					User from = users.get(m.from);
					mine.add(obj("mid", m.mid, "content", m.content, "time", m.time,
							"fromusername", from == null ? "" : from.name, "fromuserid", m.from, "msgtype", m.type));
				}
			}
			return obj("result", "1", "sysnotice", obj("count", sys.size(), "msg", sys),
					"friendmsg", obj("count", mine.size(), "msg", mine), "newsoft", "", "buyitemret", "");
		case "readmessage":
		case "deletemessage":
			int mid = num(p.get("msgid"), 0);
			for (Iterator<Msg> it = messages.iterator(); it.hasNext();) {
				Msg m = it.next();
				if (m.mid == mid && m.to == u.id) {
					m.read = true;
					if (action.equals("deletemessage")) {
						it.remove();
					}
					return obj("result", "1");
				}
			}
			return fail("消息不存在");
		default: // getrank: the rank positions by city grade and by exp
			if (f == null) {
				return fail("用户不存在");
			}
			int gradeRank = 1, expRank = 1;
			for (User o : users.values()) {
				gradeRank += cityGrade(o) > cityGrade(f) ? 1 : 0;
				expRank += o.exp > f.exp ? 1 : 0;
			}
			return obj("result", "1", "citygrade", gradeRank, "exp", expRank);
		}
	}

	private Map<String, Object> newUser(String name, String password, String open, int sex) {
		if (name == null || name.isEmpty() || password == null) {
			return fail("用户名或密码为空");
		}
		for (User u : users.values()) {
			if (u.name.equals(name)) {
				return open != null && open.equals(u.open) ? obj("result", "1", "userid", u.id) : fail("用户名已存在");
			}
		}
		User u = new User();
		while (users.containsKey(nextId)) {
			nextId++;
		}
		u.id = nextId++;
		u.name = name;
		u.password = password;
		u.open = open;
		u.sex = sex;
		users.put(u.id, u);
		return obj("result", "1", "userid", u.id);
	}

	private void post(int from, int to, int type, String content) {
		Msg m = new Msg();
		m.mid = nextMid++;
		m.from = from;
		m.to = to;
		m.type = type;
		m.content = content;
		m.time = LocalDateTime.now().format(TIME);
		messages.add(m);
	}

	private Map<String, Object> userList(List<User> list) {
		List<Object> out = new ArrayList<Object>();
		for (User o : list) {
			out.add(obj("userid", o.id, "username", o.name, "cityname", o.layout == null ? "" : o.layout.get("name"),
					"exp", o.exp, "hp", o.hp, "gold", o.gold, "picid", o.picid));
		}
		return obj("result", "1", "userlist", obj("userlist", out));
	}

	private static int cityGrade(User u) {
		return u.layout == null ? 0 : (Integer) u.layout.get("citygrade");
	}

	/** The layout as getlayout hands it back: every key present, with ints where the client reads ints. */
	private static Map<String, Object> layout(Map<?, ?> m) {
		List<Object> builds = new ArrayList<Object>();
		if (m.get("buildings") instanceof List) {
			for (Object o : (List<?>) m.get("buildings")) {
				Map<?, ?> b = (Map<?, ?>) o;
				builds.add(obj("id", num(b.get("id"), 0), "type", num(b.get("type"), 0), "grade", num(b.get("grade"), 1),
						"name", b.get("name") == null ? "" : String.valueOf(b.get("name")), "skill", num(b.get("skill"), 0)));
			}
		}
		return obj("name", m.get("name") == null ? "" : String.valueOf(m.get("name")),
				"citygrade", num(m.get("citygrade"), 0), "ringcount", num(m.get("ringcount"), 0), "buildings", builds);
	}

	private List<Object> examTypes() throws IOException {
		List<Object> out = new ArrayList<Object>();
		for (Object o : list("examtypes.json")) {
			Map<String, Object> t = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			t.put("questionnum", papers(num(t.get("ecid"), 0)).size());
			out.add(t);
		}
		return out;
	}

	private List<Object> papers(int ecid) throws IOException {
		List<Object> out = new ArrayList<Object>();
		for (Object o : list("exampapers.json")) {
			Map<String, Object> q = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			if (num(q.get("ecid"), 0) == ecid) {
				q.put("url", "/exam/" + ecid + "_" + num(q.get("eqid"), 0) + ".zip");
				out.add(q);
			}
		}
		return out;
	}

	private List<Object> list(String name) throws IOException {
		File f = new File(data, name);
		return f.isFile() ? (List<Object>) Json.parse(read(f)) : new ArrayList<Object>();
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static Map<String, Object> fail(String reason) {
		return obj("result", "0", "reason", reason);
	}

	private static int num(Object o, int def) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return o == null ? def : Integer.parseInt(o.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
