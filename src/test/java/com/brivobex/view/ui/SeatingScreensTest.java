/*
 * Robolectric tests for the host's seating plan and its export by mail. Tables are added by
 * tapping the grid's add cell or through `PlanSiteAction`, and seats are filled on
 * `SiteDetailActivity`. `BoundMailActivity` mails the plan, and the test reads the sent mails back
 * from the running `BackEndServer` by reflection. The `grid` helper polls until the adapter
 * reaches the expected number of cells, because the plan loads after setup.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.PlanSiteAction;
import com.brivobex.testing.BackEnd;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import backend.BackEndServer;

import static com.brivobex.testing.BackEnd.host;
import static com.brivobex.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeatingScreensTest {
	/**
	 * Kept from `setUp` only so `mails()` can query the server that received the export.
	 */
	private BackEndServer server;
	private BackEnd.Messages m;

	@Before
	public void setUp() {
		m = BackEnd.fresh();
		server = BackEnd.start();
	}

	/** The plan's grid once it shows the given number of cells (tables and the add cell). */
	private static GridView grid(Activity plan, int cells) {
		GridView g = (GridView) plan.findViewById(R.id.plansite_gv);
		// The add cell counts as one cell, so an empty plan has 1 cell and a plan with two tables
		// has 3.
		BackEnd.idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() == cells);
		return g;
	}

	private static String cell(GridView g, int i, int id) {
		return ((TextView) g.getAdapter().getView(i, null, g).findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private List<String[]> mails() throws Exception {
		// `mails` is a static method of `backend.SeatingPaths`, reached by reflection.
		// `setAccessible` allows the call whatever its visibility, and `invoke` gets a null
		// receiver because the method is static.
		Method mails = Class.forName("backend.SeatingPaths").getDeclaredMethod("mails", BackEndServer.class);
		mails.setAccessible(true);
		return (List<String[]>) mails.invoke(null, server);
	}

	@Test
	public void addedTablesShowInTheGridWithTheirCountsAfterReloading() {
		host(m, "13900018001");
		PlanSiteActivity plan = Robolectric.buildActivity(PlanSiteActivity.class).setup().get();
		GridView g = grid(plan, 1);
		assertEquals("添加一个座位", cell(g, 0, R.id.site_detail));
		// Tapping the only cell, the add cell, creates the first table; the grid then has 2 cells.
		g.performItemClick(null, 0, 0);
		// Index 1 is now the add cell again, so a second table is created. Its cell reads "0/2",
		// which is 0 guests at table 2.
		grid(plan, 2).performItemClick(null, 1, 1);
		assertEquals("0/2", cell(grid(plan, 3), 1, R.id.site_detail));

		// A newly built screen shows the same two tables, so they come from the saved plan and not
		// from the first screen's memory.
		GridView again = grid(Robolectric.buildActivity(PlanSiteActivity.class).setup().get(), 3);
		assertEquals("2", cell(again, 1, R.id.site_count));
		assertEquals("0/2", cell(again, 1, R.id.site_detail));
	}

	@Test
	public void emptyTableOpensForEditingAndOnceSavedOpensReadOnlyWithItsGuests() {
		host(m, "13900018002");
		ActivityController<PlanSiteActivity> c = Robolectric.buildActivity(PlanSiteActivity.class).setup();
		GridView g = grid(c.get(), 1);
		g.performItemClick(null, 0, 0);
		// Index 0 is now an empty table, and tapping it opens the editable seat form rather than
		// the read-only view.
		grid(c.get(), 2).performItemClick(null, 0, 0);
		Intent edit = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SiteDetailActivity.class.getName(), edit.getComponent().getClassName());
		SiteDetailActivity d = Robolectric.buildActivity(SiteDetailActivity.class, edit).setup().get();
		// The second seat of table 1 is labelled "1/B".
		assertEquals("1/B", text(d, R.id.site_num_tv01));
		((EditText) d.findViewById(R.id.site_name_tv00)).setText("张三");
		((EditText) d.findViewById(R.id.site_name_tv01)).setText("李四");
		d.findViewById(R.id.next_ci_btn).performClick();
		// Saving finishes the form when the request completes, so the test waits for that before
		// reloading the plan.
		BackEnd.idleUntil(d::isFinishing);

		c.pause().resume();
		// After the reload, the table's cell reads "2/1": two guests at table 1. A tap now opens
		// the read-only view.
		BackEnd.idleUntil(() -> "2/1".equals(cell(g, 0, R.id.site_detail)));
		g.performItemClick(null, 0, 0);
		Intent show = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SiteShowDetailActivity.class.getName(), show.getComponent().getClassName());
		SiteShowDetailActivity s = Robolectric.buildActivity(SiteShowDetailActivity.class, show).setup().get();
		assertEquals("1号桌", text(s, R.id.site_count));
		assertEquals("2人", text(s, R.id.count_tv));
		ListView rows = (ListView) s.findViewById(R.id.site_list);
		TextView second = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.site_name_tv);
		assertEquals("李四", second.getText().toString());
	}

	@Test
	public void exportMailsThePlanToTheAddress() throws Exception {
		host(m, "13900018003");
		PlanSiteAction action = new PlanSiteAction(m);
		action.AddTable("1");
		// The add's result object is the new table's id. The seat map keys "01" and "03" become
		// seats A and C in the mail, with trailing spaces dropped and inner spaces kept.
		action.AddSeat((String) m.next().obj, "{\"01\":\"张三   王五\",\"03\":\"赵六  \"}");
		// Drops the seat result so the queue is empty before the screens run.
		m.next();
		PlanSiteActivity plan = Robolectric.buildActivity(PlanSiteActivity.class).setup().get();
		plan.findViewById(R.id.next_ci_btn).performClick();
		BoundMailActivity mail = Robolectric.buildActivity(BoundMailActivity.class,
				shadowOf(plan).getNextStartedActivity()).setup().get();
		((EditText) mail.findViewById(R.id.mail_address_et)).setText("host@example.com");
		mail.findViewById(R.id.next_ci_btn).performClick();
		BackEnd.idleUntil(mail::isFinishing);
		assertEquals("发送邮件成功。", ShadowToast.getTextOfLatestToast());

		List<String[]> sent = mails();
		String[] last = sent.get(sent.size() - 1);
		assertEquals("host@example.com", last[0]);
		assertTrue(last[1].contains("座位安排"));
		// The body has one header line per table with its guest count (2 here, one per filled
		// seat), then one line per filled seat.
		assertEquals("1号桌 2人\n1/A 张三   王五\n1/C 赵六\n", last[2]);
	}

	@Test
	public void anAddressWithoutItsDomainIsRefused() {
		host(m, "13900018004");
		BoundMailActivity mail = Robolectric.buildActivity(BoundMailActivity.class).setup().get();
		((EditText) mail.findViewById(R.id.mail_address_et)).setText("host.example.com");
		mail.findViewById(R.id.next_ci_btn).performClick();
		assertEquals("邮件地址格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(mail.isFinishing());
	}
}
