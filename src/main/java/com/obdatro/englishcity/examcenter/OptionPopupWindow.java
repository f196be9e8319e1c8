/*
 * Shows a full-screen, focusable popup that lists a Question's options and reports the user's
 * choice to the caller's Handler. The constructor shows the popup at once. Tapping an option
 * stores its index, marks it selected on the question and dismisses the popup. A touch outside the
 * textspace view also dismisses it. On dismissal a background thread sends a message with what 0,
 * arg1 the question id and arg2 the chosen index, then the popup reference is cleared.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.work.Question;

public class OptionPopupWindow{
	private PopupWindow popupWindow;
TextView explation;
int mWidth;
String m_str;
int mheight;
MyAdapter listItemAdapter = null;
View mTextSpace = null;
Question m_Question;
View m_parent;
/**
 * Stays -1 unless an option is tapped, so a dismissal by an outside touch reports -1 as arg2.
 */
int m_SelOpt = -1;
int m_quid;
Handler m_hand = null;
public OptionPopupWindow(Context context,View parent,Question qus, int quid,Handler hanl){
	LayoutInflater inflater = LayoutInflater.from(context);
	View view = inflater.inflate(R.layout.exam_popup_option, null);
	 m_Question = qus;
	 m_parent = parent;
	 m_hand = hanl;
	 m_quid = quid;
	// These are locals, not the fields of the same names; they size the popup to the whole default
	// display.
	int mWidth = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
	int mheight = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getHeight();
	this.popupWindow = new PopupWindow(parent,mWidth,mheight,true);
	 popupWindow.setContentView(view);
     popupWindow.setFocusable(true);  
	 mTextSpace = view.findViewById(R.id.textspace);
    m_ListView = (ListView) view.findViewById(R.id.listView1);
    listItemAdapter = new MyAdapter(context);
    m_ListView.setAdapter(listItemAdapter);
    // Colour 0 is fully transparent, so only the inflated layout is visible over the screen.
    ColorDrawable dw = new ColorDrawable(0);
    popupWindow.setBackgroundDrawable(dw);
    m_Question.options.size();
    
    popupWindow.showAtLocation(m_parent, Gravity.CENTER, 0, 0);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// The message is sent from a new thread; the Handler delivers it on its own looper, so
			// the receiver runs there rather than on this thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg =new Message();
					msg.what = 0;
					msg.arg1 = m_quid;
					msg.arg2 = m_SelOpt;
					if(m_hand != null)
					m_hand.sendMessage(msg);
				}
			}).start();
			// After this, isShow returns false and dismiss does nothing.
			popupWindow=null;
		}
	});
    //点击内容区域外面则关闭窗口
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bRet = false;
			// The rectangle is mTextSpace's bounds within its parent, compared with the touch
			// position. For example, bounds 0..720 wide and 200..900 high make a touch at y 100
			// dismiss the popup. Touches inside return false, so the list still receives them.
			Rect r = new Rect();
			r.left = mTextSpace.getLeft();
			
			r.top = mTextSpace.getTop();
			
			r.right = mTextSpace.getRight();
			
			r.bottom = mTextSpace.getBottom();
			if(r.contains((int)event.getX(), (int)event.getY()) == false){
				
				popupWindow.dismiss();
				bRet = true;
				
			}
			return bRet;
		}
	});
}
ListView m_ListView = null;
public class MyAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	public MyAdapter(Context context){
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return m_Question.options.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null; 
		if(convertView==null){     
			holder=new ViewHolder();  
			convertView=mInflater.inflate(R.layout.test_popup_option_item, null);
			holder.imgopt=(ImageView)convertView.findViewById(R.id.imgopt); 
			holder.textopt=(TextView)convertView.findViewById(R.id.textopt);
			convertView.setTag(holder);  
		}else{
			holder=(ViewHolder)convertView.getTag();  
		}
		final int npos = position;
		// The listener is replaced on every call so that a recycled row captures its current
		// position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_SelOpt= npos;
				m_Question.setSelected(npos);
				listItemAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
				
			}
		});
		holder.textopt.setText(m_Question.options.get(npos).content);
		// Option state drives the row: selected 1 gives the btn_select image, and clozeselected 1
		// greys the text.
		if(m_Question.options.get(npos).selected== 1){
			holder.imgopt.setBackgroundResource(R.drawable.btn_select);
		}else{
			holder.imgopt.setBackgroundResource(R.drawable.btn_normal);
		}
		if(m_Question.options.get(npos).clozeselected==1){
			holder.textopt.setTextColor(Color.GRAY);
		}else{			
			holder.textopt.setTextColor(Color.BLACK);
		}
		return  convertView;  
	}
}
/**
 * Holds one row's views through setTag, so recycled rows skip findViewById.
 */
public final class ViewHolder{  
	public ImageView imgopt;  
	public TextView textopt;
}  
public boolean isShow(){
	return popupWindow != null && popupWindow.isShowing();
}
public void dismiss(){
	if(popupWindow != null)
	popupWindow.dismiss();
}

}
