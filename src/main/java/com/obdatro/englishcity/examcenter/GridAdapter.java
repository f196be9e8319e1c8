/*
 * Turns a list of exam types into grid cells. The constructor drops exam ids 9 and 14. For each
 * remaining type, getView loads an asset image: normal if the type has questions, gray if it has
 * none. It then shows a countdown from the first plan whose eid matches, and makes the image open
 * ExamListActivity when questions exist. getItem and getItemId just return the position.
 */
package com.obdatro.englishcity.examcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.domain.ExamType;
import com.obdatro.englishcity.tools.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter{

	private Context context;
	private String drawableNameBase = "exam_type_";
	private List<ExamType> mexamList = new ArrayList<ExamType>();
	private List<ExamPlanEntity> planList;
	public GridAdapter(Context context,List<ExamType> examList,List<ExamPlanEntity> planList) {
		this.context = context;
		// exam types 9 and 14 are left out of the grid
		for (ExamType examType : examList) {
			if ((examType._id == 9) || (examType._id == 14)) {

			} else
				mexamList.add(examType);
		}
		this.planList = planList;
	}

	@Override
	public int getCount() {
		return mexamList != null ? mexamList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views are reused as they are, which is why every field below is reset for
			// each position.
			convertView = LayoutInflater.from(context).inflate(R.layout.exam_type_grid_item, null);
		}
		ImageView ivExamType = (ImageView) convertView.findViewById(R.id.iv_exam_type);
		TextView tvDeadline = (TextView) convertView.findViewById(R.id.tv_exam_deadline);
		String name;
		// For example, _id 3 with questions loads "exam_type_3.png", and with zero questions
		// "exam_type_3_gray.png".
		if (mexamList.get(pos).questionNum >0) {
			name = drawableNameBase+mexamList.get(pos)._id+".png";
		} else {
			name = drawableNameBase+mexamList.get(pos)._id+"_gray.png";
		}

		try {
			Drawable drawable = Utilities.loadAssetDrawable(context, name);
			if (drawable != null) {
				ivExamType.setBackgroundDrawable(drawable);
			} else {
				Log.i("ExamCenter GridAdater", "图片不存在...");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared first so a recycled cell does not keep another exam's countdown when no plan
		// matches.
		tvDeadline.setText("");
		for (ExamPlanEntity planEntity: planList) {
			if ((planEntity.getEid() == mexamList.get(pos)._id)) {
				// The text is a three-character prefix, the day count, then a one-character
				// suffix. With 12 days the length is 6, so the red and enlarged spans from 3 to 5
				// cover only "12".
				SpannableString deadline = new SpannableString("倒计时"+planEntity.getDays()+"天");
				deadline.setSpan(new ForegroundColorSpan(Color.RED), 3, deadline.length()-1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				deadline.setSpan(new TypefaceSpan("default-bold"), 0, deadline.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				deadline.setSpan(new RelativeSizeSpan(1.5f), 3, deadline.length()-1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvDeadline.setText(deadline);
				break;
			}
		}
		ivExamType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gray cells, those with zero questions, ignore taps.
				int questionNum = mexamList.get(pos).questionNum;
				if (questionNum > 0) {
					Intent intent = new Intent(context, ExamListActivity.class);
					intent.putExtra("type", mexamList.get(pos)._id);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
