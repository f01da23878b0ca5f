/*
 * Shows the wedding photos of the current invitation in a grid, together with an editable
 * wedding-shop name. Each onResume calls RequestData, which opens a progress dialog and asks
 * WeddingPhotoAction for the photos. The reply reaches mhandler as what 0: it stores the list,
 * fills an empty name field from the first photo's album content, and sets a new grid adapter.
 * Tapping a cell hands the whole list and the tapped position to WeddingPhotoShowActivity. On the
 * user's own invitation, tapping the name field opens ConfrimWPNameActivity, and a returned name
 * is shown and sent through WeddingShopAction.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.action.WeddingShopAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.WeddingPhotoAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeddingPhotoActivity extends BaseActivity implements View.OnClickListener {

	private GridView weddingphoto_wpa_gv;
	private ImageView commontitle_it_im;
	private ImageView next_ci_btn;
	private TextView commontitle_it_tv;
	private List<WeddingPhotoDetail> weddingPhotoDetails;
	private final int WEDDING_PHOTO = 0x01c4;
	
	private EditText weddingshop_wpa_et;
	private View layout;
	/**
	 * Serves both as the request code for the name screen and as the result code that
	 * onActivityResult expects back.
	 */
	public static int WPNCODE = 0x68;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wedding_photo);
		init();
	}

	@Override
	protected void init() {
		weddingshop_wpa_et=(EditText)findViewById(R.id.weddingshop_wpa_et);
		// The field is not edited in place; a tap opens a separate screen to enter the name.
		weddingshop_wpa_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wpnIntent = new Intent();
                wpnIntent.setClass(WeddingPhotoActivity.this,
                        ConfrimWPNameActivity.class);
                startActivityForResult(wpnIntent, WPNCODE);
            }
        });
		// For invitations that are not the user's own, the field cannot take focus nor open the
		// name screen.
		if(!InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
			weddingshop_wpa_et.setFocusable(false);
			weddingshop_wpa_et.setOnClickListener(null);
		}
		layout=findViewById(R.id.layout);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(this);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.wedding_photo_title);
		next_ci_btn = (ImageView) findViewById(R.id.next_ci_btn);
		if(!InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
			next_ci_btn.setVisibility(View.GONE);
		}
		next_ci_btn.setOnClickListener(this);
		// The add-photo button ends up visible only when the current invitation is the user's own.
		if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
			next_ci_btn.setVisibility(View.VISIBLE);
		}else{
			next_ci_btn.setVisibility(View.GONE);
		}
		weddingphoto_wpa_gv = (GridView) findViewById(R.id.weddingphoto_wpa_gv);
		// A transparent selector removes the default highlight drawn on a tapped cell.
		weddingphoto_wpa_gv.setSelector(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		weddingphoto_wpa_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(WeddingPhotoActivity.this,
								WeddingPhotoShowActivity.class);
						// The whole list and the position are passed together, so the show screen
						// can start at the tapped photo. The cast needs the list object to be
						// Serializable at run time, which holds for the ArrayList built in
						// mhandler.
						intent.putExtra("wedding_photo",
								(Serializable) weddingPhotoDetails);
						intent.putExtra("position", position);
						startActivity(intent);
						MobclickAgent.onEvent(getApplicationContext(),"ue43");
					}
				});
	}

	private void sendWeddingShopName() {
		// A new handler is made on each call, and any message it receives shows the success toast,
		// whatever its what value.
		Handler wedHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CommonUtils.showShortToast(WeddingPhotoActivity.this, "修改成功");
			}
		};
		WeddingShopAction wsa=new WeddingShopAction(wedHandler);
		wsa.setWeddingShop(weddingshop_wpa_et.getText().toString());
		// Focus moves to the outer layout so the name field loses it. The keyboard is then hidden
		// for the window that holds the focus.
		layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	@Override
	protected void RequestData() {
		// The dialog is closed only in mhandler's what 0 case.
		startProgressDialog();
		WeddingPhotoAction wdPhotoAction = new WeddingPhotoAction(mhandler);
		wdPhotoAction.getWeddPhotos(1);
	}

	private Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0 :
					stopProgressDialog();
					if (msg.obj != null) {
						weddingPhotoDetails = (List<WeddingPhotoDetail>) msg.obj;
					} else {
						weddingPhotoDetails = new ArrayList<WeddingPhotoDetail>();
					}
					// The name is copied only into an empty field. onActivityResult runs before
					// onResume, so a name just returned from the name screen is not overwritten by
					// the reload.
					if(weddingPhotoDetails.size()>0&&TextUtils.isEmpty(weddingshop_wpa_et.getText().toString())&&weddingPhotoDetails.get(0).getAlbum_content()!=null)
						weddingshop_wpa_et.setText(weddingPhotoDetails.get(0).getAlbum_content());
					
					// Each reply builds a fresh adapter instead of updating the old one.
					WeddingPhotoAdapter adapter = new WeddingPhotoAdapter(WeddingPhotoActivity.this, weddingPhotoDetails);
					
					weddingphoto_wpa_gv.setAdapter(adapter);
					break;
				default :
					break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_ci_btn :
				Intent in = new Intent();
				in.setClass(WeddingPhotoActivity.this, AddWeddingPicActivity.class);
				startActivity(in);
				break;
			case R.id.commontitle_it_im :
				this.finish();
				break;
			default :
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned result code is compared with WPNCODE, so the name screen must finish with
		// that code. An empty or absent "wpname" leaves the field unchanged and sends nothing.
		if (resultCode == WPNCODE	&& !TextUtils.isEmpty(data.getStringExtra("wpname"))) {
            weddingshop_wpa_et.setText(data.getStringExtra("wpname"));
            // 提交修改后的婚纱店名称
            sendWeddingShopName();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The photos are reloaded every time the screen returns to the front, so the grid
		// refreshes after coming back from AddWeddingPicActivity or the show screen.
		RequestData();
	}
}
