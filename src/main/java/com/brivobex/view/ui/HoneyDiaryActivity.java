/*
 * Shows the user's sweet-diary entries under a header with back and add buttons, a rounded avatar
 * and a title. init adds the header, leaves the list without an adapter and with both pull actions
 * off, and shows the progress dialog made in onCreate. Each onResume asks HoneyDiaryAction for
 * data through the shared handler. On code 0 the handler wraps the HoneyDiaryResponse in a new
 * HoneyDiaryAdapter, on code 3 it reports that no diary exists, and both cases dismiss the dialog.
 */
package com.brivobex.view.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.HoneyDiaryAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.HoneyDiaryResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.HoneyDiaryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 甜蜜日记
 */
public class HoneyDiaryActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private int userId;
	private int wdId;
	private XListView xListView;
	private HoneyDiaryAdapter adapter;
	private String userName;
	private HoneyDiaryResponse dataBean;
	private ProgressDialog pd;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honeydiary);
		// Created before init, because init shows it straight away.
		pd = new ProgressDialog(this);
		init();
		ImageLoader.getInstance().getDiskCache().getDirectory().length();
    };
    
    /**
     * Built on the main thread, so its messages arrive there; each success replaces the old
     * adapter with a new one.
     */
    private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pd.dismiss();
				dataBean = (HoneyDiaryResponse) msg.obj;
				adapter = new HoneyDiaryAdapter(dataBean,HoneyDiaryActivity.this);
				xListView.setAdapter(adapter);		
				break;
			case 3:
				pd.dismiss();
				Toast.makeText(HoneyDiaryActivity.this, "您还没有写过甜蜜日记！", 3000).show();
				break;
			default:
				break;
			}
		};
	};


	@Override
	protected void init() {
		userName = UserInfo.getInstance().getMyUserName();
		xListView = (XListView) findViewById(R.id.xlv_honeydiary_ah);
		
		// The false flag keeps the header from being selectable.
		xListView.addHeaderView(getheadView(), null, false);
		xListView.setAdapter(null);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		pd.show();
		
	}

	@Override
	protected void RequestData() {
		
	}
	@Override
	protected void onResume() {
		// Fetching in onResume reloads the list after returning from AddHoneyDiaryActivity. wdId
		// is not assigned in this class, so its default 0 is sent.
		userId = UserInfo.getInstance().getUserId();
		new HoneyDiaryAction(handler).getData(userId, wdId);	
		super.onResume();
	}


	private View getheadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.honeydiary_heard, null);
		ImageView white_goback = (ImageView) view.findViewById(R.id.iv_goback_hh);
		ImageView iv_editpic_hh = (ImageView) view.findViewById(R.id.iv_editpic_hh);
		ImageView iv_img_hh = (ImageView) view.findViewById(R.id.iv_img_hh);
		TextView tv_nickname_hh = (TextView) view.findViewById(R.id.tv_nickname_hh);
		white_goback.setOnClickListener(new HeadListener());
		iv_editpic_hh.setOnClickListener(new HeadListener());
		// The avatar URL is the fixed host prefix followed by the stored head image name.
		ImageDisplayUtil.disPlayRoundImage("http://img-cdn.example/" + UserInfo.getInstance().getMyHeadimg() , iv_img_hh, 140);
		tv_nickname_hh.setText("我们的甜蜜日记");
		return view;
	};

	/**
	 * One class serves both header buttons and tells them apart by view id.
	 */
	private class HeadListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_goback_hh:
				finish();
				break;
			case R.id.iv_editpic_hh:
				CommonUtils.turnTo(HoneyDiaryActivity.this, AddHoneyDiaryActivity.class);
				MobclickAgent.onEvent(getApplicationContext(), "ue47");//	添加一篇日记
				break;			
			default:
				break;
			}
		}

	}

	/**
	 * Both pull actions are turned off in init, so these callbacks do nothing.
	 */
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((Integer) parent.getAdapter().getItem(position)).intValue();
	}
}
