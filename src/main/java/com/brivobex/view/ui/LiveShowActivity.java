package com.brivobex.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.ralderex.invitations.R;
import com.brivobex.action.BarrageAction;
import com.brivobex.action.LivePhotoAction;
import com.brivobex.action.PicUpAction;
import com.brivobex.base.AppConfig;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.LiveShowBean;
import com.brivobex.entity.BarrageList;
import com.brivobex.entity.LiveDetail;
import com.brivobex.gallery.main.AlbumActivity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.maxwin.view.XListView;

/**
 * Screen for one live wedding photo feed, identified by live_id: a paged, pull-to-refresh list of
 * photos with likes, a barrage overlay where messages scroll across one after another, a send box
 * for new barrage messages and a button to upload photos. It uses two handlers. mHandler takes
 * LivePhotoAction results: live creation, list pages, the upload-done reload, the empty result and
 * errors. handler takes BarrageAction results and like/unlike results.
 */
public class LiveShowActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView commontitle_it_tv, time_tv;//页头，时间文字
	private ImageView commontitle_it_im, next_ci_btn;//返回键，上传照片按钮
	private XListView XListView = null;
	private liveadapter liveadapter;
	private List<LiveDetail> liveDetails;
	private LinearLayout barrageLayout;
	private RelativeLayout barrageRl;
	private EditText messageContent;
	private Button messageBtn;
	private TextView messageSum;
	private String live_id ;
	private LivePhotoAction LpAction;
	/**
	 * Page count reported by the last list response; onLoadMore compares currentpage against it.
	 */
	private int page_all = 0;
	private int currentpage = 1;
	/**
	 * Set only by onLoadMore and cleared by every list response or error, so mHandler case 404 can
	 * tell a failed load-more from a failed refresh.
	 */
	private boolean loadMore;//上拉加载的页还没有回来
	/**
	 * Latest barrage list from handler case 0; mRunnable walks it using barrageIndex as the next
	 * position to show.
	 */
	private BarrageList bl;
	private int barrageIndex;
	private String type;
	/**
	 * Row whose heart was tapped last; handler cases 2 and 5 update this row when the like result
	 * comes back.
	 */
	private int currentPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_show);
		// A null live_id makes RequestData create a live first; mHandler case 0 then supplies the
		// id.
		live_id = getIntent().getStringExtra("live_id");
		type = getIntent().getStringExtra("type");
		MobclickAgent.onEvent(getApplicationContext(), "ue10");
		// init must run before RequestData, because RequestData uses LpAction and barrageLayout,
		// which init creates.
		init();
		RequestData();
	}

	@Override
	protected void init() {
		// The picked-image list is a shared static; clearing it here keeps earlier picks from
		// triggering an upload in onActivityResult.
		Bimp.tempSelectBitmap.clear();
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();		
			}
		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(getResources().getString(R.string.live_show));
		
		time_tv = (TextView) findViewById(R.id.time_tv);
		time_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getType() + "和"
				+ InvitationInfo.getInstance().getCurrentInvitation().getRemark()
				+ "的婚礼现场图文直播\n将于将于婚礼前1天开放，婚礼后1天关闭");

		next_ci_btn = (ImageView) findViewById(R.id.next_ci_btn);
		// Both values are compared in seconds, so the current millisecond time is divided by 1000.
		long current_time = System.currentTimeMillis()/1000;
		long wd_time = InvitationInfo.getInstance().getCurrentInvitation().getWd_begintime();
		
		next_ci_btn.setVisibility(View.VISIBLE);
		
		barrageRl = (RelativeLayout) findViewById(R.id.liveshow_barrage);
		
		// type为1时，只在婚礼前后1天内允许上传
		if("1".equals(type)){
			// Upload stays open only strictly within 86400 seconds of wd_time on either side: a
			// difference of 3600 shows the button, while 90000 or -90000 hides it.
			if((wd_time - current_time)<86400 && (wd_time - current_time) >-86400){
				next_ci_btn.setVisibility(View.VISIBLE);
			}else{
				next_ci_btn.setVisibility(View.GONE);
			}
		}else{
			next_ci_btn.setVisibility(View.VISIBLE);
		}
		
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "ue329");
				// Cleared again before the album opens, so onActivityResult sees only what was
				// picked in this visit.
				Bimp.tempSelectBitmap.clear();
				Intent intent = new Intent(LiveShowActivity.this,AlbumActivity.class);
				startActivityForResult(intent, AppConfig.GETBITMAPS);
			}
		});
		
		XListView = (XListView) findViewById(R.id.liveshow_xlistview);
		XListView.setPullLoadEnable(true);
		XListView.setXListViewListener(this);
		liveDetails = new ArrayList<>();
		liveadapter = new liveadapter();
		XListView.setAdapter(liveadapter);
		XListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(baseContext, "ue100");
				Bundle bundle = new Bundle();
				// List positions are offset by one from liveDetails, so position 1 maps to index
				// 0.
				bundle.putInt("LiveId",liveDetails.get(position-1).getLp_id());
				CommonUtils.turnTo(baseContext, LiveShowDetailActivity.class, bundle);
			}
		});
		barrageLayout = (LinearLayout) findViewById(R.id.liveshow_barragell);
		findViewById(R.id.barrage_list).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("LiveId", ""+live_id);
				
				CommonUtils.turnTo(baseContext, BarrageListActivity.class, bundle);
				
				MobclickAgent.onEvent(getApplicationContext(), "ue33");
			}
		});
		messageSum = (TextView) findViewById(R.id.liveshow_messagesum);
		messageContent = (EditText) findViewById(R.id.liveshow_messagecontent);
		messageBtn = (Button) findViewById(R.id.liveshow_messagesend);
		
		// LpAction reports to mHandler; the barrage and like actions created elsewhere report to
		// handler.
		LpAction = new LivePhotoAction(mHandler);
		
		messageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Trimmed first, so a message of only spaces is refused like an empty one.
				String content=messageContent.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					CommonUtils.showShortToast(baseContext, "请输入弹幕内容");
				}else{
					startProgressDialog();
					MobclickAgent.onEvent(getApplicationContext(), "ue331");
					// On success handler case 1 clears the box, bumps the count and shows the
					// message at once, without refetching the list.
					new BarrageAction(handler).addBarrage(content, ""+live_id);
				}
			}
		});
		
	}
	
	// 逐条显示弹幕
    Runnable mRunnable=new Runnable() {  
        @Override  
        public void run() {  
			if(barrageIndex < bl.getList().size()){
       		 	addBarrage(bl.getList().get(barrageIndex));
       		 	handler.postDelayed(mRunnable, 100);
			}
        }  
    };  
	/**
	 * Inflates one barrage row, puts it just off the right edge at a random height and starts its
	 * scroll; handler case 1 also calls this for a freshly sent message, and every call advances
	 * barrageIndex.
	 */
	private void addBarrage(BarrageList.Barrage barrage) {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.item_barrage, null);
		ImageView head = (ImageView)view.findViewById(R.id.item_barrage_head);
		TextView message = (TextView)view.findViewById(R.id.item_barrage_message);
		// The uid is parsed as an int for the octal part, so a non-numeric uid throws
		// NumberFormatException; uid "10" gives ".../10/129.jpg_thumb".
		ImageDisplayUtil.disPlayRoundImage("http://images.example//public/upload/headimg/"+barrage.getUid()+"/"+Integer.toOctalString(Integer.parseInt(barrage.getUid()))+"9.jpg_thumb", head,480);
		// A missing user name shows as "未知" after the message text.
		message.setText(barrage.getContent()+"--" + (TextUtils.isEmpty(barrage.getUser_name())?"未知":barrage.getUser_name()));
		ViewHelper.setTranslationX(view, getScreenSize()[0]);
		// The vertical offset is chosen in [0, screen height - 48).
		ViewHelper.setTranslationY(view, new Random().nextInt(getScreenSize()[1]-48));
		barrageRl.addView(view);
		addAnimation(view);
		barrageIndex++;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log(requestCode + "返回码");
		if(Bimp.tempSelectBitmap.size() >0){
			if(requestCode == AppConfig.GETBITMAPS){
				CommonUtils.showLongToast(getApplication(), "正在上传图片，上传完毕之后会自动刷新。");
				// The picks go to the image cloud, then to this live; mHandler case 2 reloads.
				new PicUpAction(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 300) {
							LpAction.addLivePic(live_id, (List<String>) msg.obj);
						} else {
							CommonUtils.showShortToast(baseContext, "处理图片失败");
						}
					}
				}).UpLoadPic(new ArrayList<String>(Bimp.tempSelectBitmap), "live_photo");
			}	
		}
	}
	
	/**
	 * Moves the view from its current x to -500 over 10 seconds, then removes it from the overlay
	 * so finished rows do not pile up in barrageRl.
	 */
	private void addAnimation(final View view) {
		 float curTranslationX = ViewHelper.getTranslationX(view);
	     ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationX", curTranslationX, -500);
	     animator.setDuration(10000);
	     animator.start();
	     animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					barrageRl.removeView(view);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
	}

	@Override
	protected void RequestData() {
		startProgressDialog();
		if(live_id == null){
			LpAction.AddLive();
		}else{
			LpAction.GetLiveList(live_id, currentpage);
			barrageLayout.setVisibility(View.VISIBLE);
			new BarrageAction(handler).barrageList(""+live_id);
		}
	}

	@Override
	public void onRefresh() {
		currentpage = 1;
		LpAction.GetLiveList(live_id, currentpage);
	}

	@Override
	public void onLoadMore() {
		if(currentpage < page_all){
			currentpage++;
			loadMore = true;
			LpAction.GetLiveList(live_id, currentpage);
		}else{
			CommonUtils.showShortToast(this, "没有更多");
			XListView.stopLoadMore();
		}
	}
	
	public class ViewHolder {
		public ImageView image;
		public ImageView praiseIv;
		public TextView praiseCount;
	}
	
	/**
	 * 适配器
	 */
	class liveadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return liveDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A recycled row keeps its ViewHolder in its tag, so the findViewById calls run only
			// for new rows.
			if (convertView == null) {
				// 加载布局
				convertView = View.inflate(LiveShowActivity.this,R.layout.weddpic_item, null);

				// 初始化ViewHolder
				holder = new ViewHolder();

				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);

				convertView.setTag(holder);
				holder.praiseIv = (ImageView) convertView.findViewById(R.id.item_image_zan);
				holder.praiseCount = (TextView) convertView.findViewById(R.id.item_tv_count);
				
				// The comment icon and count in the shared item layout are hidden on this screen.
				convertView.findViewById(R.id.item_image_comm).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.item_tv_commcount).setVisibility(View.INVISIBLE);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageDisplayUtil.disPlayImage("http://images.example/" + liveDetails.get(position).getLp_url()+"_thumb", holder.image);
			holder.praiseIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The row is recorded before the request, because the result in handler
					// carries no position.
					currentPosition = position;
					MobclickAgent.onEvent(getApplicationContext(), "ue332");
					new LivePhotoAction(handler).praiseComment(""+liveDetails.get(position).getLp_id());
				}
			});
			
			// like_status 0 shows heart_red; any other value shows heart_red_two.
			if(liveDetails.get(position).getLike_status() == 0){
				holder.praiseIv.setImageResource(R.drawable.heart_red);
			} else {
				holder.praiseIv.setImageResource(R.drawable.heart_red_two);
			}
			holder.praiseCount.setText(""+liveDetails.get(position).getLike_num());

			return convertView;
		}
	}
	
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The id of the newly created live; the same steps as RequestData's else branch
				// follow.
				live_id = msg.obj.toString();
				LpAction.GetLiveList(live_id, currentpage);
				barrageLayout.setVisibility(View.VISIBLE);
				new BarrageAction(handler).barrageList(""+live_id);
				break;
			case 1:
				LiveShowBean liveShowBean = (LiveShowBean)msg.obj;

				// On page 1 the list is replaced; on later pages rows are appended, so pages 1 and
				// 2 of 10 rows each give 20 rows.
				page_all = liveShowBean.getPagecount();
				if (currentpage == 1) {
					liveDetails.clear();
				}
				liveDetails.addAll(liveShowBean.getReg());
				liveadapter.notifyDataSetChanged();
				// Ends the pull-to-refresh and load-more states, whichever page the response was for.
				XListView.stopRefresh();
				XListView.stopLoadMore();
				loadMore = false;
				stopProgressDialog();

				break;
			case 2:
				// The upload finished: picks are dropped and page 1 is reloaded to show the new
				// photos.
				Bimp.tempSelectBitmap.clear();
				currentpage = 1;
				LpAction.GetLiveList(live_id, currentpage);
				break;
			case 3:
				XListView.stopRefresh();
				XListView.stopLoadMore();
				loadMore = false;
				CommonUtils.showShortToast(LiveShowActivity.this, "暂无现场直播图片");
				stopProgressDialog();
				break;
			case 404:
				// A failed load-more gives its page back, so the next pull asks for it again.
				if (loadMore) {
					// If onLoadMore moved from page 1 to 2 and the request failed, currentpage
					// returns to 1.
					currentpage--;
					loadMore = false;
				}
				XListView.stopRefresh();
				XListView.stopLoadMore();
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext,"网络出错,请重新连接");
				break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Results of barrage loading and sending and of like toggles; like results update liveDetails
	 * at currentPosition locally.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				bl = (BarrageList)msg.obj;
				// The count is shown and mRunnable is started only when the list is non-empty.
				if(bl.getList() != null && bl.getList().size()!=0){
					messageSum.setText(""+bl.getList().size());
					handler.postDelayed(mRunnable, 100);
				}
				
				break;
			case 1:
				stopProgressDialog();
				String message = messageContent.getText().toString();
				messageContent.setText("");
				
				// Adds one to the count on screen instead of reading the server list again.
				int sum = Integer.parseInt(messageSum.getText().toString())+1;
				messageSum.setText(""+sum);
				
				CommonUtils.showShortToast(baseContext, "添加成功");
				BarrageList.Barrage bar = new BarrageList.Barrage();
				bar.setContent(message);
				// The local barrage has the current user's id but no user name, so it shows as
				// "未知".
				bar.setUid(""+UserInfo.getInstance().getUserId());

				addBarrage(bar);
				break;
			case 2:
				if ("2".equals(msg.obj)) {// error_code 2: the like was taken back
					// Runs case 5 on the spot with a fresh message, so the unlike update happens
					// before this call returns.
					handleMessage(obtainMessage(5));
					break;
				}
				stopProgressDialog();
				ToastUtils.show(baseContext, "点赞成功");
				// A like with like_num 4 leaves the row at 5 with like_status 1.
				int count = liveDetails.get(currentPosition).getLike_num() + 1;
				liveDetails.get(currentPosition).setLike_status(1);
				liveDetails.get(currentPosition).setLike_num(count);
				liveadapter.notifyDataSetChanged();
				break;
			case 3:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, msg.obj.toString());
				break;
			case 4:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "添加失败");
				break;
			case 5:
				stopProgressDialog();
				ToastUtils.show(baseContext, "取消点赞成功");
				// An unlike with like_num 5 leaves the row at 4 with like_status 0, which shows
				// heart_red again.
				int count1  = liveDetails.get(currentPosition).getLike_num() - 1;
				liveDetails.get(currentPosition).setLike_status(0);
				liveDetails.get(currentPosition).setLike_num(count1);
				liveadapter.notifyDataSetChanged();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext,"网络出错,请重新连接");
				break;
			
			default:
				break;
			}
		}
	};
	
	

}
