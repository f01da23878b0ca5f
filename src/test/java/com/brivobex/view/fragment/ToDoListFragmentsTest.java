/*
 * Robolectric tests of the three to-do tabs (undone, done, deleted), each hosted on a plain
 * FragmentActivity. Tasks are created either through AddTaskActivity or directly through
 * TaskAction, for the invitation that wedding has made current. shown turns a tab's expandable
 * list into one string of group titles and task names, so a single comparison checks both grouping
 * and order. act opens a task's detail from the list, pauses the host behind it and resumes the
 * host afterwards, so the tab reloads as it would when the user returns.
 */
package com.brivobex.view.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivobex.action.TaskAction;
import com.brivobex.entity.TaskEntity;
import com.brivobex.testing.BackEnd;
import com.brivobex.view.ui.AddTaskActivity;
import com.brivobex.view.ui.TaskDetailActivity;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static com.brivobex.testing.BackEnd.invitation;
import static com.brivobex.testing.BackEnd.login;
import static com.brivobex.testing.Screens.pickDate;
import static com.brivobex.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToDoListFragmentsTest {
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	/** The day that many days from today, at noon. */
	private static Calendar inDays(int days) {
		// Noon keeps a one-hour clock shift from moving the date to the next or previous day; the
		// minutes and seconds stay as they are now.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** A new invitation of the logged-in user with the wedding on that day, made the current one. */
	private void wedding(Calendar day) {
		// Timestamps go to the back end in seconds.
		invitation(messages, day.getTimeInMillis() / 1000);
	}

	/** Adds a task through the app's own action (the screen's path is the first test's). */
	private void task(String name, int days) {
		new TaskAction(messages).AddTask(name, String.valueOf(inDays(days).getTimeInMillis() / 1000), "备忘");
		// Takes the add's reply off the queue so later next() calls pair with their own actions.
		messages.next();
	}

	/** Fills the add-task screen (a null field is left alone) and presses save. */
	private static void fill(AddTaskActivity add, String name, Calendar day, String content) {
		// Fields keep their text between calls on the same screen, so a later fill with null keeps
		// what an earlier one typed.
		if (name != null)
			((TextView) add.findViewById(R.id.task_et)).setText(name);
		if (day != null)
			pickDate(add, R.id.date_ci_rl, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		if (content != null)
			((TextView) add.findViewById(R.id.task_content_et)).setText(content);
		// Save is pressed even when fields are empty, so the screen's own checks get a chance to
		// refuse.
		add.findViewById(R.id.save_btn).performClick();
	}

	private static void addTask(String name, Calendar day, String content) {
		AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
		fill(add, name, day, content);
		// The screen finishes only after the back end accepts the task, so the toast is read after
		// that.
		BackEnd.idleUntil(add::isFinishing);
		assertEquals("创建任务成功", ShadowToast.getTextOfLatestToast());
	}

	/** Attaches the tab to the plain host (the tabs have no host screen in the code). */
	private static ExpandableListView show(ActivityController<FragmentActivity> host, Fragment tab) {
		// replace is used rather than add, so switching tabs leaves only one tab on the host.
		// Executing pending transactions gives the tab its view before it is read.
		host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		return (ExpandableListView) tab.getView().findViewById(R.id.expandableListView);
	}

	/** What the list shows: "group title: task, task | ...". */
	private static String shown(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		// A list without an adapter gives the empty string, the same as one without groups. Two
		// groups read as "A: x, y | B: z".
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			// No view is passed for reuse, so each row view is built fresh before its name_tv text
			// is read.
			b.append(g == 0 ? "" : " | ").append(text(a.getGroupView(g, true, null, list), R.id.name_tv)).append(":");
			for (int c = 0; c < a.getChildrenCount(g); c++)
				b.append(c == 0 ? " " : ", ").append(text(a.getChildView(g, c, false, null, list), R.id.name_tv));
		}
		return b.toString();
	}

	private static void showsSoon(ExpandableListView list, String expected) {
		try {
			// If the wait fails with an AssertionError, one more comparison turns it into a
			// failure that shows expected against actual.
			BackEnd.idleUntil(() -> expected.equals(shown(list)));
		} catch (AssertionError timedOut) {
			assertEquals(expected, shown(list));
		}
	}

	/** The status the stand-in holds for the named task, read through the app's own list call. */
	@SuppressWarnings("unchecked")
	private String status(String name) {
		new TaskAction(messages).GetTaskList();
		// The list reply's obj holds one list of tasks per group; a name found in no group gives
		// null.
		for (List<TaskEntity> group : (List<List<TaskEntity>>) messages.next().obj)
			for (TaskEntity t : group)
				if (t.getName().equals(name))
					return t.getStatus();
		return null;
	}

	/** Opens a task's detail from the list, presses the button, and comes back once the stand-in has it. */
	private TaskDetailActivity act(ActivityController<FragmentActivity> host, ExpandableListView list, int group,
			int child, int button, String name, String status) {
		// The click goes by flat position, so the child's packed position is converted first.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		Intent started = shadowOf(host.get()).getNextStartedActivity();
		// The host is paused and stopped while the detail is in front, and restarted and resumed
		// afterwards.
		host.pause().stop();
		TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, started).setup().get();
		assertEquals(name, text(detail.getWindow().getDecorView(), R.id.name_tv));
		// A button of 0 only opens the detail, as for deleted tasks, whose buttons are hidden.
		if (button != 0) {
			detail.findViewById(button).performClick();
			assertTrue(detail.isFinishing());
			// Waits until the back end holds the new status; in these tests, 1 follows done and 2
			// follows delete.
			BackEnd.idleUntil(() -> status.equals(status(name)));
		}
		host.restart().resume();
		return detail;
	}

	@Test
	public void tasksAreAddedFinishedDeletedAndOpened() {
		login(messages, "13717000021");
		// The wedding is 200 days out. Tasks at 190, 130 and 197 days fall 10, 70 and 3 days
		// before it, which places them in the first and third months back.
		Calendar day = inDays(200);
		wedding(day);
		addTask("拍婚纱照", inDays(190), "约摄影师");
		addTask("订酒店", inDays(130), "比较三家酒店");
		addTask("发请柬", inDays(197), "发给亲友");
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		ExpandableListView list = show(host, new ToDoListUnDoFragment());
		showsSoon(list, "倒数第3月任务: 订酒店 | 倒数第1月任务: 拍婚纱照, 发请柬");

		// Group 1's first child is the first task added in the last month.
		TaskDetailActivity detail = act(host, list, 1, 0, R.id.done_btn, "拍婚纱照", "1");
		assertEquals("约摄影师", text(detail.getWindow().getDecorView(), R.id.content_tv));
		assertEquals("倒数1月任务", text(detail.getWindow().getDecorView(), R.id.week_tv));
		showsSoon(list, "倒数第3月任务: 订酒店 | 倒数第1月任务: 发请柬");
		act(host, list, 1, 0, R.id.delete_btn, "发请柬", "2");
		showsSoon(list, "倒数第3月任务: 订酒店");

		list = show(host, new ToDoListDoneFragment());
		showsSoon(list, "倒数第1月任务: 拍婚纱照");
		list = show(host, new ToDoListDeleteFragment());
		showsSoon(list, "倒数第1月任务: 发请柬");
		detail = act(host, list, 0, 0, 0, "发请柬", null);
		assertEquals(View.GONE, detail.findViewById(R.id.done_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.delete_btn).getVisibility());
	}

	@Test
	public void tasksGroupByMonthsBeforeTheWeddingAndByWeeksInItsLastMonth() {
		login(messages, "13717000022");
		wedding(inDays(200));
		task("买喜糖", 197);
		task("订车队", 130);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		showsSoon(show(host, new ToDoListUnDoFragment()), "倒数第3月任务: 订车队 | 倒数第1月任务: 买喜糖");

		// A new invitation becomes current, so the earlier tasks drop out. Tasks 17, 4 and 10 days
		// out fall 3, 16 and 10 days before the wedding, which puts them in the first, third and
		// second weeks back; the groups are listed from the third week down.
		wedding(inDays(20));
		task("试妆", 17);
		task("彩排", 4);
		task("写誓词", 10);
		showsSoon(show(host, new ToDoListUnDoFragment()), "倒数第3周任务: 彩排 | 倒数第2周任务: 写誓词 | 倒数第1周任务: 试妆");
	}

	@Test
	public void invitationWithoutTasksShowsNoneOfTheLastOnes() {
		login(messages, "13717000024");
		wedding(inDays(200));
		task("订酒店", 130);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		ExpandableListView list = show(host, new ToDoListUnDoFragment());
		showsSoon(list, "倒数第3月任务: 订酒店");
		// The host is stopped while an invitation without tasks becomes current, then reloads on
		// resume and shows nothing.
		host.pause().stop();
		wedding(inDays(100));
		host.restart().resume();
		showsSoon(list, "");
	}

	@Test
	public void taskWithAnEmptyFieldIsRefused() {
		login(messages, "13717000023");
		wedding(inDays(60));
		AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
		// The checks run in order: name, then date, then content. The third fill keeps the name
		// typed by the second and adds a date, so only the content is missing.
		fill(add, null, null, null);
		assertEquals("请输入任务的名称", ShadowToast.getTextOfLatestToast());
		fill(add, "订花", null, null);
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		fill(add, null, inDays(30), null);
		assertEquals("请输入任务的内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
