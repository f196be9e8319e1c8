/*
 * Shows a full-screen drawing popup as soon as it is constructed. The whiteboard layout is
 * inflated, sized to the display and shown at the bottom of the given view's window. Touches
 * inside the popup go to the PaletteView in that layout. The undo, redo and clear buttons call the
 * matching PaletteView methods, and the close button dismisses the popup.
 */
package com.obdatro.englishcity.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obdatro.englishcity.R;

public class WhiteboardPopupWindow {
	private PopupWindow popupWindow;
	PaletteView paletteView = null;
	int mWidth ;
    int mheight ;
    
	public WhiteboardPopupWindow(final Context context, View view) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.whiteboard, null);
		// local sizes; the fields of the same name are not set here
		int mWidth = ((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		int mheight = ((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		// The popup is first built around the passed view, and that content is replaced by the
		// inflated layout right after.
		popupWindow = new PopupWindow(view,mWidth,mheight, true);

		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		
		paletteView = (PaletteView) contentView.findViewById(R.id.paletteView1);
		
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// If onTouchEvent2 returns true, the popup consumes the touch before normal
				// dispatch, so the buttons only receive touches that the palette declines.
				return paletteView.onTouchEvent2(event);
			}
		});
	  
		View btnundo = contentView.findViewById(R.id.buttonundo);
		View btnredo = contentView.findViewById(R.id.buttonredo);
		View btnclear = contentView.findViewById(R.id.buttonclear);
		View btnclose = contentView.findViewById(R.id.buttonclose);
		btnundo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paletteView.undo();
			}
		});
		btnredo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paletteView.redo();
			}
		});
		btnclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paletteView.clear();
			}
		});
		
		btnclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// A color of 0 is fully transparent, so the window underneath shows around the layout.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0,0);
	
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
				// The field is cleared once the popup is dismissed, so this instance holds no
				// popup afterwards.
				popupWindow = null;
			}
		});
	}
}
