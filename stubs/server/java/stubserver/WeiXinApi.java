// Stands in for WeChat's sign-in service (api.weixin.qq.com), which is not rebuilt here: it answers
// the two calls of the app's WeChat login, served beside the shop's backend (Constants.getWeiXinApiUrl()).
//   sns/oauth2/access_token (appid, secret, code, grant_type) -> access_token, expires_in, refresh_token, openid, scope
//   sns/userinfo (access_token, openid)                        -> openid, nickname, headimgurl
// A code is one that the WeChat SDK stand-in (stubs/java/com/tencent/mm/sdk/openapi/WXAPIFactory.java)
// issued, "<device's WeChat account>.<nonce>.<signature>", signed with the key the two stand-ins share,
// and is taken once. One device's account is one WeChat user: the same openid at every login.
// Anything else gets WeChat's error form {"errcode", "errmsg"}.
package stubserver;

import static stubserver.ShopServer.obj;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class WeiXinApi {

	/** Shared with the WeChat SDK stand-in, which signs the codes it issues with it. */
	private static final String CODE_KEY = "wechat-sign-in-stand-in";

	private final Set<String> usedCodes = new HashSet<>();
	/** access_token -> openid */
	private final Map<String, String> tokens = new HashMap<>();

	WeiXinApi(ShopServer s) {
		s.on("sns/oauth2/access_token", r -> {
			String code = r.p("code");
			String[] part = code.split("\\.");
			if (part.length != 3 || !sign(part[0] + "." + part[1]).equals(part[2]) || !usedCodes.add(code))
				return obj("errcode", 40029, "errmsg", "invalid code");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, "o" + part[0]);
			return obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
					"openid", "o" + part[0], "scope", "snsapi_userinfo");
		});
		s.on("sns/userinfo", r -> {
			String openid = tokens.get(r.p("access_token"));
			if (openid == null || !openid.equals(r.p("openid")))
				return obj("errcode", 40014, "errmsg", "invalid access_token");
			// WeChat's picture addresses end in the size, "/0" for the largest
			return obj("openid", openid, "nickname", "微信用户" + openid.substring(1, 7),
					"headimgurl", s.store.abs("Storage/weixin/" + openid + "/0"));
		});
	}

	private static String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(CODE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return String.format("%064x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
	}
}
