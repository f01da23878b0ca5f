/*
 * Shows reply statistics for the current invitation: how many people it was sent to, how many
 * replied, and a list with each person's reply state. init first fills the two totals from the
 * cached current invitation. onResume then calls RequestData on every resume, which starts
 * GetInvitationStateAction with mhandler. The action reports back through mhandler: what 0 carries
 * the recipient list and what 3 carries an error message. The handler stores the list in the
 * SendPeopleDetails field, which the adapter reads by position, so a new adapter is set only after
 * that field is assigned. When the launching intent sets sign_in, the title button opens the scan
 * screen.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.GetInvitationStateAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.bean.SendPeopleDetails;
import com.brivobex.utils.CommonUtils;

import java.util.List;

import qr_codescan.mian.MipcaActivityCapture;

/***
 * 请帖统计
 */
public class InvitationStateActivity extends BaseActivity {
	private ListView invitation_state_list;
	/**
	 * 总的发送人数
	 */
	private TextView all_send_tv;
	private ImageView commontitle_it_im;// 返回
	private TextView commontitle_it_tv;// 头部标题
	private TextView all_re_tv;// 总回复人数
	/**
	 * Shared by the handler and the adapter. It is replaced on every what 0 message and may be
	 * null, in which case the adapter reports zero rows.
	 */
	private List<SendPeopleDetails> SendPeopleDetails;
	private Button next_ci_btn;// 标题 右边的按钮 扫一扫
	/**
	 * Read once in init from the "sign_in" extra. It stays false when the intent has no extras.
	 */
	private boolean sign_in;
	/**
	 * Reset to zero before each count, so repeated refreshes on resume do not add up.
	 */
	int replyCount=0;
	/**
	 * Created in a field initializer with no looper argument, so it uses the looper of the thread
	 * that builds the activity. Because of that, the action's results can update views directly
	 * here.
	 */
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Unchecked cast. The action must put a List of SendPeopleDetails, or null, in
				// obj.
				SendPeopleDetails=(List<SendPeopleDetails>) msg.obj;
				if(SendPeopleDetails!=null){
					all_send_tv.setText(SendPeopleDetails.size()+"人");
					replyCount=0;
					for(int i=0;i<SendPeopleDetails.size();i++){
						// A reply counts when confirm_reply is non-empty, not "0" and not the
						// literal text "null". For example, values "1", "0", "", "null" and "3"
						// give a count of 2.
						if (!"0".equals(SendPeopleDetails.get(i).getConfirm_reply()) &&!TextUtils.isEmpty(SendPeopleDetails.get(i).getConfirm_reply())&&!"null".equals(SendPeopleDetails.get(i).getConfirm_reply())) {
							replyCount++;
						}
					}
					all_re_tv.setText(replyCount+"人");
				}else{
					all_send_tv.setText("0人");
					all_re_tv.setText("0人");
				}
				
				// A fresh adapter is set on every success, so the list redraws from the newly
				// stored field.
				invitation_state_list.setAdapter(new invitation_state_adapter());
				break;
			case 3:
				// obj must be non-null here, since toString is called on it. Only the totals are
				// reset; the list keeps its current adapter and rows.
				CommonUtils.showShortToast(InvitationStateActivity.this, msg.obj.toString());
				all_send_tv.setText("0人");
				all_re_tv.setText("0人");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_state);
		
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate refreshes the figures each time the screen
		// returns to the front, for example after the scan screen closes.
		RequestData();
	}
	@Override
	protected void init() {
		all_send_tv=(TextView)findViewById(R.id.all_send_tv);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			sign_in = bundle.getBoolean("sign_in", false);
		}
		// getCurrentInvitation must return non-null here, as it is dereferenced without a check.
		// These cached totals show until the handler overwrites them.
		if (TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getInvitation_sum())) {
			all_send_tv.setText("0人");
		}else {
			all_send_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getInvitation_sum()+"人");
		}
		all_re_tv=(TextView)findViewById(R.id.all_re_tv);
		if (TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getReply_num())) {
			all_re_tv.setText("0人");
		}else {
			all_re_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getReply_num()+"人");
		}
		invitation_state_list=(ListView)findViewById(R.id.invitation_state_list);
		commontitle_it_im=(ImageView)findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commontitle_it_tv=(TextView)findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("请柬统计");
		next_ci_btn=(Button) findViewById(R.id.next_ci_btn);
		
		// Hidden by default and shown as the scan button only in sign-in mode.
		next_ci_btn.setVisibility(View.GONE);
		if (sign_in==true) {
			next_ci_btn.setText("扫一扫");
			next_ci_btn.setVisibility(View.VISIBLE);
		}
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();  
                // The scan screen receives sign_in true whatever this screen's own flag was,
                // though the button is only visible when that flag is true.
                bundle.putBoolean("sign_in", true); 
                CommonUtils.turnTo(InvitationStateActivity.this, MipcaActivityCapture.class,bundle);
			}
		});
	}

	@Override
	protected void RequestData() {
		GetInvitationStateAction getInvitationStateAction=new GetInvitationStateAction(mhandler);
		// Both ids are joined with an empty string to make strings, whatever their declared types.
		getInvitationStateAction.GetInvitationState(InvitationInfo.getInstance().getCurrentInvitation().getUser_id()+"", 
				InvitationInfo.getInstance().getCurrentInvitation().getQj_id()+"");
	}
	
	/**
	 * Row views cached on the recycled row through setTag, so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder{
		TextView name_item_tv;//姓名
		TextView state_item_tv;//状态
		ImageView state_iv;//状态小图片
		TextView sentiment_tv;//情感
	}
	
	class invitation_state_adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return SendPeopleDetails == null ? 0 : SendPeopleDetails.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the SendPeopleDetails entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView=View.inflate(InvitationStateActivity.this, R.layout.invitation_state_item, null);
				viewHolder.name_item_tv=(TextView)convertView.findViewById(R.id.name_item_tv);
				viewHolder.state_item_tv=(TextView)convertView.findViewById(R.id.state_item_tv);
				viewHolder.state_iv=(ImageView)convertView.findViewById(R.id.state_iv);
				viewHolder.sentiment_tv=(TextView)convertView.findViewById(R.id.sentiment_tv);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// The name falls back to the phone number when it is empty or the literal text "null".
			if (TextUtils.isEmpty(SendPeopleDetails.get(position).getFriends_name()) ||"null".equals(SendPeopleDetails.get(position).getFriends_name())) {
				viewHolder.name_item_tv.setText(SendPeopleDetails.get(position).getFriends_phone());
			}else {
				viewHolder.name_item_tv.setText(SendPeopleDetails.get(position).getFriends_name());
			}
			// Empty, "null" and "0" mean not replied. The same three values are left out of the
			// reply count in the handler.
			if (TextUtils.isEmpty(SendPeopleDetails.get(position).getConfirm_reply())||
					"null".equals(SendPeopleDetails.get(position).getConfirm_reply())||"0".equals(SendPeopleDetails.get(position).getConfirm_reply())) {
				viewHolder.state_item_tv.setText("未回复");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_nosee);
			}
			// Visibility is set in both branches because a recycled row may have been hidden or
			// shown for another person.
			if (TextUtils.isEmpty(SendPeopleDetails.get(position).getSentiment())) {
				viewHolder.sentiment_tv.setVisibility(View.GONE);
			}else {
				viewHolder.sentiment_tv.setVisibility(View.VISIBLE);
				viewHolder.sentiment_tv.setText(SendPeopleDetails.get(position).getSentiment());
			}
			// Codes 1 to 4 map to attending, undecided, declined and signed in. Each check
			// compares the same string, so at most one matches, and it sets text, colour and icon
			// together.
			if ("1".equals(SendPeopleDetails.get(position).getConfirm_reply())) {
				viewHolder.state_item_tv.setText("参加");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_iv.setImageResource(R.drawable.in_ok);
			}
			if ("2".equals(SendPeopleDetails.get(position).getConfirm_reply())) {
				viewHolder.state_item_tv.setText("待定");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_iv.setImageResource(R.drawable.in_donot);
			}
			if ("3".equals(SendPeopleDetails.get(position).getConfirm_reply())) {
				viewHolder.state_item_tv.setText("抱歉");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_no);
			}
			if ("4".equals(SendPeopleDetails.get(position).getConfirm_reply())) {
				viewHolder.state_item_tv.setText("已签到");
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_yellow));
				viewHolder.state_item_tv.setTextColor(getResources().getColor(R.color.standard_text));
				viewHolder.state_iv.setImageResource(R.drawable.in_ok);
			}
			return convertView;
		}
		
	}
}
