/*
 * Shows the home screen buttons and routes each tap through CommonUtils.turnTo to the matching
 * page. The title bar's next button is hidden but still wired to the invitation manager.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;

import qr_codescan.mian.MipcaActivityCapture;

public class IndexActivity extends BaseActivity implements View.OnClickListener {
    private Button invite_ai_btn;
    private Button myself_ai_btn;
    private Button check_ai_btn;
    private ImageView next_ci_btn;
    private Button get_ai_btn;

    /**
     * Shared across taps; only the scan page receives it, carrying isfirstshow set to yes.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        init();

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_ci_btn:
                CommonUtils.turnTo(IndexActivity.this,
                        SlideManageInvitationActivity.class);
                break;
            case R.id.myself_ai_btn:
                bundle.putString("isfirstshow", "yes");
                CommonUtils.turnTo(IndexActivity.this,
                        CreateInvitationActivity.class);
                break;
            case R.id.check_ai_btn:
                bundle.putString("isfirstshow", "yes");
                CommonUtils.turnTo(IndexActivity.this,
                        MipcaActivityCapture.class, bundle);
                break;
            // A fresh Bundle keeps the extras for CheckInvitiationActivity apart from the shared
            // field.
            case R.id.get_ai_btn:
                Bundle get_bundle = new Bundle();
                get_bundle.putString("isfirstshow", "yes");
                CommonUtils.turnTo(IndexActivity.this,
                        CheckInvitiationActivity.class, get_bundle);
                break;
        }
    }

    @Override
    protected void RequestData() {

    }

    @Override
    protected void init() {
        // Each button is looked up and given this activity as its listener, so every tap lands in
        // onClick's switch on the view id.
        invite_ai_btn = (Button) findViewById(R.id.invite_ai_btn);
        invite_ai_btn.setOnClickListener(this);
        myself_ai_btn = (Button) findViewById(R.id.myself_ai_btn);
        myself_ai_btn.setOnClickListener(this);
        check_ai_btn = (Button) findViewById(R.id.check_ai_btn);
        check_ai_btn.setOnClickListener(this);
        next_ci_btn = (ImageView) findViewById(R.id.next_ci_btn);
        next_ci_btn.setVisibility(View.GONE);
        next_ci_btn.setOnClickListener(this);
        get_ai_btn = (Button) findViewById(R.id.get_ai_btn);
        get_ai_btn.setOnClickListener(this);

    }

}
