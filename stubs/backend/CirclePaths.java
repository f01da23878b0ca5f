// Part of the back-end stand-in (BackEndServer): the paths of the friend circle.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The circle of an invitation (keyed by qj_id): posts with photos, likes and comments. Pages hold
 * PAGE posts, newest first; a page past the end is an empty list.
 */
final class CirclePaths {
	static final int PAGE = 10;

	static class Post {
		int id, qjId, uid;
		long time;
		String content;
		final List<String> photos = new ArrayList<>();
		final Set<Integer> likes = new LinkedHashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		int id, uid;
		long time;
		String content;
	}

	private final BackEndServer s;
	/** All posts, oldest first. */
	final List<Post> posts = new ArrayList<>();
	private int nextPostId = 1, nextCommentId = 1;

	private CirclePaths(BackEndServer s) {
		this.s = s;
	}

	static void register(BackEndServer s) {
		CirclePaths c = new CirclePaths(s);
		s.api.put("circle/circlelist", r -> c.list(r, false));
		s.api.put("circle/personalhomepage", r -> c.list(r, true));
		s.api.put("circle/circleAdd", c::add);
		s.api.put("circle/CircleAddPraise", c::praise);
		s.api.put("circle/CircleAddComment", c::comment);
		s.api.put("circle/Circledelete", c::delete);
	}

	Post post(String circleId) {
		int id = BackEndServer.toInt(circleId == null ? "" : circleId);
		for (Post p : posts)
			if (p.id == id)
				return p;
		return null;
	}

	/**
	 * GET circle/circlelist?uid=&qj_id=&page= (the whole circle) and circle/personalhomepage (the
	 * viewer's own posts in it): one page of posts as the viewer sees them.
	 */
	JSONObject list(BackEndServer.Req r, boolean own) {
		BackEndServer.User viewer = s.user(r.get("uid"));
		int qjId = BackEndServer.toInt(r.str("qj_id"));
		if (viewer == null)
			return BackEndServer.answer("0", "用户不存在");
		if (!s.invitations.containsKey(qjId))
			return BackEndServer.answer("0", "请柬不存在");
		List<Post> shown = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--)
			if (posts.get(i).qjId == qjId && (!own || posts.get(i).uid == viewer.uid))
				shown.add(posts.get(i));
		int from = (Math.max(1, BackEndServer.toInt(r.str("page"))) - 1) * PAGE;
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(from + PAGE, shown.size()); i++)
			list.add(postJson(shown.get(i), viewer.uid));
		return BackEndServer.ok("list", list);
	}

	JSONObject postJson(Post p, int viewerUid) {
		BackEndServer.User author = s.users.get(p.uid);
		JSONObject o = new JSONObject(true);
		o.put("circle_id", String.valueOf(p.id));
		o.put("qj_id", String.valueOf(p.qjId));
		o.put("user_id", String.valueOf(p.uid));
		o.put("user_name", author.userName);
		o.put("avatar", author.headimg);
		o.put("circle_content", p.content);
		o.put("circle_photo", new JSONArray(new ArrayList<Object>(p.photos)));
		o.put("circle_time", String.valueOf(p.time));
		o.put("praise_count", String.valueOf(p.likes.size()));
		o.put("praise_start", p.likes.contains(viewerUid) ? "1" : "0");
		o.put("comment_count", String.valueOf(p.comments.size()));
		JSONArray data = new JSONArray();
		for (Comment c : p.comments) {
			BackEndServer.User u = s.users.get(c.uid);
			JSONObject d = new JSONObject(true);
			d.put("cc_id", String.valueOf(c.id));
			d.put("circle_id", String.valueOf(p.id));
			d.put("user_id", String.valueOf(c.uid));
			d.put("user_name", u.userName);
			d.put("avatar", u.headimg);
			d.put("cc_content", c.content);
			d.put("cc_time", String.valueOf(c.time));
			data.add(d);
		}
		JSONObject comments = new JSONObject(true);
		comments.put("total", String.valueOf(data.size()));
		comments.put("data", data);
		o.put("commentlist", comments);
		return o;
	}

	/** POST circle/circleAdd user_id, circle_content, qj_id, file1..fileN: text, photos or both. */
	JSONObject add(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("user_id"));
		int qjId = BackEndServer.toInt(r.str("qj_id"));
		String content = r.str("circle_content").trim();
		List<BackEndServer.Upload> files = new ArrayList<>();
		for (int i = 1; r.files.containsKey("file" + i); i++)
			files.addAll(r.files.get("file" + i));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		if (!s.invitations.containsKey(qjId))
			return BackEndServer.answer("0", "请柬不存在");
		if (content.isEmpty() && files.isEmpty())
			return BackEndServer.answer("0", "请输入内容或选择图片");
		Post p = new Post();
		p.id = nextPostId++;
		p.qjId = qjId;
		p.uid = u.uid;
		p.content = content;
		p.time = System.currentTimeMillis() / 1000;
		for (BackEndServer.Upload f : files) {
			String path = "public/upload/circle/" + qjId + "/" + p.id + "_" + (p.photos.size() + 1) + ".jpg";
			s.keep(path, f.data);
			p.photos.add(path);
		}
		posts.add(p);
		JSONObject o = BackEndServer.answer("1", "发表成功");
		o.put("circle_id", String.valueOf(p.id));
		return o;
	}

	/** POST circle/CircleAddPraise user_id, circle_id: "1" now liked, "2" like taken back. */
	JSONObject praise(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("user_id"));
		Post p = post(r.get("circle_id"));
		if (u == null || p == null)
			return BackEndServer.answer("0", "点赞失败");
		if (p.likes.remove(u.uid))
			return BackEndServer.answer("2", "取消赞");
		p.likes.add(u.uid);
		return BackEndServer.answer("1", "点赞成功");
	}

	/** POST circle/CircleAddComment user_id, circle_id, cc_content: the comment's author back. */
	JSONObject comment(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("user_id"));
		Post p = post(r.get("circle_id"));
		String content = r.str("cc_content").trim();
		if (u == null || p == null || content.isEmpty())
			return BackEndServer.answer("0", "评论失败");
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.uid = u.uid;
		c.content = content;
		c.time = System.currentTimeMillis() / 1000;
		p.comments.add(c);
		JSONObject o = BackEndServer.answer("1", "评论成功");
		o.put("cc_id", String.valueOf(c.id));
		o.put("circle_id", String.valueOf(p.id));
		o.put("user_name", u.userName);
		o.put("user_id", String.valueOf(u.uid));
		o.put("avatar", u.headimg);
		return o;
	}

	/** POST circle/Circledelete user_id (the feed) or uid (my homepage), circle_id: own posts only. */
	JSONObject delete(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("user_id") != null ? r.get("user_id") : r.get("uid"));
		Post p = post(r.get("circle_id"));
		if (u == null || p == null)
			return BackEndServer.answer("0", "圈子不存在");
		if (p.uid != u.uid)
			return BackEndServer.answer("0", "只能删除自己的圈子");
		posts.remove(p);
		for (String path : p.photos)
			s.images.remove(path);
		return BackEndServer.answer("1", "删除成功");
	}
}
