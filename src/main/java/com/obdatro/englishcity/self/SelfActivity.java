/*
 * Shows the player's profile screen full-screen with the screen kept on, and fills its fields from
 * the shared User singleton. Three buttons each save one edited field back to User: city name,
 * password and home location. Each save runs only when its text is non-empty, then refreshes
 * InfoLayer and shows a toast. Only the city-name save also sends an event through
 * Util.sendEevent.
 */
package com.obdatro.englishcity.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.InfoLayer;
import com.obdatro.englishcity.tools.Util;

public class SelfActivity extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示notitle
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 不显示电池
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 设置亮度不会自动变暗
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The title-bar request above has to come before setContentView, because Android does not
		// allow window features to be requested after content is added.
		setContentView(R.layout.self_manager);
		// 设置显示城市名称
		final EditText cityEdit = (EditText) findViewById(R.id.cityName);
		// Every field starts from the current User values. The name field is disabled just below,
		// so the name is shown but cannot be edited here, and the user id is displayed as plain
		// text.
		cityEdit.setText(User.getInstance().getCity());
		final EditText nameEdit = (EditText) findViewById(R.id.user_name_edit);
		nameEdit.setText(User.getInstance().getName());
		nameEdit.setEnabled(false);
		final EditText passEdit = (EditText) findViewById(R.id.user_pass_edit);
		passEdit.setText(User.getInstance().getPassword());
		TextView idText = (TextView) findViewById(R.id.user_id_text);
		idText.setText(Integer.toString(User.getInstance().getUid()));
		final EditText locateEdit = (EditText) findViewById(R.id.user_locate_edit);
		locateEdit.setText(User.getInstance().getLocate());
		// 提交修该的城市名称
		Button nameBtn = (Button) findViewById(R.id.citynameBtn);
		nameBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 取出修改后的名字
				String name = cityEdit.getText().toString();
				// The city text is not trimmed, so only a fully empty field is rejected. The
				// password and location handlers trim their text before the same check.
				if (!name.equals("")) {
					User.getInstance().setCityName(name);
					// After this refresh, the city handler is the only one that also reports the
					// change through Util.sendEevent. The other two handlers change only the local
					// User.
					InfoLayer.getInstance().fresh();
					Toast.makeText(SelfActivity.this, "修改成功，请退出查看", Toast.LENGTH_LONG)
							.show();
					// 发送到服务器
					Util.sendEevent(1, 1, 1, User.getInstance(), null);
				}
			}
		});

		// 城市设置密码
		Button regBtn=(Button)findViewById(R.id.registBtn);
		regBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				// With trimming, a field holding only spaces becomes "" and leaves the stored
				// password unchanged.
				String password = passEdit.getText().toString().trim();
				if (!password.equals("")) {
					User.getInstance().setPassword(password);
					InfoLayer.getInstance().fresh();
					Toast.makeText(SelfActivity.this, "设置成功", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		//设置自己住宅位置
		Button locBtn=(Button)findViewById(R.id.user_locate_btn);
		locBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Trimmed like the password, so a blank location is ignored rather than saved.
				String locate=locateEdit.getText().toString().trim();
				if(!locate.equals("")){
					User.getInstance().setLocate(locate);
					InfoLayer.getInstance().fresh();
					Toast.makeText(SelfActivity.this, "修改成功，请退出查看", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
