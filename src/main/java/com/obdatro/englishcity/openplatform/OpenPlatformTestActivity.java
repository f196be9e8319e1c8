/*
 * A test screen that posts the text typed in an EditText to Tencent Weibo or Sina Weibo, either as
 * text alone or with the picture at <sdcard>/xingzi2.jpg, and shows a toast saying whether the
 * post worked. Tencent posts go out at once. A Sina post first checks the stored access token. If
 * the token is not valid, it starts authorization with an action id and returns, and
 * onOAuthComplete later switches on that same id to finish the post. The service, the picture path
 * and the last posted text are fields shared by both paths.
 */
package com.obdatro.englishcity.openplatform;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.tools.DataStorage;
import com.obdatro.englishcity.tools.Utilities;

import java.io.File;

/**
 * 用于测试open_platform_apis模块时扩展至创建了一个简单的测试 UI界面
 */
public class OpenPlatformTestActivity extends Activity implements OAuthCompleteListener, OpenPlatformConstants{
	
	/**
	 * Created once in onCreate and used by both onClick and onOAuthComplete.
	 */
	private OpenPlatformService service;
	private EditText statusContentET;
	/**
	 * Passed only by the picture variants; the text-only posts pass null here instead.
	 */
	private String picPath = null;
	/**
	 * Overwritten from the EditText just before each post, so it always holds the latest text.
	 */
	private String content = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// 设置要显示的view为open_platform_api_tests
		setContentView(R.layout.open_platform_api_tests);
		
		service = OpenPlatformService.newInstance(this);
		// 图片放置目录 sdcard根目录
		File root =  Environment.getExternalStorageDirectory();
		// picPath赋值为<sdcard>/xingzi2.jpg
		String path=root.getAbsolutePath();
		picPath = path+"/"+"xingzi2.jpg";
		
		statusContentET = (EditText)findViewById(R.id.open_et_status_content);
	}
	
	/**
	 * Dispatches on the id of the pressed view; ids not listed fall through to default and do
	 * nothing.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.open_btn_sendweiboQ:
			content = statusContentET.getText().toString();
			System.out.println(content);
			if(service.updateStatus2QQWeibo(this, 
					content, 
					null, 
					null, 
					null)){
				Utilities.showToast(getApplicationContext(), "发表腾讯微博成功！");			
			}
			else{
				Utilities.showToast(getApplicationContext(), "发表腾讯微博失败！");
			}
			
			break;
			
		case R.id.open_btn_sendweiboQPic:
			content = statusContentET.getText().toString();
			System.out.println(content);
			if(service.updateStatus2QQWeibo(this, 
					content, 
					picPath, 
					null, 
					null)){
				Utilities.showToast(getApplicationContext(), "发表腾讯微博成功！");			
			}
			else{
				Utilities.showToast(getApplicationContext(), "发表腾讯微博失败！");
			}
			
			break;
			
		case R.id.open_btn_sendweiboSina:
			content = statusContentET.getText().toString();
			System.out.println(content);
			// With no valid Sina token nothing is posted now. The id 22 travels into
			// authorizeSinaWeibo and comes back in onOAuthComplete, which then posts the text
			// without a picture.
			if(!service.checkSinaAccessTokenValid(this)){
				service.authorizeSinaWeibo(this, null, 22, this);
				return ;
			}
			
			if(service.updateStatus2SinaWeibo(this, 
					content, 
					null, 
					null, 
					null)){
				Utilities.showToast(getApplicationContext(), "发表新浪微博成功！");			
			}
			else{
				Utilities.showToast(getApplicationContext(), "发表新浪微博失败！");
			}
			
			break;
			
		case R.id.open_btn_sendweiboSinaPic:
			content = statusContentET.getText().toString();
			System.out.println(content);
			if(!service.checkSinaAccessTokenValid(this)){
				// Same as the text-only case, but id 23 makes onOAuthComplete post with picPath
				// after authorization.
				service.authorizeSinaWeibo(this, null, 23, this);
				return ;
			}
			
			if(service.updateStatus2SinaWeibo(this, 
					content, 
					picPath, 
					null, 
					null)){
				Utilities.showToast(getApplicationContext(), "发表新浪微博成功！");			
			}
			else{
				Utilities.showToast(getApplicationContext(), "发表新浪微博失败！");
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Runs after Sina authorization. apiID tells which action to resume: 22 and 23 repeat the
	 * posts started in onClick, reading the EditText again. mHandler is not used here.
	 */
	@Override
	public void onOAuthComplete(Handler mHandler, int apiID) {

		switch (apiID) {
		case 22:
			content = statusContentET.getText().toString();
			System.out.println(content);
			if(service.updateStatus2SinaWeibo(this, 
					content, 
					null, 
					null, 
					null)){
				Utilities.showToast(getApplicationContext(), "发表新浪微博成功！");			
			}
			else{
				Utilities.showToast(getApplicationContext(), "发表新浪微博失败！");
			}
			break;
		case 23:
			content = statusContentET.getText().toString();
			System.out.println(content);
			if(service.updateStatus2SinaWeibo(this, 
					content, 
					picPath, 
					null, 
					null)){
				Utilities.showToast(getApplicationContext(), "发表新浪微博成功！");			
			}
			else{
				Utilities.showToast(getApplicationContext(), "发表新浪微博失败！");
			}
			break;
		// Stores the Sina user's basic info under the key "open_sina", but only when the service
		// returns a user.
		case 24:
			OpenPlatformUserInfo user = service.getSinaUserInfo(this);
			if(user != null){
				//保存第三方平台用户的基本信息
				DataStorage.saveUnionPlatformUserInfo(getApplicationContext(), 
						"open_sina", user);
			}
			
			break;
		// The UID is saved only when it is neither null nor empty.
		case 25:
			String sinaUid = service.getSinaUID(this);
			if(!TextUtils.isEmpty(sinaUid)){
				//保存第三方平台用户的UID
				DataStorage.saveUID(getApplicationContext(), "open_sina", sinaUid);
			}
			
			break;
		default:
			break;
		}
	}

}
