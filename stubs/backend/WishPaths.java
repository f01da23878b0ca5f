// Part of the back-end stand-in (BackEndServer): the paths of the wish list.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wishes of an invitation, added by its owner. Type "0" is an item wish (wish_money is the
 * price of one of wish_num items), type "1" a crowdfunding (wish_money is the total, split into
 * wish_num shares). Guests back a wish through an order (wish/wishorder) that counts once Alipay's
 * notification has marked it paid; the owner withdraws what was raised (wish/wishalipay).
 */
final class WishPaths {

	static class Wish {
		int id, qjId, uid, num;
		long money, time;
		String name, type, moneyOne, instructions;
		double cash;
		final List<String> images = new ArrayList<>();
		final List<Order> orders = new ArrayList<>();
		final List<String[]> withdrawals = new ArrayList<>(); // alipay_num, name, price, time

		/** What one item or one share costs; a share is the total split, rounded down as the guests' screen charges it. */
		long unit() {
			return "1".equals(type) ? money / num : money;
		}

		double raised() {
			double sum = 0;
			for (Order o : orders)
				if (o.paid)
					sum += o.price;
			return sum;
		}

		int realized() {
			return unit() <= 0 ? 0 : (int) Math.min(num, (long) (raised() / unit()));
		}
	}

	static class Order {
		int id, uid;
		String number, name, note = "";
		double price;
		long time;
		boolean paid;
	}

	private final BackEndServer s;
	private final Map<Integer, Wish> wishes = new LinkedHashMap<>();
	private int nextWishId = 1, nextOrderId = 1;

	private WishPaths(BackEndServer s) {
		this.s = s;
	}

	static void register(BackEndServer s) {
		WishPaths w = new WishPaths(s);
		s.api.put("wish/wish_list", w::list);
		s.api.put("wish/wish_add", w::add);
		s.api.put("wish/wish_listone", w::listOne);
		s.api.put("wish/wishdelete", w::delete);
		s.api.put("wish/wishorder", w::order);
		s.api.put("wish/wishnote_update", w::note);
		s.api.put("wish/wishalipay", w::withdraw);
		// Alipay's server notifies the back end when an order is paid (the app names
		// .../alipa/wish_notify_url.php as notify_url); here it is served beside the app's paths.
		s.api.put("alipa/wish_notify_url.php", w::paid);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A whole positive number as the app's parseInt reads it, else 0. */
	private static int positive(String v) {
		return v.trim().matches("0*[1-9]\\d{0,8}") ? Integer.parseInt(v.trim()) : 0;
	}

	/** A positive amount of money, else 0. */
	private static double price(String v) {
		try {
			double d = Double.parseDouble(v.trim());
			return d > 0 && !Double.isInfinite(d) ? d : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Money as text: whole amounts without decimals, as the app parses them with parseInt. */
	private static String amount(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private Wish wish(BackEndServer.Req r) {
		return wishes.get(BackEndServer.toInt(r.str("wish_id")));
	}

	private JSONObject json(Wish w) {
		JSONObject o = new JSONObject(true);
		o.put("wish_id", String.valueOf(w.id));
		o.put("wish_name", w.name);
		o.put("type", w.type);
		o.put("wish_money", String.valueOf(w.money));
		o.put("wish_moneyone", w.moneyOne);
		o.put("wish_num", String.valueOf(w.num));
		o.put("wish_instructions", w.instructions);
		o.put("wish_time", String.valueOf(w.time));
		o.put("realizemoney", amount(w.raised()));
		o.put("realize_num", String.valueOf(w.realized()));
		String payer = "";
		for (Order x : w.orders)
			if (x.paid)
				payer = String.valueOf(x.uid);
		o.put("realize_uid", payer);
		o.put("wish_cash", amount(w.cash));
		JSONArray images = new JSONArray(new ArrayList<Object>(w.images));
		o.put("wish_large", images);
		o.put("wish_source", images);
		o.put("wish_thumb", images);
		return o;
	}

	/** GET wish/wish_list?uid=&qj_id=: the invitation's wishes; no "list" when there are none. */
	JSONObject list(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (u == null || inv == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "请柬不存在");
		JSONArray list = new JSONArray();
		for (Wish w : wishes.values())
			if (w.qjId == inv.qjId)
				list.add(json(w));
		JSONObject o = BackEndServer.answer("1", "");
		o.put("uid", String.valueOf(u.uid));
		o.put("qj_id", String.valueOf(inv.qjId));
		if (!list.isEmpty())
			o.put("list", list);
		return o;
	}

	/** POST wish/wish_add: the invitation's owner adds a wish, with an optional photo file1. */
	JSONObject add(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (u == null || inv == null || inv.ownerUid != u.uid)
			return BackEndServer.answer("0", "只有请柬的主人能添加心愿");
		String type = r.str("type");
		int money = positive(r.str("wish_money")), num = positive(r.str("wish_num"));
		if (r.str("wish_name").trim().isEmpty() || money == 0 || num == 0 || !type.matches("[01]"))
			return BackEndServer.answer("0", "心愿的名称、金额或份数有误");
		Wish w = new Wish();
		w.id = nextWishId++;
		w.qjId = inv.qjId;
		w.uid = u.uid;
		w.name = r.str("wish_name").trim();
		w.type = type;
		w.money = money;
		w.num = num;
		w.moneyOne = r.str("wish_moneyone").trim();
		if (w.moneyOne.isEmpty())
			w.moneyOne = String.valueOf("1".equals(type) ? (money + num - 1) / num : money);
		w.instructions = r.str("wish_instructions");
		w.time = now();
		if (r.files.containsKey("file1"))
			for (BackEndServer.Upload f : r.files.get("file1")) {
				String path = "upload/wish/" + w.id + "_" + (w.images.size() + 1) + ".jpg";
				s.keep(path, f.data);
				w.images.add(path);
			}
		wishes.put(w.id, w);
		return BackEndServer.answer("1", "添加成功");
	}

	/** GET wish/wish_listone?uid=&qj_id=&wish_id=: the wish and its paid orders. */
	JSONObject listOne(BackEndServer.Req r) {
		Wish w = wish(r);
		if (s.user(r.get("uid")) == null || w == null || w.qjId != BackEndServer.toInt(r.str("qj_id")))
			return BackEndServer.answer("0", "心愿不存在");
		JSONArray list = new JSONArray();
		list.add(json(w));
		JSONArray orders = new JSONArray();
		for (Order x : w.orders) {
			if (!x.paid)
				continue;
			JSONObject o = new JSONObject(true);
			o.put("order_id", String.valueOf(x.id));
			o.put("order_price", amount(x.price));
			o.put("order_time", String.valueOf(x.time));
			o.put("order_note", x.note);
			o.put("order_name", x.name);
			orders.add(o);
		}
		JSONObject o = BackEndServer.answer("1", "");
		o.put("list", list);
		o.put("order_list", orders);
		return o;
	}

	/** POST wish/wishdelete uid, qj_id, wish_id: only the one who added the wish deletes it. */
	JSONObject delete(BackEndServer.Req r) {
		Wish w = wish(r);
		if (w == null || w.qjId != BackEndServer.toInt(r.str("qj_id")))
			return BackEndServer.answer("0", "心愿不存在");
		if (w.uid != BackEndServer.toInt(r.str("uid")))
			return BackEndServer.answer("0", "不能删除别人的心愿");
		wishes.remove(w.id);
		return BackEndServer.answer("1", "删除成功");
	}

	/** POST wish/wishorder uid, qj_id, wish_id, price, order_name: an unpaid order for backing a wish. */
	JSONObject order(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		Wish w = wish(r);
		double price = price(r.str("price"));
		if (u == null || w == null || w.qjId != BackEndServer.toInt(r.str("qj_id")) || price == 0)
			return BackEndServer.answer("0", "订单信息有误");
		if (price > (w.num - w.realized()) * (double) w.unit())
			return BackEndServer.answer("0", "超出心愿未实现的金额");
		Order o = new Order();
		o.id = nextOrderId++;
		o.uid = u.uid;
		o.price = price;
		o.time = now();
		o.number = "W" + o.time + o.id;
		String name = r.str("order_name").trim();
		o.name = !name.isEmpty() && !"null".equals(name) ? name : !u.userName.isEmpty() ? u.userName : u.phone;
		w.orders.add(o);
		return BackEndServer.ok("order_number", o.number);
	}

	/** POST alipa/wish_notify_url.php out_trade_no, trade_status, total_fee: Alipay reports a payment. */
	JSONObject paid(BackEndServer.Req r) {
		String status = r.str("trade_status");
		for (Wish w : wishes.values())
			for (Order o : w.orders)
				if (o.number.equals(r.str("out_trade_no"))) {
					if ((!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status))
							|| (!r.str("total_fee").isEmpty() && price(r.str("total_fee")) != o.price))
						return BackEndServer.answer("0", "fail");
					o.paid = true;
					o.time = now();
					return BackEndServer.answer("1", "success");
				}
		return BackEndServer.answer("0", "fail");
	}

	/** POST wish/wishnote_update uid, order_id, content: the wish's owner or the payer notes an order. */
	JSONObject note(BackEndServer.Req r) {
		int uid = BackEndServer.toInt(r.str("uid"));
		String content = r.str("content").trim();
		for (Wish w : wishes.values())
			for (Order o : w.orders)
				if (o.paid && String.valueOf(o.id).equals(r.str("order_id").trim())) {
					if ((uid != w.uid && uid != o.uid) || content.isEmpty())
						return BackEndServer.answer("0", "修改失败");
					o.note = content;
					return BackEndServer.answer("1", "修改成功");
				}
		return BackEndServer.answer("0", "订单不存在");
	}

	/** POST wish/wishalipay uid, wish_id, price, alipay_num, name: the owner withdraws raised money. */
	JSONObject withdraw(BackEndServer.Req r) {
		Wish w = wish(r);
		double price = price(r.str("price"));
		if (w == null || w.uid != BackEndServer.toInt(r.str("uid")))
			return BackEndServer.answer("0", "心愿不存在");
		if (r.str("alipay_num").trim().isEmpty() || r.str("name").trim().isEmpty())
			return BackEndServer.answer("0", "请填写支付宝帐号和姓名");
		if (price == 0 || price > w.raised() - w.cash + 1e-9)
			return BackEndServer.answer("0", "暂无可提现金额");
		w.cash += price;
		w.withdrawals.add(new String[] { r.str("alipay_num").trim(), r.str("name").trim(), amount(price),
				String.valueOf(now()) });
		return BackEndServer.answer("1", "提现成功");
	}
}
