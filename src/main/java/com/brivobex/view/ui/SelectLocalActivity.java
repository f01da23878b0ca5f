/*
 * Lets the user type a venue name, an address and optional coordinates, and returns them to the
 * caller with RESULT_OK. The name is required. Longitude and latitude may stay empty, but when
 * filled they must parse as numbers within plus or minus 180 and 90. The address is passed back
 * without any check.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;

/**
 * 确定婚宴场所：场所名称（带入 "palce"）、详细地址和可选的经纬度，手动填写。
 * "确定" 返回 "longitude"、"latitude"、"address"、"name"（未填为空串）；返回键不带数据。
 */
public class SelectLocalActivity extends BaseActivity implements View.OnClickListener {
	private EditText name_sl_ed;
	private EditText address_sl_ed;
	private EditText longitude_sl_ed;
	private EditText latitude_sl_ed;
	private Button sure_sl_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_local);
		init();
	}

	@Override
	protected void init() {
		initTitle(this, "选择地点").setVisibility(View.GONE);
		name_sl_ed = (EditText) findViewById(R.id.name_sl_ed);
		// The caller's key is spelled "palce".
		String place = getIntent().getStringExtra("palce");
		// An absent or empty extra leaves the field blank for the user to fill.
		if (!TextUtils.isEmpty(place)) {
			name_sl_ed.setText(place);
		}
		address_sl_ed = (EditText) findViewById(R.id.address_sl_ed);
		longitude_sl_ed = (EditText) findViewById(R.id.longitude_sl_ed);
		latitude_sl_ed = (EditText) findViewById(R.id.latitude_sl_ed);
		sure_sl_btn = (Button) findViewById(R.id.sure_sl_btn);
		sure_sl_btn.setOnClickListener(this);
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_sl_btn:
			String name = name_sl_ed.getText().toString().trim();
			String longitude = longitude_sl_ed.getText().toString().trim();
			String latitude = latitude_sl_ed.getText().toString().trim();
			// The name is checked before the coordinates, so a missing name is reported first.
			// Then longitude 181 or latitude "abc" fails, while an empty longitude with latitude
			// 31.2 passes and returns an empty longitude string.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入婚宴场所", Toast.LENGTH_SHORT).show();
			} else if (!isCoordinate(longitude, 180) || !isCoordinate(latitude, 90)) {
				Toast.makeText(this, "请输入正确的经纬度", Toast.LENGTH_SHORT).show();
			} else {
				Intent data = new Intent();
				data.putExtra("longitude", longitude);
				data.putExtra("latitude", latitude);
				data.putExtra("address", address_sl_ed.getText().toString().trim());
				data.putExtra("name", name);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 空串（未填）或 -max 到 max 之间的数
	 */
	private boolean isCoordinate(String value, double max) {
		if (TextUtils.isEmpty(value)) {
			return true;
		}
		try {
			double d = Double.parseDouble(value);
			// Both bounds are inclusive, so exactly 180 or -90 is accepted; parseDouble also
			// accepts forms such as "1e2", which gives 100 and passes as a longitude.
			return d >= -max && d <= max;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
