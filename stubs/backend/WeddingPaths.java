// Part of the back-end stand-in (BackEndServer): the paths of wedding photos and the wedding page.
package backend;

import com.alibaba.fastjson.JSONObject;

final class WeddingPaths {
	private WeddingPaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("wedding/wedding_index", r -> weddingIndex(s, r));
	}

	/**
	 * POST wedding/wedding_index qj_id, uid: the invitation's page, looked up by qj_id alone. Its
	 * theonecode is the owner's watch code, the code that user/watchcode logs in with.
	 */
	static JSONObject weddingIndex(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitations.get(BackEndServer.toInt(r.str("qj_id")));
		BackEndServer.User owner = inv == null ? null : s.users.get(inv.ownerUid);
		if (owner == null)
			return BackEndServer.answer("0", "请柬不存在");
		JSONObject o = BackEndServer.answer("1", "");
		o.put("uid", String.valueOf(owner.uid));
		o.put("qj_id", String.valueOf(inv.qjId));
		o.put("theonecode", owner.watchcode);
		return o;
	}
}
