// Part of the back-end stand-in (BackEndServer): the paths of the profile.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.function.BiConsumer;

final class ProfilePaths {
	private ProfilePaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("user/username", r -> set(s, r, "username", ".+", (u, v) -> u.userName = v));
		s.api.put("user/truename", r -> set(s, r, "truename", ".+", (u, v) -> u.truename = v));
		s.api.put("user/sex", r -> set(s, r, "sex", "[012]", (u, v) -> u.sex = v));
		s.api.put("user/marital_status", r -> set(s, r, "marital_status", "[012]", (u, v) -> u.maritalStatus = v));
		s.api.put("user/user_img", r -> userImg(s, r));
		s.api.put(HomePaths.PARTNER_BINDING, r -> partner(s, r));
	}

	/** POST user/<field> uid, <param>: sets one field of the user's profile to a value of the given form. */
	static JSONObject set(BackEndServer s, BackEndServer.Req r, String param, String form,
			BiConsumer<BackEndServer.User, String> field) {
		BackEndServer.User u = s.user(r.get("uid"));
		String value = r.str(param).trim();
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		if (!value.matches(form))
			return BackEndServer.answer("0", value.isEmpty() ? "不能为空" : "参数错误");
		field.accept(u, value);
		return BackEndServer.answer("1", "修改成功");
	}

	/** POST user/user_img uid, user_headimg: the head image uploaded to the image cloud becomes the user's. */
	static JSONObject userImg(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		String path = r.str("user_headimg").trim();
		if (u == null || path.isEmpty())
			return BackEndServer.answer("0", u == null ? "用户不存在" : "头像不能为空");
		u.headimg = path;
		JSONObject o = BackEndServer.answer("1", "上传成功");
		o.put("uid", String.valueOf(u.uid));
		o.put("file_path", path);
		return o;
	}

	/**
	 * POST user/invitation uid, invicode = the partner's phone (no phone param): binds the two users as
	 * partners. A phone with no account gets one with the password 123456 (is_new 1).
	 */
	static JSONObject partner(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		String phone = r.str("invicode").trim();
		if (u == null)
			return BackEndServer.answer("-1", "用户不存在");
		if (!phone.matches("\\d{11}") || phone.equals(u.phone))
			return BackEndServer.answer("-3", "手机号有误");
		BackEndServer.User p = s.userByPhone(phone);
		if (p != null && u.partnerUid == p.uid)
			return BackEndServer.answer("-2", "已经接受过邀请");
		if (u.partnerUid != 0 || (p != null && p.partnerUid != 0))
			return BackEndServer.answer("-4", "已绑定另一半");
		int isNew = 0;
		if (p == null) {
			p = s.newUser();
			p.phone = phone;
			p.password = "123456";
			isNew = 1;
		}
		u.partnerUid = p.uid;
		p.partnerUid = u.uid;
		JSONObject o = BackEndServer.answer("1", "绑定成功");
		o.put("is_new", isNew);
		return o;
	}
}
