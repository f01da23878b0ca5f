// Part of the back-end stand-in (BackEndServer): the paths of the time axis, live photo wall and barrage.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LivePaths {
	/** Photos a page of live/live_list holds. */
	static final int PAGE_SIZE = 10;
	/** A wedding live takes photos only this many seconds either side of the invitation's begin time. */
	static final long UPLOAD_WINDOW = 24 * 60 * 60;

	/**
	 * A node of an invitation's time axis. Type "1" is the invitation's own wedding live (one per
	 * invitation, made by the photo wall); type "0" a moment the owner added with three covers.
	 */
	static class Live {
		int liveId, qjId, uid;
		long time;
		String name = "", address = "", type = "0";
		final List<String> covers = new ArrayList<>();
		final List<String[]> barrage = new ArrayList<>(); // {uid, content}
	}

	static class Photo {
		int lpId, liveId, uid;
		long time;
		String url;
		final Set<Integer> likes = new LinkedHashSet<>();
		final List<String[]> comments = new ArrayList<>(); // {uid, content}
	}

	static class Store {
		final Map<Integer, Live> lives = new LinkedHashMap<>();
		final Map<Integer, Photo> photos = new LinkedHashMap<>();
		int nextLiveId = 1, nextLpId = 1;
	}

	private LivePaths() {
	}

	static void register(BackEndServer s) {
		Store st = new Store();
		s.api.put("live/live_timelist", r -> timelist(s, st, r));
		s.api.put("live/liveadd", r -> liveadd(s, st, r));
		s.api.put("live/live_upload", r -> upload(s, st, r));
		s.api.put("live/live_list", r -> list(s, st, r));
		s.api.put("live/live_zan", r -> zan(s, st, r));
		s.api.put("live/livelistone", r -> one(s, st, r));
		s.api.put("live/live_comment", r -> comment(s, st, r));
		s.api.put("live/barrage", r -> barrage(s, st, r));
	}

	/** GET live/live_timelist?uid=&qj_id=: the invitation's lives, newest first. */
	static JSONObject timelist(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (s.user(r.get("uid")) == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		List<Live> lives = new ArrayList<>();
		for (Live l : st.lives.values())
			if (l.qjId == inv.qjId)
				lives.add(l);
		lives.sort((a, b) -> Long.compare(b.time, a.time));
		JSONArray list = new JSONArray();
		for (Live l : lives) {
			JSONObject o = new JSONObject(true);
			o.put("live_id", String.valueOf(l.liveId));
			o.put("live_begintime", String.valueOf(l.time));
			o.put("live_name", l.name);
			o.put("type", l.type);
			// the app reads three covers or none
			o.put("imglist", l.covers.size() < 3 ? null : l.covers);
			list.add(o);
		}
		return BackEndServer.ok("list", list);
	}

	/**
	 * POST live/liveadd uid, qj_id, time, and for a moment live_name, live_address: a moment of
	 * the owner's, or (without live_name) the invitation's wedding live, made once and then found.
	 */
	static JSONObject liveadd(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (u == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		Live l = null;
		if (r.get("live_name") == null) {
			for (Live x : st.lives.values())
				if (x.qjId == inv.qjId && "1".equals(x.type))
					l = x;
		} else if (inv.ownerUid != u.uid || r.str("live_name").trim().isEmpty()) {
			return BackEndServer.answer("0", inv.ownerUid != u.uid ? "只有请柬的主人可以添加" : "请输入幸福时刻简介");
		}
		if (l == null) {
			l = new Live();
			l.liveId = st.nextLiveId++;
			l.qjId = inv.qjId;
			l.uid = u.uid;
			l.time = BackEndServer.toLong(r.str("time"));
			if (r.get("live_name") == null) {
				l.type = "1";
				l.name = inv.type + "现场图文直播";
			} else {
				l.name = r.str("live_name").trim();
				l.address = r.str("live_address");
			}
			st.lives.put(l.liveId, l);
		}
		return BackEndServer.ok("live_id", l.liveId);
	}

	/**
	 * POST live/live_upload uid, qj_id, live_id, and either img_list[] (paths in the image cloud)
	 * or is_cover=1 with the files file1..fileN (a moment's covers, at least three).
	 */
	static JSONObject upload(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Live l = st.lives.get(BackEndServer.toInt(r.str("live_id")));
		BackEndServer.Invitation inv = l == null ? null : s.invitations.get(l.qjId);
		if (u == null || inv == null || inv.qjId != BackEndServer.toInt(r.str("qj_id")))
			return BackEndServer.answer("0", u == null ? "用户不存在" : "直播不存在");
		List<String> paths = new ArrayList<>();
		if ("1".equals(r.get("is_cover"))) {
			for (int i = 1; r.files.containsKey("file" + i); i++) {
				String key = "/public/upload/live_cover/" + inv.qjId + "/" + System.currentTimeMillis() + i + ".jpg";
				s.keep(key, r.files.get("file" + i).get(0).data);
				paths.add(key);
			}
			if (paths.size() < 3)
				return BackEndServer.answer("0", "请选择三张图片");
			l.covers.clear();
			l.covers.addAll(paths.subList(0, 3));
		} else {
			for (String p : r.all("img_list[]"))
				if (!p.trim().isEmpty())
					paths.add(p.trim());
			if (paths.isEmpty())
				return BackEndServer.answer("0", "请选择图片");
			long now = System.currentTimeMillis() / 1000;
			if ("1".equals(l.type) && Math.abs(inv.begintime - now) >= UPLOAD_WINDOW)
				return BackEndServer.answer("2", "没有权限上传");
		}
		for (String p : paths) {
			Photo ph = new Photo();
			ph.lpId = st.nextLpId++;
			ph.liveId = l.liveId;
			ph.uid = u.uid;
			ph.time = System.currentTimeMillis() / 1000;
			ph.url = p;
			st.photos.put(ph.lpId, ph);
		}
		JSONObject o = BackEndServer.answer("1", "上传成功");
		o.put("uid", String.valueOf(u.uid));
		o.put("qj_id", String.valueOf(inv.qjId));
		o.put("live_id", String.valueOf(l.liveId));
		o.put("count", String.valueOf(paths.size()));
		o.put("imglist", JSON.toJSONString(paths));
		return o;
	}

	/** GET live/live_list?uid=&qj_id=&live_id=&page=: a page of the live's photos, newest first. */
	static JSONObject list(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Live l = st.lives.get(BackEndServer.toInt(r.str("live_id")));
		if (u == null || l == null || l.qjId != BackEndServer.toInt(r.str("qj_id")))
			return BackEndServer.answer("0", u == null ? "用户不存在" : "直播不存在");
		List<Photo> all = new ArrayList<>();
		for (Photo p : st.photos.values())
			if (p.liveId == l.liveId)
				all.add(0, p);
		int page = Math.max(1, BackEndServer.toInt(r.str("page")));
		int from = (page - 1) * PAGE_SIZE;
		if (from >= all.size())
			return BackEndServer.answer("0", "暂无现场直播图片");
		JSONArray reg = new JSONArray();
		for (Photo p : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) {
			BackEndServer.User by = s.users.get(p.uid);
			JSONObject o = new JSONObject(true);
			o.put("lp_id", p.lpId);
			o.put("lp_url", p.url);
			o.put("lp_time", String.valueOf(p.time));
			o.put("lp_name", p.url.substring(p.url.lastIndexOf('/') + 1));
			o.put("user_name", by == null ? "" : by.userName);
			o.put("like_num", p.likes.size());
			o.put("like_status", p.likes.contains(u.uid) ? 1 : 0);
			reg.add(o);
		}
		JSONObject o = BackEndServer.answer("1", "");
		o.put("pagecount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		o.put("reg", reg);
		return o;
	}

	/** POST live/live_zan uid, lp_id, name: likes the photo, or takes the like back ("2"). */
	static JSONObject zan(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Photo p = st.photos.get(BackEndServer.toInt(r.str("lp_id")));
		if (u == null || p == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "图片不存在");
		if (p.likes.remove(u.uid))
			return BackEndServer.answer("2", "取消点赞成功");
		p.likes.add(u.uid);
		return BackEndServer.answer("1", "点赞成功");
	}

	/** GET live/livelistone?uid=&photo_id=: one photo with its like count and comments. */
	static JSONObject one(BackEndServer s, Store st, BackEndServer.Req r) {
		Photo p = st.photos.get(BackEndServer.toInt(r.str("photo_id")));
		if (s.user(r.get("uid")) == null || p == null)
			return BackEndServer.answer("0", p == null ? "图片不存在" : "用户不存在");
		JSONArray comments = new JSONArray();
		for (String[] c : p.comments) {
			BackEndServer.User by = s.user(c[0]);
			JSONObject o = new JSONObject(true);
			o.put("user_id", c[0]);
			o.put("user_name", by == null ? "" : by.userName);
			o.put("headerimg", by == null ? "" : by.headimg);
			o.put("lpc_content", c[1]);
			comments.add(o);
		}
		JSONObject o = BackEndServer.answer("1", "");
		o.put("lp_url", p.url);
		o.put("praise_count", String.valueOf(p.likes.size()));
		o.put("comment_count", String.valueOf(p.comments.size()));
		o.put("comment_list", comments);
		return o;
	}

	/** POST live/live_comment uid, lp_id, content. */
	static JSONObject comment(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Photo p = st.photos.get(BackEndServer.toInt(r.str("lp_id")));
		if (u == null || p == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "图片不存在");
		if (r.str("content").trim().isEmpty())
			return BackEndServer.answer("0", "评论内容不能为空");
		p.comments.add(new String[] { String.valueOf(u.uid), r.str("content").trim() });
		return BackEndServer.answer("1", "评论成功");
	}

	/** GET live/barrage?uid=&live_id=: the live's barrage; POST uid, live_id, content: adds one. */
	static JSONObject barrage(BackEndServer s, Store st, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Live l = st.lives.get(BackEndServer.toInt(r.str("live_id")));
		if (u == null || l == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "直播不存在");
		if ("POST".equalsIgnoreCase(r.method)) {
			if (r.str("content").trim().isEmpty())
				return BackEndServer.answer("0", "请输入弹幕内容");
			l.barrage.add(new String[] { String.valueOf(u.uid), r.str("content").trim() });
			return BackEndServer.answer("1", "添加成功");
		}
		JSONArray list = new JSONArray();
		for (String[] b : l.barrage) {
			BackEndServer.User by = s.user(b[0]);
			JSONObject o = new JSONObject(true);
			o.put("uid", b[0]);
			o.put("content", b[1]);
			o.put("user_name", by == null ? "" : by.userName);
			list.add(o);
		}
		return BackEndServer.ok("list", list);
	}
}
