/*
 * Adapts a list of barrage entries to rows that each show a round avatar, a user name and the
 * message content. Each row is inflated once and its views are cached in a holder kept as the
 * row's tag, so recycled rows skip the lookups. The avatar address is rebuilt from the entry's uid
 * on every bind.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.entity.BarrageList;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

public class BarrageAdapter extends BaseAdapter {
	private Context mContext;
	private List<BarrageList.Barrage> mData;
	private BarrageHolder holder;

	public BarrageAdapter(Context context, List<BarrageList.Barrage> list) {
		mContext = context;
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_barragelist, null);
			holder = new BarrageHolder();
			holder.head = (ImageView) convertView
					.findViewById(R.id.item_barrage_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_barrage_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_barrage_content);
			convertView.setTag(holder);
		} else {
			holder = (BarrageHolder) convertView.getTag();
		}
		// The avatar path uses the uid twice: first as it is, then parsed as a decimal integer and
		// written in octal in front of a fixed suffix. For example, uid "10" gives the folder
		// "10/" and the file "129.jpg_thumb". A non-numeric uid makes parseInt throw
		// NumberFormatException here.
		String url = "http://images.example//public/upload/headimg/"
				+ mData.get(position).getUid()
				+ "/"
				+ Integer.toOctalString(Integer.parseInt(mData.get(position)
						.getUid())) + "9.jpg_thumb";
		ImageDisplayUtil.disPlayRoundImage(url, holder.head, 480);
		holder.name.setText(mData.get(position).getUser_name());
		holder.content.setText(mData.get(position).getContent());
		return convertView;
	}

	class BarrageHolder {
		ImageView head;
		TextView name;
		TextView content;

	}
}
