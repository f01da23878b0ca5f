/*
 * Robolectric tests cover the guest list, one-to-one chats and group chat of an invitation shared
 * by three users. party registers three phones that share a prefix, has the first create an
 * invitation and send it by SMS to the other two, and has each guest log in and reply. Tests then
 * log in as one of them, make that invitation current with home, and open
 * InvitationDetailActivity, whose list loads asynchronously. login clears the user and invitation
 * singletons and the IM session, so every switch of user starts from an empty app state.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.action.RegistAction;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.action.SendInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.entity.SortModel;
import com.brivobex.testing.BackEnd;
import com.brivobex.testing.Screens;
import com.brivobex.view.fragment.InstanceMessageFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.ralderex.invitations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
	private BackEnd.Messages messages;

	@Before
	public void setUp() {
		messages = BackEnd.fresh();
	}

	/** A fresh start of the app on this user's phone: logged in, IM not yet connected. */
	private void login(String phone) {
		// Local state and the IM session are cleared before logging in, so nothing from the
		// previous user leaks into the next screens.
		UserInfo.getInstance().clearUserInfo();
		InvitationInfo.getInstance().ClearInvitationInfo();
		EMChatManager.getInstance().logout();
		BackEnd.login(messages, phone);
	}

	/** The user's invitations as the home screen keeps them, the given one current. */
	private InvitationDetail home(int qjId) {
		// Only the invitation with the matching id becomes current; if none matches, whatever was
		// current before is returned unchanged.
		for (InvitationDetail d : BackEnd.load(messages)) {
			if (d.getQj_id() == qjId) {
				InvitationInfo.getInstance().setCurrentInvitation(d);
			}
		}
		return InvitationInfo.getInstance().getCurrentInvitation();
	}

	/**
	 * Host 王芳 (phone p+"1") sends the invitation by SMS to 刘洋 (p+"2") and Lily (p+"3"), who
	 * reply with sex and marriage; Lily has an invitation of her own too, made later.
	 */
	private int party(String p) {
		String[] names = { "王芳", "刘洋", "Lily" };
		for (int i = 0; i < 3; i++) {
			new RegistAction(messages).Regist(p + (i + 1), "123456", names[i]);
			// Each Regist posts a result that is discarded here, to keep the queue aligned with
			// later reads.
			messages.next();
		}
		login(p + "1");
		// Creates the host's invitation and keeps only its id, which every later step keys on.
		int qj = BackEnd.invitation(messages, 1900000000L).getQj_id();
		home(qj);
		List<SortModel> to = new ArrayList<SortModel>();
		for (int i = 2; i <= 3; i++) {
			SortModel m = new SortModel();
			m.setName(names[i - 1]);
			m.setNumber(p + i);
			// Each recipient is a SortModel with name, phone and state true, i.e. selected for
			// sending.
			m.setState(true);
			to.add(m);
		}
		new SendInvitationAction(messages).SendInvitation(to);
		messages.next();
		for (int i = 2; i <= 3; i++) {
			login(p + i);
			home(qj);
			// The last two arguments are "2" for the second phone and "1" for the third, which the
			// list test later sees as different sex icons and marriage texts.
			new ReplyInvitationAction(messages).submit("" + qj, 1, "", names[i - 1], "0", i == 2 ? "2" : "1", i == 2 ? "2" : "1");
			messages.next();
		}
		// Still logged in as the third phone, so that user also owns a newer invitation; home must
		// pick by id, not by position.
		BackEnd.invitation(messages, 1900000000L);
		return qj;
	}

	/** Opens the invitation's pages and waits for the guest list. */
	private Activity guests(int members) {
		final Activity a = Robolectric.buildActivity(InvitationDetailActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.group_listview);
		// Waits until the adapter holds the expected member count, since the list fills after
		// loading.
		BackEnd.idleUntil(() -> list.getAdapter().getCount() == members);
		return a;
	}

	/** Each row: letter shown (or ""), name, marriage, unread badge (or ""). */
	private static List<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.group_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(shown(row, R.id.item_group_title) + " " + shown(row, R.id.item_group_name) + " "
					+ shown(row, R.id.item_group_marred) + " " + shown(row, R.id.unread_msg_number_tv));
		}
		return rows;
	}

	/** The view's text if it and the views around it in the row are visible. */
	private static String shown(View row, int id) {
		TextView text = (TextView) row.findViewById(id);
		// Walks from the text view up to the row and returns "" if any step is hidden. For
		// example, the second row starts with a space because its repeated initial is hidden, and
		// rows end with a space when there is no unread badge.
		for (View v = text; v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return "";
			}
		}
		return text.getText().toString();
	}

	private static int sex(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.group_listview);
		ImageView sex = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_group_sex);
		// Compares by the drawable resource the sex icon was created from.
		return shadowOf(sex.getDrawable()).getCreatedFromResId();
	}

	/** Taps the row and opens the chat it starts. */
	private static ChatActivity chatWith(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.group_listview);
		// Clicks the row with its own view, then builds the chat from the intent the click
		// recorded.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private static void say(ChatActivity chat, String text) {
		((TextView) chat.findViewById(android.R.id.edit)).setText(text);
		chat.findViewById(android.R.id.button1).performClick();
	}

	private static List<String> lines(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Chat rows are plain strings of the form "sender: text".
			lines.add((String) list.getAdapter().getItem(i));
		}
		return lines;
	}

	@Test
	public void guestSeesTheChosenInvitationsMembersByInitialWithSexAndMarriage() {
		int qj = party("1390001400");
		login("13900014003");
		home(qj);
		ShadowToast.reset();
		Activity a = guests(3);
		// Rows are sorted by initial, and the second L row hides its letter. The host never
		// replied, so her marriage shows as unknown.
		assertEquals(Arrays.asList("L 刘洋 未婚 ", " Lily 已婚 ", "W 王芳 未知 "), rows(a));
		assertEquals(R.drawable.group_nan, sex(a, 0));
		assertEquals(R.drawable.group_nv, sex(a, 1));
		// Loading the list must not raise any toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageToAMemberShowsAsUnreadOnTheirListUntilRead() {
		int qj = party("1390001401");
		login("13900014013");
		home(qj);
		// Row 0 is the second phone's member, so the chat title names that guest.
		ChatActivity chat = chatWith(guests(3), 0);
		assertEquals("刘洋", ((TextView) chat.findViewById(android.R.id.title)).getText().toString());
		say(chat, "你好");
		// The sender sees their own line with the "我: " prefix.
		assertEquals(Arrays.asList("我: 你好"), lines(chat));

		login("13900014012");
		home(qj);
		Activity other = guests(3);
		// The recipient sees a badge of 1 on the sender's row; after the chat is opened, the
		// reloaded list shows no badge.
		assertEquals(Arrays.asList("L 刘洋 未婚 ", " Lily 已婚 1", "W 王芳 未知 "), rows(other));
		assertEquals(Arrays.asList("Lily: 你好"), lines(chatWith(other, 1)));
		assertEquals(" Lily 已婚 ", rows(guests(3)).get(1));
	}

	@Test
	public void cardButtonCreatesTheGroupOnceAndOpensIt() {
		int qj = party("1390001402");
		login("13900014021");
		int host = UserInfo.getInstance().getUserId();
		// No group exists until the host taps the card button.
		assertNull(home(qj).getGroupid());
		Activity a = guests(3);
		a.findViewById(R.id.item_group_page_im).performClick();
		// Group creation finishes asynchronously, so the test waits for the chat launch.
		BackEnd.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent first = shadowOf(a).getNextStartedActivity();
		String group = first.getStringExtra("groupId");
		assertTrue(group.length() > 0);
		// chatType 2 marks a group chat, named after the invitation.
		assertEquals(2, first.getIntExtra("chatType", 0));
		assertEquals("婚礼", first.getStringExtra("groupName"));
		say(Robolectric.buildActivity(ChatActivity.class, first).setup().get(), "欢迎大家");
		// A second tap reuses the stored group id instead of creating a new group.
		a.findViewById(R.id.item_group_page_im).performClick();
		assertEquals(group, shadowOf(a).getNextStartedActivity().getStringExtra("groupId"));

		login("13900014022");
		// The guest's loaded invitation already carries the group id the host created.
		assertEquals(group, home(qj).getGroupid());
		Activity guest = guests(3);
		// The unread badge on the card page counts the host's one group message.
		assertEquals("1", shown(guest.findViewById(R.id.group_viewpage), R.id.unread_msg_number_tv));
		guest.findViewById(R.id.item_group_page_im).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(guest).getNextStartedActivity()).setup().get();
		// In the group chat the host's line is labelled with the host's numeric user id.
		assertEquals(Arrays.asList(host + ": 欢迎大家"), lines(chat));
	}

	@Test
	public void olderGuestScreenAndInstantMessagePageWorkWhenStarted() {
		int qj = party("1390001403");
		login("13900014031");
		home(qj);
		final Activity a = Robolectric.buildActivity(GroupFriendActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.group_listview);
		BackEnd.idleUntil(() -> list.getAdapter().getCount() == 3);
		// Back on the older guest screen finishes it.
		a.findViewById(R.id.comm_title_back).performClick();
		assertTrue(a.isFinishing());

		// Logging out first makes the fragment log in itself; afterwards the IM user is the app
		// user's id, and the first "main" log entry records the login.
		EMChatManager.getInstance().logout();
		FragmentActivity host = Screens.hosted(new InstanceMessageFragment());
		assertEquals("" + UserInfo.getInstance().getUserId(), EMChatManager.getInstance().getCurrentUser());
		assertEquals("登陆聊天服务器成功！", ShadowLog.getLogsForTag("main").get(0).msg);
		assertFalse(host.isFinishing());
	}
}
