// Part of the back-end stand-in (BackEndServer): the paths of the seating plan and its mail.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * The tables of an invitation's seating plan, each with up to twelve seats (1 to 12, shown as A
 * to L). mail/sendmail does not send: it records the mail (address, subject, body made from the
 * plan) that it would send, for mails(server).
 */
final class SeatingPaths {
	static class Table {
		int id, qjId, ramadhin;
		/** seat number → guest's name (with the companion the app appends) */
		final TreeMap<Integer, String> seats = new TreeMap<>();
	}

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	private static final Map<BackEndServer, SeatingPaths> STORE = new WeakHashMap<>();

	private final List<Table> tables = new ArrayList<>();
	/** The mails that were asked for: address, subject, body. */
	private final List<String[]> mails = new ArrayList<>();
	private int nextTableId = 1;

	private SeatingPaths() {
	}

	static void register(BackEndServer s) {
		s.api.put("location/tablelist", r -> of(s).list(s, r));
		s.api.put("location/tableadd", r -> of(s).add(s, r));
		s.api.put("location/addseat", r -> of(s).seat(s, r));
		s.api.put("mail/sendmail", r -> of(s).mail(s, r));
	}

	private static synchronized SeatingPaths of(BackEndServer s) {
		return STORE.computeIfAbsent(s, k -> new SeatingPaths());
	}

	/** The mails recorded so far, each {address, subject, body}. */
	static List<String[]> mails(BackEndServer s) {
		SeatingPaths p = of(s);
		synchronized (p) {
			return new ArrayList<>(p.mails);
		}
	}

	private List<Table> tablesOf(int qjId) {
		List<Table> list = new ArrayList<>();
		for (Table t : tables)
			if (t.qjId == qjId)
				list.add(t);
		return list;
	}

	/** POST location/tablelist uid, qj_id: reg = the invitation's tables in the order they were added. */
	synchronized JSONObject list(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (s.user(r.get("uid")) == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		JSONArray reg = new JSONArray();
		for (Table t : tablesOf(inv.qjId)) {
			JSONObject o = new JSONObject(true);
			o.put("table_id", t.id);
			o.put("table_ramadhin", t.ramadhin);
			// the table's number and the number of guests seated at it
			o.put("table_hnum", t.ramadhin);
			o.put("table_number", t.seats.size());
			o.put("table_note", "");
			JSONArray seatlist = new JSONArray();
			for (Map.Entry<Integer, String> e : t.seats.entrySet()) {
				JSONObject seat = new JSONObject(true);
				seat.put("friends_name", e.getValue());
				seat.put("loc_seat", e.getKey());
				seatlist.add(seat);
			}
			o.put("seatlist", seatlist);
			reg.add(o);
		}
		return BackEndServer.ok("reg", reg);
	}

	/** POST location/tableadd uid, qj_id, table_ramadhin (the number of the new table): table_id. */
	synchronized JSONObject add(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		int number = BackEndServer.toInt(r.str("table_ramadhin"));
		if (s.user(r.get("uid")) == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		if (number <= 0)
			return BackEndServer.answer("0", "桌号错误");
		Table t = new Table();
		t.id = nextTableId++;
		t.qjId = inv.qjId;
		t.ramadhin = number;
		tables.add(t);
		JSONObject o = BackEndServer.answer("1", "添加成功");
		o.put("table_id", String.valueOf(t.id));
		return o;
	}

	/** POST location/addseat uid, qj_id, table_id, info {"01":"name  companion",..}: replaces the table's seats. */
	synchronized JSONObject seat(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (s.user(r.get("uid")) == null || inv == null)
			return BackEndServer.answer("0", inv == null ? "请柬不存在" : "用户不存在");
		Table table = null;
		for (Table t : tablesOf(inv.qjId))
			if (t.id == BackEndServer.toInt(r.str("table_id")))
				table = t;
		JSONObject info;
		try {
			info = JSON.parseObject(r.str("info"));
		} catch (RuntimeException e) {
			info = null;
		}
		if (table == null || info == null)
			return BackEndServer.answer("0", table == null ? "桌子不存在" : "座位信息错误");
		table.seats.clear();
		for (String key : info.keySet()) {
			int seat = BackEndServer.toInt(key);
			String name = String.valueOf(info.get(key)).trim();
			if (seat >= 1 && seat <= 12 && !name.isEmpty())
				table.seats.put(seat, name);
		}
		return BackEndServer.answer("1", "保存成功");
	}

	/** POST mail/sendmail qj_id, email: the invitation's seating plan, recorded instead of sent. */
	synchronized JSONObject mail(BackEndServer s, BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		String email = r.str("email").trim();
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		if (!EMAIL.matcher(email).matches())
			return BackEndServer.answer("0", "邮箱地址错误");
		StringBuilder body = new StringBuilder();
		List<Table> list = tablesOf(inv.qjId);
		for (int i = 0; i < list.size(); i++) {
			Table t = list.get(i);
			body.append(i + 1).append("号桌 ").append(t.seats.size()).append("人\n");
			for (Map.Entry<Integer, String> e : t.seats.entrySet())
				body.append(i + 1).append('/').append((char) ('A' + e.getKey() - 1)).append(' ').append(e.getValue())
						.append('\n');
		}
		mails.add(new String[] { email, inv.type + "座位安排 " + inv.place, body.toString() });
		return BackEndServer.answer("1", "发送邮件成功");
	}
}
