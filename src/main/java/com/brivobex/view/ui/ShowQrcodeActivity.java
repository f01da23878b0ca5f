/*
 * Shows a QR code for the current invitation, picking one of two payloads from the boolean
 * "sign_in" intent extra. onCreate reads that flag before init, because init branches on it for
 * the title, the code label and the encoded URL. init wires the back image to finish the screen,
 * hides the next button, then renders the chosen URL through Create2DCode. An encoding failure is
 * caught and reported by toast, leaving the image empty.
 */
package com.brivobex.view.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;

public class ShowQrcodeActivity extends BaseActivity{

	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private TextView qr_tv;
	private Button next_ci_btn;
	private ImageView qr_code_iv;
	private Boolean sign_in;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_qrcode);
		// A missing extra defaults to false, so the screen falls back to the invitation-code mode.
		sign_in = getIntent().getBooleanExtra("sign_in", false);
		init();
	}
	@Override
	protected void RequestData() {
	}
	@Override
	protected void init() {
		qr_tv = (TextView) findViewById(R.id.qr_tv);
		qr_tv.setText("邀请码："+InvitationInfo.getInstance().getCurrentInvitation().getQj_code());
		
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		// Sign-in mode hides the code label that was just filled in; the other mode shows it.
		if (sign_in) {
			commontitle_it_tv.setText("签到二维码");
			CommonUtils.showLongToast(ShowQrcodeActivity.this, "创建者用来嘛扫一扫进行签到");
			qr_tv.setVisibility(View.GONE);
		}else{
			commontitle_it_tv.setText("请柬二维码");
			qr_tv.setVisibility(View.VISIBLE);
		}	
		
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowQrcodeActivity.this.finish();
			}
		});
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		qr_code_iv = (ImageView) findViewById(R.id.qr_code_iv);
		
		//二维码显示内容（自定义）
		try {
			if (sign_in) {
				// The sign-in payload carries both the invitation id and the current user id,
				// while the other branch encodes only the invitation code.
				qr_code_iv.setImageBitmap(Create2DCode("http://app.example/?qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id()+"&"+"user_id="+UserInfo.getInstance().getUserId()));
				LogUtil.log("qr_code_iv", "http://app.example/?qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id()+"&"+"user_id="+UserInfo.getInstance().getUserId());
			}else{
				qr_code_iv.setImageBitmap(Create2DCode("http://app.example/index.php/web/register?code="+InvitationInfo.getInstance().getCurrentInvitation().getQj_code()));
			}
			
		} catch (WriterException e) {
			e.printStackTrace();
			CommonUtils.showShortToast(ShowQrcodeActivity.this, "创建二维码失败");
		}

	}
	public Bitmap Create2DCode(String str) throws WriterException {
	    //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
	    BitMatrix matrix = new MultiFormatWriter().encode(str,
	    BarcodeFormat.QR_CODE, 500, 500);
	    // Size is read back from the matrix instead of assuming 500, so the pixel array always
	    // matches it.
	    int width = matrix.getWidth();
	    int height = matrix.getHeight();
	    //二维矩阵转为一维像素数组,也就是一直横着排了
	    int[] pixels = new int[width * height];
	    for (int y = 0; y < height; y++) {
	    for (int x = 0; x < width; x++) {
	    // Unset modules stay 0, which in ARGB_8888 is fully transparent, so only dark modules are
	    // painted opaque black.
	    if (matrix.get(x, y)) {
	    // Row-major index: with width 500, module (3, 2) lands at 2 * 500 + 3 = 1003.
	    pixels[y * width + x] = 0xff000000;
	    }
	    }
	    }
	    Bitmap bitmap = Bitmap.createBitmap(width, height,
	    Bitmap.Config.ARGB_8888);
	    // Stride equals width, matching the row-major layout filled above.
	    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	    return bitmap;
	    }
	
}
