/*
 * Offers two ways to send the current invitation: a WeChat share built from the signed-in user's
 * name and the current invitation's type and code, or a jump to a contact picker for sending by
 * text message. The back key and the title back icon follow one rule. When exactly one invitation
 * detail exists, they pass SlideManageInvitationActivity to CommonUtils.turnTo, finish this screen
 * and ask AppManager to finish all tracked activities; otherwise they only finish. The screen
 * reads the InvitationInfo and UserInfo singletons and keeps no state beyond its views.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralderex.invitations.R;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;

import java.util.HashMap;

/**
 * 选择发送方式
 *
 */
public class SelectSendModeActivity extends BaseActivity {

    private Button next_ci_btn;//右上角按钮
    private TextView commontitle_it_tv;//显示标题

    private ImageView commontitle_it_im;//回退按钮
    private LinearLayout back_main_layout;
    private LinearLayout send_byweixin_layout;//微信
    private LinearLayout send_bymessage_layout;//短信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_send_mode);
        init();
    }

    /**
     * Only the back key is handled here; returning true stops the default back handling, and every
     * other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With one invitation detail the user returns to the invitation manager. With 0 or 3
            // details, this screen just closes.
            if(InvitationInfo.getInstance().getInvitationDetails().size()==1){
                CommonUtils.turnTo(SelectSendModeActivity.this,SlideManageInvitationActivity.class);
                finish();
                AppManager.getAppManager().finishAllActivity();
            }else {
                finish();
            }

        } else
            return super.onKeyDown(keyCode, event);

        return true;
    }

    @Override
    protected void RequestData() {
    }

    @Override
    protected void init() {

        next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        next_ci_btn.setVisibility(View.GONE);
        commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
        commontitle_it_tv.setText("发送请柬");

        commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
        back_main_layout = (LinearLayout) findViewById(R.id.back_main_layout);
        // Unlike the back icon, this row opens the invitation manager without finishing this
        // screen or any other.
        back_main_layout.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                CommonUtils.turnTo(SelectSendModeActivity.this,SlideManageInvitationActivity.class);

            }
        });
        commontitle_it_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断如果只有一封邀请函 则返回主页
                if(InvitationInfo.getInstance().getInvitationDetails().size()==1){
                    CommonUtils.turnTo(SelectSendModeActivity.this,SlideManageInvitationActivity.class);
                    finish();
                    AppManager.getAppManager().finishAllActivity();
                }else {
                    finish();
                }

            }
        });

        send_byweixin_layout = (LinearLayout) findViewById(R.id.send_byweixin_layout);
        //微信分享
        send_byweixin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the account when the user name is null or empty, because
                // TextUtils.isEmpty treats both as empty.
                String User_Name="";
                if(TextUtils.isEmpty(UserInfo.getInstance().getMyUserName())){
                    User_Name=UserInfo.getInstance().getUserAccount();
                }else {
                    User_Name=UserInfo.getInstance().getMyUserName();
                }

                // The invitation code appears twice in the body: once as the query value of the
                // register link and once as plain text.
                String s="亲爱的受邀来宾，这是"+User_Name+"发布的"+ InvitationInfo.getInstance().getCurrentInvitation().getType()+"，" +
                        "点击下载：http://invite.example//index.php/web/register?code="+InvitationInfo.getInstance().getCurrentInvitation().getQj_code()+" 邀请码："+InvitationInfo.getInstance().getCurrentInvitation().getQj_code()+"，欢迎使用来嘛免费请柬工具。";



                // The share title uses the user name as stored, without the account fallback
                // applied to the body.
                CommonUtils.shareWeChat(UserInfo.getInstance().getMyUserName()+"发布的"+ InvitationInfo.getInstance().getCurrentInvitation().getType(),
                        s,
                        "http://invite.example/public/img/logo.png","http://invite.example/index.php/web/register?code="+InvitationInfo.getInstance().getCurrentInvitation().getQj_code(),
                        Wechat.NAME, new PlatformActionListener(){
                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                CommonUtils.showShortToast(SelectSendModeActivity.this,"分享失败");
                            }

                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                CommonUtils.showShortToast(SelectSendModeActivity.this,"分享成功");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                CommonUtils.showShortToast(SelectSendModeActivity.this,"取消分享");
                            }
                        });
            }
        });

        send_bymessage_layout = (LinearLayout) findViewById(R.id.send_bymessage_layout);

        //选择联系人进行发送
        send_bymessage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text-message path only opens the contact selection screen; nothing is sent
                // from here.
                CommonUtils.turnTo(SelectSendModeActivity.this,SelectContectActivity.class);
            }
        });



    }
}
