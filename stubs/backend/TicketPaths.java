// Part of the back-end stand-in (BackEndServer): the paths of tickets and their money.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entrance tickets of invitations with a ticket price. A guest's order (ticket/ticketorder, POST)
 * starts unpaid ("0"); Alipay's server reports the payment to the notify URL the app names
 * (.../alipa/notify_url.php), which makes it "1" and adds its price to the invitation's
 * ticket_total; the owner withdraws that whole total (ticket/ticketmoneycash), which makes the
 * paid orders "2" and the total 0.
 */
final class TicketPaths {

	static class Order {
		int qjId, uid;
		String number, name, start = "0";
		double price;
		long time;
	}

	private final BackEndServer s;
	private final List<Order> orders = new ArrayList<>();
	private final List<String[]> withdrawals = new ArrayList<>(); // qj_id, amount, alipay_account, true_name, time
	private int nextOrderId = 1;

	private TicketPaths(BackEndServer s) {
		this.s = s;
	}

	static void register(BackEndServer s) {
		TicketPaths t = new TicketPaths(s);
		// one path, two meanings: POST makes an order, GET lists an invitation's orders
		s.api.put("ticket/ticketorder", r -> "GET".equalsIgnoreCase(r.method) ? t.list(r) : t.order(r));
		s.api.put("ticket/ticketmoneycash", t::withdraw);
		// Alipay's server notifies the back end when a ticket is paid (the app names
		// .../alipa/notify_url.php as notify_url); here it is served beside the app's paths.
		s.api.put("alipa/notify_url.php", t::paid);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** An amount of money, or -1 when it is not a number. */
	private static double money(String v) {
		try {
			double d = Double.parseDouble(v.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? -1 : d;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Money as text: whole amounts without decimals. */
	private static String amount(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private static boolean same(double a, double b) {
		return Math.abs(a - b) < 1e-6;
	}

	/** POST ticket/ticketorder qj_id, uid, price, order_name: an unpaid order at the invitation's ticket price. */
	JSONObject order(BackEndServer.Req r) {
		BackEndServer.User u = s.user(r.get("uid"));
		BackEndServer.Invitation inv = s.invitation(r);
		if (u == null || inv == null)
			return BackEndServer.answer("0", u == null ? "用户不存在" : "请柬不存在");
		double price = money(r.str("price"));
		if (money(inv.ticketPrice) <= 0 || !same(price, money(inv.ticketPrice)))
			return BackEndServer.answer("0", "门票价格有误");
		Order o = new Order();
		o.qjId = inv.qjId;
		o.uid = u.uid;
		o.price = price;
		o.time = now();
		o.number = "T" + o.time + nextOrderId++;
		o.name = r.str("order_name");
		orders.add(o);
		return BackEndServer.ok("order_number", o.number);
	}

	/** GET ticket/ticketorder?qj_id=&uid=: the invitation's ticket orders. */
	JSONObject list(BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (s.user(r.get("uid")) == null || inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		JSONArray list = new JSONArray();
		for (Order o : orders) {
			if (o.qjId != inv.qjId)
				continue;
			JSONObject x = new JSONObject(true);
			x.put("order_number", o.number);
			x.put("qj_id", String.valueOf(o.qjId));
			x.put("user_id", String.valueOf(o.uid));
			x.put("price", amount(o.price));
			x.put("order_name", o.name);
			x.put("order_start", o.start);
			x.put("time", String.valueOf(o.time));
			list.add(x);
		}
		return BackEndServer.ok("list", list);
	}

	/** POST alipa/notify_url.php out_trade_no, trade_status, total_fee: Alipay reports a payment. */
	JSONObject paid(BackEndServer.Req r) {
		String status = r.str("trade_status");
		for (Order o : orders)
			if (o.number.equals(r.str("out_trade_no"))) {
				if ((!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status))
						|| (!r.str("total_fee").isEmpty() && !same(money(r.str("total_fee")), o.price)))
					return BackEndServer.answer("0", "fail");
				if ("0".equals(o.start)) {
					o.start = "1";
					BackEndServer.Invitation inv = s.invitations.get(o.qjId);
					inv.ticketTotal = amount(money(inv.ticketTotal) + o.price);
				}
				return BackEndServer.answer("1", "success");
			}
		return BackEndServer.answer("0", "fail");
	}

	/**
	 * POST ticket/ticketmoneycash qj_id, cash_money, alipay_account, true_name: the owner withdraws
	 * the invitation's whole ticket income, which cash_money must equal.
	 */
	JSONObject withdraw(BackEndServer.Req r) {
		BackEndServer.Invitation inv = s.invitation(r);
		if (inv == null)
			return BackEndServer.answer("0", "请柬不存在");
		if (r.str("alipay_account").trim().isEmpty() || r.str("true_name").trim().isEmpty())
			return BackEndServer.answer("0", "请填写支付宝帐号和姓名");
		double total = money(inv.ticketTotal), cash = money(r.str("cash_money"));
		if (total <= 0 || !same(cash, total))
			return BackEndServer.answer("0", "暂无可提现金额");
		for (Order o : orders)
			if (o.qjId == inv.qjId && "1".equals(o.start))
				o.start = "2";
		inv.ticketTotal = "0";
		withdrawals.add(new String[] { String.valueOf(inv.qjId), amount(total), r.str("alipay_account").trim(),
				r.str("true_name").trim(), String.valueOf(now()) });
		return BackEndServer.answer("1", "提现成功");
	}
}
