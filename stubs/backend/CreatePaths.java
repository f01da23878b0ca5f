// Part of the back-end stand-in (BackEndServer): the paths of editing invitations and the image cloud's uploads.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.brivobex.upyunapi.utils.UpYunUtils;
import com.brivobex.utils.Common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

final class CreatePaths {
	private final BackEndServer s;

	private CreatePaths(BackEndServer s) {
		this.s = s;
	}

	static void register(BackEndServer s) {
		CreatePaths p = new CreatePaths(s);
		s.api.put("invitation/edit", p::edit);
		s.api.put("upyun/" + UpYunUtils.BUCKET, p::upload);
	}

	/** POST invitation/edit: the owner changes an invitation; its code and chat group stay. */
	JSONObject edit(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		if (inv == null || inv.ownerUid != u.uid)
			return BackEndServer.answer("0", "请柬不存在");
		if (!BackEndServer.fill(inv, r))
			return BackEndServer.answer("0", "票价格式错误");
		JSONObject o = BackEndServer.answer("1", "修改成功");
		o.putAll(s.invitationJson(inv, u.uid, u.phone));
		return o;
	}

	/**
	 * POST the form API's bucket path: policy (base64 JSON of bucket, save-key, expiration),
	 * signature = md5(policy + "&" + form secret), file. Stores the file under its save-key.
	 */
	JSONObject upload(BackEndServer.Req r) {
		String policy = r.str("policy");
		List<BackEndServer.Upload> file = r.files.get("file");
		if (policy.isEmpty() || file == null || file.get(0).data.length == 0)
			return upyun(400, "form is missing policy or file", null);
		if (!Common.MD5(policy + "&" + UpYunUtils.FORM_API_SECRET).equals(r.str("signature")))
			return upyun(401, "signature not correct", null);
		JSONObject p;
		try {
			p = JSONObject.parseObject(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			return upyun(400, "policy not valid", null);
		}
		String saveKey = p.getString("save-key");
		if (!UpYunUtils.BUCKET.equals(p.getString("bucket")) || saveKey == null || !saveKey.startsWith("/"))
			return upyun(400, "bucket or save-key not valid", null);
		if (p.getLongValue("expiration") < System.currentTimeMillis() / 1000)
			return upyun(403, "policy expired", null);
		// In this stub the file is stored under the save-key exactly as written; the UpYun form
		// API instead fills in the placeholders a save-key may hold, such as {year} or {.suffix},
		// before it stores the file.
		s.keep(saveKey, file.get(0).data);
		return upyun(200, "ok", saveKey);
	}

	/** The image cloud's answer (UpyunEntity); the server sends its code as the HTTP status. */
	private static JSONObject upyun(int code, String message, String url) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("message", message);
		if (url != null)
			o.put("url", url);
		return o;
	}
}
