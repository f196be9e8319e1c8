/*
 * Registration screen: it reads a name and password, does nothing when either is empty, and
 * otherwise asks AppActivity.game.registerUser to create the account. Success opens EgActivity,
 * failure shows an alert, and Cancel closes the screen with result -1.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdatro.englishcity.ne.EgActivity;

public class RegUser extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);       
	       setContentView(R.layout.register);
	       m_textName = (EditText)this.findViewById(R.id.editname);
	       m_textPasswd = (EditText)this.findViewById(R.id.password);
	       m_btnRegUser = (Button)this.findViewById(R.id.btnreg);
	       m_btnCancel = (Button)this.findViewById(R.id.btncancel);
	       
	       m_btnRegUser.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		    	   String name,passwd;
		   	    	name = m_textName.getText().toString();
		   	    	passwd = m_textPasswd.getText().toString();
		   	    	// Empty input returns silently, with no message shown.
		   	    	if (name.length() ==0 || passwd.length()==0 ) return;
		   	        // Passes the literal arguments 1 and null along with the credentials; a false
		   	        // result keeps the user here and shows an alert.
		   	        if (AppActivity.game.registerUser (name,passwd,1,null)== false) {
		   	        	showDialog("注册失败！");
		   	        }
		   	        else {		   	        	
		   	        	Intent intent = new Intent();  
			            intent.setClass(RegUser.this, EgActivity.class);
			            // This screen does not call finish, so it stays on the back stack after
			            // success.
			            startActivity(intent);       
		   	        }
				}    	       
	        });
	       m_btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult(-1);
			        finish();
				}    	       
	        });	       
	}	
	Button m_btnRegUser;
	Button m_btnCancel;
	EditText m_textName;
	EditText m_textPasswd;
	/**
	 * A plain alert with one button that has no click action.
	 */
	public void showDialog(String log) {
        new AlertDialog.Builder(this)
           .setTitle( "提示" )
           .setMessage( log )
           .setPositiveButton( "确定" , null )
           .show();
   }
}
