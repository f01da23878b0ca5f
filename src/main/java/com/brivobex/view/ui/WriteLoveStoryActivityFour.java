/*
 * Last step of the love-story editor. It edits the story's time, place and text, then opens
 * PreviewLoveStoryActivity with them. The Bundle received from the previous step is kept and
 * changed in place. The SelectDate picker writes marry_time through getData, and deposit writes
 * marry_place and marry before the bundle is forwarded. A static field holds the live instance,
 * and closePageAndShip finishes this screen together with the instances kept in the static fields
 * of the One, Two and Three steps.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.StringUtil;
import com.time.widget.SelectDate;
import com.umeng.analytics.MobclickAgent;

public class WriteLoveStoryActivityFour extends BaseActivity implements View.OnClickListener, SelectDate.GetDate {
    private SelectDate TimeDate;
    /**
     * Set in init to the current instance and used as the analytics context when opening the
     * preview.
     */
    public static WriteLoveStoryActivityFour writeLoveStoryActivityFour = null;
    private TextView et_time_awf;
    private EditText et_address_awf;
    private EditText et_content_awf;
    private View baseView;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    @Override
    protected void init() {
        // Kept as the anchor view for the date popup, which is shown at the bottom of it.
        baseView = View.inflate(this, R.layout.activity_writelovestory_four, null);
        setContentView(baseView);
        TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
        ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
        Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
        et_time_awf = (TextView) findViewById(R.id.et_time_awf);
        next_ci_btn.setText("预览");
        titleText.setText("我们的爱情故事");
        titleImage.setOnClickListener(this);
        next_ci_btn.setOnClickListener(this);
        et_address_awf = (EditText) findViewById(R.id.et_address_awf);
        et_content_awf = (EditText) findViewById(R.id.et_content_awf);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // The starting intent must carry extras. marry_time, when present, is a long in text form,
        // the same form getData stores; a non-numeric value makes Long.parseLong throw.
        String bundle_time = bundle.getString("marry_time");
        String bundle_address = bundle.getString("marry_place");
        String bundle_content = bundle.getString("marry");
        if (bundle_time != null) {
            et_time_awf.setText(DateUtil.getStringDate(Long.parseLong(bundle_time)));
        } else {
            et_time_awf.setText("");
        }
        et_time_awf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the picker opens. getCurrentFocus is null when
                // nothing has focus, and then there is nothing to hide.
                if (WriteLoveStoryActivityFour.this.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) WriteLoveStoryActivityFour.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(WriteLoveStoryActivityFour.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A new picker is built on every tap and reports the chosen value back through
                // getData.
                TimeDate = new SelectDate(WriteLoveStoryActivityFour.this,false,true);
                TimeDate.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
            }
        });

        et_address_awf.setText(bundle_address);
        et_content_awf.setText(bundle_content);
        writeLoveStoryActivityFour = this;
    }

    @Override
    protected void RequestData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.commontitle_it_im:
            finish();
            break;
        case R.id.next_ci_btn:
            // The preview opens only when deposit accepts the input. By then the bundle holds the
            // edited place, text and time.
            if (!deposit()) {
                break;
            }
            Intent intent = new Intent(this, PreviewLoveStoryActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            MobclickAgent.onEvent(writeLoveStoryActivityFour, "ue50");
            break;

        }

    }

    // 保存爱情故事数据，输入不完整时返回 false
    private boolean deposit() {
        // Fields are checked in the order time, address, content, and only the first empty one
        // gets a toast. Time is not written here, because getData stores it, or the incoming
        // marry_time stays as it was.
        String time = et_time_awf.getText().toString().trim();
        String address = et_address_awf.getText().toString().trim();
        String content = et_content_awf.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(time)) {
            Toast.makeText(this, "请填写时间", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNullOrEmpty(address)) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNullOrEmpty(content)) {
            Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
        } else {
            bundle.putString("marry_place", address);
            bundle.putString("marry", content);
            return true;
        }
        return false;
    }

    // 关闭前四页
    private void closePageAndShip() {
        // Each earlier step's static reference must be set, or finish() is called on null. The
        // three steps close first, then this screen.
        WriteLoveStoryActivityOne.writeLoveStoryActivityOne.finish();
        WriteLoveStoryActivityTwo.writeLoveStoryActivityTwo.finish();
        WriteLoveStoryActivityThree.writeLoveStoryActivityThree.finish();
        finish();
    }



    /**
     * Message 0 closes the editor steps. Message 3 keeps the screen open and shows a
     * publish-failed toast.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                stopProgressDialog();
                // 上传成功后，关闭页面
                closePageAndShip();
                break;
            case 3:
                stopProgressDialog();
                Toast.makeText(WriteLoveStoryActivityFour.this, "发布失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }

        };
    };



    /**
     * Callback from SelectDate. It stores the value as decimal text under marry_time, the key init
     * parses, and shows it formatted.
     */
    @Override
    public void getData(Long time) {
        
        bundle.putString("marry_time", String.valueOf(time));
        et_time_awf.setText(DateUtil.getStringDate(time));
    }

}
