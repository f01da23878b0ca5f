// Part of the back-end stand-in (BackEndServer): the paths of budget, to-do list and honey diary.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PlannerPaths {
	/** A user's budget for one invitation: the total (budget_num, read back as budget) and the entries. */
	static class Budget {
		String total = "0";
		final List<Entry> entries = new ArrayList<>();
	}

	/** One budget entry; money is a whole number, time is Unix seconds. */
	static class Entry {
		int id;
		String qjId, title, money, note, time, imgurl = "";
	}

	/** One task of an invitation; status "0" to do, "1" done, "2" deleted. */
	static class Task {
		int id, qjId, uid;
		String name, description, status = "0";
		long begintime;
	}

	/** One diary entry; its title is sent as mood and read as diary_mood. */
	static class Diary {
		int id, uid;
		String mood, content, type;
		long time;
	}

	private final BackEndServer s;
	// budgets by uid and qj_id; diaries by uid: the app sends qj_id "0" for them
	private final Map<String, Budget> budgets = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private final List<Diary> diaries = new ArrayList<>();
	private int nextEntryId = 1, nextTaskId = 1, nextDiaryId = 1;

	private PlannerPaths(BackEndServer s) {
		this.s = s;
	}

	static void register(BackEndServer s) {
		PlannerPaths p = new PlannerPaths(s);
		s.api.put("budget/budget_list", p::budgetList);
		s.api.put("budget/budget_listone", p::budgetOne);
		s.api.put("budget/budget_add", p::budgetAdd);
		s.api.put("budget/budget_update", p::budgetUpdate);
		s.api.put("task/tasklist", p::taskList);
		s.api.put("task/taskadd", p::taskAdd);
		s.api.put("task/taskfinsh", r -> p.taskStatus(r, "1"));
		s.api.put("task/taskdel", r -> p.taskStatus(r, "2"));
		s.api.put("diary/diary_list", p::diaryList);
		s.api.put("diary/diary_add", p::diaryAdd);
	}

	private static boolean whole(String v) {
		return v.matches("\\d{1,9}");
	}

	// ---------------------------------------------------------------- budget

	private Budget budget(BackEndServer.User u, BackEndServer.Req r) {
		return budgets.computeIfAbsent(u.uid + "/" + r.str("qj_id").trim(), k -> new Budget());
	}

	private static JSONObject entryJson(Entry e) {
		JSONObject o = new JSONObject(true);
		o.put("budget_id", String.valueOf(e.id));
		o.put("qj_id", e.qjId);
		o.put("budget_title", e.title);
		o.put("budget_class", "");
		o.put("budget_money", e.money);
		o.put("budget_note", e.note);
		o.put("budget_time", e.time);
		o.put("budget_imgurl", e.imgurl);
		return o;
	}

	/** POST budget/budget_list uid, qj_id: the total budget, the entries and their sum. */
	JSONObject budgetList(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		Budget b = budget(u, r);
		JSONArray reg = new JSONArray();
		long sum = 0;
		for (Entry e : b.entries) {
			reg.add(entryJson(e));
			sum += Long.parseLong(e.money);
		}
		JSONObject o = BackEndServer.answer("1", "");
		o.put("uid", String.valueOf(u.uid));
		o.put("qj_id", r.str("qj_id"));
		o.put("budget", b.total);
		o.put("sum_money", String.valueOf(sum));
		o.put("reg", reg);
		return o;
	}

	/** POST budget/budget_listone uid, qj_id, budget_id: one of the user's entries. */
	JSONObject budgetOne(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		for (Entry e : budget(u, r).entries) {
			if (String.valueOf(e.id).equals(r.str("budget_id").trim())) {
				JSONObject o = BackEndServer.answer("1", "");
				o.put("uid", String.valueOf(u.uid));
				o.put("reg", entryJson(e));
				return o;
			}
		}
		return BackEndServer.answer("0", "记录不存在");
	}

	/** POST budget/budget_add (multipart) uid, qj_id, budget_title, budget_money, file1, budget_note, budget_time. */
	JSONObject budgetAdd(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		String title = r.str("budget_title").trim(), money = r.str("budget_money").trim();
		String time = r.str("budget_time").trim();
		if (title.isEmpty() || !whole(money) || !time.matches("\\d+"))
			return BackEndServer.answer("0", "类别、金额或时间不对");
		Entry e = new Entry();
		e.id = nextEntryId++;
		e.qjId = r.str("qj_id");
		e.title = title;
		e.money = String.valueOf(Integer.parseInt(money));
		e.note = r.str("budget_note");
		e.time = time;
		List<BackEndServer.Upload> photo = r.files.get("file1");
		if (photo != null && !photo.isEmpty()) {
			e.imgurl = "/public/upload/budget/" + e.id + ".jpg";
			s.keep(e.imgurl, photo.get(0).data);
		}
		budget(u, r).entries.add(e);
		return BackEndServer.answer("1", "添加成功");
	}

	/** POST budget/budget_update uid, qj_id, budget_num: sets the user's total budget. */
	JSONObject budgetUpdate(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		String num = r.str("budget_num").trim();
		if (u == null || !whole(num) || Integer.parseInt(num) == 0)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "金额不对");
		budget(u, r).total = String.valueOf(Integer.parseInt(num));
		return BackEndServer.answer("1", "修改成功");
	}

	// ---------------------------------------------------------------- to-do list

	private static LocalDate day(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * POST task/tasklist uid, qj_id: the invitation's tasks grouped by the month ("monuth", show
	 * "1") or, in the wedding's last month, the week ("weeknum", show "0") they fall in, counted
	 * back from the wedding day: 1 is the last month or week before it.
	 */
	JSONObject taskList(BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (s.user(r.get("uid")) == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		LocalDate wedding = day(inv.begintime);
		boolean months = ChronoUnit.MONTHS.between(LocalDate.now(), wedding) >= 1;
		List<Task> own = new ArrayList<>();
		for (Task t : tasks)
			if (t.qjId == inv.qjId)
				own.add(t);
		own.sort(Comparator.comparingLong((Task t) -> t.begintime).thenComparingInt(t -> t.id));
		Map<Integer, JSONArray> groups = new TreeMap<>(Collections.reverseOrder());
		for (Task t : own) {
			long before = (months ? ChronoUnit.MONTHS : ChronoUnit.WEEKS).between(day(t.begintime), wedding);
			int bucket = (int) Math.max(1, before + 1);
			JSONObject o = new JSONObject(true);
			o.put("id", String.valueOf(t.id));
			o.put("name", t.name);
			o.put("description", t.description);
			o.put("begintime", String.valueOf(t.begintime));
			o.put("status", t.status);
			o.put(months ? "monuth" : "weeknum", String.valueOf(bucket));
			groups.computeIfAbsent(bucket, k -> new JSONArray()).add(o);
		}
		JSONObject data = new JSONObject(true);
		for (Map.Entry<Integer, JSONArray> g : groups.entrySet())
			data.put(String.valueOf(g.getKey()), g.getValue());
		JSONObject o = BackEndServer.answer("1", "");
		o.put("show", months ? "1" : "0");
		// no tasks: an empty list, as PHP's json_encode writes an empty array
		o.put("data", data.isEmpty() ? new JSONArray() : data);
		return o;
	}

	/** POST task/taskadd uid, qj_id, name, begintime, description. */
	JSONObject taskAdd(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (u == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		String name = r.str("name").trim(), description = r.str("description").trim();
		if (name.isEmpty() || description.isEmpty() || !r.str("begintime").trim().matches("\\d+"))
			return BackEndServer.answer("0", "名称、日期或内容不对");
		Task t = new Task();
		t.id = nextTaskId++;
		t.qjId = inv.qjId;
		t.uid = u.uid;
		t.name = name;
		t.description = description;
		t.begintime = BackEndServer.toLong(r.str("begintime"));
		tasks.add(t);
		JSONObject o = BackEndServer.answer("1", "添加成功");
		o.put("id", String.valueOf(t.id));
		return o;
	}

	/** POST task/taskfinsh or task/taskdel task_id: marks the task done ("1") or deleted ("2"). */
	JSONObject taskStatus(BackEndServer.Req r, String status) {
		for (Task t : tasks) {
			if (String.valueOf(t.id).equals(r.str("task_id").trim())) {
				t.status = status;
				return BackEndServer.answer("1", "");
			}
		}
		return BackEndServer.answer("0", "任务不存在");
	}

	// ---------------------------------------------------------------- honey diary

	/** The uid of the user's partner: the one bound to the user or the one the user is bound to; 0 if none. */
	private int partnerOf(BackEndServer.User u) {
		if (u.partnerUid != 0)
			return u.partnerUid;
		for (BackEndServer.User x : s.users.values())
			if (x.partnerUid == u.uid)
				return x.uid;
		return 0;
	}

	/** POST diary/diary_list uid, qj_id: the user's and the partner's entries, newest first. */
	JSONObject diaryList(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		int partner = partnerOf(u);
		JSONArray reg = new JSONArray();
		for (int i = diaries.size() - 1; i >= 0; i--) {
			Diary d = diaries.get(i);
			if (d.uid != u.uid && (partner == 0 || d.uid != partner))
				continue;
			JSONObject o = new JSONObject(true);
			o.put("diary_id", String.valueOf(d.id));
			o.put("user_id", String.valueOf(d.uid));
			o.put("diary_mood", d.mood);
			o.put("diary_content", d.content);
			o.put("diary_time", String.valueOf(d.time));
			reg.add(o);
		}
		if (reg.isEmpty())
			return BackEndServer.answer("0", "还没有日记");
		JSONObject o = BackEndServer.answer("1", "");
		o.put("uid", String.valueOf(u.uid));
		o.put("qj_id", r.str("qj_id"));
		o.put("reg", reg);
		return o;
	}

	/** POST diary/diary_add uid, qj_id, mood (the title), content, type. */
	JSONObject diaryAdd(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		if (u == null)
			return BackEndServer.answer("0", "用户不存在");
		Diary d = new Diary();
		d.mood = r.str("mood").trim();
		d.content = r.str("content").trim();
		if (d.mood.isEmpty() || d.content.isEmpty())
			return BackEndServer.answer("0", "标题和内容不能为空");
		d.id = nextDiaryId++;
		d.uid = u.uid;
		d.type = r.str("type");
		d.time = System.currentTimeMillis() / 1000;
		diaries.add(d);
		return BackEndServer.answer("1", "发送成功");
	}
}
