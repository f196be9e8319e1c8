/*
 * Shows the player's personal center as one screen with three panes (profile info, achievements
 * and medals), all inflated from view stubs when the activity is created and then switched by
 * visibility. onCreate fills the achievement figures from the User singleton, the game's city
 * grade and DataStorage. It then builds the skill-title list from building data and opens the pane
 * named by the "params" intent extra. Click callbacks lead into switchTo or into edit and confirm
 * handlers, which write accepted values back to User. Picking a head image goes from the popup's
 * list adapter through mHandler, which updates the image view, the user's picture id and the info
 * layer.
 */
package com.obdatro.englishcity.self;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.head.Head;
import com.obdatro.englishcity.head.HeadManager;
import com.obdatro.englishcity.medal.Medal;
import com.obdatro.englishcity.medal.MedalAdapter;
import com.obdatro.englishcity.medal.MedalManager;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.InfoLayer;
import com.obdatro.englishcity.tools.DataStorage;
import com.obdatro.englishcity.tools.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心所在的Activity组件...
 */
public class SelfTabActivity extends Activity{
	
    /**
     * Page tags, read from the "params" extra and passed to switchTo; any other value falls
     * through to the default case and leaves all three panes hidden.
     */
    private static final int PAGE_PERSONAL_INFO_TAG = 1;//个人信息页
    private static final int PAGE_PERSONAL_ACHIEVEMENT_TAG = 2;//个人成就页
    private static final int PAGE_PERSONAL_BADGE_TAG = 3;//个人勋章页
    
    /**
     * Message what for mHandler; the popup adapter sends it with the tapped list position as obj.
     */
    private static final int TASK_REFRESH_PERSONAL_PHOTO = 1;//刷新个人头像页Handler的taskid...

	/**
	 * Its background is swapped in switchTo so the frame matches the pane being shown.
	 */
	private View mPersonalCenterBorder; //个人信息、成就、勋章of三个中间的边框...
    private ViewStub mPersonalInfoVS;//个人信息view的ViewStub载入占位组件..
    private ViewStub mPersonalAchievementVS;//个人成就view的ViewStub载入占位组件..
    private ViewStub mPersonalBadgeVS;//个人勋章view的ViewStub载入占位组件..

    private View mPersonalInfoView;//个人信息所在的视图view...
    private View mPersonalAchievementView;//个人成就所在的视图view...
    private View mPersonalBadgeView;//个人勋章所在的视图view...
    /**
     * Skill-title list; its adapter is attached once in initListData.
     */
    ListView mTitleList = null;
    MyAdapter mlistItemAdapter = null;
    ////////////个人信息页的控件...////////////////////
    private ImageView mPersonalInfoPhotoView;//个人信息页头像...
    private RadioGroup mRadioGroupSex;//性别勾选RadioGroup
    private RadioButton mRadioBtnBoy;//boy...
    private RadioButton mRadioBtnGirl;//girl...
    
    private TextView mPersonalInfoTvID;//个人ID号...
    private TextView mPersonalInfoTvUsername;//个人姓名...
    //年龄...
    private EditText mPersonalInfoEtAge;//个人年龄信息...
    private Button mPersonalInfoBtnModifyAge;//修改年龄按钮...
    private Button mPersonalInfoBtnYesAge;//完成年龄按钮...
    
    //地址...
    private EditText mPersonalInfoEtAddress;//个人地址信息...
    private Button mPersonalInfoBtnModifyAddr;//修改地址按钮...
    private Button mPersonalInfoBtnYesAddr;//完成地址按钮...
    
    //城市名称...
    private EditText mPersonalInfoEtCityname;//个人城市名称信息...
    private Button mPersonalInfoBtnModifyCityname;//修改城市名称按钮...
    private Button mPersonalInfoBtnYesCityname;//完成城市名称按钮...
    
    private View mRootView;//根视图UI...
    //'经验'成就，'金币'成就，'钻石'成就，'城市等级'成就，'城市经验排名'成就，'好友'成就控件...
    TextView mTextExp,mTextCoin,mTextCash;
    TextView mTextCityGrade,mTextCityRank,mTextExpRank;
    TextView mTextFriendSum;
    
    /**
     * Built anew on each showPhotoSelectPopup call; mHandler dismisses it when a head is chosen.
     */
    private PopupWindow mPhotoSelectPopupWindow = null;//选择头像的弹出窗口...
    
    /////////////////个人勋章栏目控件...//////////
    private GridView mPersonalBadgeGrid;//个人勋章grid控件...

    /**
     * 用于修改用户头像的Handler对象
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		// obj is the boxed list position from the popup adapter, used as an index into
    		// mPersonalInfoPhotoDrawableResIDs; e.g. position 2 gives personal_photo_0003.
    		int what = msg.what;
    		Object obj = msg.obj;
    		switch(what){
    		    case TASK_REFRESH_PERSONAL_PHOTO:
				    // The popup is closed first, so the new head shows on the page rather than
				    // behind the popup.
				    if(null != mPhotoSelectPopupWindow && mPhotoSelectPopupWindow.isShowing()){
					    mPhotoSelectPopupWindow.dismiss();
			    	}
			        int RespicId = mPersonalInfoPhotoDrawableResIDs[((Integer)obj).intValue()];
			        mPersonalInfoPhotoView.setImageResource(RespicId);
			        // The head is looked up by resource id and its picId is read at once, so
			        // HeadManager must know every id in the photo array; the stored picId is what
			        // initPersonalInfoPage later uses to restore the image.
			        int picid = HeadManager.getInstance().getHeadByResId(RespicId).picId;
				    User.getInstance().setPicId(picid);
		                    InfoLayer.getInstance().fresh();
		        break;
    		}
    	}
    };
    /**
     * The order here fixes the mapping: list row n in the popup shows entry n, and mHandler reads
     * entry n back, so reordering changes what each row saves.
     */
    private Integer[] mPersonalInfoPhotoDrawableResIDs = {//个人信息页用户选择头像的资源图片ID集合...
    		R.drawable.personal_photo_0001,R.drawable.personal_photo_0002,
    		R.drawable.personal_photo_0003,R.drawable.personal_photo_0004,
    		R.drawable.personal_photo_0005,R.drawable.personal_photo_0006,
    		R.drawable.personal_photo_0007,R.drawable.personal_photo_0008,
    		R.drawable.personal_photo_0009,R.drawable.personal_photo_0010,
    		R.drawable.personal_photo_0011,R.drawable.personal_photo_0012,
    		R.drawable.personal_photo_0013,R.drawable.personal_photo_0014,
    		R.drawable.personal_photo_0015
    };
    
    /**
     * Found inside contentView, not the activity root, because the popup is inflated separately.
     */
    private ListView mPersonalPhotoSelectListView;//个人头像选择列表控件...
    private View contentView = null;//头像选择弹窗的内容视图...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        // Inflated by hand rather than by layout id so mRootView can later anchor the popup
        // window.
        mRootView = LayoutInflater.from(this).inflate(R.layout.personal_center_layout, null);
        setContentView(mRootView);
        
        // Falls back to the info page when the extra is absent.
        int type = this.getIntent().getIntExtra("params", PAGE_PERSONAL_INFO_TAG);
        //直接找出三大界面UI...
    	this.mPersonalCenterBorder =(View) findViewById(R.id.personal_center_border);
        
        this.mPersonalInfoVS = (ViewStub) findViewById(R.id.viewstub_personal_info);
        // Each stub is inflated at once and hidden. switchTo then only toggles visibility, and its
        // not-visible check passes on the first call, so that page's init runs.
        this.mPersonalInfoView = this.mPersonalInfoVS.inflate();
        this.mPersonalInfoView.setVisibility(View.GONE);
        
        this.mPersonalAchievementVS = (ViewStub) findViewById(R.id.viewstub_personal_achievement);
        this.mPersonalAchievementView = this.mPersonalAchievementVS.inflate();
        this.mPersonalAchievementView.setVisibility(View.GONE);
        
        this.mPersonalBadgeVS = (ViewStub) findViewById(R.id.viewstub_personal_badge);
        this.mPersonalBadgeView = this.mPersonalBadgeVS.inflate();
        this.mPersonalBadgeView.setVisibility(View.GONE);
        this.mTitleList= (ListView)this.findViewById(R.id.listViewTitle);
        //直接找出个人成就页面的所有控件...
        this.mTextExp = (TextView)findViewById(R.id.personal_achievement_tv_prestige);
        this.mTextCoin = (TextView)findViewById(R.id.personal_achievement_tv_money);
        this.mTextCash = (TextView)findViewById(R.id.personal_achievement_tv_diamonds);
        this.mTextCityGrade = (TextView)findViewById(R.id.personal_achievement_city_grade);
        this.mTextCityRank = (TextView)findViewById(R.id.personal_achievement_tv_ranking);
        this.mTextExpRank = (TextView)findViewById(R.id.personal_achievement_exp_rank);
        this.mTextFriendSum = (TextView)findViewById(R.id.personal_achievement_tv_friendsnum);
        //初始化个人成就当前页面的数据显示...
        this.mTextExp.setText(String.valueOf(User.getInstance().getExp()));
        this.mTextCoin.setText(String.valueOf(User.getInstance().getCoin()));
        this.mTextCash.setText(String.valueOf(User.getInstance().getCash()));
        this.mTextCityGrade.setText(String.valueOf(AppActivity.game.getCityGrade()));
        this.mTextCityRank.setText(String.valueOf(DataStorage.readCityRank(this)));
        this.mTextExpRank.setText(String.valueOf(DataStorage.readExpRank(this)));
        // A stored friend count of 0 is shown as 1; any other value is shown unchanged, e.g. 0
        // shows "1" and 5 shows "5".
        int num = DataStorage.readFriendSum(this);
        if(num == 0){
        	num = 1;
        }
        this.mTextFriendSum.setText(String.valueOf(num));
        
        // Must run after mTitleList is found above, since initListData sets its adapter.
        this.initListData();
        //执行切换...
        this.switchTo(type);
	}
	
	
	/**
	 * 个人中心下的任何按钮点击事件...
	 * @param v
	 */
	public void onPersonalCenterViewClick(View v){
		// Dispatches by view id; unknown ids do nothing.
		switch(v.getId()){
		case R.id.btn_back://返回主界面...
			this.finish();
			break;
		case R.id.personal_center_select_btn_info://个人信息页...
			this.switchTo(PAGE_PERSONAL_INFO_TAG);//直接切换...
			break;
		case R.id.personal_center_select_btn_achievement://个人成就页...
			this.switchTo(PAGE_PERSONAL_ACHIEVEMENT_TAG);//直接切换...
			break;
		case R.id.personal_center_select_btn_badge:
            this.switchTo(PAGE_PERSONAL_BADGE_TAG);//直接切换...
			break;
		default:
			break;
		}
	}

    /////////////基本切换方法...///////////////
	/**
	 * 调用本方法具体执行切换动作...
	 */
	private void switchTo(final int type){
		// Each case acts only when its pane is not already visible, so tapping the current tab
		// neither redraws the border nor re-runs the page's init.
		switch(type){
	    case PAGE_PERSONAL_INFO_TAG:
		    // The info page is re-initialised on every switch back to it, reloading fields from
		    // User, so text that was edited but not confirmed is replaced by the stored value.
		    if(this.mPersonalInfoView.getVisibility() != View.VISIBLE){//不处于显示状态...
		    	this.mPersonalCenterBorder.setBackgroundResource(R.drawable.personal_info_border);
		    	
		    	this.mPersonalInfoView.setVisibility(View.VISIBLE);
		    	this.mPersonalAchievementView.setVisibility(View.GONE);
		    	this.mPersonalBadgeView.setVisibility(View.GONE);
		    	
		    	//进行个人信息页面的初始化...
		    	initPersonalInfoPage();
		    }
	    	break;
	    case PAGE_PERSONAL_ACHIEVEMENT_TAG:
		    if(this.mPersonalAchievementView.getVisibility() != View.VISIBLE){//不处于显示状态...
		    	this.mPersonalCenterBorder.setBackgroundResource(R.drawable.personal_achievement_border);
		    	
		    	this.mPersonalAchievementView.setVisibility(View.VISIBLE);
		    	this.mPersonalInfoView.setVisibility(View.GONE);
		    	this.mPersonalBadgeView.setVisibility(View.GONE);
		    	
		    	//进行个人成就界面的初始化...
		    	initPersonalAchievementPage();
		    }
	    	break;
	    case PAGE_PERSONAL_BADGE_TAG:
		    if(this.mPersonalBadgeView.getVisibility() != View.VISIBLE){//不处于显示状态...
		    	this.mPersonalCenterBorder.setBackgroundResource(R.drawable.personal_badge_border);
		    	
		    	this.mPersonalBadgeView.setVisibility(View.VISIBLE);
		    	this.mPersonalInfoView.setVisibility(View.GONE);
		    	this.mPersonalAchievementView.setVisibility(View.GONE);
		    	
		    	//进行个人勋章界面的初始化...
		    	initPersonalBadgePage();
		    }
	    	break;
	    default:
	    	break;
		}
	}
	
	/**
	 * 个人勋章页面的初始化...
	 */
	private void initPersonalBadgePage(){
		//初始化个人勋章的GridView...
		this.mPersonalBadgeGrid = (GridView)this.mPersonalBadgeView.findViewById(R.id.personal_badge_grid);
		// A new adapter over the current medal list is set each time the pane is shown, so the
		// grid reflects medals gained since the last visit.
		ArrayList<Medal> medals = MedalManager.getInstance().getMedals();
		MedalAdapter med = new MedalAdapter(this, medals);
		this.mPersonalBadgeGrid.setAdapter(med);
	}
	
	/**
	 * 个人成就页面的初始化...
	 */
	private void initPersonalAchievementPage(){}
	
	/**
	 * 初始化个人信息页面的控件及数据...
	 */
	private void initPersonalInfoPage(){
		//初始化控件...
		this.mPersonalInfoBtnModifyAddr = (Button)findViewById(R.id.personal_info_btn_modify_addr);
		this.mPersonalInfoBtnModifyAge = (Button)findViewById(R.id.personal_info_btn_modify_age);
		this.mPersonalInfoBtnModifyCityname = (Button)findViewById(R.id.personal_info_btn_modify_cityname);
		this.mPersonalInfoBtnYesAddr = (Button)findViewById(R.id.personal_info_btn_yes_addr);
		this.mPersonalInfoBtnYesAge = (Button)findViewById(R.id.personal_info_btn_yes_age);
		this.mPersonalInfoBtnYesCityname = (Button)findViewById(R.id.personal_info_btn_yes_cityname);
		this.mPersonalInfoEtAge = (EditText)findViewById(R.id.personal_info_et_age);
		this.mPersonalInfoEtCityname = (EditText)findViewById(R.id.personal_info_et_cityname);
		this.mPersonalInfoEtAddress = (EditText)findViewById(R.id.personal_info_et_address);
		//初始化地址输入框...
		this.mPersonalInfoEtAddress.setText(User.getInstance().getLocate());//初始化地址
		this.mPersonalInfoEtAddress.setEnabled(false);
		
		//// 初始化年龄输入框...
		this.mPersonalInfoEtAge.setText(String.valueOf(User.getInstance().getAge()));//初始化年龄
		this.mPersonalInfoEtAge.setEnabled(false);
		
		//初始化城市输入框...
		this.mPersonalInfoEtCityname.setText(User.getInstance().getCity());
		this.mPersonalInfoEtCityname.setEnabled(false);
		
        //还原头像...
        this.mPersonalInfoPhotoView = (ImageView)this.findViewById(R.id.personal_info_photo_imageview);
           
        // If no head matches the stored picId, the image view keeps whatever image it already had.
        Head hd = HeadManager.getInstance().getHeadByPicId(User.getInstance().getPicId());
        if(hd != null){
            this.mPersonalInfoPhotoView.setImageResource(hd.resId);
        }  
        
        //还原用户ID...
        this.mPersonalInfoTvID = (TextView)findViewById(R.id.personal_info_tv_userid);
        this.mPersonalInfoTvID.setText(String.valueOf(User.getInstance().getUid()));
        
        //还原用户名...
        this.mPersonalInfoTvUsername = (TextView)findViewById(R.id.personal_info_tv_username);
        this.mPersonalInfoTvUsername.setText(User.getInstance().getName());
        //还原性别...	
        this.mRadioBtnBoy = (RadioButton)findViewById(R.id.personal_info_boy_select_radio);
        this.mRadioBtnGirl = (RadioButton)findViewById(R.id.personal_info_girl_select_radio);
        // A sex value of 1 checks boy; every other value, including 0, checks girl.
        int sex = User.getInstance().getSex();
        //0---girl 1---boy
        if(sex == 1){//boy
        	this.mRadioBtnBoy.setChecked(true);
        	this.mRadioBtnGirl.setChecked(false);
        }
        else{//girl
        	this.mRadioBtnGirl.setChecked(true);
        	this.mRadioBtnBoy.setChecked(false);
        }
        
        this.mRadioGroupSex = (RadioGroup)findViewById(R.id.personal_info_sex_radio_group);
        // The listener is set after the radio states are restored, so restoring them does not
        // write back to User. Setting it again on a later call replaces the earlier listener.
        this.mRadioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.personal_info_boy_select_radio){//boy
					User.getInstance().setSex(1);
				}
				if(checkedId == R.id.personal_info_girl_select_radio){//girl
					User.getInstance().setSex(0);
				}
			}
		});
	}
	
	/**
	 * 个人信息页中按钮事件进行响应...
	 * @param v
	 */
	public void onPersonalInfoViewClick(View v){
		// Dispatches by view id; unknown ids do nothing.
		switch(v.getId()){
		case R.id.personal_info_photo_imageview://头像点击...
			//执行用户头像选择功能...
			showPhotoSelectPopup();		
			break;
		case R.id.personal_info_btn_modify_age://处理修改年龄按钮...
			this.handleModifyAgeBtnClicked();
			break;
		case R.id.personal_info_btn_yes_age://处理确认修改年龄按钮...
			this.handleYesAgeBtnClicked();
			break;
		case R.id.personal_info_btn_modify_cityname://处理修改城市名称按钮点击...
			this.handleModifyCitynameBtnClicked();
			break;
		case R.id.personal_info_btn_yes_cityname://处理确认修改城市按钮点击...
			this.handleYesCitynameBtnClicked();
			break;
		case R.id.personal_info_btn_modify_addr://处理修改地址按钮点击...
			this.handleModifyAddrBtnClicked();
			break;
		case R.id.personal_info_btn_yes_addr://处理确认修改地址按钮点击...
			this.handleYesAddrBtnClicked();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理修改年龄按钮点击...
	 */
	private void handleModifyAgeBtnClicked(){
		// Enters edit mode: the confirm button replaces the modify button and the field becomes
		// editable. handleYesAgeBtnClicked reverses this only on valid input.
		this.mPersonalInfoBtnYesAge.setVisibility(View.VISIBLE);
		this.mPersonalInfoBtnModifyAge.setVisibility(View.GONE);
		
		this.mPersonalInfoEtAge.setEnabled(true);
	}
	
	/**
	 * 处理确认修修改年龄按钮点击...
	 */
	private void handleYesAgeBtnClicked(){
		// The text is trimmed, must be non-empty and must parse to 1..100. E.g. " 25 " stores 25,
		// while "0" or "101" shows a toast and leaves the field editable.
		String ageStr = this.mPersonalInfoEtAge.getText().toString().trim();
		if(TextUtils.isEmpty(ageStr)){
			Utilities.showToast(this, "年龄不能为空...");
			return;
		}else {
			int age = Integer.parseInt(ageStr);
			if(age <= 0 || age > 100){
				Utilities.showToast(this, "请确保年龄设置在0~100之间");
				return;
			}else {
				User.getInstance().setAge(age);
				this.mPersonalInfoBtnModifyAge.setVisibility(View.VISIBLE);
				this.mPersonalInfoBtnYesAge.setVisibility(View.GONE);
				
				this.mPersonalInfoEtAge.setEnabled(false);
			}
		}
	}
	
	/**
	 * 处理修改城市名称按钮点击...
	 */
	private void handleModifyCitynameBtnClicked(){
		// Same edit-mode swap as for age, for the city name field.
		this.mPersonalInfoBtnModifyCityname.setVisibility(View.GONE);
		this.mPersonalInfoBtnYesCityname.setVisibility(View.VISIBLE);
		
		this.mPersonalInfoEtCityname.setEnabled(true);
	}
	
	/**
	 * 处理确认修改城市名称按钮点击...
	 */
	private void handleYesCitynameBtnClicked(){
		// The text is not trimmed, and its length is counted in chars. 1 to 6 chars is accepted;
		// e.g. a 7-char name is rejected with a toast, and edit mode stays on.
		String cityname = this.mPersonalInfoEtCityname.getText().toString();
		if(TextUtils.isEmpty(cityname)){
			Utilities.showToast(this, "城市不能为空...");
			return;
		}else {
			if(cityname.length() > 6){
				Utilities.showToast(this, "城市名字不能超过6个字符...");
				return;
			}else {
				// EgActivity's shared handler gets what 5 before the new name is stored on User.
				EgActivity.myHandler.sendEmptyMessage(5);
				//设置城市名...
				User.getInstance().setCityName(cityname);
				this.mPersonalInfoBtnModifyCityname.setVisibility(View.VISIBLE);
				this.mPersonalInfoBtnYesCityname.setVisibility(View.GONE);
				
				this.mPersonalInfoEtCityname.setEnabled(false);
			}
		}
	}
	
	/**
	 * 处理修改所在地的按钮点击...
	 */
	private void handleModifyAddrBtnClicked(){
		// Same edit-mode swap, for the location field.
		this.mPersonalInfoBtnModifyAddr.setVisibility(View.GONE);
		this.mPersonalInfoBtnYesAddr.setVisibility(View.VISIBLE);
		
		this.mPersonalInfoEtAddress.setEnabled(true);
	}
	
	/**
	 * 处理确认修改所在地的按钮点击...
	 */
	private void handleYesAddrBtnClicked(){
		// Untrimmed text of 1 to 10 chars is stored as the user's location; an 11-char value is
		// rejected and the field stays editable.
		String addr = this.mPersonalInfoEtAddress.getText().toString();
		if(TextUtils.isEmpty(addr)){
			Utilities.showToast(this, "所在地不能为空...");
			return;
		}else {
			if(addr.length() > 10){
				Utilities.showToast(this, "所在地名称不能超过8个字符...");
				return;
			}else{
				//设置所在地...
				User.getInstance().setLocate(addr);
				this.mPersonalInfoBtnModifyAddr.setVisibility(View.VISIBLE);
				this.mPersonalInfoBtnYesAddr.setVisibility(View.GONE);
				
				this.mPersonalInfoEtAddress.setEnabled(false);
			}
		}
	}
	
	/**
	 * 当点击个人信息头像后弹出的一个popupwindow，让用户选择
	 * 个人头像...
	 */
	private void showPhotoSelectPopup(){
		// The popup is sized to the full display, so the touch interceptor below sees taps
		// anywhere on screen.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		contentView = LayoutInflater.from(this).inflate(R.layout.personal_photo_select_popup, null);
		this.mPersonalPhotoSelectListView = (ListView)contentView.findViewById(R.id.personal_photo_select_listview);
		//设置当前listview的adapter...
		this.mPersonalPhotoSelectListView.setAdapter(new PersonalPhotoSelectListAdapter(this, mPersonalInfoPhotoDrawableResIDs,mHandler));
		
		// 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的宽度
        // 参数3:height 指定PopupWindow的高度
		mPhotoSelectPopupWindow = new PopupWindow(contentView, width, height, true);

        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // The popup window needs a background drawable for taps outside it to close it.
        mPhotoSelectPopupWindow.setBackgroundDrawable(dw);

        // 设置点击窗口外边窗口消失
        mPhotoSelectPopupWindow.setTouchInterceptor(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The list's current layout bounds are compared with each touch. A touch outside
				// them closes the popup and consumes the event; a touch inside returns false so
				// the list handles it as usual.
				boolean dismiss = false;
				Rect rect = new Rect(mPersonalPhotoSelectListView.getLeft(), mPersonalPhotoSelectListView.getTop(),
						mPersonalPhotoSelectListView.getRight(), mPersonalPhotoSelectListView.getBottom());
			    Log.v("XY", rect.toString());
			    if(!rect.contains((int)event.getX(), (int)event.getY())) {
			    	mPhotoSelectPopupWindow.dismiss();
			    	dismiss = true;
			    }
			    return dismiss;
			}
        });
        //当前popupwindow中间显示...
        mPhotoSelectPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        
	}
	
	/**
	 * Lists the head images in the order of the given id array and reports a tapped row to the
	 * handler by position.
	 */
	private class PersonalPhotoSelectListAdapter extends BaseAdapter{
		
		private Context context;//上下文对象...
		private Integer[] photoDrawableIDs;//资源图片ID信息...
		private Handler handler;//消息处理对象...
		
		public PersonalPhotoSelectListAdapter(Context context, Integer[] photoDrawableIDs, Handler handler){
			this.context = context;
			this.photoDrawableIDs = photoDrawableIDs;
			this.handler = handler;
		}

		@Override
		public int getCount() {
			// One row per image id, so 15 rows for the shown array.
			return this.photoDrawableIDs.length;
		}

		@Override
		public Object getItem(int position) {
			return this.photoDrawableIDs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise the ImageView
			// cached in its tag is reused.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.personal_photo_select_item, null);
				holder = new ViewHolder();
				holder.drawableHolderView = (ImageView)convertView.findViewById(R.id.personal_photo_holdview);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.drawableHolderView.setImageResource(this.photoDrawableIDs[position]);
			
			// pos is copied to a final local for the listener. Setting a new listener on each bind
			// makes a recycled row send its current position, not the one it first showed.
			final int pos = position;
			holder.drawableHolderView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//得到对应的Head信息...
					HeadManager.getInstance().getHeadByResId(
							PersonalPhotoSelectListAdapter.this.photoDrawableIDs[pos]);
					//发送消息给主UI线程...
			        Message msg = PersonalPhotoSelectListAdapter.this.handler
			        		.obtainMessage(TASK_REFRESH_PERSONAL_PHOTO, pos);
			        PersonalPhotoSelectListAdapter.this.handler.sendMessage(msg);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * popuwindow中个人头像Item的View占位...
	 *
	 */
	static class ViewHolder {
		ImageView drawableHolderView;
	}
	
	
	////////////////////////////////////////////
    ///////////////称号系统...////////////////////
	static private String[][] strSkillTitle = 	
	{{ "","" , "",""},
	 {"实习教师","普通教师","教导主任","校长"},
	 {"售货员","收银员","主管","总经理"},
	 {"服装导购", "设计师助理","服装设计师" ,"服装店经理"},
	 {"实习医生","普通医生","主治医师","院长"},
	 {"实习生","银行职员","部门主管","银行经理"},
	 {"领位员","售票员","放映员","电影院经理"},
	 {"洗碗工","服务员","领班","经理"},
	 {"售票员","公交司机","调度员","总调度员"},
	 {"前台","客房主管","大堂经理","酒店经理"},
	 {"", "","",""},
	 {"服务员","酒保","负责人","酒吧经理"},
	 {"旅行顾问","见习导游","资深导游","旅行社长"},
	 {"服务生","咖啡师","见习主管","主管"},
	 {"实习生","职员","部门经理","总经理"},
	 {"接线员","救急专员","指导员","救急专家"},
	 {"布告员","聊客","Gossip Girl","Gossip至尊"},
	 {"业务员","会展顾问","客户经理","中心主任"},
	 {"清洁工","检票员","管理员","园长"},
	 {"", "","",""},
	 {"", "","",""},
	 {"菜鸟","网络红人","高手","骨灰级玩家"},
	 {"运动员", "队长", "助理教练" ,"教练"},
	 {"讲解员","活动策划","艺术顾问","艺术总监"},
	 {"地勤", "空乘","机长" ,"机场指挥官"},
	 {"小时工","家政顾问","高级顾问","资深顾问"},
	 {"", "","",""},
	 {"", "","",""},
	 {"实习理发师","理发师","高级造型师","资深造型师"},
	 {"销售员","店长","经理","总经理"},
	 {"", "","",""},
	 {"", "","",""},
	 {"商务助理","商务代表","商务主管","商务总监"},
	 {"二人转演员","主持人","三栖明星","娱乐大亨"},
	 {"健身顾问","健身指导","健身教练","健身中心主管"},
	 {"", "","",""},
	 };

	/**
	 * One entry in the skill-title list: an asset image file name, the title text and a level of 1
	 * to 4.
	 */
	public class SkillTitle {
		public String mImg;
		public String mTitle;
		public int mLv;
	}
	
	/**
	 * Caches the three child views of a skill_title_item row in the row's tag.
	 */
	public final class ViewHolder1 {
		public ImageView mIcon;
		public TextView mTitle;
		public ImageView mLv;
	}
	
	/**
	 * Filled by initListData and read by MyAdapter by position.
	 */
	List<SkillTitle> mTitles;
	
	/**
	 * Binds mTitles to skill_title_item rows, showing the icon, the title and a level badge.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTitles.size();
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
			ViewHolder1 holder = null;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = mInflater.inflate(R.layout.skill_title_item, null);
				holder.mIcon = (ImageView) convertView.findViewById(R.id.imgicon);
				holder.mTitle = (TextView) convertView.findViewById(R.id.textviewtitle);
				holder.mLv = (ImageView)convertView.findViewById(R.id.imglv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
            
			// The icon is loaded from assets on every bind. On an IOException the stack trace is
			// printed and the icon is not set for this bind.
			holder.mTitle.setText(mTitles.get(position).mTitle);
			try {
				Drawable draw = Utilities.loadAssetDrawable(SelfTabActivity.this, mTitles.get(position).mImg);
				holder.mIcon.setImageDrawable(draw);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Levels 1 to 4 choose the lv1 to lv4 badge; any other level leaves the badge
			// background as it was.
			switch(mTitles.get(position).mLv)
			{
			case 1:
				holder.mLv.setBackgroundResource(R.drawable.lv1);
				break;
			case 2:
				holder.mLv.setBackgroundResource(R.drawable.lv2);
				break;
			case 3:
				holder.mLv.setBackgroundResource(R.drawable.lv3);
				break;
			case 4:
				holder.mLv.setBackgroundResource(R.drawable.lv4);
				break;
			}
			return convertView;
		}

	}

	/**
	 * Makes one SkillTitle for each building type that has a non-blank title at its current level,
	 * then attaches the list adapter.
	 */
	private void initListData() {
		mTitles = new ArrayList<SkillTitle>();
		// Types 1 to 34 index rows of strSkillTitle directly, so row 0 is never read and the table
		// must keep at least 35 rows.
		for (int i = 1; i <= 34; i++) {
			Build bld = Builds.getInstance().getBuildByType(i);
			if(bld == null) {
			    continue;
			}
		    // A building counts only with exp above 10 and level 1 to 4; level minus one picks the
		    // column. E.g. type 4 at level 3 gives "主治医师" with image "skill4.png".
		    if(bld.getExp() > 10 && bld.getLevel() > 0 && bld.getLevel() <= 4) {
			    SkillTitle st = new SkillTitle();
			    st.mImg = "skill" + i + ".png";
			    st.mTitle = strSkillTitle[i][bld.getLevel()-1];	
			    st.mLv = bld.getLevel();
			    // Types whose row holds the blank literal, such as 10, 19 and 20, produce no entry
			    // even when the building qualifies.
			    if(st.mTitle == "") {
			    	continue;
			    }
			    mTitles.add(st);			
		    }
		}
				
		// The adapter is made once over mTitles; rows added later need notifyDataSetChanged to
		// appear.
		mlistItemAdapter= new MyAdapter(this);
		mTitleList.setAdapter(mlistItemAdapter);
	}
}
