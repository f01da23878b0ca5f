/*
 * Builds a checklist of phone contacts to send the current invitation to by SMS. Contacts from the
 * device and ones added by hand through AddContentActivity both go into contacts; sortContacts
 * orders that list and filter copies the matching entries into shown for display. A row tap flips
 * the state flag on the model itself. The send button requires at least one checked entry in
 * contacts, then hands the whole list to SendInvitationAction, whose reply arrives at handler.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.duguang.baseanimation.ui.listivew.sortlistview.ClearEditText;
import com.ralderex.invitations.R;
import com.brivobex.action.SendInvitationAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SortModel;
import com.brivobex.view.myview.SelectContnentview;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 短信发送请柬：本机联系人加上手动添加的联系人，按姓名拼音首字母排序，勾选后发送给当前请柬
 */
public class SelectContectActivity extends BaseActivity implements View.OnClickListener {
	private static final int PERMISSION_REQUEST = 1;
	private static final int ADD_CONTENT_REQUEST = 2;
	/** AddContentActivity 返回的结果码，带 "name" 和 "num" */
	private static final int ADD_CONTENT_RESULT = 0x0089;

	private ClearEditText filter_edit;
	private ListView contect_list;
	private TextView contect_empty_tv;
	private Button send_sc_btn;

	/** 全部联系人（已排序）；列表显示的是按搜索框过滤后的 shown */
	private List<SortModel> contacts = new ArrayList<SortModel>();
	/**
	 * Holds the same SortModel objects as contacts, so a check made through a visible row is seen
	 * in both lists.
	 */
	private List<SortModel> shown = new ArrayList<SortModel>();
	private ContectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contect);
		init();
		RequestData();
	}

	@Override
	protected void init() {
		Button next_ci_btn = initTitle(this, "选择联系人");
		next_ci_btn.setText("添加");
		next_ci_btn.setOnClickListener(this);
		send_sc_btn = (Button) findViewById(R.id.send_sc_btn);
		send_sc_btn.setOnClickListener(this);
		contect_empty_tv = (TextView) findViewById(R.id.contect_empty_tv);
		contect_list = (ListView) findViewById(R.id.contect_list);
		adapter = new ContectAdapter();
		contect_list.setAdapter(adapter);
		contect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes shown, not contacts, because the adapter lists only the
				// filtered entries.
				SortModel model = shown.get(position);
				model.setState(!model.getState());
				((SelectContnentview) view).setChecked(model.getState());
			}
		});
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		filter_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters from the full contacts list on every keystroke; checks survive a
				// search because they live on the models.
				filter();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 读本机联系人（需要 READ_CONTACTS，没有时先申请）
	 */
	@Override
	protected void RequestData() {
		// Below API 23 the permission is granted at install, so contacts load at once; otherwise
		// loading waits for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.READ_CONTACTS }, PERMISSION_REQUEST);
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSION_REQUEST) {
			return;
		}
		// An empty grantResults array, as when the request is interrupted, counts as a refusal.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			// Contacts added by hand can still be sent to.
			Toast.makeText(this, "没有读取通讯录的权限", Toast.LENGTH_SHORT).show();
			// filter still runs, so the empty-list text shows when no contact has been added yet.
			filter();
		}
	}

	private void loadContacts() {
		// Queries phone rows, so a contact with two numbers yields two entries; no sort order is
		// requested because sortContacts orders the list afterwards.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					String number = cursor.getString(1);
					// Rows without a number are skipped. A row without a name uses its number as
					// the name, which then files under "#" because a digit is not a letter.
					if (!TextUtils.isEmpty(number)) {
						contacts.add(newModel(TextUtils.isEmpty(name) ? number : name, number, false));
					}
				}
			} finally {
				cursor.close();
			}
		}
		sortContacts();
		filter();
	}

	/**
	 * state is the checked flag. sortLetters is computed once here from the name, so ordering and
	 * the letter search use the same key.
	 */
	private SortModel newModel(String name, String number, boolean state) {
		SortModel model = new SortModel();
		model.setName(name);
		model.setNumber(number);
		model.setSortLetters(getSortLetter(name));
		model.setState(state);
		return model;
	}

	/**
	 * 姓名首字的拼音首字母（大写），英文名取首字母，其余为 "#"
	 */
	private String getSortLetter(String name) {
		// An all-blank name falls back to '#', which has no pinyin and ends up as "#".
		char first = name.trim().length() > 0 ? name.trim().charAt(0) : '#';
		// Returns null for characters that are not Chinese, which leaves first unchanged. For a
		// Chinese character, the first letter of its first reading is taken; for example, a
		// reading "zhang1" gives 'z'.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
			first = pinyin[0].charAt(0);
		}
		// Locale.ENGLISH keeps upper-casing independent of the device language; anything that is
		// not a single A to Z afterwards, such as a digit or an accented letter, becomes "#".
		String letter = String.valueOf(first).toUpperCase(Locale.ENGLISH);
		return letter.matches("[A-Z]") ? letter : "#";
	}

	/**
	 * 按首字母排序，"#" 排最后；同一字母内按姓名
	 */
	private void sortContacts() {
		// A Chinese-locale collator orders names within one letter, so Chinese names compare by
		// the collator's rules rather than by char code.
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(contacts, new Comparator<SortModel>() {

			@Override
			public int compare(SortModel lhs, SortModel rhs) {
				boolean lOther = "#".equals(lhs.getSortLetters());
				boolean rOther = "#".equals(rhs.getSortLetters());
				// When exactly one side is "#", that side sorts after the other, so "#" entries
				// end the list even though '#' comes before 'A' by char code.
				if (lOther != rOther) {
					return lOther ? 1 : -1;
				}
				int result = lhs.getSortLetters().compareTo(rhs.getSortLetters());
				return result != 0 ? result : collator.compare(lhs.getName(), rhs.getName());
			}
		});
	}

	/**
	 * 搜索框为空时显示全部，否则显示姓名、号码或首字母含搜索内容的
	 */
	private void filter() {
		// Name and number matching is case-sensitive, but a one-letter search also matches the
		// sort letter in either case, so typing "z" shows every entry filed under Z.
		String text = filter_edit.getText().toString().trim();
		shown.clear();
		for (SortModel model : contacts) {
			if (TextUtils.isEmpty(text) || model.getName().contains(text)
					|| model.getNumber().contains(text)
					|| model.getSortLetters().equalsIgnoreCase(text)) {
				shown.add(model);
			}
		}
		adapter.notifyDataSetChanged();
		contect_empty_tv.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_ci_btn:
			startActivityForResult(new Intent(this, AddContentActivity.class), ADD_CONTENT_REQUEST);
			break;
		case R.id.send_sc_btn:
			boolean anyChecked = false;
			// Scans contacts, not shown, so entries that were checked and then hidden by the
			// search still count.
			for (SortModel model : contacts) {
				if (model.getState()) {
					anyChecked = true;
					break;
				}
			}
			if (!anyChecked) {
				Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
			} else {
				startProgressDialog();
				// The action sends only the entries whose state is true.
				new SendInvitationAction(handler).SendInvitation(contacts);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A contact added by hand comes back checked.
		if (requestCode == ADD_CONTENT_REQUEST && resultCode == ADD_CONTENT_RESULT && data != null) {
			String name = data.getStringExtra("name");
			String num = data.getStringExtra("num");
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(num)) {
				contacts.add(newModel(name, num, true));
				// Re-sorted and refiltered so the new entry takes its place by letter, and is
				// listed if it matches the current search.
				sortContacts();
				filter();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0: the server's raw answer (error_code "1" = sent, else its msg); 3: the request
			// failed (obj may carry the reason).
			case 0:
				stopProgressDialog();
				JSONObject answer = JSON.parseObject(String.valueOf(msg.obj));
				if ("1".equals(answer.getString("error_code"))) {
					Toast.makeText(SelectContectActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(SelectContectActivity.this, answer.getString("msg"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				stopProgressDialog();
				Toast.makeText(SelectContectActivity.this,
						msg.obj != null ? msg.obj.toString() : "发送失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rows are SelectContnentview instances reused through convertView; each bind sets both the
	 * text and the check state, so a recycled row never keeps another entry's tick.
	 */
	class ContectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectContnentview row = (SelectContnentview) convertView;
			if (row == null) {
				row = new SelectContnentview(SelectContectActivity.this);
			}
			SortModel model = shown.get(position);
			row.setName(model.getName() + "  " + model.getNumber());
			row.setChecked(model.getState());
			return row;
		}
	}
}
