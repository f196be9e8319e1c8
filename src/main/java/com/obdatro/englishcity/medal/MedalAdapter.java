/*
 * Shows one image per medal of the list it was given. The list is held by reference, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.obdatro.englishcity.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.tools.ResourceManager;

import java.util.ArrayList;

/*
	勋章页面的格子：每格一枚勋章的图片，未知的图片键（如补齐用的"blank"）显示空格
*/
public class MedalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Medal> medals;

	public MedalAdapter(Context context, ArrayList<Medal> medals) {
		mInflater = LayoutInflater.from(context);
		this.medals = medals;
	}

	@Override
	public int getCount() {
		return medals.size();
	}

	@Override
	public Object getItem(int position) {
		return medals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused; only new ones are inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medal_ele, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.medal_icon);
		Integer resId = ResourceManager.getInstance().getResId(medals.get(position).getImage());
		// A null id from ResourceManager falls back to the metal_blank drawable.
		icon.setImageResource(resId != null ? resId : R.drawable.metal_blank);
		return convertView;
	}
}
