/*
 * A simple confirm dialog with a title, a message and left and right buttons. The two button
 * listeners are passed in the constructor. Title, content and title visibility are set through
 * setters and read only once, in onCreate, so they must be set before the dialog is first shown.
 * Nothing here dismisses the dialog, so the listeners must do that.
 */
package com.brivobex.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralderex.invitations.R;

public class CommonDialog extends Dialog {

    private Context mContext;
    private boolean isShowTitle = true;
    private String mTitle;
    private String mContent;
    private TextView mLeftView;
    private TextView mRightView;
    private View.OnClickListener mOnLeftListener;
    private View.OnClickListener mOnRightListener;
    private TextView mTitleView;
    private TextView mContentView;

    public CommonDialog(Context context,
                        View.OnClickListener onLeftListener,
                        View.OnClickListener onRightListener) {
        super(context);
        mContext = context;
        mOnLeftListener = onLeftListener;
        mOnRightListener = onRightListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_commdialog);

        mTitleView = (TextView)findViewById(R.id.commdialog_title);
        mContentView = (TextView)findViewById(R.id.commdialog_content);
        mLeftView = (TextView)findViewById(R.id.commdialog_left);
        mRightView = (TextView)findViewById(R.id.commdialog_right);

        // A null or empty title falls back to the default "提示".
        if(TextUtils.isEmpty(mTitle)){
            mTitleView.setText("提示");
        }else{
            mTitleView.setText(mTitle);
        }
        if(TextUtils.isEmpty(mContent)){
            // The content is required: showing the dialog with empty content throws here instead
            // of opening a dialog with no message.
            throw new IllegalArgumentException("请输入内容");
        }else{
            mContentView.setText(mContent);
        }
        mTitleView.setVisibility(isShowTitle?View.VISIBLE:View.GONE);

        // A null listener leaves that button with no action.
        mLeftView.setOnClickListener(mOnLeftListener);
        mRightView.setOnClickListener(mOnRightListener);
    }


    public void setTitle(String title){
        this.mTitle = title;
    }

    public void setContent(String content){
        this.mContent = content;
    }

    public void setTitleVisibility(boolean isShow){
        this.isShowTitle = isShow;
    }
}
