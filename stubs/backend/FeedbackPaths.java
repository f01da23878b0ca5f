// Part of the back-end stand-in (BackEndServer): the paths of feedback.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

final class FeedbackPaths {
	/** One feedback entry; its replies are written by staff, outside the app. */
	static class Feedback {
		int id, uid;
		String content, phone, type;
		long time;
		final List<String> photos = new ArrayList<>();
		final List<String> replies = new ArrayList<>();
	}

	/** Each server's feedback, in the order it came in; an entry's id is its place + 1. */
	private static final Map<BackEndServer, List<Feedback>> STORE = new WeakHashMap<>();

	private FeedbackPaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("feedback/feedbackadd", r -> add(s, r));
		s.api.put("feedback/list", r -> list(s, r));
	}

	static synchronized List<Feedback> feedback(BackEndServer s) {
		return STORE.computeIfAbsent(s, k -> new ArrayList<>());
	}

	/** POST feedback/feedbackadd uid, content, phone, type, files "file" + i + "1" (or text file1=""). */
	static JSONObject add(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		// the photos in the order of their index: file01, file11, file21
		TreeMap<String, List<BackEndServer.Upload>> files = new TreeMap<>(r.files);
		String content = r.str("content").trim();
		if (content.isEmpty() && files.isEmpty())
			return BackEndServer.answer("0", "请输入内容,或者选择反馈图片");
		List<Feedback> all = feedback(s);
		Feedback f = new Feedback();
		f.id = all.size() + 1;
		f.uid = u.uid;
		f.content = content;
		f.phone = r.str("phone");
		f.type = r.str("type");
		f.time = System.currentTimeMillis() / 1000;
		for (List<BackEndServer.Upload> parts : files.values())
			for (BackEndServer.Upload part : parts) {
				String path = "/public/upload/feedback/" + f.id + "_" + f.photos.size() + ".jpg";
				s.keep(path, part.data);
				f.photos.add(path);
			}
		all.add(f);
		return BackEndServer.answer("1", "反馈成功");
	}

	/** GET feedback/list?uid=: the user's feedback, newest first, each with its replies. */
	static JSONObject list(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		JSONArray list = new JSONArray();
		List<Feedback> all = feedback(s);
		for (int i = all.size() - 1; i >= 0; i--) {
			Feedback f = all.get(i);
			if (f.uid != u.uid)
				continue;
			JSONArray replies = new JSONArray();
			for (String reply : f.replies) {
				JSONObject b = new JSONObject(true);
				b.put("content", reply);
				replies.add(b);
			}
			JSONObject o = new JSONObject(true);
			o.put("feedback_id", String.valueOf(f.id));
			o.put("feedback_content", f.content);
			o.put("photo_source", String.join(",", f.photos));
			o.put("user_phone", f.phone);
			o.put("feedback_time", String.valueOf(f.time));
			o.put("feedback_label", f.type);
			o.put("reply_content", replies);
			list.add(o);
		}
		return BackEndServer.ok("list", list);
	}

	/** Staff's reply to a feedback entry (no app path writes replies). */
	static void reply(BackEndServer s, int feedbackId, String content) {
		synchronized (s) {
			List<Feedback> all = feedback(s);
			if (feedbackId < 1 || feedbackId > all.size())
				throw new IllegalArgumentException("no feedback " + feedbackId);
			all.get(feedbackId - 1).replies.add(content);
		}
	}
}
