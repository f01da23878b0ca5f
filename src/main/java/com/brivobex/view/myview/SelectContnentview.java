/*
 * A compound row made of a checkbox, a name label and an image, inflated into this RelativeLayout.
 * Each constructor inflates the same layout. Only the two-argument constructor, used when the view
 * is inflated from XML, also applies the custom name and image attributes. The setters and
 * isChecked pass straight through to the child views.
 */
package com.brivobex.view.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;

public class SelectContnentview extends RelativeLayout {
	private CheckBox content_status;
	private TextView content_name;
    private ImageView content_image;
    /**
     * Not assigned or read in this class; the image goes directly to content_image.
     */
    private Drawable contnent_image;

    public SelectContnentview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SelectContnentview(Context context) {
		super(context);
		initView(context);
	}
	public SelectContnentview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before the attributes are applied, because setName and setContentImage write
		// into the inflated children.
		initView(context);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.SelectContnentview);
        final String temp_name = tArray.getString(R.styleable.SelectContnentview_contnent_name);
        final Drawable temp_image = tArray.getDrawable(R.styleable.SelectContnentview_contnent_image);
        // The layout's own name and image stay in place unless the attribute supplies a non-empty
        // name or a drawable.
        if (!TextUtils.isEmpty(temp_name)){
            setName(temp_name);
        }
        if (temp_image!=null){
            setContentImage(temp_image);
        }
        // The TypedArray is released only after both values have been read.
        tArray.recycle();
    }

    public void setContentImage(Drawable image){
        content_image.setImageDrawable(image);
    }

    public void setContentImage(int id){
        content_image.setImageDrawable(getResources().getDrawable(id));
    }
	
	private void initView(Context context)
	{
		// Inflating with this as the root attaches the layout's views directly under this view.
		View view = View.inflate(context, R.layout.contect_people, this);
		content_status = (CheckBox)view.findViewById(R.id.content_status);
		content_name = (TextView)view.findViewById(R.id.content_name);
        content_image = (ImageView)view.findViewById(R.id.content_image);
	}
	
	public void setName(String name)
	{
		content_name.setText(name);
	}
	
	/**
	 * The value must be non-null because it is unboxed for CheckBox.setChecked.
	 */
	public void setChecked(Boolean checked)
	{
		content_status.setChecked(checked);
	}
	
	public boolean isChecked()
	{
		return content_status.isChecked();
	}
	
}
