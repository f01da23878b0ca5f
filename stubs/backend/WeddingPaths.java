// Part of the back-end stand-in (BackEndServer): the paths of wedding photos and the wedding page.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WeddingPaths {
	/** One wedding photo of an invitation; likes map the liker's uid to the name sent. */
	static class Photo {
		int apId, qjId, uid;
		long time;
		String name, large, thumb, content;
		final Map<Integer, String> likes = new LinkedHashMap<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		int apcId, uid;
		long time;
		String content;
	}

	static class Store {
		final Map<Integer, Photo> photos = new LinkedHashMap<>();
		/** The studio's name of each invitation's album, by qj_id. */
		final Map<Integer, String> albums = new HashMap<>();
		int nextApId = 1, nextApcId = 1;
	}

	private WeddingPaths() {
	}

	static void register(BackEndServer s) {
		Store st = new Store();
		s.api.put("wedding/wedding_index", r -> weddingIndex(s, r));
		s.api.put("weddingphotos/wdphotolist", r -> list(s, st, r));
		s.api.put("weddingphotos/wdphotoupdate", r -> update(s, st, r));
		s.api.put("weddingphotos/wdphotoupload", r -> upload(s, st, r));
		s.api.put("weddingphotos/wdphotolistone", r -> one(s, st, r));
		s.api.put("weddingphotos/dphoto_zan", r -> zan(s, st, r));
		s.api.put("weddingphotos/wdphoto_comment", r -> comment(s, st, r));
	}

	/**
	 * POST wedding/wedding_index qj_id, uid: the invitation's page, looked up by qj_id alone. Its
	 * theonecode is the owner's watch code, the code that user/watchcode logs in with; bind_phone
	 * is the phone of the owner's partner.
	 */
	static JSONObject weddingIndex(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		BackEndServer.User owner = inv == null ? null : s.users.get(inv.ownerUid);
		if (owner == null)
			return BackEndServer.answer("0", "请柬不存在");
		BackEndServer.User partner = s.users.get(owner.partnerUid);
		JSONObject o = BackEndServer.answer("1", "");
		o.put("uid", String.valueOf(owner.uid));
		o.put("qj_id", String.valueOf(inv.qjId));
		o.put("headimg", owner.headimg);
		o.put("user_name", owner.userName);
		o.put("bride", inv.remark);
		o.put("wd_begintime", String.valueOf(inv.begintime));
		o.put("theonecode", owner.watchcode);
		o.put("bind_status", partner == null ? "0" : "1");
		o.put("bind_phone", partner == null ? "" : partner.phone);
		return o;
	}

	/** POST weddingphotos/wdphotolist uid (the owner), qj_id: the album's photos, newest first. */
	static JSONObject list(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.owned(r);
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		int viewer = BackEndServer.toInt(r.str("uid"));
		JSONArray reg = new JSONArray();
		for (Photo p : st.photos.values()) {
			if (p.qjId != inv.qjId)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("ap_id", String.valueOf(p.apId));
			o.put("ap_name", p.name);
			o.put("ap_large", p.large);
			o.put("ap_thumb", p.thumb);
			o.put("ap_time", p.time);
			o.put("album_content", st.albums.getOrDefault(inv.qjId, ""));
			o.put("ap_content", p.content);
			o.put("praise_count", p.likes.size());
			o.put("comment_count", p.comments.size());
			o.put("praise_start", p.likes.containsKey(viewer) ? 1 : 0);
			reg.add(0, o);
		}
		return BackEndServer.ok("reg", reg);
	}

	/** POST weddingphotos/wdphotoupdate uid, qj_id, content: the owner names the album's studio. */
	static JSONObject update(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.owned(r);
		if (inv == null)
			return BackEndServer.answer("0", "只有请柬的主人可以修改");
		if (r.str("content").trim().isEmpty())
			return BackEndServer.answer("0", "请输入影楼或摄影师名称");
		st.albums.put(inv.qjId, r.str("content").trim());
		return BackEndServer.answer("1", "修改成功");
	}

	/** POST weddingphotos/wdphotoupload uid, qj_id, content, file1..fileN: the owner's photos, one caption. */
	static JSONObject upload(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.owned(r);
		if (inv == null)
			return BackEndServer.answer("0", "只有请柬的主人可以上传");
		if (!r.files.containsKey("file1"))
			return BackEndServer.answer("0", "请选择图片");
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; r.files.containsKey("file" + i); i++) {
			Photo p = new Photo();
			p.apId = st.nextApId++;
			p.qjId = inv.qjId;
			p.uid = inv.ownerUid;
			p.time = now;
			p.name = r.files.get("file" + i).get(0).fileName;
			p.large = "/public/upload/wedding_photo/" + inv.qjId + "/" + p.apId + ".jpg";
			p.thumb = "/public/upload/wedding_photo/" + inv.qjId + "/" + p.apId + "_thumb.jpg";
			p.content = r.str("content").trim();
			s.keep(p.large, r.files.get("file" + i).get(0).data);
			st.photos.put(p.apId, p);
		}
		return BackEndServer.answer("1", "上传成功");
	}

	/** POST weddingphotos/wdphotolistone uid, photo_id: the photo's caption and its comments. */
	static JSONObject one(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Photo p = st.photos.get(BackEndServer.toInt(r.str("photo_id")));
		if (u == null || p == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "图片不存在");
		JSONArray comments = new JSONArray();
		for (Comment c : p.comments) {
			BackEndServer.User by = s.users.get(c.uid);
			JSONObject o = new JSONObject(true);
			o.put("apc_id", c.apcId);
			o.put("apc_content", c.content);
			o.put("headerimg", by == null ? "" : by.headimg);
			o.put("user_id", c.uid);
			o.put("user_name", by == null ? "" : by.userName);
			o.put("apc_time", c.time);
			comments.add(o);
		}
		JSONObject data = new JSONObject(true);
		data.put("ap_id", String.valueOf(p.apId));
		data.put("ap_large", p.large);
		data.put("ap_content", p.content);
		data.put("praise_count", p.likes.size());
		data.put("praise_start", p.likes.containsKey(u.uid) ? 1 : 0);
		data.put("comment_list", comments);
		return BackEndServer.ok("data", data);
	}

	/** POST weddingphotos/dphoto_zan uid, ap_id, name: likes the photo once, or takes the like back ("2"). */
	static JSONObject zan(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Photo p = st.photos.get(BackEndServer.toInt(r.str("ap_id")));
		if (u == null || p == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "图片不存在");
		if (p.likes.remove(u.uid) != null)
			return BackEndServer.answer("2", "取消点赞成功");
		p.likes.put(u.uid, r.str("name"));
		return BackEndServer.answer("1", "点赞成功");
	}

	/** POST weddingphotos/wdphoto_comment uid, ap_id, content. */
	static JSONObject comment(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Photo p = st.photos.get(BackEndServer.toInt(r.str("ap_id")));
		if (u == null || p == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "图片不存在");
		if (r.str("content").trim().isEmpty())
			return BackEndServer.answer("0", "请输入评论内容");
		Comment c = new Comment();
		c.apcId = st.nextApcId++;
		c.uid = u.uid;
		c.time = System.currentTimeMillis() / 1000;
		c.content = r.str("content").trim();
		p.comments.add(c);
		return BackEndServer.answer("1", "评论成功");
	}
}
