/*
 * Drives the SMS verification step for both registration and password recovery. init reads the
 * phone and mode from the intent extras, starts the resend countdown and registers an SMSSDK
 * callback. Tapping next validates the input and submits the code. The SDK result is forwarded as
 * a Message to handler, and a completed submit calls afterSubmit, which sends either a password
 * change or a registration whose outcome reaches resHandler. onDestroy must undo both the
 * countdown posting and the SDK registration made in init.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralderex.invitations.R;
import com.brivobex.action.ModifyPW;
import com.brivobex.action.RegistAction;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

public class IdentifyNumPage extends BaseActivity implements View.OnClickListener {
    private EditText authcode_aa_et;
    private EditText password_aa_et;
    private TextView next_aa_tv;
    private ImageButton iv_showpw_aa;
    private TextView sendagen_aa_tv;
    private Boolean isShowPW = false;
    private String phone;
    private String code;
    private String name;
    private String pw;
    /**
     * True only when the isFindPw extra is "1"; afterSubmit and resHandler branch on it to choose
     * a password change over a registration.
     */
    private Boolean isFindPw = false;
    /**
     * Seconds left on the resend label; MyRunnable counts it down and restores it to 60 once it
     * drops below zero.
     */
    private int totalSecond = 60;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String news;
            switch (msg.what) {
                case 0:
                    //用户登陆成功
                    AppManager.getAppManager().finishAllActivity();
                    String token = (String) msg.obj;
                    startActivity(new Intent(IdentifyNumPage.this,
                            IndexActivity.class));
                    finish();
                    break;

                case 3:
                    // 错误
                    news = (String) msg.obj;
                    Toast.makeText(IdentifyNumPage.this, news,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    public MyRunnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authcode);
        init();
    }

    @Override
    protected void RequestData() {
    }

    @Override
    protected void init() {
        //初始化顶部重要信息
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        ((Button) findViewById(R.id.next_ci_btn)).setVisibility(View.GONE);
        titleText.setText("新用户注册");
        titleImage.setOnClickListener(this);
        //获取intent传递来的对象
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The isFindPw extra picks the mode: "1" is recovery, and "2" is registration carrying a
        // name. Any other value keeps the registration title and leaves name null.
        if ("1".equals(bundle.getString("isFindPw"))) {
            isFindPw = true;
            titleText.setText("密码找回");
        } else if ("2".equals(bundle.getString("isFindPw"))) {
            titleText.setText("新用户注册");
            name = bundle.getString("name");
        }
        phone=bundle.getString("phone").trim();

        authcode_aa_et = (EditText) findViewById(R.id.authcode_aa_et);
        password_aa_et = (EditText) findViewById(R.id.password_aa_et);
        next_aa_tv = (TextView) findViewById(R.id.next_aa_tv);
        sendagen_aa_tv = (TextView) findViewById(R.id.sendagen_aa_tv);
        iv_showpw_aa = (ImageButton) findViewById(R.id.iv_showpw_aa);
        sendagen_aa_tv.setText("重新发送（" + 60 + "）");
        // Holding the eye button reveals the password, and releasing or cancelling masks it again;
        // returning false leaves the touch unconsumed.
        iv_showpw_aa.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下
                        password_aa_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        break;
                    case MotionEvent.ACTION_UP: // 抬起
                        password_aa_et.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        password_aa_et.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Starts the countdown on entry, which disables the resend label until it runs out.
        countDown();
        next_aa_tv.setOnClickListener(this);
        sendagen_aa_tv.setOnClickListener(this);
        // Packs event, result and data into arg1, arg2 and obj and hands the Message to handler,
        // so the UI work runs on the thread that created handler.
        EventHandler eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {

                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }

        };
        // 注册一个事件回调，用于处理短信验证的结果
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending tick so MyRunnable stops updating the label once the page is gone.
        countDownHandler.removeCallbacks(runnable);
        // 反注册之前的事件回调接口
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showpw_aa:
                if (isShowPW) {
                    password_aa_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPW = false;
                    return;
                }
                password_aa_et.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                isShowPW = true;
                break;

            case R.id.next_aa_tv:
                // Checks run in order: empty code, empty password, code format, password format.
                // The first failure shows its toast and stops without contacting the SDK.
                pw = password_aa_et.getText().toString().trim();
                String verificationCode = authcode_aa_et.getText()

                        .toString().trim();
                if ("".equals(verificationCode)) {
                    Toast.makeText(IdentifyNumPage.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if ("".equals(pw)) {
                    Toast.makeText(IdentifyNumPage.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!StringUtil.checkAuthCode(verificationCode)) {
                    Toast.makeText(IdentifyNumPage.this, "验证码格式有误", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (!StringUtil.checkPassWord(pw)) {
                    Toast.makeText(IdentifyNumPage.this, "密码格式有误", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // The dialog opened here is closed in handler, whether the result succeeds or
                // fails.
                startProgressDialog();
                // Submits the code for the phone with country code 86; the outcome arrives later
                // through the registered EventHandler.
                SMSSDK.submitVerificationCode("86", phone.trim(), verificationCode);
                    break;



            case R.id.sendagen_aa_tv:
                // Restarts the countdown before requesting a new code, so the label is disabled
                // again at once.
                startProgressDialog();
                countDown();
                SMSSDK.getVerificationCode("86", phone.trim());
                break;
            case R.id.commontitle_it_im:
                CommonUtils.hideKb(IdentifyNumPage.this);
                finish();
                break;
        }
    }

    /**
     * Each run first schedules the next tick one second ahead, then shows and decrements
     * totalSecond. Starting from 60, the label shows 60 down to 0, which is 61 ticks. When the
     * value reaches -1, the tick just scheduled is removed, totalSecond goes back to 60 and the
     * label becomes clickable again.
     */
    public class MyRunnable implements Runnable {

        @Override
        public void run() {
            countDownHandler.postDelayed(runnable, 1000);
            sendagen_aa_tv.setText("重新发送（" + totalSecond + "）");
            totalSecond--;
            if (totalSecond < 0) {
                totalSecond = 60;
                countDownHandler.removeCallbacks(runnable);
                sendagen_aa_tv.setText("重新发送");
                sendagen_aa_tv.setEnabled(true);
                sendagen_aa_tv.setClickable(true);
            }
        }

    }

    /**
     * runnable is created once and reused, so the final tick and onDestroy remove the same
     * instance that was posted.
     */
    private void countDown() {
        if (runnable == null) {
            runnable = new MyRunnable();
        }
        countDownHandler.post(runnable);
        sendagen_aa_tv.setEnabled(false);
        sendagen_aa_tv.setClickable(false);
    }

    private Handler countDownHandler = new Handler();

    /**
     * Handles SMSSDK results on the main thread. Every completed event closes the progress dialog,
     * and only a completed code submission goes on to afterSubmit. Every other result prints data
     * as a Throwable and shows the wrong-code toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (result == SMSSDK.RESULT_COMPLETE) {
                // 短信注册成功
                stopProgressDialog();
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功,验证通过

                    Toast.makeText(getApplicationContext(), "提交验证码成功",
                            Toast.LENGTH_SHORT).show();
                    IdentifyNumPage.this.afterSubmit();

                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Toast.makeText(getApplicationContext(), "验证码已经发送",
                            Toast.LENGTH_SHORT).show();

                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
                    Toast.makeText(getApplicationContext(), "获取国家列表成功",
                            Toast.LENGTH_SHORT).show();

                }
            } else {
                stopProgressDialog();
                ((Throwable) data).printStackTrace();

                Toast.makeText(IdentifyNumPage.this, "验证码错误，请重新填写",
                        Toast.LENGTH_SHORT).show();
            }
        }


    };

    /**
     * Runs only after the SMS code was accepted, using the pw captured at the tap. Recovery
     * changes the password and otherwise it registers with name; both report to resHandler.
     */
    private void afterSubmit() {
        if (isFindPw) {
            new ModifyPW(resHandler).modifyPw(phone, pw);
        } else {
            new RegistAction(resHandler).Regist(
                    phone, pw, name);
        }
    }

    /**
     * what 0 is success: a registration opens IndexActivity, while a recovery only closes this
     * page. what 3 maps the server string: "-1" is a duplicate phone, "0" is a failed
     * registration, and anything else shows server busy.
     */
    private Handler resHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!isFindPw)
                        startActivity(new Intent(IdentifyNumPage.this, IndexActivity.class));
                    IdentifyNumPage.this.finish();//重置密码 注册finish 这个识别验证码的
                    break;

                case 3:
                    // 错误
                    String news = (String) msg.obj;
                    if ("-1".equals(news)) {
                        Toast.makeText(IdentifyNumPage.this, "手机号重复",
                                Toast.LENGTH_SHORT).show();
                    } else if ("0".equals(news)) {
                        Toast.makeText(IdentifyNumPage.this, "注册失败",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IdentifyNumPage.this, "服务器忙...",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };


}
