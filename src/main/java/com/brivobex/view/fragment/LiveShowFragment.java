/*
 * Shows a live photo wall for the current invitation, with a layer of scrolling comments
 * (barrages) and a like button on each photo. When the page becomes visible, RequestData either
 * creates the live through LivePhotoAction or, once live_id is known, loads photo page 1 and the
 * barrage list. Photo and live replies arrive in mHandler, and barrage and like replies arrive in
 * handler; both handlers are built on the main thread. Barrages are inflated one at a time and
 * slide across barrageRl until they are removed. Photos picked in AlbumActivity are uploaded by
 * PicUpAction and then attached to the live with addLivePic, sharing live_id, paging state and the
 * barrage cursor with the handlers and listeners.
 */
package com.brivobex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.brivobex.base.BaseFragment;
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
import com.brivobex.view.ui.BarrageListActivity;
import com.brivobex.view.ui.LiveShowDetailActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.maxwin.view.XListView;

/**
 * XListView calls onRefresh when the list is pulled down and onLoadMore when it is pushed up; both
 * share currentpage, page_all and loadMore with mHandler.
 */
public class LiveShowFragment extends BaseFragment implements XListView.IXListViewListener{

    private XListView XListView = null;//图片展示的列表
    private liveadapter liveadapter;
    private List<LiveDetail> liveDetails;
    /**
     * Stays null until an AddLive reply reaches mHandler case 0; RequestData uses null to choose
     * between creating the live and loading it, and barrage calls send the text "null" while it is
     * unset.
     */
    private String live_id;
    /**
     * One-based page index; onLoadMore raises it, refresh and RequestData reset it to 1, and a
     * failed load-more lowers it again.
     */
    private  int currentpage=1;
    private boolean loadMore;//上拉加载的页还没有回来
    /**
     * Total page count from the last photo reply; it stays 0 before the first reply, so onLoadMore
     * refuses to page until then.
     */
    private int page_all=0;
    private View BaseView;//根布局
    private ImageView commontitle_it_im;//回退按钮
    private TextView commontitle_it_tv;//标题
    private ImageView next_ci_btn;//上传图片按钮
    private TextView time_tv;
    private LinearLayout barrageLayout;
    private TextView messageSum;
    private Button messageBtn;
    private EditText messageContent;
    private String type;
    private LivePhotoAction LpAction;//LivePhotoAction对象
    private RelativeLayout barrageRl;
    /**
     * Index in bl of the next barrage mRunnable will show; addBarrage advances it.
     */
    private int barrageIndex;
    /**
     * Latest barrage list from the server, read by mRunnable; null until handler case 0 has run.
     */
    private BarrageList bl;
    private int currentPosition;//当前要点赞的item的position
    /**
     * Receives barrage list, barrage add and like/unlike replies from BarrageAction and the praise
     * LivePhotoAction; it drops every reply once the fragment is detached.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
              if (getActivity()==null){//回复到来时页面已离开
                  return;
              }
              switch (msg.what) {
                  case 0://获取弹幕列表
                      stopProgressDialog();
                      bl = (BarrageList) msg.obj;
                      // Scrolling starts only when the list is non-empty. mRunnable then reads bl,
                      // so bl must be assigned before the first post. Each list that arrives flies
                      // from its first barrage, in one chain.
                      if (bl.getList()!=null&&bl.getList().size()!=0){
                          messageSum.setText(""+bl.getList().size());
                          barrageIndex=0;
                          handler.removeCallbacks(mRunnable);
                          handler.postDelayed(mRunnable,100);
                      }
                      break;
                  case 1://增加新的弹幕
                      stopProgressDialog();
                      String barrageContent=messageContent.getText().toString();
                      messageContent.setText("");
                      // The new total is the displayed count plus one, so the server list is not
                      // fetched again; "7" becomes "8".
                      int count=Integer.parseInt(messageSum.getText().toString())+1;
                      messageSum.setText(""+count);
                      CommonUtils.showShortToast(getActivity(),"添加成功");
                      // The posted barrage is built locally from the sent text and the current
                      // user's id, so it flies at once without a reload.
                      BarrageList.Barrage bar=new BarrageList.Barrage();
                      bar.setContent(barrageContent);
                      bar.setUid(""+ UserInfo.getInstance().getUserId());
                      addBarrage(bar);
                      break;
                  case 2://点赞成功
                      if ("2".equals(msg.obj)) {// error_code 2: the like was taken back
                          // Dispatches what 5 straight into this same method, so the unlike path
                          // runs now; the break skips the like branch below.
                          handleMessage(obtainMessage(5));
                          break;
                      }
                      stopProgressDialog();
                      ToastUtils.show(getActivity(),"点赞成功");
                      // currentPosition was set by the heart click that sent this request; a
                      // like_num of 4 becomes 5 with like_status 1.
                      int num=liveDetails.get(currentPosition).getLike_num()+1;
                      liveDetails.get(currentPosition).setLike_status(1);
                      liveDetails.get(currentPosition).setLike_num(num);
                      liveadapter.notifyDataSetChanged();
                      break;
                  case 3:
                      stopProgressDialog();
                      // msg.obj carries the error text from the action, shown as it arrives.
                      CommonUtils.showShortToast(getActivity(), msg.obj.toString());
                      break;
                  case 4://增加弹幕失败
                      stopProgressDialog();
                      CommonUtils.showShortToast(getActivity(), "添加失败");
                      break;
                  case 5://取消点赞成功
                      stopProgressDialog();
                      ToastUtils.show(getActivity(),"取消点赞成功");
                      int num2=liveDetails.get(currentPosition).getLike_num()-1;
                      liveDetails.get(currentPosition).setLike_status(0);
                      liveDetails.get(currentPosition).setLike_num(num2);
                      liveadapter.notifyDataSetChanged();
                      break;
                  case 6:
                      CommonUtils.showShortToast(getActivity(), "没有权限上传。");
                      break;
                  case 404:
                      stopProgressDialog();
                      CommonUtils.showShortToast(getActivity(), "网络出错,请重新连接");
                      break;
              }
        }
    };
    /**
     * Receives replies to LpAction calls (AddLive, GetLiveList, addLivePic) and drops them once
     * the fragment is detached.
     */
    private Handler mHandler=new Handler(){
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity()==null){//回复到来时页面已离开
                return;
            }
            switch (msg.what) {
                case 0:
                    // Case 0 carries the id of a newly created live. The photo and barrage loads
                    // follow here, because RequestData cannot make them while live_id is null.
                    live_id=msg.obj.toString();
                    LpAction.GetLiveList(live_id, currentpage);
                    barrageLayout.setVisibility(View.VISIBLE);
                    BarrageAction BarrAction=new BarrageAction(handler);
                    BarrAction.barrageList(""+live_id);
                    break;
                case 1://获取图片
                    LiveShowBean LSB = (LiveShowBean) msg.obj;
                    // Stored for onLoadMore, which pages only while currentpage is below this
                    // count.
                    page_all = LSB.getPagecount();
                    // Page 1 replaces the list, as after a refresh or revisit; later pages are
                    // appended.
                    if (currentpage==1) {
                        liveDetails.clear();
                    }
                    liveDetails.addAll(LSB.getReg());
                    liveadapter.notifyDataSetChanged();
                    XListView.stopRefresh();
                    XListView.stopLoadMore();
                    // Cleared on success so a later 404 does not hand back a page that already
                    // loaded.
                    loadMore=false;

                    stopProgressDialog();
                    break;
                case 2://刷新
                    // Clears the album selection after an upload and reloads from page 1 so new
                    // photos appear.
                    Bimp.tempSelectBitmap.clear();
                    currentpage=1;
                    LpAction.GetLiveList(live_id,currentpage);
                    break;
                case 3:
                    // An empty result stops both list indicators and leaves any photos already
                    // shown in place.
                    XListView.stopRefresh();
                    XListView.stopLoadMore();
                    loadMore=false;
                    CommonUtils.showShortToast(getActivity(), "暂无现场直播图片");
                    stopProgressDialog();
                    break;
                case 6:
                    CommonUtils.showShortToast(getActivity(), "没有权限上传。");
                    break;
                case 404:
                    // A failed load-more gives its page back, so the next pull asks for it again.
                    if (loadMore) {
                        currentpage--;
                        loadMore=false;
                    }
                    XListView.stopRefresh();
                    XListView.stopLoadMore();
                    stopProgressDialog();
                    CommonUtils.showShortToast(getActivity(), "网络出错,请重新连接");
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so scroll and list views are reused
        // rather than inflated again.
        if (BaseView == null) {
            BaseView = inflater.inflate(R.layout.activity_live_show, container,
                    false);
        }
        // A View can have only one parent, and returning one still attached to the old container
        // would make the new addView throw.
        ViewGroup parent = (ViewGroup) BaseView.getParent();
        if (parent != null) {
            parent.removeView(BaseView);
        }
        // init runs on every view creation, so liveDetails and the adapter are rebuilt empty and
        // all listeners are bound again.
        init();
        // A page made visible before its view existed asks for its data now.
        if (getUserVisibleHint()) {
            RequestData();
        }

        return BaseView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // LpAction is set only in init, so a non-null value means the view exists and the requests
        // can reach its widgets.
        super.setUserVisibleHint(isVisibleToUser);
        // Data is requested every time the page becomes visible, not only the first time, once
        // the view exists.
        if (isVisibleToUser && LpAction != null) {
            RequestData();
        }
    }
    /**
     * Binds the title bar, upload button, photo list and barrage controls, and creates LpAction;
     * it must run before RequestData, which needs LpAction and barrageLayout.
     */
    protected void init() {
        Bimp.tempSelectBitmap.clear();
        commontitle_it_im = (ImageView) BaseView.findViewById(R.id.commontitle_it_im);
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        commontitle_it_tv=(TextView)BaseView.findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText(getResources().getString(R.string.live_show));
        time_tv=(TextView)BaseView.findViewById(R.id.time_tv);
         //根据InvitationInfo中的昵称和活动类型设置提示文字
    if (!TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getNickname()))
    {
        time_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getNickname()+"创建的"+ InvitationInfo.getInstance().getCurrentInvitation().getType() + "现场图文直播" + "\n将于活动前1天开放，活动后1天关闭");
    }
    else
    {
        time_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getType() + "现场图文直播" + "\n于活动前1天开放，活动后1天关闭");
    }
        next_ci_btn=(ImageView)BaseView.findViewById(R.id.next_ci_btn);
        // Seconds, to match begintime, which is compared in seconds below.
        long current_time=System.currentTimeMillis()/1000;//获取当前时间戳
        long wd_time=InvitationInfo.getInstance().getCurrentInvitation().getBegintime();//获取活动时间
        next_ci_btn.setVisibility(View.VISIBLE);
        barrageRl=(RelativeLayout)BaseView.findViewById(R.id.liveshow_barrage);
        LogUtil.log("wd_time", wd_time + "");
        LogUtil.log("current_time", current_time + "");
        // The upload button shows only within 86400 s either side of begintime; an event 3600 s
        // away gives 3600 < 86400, so it is visible, while one 2 days away hides it.
        if(wd_time-current_time < 60*60*24 && wd_time-current_time >-1*60*60*24){
            next_ci_btn.setVisibility(View.VISIBLE);
        }else{
            next_ci_btn.setVisibility(View.GONE);
        }
        next_ci_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),"ue329");
                Bimp.tempSelectBitmap.clear();
                Intent intent = new Intent(getActivity(),AlbumActivity.class);
                // The picked images come back in Bimp.tempSelectBitmap and are handled in
                // onActivityResult under GETBITMAPS.
                startActivityForResult(intent, AppConfig.GETBITMAPS);
            }
        });
        XListView=(XListView) BaseView.findViewById(R.id.liveshow_xlistview);
        XListView.setPullLoadEnable(true);      // 是否可以上拉加载
        XListView.setXListViewListener(this); // 设置XlistView的刷新回调函数
        liveDetails = new ArrayList<LiveDetail>();
        liveadapter=new liveadapter();
        XListView.setAdapter(liveadapter);
        XListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(),"ue100");
                Bundle bd = new Bundle();
                // Positions count the list header row first, so position 1 maps to liveDetails
                // index 0.
                bd.putInt("LiveId", liveDetails.get(position-1).getLp_id());
                CommonUtils.turnTo(getActivity(), LiveShowDetailActivity.class, bd);
            }
        });
        barrageLayout=(LinearLayout)BaseView.findViewById(R.id.liveshow_barragell);
        BaseView.findViewById(R.id.barrage_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("LiveId",""+live_id);
                CommonUtils.turnTo(getActivity(), BarrageListActivity.class, bd);
                MobclickAgent.onEvent(getActivity(),"ue33");
            }
        });
        messageSum=(TextView)BaseView.findViewById(R.id.liveshow_messagesum);
        messageContent=(EditText)BaseView.findViewById(R.id.liveshow_messagecontent);
        messageBtn=(Button)BaseView.findViewById(R.id.liveshow_messagesend);

        // Replies from this action go to mHandler; like requests use a separate LivePhotoAction
        // bound to handler.
        LpAction=new LivePhotoAction(mHandler);
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageString=messageContent.getText().toString().trim();
                // Text is trimmed first, so whitespace alone counts as empty and sends nothing.
                if (TextUtils.isEmpty(messageString)) {
                    CommonUtils.showShortToast(getActivity(), "请输入弹幕内容");
                }else{
                    startProgressDialog();
                    MobclickAgent.onEvent(getActivity(),"ue331");
                    BarrageAction BarrAction=new BarrageAction(handler);
                    // The reply arrives in handler case 1 or 4, where the progress dialog is
                    // closed.
                    BarrAction.addBarrage(messageString,""+live_id);
                }
            }
        });
    }
    /**
     * Inflates one barrage row, places it off the right edge at a random height, and starts its
     * slide; mRunnable depends on the barrageIndex increment here to move on.
     */
    private void addBarrage(BarrageList.Barrage bar){
        View view = LayoutInflater.from(getActivity()).inflate(
                 R.layout.item_barrage, null);
        ImageView image = (ImageView) view.findViewById(R.id.item_barrage_head);
        TextView content = (TextView) view.findViewById(R.id.item_barrage_message);
        // The avatar path is built from the uid in both decimal and octal form, so a uid that
        // Integer.parseInt cannot read throws here.
        ImageDisplayUtil.disPlayRoundImage("http://img.example//public/upload/headimg/"+bar.getUid()+"/"+ Integer.toOctalString(Integer.parseInt(bar.getUid())) +"9.jpg_thumb",image,480);
         content.setText(bar.getContent()+"--"+(TextUtils.isEmpty(bar.getUser_name())?"未知":bar.getUser_name()));
        // Starting at a translationX equal to the screen width puts the row just beyond the right
        // edge.
        ViewHelper.setTranslationX(view, getScreenSize()[0]);
        // nextInt needs a positive bound, so the screen height must exceed 48 px; at a height of
        // 1920 the row lands between 0 and 1871.
        ViewHelper.setTranslationY(view, new Random().nextInt(getScreenSize()[1]-48));
        barrageRl.addView(view);
        addAnimation(view);
        barrageIndex++;
    }

    /**
     * Returns {width, height} in pixels of the default display; it needs an attached activity.
     */
    private int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[] { screenWidth, screenHeight };
    }
    /**
     * Backs the photo wall directly with liveDetails, so callers change that list and then call
     * notifyDataSetChanged.
     */
    class liveadapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return liveDetails.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned rather than the LiveDetail; the item click handler
            // reads liveDetails instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           ViewHolder viewholder;
            if (convertView == null ) {
                // Comment icons are hidden once, when a row is created, so recycled rows keep them
                // hidden.
                convertView =View.inflate(getActivity(), R.layout.weddpic_item, null);
                viewholder=new ViewHolder();
                viewholder.image=(ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(viewholder);
                viewholder.praiseIv=(ImageView)convertView.findViewById(R.id.item_image_zan);
                viewholder.praiseCount=(TextView)convertView.findViewById(R.id.item_tv_count);
                convertView.findViewById(R.id.item_image_comm).setVisibility(View.INVISIBLE);
                convertView.findViewById(R.id.item_tv_commcount).setVisibility(View.INVISIBLE);
            } else {
                viewholder=(ViewHolder)convertView.getTag();
            }

            ImageDisplayUtil.disPlayImage("http://img.example/" + liveDetails.get(position).getLp_url() + "_thumb",viewholder.image);
            // The listener is rebound on every bind, so a recycled row captures its current
            // position, not the one it was created for.
            viewholder.praiseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so handler cases 2 and 5 update the item that was clicked once the
                    // reply arrives.
                    currentPosition=position;
                    MobclickAgent.onEvent(getActivity(),"ue332");
                    LivePhotoAction praiseAction = new LivePhotoAction(handler);
                    praiseAction.praiseComment("" + liveDetails.get(position).getLp_id());
                }
            });
            // A like_status of 0 (not liked) shows heart_red, and any other value shows
            // heart_red_two.
            if (liveDetails.get(position).getLike_status()==0){
                viewholder.praiseIv.setImageResource(R.drawable.heart_red);
            }else{
                viewholder.praiseIv.setImageResource(R.drawable.heart_red_two);
            }
            viewholder.praiseCount.setText(""+liveDetails.get(position).getLike_num());
            return convertView;
        }

    }
    /**
     * Caches the row's image, heart and count views in the row tag so getView skips findViewById
     * for recycled rows.
     */
    public class ViewHolder {
        public ImageView image;
        public ImageView praiseIv;
        public TextView praiseCount;
    }
    @Override
    public void onRefresh() {
        // loadMore is not reset here; the page 1 reply in mHandler case 1 clears it and replaces
        // the list.
        currentpage=1;
        LpAction.GetLiveList(live_id, currentpage);
    }

    @Override
    public void onLoadMore() {
        // With page_all 3, pages 2 and 3 are fetched, and at currentpage 3 only the no-more toast
        // appears.
        if (currentpage < page_all) {
            currentpage++;
            loadMore=true;
            LpAction.GetLiveList(live_id, currentpage);
        }else{
            CommonUtils.showShortToast(getActivity(), "没有更多");
            XListView.stopLoadMore();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(requestCode + "返回码");
        // Nothing is uploaded when the album returned with no selection, whatever the request
        // code.
        if (Bimp.tempSelectBitmap.size() > 0) {
            switch (requestCode) {
                case AppConfig.GETBITMAPS://上传图片
                    CommonUtils.showLongToast(getActivity(),"正在上传图片，上传完毕之后会自动刷新。");
                    List<String> images = new ArrayList<String>();
                    // The paths are copied into a new list so the upload does not hold Bimp's
                    // shared list, which a later refresh clears.
                    for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                        images.add(Bimp.tempSelectBitmap.get(i));
                    }

                    PicUpAction picAction = new PicUpAction(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                // 300 carries the uploaded image paths, which are then attached to
                                // the live; that reply reaches mHandler.
                                case 300:
                                    List<String> image_path = (List<String>) msg.obj;
                                    LpAction.addLivePic(live_id, image_path);
                                    break;
                                case 301:
                                CommonUtils.showShortToast(getActivity(), "处理图片失败");
                                break;

                            }
                        }


                    });

                    picAction.UpLoadPic(images, "live_photo");

                    break;
            }

        }
    }
    /**
     * Slides the row from its current translationX to -500 and removes it from barrageRl when the
     * slide ends, so finished rows do not pile up.
     */
    private void addAnimation(final View view) {

        float curTranslationX = ViewHelper.getTranslationX(view);

        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, "translationX", curTranslationX, -500);
        // 10 s for the whole run; from a 1080 px start the row covers 1580 px.
        animator.setDuration(10000);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //动画结束后，需要将该条弹幕从容器中清除
                barrageRl.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }
    //请求数据：没有直播id时先创建直播，否则获取图片列表和弹幕列表

    protected void RequestData(){
        // The dialog is closed by whichever handler receives the reply.
        startProgressDialog();
        if (live_id==null){
            // The new live id comes back in mHandler case 0, which then makes the photo and
            // barrage loads itself.
            LpAction.AddLive();
        }else{
            // Shown again, the wall starts over at page 1, as a refresh does.
            currentpage=1;
            LpAction.GetLiveList(live_id, currentpage);
            barrageLayout.setVisibility(View.VISIBLE);
            BarrageAction BarrAction=new BarrageAction(handler);
            BarrAction.barrageList(""+live_id);
        }

    }
/**
 * Posted through handler, so it runs on the handler's thread. It adds one barrage from bl every
 * 100 ms until barrageIndex reaches the list size, or the fragment has left its activity.
 */
Runnable mRunnable=new Runnable() {
    @Override
    public void run() {
        // Stops without posting again once the list is exhausted or the fragment is detached,
        // which ends the chain.
        if (getActivity()!=null&&barrageIndex<bl.getList().size()){//如果当前barrageIndex小于弹幕list的长度，继续添加下一条弹幕
            BarrageList.Barrage bar=bl.getList().get(barrageIndex);
            addBarrage(bar);
            // Re-posts itself; handler case 0 removes any pending post before restarting, so a new
            // list never runs two chains at once.
            handler.postDelayed(mRunnable, 100);
        }
    }
};

}
