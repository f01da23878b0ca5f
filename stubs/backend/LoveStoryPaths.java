// Part of the back-end stand-in (BackEndServer): the paths of the love story.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class LoveStoryPaths {
	/** The fields of a story, as the app sends and reads them; times are Unix seconds. */
	static final String[] FIELDS = { "mit_time", "mit_place", "mit", "kiss_time", "kiss_place", "kiss", "movedgirl",
			"movedboy", "marry_time", "marry_place", "marry" };

	private LoveStoryPaths() {
	}

	static void register(BackEndServer s) {
		// the stories by qj_id: one per invitation, read by its owner and by its guests alike
		Map<Integer, Map<String, String>> stories = new HashMap<>();
		s.api.put("user/lovestory", r -> lovestory(s, stories, r));
		s.api.put("user/lovestory_update", r -> update(s, stories, r));
	}

	/** POST user/lovestory uid, qj_id: the story of the invitation; one not written yet has no fields. */
	static JSONObject lovestory(BackEndServer s, Map<Integer, Map<String, String>> stories, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (s.user(r.get("uid")) == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		JSONObject o = BackEndServer.answer("1", "");
		o.put("uid", String.valueOf(inv.ownerUid));
		o.put("qj_id", String.valueOf(inv.qjId));
		Map<String, String> story = stories.get(inv.qjId);
		if (story != null)
			o.putAll(story);
		return o;
	}

	/** POST user/lovestory_update uid, qj_id and the eleven fields: the owner writes the story. */
	static JSONObject update(BackEndServer s, Map<Integer, Map<String, String>> stories, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		if (s.user(r.get("uid")) == null || inv.ownerUid != s.user(r.get("uid")).uid)
			return BackEndServer.answer("0", "只有请柬的主人可以写爱情故事");
		Map<String, String> story = new HashMap<>();
		for (String f : FIELDS) {
			String v = r.str(f).trim();
			if (f.endsWith("_time") && !v.matches("\\d+"))
				return BackEndServer.answer("0", "时间格式错误");
			story.put(f, v);
		}
		stories.put(inv.qjId, story);
		return BackEndServer.answer("1", "保存成功");
	}
}
