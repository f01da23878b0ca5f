// Stand-in for the EaseMob chat demo's ChatActivity (own code, written from the app's callers).
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * The chat named by the extras: chatType 1 with userId and userName, or 2 with groupId and
 * groupName. Shows the name, the messages ("我" for one's own), a field and a send button; what
 * it shows counts as read. Views: android.R.id.title, list, edit and button1.
 */
public class ChatActivity extends Activity {
	private EMConversation conversation;
	private ArrayAdapter<String> lines;
	private EditText field;
	private boolean group;
	private String id;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = getIntent().getIntExtra("chatType", 1) == 2;
		id = getIntent().getStringExtra(group ? "groupId" : "userId");
		name = getIntent().getStringExtra(group ? "groupName" : "userName");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setId(android.R.id.title);
		title.setText(title());
		root.addView(title);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		lines = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(lines);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		field = new EditText(this);
		field.setId(android.R.id.edit);
		field.setHint("输入消息");
		root.addView(field);
		Button send = new Button(this);
		send.setId(android.R.id.button1);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		root.addView(send);
		setContentView(root);
		EMChatManager manager = EMChatManager.getInstance();
		conversation = group ? manager.getGroupConversation(id) : manager.getConversation(id, true);
		show();
	}

	private void send() {
		String text = field.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		if (!EMChatManager.getInstance().sendMessage(id, group, text)) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		field.setText("");
		show();
	}

	private void show() {
		lines.clear();
		if (conversation == null) {
			return;
		}
		String me = EMChatManager.getInstance().getCurrentUser();
		for (EMMessage m : conversation.getAllMessages()) {
			String from = m.getFrom().equals(me) ? "我" : group ? m.getFrom() : title();
			lines.add(from + ": " + m.getText());
		}
		conversation.resetUnreadMsgCount();
	}

	private String title() {
		return TextUtils.isEmpty(name) ? id : name;
	}
}
