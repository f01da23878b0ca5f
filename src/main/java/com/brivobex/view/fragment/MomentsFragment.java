/*
 * Shows a paged, pull-to-refresh feed of posts for the current invitation, under a header with the
 * user's avatar and nickname. Each request goes through a FriendGroupAction bound to the handler,
 * which replaces the shared static response on what 0, appends a page on what 1 and only rebinds
 * on what 3, and stores arg1 as the next page for load-more. Loading starts in setUserVisibleHint
 * once the list exists, or in onCreateView if the page was already visible. A
 * "com.fragment.moments" broadcast with position 0 triggers a refresh, and tapping a post opens
 * its detail screen with the whole response.
 */
package com.brivobex.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.FriendGroupAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.FriendGroupAdapter;
import com.brivobex.view.ui.FriendGroupBPActivity;
import com.brivobex.view.ui.MyHomePageActivity;
import com.brivobex.view.ui.PublishPicActivity;
import com.umeng.analytics.MobclickAgent;

public class MomentsFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private FriendGroupAction FriendGroupAction;
    private FriendGroupAdapter fgAdapter;
    private RelativeLayout bg_rl;
    /**
     * Static, so it is shared by every instance and by setBean/GetBean, and the handler replaces
     * it whenever a what 0 message arrives.
     */
    private static FriendGroupResponse fBean;
    /**
     * Header view, null until getheadView first runs; init checks it so the header is added only
     * once.
     */
    private View view;
    private View rootView;
    private XListView listView;
    /**
     * Overwritten with arg1 by every handler message, and onLoadMore requests whatever value was
     * stored last.
     */
    private int page = 1;
    private Boolean isFirst = false;// 是否第一次进来
    private Boolean visibleToUser = false;
    ImageView circleImage;
    TextView nickname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the list, header and adapter
        // survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_friendgroup, null);
        }
        // A kept view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        init();
        // A page made visible before its view existed loads its data now.
        if (visibleToUser) {
            initData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is stored first because initData checks it. Before the view exists, the load
        // is left to onCreateView.
        visibleToUser = isVisibleToUser;
        if (visibleToUser && listView != null) {
            initData();
            CommonUtils.hideKb(getActivity());
        }
    }

    /**
     * Both branches request page 1, and only the visible branch touches the dialog and the
     * pull-refresh flag.
     */
    private void initData() {
        if (visibleToUser) {
            if (isFirst) {
                startProgressDialog();
            }
            FriendGroupAction.getData(UserInfo.getInstance().getUserId(), InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), 1);
            // Pull-to-refresh stays off until a what 0 or what 3 message turns it back on.
            listView.setPullRefreshEnable(false);
            isFirst = false;
        } else {
            FriendGroupAction.getData(UserInfo.getInstance().getUserId(), InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), 1);
        }
    }

    // 初始化
    private void init() {
        // A new action is built on every init, each posting its results to the same handler.
        FriendGroupAction = new FriendGroupAction(handler);
        listView = (XListView) rootView.findViewById(R.id.friendgroup_af_xlv);
        bg_rl = (RelativeLayout) rootView.findViewById(R.id.bg_rl);
        // The kept view keeps its header, so a recreated view adds none.
        if (view == null) {
            // Marked not selectable, so the header is not treated as a feed item.
            listView.addHeaderView(getheadView(), null, false);
        }
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Positions above 1 show the detail background and position 0 shows the standard
                // one, while position 1 keeps whichever was set last.
                if (view.getFirstVisiblePosition() > 1) {
                    bg_rl.setBackgroundResource(R.drawable.more_detail_bg);
                }
                if (view.getFirstVisiblePosition() < 1) {
                    bg_rl.setBackgroundResource(R.drawable.stand_bg);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setRefreshTime(Common.getStringDate(System.currentTimeMillis()));
        // A recreated view keeps the bean that its adapter still shows.
        if (fgAdapter == null) {
            fBean = new FriendGroupResponse();
        }
        //注册广播接收器
        IntentFilter filter = new IntentFilter("com.fragment.moments");
		// Registered on every init, while onDestroy unregisters once.
		getActivity().registerReceiver(mReceiver, filter);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (circleImage != null) {
            // Avatar and name are read again from UserInfo on each resume.
            ImageDisplayUtil.disPlayMyOwnRoundImage(circleImage, 480);
        }
        if (nickname != null) {
            nickname.setText(UserInfo.getInstance().getMyUserName());
        }
        if (fgAdapter != null) {
            fgAdapter.notifyDataSetInvalidated();
            fgAdapter.notifyDataSetChanged();
        } else {
            // On the first resume this wraps the empty response that init created.
            fgAdapter = new FriendGroupAdapter(fBean, getActivity());
            listView.setAdapter(fgAdapter);
        }
    }
    //收到广播且position为0时刷新列表
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, so a broadcast without "position" also refreshes.
            int position = intent.getIntExtra("position", 0);
            if(position == 0){
            	onRefresh();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Clears the shown list, and tells the list so, before the request, so the list stays
        // empty until page 1 arrives.
        if (fBean.list != null) {
            fBean.list.clear();
        }
        if (fgAdapter != null) {
            fgAdapter.notifyDataSetChanged();
        }
        // Resetting to 1 matters because page keeps the arg1 of the last load-more response.
        page = 1;
        new FriendGroupAction(handler).getData(UserInfo.getInstance().getUserId(),
                InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), 1);
        listView.setPullRefreshEnable(false);
        // Load-more is enabled again because an empty page in what 1 may have turned it off.
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        new FriendGroupAction(handler).getData(UserInfo.getInstance().getUserId(),
                InvitationInfo.getInstance().getCurrentInvitation().getQj_id(), page);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so even unhandled message codes change the page used by
            // onLoadMore.
            page = msg.arg1;
            FriendGroupResponse bean;
            switch (msg.what) {
                // A fresh result replaces the whole response and gets a new adapter, so any rows
                // appended earlier are dropped.
                case 0:
                    stopProgressDialog();
                    fBean = (FriendGroupResponse) msg.obj;
                    fgAdapter = new FriendGroupAdapter(fBean, getActivity());
                    listView.setAdapter(fgAdapter);
                    listView.setPullRefreshEnable(true);
                    stopXListView();
                    break;
                // Appends the new page to the shared list, and an empty page turns load-more off
                // so no further pages are requested.
                case 1:
                    stopXListView();
                    stopProgressDialog();
                    bean = (FriendGroupResponse) msg.obj;
                    if (bean.list.size() == 0) {
                        listView.setPullLoadEnable(false);
                    }
                    if (bean != null && fBean.list != null) {
                        fBean.list.addAll(bean.list);
                        if (fgAdapter == null) {
                            fgAdapter = new FriendGroupAdapter(fBean, getActivity());
                            listView.setAdapter(fgAdapter);
                        } else {
                            fgAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // No new data arrives here; the current response is only bound or redrawn and
                // refresh is re-enabled.
                case 3:
                    stopProgressDialog();
                    if (fgAdapter == null) {
                        fgAdapter = new FriendGroupAdapter(fBean, getActivity());
                        listView.setAdapter(fgAdapter);
                    } else {
                        fgAdapter.notifyDataSetChanged();
                    }
                    listView.setPullRefreshEnable(true);
                    stopXListView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to an Integer and used as the index into fBean.list, not as the
        // list position.
        int myPosition = (Integer) parent.getAdapter().getItem(position);
        FriendGroupBean bean = fBean.list.get(myPosition);
        // A circle id of "-1" marks a post still being published, which shows a toast instead of
        // opening.
        if ("-1".equals(bean.getCircle_id())) {
            CommonUtils.showLongToast(getActivity(), "正在发表的圈子，暂时不能打开");
        } else {
            // The three branches differ only in HeadType: "0" for no photos, "1" for one, "2" for
            // two or more.
            int photoNumber = bean.circle_photo.size();
            if (photoNumber == 0) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FriendGroupBPActivity.class);
                bundle.putSerializable("dataBean", fBean);
                bundle.putString("HeadType", "0");
                bundle.putInt("position", myPosition);
                bundle.putString("type", "MomentsFragment");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (photoNumber == 1) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FriendGroupBPActivity.class);
                bundle.putSerializable("dataBean", fBean);
                bundle.putString("HeadType", "1");
                bundle.putInt("position", myPosition);
                bundle.putString("type", "MomentsFragment");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FriendGroupBPActivity.class);
                bundle.putSerializable("dataBean", fBean);
                bundle.putString("HeadType", "2");
                bundle.putString("type", "MomentsFragment");
                bundle.putInt("position", myPosition);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the header and keeps circleImage and nickname in fields for onResume. The add and
     * back buttons are looked up in rootView rather than in the header.
     */
    private View getheadView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_friendgroup_head, null);
        ImageView add_iv = (ImageView) rootView.findViewById(R.id.add_iv);
        add_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.turnTo(getActivity(), PublishPicActivity.class);
            }
        });
        ImageView topImage = (ImageView) view.findViewById(R.id.iv_mtopimg);
        circleImage = (ImageView) view.findViewById(R.id.siv_img);
        ImageView iv_backarrows_afh = (ImageView) rootView.findViewById(R.id.iv_backarrows_afh);
        circleImage.setOnClickListener(new CircleImageClickListener());
        iv_backarrows_afh.setOnClickListener(new GobackPicListener());
        nickname = (TextView) view.findViewById(R.id.tv_nickname);
        //设置头像和昵称
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMyHeadimg())) {
            // The stored head image name is appended to a fixed image host prefix.
            ImageDisplayUtil.disPlayRoundImage("http://images.example/" + UserInfo.getInstance().getMyHeadimg(), circleImage, 480);
        }
        if (!TextUtils.isEmpty(UserInfo.getInstance().getMyUserName())) {
            nickname.setText(UserInfo.getInstance().getMyUserName());
        } else {
            // With an empty user name the header shows the numeric user id instead.
            nickname.setText("" + UserInfo.getInstance().getUserId());
        }

        return view;
    }

    // 返回按钮的监听器
    private class GobackPicListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        	getActivity().finish();
        }
    }

    //头像点击监听器
    private class CircleImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),MyHomePageActivity.class);
            // The home page opens as "MyHomePage" when the current invitation is the user's own
            // and as "WeddingHomePage" otherwise, and an analytics event is logged.
            if(InvitationInfo.getInstance().getCurrentInvitation().getIsMy()){
                intent.putExtra("type", "MyHomePage");
            }else {
                intent.putExtra("type", "WeddingHomePage");
            }
            startActivity(intent);
            MobclickAgent.onEvent(getActivity(), "ue66");
        }
    }

    // 背景图点击监听器
    private class BgImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike the avatar listener, this one opens the home page as "WeddingHomePage"
            // whatever the invitation's owner.
            Intent intent = new Intent(getActivity(),MyHomePageActivity.class);
            intent.putExtra("type", "WeddingHomePage");
            startActivity(intent);
        }
    }

    /**
     * Swaps the shared response without touching the adapter or list, so the feed redraws only
     * after a later notify or rebind.
     */
    public static void setBean(FriendGroupResponse bean) {
        MomentsFragment.fBean = bean;
    }

    public static FriendGroupResponse GetBean() {
        return fBean;
    }

    // 停止XListView
    private void stopXListView() {
        // Both animations are stopped because one handler serves refresh and load-more responses
        // alike.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Common.Millisecond2String(System.currentTimeMillis()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册
        getActivity().unregisterReceiver(mReceiver);
    }

}
