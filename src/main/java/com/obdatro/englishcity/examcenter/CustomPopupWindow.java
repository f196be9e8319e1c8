/*
 * Shows the explanation text in a focusable, screen-sized popup anchored at the top of parent,
 * with a transparent background and scrollable text. The popup is displayed from the constructor
 * itself, so creating the object is enough to show it. A touch landing outside the textspace view
 * dismisses it, and dismissal clears the popupWindow field. The context must be an Activity,
 * because it is cast to read the display size.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.englishcity.R;

public class CustomPopupWindow {

    private PopupWindow popupWindow;
    public CustomPopupWindow(Context context, View parent, String expla) {
        View view = LayoutInflater.from(context).inflate(R.layout.exam_popup_menu, null);
        int mWidth = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int mheight = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // Width and height come from the default display, so the popup covers the whole screen.
        popupWindow = new PopupWindow(parent, mWidth,mheight, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        mTextSpace = view.findViewById(R.id.textspace);
        
        explation = (TextView)view.findViewById(R.id.popup_menu_content);
        explation.setMovementMethod(ScrollingMovementMethod.getInstance());
        explation.setText(expla);
        // A background drawable is set so that the popup accepts outside touches and dismissal.
        ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss() {
				CustomPopupWindow.this.popupWindow = null;			
			}
		});
        
        // dismiss when a touch lands outside the text area
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				// The bounds come from the view's position inside its parent and are compared with
				// the touch coordinates; returning true consumes the touch.
				Rect rect = new Rect(mTextSpace.getLeft(), mTextSpace.getTop(), mTextSpace.getRight(), mTextSpace.getBottom());
				if(!rect.contains((int)event.getX(), (int)event.getY())){
					popupWindow.dismiss();
					res = true;
				}
				return res;
			}
		});
    }
    
    int mWidth, mheight;
    View mTextSpace = null;
    TextView explation;
}
