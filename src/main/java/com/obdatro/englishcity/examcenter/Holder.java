/*
 * Plain bundle of two image views and one text view.
 */
package com.obdatro.englishcity.examcenter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	public ImageView iamge;
	public TextView title;
	public ImageView index;
}
