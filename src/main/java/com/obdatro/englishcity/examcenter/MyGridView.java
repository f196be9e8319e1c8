/*
 * A GridView that tracks horizontal finger movement and stops claiming a touch once it drags more
 * than 10 px sideways.
 */
package com.obdatro.englishcity.examcenter;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView{
	 private float mX ;
	 private float mY ;
	Boolean jumpFlag = false;//是否让gridview跳转Item
	 int count ;
	public MyGridView(Context context) {
		super(context);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
	     switch (ev.getAction()) {  
	        case MotionEvent.ACTION_DOWN:  
	            mX = ev.getRawX() ;  
	            mY = ev.getY() ;  
	        
	            return true ;
	            
	        case MotionEvent.ACTION_MOVE:  
	        	float disX = ev.getRawX() - mX ;
	        	if(disX>10||disX<-10){
	        		if(!jumpFlag){
	        			ev.setAction(MotionEvent.ACTION_DOWN);
	            		jumpFlag = true;
	        		}
	        		return false;
	        	}
	            break ;
	            
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	        	break ;
	        
	        default:
	        	return true;
	  
	     }  
	     if(jumpFlag){
	    	 jumpFlag = false;
	    	 return false;
	     }
		return true;
		
	}
		
	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	    	
	    	// While jumpFlag is set, touches are refused without being passed to the GridView.
	    	if(jumpFlag)
	    		return false;
	    	super.onTouchEvent(ev);
	        
	        return true;
	    }

}
