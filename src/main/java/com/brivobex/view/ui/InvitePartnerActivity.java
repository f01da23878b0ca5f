/*
 * Lets the user invite a partner by phone number, either typed in or picked from contacts. Picking
 * a contact starts ACTION_PICK with request code 1; onActivityResult reads the contact's number
 * and cleans it before putting it in the field. The invite button checks the number, sends it
 * through InvitePartnerAction with mhandler, and shows a progress dialog that the handler closes
 * when any result arrives. The partner's phone number and password are kept in the UserInfo
 * singleton. init reads them, so a screen opened after a past invite shows the invited state with
 * the field locked and the button hidden.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.InvitePartnerAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;

/***
 * 邀请另一半
 */
public class InvitePartnerActivity extends BaseActivity implements View.OnClickListener  {
	private Button ip_ipa_btn;//邀请按钮
	private EditText ip_ipa_et;//另一半手机号码
	private TextView sert;//秘 钥
	private ImageView commontitle_it_im;// 返回
	private TextView commontitle_it_tv;//头部标题
	private Button next_ci_btn;
	private ImageView selet_content_iv;
	private LinearLayout sert_layout;
	private TextView hint_tv;//邀请提示
	/**
	 * Result codes: 0 means the partner was registered on their behalf, so the password row is
	 * shown and the fields are locked. 1 and 2 show the server message and close the screen. 3
	 * shows a failure toast and stays open. Any other code closes the screen.
	 */
	Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// The entered number is stored before branching, for every result but a failed bind.
			if (msg.what != 3) {
				UserInfo.getInstance().SetOtherPhone(ip_ipa_et.getText().toString());
			}
			switch (msg.what) {
			case 0:
				// The stored password is the same literal that is shown in sert just below.
				UserInfo.getInstance().setOtherPassword("123456");
				sert_layout.setVisibility(View.VISIBLE);
				sert.setText("123456");
				// Locking focus stops the number from being edited after the partner has been
				// registered.
				ip_ipa_et.setFocusable(false);
				sert.setFocusable(false);
				CommonUtils.showLongToast(InvitePartnerActivity.this, "已完成代注册，请Ta输入以上用户名，密码即可");
				break;
			case 1:
				CommonUtils.showLongToast(InvitePartnerActivity.this, msg.obj.toString());
				finish();
				break;
			case 2:
				CommonUtils.showLongToast(InvitePartnerActivity.this, msg.obj.toString());
				finish();
				break;
			case 3:
				CommonUtils.showLongToast(InvitePartnerActivity.this, "绑定失败");
				break;
			default:
				finish();
				break;
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_partner);
		init();
	}
	@Override
	protected void init() {
		sert_layout=(LinearLayout)findViewById(R.id.sert_layout);
		hint_tv=(TextView)findViewById(R.id.hint_tv);
		commontitle_it_im=(ImageView)findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ip_ipa_et=(EditText)findViewById(R.id.ip_ipa_et);
		sert=(TextView)findViewById(R.id.sert);
		commontitle_it_tv=(TextView)findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.invite_him_her);
		next_ci_btn=(Button)findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		ip_ipa_btn=(Button)findViewById(R.id.ip_ipa_btn);
		ip_ipa_btn.setOnClickListener(this);
		selet_content_iv=(ImageView)findViewById(R.id.selet_content_iv);
		
		selet_content_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});
		
		// A non-empty stored partner number means an invite already exists. The password row
		// appears only if a password was also stored.
		if (!TextUtils.isEmpty(UserInfo.getInstance().getOtherPhone())) {
			hint_tv.setText("已邀请");
			ip_ipa_et.clearFocus();
			ip_ipa_et.setFocusable(false);
			if (!TextUtils.isEmpty(UserInfo.getInstance().getOtherPassword())) {
				sert_layout.setVisibility(View.VISIBLE);
				sert.setText("123456");
			}
			ip_ipa_btn.setVisibility(View.GONE);
			ip_ipa_et.setText(""+UserInfo.getInstance().getOtherPhone());
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode==RESULT_OK) {
				Uri contactData=data.getData();
				// The contact cursor from the picker is positioned on its first row before the
				// phone lookup.
				Cursor cursor=managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String num=this.getContactPhone(cursor);
				// Removes spaces, the +86 prefix and dashes. For example, "+86 123-4567-8901"
				// becomes "12345678901", which passes the 11-character check.
				ip_ipa_et.setText(num.replace(" ", "").replace("+86", "").replace("-", ""));
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Looks up the phone rows for the picked contact's _ID in the phone data table. Returns an
	 * empty string when the contact has no phone number or no rows are found.
	 */
	private String getContactPhone(Cursor cursor) {
	String phoneResult = "";
	int phoneColumn = cursor
	.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
	int hasPhoneNumber = cursor.getInt(phoneColumn);
	if (hasPhoneNumber > 0) {

	int idColumn = cursor
	.getColumnIndex(ContactsContract.Contacts._ID);
	String contactId = cursor.getString(idColumn);
	Cursor phones = getContentResolver()
	.query(
	ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	null,
	ContactsContract.CommonDataKinds.Phone.CONTACT_ID
	+ "=" + contactId, null, null);
	if (phones.moveToFirst()) {
	// the last number of the contact wins
	while (!phones.isAfterLast()) {
	int index = phones
	.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
	int typeindex = phones
	.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
	phones.getInt(typeindex);
	String phoneNumber = phones.getString(index);
	phoneResult = phoneNumber;
	phones.moveToNext();
	}
	if (!phones.isClosed()) {
	phones.close();
	}
	}
	} return phoneResult; }
	
	/**
	 * Empty: this screen fetches nothing when it opens.
	 */
	@Override
	protected void RequestData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip_ipa_btn:
			if (TextUtils.isEmpty(ip_ipa_et.getText().toString())) {
				CommonUtils.showShortToast(InvitePartnerActivity.this, "请输入电话号码");
				return;
			}
			// Only the length is checked. For example, "1380000000" has 10 characters and is
			// rejected, and no digit check is made.
			if (ip_ipa_et.getText().toString().length()!=11) {
				CommonUtils.showShortToast(InvitePartnerActivity.this, "请输入正确的号码");
				return;
			}
			InvitePartnerAction invitePartnerAction=new InvitePartnerAction(mhandler);
			invitePartnerAction.InvitePartner(ip_ipa_et.getText().toString());
			// The request is sent before the dialog starts. The handler stops the dialog for every
			// result code.
			startProgressDialog();
			break;
		case R.id.commontitle_it_tv:
			finish();
			break;
		default:
			break;
		}
	}

}
