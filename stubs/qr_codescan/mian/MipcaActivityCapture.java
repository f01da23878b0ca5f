// Stand-in for the QR code capture screen copied from ZXing's "QR_CodeScan" demo (own code, written
// from the app's callers). There is no camera: the code's text is typed into a field.
package qr_codescan.mian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;

/**
 * Takes the text of a QR code from a field. Started for a result, it returns RESULT_OK with the
 * text as extra "result". Otherwise it acts on the text itself: with extra sign_in (boolean) it
 * signs in with the qj_id and user_id of "...?qj_id=..&user_id=..", else it joins the
 * invitation whose code follows the last '=' (as CheckInvitiationActivity does) and, with extra
 * isfirstshow, opens the invitations screen.
 */
public class MipcaActivityCapture extends Activity {
	public static final int FIELD_ID = 0x0c0de001;
	public static final int BUTTON_ID = 0x0c0de002;

	private static final String SLIDE_SCREEN = "com.brivobex.view.ui.SlideManageInvitationActivity";

	private EditText field;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView label = new TextView(this);
		label.setText("扫一扫：输入二维码内容");
		layout.addView(label);
		field = new EditText(this);
		field.setId(FIELD_ID);
		field.setHint("二维码内容");
		field.setSingleLine(true);
		layout.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		okButton = new Button(this);
		okButton.setId(BUTTON_ID);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCode(field.getText().toString().trim());
			}
		});
		layout.addView(okButton);
		setContentView(layout);
	}

	private void onCode(String text) {
		if (TextUtils.isEmpty(text)) {
			toast("请输入二维码内容");
			return;
		}
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
			finish();
		} else if (getIntent().getBooleanExtra("sign_in", false)) {
			String qjId = queryValue(text, "qj_id");
			String userId = queryValue(text, "user_id");
			if (TextUtils.isEmpty(qjId) || TextUtils.isEmpty(userId)) {
				toast("不是签到二维码");
				return;
			}
			okButton.setEnabled(false);
			new GetInvitationAction(handler).SignIn(qjId, userId);
		} else {
			// The callers' rule: text longer than 12 characters is a link ending in "=<code>".
			String code = text.length() > 12 ? text.substring(text.lastIndexOf("=") + 1) : text;
			okButton.setEnabled(false);
			new GetInvitationAction(handler).GetInvitationByCode(code);
		}
	}

	/** The value of name in the query of text ("...?a=1&b=2"), or null. */
	private static String queryValue(String text, String name) {
		int q = text.indexOf('?');
		if (q < 0) {
			return null;
		}
		for (String pair : text.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(pair.substring(0, eq))) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Replies of GetInvitationAction: 2 joined (an InvitationDetail), 6 signed in, 5 failed. */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			okButton.setEnabled(true);
			switch (msg.what) {
			case 2:
				InvitationDetail detail = (InvitationDetail) msg.obj;
				InvitationInfo info = InvitationInfo.getInstance();
				if (info.Contains(detail)) {
					toast("已添加过此请柬");
				} else {
					info.getInvitationDetails().add(detail);
					info.setShowInvitationDetails(null);
					info.getShowInvitationDetails();
					info.setHideInvitationDetails(null);
					info.getHideInvitationDetails();
					toast("已添加请柬");
				}
				info.setCurrentInvitation(detail);
				if (!TextUtils.isEmpty(getIntent().getStringExtra("isfirstshow"))) {
					startActivity(new Intent().setClassName(MipcaActivityCapture.this, SLIDE_SCREEN));
				}
				finish();
				break;
			case 6:
				toast(String.valueOf(msg.obj));
				finish();
				break;
			case 5:
				toast(msg.obj == null ? "请求失败" : msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
}
