// Stands in for the shop's backend: accounts (register, log in, third-party binding, passwords),
// the SMS gateway (ShopApi/ISMS360SendValidateCode keeps each text), the user's profile and avatar.
package stubserver;

import static stubserver.ShopServer.envelope;
import static stubserver.ShopServer.fail;
import static stubserver.ShopServer.obj;
import static stubserver.ShopServer.ok;

class AccountApi {

	private final ShopServer s;

	AccountApi(ShopServer server) {
		s = server;
		String a = "moblie/Account/UserCenter/", u = "moblie/MShop/UsersCenter/";
		s.on("ShopApi/ISMS360SendValidateCode", r -> {
			String phone = r.p("phoneNumber"), code = r.p("validateCode");
			if (phone.isEmpty() || code.isEmpty()) return fail("手机号或验证码为空");
			st().sms.add(new String[]{phone, code, "【嗨优购】您的验证码是" + code + "，请在10分钟内输入，请勿泄露。"});
			return ok("OK");
		});
		s.on(a + "CheckPhoneAuth", r -> ok(idOr(st().userByName(r.p("phone")), "-1")));
		s.on(a + "CheckPhone", r -> ok(idOr(st().userByName(r.p("phone")), "0")));
		s.on(a + "CheckEmail", r -> ok(st().userByName(r.p("email")) != null ? "True" : "False"));
		s.on(a + "Register", r -> {
			if (st().userByName(r.p("userName")) != null) return fail("用户已存在");
			if (r.p("userName").trim().isEmpty() || r.p("passWord").isEmpty()) return fail("用户名或密码为空");
			return envelope("1", "注册成功", st().register(r.p("userName").trim(), r.p("passWord"), r.p("InviterUserID")).id);
		});
		s.on(a + "UserLogin", r -> {
			Store.User user = st().userByName(r.p("userName"));
			if (user == null || user.password.isEmpty() || !user.password.equals(r.p("passWord")))
				return fail("用户名或密码错误");
			return ok(user.id);
		});
		s.on(a + "CheckHasOtherAuth", r -> ok(idOr(byAuth(r.p("type"), r.p("authCode")), "-1")));
		s.on(a + "RegisterOther", r -> {
			if (r.p("authCode").isEmpty()) return envelope("-1", "授权信息为空", "授权信息为空");
			if (st().userByName(r.p("userName")) != null) return envelope("-1", "用户已存在", "该手机号已经被注册");
			if (byAuth(r.p("type"), r.p("authCode")) != null) return envelope("-1", "已绑定", "该账号已经绑定手机号");
			Store.User user = st().register(r.p("userName").trim(), "", "");
			bind(user, r.p("type"), r.p("authCode"), r.p("nikeName"));
			return envelope("1", "注册成功", user.id);
		});
		s.on(a + "BindAuthCode", r -> {
			Store.User user = st().userByName(r.p("userName"));
			if (user == null || r.p("authCode").isEmpty()) return fail("用户不存在");
			bind(user, r.p("type"), r.p("authCode"), r.p("nikeName"));
			return envelope("1", "执行成功", user.id);
		});
		s.on(u + "CheckPassword", r -> {
			Store.User user = st().user(r.p("userId"));
			return ok(user != null && user.password.equals(r.p("password")) ? "OK" : "NO");
		});
		s.on(u + "UpdatePassword", r -> {
			Store.User user = st().user(r.p("userId"));
			if (user == null || r.p("password").isEmpty()) return envelope("-1", "修改失败", "NO");
			user.password = r.p("password");
			return ok("OK");
		});
		s.on(a + "GetUserInfo", r -> {
			Store.User user = st().user(r.p("userId"));
			if (user == null) return fail("用户不存在");
			// the app puts the user's id in place of "default" and loads that picture
			return ok(obj("_gravatar", st().abs("Storage/gravatar/default.png"),
					"nickName", user.nick.isEmpty() ? user.userName : user.nick,
					"_balance", user.balance, "_points", String.valueOf(user.points), "_focuscontent", ""));
		});
		s.on(u + "Personal", r -> {
			Store.User user = st().user(r.p("userId"));
			if (user == null) return fail("用户不存在");
			return ok(obj("UserName", user.userName, "NickName", user.nick.isEmpty() ? null : user.nick,
					"Sex", user.sex, "Birthday", user.birthday, "Email", user.email, "Phone", user.phone,
					"PersonalStatus", user.personalStatus, "Constellation", user.constellation));
		});
		s.on(u + "UpdateUserInfo", r -> {
			Store.User user = st().user(r.p("userId"));
			if (user == null) return envelope("-1", "用户不存在", "NO");
			String birthday = r.p("Birthday").trim();
			if (!birthday.isEmpty()) {
				String[] ymd = birthday.split("\\D+");
				if (ymd.length < 3) return envelope("-1", "生日格式不对", "NO");
				birthday = String.format("%04d-%02d-%02dT00:00:00", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			}
			user.nick = r.p("NickName");
			user.sex = r.p("Sex").equals("1") ? "1" : "0";
			user.birthday = orNull(birthday);
			user.email = orNull(r.p("Email"));
			user.phone = orNull(r.p("Phone"));
			user.constellation = orNull(r.p("Constellation"));
			user.personalStatus = orNull(r.p("PersonalStatus"));
			return ok("OK");
		});
		s.on("ApiUploadGravatar.aspx", r -> {
			byte[] img = r.files.get("fileImgTemp");
			Store.User user = st().user(r.p("apiGravatarId"));
			if (user == null || img == null || img.length == 0) return obj("success", "false");
			st().uploads.put("Storage/gravatar/" + user.id + ".png", img);
			return obj("success", "true");
		});
	}

	private Store st() {
		return s.store;
	}

	private static String idOr(Store.User u, String none) {
		return u == null ? none : u.id;
	}

	private static String orNull(String v) {
		return v.trim().isEmpty() ? null : v.trim();
	}

	private Store.User byAuth(String type, String code) {
		if (code.isEmpty()) return null;
		for (Store.User u : st().users.values())
			if (u.authType.equals(type) && u.authCode.equals(code)) return u;
		return null;
	}

	private static void bind(Store.User u, String type, String code, String nick) {
		u.authType = type;
		u.authCode = code;
		if (u.nick.isEmpty()) u.nick = nick;
	}
}
