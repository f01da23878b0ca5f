// Part of the back-end stand-in (BackEndServer): the paths of hiding, restoring and joining invitations.
package backend;

import com.alibaba.fastjson.JSONObject;

final class HomePaths {
	/**
	 * user/invitation without a phone field binds a partner; the class that serves
	 * that meaning registers its handler under this key, which is not a path the app calls.
	 */
	static final String PARTNER_BINDING = "user/invitation#partner";

	private HomePaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("invitation/status", r -> setFlag(s, r));
		s.api.put("invitation/self_status", r -> setFlag(s, r));
		s.api.put("user/invitation", r -> {
			if (r.get("phone") == null) {
				BackEndServer.Handler partner = s.api.get(PARTNER_BINDING);
				return partner != null ? partner.handle(r) : BackEndServer.answer("-3", "伴侣绑定暂不可用");
			}
			return join(s, r);
		});
	}

	/**
	 * POST invitation/status or invitation/self_status uid, qj_id, status ("1" hide, "0" show):
	 * the app uses both for one thing, the viewer's own hidden flag, on the invitation for its
	 * owner, on the guest row for a guest.
	 */
	static JSONObject setFlag(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		int status = BackEndServer.toInt(r.str("status"));
		if (inv.ownerUid == u.uid) {
			inv.hidden = status;
			return BackEndServer.answer("1", "修改成功");
		}
		BackEndServer.Guest g = BackEndServer.guestOf(inv, u.uid, u.phone);
		if (g == null)
			return BackEndServer.answer("0", "没有收到此请柬");
		g.hidden = status;
		return BackEndServer.answer("1", "修改成功");
	}

	/**
	 * POST user/invitation uid, invicode, phone: join the invitation with that code as a guest
	 * and answer its record as the joiner sees it.
	 */
	static JSONObject join(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		BackEndServer.Invitation inv = s.invitationByCode(r.str("invicode").trim());
		if (inv == null)
			return BackEndServer.answer("0", "邀请码错误");
		String phone = BackEndServer.validPhone(r.get("phone")) ? r.get("phone").trim() : u.phone;
		if (inv.ownerUid != u.uid) {
			BackEndServer.Guest g = BackEndServer.guestOf(inv, u.uid, phone);
			if (g == null) {
				g = new BackEndServer.Guest();
				g.id = s.nextGuestId++;
				g.inviterUid = inv.ownerUid;
				g.phone = phone;
				g.name = u.truename.isEmpty() ? u.userName : u.truename;
				inv.guests.add(g);
			}
			g.uid = u.uid;
		}
		JSONObject o = BackEndServer.answer("1", "加入成功");
		o.putAll(s.invitationJson(inv, u.uid, phone));
		return o;
	}
}
