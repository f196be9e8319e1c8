/*
 * Custom dialog with a message line, a progress bar and a cancel image whose click listener the
 * caller passes in at construction. The views are looked up in onCreate, which runs on the first
 * show. setMessage and the progress methods therefore need the dialog to have been shown first.
 */
package com.obdatro.englishcity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, View.OnClickListener onCButtonClickListener) {
		super(context);
		this.onCancelButtonClickListener = onCButtonClickListener;
	}
	public MyProgressDialog(Context context, int theme, View.OnClickListener onCButtonClickListener) {
		super(context, theme);
		this.onCancelButtonClickListener = onCButtonClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogview);
		msgView = (TextView)findViewById(R.id.msg);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		btnCancel = (ImageView)findViewById(R.id.btn_download_cancel);
		// The listener is attached here, not in the constructor, because the image view exists
		// only after setContentView.
		btnCancel.setOnClickListener(onCancelButtonClickListener);
	}
	
	public void setMessage(CharSequence message) {
		msgView.setText(message);
	}
	
	public void setMax(int max) {
		progressBar.setMax(max);
	}
	
	public int getMax() {
		return progressBar.getMax();
	}
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
	public int getProgress() {
		return progressBar.getProgress();
	}
	
	private TextView msgView;
	private ProgressBar progressBar;
	private ImageView btnCancel;
	
	private View.OnClickListener onCancelButtonClickListener;
}
