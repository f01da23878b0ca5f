/*
 * Shows a read-only list of invitees handed over by the launching screen. onCreate reads the
 * "type" extra and the serialized "info" list into fields before calling init. init sets up the
 * title bar, hides the next button, writes a head-count line and attaches the adapter. The inner
 * adapter reads the same hasInviteds list for its row count and for each row's name and phone, so
 * that list must be set before init runs.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duguang.baseanimation.ui.listivew.sortlistview.ClearEditText;
import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.HasInvited;

import java.util.List;

public class HasInvitedDetailActivity extends BaseActivity {

	private ListView has_list;
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private Button next_ci_btn;
	private ClearEditText filter_edit;
	private TextView hint_tv;
	
	private List<HasInvited> hasInviteds;
	private String type;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_has_invited_detail);
		Intent intent = getIntent();
		type = intent.getExtras().getString("type");
		// The cast is unchecked, and init calls size() on this list right away, so the caller must
		// put a List of HasInvited under "info".
		hasInviteds = (List<HasInvited>) intent.getSerializableExtra("info");
		init();
	}

	@Override
	protected void init() {
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("邀请成功列表");
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		filter_edit.clearFocus();
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		// Comparing against the literal keeps a null type from throwing. MyInvitationDetailActivity
		// sends "1" for the user's own invitees and "2" for the partner's.
		if("1".equals(type)){
			// With three entries this line reads 自己邀请了3人; the else branch uses the same count
			// after the Ta prefix.
			hint_tv.setText("自己邀请了"+hasInviteds.size()+"人");
		}else{
			hint_tv.setText("Ta邀请了"+hasInviteds.size()+"人");
		}
		has_list = (ListView) findViewById(R.id.has_list);
		has_list.setAdapter(new hasAdapter());
	}

	@Override
	protected void RequestData() {
		
	}
	
	class hasAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return hasInviteds.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the HasInvited entry, so getItem callers get
			// an Integer index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so only new rows are
			// inflated and looked up; the texts are then set in both cases.
			if(convertView ==null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(HasInvitedDetailActivity.this, R.layout.hasinvite_item,null);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.name_tv.setText(hasInviteds.get(position).getFriends_name());	
			viewHolder.phone_tv.setText(hasInviteds.get(position).getFriends_phone());
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView name_tv;
		TextView phone_tv;
	}
	

}
