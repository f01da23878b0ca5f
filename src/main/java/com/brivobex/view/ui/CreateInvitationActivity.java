/*
 * Collects an invitation's theme, start time, venue, address, description and photo into one
 * InvitationDetail and hands it to a confirmation screen. init inflates the layout, prefills the
 * fields from an InvitationDetail passed under "info" if there is one, and wires the click
 * handlers. onClick, getData and onActivityResult then write into that shared info object as the
 * user picks a date, a photo or a location. The theme comes from a popup list built in
 * showWindow00, whose last entry turns the theme field into free text input. The next button
 * checks the fields in a fixed order and toasts the first one that is empty.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.view.adapter.MyspinnerAdapter;
import com.time.widget.SelectDate;
import com.time.widget.SelectDate.GetDate;

import java.util.ArrayList;

/**
 * @ClassName: CreateInvitationActivity
 * @Description: 创建请柬
 *
 */
public class CreateInvitationActivity extends BaseActivity implements OnClickListener, GetDate {
	/**
	 * Venue name field; it is prefilled from info and overwritten by the name returned from
	 * SelectLocalActivity.
	 */
	private EditText place_ci_et;

	private EditText groomname_ci_et;

	private EditText bridgename_ci_et;
	private EditText address_ci_et;


	private RelativeLayout date_ci_rl;

	private TextView date_ci_tv;

	private ImageView photo_ci_iv;

	private Button next_ci_btn;

	private View baseView;

	private ImageView back_ci_ib;

	private ImageView local_cn_iv;
	private EditText textView00;
	private TextView select_local_tv;

	// 选择请柬主题
	private ImageView imageView00;
	/**
	 * Rebuilt on every call to showWindow00 and set back to null once an item is picked.
	 */
	private PopupWindow popupWindow;
	private MyspinnerAdapter adapter;
	private ArrayList<String> list;
	private RelativeLayout spinnerid00;
	private LinearLayout layout;
	private ListView listView;

	private View popview;

	// 查看地图

	private int placeResult = 2008;
	/**
	 * Request code compared in onActivityResult for results carrying longitude, latitude and
	 * Qj_place.
	 */
	public static int mapResult = 10;

	/**
	 * The one object every handler writes into; init replaces it when the starting intent carries
	 * one.
	 */
	private InvitationDetail info = new InvitationDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.date_ci_rl:
			// Hides the keyboard first so it does not stay open over the date popup shown at the
			// bottom.
			if (getCurrentFocus() != null)
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// This activity is passed in and implements GetDate, so the chosen time comes back
			// through getData.
			SelectDate sdDate = new SelectDate(this, true, false);
			sdDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);

			break;
		case R.id.back_ci_ib:
			finish();
			break;
		case R.id.next_ci_btn:

			// The type is read from the text field rather than the list choice, so a custom theme
			// typed after picking the last entry is used as well.
			info.setType(textView00.getText().toString());

			// Checks run in the order theme, date, venue, address, description, and only the first
			// failure is toasted. A theme equal to the prompt text counts as not chosen. Example:
			// theme and date set but venue empty gives the venue toast, and nothing is saved or
			// started.
			if (StringUtil.isNotNull(info.getType()) && !"请选择请柬主题".equals(info.getType())) {
				if (StringUtil.isNotNull(date_ci_tv.getText().toString())) {
					if (StringUtil.isNotNull(place_ci_et.getText().toString())) {
						if (StringUtil.isNotNull(address_ci_et.getText().toString())) {
							if (StringUtil.isNotNull(bridgename_ci_et.getText().toString())) {
								
								// Before moving on, the UserInfo singleton gets the description,
								// the venue and the start time as a string. The time is whatever
								// getData last set, or the value from the incoming info.
								UserInfo.getInstance().setMyBride(bridgename_ci_et.getText().toString());
								UserInfo.getInstance().setMyD_begintime(info.getBegintime() + "");
								UserInfo.getInstance().setMyQjPlace(place_ci_et.getText().toString());
								
								
								info.setRemark(bridgename_ci_et.getText().toString());
								info.setQj_place(place_ci_et.getText().toString());
								info.setAddress(address_ci_et.getText().toString());
								// info travels as a Serializable under the key "invitationinfo".
								intent = new Intent(this, ConfirmInfoActivyty.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("invitationinfo", info);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								CommonUtils.showShortToast(this, "请输入请柬说明");
							}
						} else {
							CommonUtils.showShortToast(this, "请输入活动地址");
						}
					} else {
						CommonUtils.showShortToast(this, "请输入活动场所");
					}
				} else {
					CommonUtils.showShortToast(this, "请选择选择日期");
				}
			} else {
				CommonUtils.showShortToast(this, "请选择请柬主题");
			}

			break;
		case R.id.local_cn_iv:
			
			Bundle b = new Bundle();
			b.putSerializable("Info", info);
			// Venue and address are both required (trimmed) before the map screen opens. Only then
			// are they copied into info.
			if(StringUtil.isNullOrEmpty(place_ci_et.getText().toString().trim())){
				CommonUtils.showShortToast(this, "请输入婚宴场所");
			}else if(StringUtil.isNullOrEmpty(address_ci_et.getText().toString().trim())){
				CommonUtils.showShortToast(this, "请输入详细地址");
			}else{
				info.setQj_place(place_ci_et.getText().toString().trim());
				info.setAddress(address_ci_et.getText().toString().trim());
				CommonUtils.turnTo(this, MapViewActivity.class,b);
			}
			break;
		case R.id.photo_ci_iv:
			// Request code 1; onActivityResult reads the chosen path from "image_path".
			Intent getPhoto = new Intent(this, GalleryChooseActivity.class);
			this.startActivityForResult(getPhoto, 1);
			break;
		default:
			break;

		}
	}

	@Override
	public void getData(Long time) {
		// Stores the Long as given and shows it formatted by DateUtil. The next button later
		// checks only that this text is non-empty.
		info.setBegintime(time);
		date_ci_tv.setText(DateUtil.getDateTimeyyyyMMddHHmmss(time));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle b;
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String pic_path = data.getStringExtra("image_path"); // 上传的文件路径
			if (pic_path != null) {
				ImageDisplayUtil.disPlayImage("file://" + pic_path, photo_ci_iv);
				info.setQj_photo(pic_path);
			}
		}

		// Map and place results are taken whenever data is non-null, without checking resultCode.
		// The map's Qj_place text goes into the address field, not the venue field.
		if (requestCode == mapResult && data != null) {
			b = data.getExtras();
			info.setLongitude(b.getString("longitude"));
			info.setLatitude(b.getString("latitude"));
			info.setQj_place(b.getString("Qj_place"));
			if (!TextUtils.isEmpty(b.getString("Qj_place"))) {
				address_ci_et.setText(b.getString("Qj_place"));
			}
		}
		// Place result from SelectLocalActivity: "address" fills the address field and "name"
		// fills the venue field. Empty values leave the field text as it was, but info is still
		// overwritten with them.
		if (requestCode == placeResult  && data != null) {
			b = data.getExtras();
			info.setLongitude(b.getString("longitude"));
			info.setLatitude(b.getString("latitude"));
			info.setAddress(b.getString("address"));
			info.setQj_place(b.getString("name"));
			
			if (!TextUtils.isEmpty(b.getString("address"))) {
				address_ci_et.setText(b.getString("address"));
			}
			if (!TextUtils.isEmpty(b.getString("name"))) {
				place_ci_et.setText(b.getString("name"));
			}
		}
		
		
	}

	@Override
	protected void init() {
		// Inflated into a field because baseView is also the anchor for the date popup.
		baseView = View.inflate(this, R.layout.activity_create_invitation, null);
		// A passed-in "info" replaces the empty default, so every field set below is prefilled
		// from it.
		if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("info") != null) {
			info = (InvitationDetail) getIntent().getExtras().getSerializable("info");
			LogUtil.log("info", info.getQj_id() + "");
		}

		setContentView(baseView);

		place_ci_et = (EditText) findViewById(R.id.place_ci_et);
		if (!TextUtils.isEmpty(info.getQj_place()))
			place_ci_et.setText(info.getQj_place());
		
		
		
		groomname_ci_et = (EditText) findViewById(R.id.groomname_ci_et);

		select_local_tv = (TextView) findViewById(R.id.select_local_tv);
		// A venue is required first. Its text is sent under the key "palce", and the result
		// returns under placeResult.
		select_local_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(place_ci_et.getText().toString())) {
					CommonUtils.showLongToast(CreateInvitationActivity.this, "请输入酒店地址");
				} else {
					Bundle b = new Bundle();
					b.putString("palce", place_ci_et.getText().toString());
					Intent intent = new Intent();
					intent.setClass(CreateInvitationActivity.this, SelectLocalActivity.class);
					startActivityForResult(intent.putExtras(b), placeResult);
				}

			}
		});

		bridgename_ci_et = (EditText) findViewById(R.id.bridgename_ci_et);
		if (!TextUtils.isEmpty(info.getRemark()))
			bridgename_ci_et.setText(info.getRemark());

		bridgename_ci_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {

			}
		});

		address_ci_et = (EditText) findViewById(R.id.address_ci_et);
		if (!TextUtils.isEmpty(info.getAddress()))
			address_ci_et.setText(info.getAddress());

		date_ci_rl = (RelativeLayout) findViewById(R.id.date_ci_rl);
		date_ci_rl.setOnClickListener(this);

		date_ci_tv = (TextView) findViewById(R.id.date_ci_tv);
		// A begintime of 0 counts as unset and leaves the date text empty, which then fails the
		// date check in onClick.
		if (info.getBegintime() != 0)
			date_ci_tv.setText(DateUtil.getDateTimeyyyyMMddHHmmss(info.getBegintime()));

		photo_ci_iv = (ImageView) findViewById(R.id.photo_ci_iv);
		photo_ci_iv.setOnClickListener(this);

		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setOnClickListener(this);

		back_ci_ib = (ImageView) findViewById(R.id.back_ci_ib);
		back_ci_ib.setOnClickListener(this);

		local_cn_iv = (ImageView) findViewById(R.id.local_cn_iv);
		local_cn_iv.setOnClickListener(this);

		/******* 主题邀请 ****/
		textView00 = (EditText) findViewById(R.id.textView00);
		if (!TextUtils.isEmpty(info.getType()))
			textView00.setText(info.getType());
		// Starts non-focusable so a tap opens the theme list instead of the keyboard; picking the
		// last list entry makes it editable.
		textView00.setClickable(false);
		textView00.setFocusable(false);

		textView00.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() > 0) {
				}

				showWindow00(spinnerid00, textView00);

			}
		});
		imageView00 = (ImageView) findViewById(R.id.imageView00);
		// 主题请柬
		list = new ArrayList<String>();
		list.add("圈内party");
		list.add("满月酒");
		list.add("同学聚会");
		list.add("同事聚餐");
		list.add("活动会议");
		list.add("自定义主题");
		adapter = new MyspinnerAdapter(this, list);

		spinnerid00 = (RelativeLayout) findViewById(R.id.spinnerid00);

		spinnerid00.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() > 0) {
				}

				showWindow00(spinnerid00, textView00);
			}
		});

	}

	@Override
	protected void RequestData() {
	}

	/**
	 * Builds a fresh popup on every call, as wide as spinnerid00 and dropped down under position.
	 * The picked label is written into txt and info.
	 */
	public void showWindow00(View position, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(CreateInvitationActivity.this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);

		// 设置PopupWindow的视图内容
		popupWindow = new PopupWindow(position);
		// 设置弹窗的宽度
		popupWindow.setWidth(spinnerid00.getWidth());
		// 设置弹窗的高度
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置背景图片,没有背景执行setOutsideTouchable会无效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击弹窗外隐藏自身
		popupWindow.setOutsideTouchable(true);
		// 设置焦点
		popupWindow.setFocusable(true);
		// 装入弹窗布局
		popupWindow.setContentView(layout);
		// 设置弹窗位置
		popupWindow.showAsDropDown(position, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {

			}
		});
		// 监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			// arg2 is the picked position. The last position clears the field, makes it focusable
			// and focused, and asks for the keyboard after 100 ms so that focus has settled first.
			// Any other position hides the keyboard, locks the field again and stores the label in
			// both txt and info.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 点击选择某一项
				if (arg2 == list.size() - 1) {
					textView00.setFocusable(true);
					textView00.setFocusableInTouchMode(true);
					textView00.requestFocus();
					textView00.setHint("请输入请柬主题");
					textView00.setText("");
					textView00.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) textView00.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(textView00, 0);

						}
					}, 100);

				} else {
					textView00.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) textView00.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(textView00.getWindowToken(), 0);

						}
					}, 100);

					textView00.setFocusable(false);
					textView00.setFocusableInTouchMode(false);
					textView00.clearFocus();
					txt.setText(list.get(arg2));
					info.setType(list.get(arg2));
				}

				// Dismissed after any pick; the next tap builds a new popup.
				popupWindow.dismiss();
				popupWindow = null;

			}
		});
	}


}
