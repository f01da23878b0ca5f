/*
 * Lets the user set a new password for the phone number passed in the intent. onClick validates
 * the two entries, modifyPW sends the change through ModifyPW, and the result comes back to
 * handler. Success shows a confirmation dialog that then opens IndexActivity; an error shows the
 * message text from the response.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.ModifyPW;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.StringUtil;

/**
 * 成功找回密码页面
 */
public class InputNewPW extends BaseActivity implements View.OnClickListener {
    private EditText newPw1;
    private EditText newPw2;
    private Button button;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_newpw);
        ImageView view = (ImageView) findViewById(R.id.commontitle_it_im);
        ((Button) findViewById(R.id.next_ci_btn)).setVisibility(View.GONE);
        init();
    }

    @Override
    protected void init() {
        // phone comes from the "phone" extra and is used unchanged by every modifyPW call.
        phone = getIntent().getStringExtra("phone");
        newPw1 = (EditText) findViewById(R.id.number1_ain_et);
        newPw2 = (EditText) findViewById(R.id.number2_ain_et);
        button = (Button) findViewById(R.id.modify_ain_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: pw1's format, then both fields non-empty, then equality. Only when
        // all pass is the change sent. pw2 is never format-checked on its own, but it must equal
        // pw1, which already passed.
        String pw1 = newPw1.getText().toString().trim();
        String pw2 = newPw2.getText().toString().trim();
        if (!StringUtil.checkPassWord(pw1)) {
            Toast.makeText(InputNewPW.this, "密码格式有误", Toast.LENGTH_LONG).show();
        } else if (!"".equals(pw1) && !"".equals(pw2)) {
            if (pw1.equals(pw2)) {
                modifyPW(pw1);
            } else {
                Toast.makeText(InputNewPW.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(InputNewPW.this, "输入密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * what 0 means the change succeeded; what 3 carries a message string in obj, which is shown as
     * it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String news;
            switch (msg.what) {
                case 0:
                    // 修改密码成功
                    new AlertDialog.Builder(InputNewPW.this).setMessage("密码已成功修改").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(InputNewPW.this, IndexActivity.class));
                            finish();
                        }
                    }).show();
                    break;
                case 3:
                    // 错误
                    news = (String) msg.obj;
                    Toast.makeText(InputNewPW.this, news, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void modifyPW(String pw) {
        new ModifyPW(handler).modifyPw(phone, pw);
    }

    @Override
    protected void RequestData() {

    }
}
