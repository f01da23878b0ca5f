/*
 * Collects a name and an 11-character phone number, writes them to the device contacts provider as
 * a new raw contact, and returns both strings to the calling activity as result extras. onCreate
 * sets the layout and calls init, which binds the views and registers this activity as the click
 * listener for the back icon and the add button. onClick validates the input, calls insert, sets
 * the result and finishes, so the caller gets the extras whether or not the provider write
 * succeeded.
 */
package com.brivobex.view.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;

public class AddContentActivity extends BaseActivity implements View.OnClickListener{
    private EditText name_aca_ed;
    private EditText content_aca_ed;
    private Button add_aca_btn;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_content);
		init();
	}

	/**
	 * Left empty because this screen loads nothing; it only writes to the contacts provider.
	 */
	@Override
	protected void RequestData() {

	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(this);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("添加联系人");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		// The shared title bar's right button is hidden here because the add button in the body
		// does the submitting.
		next_ci_btn.setVisibility(View.GONE);
		add_aca_btn = (Button) findViewById(R.id.add_aca_btn);
		add_aca_btn.setOnClickListener(this);
		name_aca_ed = (EditText) findViewById(R.id.name_aca_ed);
		content_aca_ed = (EditText) findViewById(R.id.content_aca_ed);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.add_aca_btn:
			// The checks run in order and stop at the first failure, so only one toast appears per
			// tap.
			if(TextUtils.isEmpty(name_aca_ed.getText().toString())){
				Toast.makeText(AddContentActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(content_aca_ed.getText().toString())){
				Toast.makeText(AddContentActivity.this, "请输入电话", Toast.LENGTH_SHORT).show();
			}else if(content_aca_ed.getText().toString().length() != 11){
				Toast.makeText(AddContentActivity.this, "请11位电话号码", Toast.LENGTH_SHORT).show();
			}else{
				// The boolean from insert is not read, so the extras below are returned even when
				// the provider write failed.
				insert(name_aca_ed.getText().toString(), content_aca_ed.getText().toString());
				Intent data = new Intent();
				data.putExtra("name", name_aca_ed.getText().toString());
				data.putExtra("num", content_aca_ed.getText().toString());
				// The caller must match result code 0x0089 and read the extra keys "name" and
				// "num".
				setResult(0x0089,data);
				finish();
			}
			break;
		}
	}
	/**
	 * Creates an empty raw contact, takes its id from the returned URI, then inserts a
	 * structured-name row and a mobile-phone row linked by RAW_CONTACT_ID. Returns true only if no
	 * exception reached the catch; any thrown exception, such as a SecurityException without
	 * contact-write permission, yields false.
	 */
	public boolean insert(String given_name, String mobile_number) {
        boolean answer = false;
        try {
            ContentValues values = new ContentValues();
            // Inserting empty values lets the provider create the raw contact with its defaults;
            // this must come first because the data rows need its id.
            Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            // 添加联系人名字
            if (given_name != "") {
                // The same ContentValues is reused, so it is cleared to keep keys from the
                // previous insert out of the next row.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, given_name);
                getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
            }
            // 添加联系人号码。
            if (mobile_number != "") {
                // Cleared again so the name row's MIMETYPE and GIVEN_NAME do not leak into the
                // phone row.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile_number);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
            }
            answer = true;
        } catch (Exception e) {
        }
        return answer;
    }
}
