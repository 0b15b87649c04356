// Part of the stand-in for the service's backend (stub server): accounts, profile, subjects, claimed papers, app version, web pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 用户相关接口（账号、资料、研究主题词、认领论文、版本检查）与 H5 页面
 */
public class UserRoutes {
	/** 服务器上的当前版本号（app/versionCheck、versions/check） */
	public int versionCode = 1;
	private final StubServer server;
	private final SecureRandom random = new SecureRandom();
	private final List<User> all = new ArrayList<>();
	private final Map<String, User> byToken = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String> smsTokens = new HashMap<>();
	/** 用户 id -> 研究主题词（id、subjectId、subjectName），用户 id -> 已认领论文的 fromCode */
	public final Map<Integer, List<Map<String, Object>>> subjects = new HashMap<>();
	public final Map<Integer, List<String>> papers = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private final JsonObject titles, units;
	private final JsonArray catalogue, candidates;
	private int nextSubjectRow = 1;

	public UserRoutes(StubServer s) {
		server = s;
		titles = s.seed("professionalTitles");
		units = s.seed("units");
		catalogue = s.seed("subjects").getAsJsonArray("list");
		candidates = s.seed("candidatePapers").getAsJsonArray("list");
		for (JsonElement e : s.seed("users").getAsJsonArray("list"))
			add(StubServer.GSON.fromJson(e, User.class));

		s.route("POST", "b1/user/signin", this::signin);
		s.route("*", "b1/user/signOut", c -> null);
		s.route("*", "b1/user/identiyCheck", c -> {
			if (byTel(c.param("account")) != null)
				throw new ApiError(300, "该手机号已注册");
			return Reply.ok("该手机号可以使用", null);
		});
		s.route("*", "b1/user/sendSms", c -> {
			smsCodes.put(c.param("tel"), String.format("%06d", random.nextInt(1000000)));
			return Reply.ok("验证码已发送", null);
		});
		s.route("*", "b1/user/validSms", c -> {
			String tel = c.param("tel");
			checkCode(tel, c.param("validCode"));
			String smsToken = UUID.randomUUID().toString().replace("-", "");
			smsTokens.put(tel, smsToken);
			Map<String, String> r = new HashMap<>();
			r.put("smsToken", smsToken);
			return r;
		});
		s.route("*", "b1/user/register", c -> {
			if (byTel(c.param("account")) != null)
				throw new ApiError(300, "该手机号已注册");
			User u = new User();
			u.tel = c.param("account");
			u.password = c.form("password");
			add(u);
			return Reply.ok("注册成功", null);
		});
		s.route("*", "b1/user/resetPwdByTel", c -> {
			String tel = c.param("tel");
			User u = byTel(tel);
			if (u == null || c.param("smsToken") == null || !c.param("smsToken").equals(smsTokens.get(tel)))
				throw new ApiError(300, "验证已失效，请重新获取验证码");
			smsTokens.remove(tel);
			u.password = c.form("password");
			return Reply.ok("密码修改成功", null);
		});
		s.route("POST", "b1/user/changePhoto", this::changePhoto);
		s.route("GET", "upload/{name}", c -> {
			String name = c.pathVar("name");
			byte[] img = photos.get(name);
			if (img == null)
				throw new ApiError(404, "图片不存在");
			return Reply.raw(name.endsWith(".png") ? "image/png" : "image/jpeg", img);
		});
		s.route("*", "b1/user/changeTel", c -> {
			User u = c.user();
			String tel = c.param("tel");
			if (byTel(tel) != null)
				throw new ApiError(300, "该手机号已注册");
			checkCode(tel, c.param("validCode"));
			u.tel = tel;
			return Reply.ok("手机号修改成功", null);
		});
		s.route("*", "b1/user/updateProfileBatch", c -> {
			User u = c.user();
			for (JsonElement e : JsonParser.parseString(c.param("params")).getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				update(u, item.get("paramName").getAsString(), item.get("newValue").getAsString());
			}
			return Reply.ok("修改成功", null);
		});
		s.route("*", "b1/user/updateProfile", c -> {
			update(c.user(), c.param("paramName"), c.param("newValue"));
			return Reply.ok("修改成功", null);
		});
		s.route("*", "b1/user/resetEmail", c -> {
			c.user().email = c.param("email");
			return Reply.ok("邮箱修改成功", null);
		});
		s.route("*", "b1/user/resetPwd", c -> {
			User u = c.user();
			if (!u.password.equals(c.form("oldPwd")))
				throw new ApiError(300, "旧密码错误");
			u.password = c.form("newPwd");
			return Reply.ok("密码修改成功", null);
		});
		s.route("*", "b1/user/findUnit", c -> {
			c.user();
			JsonElement list = units.get(String.valueOf(c.param("regionId")));
			return list == null ? new JsonArray() : list;
		});
		s.route("*", "b1/user/findUserSubject", c -> {
			List<Map<String, Object>> r = new ArrayList<>();
			for (Map<String, Object> row : subjectsOf(c.user())) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", row.get("id"));
				item.put("subjectName", row.get("subjectName"));
				r.add(item);
			}
			return r;
		});
		s.route("*", "b1/user/findSubject", c -> {
			c.user();
			String keyword = c.param("keyword") == null ? "" : c.param("keyword").trim();
			JsonArray r = new JsonArray();
			for (JsonElement e : catalogue)
				if (e.getAsJsonObject().get("subjectName").getAsString().contains(keyword))
					r.add(e);
			return r;
		});
		s.route("*", "b1/user/insertSubject", c -> {
			List<Map<String, Object>> mine = subjectsOf(c.user());
			String subjectId = c.param("subjectId");
			for (Map<String, Object> row : mine)
				if (row.get("subjectId").equals(subjectId))
					throw new ApiError(300, "该主题词已添加");
			Map<String, Object> row = new HashMap<>();
			row.put("id", nextSubjectRow++);
			row.put("subjectId", subjectId);
			row.put("subjectName", c.param("subjectName"));
			mine.add(row);
			return Reply.ok("添加成功", null);
		});
		s.route("*", "b1/user/deleteSubject", c -> {
			List<Map<String, Object>> mine = subjectsOf(c.user());
			for (String id : c.param("ids").split(","))
				mine.removeIf(row -> String.valueOf(row.get("id")).equals(id.trim()));
			return Reply.ok("删除成功", null);
		});
		s.route("*", "b1/user/myPapers/list", c -> {
			JsonArray r = new JsonArray();
			for (String code : papersOf(c.user()))
				r.add(paper(code, true));
			return r;
		});
		s.route("*", "b1/user/myPapers/candidate", c -> {
			List<String> mine = papersOf(c.user());
			int pageNo = c.param("pageNo") == null ? 1 : Integer.parseInt(c.param("pageNo"));
			int pageSize = c.param("pageSize") == null ? 10 : Integer.parseInt(c.param("pageSize"));
			JsonArray open = new JsonArray();
			for (JsonElement e : candidates) {
				String code = e.getAsJsonObject().get("fromCode").getAsString();
				if (!mine.contains(code))
					open.add(paper(code, false));
			}
			JsonArray page = new JsonArray();
			for (int i = (pageNo - 1) * pageSize; i >= 0 && i < open.size() && i < pageNo * pageSize; i++)
				page.add(open.get(i));
			JsonObject r = new JsonObject();
			r.add("list", page);
			return r;
		});
		s.route("*", "b1/user/myPapers/pick", c -> {
			List<String> mine = papersOf(c.user());
			String code = c.param("id");
			if (paper(code, false) == null)
				throw new ApiError(300, "论文不存在");
			if (!mine.contains(code))
				mine.add(code);
			return Reply.ok("认领成功", null);
		});
		s.route("*", "b1/user/myPapers/remove", c -> {
			if (!papersOf(c.user()).remove(c.param("id")))
				throw new ApiError(300, "未认领该论文");
			return Reply.ok("取消认领成功", null);
		});
		s.route("*", "b1/app/versionCheck", c -> version());
		s.route("*", "b1/versions/check", c -> {
			c.user();
			return version();
		});
		s.route("GET", "mobile/index", c -> page("首页", "比美特同行：稿件同行评议服务"));
		s.route("GET", "mobile/css/mobile.css", c -> Reply.raw("text/css;charset=UTF-8",
				"body{margin:0;padding:12px;font-family:sans-serif}h3{color:#1e88e5}".getBytes(StandardCharsets.UTF_8)));
	}

	public User byTel(String tel) {
		for (User u : all)
			if (u.tel != null && u.tel.equals(tel))
				return u;
		return null;
	}

	User byToken(String token) {
		return byToken.get(token);
	}

	/** 最近一次发给该手机号的验证码 */
	public String smsCode(String tel) {
		return smsCodes.get(tel);
	}

	private void add(User u) {
		u.id = all.size() + 1;
		if (u.creditValue == null)
			u.creditValue = "50";
		all.add(u);
	}

	private Object signin(Call c) {
		String account = c.param("account");
		User u = byTel(account);
		if (u == null)
			for (User e : all)
				if (e.email != null && e.email.equals(account))
					u = e;
		if (u == null || !u.password.equals(c.param("password")))
			throw new ApiError(300, "账号或密码错误！");
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.expiredTime = System.currentTimeMillis() + 25 * 60 * 1000;
		u.thesisclaimNum = papersOf(u).size();
		byToken.put(u.token, u);
		return Reply.ok("登录成功", u);
	}

	private Object changePhoto(Call c) {
		User u = c.user();
		byte[] img = c.part("file");
		boolean png = img.length > 3 && img[0] == (byte) 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
		String name = "u" + u.id + "_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
		photos.put(name, img);
		u.userImg = server.root() + "upload/" + name;
		Map<String, String> r = new HashMap<>();
		r.put("url", u.userImg);
		return Reply.ok("头像修改成功", r);
	}

	private void checkCode(String tel, String code) {
		if (code == null || !code.equals(smsCodes.get(tel)))
			throw new ApiError(300, "验证码错误");
		smsCodes.remove(tel);
	}

	private void update(User u, String paramName, String value) {
		switch (paramName) {
			case "firstName":
				u.firstCnname = value;
				break;
			case "lastName":
				u.lastCnname = value;
				break;
			case "company":
				u.company = value;
				break;
			case "departemnt":
				u.department = value;
				break;
			case "professionalTitleId":
				u.professionalTitleId = value;
				u.professionalTitle = titles.has(value) ? titles.get(value).getAsString() : null;
				break;
			default:
				throw new ApiError(300, "不支持修改" + paramName);
		}
	}

	private List<Map<String, Object>> subjectsOf(User u) {
		return subjects.computeIfAbsent(u.id, k -> new ArrayList<>());
	}

	private List<String> papersOf(User u) {
		return papers.computeIfAbsent(u.id, k -> new ArrayList<>());
	}

	/** 论文条目（Paper2 的字段），claimed 为当前用户是否已认领 */
	private JsonObject paper(String fromCode, boolean claimed) {
		for (JsonElement e : candidates) {
			JsonObject p = e.getAsJsonObject();
			if (!p.get("fromCode").getAsString().equals(fromCode))
				continue;
			p = p.deepCopy();
			StringBuilder authors = new StringBuilder();
			for (JsonElement a : p.getAsJsonArray("authorDTOList"))
				authors.append(authors.length() > 0 ? "," : "").append(a.getAsJsonObject().get("userName").getAsString());
			p.addProperty("showTitle", p.get("title").getAsString());
			p.addProperty("authors", authors.toString());
			p.addProperty("isClaimed", claimed ? 1 : 0);
			return p;
		}
		return null;
	}

	private Reply version() {
		Map<String, Object> v = new LinkedHashMap<>();
		String verStr = "1.0." + (versionCode - 1);
		v.put("verCode", versionCode);
		v.put("verStr", verStr);
		v.put("forceUpdate", 0);
		v.put("comment", "最新版本 " + verStr);
		v.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		v.put("delFlag", 0);
		v.put("exploreUrl", server.root() + "mobile/index");
		v.put("new", true);
		v.put("productId", 1);
		v.put("verState", versionCode);
		return Reply.ok("发现新版本 " + verStr + "，是否更新？", v);
	}

	private Reply page(String title, String text) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
				+ "<link rel=\"stylesheet\" href=\"/mobile/css/mobile.css\"></head>"
				+ "<body><h3>" + title + "</h3><p>" + text + "</p><script>"
				+ "document.addEventListener('WebViewJavascriptBridgeReady',function(){"
				+ "WebViewJavascriptBridge.send({page:'" + title + "'},function(r){console.log(r);});},false);"
				+ "</script></body></html>";
		return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
