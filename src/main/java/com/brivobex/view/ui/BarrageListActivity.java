/*
 * Lists the barrage messages of one live session, whose id comes from the LiveId extra, and lets
 * the user post a new one. All server calls go through one BarrageAction bound to mHandler. The
 * list is fetched in init, and each successful post triggers another fetch, so both the list and
 * the count refresh. mData is the adapter's backing list and is refilled in place, so
 * notifyDataSetChanged shows the change.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.BarrageAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.BarrageList;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.BarrageAdapter;

import java.util.ArrayList;
import java.util.List;

public class BarrageListActivity extends BaseActivity implements View.OnClickListener {
	private BarrageAction act;
	private ListView mListView;
	private EditText content;
	private Button send;
	private TextView sum;
	private List<BarrageList.Barrage> mData;
	private BarrageAdapter mAdapter;
	private String liveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barragelist);
		// The id is stored before init, which uses it for the first fetch.
		liveId = getIntent().getExtras().getString("LiveId");
		init();
	}

	@Override
	protected void init() {
		act = new BarrageAction(mHandler);
		mData = new ArrayList<>();
		findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		findViewById(R.id.comm_title_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.comm_title_title)).setText("弹幕");
		mListView = (ListView) findViewById(R.id.barrage_list);
		mAdapter = new BarrageAdapter(baseContext, mData);
		content = (EditText) findViewById(R.id.barrage_content);
		send = (Button) findViewById(R.id.barrage_send);
		sum = (TextView) findViewById(R.id.barrage_sum);
		mListView.setAdapter(mAdapter);
		startProgressDialog();
		act.barrageList(liveId);
		send.setOnClickListener(this);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://弹幕列表
					stopProgressDialog();
					// mData is cleared before the null/empty check. In that case the handler
					// returns without notifying the adapter or updating the count.
					mData.clear();
					BarrageList bl = (BarrageList) msg.obj;
					if (bl.getList() == null || bl.getList().size() == 0)
						return;
					mData.addAll(bl.getList());
					mAdapter.notifyDataSetChanged();
					// The count shows the number of entries in the latest response.
					sum.setText(bl.getList().size() + "");
					break;
				case 1://添加成功
					stopProgressDialog();
					// After a successful post the input is emptied and the list fetched again. The
					// dialog is already closed, so the refetch runs without one.
					content.setText("");
					CommonUtils.showShortToast(baseContext, "添加成功");
					act.barrageList(liveId);
					break;
				case 3:// 异常
					stopProgressDialog();
					// Code 3 carries its message text in msg.obj, which is shown as-is.
					CommonUtils.showShortToast(baseContext, msg.obj.toString());
					break;
				case 4:// 添加失败
					stopProgressDialog();
					CommonUtils.showShortToast(baseContext, "添加失败");
					break;
				case 404:// 网络错误
					stopProgressDialog();
					CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
					break;
				default:
					break;
			}
		}


	};

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.barrage_send:
				// The trimmed text must be non-empty; whitespace-only input gets the prompt
				// instead of a request.
				String text = content.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					CommonUtils.showShortToast(baseContext, "请输入弹幕内容");
					return;
				}
				startProgressDialog();
				act.addBarrage(text, liveId);
				break;
			default:
				break;
		}
	}
}
