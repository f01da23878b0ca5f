/*
 * Collects a guest's reply to the current invitation and submits it. The reply holds an attendance
 * state, a companion count, sex, marital status, a real name and a blessing message. The title
 * bar's right button checks the inputs and calls RequestData, which passes them to
 * ReplyInvitationAction. That action reports back through mhandler, which on success updates
 * UserInfo and the cached invitation details, then opens the detail screen. Blessing templates
 * appear in a popup list driven by SentimentAdapter; tapping an item's icon records it in
 * mPosition, and the save button copies that template into the message field.
 */
package com.brivobex.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.ReplyInvitationAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tappable view registered in init, so each action is a case
 * in onClick keyed by view id.
 */
public class ReplyInvitationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Stays 1 if no attendance button is tapped; setTextBackground indexes 0, 1 and 2 pair with
     * states 1, 2 and 3 in onClick.
     */
    private int state = 1;  //state 1 参加  2 待定  3 抱歉

    private TextView reply_men;
    private TextView reply_women;

    private TextView reply_married;
    private TextView reply_unmarried;

    private ImageView reply_companion;
    private ImageView reply_add;
    private ImageView reply_min;
    private TextView reply_pep_count;
    private ImageView reply_me;
    private TextView reply_join;
    private TextView reply_undecided;
    private TextView reply_sorry;
    private TextView reply_blessing;

    private EditText reply_name;
    private EditText reply_message;

    /**
     * Holds join, undecided and sorry in that order, so index i passed to setTextBackground
     * highlights viewArray.get(i).
     */
    private List<TextView> viewArray;

    private RelativeLayout reply_count_rl;
    private RelativeLayout reply_pep_rl;
    private RelativeLayout reply_my_rl;
    private RelativeLayout sex_rl;
    private RelativeLayout marital_rl;

    /**
     * Captured in onCreate and restored as the current invitation after a successful reply.
     */
    private InvitationDetail detail;

    /**
     * Overwritten from reply_message at submit, so a template only reaches the request if it was
     * copied into the text field first.
     */
    private String sentiment;

    private String name;

    /**
     * Decides in RequestData whether count or 0 is sent as the companion number.
     */
    private boolean isHaveFriend = false;

    /**
     * Re-parsed from reply_pep_count on every plus, minus and submit, so the text view rather than
     * this field is the lasting value.
     */
    private int count = 1;

    /**
     * Replaced by the profile's stored sex when one exists; the men button sets "2" and the women
     * button sets "1".
     */
    private String sex = "0";

    /**
     * Replaced by the stored marital status when one exists; the unmarried button sets "2".
     */
    private String married = "1";

    private PopupWindow popupwindow;

    private List<SentimentMessage> mData;

    /**
     * Remains -1 until a template's select icon is tapped, which lets the save button tell whether
     * anything was chosen.
     */
    private int mPosition = -1;

    /**
     * Submit refuses to send until this is true. It becomes true on either companion choice or on
     * any attendance button.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_invitation);
        // Read before init so the same invitation object can be put back as current once the reply
        // succeeds.
        detail = InvitationInfo.getInstance().getCurrentInvitation();
        init();
    }

    @Override
    protected void init() {
        // Both lists must exist before initData fills mData and before the attendance views are
        // added below.
        viewArray = new ArrayList<TextView>();
        mData  = new ArrayList<SentimentMessage>();
        initData();
        findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
        ((TextView) findViewById(R.id.comm_title_title)).setText("请柬回复");
        TextView right = (TextView) findViewById(R.id.comm_title_right);
        right.setTextColor(Color.parseColor("#f4d01f"));
        right.setText("提交");
        right.setOnClickListener(this);

        reply_name = (EditText) findViewById(R.id.reply_name);

        reply_men = (TextView) findViewById(R.id.reply_men);
        reply_women = (TextView) findViewById(R.id.reply_women);

        reply_married = (TextView) findViewById(R.id.reply_married);
        reply_unmarried = (TextView) findViewById(R.id.reply_unmarried);

        reply_message = (EditText) findViewById(R.id.reply_message);

        reply_companion = (ImageView) findViewById(R.id.reply_companion);
        reply_add = (ImageView) findViewById(R.id.reply_add);
        reply_min = (ImageView) findViewById(R.id.reply_min);
        reply_pep_count = (TextView) findViewById(R.id.reply_pep_count);
        reply_me = (ImageView) findViewById(R.id.reply_me);
        reply_count_rl = (RelativeLayout) findViewById(R.id.reply_count_rl);

        reply_join = (TextView) findViewById(R.id.reply_join);
        reply_undecided = (TextView) findViewById(R.id.reply_undecided);
        reply_sorry = (TextView) findViewById(R.id.reply_sorry);
        reply_blessing = (TextView) findViewById(R.id.reply_blessing);


        viewArray.add(reply_join);
        viewArray.add(reply_undecided);
        viewArray.add(reply_sorry);
        reply_men.setOnClickListener(this);
        reply_women.setOnClickListener(this);
        reply_married.setOnClickListener(this);
        reply_unmarried.setOnClickListener(this);
        reply_me.setOnClickListener(this);
        reply_add.setOnClickListener(this);
        reply_min.setOnClickListener(this);
        reply_join.setOnClickListener(this);
        reply_undecided.setOnClickListener(this);
        reply_sorry.setOnClickListener(this);
        reply_blessing.setOnClickListener(this);
        reply_pep_rl = (RelativeLayout) findViewById(R.id.reply_pep_rl);
        reply_pep_rl.setOnClickListener(this);
        reply_my_rl = (RelativeLayout) findViewById(R.id.reply_my_rl);
        reply_my_rl.setOnClickListener(this);

        sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
        // A stored sex hides the selector and is used as-is, so the user is only asked once.
        if(!TextUtils.isEmpty(UserInfo.getInstance().getSex())){
            sex_rl.setVisibility(View.GONE);
            sex = UserInfo.getInstance().getSex();
        }

        marital_rl = (RelativeLayout) findViewById(R.id.marital_rl);
        // Marital status follows the same rule: a stored value hides its selector and is used.
        if(!TextUtils.isEmpty(UserInfo.getInstance().getMaritalStatus())){
            marital_rl.setVisibility(View.GONE);
            married = UserInfo.getInstance().getMaritalStatus();
        }

        // Prefills the name from the profile; the user can still edit it before submitting.
        if(!TextUtils.isEmpty(UserInfo.getInstance().getRealName())){
            reply_name.setText(UserInfo.getInstance().getRealName());
        }


    }

    /**
     * Adds seven blessing templates, each starting unselected with flag "0".
     */
    private void initData(){
        mData.add(new SentimentMessage("0"    ,"值此新婚之际,请接受我的衷心祝贺.愿你和新娘永远和睦,健康,幸福,前程辉煌."));
        mData.add(new SentimentMessage("0"    ,"愿你俩福星高照,幸福与日俱增."));
        mData.add(new SentimentMessage("0"    ,"祝愿你俩生活幸福美满."));
        mData.add(new SentimentMessage("0"    ,"请接受我对你俩的神圣结合的最诚挚的祝贺,并祝愿你俩幸福无量."));
        mData.add(new SentimentMessage("0"    ,"获悉新婚之喜,请接受我最诚挚的祝贺."));
        mData.add(new SentimentMessage("0"    ,"收到,我会准时参加.祝你们幸福."));
        mData.add(new SentimentMessage("0"    ,"收到请帖了,祝你们白头偕老."));
    }

    /**
     * Sends the companion count only when companions were chosen. For example, with companions
     * selected and the counter at "3", "3" is sent; with "only me" selected, "0" is sent.
     */
    @Override
    protected void RequestData() {
         startProgressDialog();
        ReplyInvitationAction raAction = new ReplyInvitationAction(mhandler);
        int mycount = 0;
        mycount = isHaveFriend ? count : 0;
        MobclickAgent.onEvent(ReplyInvitationActivity.this, "ue173");
        // The invitation id comes from InvitationInfo at submit time. The result arrives later as
        // a message on mhandler, not as a return value.
        raAction.submit(InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + ""  ,
                        state ,
                        sentiment,
                        name,
                        mycount+"",
                        sex,
                        married
                        );

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each of the two segmented pairs sets its field and swaps backgrounds, so exactly one
            // side of the pair looks selected.
            case R.id.reply_men:
                sex = "2";
                reply_men.setBackgroundResource(R.drawable.round_horn_left);
                reply_women.setBackgroundResource(R.drawable.round_horn_right_gray);
                break;
            case R.id.reply_women:
                sex = "1";
                reply_women.setBackgroundResource(R.drawable.round_horn_right);
                reply_men.setBackgroundResource(R.drawable.round_horn_left_gray);
                break;
            case R.id.reply_married:
                married = "1";
                reply_married.setBackgroundResource(R.drawable.round_horn_left_red);
                reply_unmarried.setBackgroundResource(R.drawable.round_horn_right_gray);
                break;
            case R.id.reply_unmarried:
                married = "2";
                reply_married.setBackgroundResource(R.drawable.round_horn_left_gray);
                reply_unmarried.setBackgroundResource(R.drawable.round_horn_right_red);
                break;
            case R.id.reply_blessing:
                createPopup();
                break;

            // Highlights the chosen attendance button and shows or hides the companion rows, then
            // records the matching state.
            case R.id.reply_join:
                setTextBackground(0);
                state = 1;
                break;
            case R.id.reply_undecided:
                setTextBackground(1);
                state = 2;
                break;
            case R.id.reply_sorry:
                setTextBackground(2);
                state = 3;
                break;
            // Choosing companions shows the counter row and marks the icons; tapping the row and
            // tapping its icon do the same thing.
            case R.id.reply_pep_rl:
                isClick = true;
                reply_companion.setImageResource(R.drawable.content_selected);
                reply_me.setImageResource(R.drawable.content_selctor);
                reply_count_rl.setVisibility(View.VISIBLE);
                isHaveFriend = true;
                break;
            case R.id.reply_companion:
                isClick = true;
                reply_companion.setImageResource(R.drawable.content_selected);
                reply_me.setImageResource(R.drawable.content_selctor);
                reply_count_rl.setVisibility(View.VISIBLE);
                isHaveFriend = true;
                break;
            case R.id.reply_add:
                // Starts from the displayed number. With "10" shown, count becomes 11, the toast
                // fires and the text stays "10", so submit later re-reads 10.
                count  = Integer.parseInt(reply_pep_count.getText().toString());
                ++count;
                if(count > 10){
                    ToastUtils.show(baseContext,"同伴数不能大于10");
                }else{
                    reply_pep_count.setText(String.valueOf(count));
                }
                break;
            case R.id.reply_min:
                // With "1" shown, count becomes 0, the toast fires and the text stays "1", keeping
                // the displayed minimum at 1.
                count  = Integer.parseInt(reply_pep_count.getText().toString());
                 --count;
                if(count == 0){
                    ToastUtils.show(baseContext,"同伴数不能小于1");
                }else{
                    reply_pep_count.setText(String.valueOf(count));
                }
                break;
            // Choosing "only me" hides the counter and clears isHaveFriend, so RequestData sends 0
            // companions.
            case R.id.reply_my_rl:
                isClick = true;
                reply_companion.setImageResource(R.drawable.content_selctor);
                reply_me.setImageResource(R.drawable.content_selected);
                reply_count_rl.setVisibility(View.GONE);
                isHaveFriend = false;
                break;
            case R.id.reply_me:
                isClick = true;
                reply_companion.setImageResource(R.drawable.content_selctor);
                reply_me.setImageResource(R.drawable.content_selected);
                reply_count_rl.setVisibility(View.GONE);
                isHaveFriend = false;
                break;
            case R.id.comm_title_right:
                // Checks name, then message, then companion choice, in that order; the first empty
                // one shows a toast and nothing is sent.
                count  = Integer.parseInt(reply_pep_count.getText().toString());
                sentiment = reply_message.getText().toString();
                name = reply_name.getText().toString();
                if(TextUtils.isEmpty(name)){
                    ToastUtils.show(baseContext,"请输入真实姓名");
                }else if(TextUtils.isEmpty(sentiment)){
                    ToastUtils.show(baseContext,"请输入祝福语");
                }else if(!isClick){
                    ToastUtils.show(baseContext,"请选择是否有同伴");
                }else{
                    RequestData();
                    MobclickAgent.onEvent(getApplicationContext(), "ue401");
                }
                break;
        }
    }
    /**
     * Index 0 (join) shows the companion rows, while undecided and sorry hide them. It also sets
     * isClick, so those two replies pass submit without a companion choice.
     */
    private void setTextBackground(int index){
        if(index == 0){
            reply_pep_rl.setVisibility(View.VISIBLE);
            reply_count_rl.setVisibility(View.VISIBLE);
            reply_my_rl.setVisibility(View.VISIBLE);
        }else{
            reply_pep_rl.setVisibility(View.GONE);
            reply_count_rl.setVisibility(View.GONE);
            reply_my_rl.setVisibility(View.GONE);
        }
        isClick = true;
        // Paints the chosen button yellow with white text and every other one white with gray
        // text.
        for(int i = 0 ; i < viewArray.size() ; i++){
            TextView view = viewArray.get(i);
            if(index == i){
                view.setBackgroundColor(Color.parseColor("#f4d01f"));
                view.setTextColor(Color.parseColor("#ffffff"));
            }else{
                view.setBackgroundColor(Color.parseColor("#ffffff"));
                view.setTextColor(Color.parseColor("#4c4a4b"));
            }
        }

    }

    /**
     * Builds a new focusable popup on each blessing tap, sized to the full screen width and to the
     * screen height minus the status bar.
     */
    private void createPopup(){
        View popView = LayoutInflater.from(baseContext).inflate(R.layout.layout_sentiment, null);
        popupwindow = new PopupWindow(popView,getWidth(), getHeight() - getStatusBarHeight(), true);
        popView.findViewById(R.id.comm_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
            }
        });
        ((TextView)popView.findViewById(R.id.comm_title_title)).setText("祝福语模板");
        popView.findViewById(R.id.comm_title_right).setVisibility(View.GONE);

        ListView listView = (ListView) popView.findViewById(R.id.sentiment_listview);
        listView.setAdapter(new SentimentAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row's text sets sentiment but leaves the message field unchanged.
                // Submit re-reads that field, so only the save button changes what is sent.
                sentiment = mData.get(position).message;
            }
        });

        // Copies the template at mPosition into the message field, then closes the popup either
        // way.
        popView.findViewById(R.id.sentiment_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no template selected yet
                if (mPosition >= 0) {
                    sentiment = mData.get(mPosition).message;
                    reply_message.setText(sentiment);
                }
                popupwindow.dismiss();
            }
        });

        // Centred on the root layout and offset down by the status bar height, matching the height
        // reduction above.
        popupwindow.showAtLocation((View) findViewById(R.id.reply_root), Gravity.CENTER, 0, getStatusBarHeight());
    }
    /**
     * Every handled code stops the progress dialog that RequestData started. Codes 0, 3 and 404
     * each have a branch; any other code leaves the dialog showing.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 404:
                    stopProgressDialog();
                    CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
                    break;
                case 0:
                    stopProgressDialog();
                    // Profile fields are only filled when still empty, so a value already stored
                    // is never overwritten by this reply.
                    if(TextUtils.isEmpty(UserInfo.getInstance().getSex())){
                        UserInfo.getInstance().setSex(sex);
                    }
                    if(TextUtils.isEmpty(UserInfo.getInstance().getMaritalStatus())){
                        UserInfo.getInstance().setMaritalStatus(married);
                    }
                    MobclickAgent.onEvent(ReplyInvitationActivity.this, "ue4");
                    CommonUtils.showShortToast(ReplyInvitationActivity.this, "成功回复请柬");
                     CommonUtils.turnTo(ReplyInvitationActivity.this , InvitationDetailActivity.class);
                     //state 1 参加  2 待定  3 抱歉
                    InvitationInfo.getInstance().getInvitationDetails().get(InvitationInfo.getInstance().GetCurrentStation()).setConfirm_reply(state + "");
                    // The cached entry at the current station gets the state as a string before
                    // the saved detail is made current again and this screen finishes.
                    InvitationInfo.getInstance().setCurrentInvitation(detail);
                    finish();
                    MobclickAgent.onEvent(ReplyInvitationActivity.this, "ue7");
                    break;
                case 3:
                    stopProgressDialog();
                    CommonUtils.showShortToast(ReplyInvitationActivity.this, "回复请柬失败");
                    break;

            }
        }
    };


    /**
     * Adapts mData for the template popup. Each row's icon reflects the item's isClick flag, and
     * tapping it updates the selection.
     */
    class SentimentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row once and caches its views in a ViewHolder tag, so recycled rows skip
            // the findViewById lookups.
            if(convertView == null){
                convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_sentiment,null);
                holder = new ViewHolder();
                holder.select = (ImageView) convertView.findViewById(R.id.item_sentiment_select);
                holder.message = (TextView) convertView.findViewById(R.id.item_sentiment_message);
                convertView.setTag(holder);

            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Any flag other than "0" shows the selected icon.
            if(mData.get(position).isClick.equals("0")){
                holder.select.setImageResource(R.drawable.content_selctor);
            }else{
                holder.select.setImageResource(R.drawable.content_selected);
            }
            // The toggle is always followed by sortData, which marks this row "1". The tapped row
            // therefore ends up selected even if it was already selected.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("0".equals(mData.get(position).isClick)){
                        mData.get(position).isClick = "1";
                    }else{
                        mData.get(position).isClick = "0";
                    }
                    sortData(position);
                    mPosition = position;
                }
            });
            holder.message.setText(mData.get(position).message);
            return convertView;
        }

        class ViewHolder{
            ImageView select;
            TextView message;
        }

        /**
         * Marks the given position "1" and every other item "0", keeping the original order. It
         * then refreshes the list so exactly one icon shows as selected.
         */
        private void sortData(int position){
            List<SentimentMessage> newArray = new ArrayList<SentimentMessage>();
            for(int i = 0 ; i < mData.size() ; i++) {
                if(i == position ){
                    mData.get(i).isClick = "1";
                }else{
                    mData.get(i).isClick = "0";
                }
                newArray.add(mData.get(i));
            }
            mData.clear();
            mData.addAll(newArray);
            notifyDataSetChanged();
        }
    }



    /**
     * A template row: isClick holds "0" or "1" for the selection mark, and message holds the
     * blessing text.
     */
    class SentimentMessage{
        public String isClick;
        public String message;
        public SentimentMessage(String click, String message){
            this.isClick = click;
            this.message = message;
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when the resource id is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources()
        .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Width of the default display in pixels, used to size the template popup.
     */
    public int getWidth(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }
    /**
     * Height of the default display in pixels; createPopup subtracts the status bar height from
     * it.
     */
    public int getHeight(){
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

}
