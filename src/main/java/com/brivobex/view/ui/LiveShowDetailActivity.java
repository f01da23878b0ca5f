/*
 * Shows one live-photo post and lets the user praise it or add a comment. On creation it reads the
 * post id from the launching intent and asks the action object for the post detail. Replies come
 * back as messages to the handler. Case 0 renders the image, both counters and the comment list.
 * Case 1 appends the user's own comment, and case 2 applies a praise result. onClick starts the
 * praise and comment requests. The comment list is shared with the adapter, and after each change
 * to it the handler calls notifyDataSetChanged.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.LivePhotoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.LiveShow;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.adapter.LiveShowCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveShowDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image;
    private ListView mListView;
    private LiveShowCommentAdapter mAdapter;
    /**
     * Rows for the comment list. The adapter is given this same list instance, so rows added here
     * appear after notifyDataSetChanged without building a new adapter.
     */
    private List<LiveShow.LiveUser> mData;

    private LinearLayout editContentLayout;
    private EditText commentEdit;
    private Button sendBtn;

    /**
     * Constructed with the handler, so its replies arrive as messages whose what values are
     * switched on below.
     */
    private LivePhotoAction ac;

    private ImageView good_iv;
    private TextView good_count;
    private ImageView comment_iv;
    private TextView comment_count;

    private LiveShow ls;
    /**
     * Defaults to 0 when the extra is absent. The praise and comment requests reuse it as a
     * string.
     */
    private int liveId;

    /**
     * Trimmed text of the last comment sent. Case 1 builds the new row from it, so it is assigned
     * before addComment is called.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveshowdetail);
        init();
    }

    @Override
    protected void init() {
        findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
        findViewById(R.id.comm_title_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.comm_title_title)).setText("直播详情");

        mData = new ArrayList<LiveShow.LiveUser>();

        // The handler field is initialised when the activity is constructed, before onCreate, so
        // it is already non-null here.
        ac = new LivePhotoAction(handler);

        Intent intent = getIntent();
        liveId = intent.getExtras().getInt("LiveId",0);
        ac.getLiveDetail(liveId);

        image = (ImageView) findViewById(R.id.liveshowdetail_image);
        mListView = (ListView) findViewById(R.id.liveshowdetail_list);
        editContentLayout = (LinearLayout) findViewById(R.id.submit);
        commentEdit = (EditText) findViewById(R.id.liveshowdetail_comment);
        sendBtn = (Button) findViewById(R.id.liveshowdetail_send);

        good_iv = (ImageView) findViewById(R.id.good_iv);
        good_count = (TextView) findViewById(R.id.good_count_tv);
        comment_iv = (ImageView) findViewById(R.id.comment_iv);
        comment_count = (TextView) findViewById(R.id.comment_conut_tv);

        mAdapter = new LiveShowCommentAdapter(baseContext, mData);
        mListView.setAdapter(mAdapter);

        comment_iv.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        good_iv.setOnClickListener(this);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the activity,
     * so handleMessage runs on the UI thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ls = (LiveShow) msg.obj;
                    ImageDisplayUtil.disPlayImage("http://cdn.example/" + ls.getLp_url(),image);
                    good_count.setText(ls.getPraise_count());
                    comment_count.setText(ls.getComment_count());
                    // A null comment list leaves the rows unchanged, while the image and counters
                    // are still shown.
                    if(ls.getComment_list()!=null)
                    mData.addAll(ls.getComment_list());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    stopProgressDialog();
                    // A new row of the current user's data; it does not wait for case 0's detail.
                    LiveShow.LiveUser lu = new LiveShow.LiveUser();
                    lu.setHeaderimg(UserInfo.getInstance().getMyHeadimg());
                    lu.setLpc_content(content);
                    lu.setUser_id(""+UserInfo.getInstance().getUserId());
                    lu.setUser_name(UserInfo.getInstance().getUserName());
                    mData.add(lu);
                    mAdapter.notifyDataSetChanged();
                    // The count is read back from the displayed text rather than from a field, so
                    // it continues from whatever case 0 or an earlier comment left there. For
                    // example, "4" becomes "5".
                    int count = Integer.parseInt(comment_count.getText().toString());
                    count++;
                    comment_count.setText(""+count);
                    commentEdit.setText("");
                    break;
                case 2:
                    // The reply code decides the direction. "1" raises the count and shows the
                    // filled heart, and any other value lowers it. For example, 3 becomes 4 on
                    // "1", and 0 stays 0 otherwise.
                    String  code = (String) msg.obj;
                    stopProgressDialog();
                    int  good_c = Integer.parseInt(good_count.getText().toString());
                    if("1".equals(code)){
                        good_c ++;
                        good_iv.setImageResource(R.drawable.heart_red_two);
                    }else{
                       // never let the praise count drop below zero
                       good_c = good_c - 1 < 0 ? 0 :good_c - 1;
                        good_iv.setImageResource(R.drawable.heart_red);
                    }
                    good_count.setText(""+good_c);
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
            case R.id.good_iv:
                // The progress dialog started here is closed by case 2 of the handler.
                startProgressDialog();
                ac.praiseComment(""+liveId);
                break;
            case R.id.comment_iv:
                // This only reveals the input when it is hidden, so tapping again while it is open
                // does nothing.
                if (editContentLayout.getVisibility() == View.GONE) {
                    editContentLayout.setVisibility(View.VISIBLE);
                    setInputMet();
                }
                break;
            case R.id.liveshowdetail_send:
                // Stored in the field so the handler can build the row later. Text that is empty
                // after trimming is rejected with a toast and no request is sent.
                content = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonUtils.showShortToast(baseContext, "评论内容不能为空");
                    return;
                }
                startProgressDialog();
                ac.addComment(""+liveId, content);
                // The input is hidden as soon as the request is sent, before any reply arrives.
                editContentLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Makes the edit field focusable and gives it focus before asking the input method to show,
     * because showSoftInput acts on the view that has focus.
     */
    public void setInputMet() {
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEdit, 0);
    }
}
