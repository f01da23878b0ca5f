// Part of the back-end stand-in (BackEndServer): the paths of replies, statistics and signing in.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ReplyPaths {
	private ReplyPaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("invitation/reply", r -> reply(s, r));
		s.api.put("invitation/has_invited", r -> hasInvited(s, r));
		s.api.put("invitation/sign", r -> sign(s, r));
		s.api.put("wedding/hasinvited", r -> accepted(s, r));
	}

	/** POST invitation/reply: the guest's answer (start 1 attend, 2 undecided, 3 sorry). */
	static JSONObject reply(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		String start = r.str("start").trim();
		int companions = BackEndServer.toInt(r.str("companion_num"));
		if (u == null || inv == null || inv.ownerUid == u.uid)
			return BackEndServer.answer("0", "请柬不存在");
		if (!start.matches("[123]") || companions < 0 || companions > 10)
			return BackEndServer.answer("0", "回复内容错误");
		BackEndServer.Guest g = BackEndServer.guestOf(inv, u.uid, r.get("phone"));
		if (g == null) {
			g = new BackEndServer.Guest();
			g.id = s.nextGuestId++;
			g.inviterUid = inv.ownerUid;
			g.phone = u.phone;
			inv.guests.add(g);
		}
		g.uid = u.uid;
		g.confirmReply = start;
		g.sentiment = r.str("sentiment");
		g.name = r.str("true_name").trim();
		g.companionNum = String.valueOf(companions);
		g.sex = r.str("sex");
		g.maritalStatus = r.str("marital_status");
		// the profile takes them when it has none, as the app does with its own copy
		if (u.sex.isEmpty())
			u.sex = g.sex;
		if (u.maritalStatus.isEmpty())
			u.maritalStatus = g.maritalStatus;
		return BackEndServer.answer("1", "回复成功");
	}

	/** GET invitation/has_invited?uid=&qj_id=: the owner's guests with their reply states. */
	static JSONObject hasInvited(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.owned(r);
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		JSONArray list = new JSONArray();
		for (BackEndServer.Guest g : inv.guests) {
			JSONObject o = new JSONObject(true);
			o.put("friends_phone", g.phone);
			o.put("friends_name", g.name);
			o.put("friends_id", String.valueOf(g.id));
			o.put("sentiment", g.sentiment);
			o.put("confirm_reply", g.confirmReply);
			list.add(o);
		}
		return BackEndServer.ok("list", list);
	}

	/** POST invitation/sign uid (the scanned guest), user_id (the scanner, the owner), qj_id. */
	static JSONObject sign(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		int guestUid = BackEndServer.toInt(r.str("uid"));
		if (inv == null || inv.ownerUid != BackEndServer.toInt(r.str("user_id")))
			return BackEndServer.answer("0", "只有请柬的创建者能签到");
		BackEndServer.Guest g = guestUid > 0 ? BackEndServer.guestOf(inv, guestUid, null) : null;
		if (g == null)
			return BackEndServer.answer("0", "此人不是这张请柬的宾客");
		g.confirmReply = "4";
		JSONObject o = BackEndServer.answer("1", "签到成功");
		o.putAll(s.invitationJson(inv, guestUid, g.phone));
		return o;
	}

	/** POST wedding/hasinvited uid, qj_id: guests with an account, each with who invited them. */
	static JSONObject accepted(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.owned(r);
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		JSONArray reg = new JSONArray();
		for (BackEndServer.Guest g : inv.guests) {
			if (g.uid == 0)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("user_id", String.valueOf(g.inviterUid));
			o.put("friends_phone", g.phone);
			o.put("friends_name", g.name);
			o.put("friends_id", String.valueOf(g.id));
			reg.add(o);
		}
		return BackEndServer.ok("reg", reg);
	}
}
