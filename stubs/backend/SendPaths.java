// Part of the back-end stand-in (BackEndServer): the paths of sending invitations.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class SendPaths {
	private SendPaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("invitation/send", r -> send(s, r));
	}

	/**
	 * POST invitation/send info={"uid":..,"qj_id":..,"item":{"<name>":"<phone>",..}}: the owner
	 * sends the invitation by SMS; each phone becomes a guest of it (a user already known by that
	 * phone is linked by uid, else uid 0), so invitation/select_qj lists it for that phone.
	 */
	static JSONObject send(BackEndServer s, BackEndServer.Req r) {
		JSONObject info;
		try {
			info = JSON.parseObject(r.str("info"));
		} catch (RuntimeException e) {
			info = null;
		}
		if (info == null)
			return BackEndServer.answer("0", "发送请柬信息错误");
		BackEndServer.User u = s.user(info.getString("uid"));
		BackEndServer.Invitation inv = s.invitations.get(BackEndServer.toInt(String.valueOf(info.get("qj_id"))));
		JSONObject item = info.getJSONObject("item");
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		if (inv == null || inv.ownerUid != u.uid)
			return BackEndServer.answer("0", "请柬不存在");
		if (item == null || item.isEmpty())
			return BackEndServer.answer("0", "请选择联系人");
		// Unlike what its description says of the real path, no SMS goes out in this stub: each
		// valid phone other than the owner's only becomes a guest of the invitation, or fills in
		// the uid and name of the guest already there, and sent counts those phones.
		int sent = 0;
		for (Map.Entry<String, Object> e : item.entrySet()) {
			String phone = String.valueOf(e.getValue()).trim();
			if (!BackEndServer.validPhone(phone) || phone.equals(u.phone))
				continue;
			BackEndServer.Guest g = BackEndServer.guestOf(inv, 0, phone);
			if (g == null) {
				g = new BackEndServer.Guest();
				g.id = s.nextGuestId++;
				g.phone = phone;
				g.inviterUid = u.uid;
				inv.guests.add(g);
			}
			BackEndServer.User known = s.userByPhone(phone);
			if (g.uid == 0 && known != null)
				g.uid = known.uid;
			if (g.name.isEmpty())
				g.name = e.getKey();
			sent++;
		}
		if (sent == 0)
			return BackEndServer.answer("0", "没有有效的手机号");
		return BackEndServer.answer("1", "发送成功");
	}
}
