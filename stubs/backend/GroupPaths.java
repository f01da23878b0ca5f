// Part of the back-end stand-in (BackEndServer): the paths of guests and chat groups.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class GroupPaths {
	private GroupPaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("invitation/groupmember", r -> members(s, r));
		s.api.put("invitation/creategroups", r -> createGroup(s, r));
	}

	/**
	 * GET invitation/groupmember?uid=&qj_id=&owner_id=: for the owner or a guest of the invitation,
	 * its guests who have an account (linked by uid, or by the phone the invitation was sent to)
	 * as "list", and its owner as "owner". No role is ever given (nothing in the app assigns one).
	 */
	static JSONObject members(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User viewer = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (viewer == null || inv == null || inv.ownerUid != BackEndServer.toInt(r.str("owner_id"))
				|| (inv.ownerUid != viewer.uid && BackEndServer.guestOf(inv, viewer.uid, viewer.phone) == null))
			return BackEndServer.answer("0", "请柬不存在");
		JSONArray list = new JSONArray();
		for (BackEndServer.Guest g : inv.guests) {
			BackEndServer.User u = g.uid > 0 ? s.users.get(g.uid) : s.userByPhone(g.phone);
			if (u == null)
				continue;
			JSONObject o = member(u, g.sex.isEmpty() ? u.sex : g.sex, g.maritalStatus.isEmpty() ? u.maritalStatus : g.maritalStatus);
			o.put("friends_id", String.valueOf(g.id));
			o.put("friends_name", g.name);
			o.put("phone", g.phone);
			o.put("confirm_reply", g.confirmReply);
			o.put("companion_num", g.companionNum);
			list.add(o);
		}
		BackEndServer.User owner = s.users.get(inv.ownerUid);
		JSONObject o = BackEndServer.answer("1", "");
		o.put("list", list);
		o.put("owner", member(owner, owner.sex, owner.maritalStatus));
		return o;
	}

	/** An HXUser record of an account, without the guest fields. */
	private static JSONObject member(BackEndServer.User u, String sex, String maritalStatus) {
		JSONObject o = new JSONObject(true);
		o.put("user_id", String.valueOf(u.uid));
		o.put("nickname", u.userName);
		o.put("headimg", u.headimg);
		o.put("phone", u.phone);
		o.put("user_sex", sex);
		o.put("marital_status", maritalStatus);
		o.put("friends_id", "");
		o.put("friends_name", "");
		o.put("confirm_reply", "");
		o.put("companion_num", "0");
		o.put("role_id", "");
		o.put("role_name", "");
		o.put("table_id", "");
		return o;
	}

	/**
	 * POST invitation/creategroups uid (the owner), qj_id, type, remark: gives the invitation its
	 * chat group, once; later calls answer the same group id.
	 */
	static JSONObject createGroup(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.owned(r);
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		if (inv.groupid == null)
			inv.groupid = String.valueOf(1000000 + inv.qjId);
		JSONObject o = BackEndServer.answer("1", "创建成功");
		o.put("groupid", inv.groupid);
		return o;
	}
}
