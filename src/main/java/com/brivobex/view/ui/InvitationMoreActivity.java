/*
 * Presents a menu of four actions for the invitation held as current in InvitationInfo: show the
 * QR code, view acceptance status, send or reply, and the wish list. init reads the current
 * invitation once. getIsMy then decides both the third item's label and which page the third and
 * fourth items open. Every option closes this menu before opening its target, and the close icon
 * only closes it.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;

/**
 *邀请函详情页面 的更多里有四个选项：1.显示二维码  2.采邀情况   3.再次发送/请柬回复  4.愿望单
 */
public class InvitationMoreActivity extends BaseActivity {
    private InvitationDetail info;
    private ImageView next_ci_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_more);
        init();
    }

    @Override
    protected void RequestData() {

    }

    @Override
    protected void init() {
        // Read once here and shared by all listeners, so the current invitation must be set before
        // this menu opens.
        info = InvitationInfo.getInstance().getCurrentInvitation();
        next_ci_btn = (ImageView) findViewById(R.id.next_ci_btn);
        next_ci_btn.setVisibility(View.GONE);
        LinearLayout scan_code_ly = (LinearLayout) findViewById(R.id.scan_code_ly);
        /**1.显示二维码*/
        scan_code_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish first means this menu is not left in the back stack behind the
                // opened page.
                finish();
                CommonUtils.turnTo(InvitationMoreActivity.this, ShowQrcodeActivity.class);
            }
        });
        /**2.采邀情况*/
        LinearLayout manage_in_ly = (LinearLayout) findViewById(R.id.manage_in_ly);
        manage_in_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtils.turnTo(InvitationMoreActivity.this, InvitationStateActivity.class);
            }
        });
        //通过 getIsMy 判断是否是自己创建的邀请函
        //自己创建的显示再次发送，否则显示请柬回复
        TextView send_tv = (TextView) findViewById(R.id.send_tv);
        if (info.getIsMy()) {
            send_tv.setText("再次发送");
        } else {
            send_tv.setText("请柬回复");
        }
        LinearLayout send_code_ly = (LinearLayout) findViewById(R.id.send_code_ly);
        send_code_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (info.getIsMy()) {
                    CommonUtils.turnTo(InvitationMoreActivity.this, SelectSendModeActivity.class);
                } else {
                    // A guest's reply page receives the invitation as a Serializable under "info"
                    // rather than reading it from InvitationInfo.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
                    CommonUtils.turnTo(InvitationMoreActivity.this, ReplyInvitationActivity.class, bundle);
                }
            }
        });
        LinearLayout wish_List_ly = (LinearLayout) findViewById(R.id.wish_List_ly);
        /**4.愿望单*/
        wish_List_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the current invitation again before leaving, so either wish list page reads
                // the same invitation this menu showed.
                InvitationInfo.getInstance().setCurrentInvitation(info);
                finish();
                if (info.getIsMy()) {
                    CommonUtils.turnTo(InvitationMoreActivity.this, AddWishListActivity.class);
                } else {
                    CommonUtils.turnTo(InvitationMoreActivity.this, WishListActivity.class);
                }
            }
        });
        ImageView close_iv = (ImageView) findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
