/*
 * Lets the user keep a list of exam plans, each an exam type with a target date, stored through
 * PublicGameDao for the current user id. onCreate loads the saved plans and exam types, builds a
 * name-keyed map and a spinner of type names, and shows the plan list while hiding the add form.
 * The date picker and spinner listeners record the chosen date and type name in fields that
 * onClick and refreshData read when a plan is added. An existing plan of the same type triggers a
 * replace prompt. Deletion goes from a row's dialog through mHandler to removePlan, which updates
 * both the list and the database.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.ExamType;
import com.obdatro.englishcity.learn.IConstants;
import com.obdatro.englishcity.tools.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 * 考试计划
 *
 */
public class ExamPlanActivity extends Activity implements IConstants {

	  private DatePicker mPlanAddDatePicker;
	  private Spinner mPlanAddExamTypeSpinner;
	  private View mPlanShowView;
	  private View mPlanAddView;
	  private ImageButton mPlanAddPlanBtn;
	  private Button mBackBtn;
	  /**
	   * Placeholder date; initDatePicker overwrites year, month and day with today before any use.
	   * month is zero-based, as in Calendar.MONTH and DatePicker.
	   */
	  private int year = 1988;
	  private int month = 6;
	  private int day = 16;
	  private int curyear = 0;
	  private int curmonth = 0;
	  private int curday = 0;
	  private int deadline = 0;

	  /**
	   * Name of the type selected in the spinner. It is the map key for the type and also the
	   * value compared with each plan's enameabbr.
	   */
	  private String newExamNameAbbr = "";

	  /**
	   * Same list object as the adapter's plans, so changes made through either reference affect
	   * one list.
	   */
	  private ArrayList<ExamPlanEntity> mPlanArr;
	  private ArrayList<ExamType> mExamTypeArr;
	  private PlanListAdapter mPlanListAdapter;
	  private ArrayAdapter mSpinnerAdapter;
	  /**
	   * Maps type name to ExamType; if two types share a name, the later one wins in the map while
	   * both appear in the spinner.
	   */
	  private HashMap<String, ExamType> mExamTypeNameAsKeyMap;
	  private PublicGameDao mGameDao;

	  private ExamType mExamType;

	  private ArrayList<String> mExamNameArr;
	  private ListView mPlanShowListView;
	  private int mCurrentPos = 0;

	  /**
	   * what 1 shows the past-date toast; what 2 carries the ExamPlanEntity to delete in obj and
	   * hands it to removePlan.
	   */
	  private Handler mHandler = new Handler(){
		  @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				Toast.makeText(ExamPlanActivity.this, "日期已过，请重新选择...", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2){
				ExamPlanEntity plan = (ExamPlanEntity) msg.obj;
				removePlan(plan);
			}
		  }
	  };
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.exam_plan);

		mGameDao = AppActivity.game;
		// Plans and types come from the shared dao in AppActivity. When there are no types, the
		// map and name list stay null and initSpinner attaches no adapter.
		mPlanArr = mGameDao.queryTotalExamPlans(PublicGameDao.u_id);
		mExamTypeArr = (ArrayList<ExamType>) mGameDao.getExamType();
		
		if (mExamTypeArr != null && mExamTypeArr.size() >0)
		{
			mExamNameArr = new ArrayList<String>();
			mExamTypeNameAsKeyMap = new HashMap<String, ExamType>();
			String nameabbr;
			
			for (int i=0;i<mExamTypeArr.size();i++)
			{
				mExamType = mExamTypeArr.get(i);
				nameabbr = mExamType.name;
				mExamNameArr.add(nameabbr);
				mExamTypeNameAsKeyMap.put(nameabbr, mExamType);
			}
		}
		 
		mPlanShowListView = (ListView)findViewById(R.id.exam_plan_list);
		mPlanListAdapter = new PlanListAdapter(this,mPlanArr);
		mPlanShowListView.setAdapter(mPlanListAdapter);
		
		mPlanShowView = findViewById(R.id.plan_show_view);
		mPlanShowView.setVisibility(View.VISIBLE);

		mPlanAddDatePicker = (DatePicker)findViewById(R.id.datePicker);
		initDatePicker();
		  
		mPlanAddExamTypeSpinner = (Spinner)findViewById(R.id.spinner_exam_type);
		initSpinner();
		  
		mPlanAddView = findViewById(R.id.plan_add_detail_view);
		mPlanAddView.setVisibility(View.GONE);

		mBackBtn = (Button)findViewById(R.id.exam_plan_back_btn);
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamPlanActivity.this, ExamTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.up_down_in, R.anim.up_down_out);
				finish();
			}
		}); 
	}

	  private void initDatePicker()
	  {
	    Calendar c = Calendar.getInstance();
	    year = c.get(Calendar.YEAR);
	    month = c.get(Calendar.MONTH);
	    day = c.get(Calendar.DAY_OF_MONTH);
	    
	    

	    curyear = year;
	    curmonth = month;
	    curday = day;
	    // The listener copies every change into the fields, so the add and replace paths read the
	    // picked date.
	    mPlanAddDatePicker.init(year, month, day, 
	      new DatePicker.OnDateChangedListener()
	      {
	        public void onDateChanged(DatePicker view, int year, int month, int day)
	        {

	          ExamPlanActivity.this.year = year;
	          ExamPlanActivity.this.month = month;
	          ExamPlanActivity.this.day = day;
	          
	        }
	      }
	    );
	  }

	    private void initSpinner()
	    {

	    	if (mExamNameArr != null && mExamNameArr.size() > 0)
	      {
	    		mSpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, mExamNameArr);
	    		mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		mPlanAddExamTypeSpinner.setAdapter(mSpinnerAdapter);
	    		mPlanAddExamTypeSpinner.setOnItemSelectedListener(new ExamPlanActivity.SpinnerItemSelectedListener());
	    		mPlanAddExamTypeSpinner.setVisibility(View.VISIBLE);
	      }
	    }


	  /**
	   * Dispatches on the clicked view's id. The header goes back to ExamTypeActivity, the entry
	   * button swaps the list for the add form, and the add button checks for a duplicate type
	   * before adding.
	   */
	  public void onClick(View v)
	  {
	    switch (v.getId())
	    {
	    case R.id.iv_header:
	      Intent intent = new Intent(this, ExamTypeActivity.class);
	      startActivity(intent);
		  overridePendingTransition(R.anim.up_down_in, R.anim.up_down_out);
	      finish();
	      break;
	    case R.id.btn_plan_entry:
	    	mPlanShowView.setVisibility(View.GONE);
	    	mPlanAddView.setVisibility(View.VISIBLE);
	      break;
	    case R.id.btn_add_setter:
	    	if (mPlanArr == null)
	    	{
	    		mPlanArr = new ArrayList();
	    	}

	    	// A plan whose enameabbr equals the selected name sets isExists. The prompt is then
	    	// shown instead of adding, and the flag is reset so the next click checks afresh.
	    	if (mPlanArr.size() > 0)
	    	{
	    		for (int i=0;i<mPlanArr.size();i++)
	    		{
	    			if (mPlanArr.get(i).getEnameabbr().equals(newExamNameAbbr))
	    			{
	    				isExists = true;
	    				break;
	    			}

	    		}
	    	}

	    	if (isExists)
	    	{
        		showDialog();
        		isExists = false;
	        	break;
	    	}
	    	refreshData();
	    	
	      break;
	    }
	  }

	  @Override
	  public void onBackPressed()
	  {
	    // Goes to ExamTypeActivity with the same animation as the back button rather than the
	    // default back behaviour.
	    Intent intent = new Intent(this, ExamTypeActivity.class);
	    startActivity(intent);
	    overridePendingTransition(R.anim.up_down_in, R.anim.up_down_out);
	    finish();
	  }

	  private void showDialog() {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("提示");
		    builder.setMessage("该项考试已经存在，是否使用新日期？");
		    builder.setPositiveButton("是", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// A date before now is rejected through message 1. Otherwise each plan
							// with the selected name is removed from the list and the database,
							// and refreshData is called after each removal to add the plan for the
							// new date.
							if((Utilities.computeTimeInMillis(year, month, day) 
									- System.currentTimeMillis()) < 0){
								mHandler.sendEmptyMessage(1);
							}else{
								for(int i=0; i<mPlanArr.size(); i++){
					    			ExamPlanEntity plan = mPlanArr.get(i);
					    			if(plan.getEnameabbr().equals(newExamNameAbbr)){
				    					mPlanArr.remove(plan);
					    				mGameDao.deleteExamPlans(plan.getUid(), plan.getEid());
					    				refreshData();
					    			}
					    		}
							}
						}
					});
				}
			});
		     
		    builder.setNegativeButton("否", null);
		    builder.show();
	  }
	  
	  private void refreshData()
	  {
		// Compares the picked date with now; a past date only shows a toast and nothing is saved.
		long timeinmillis = Utilities.computeTimeInMillis(year, month, day);
		
		if (timeinmillis - System.currentTimeMillis() < 0)
		{
			Toast.makeText(this, "日期已过，请重新选择...", Toast.LENGTH_SHORT).show();
		}
		else
		{
    		// Returns without feedback when no type matches the selected name, including when no
    		// types were loaded.
    		mExamType = mExamTypeNameAsKeyMap == null ? null : mExamTypeNameAsKeyMap.get(newExamNameAbbr);
    		if (mExamType == null)
    		{
    			return;
    		}
          
    		// Both name arguments get the type's name, so whichever one getEnameabbr returns
    		// matches the spinner text that the duplicate check compares against.
    		ExamPlanEntity newPlan = new ExamPlanEntity(
    						PublicGameDao.u_id, 
    						mExamType._id, 
    						timeinmillis, 
    						mExamType.name, 
    						mExamType.name
    					);
          
    		mPlanArr.add(newPlan);
    		mGameDao.addExamPlans(newPlan);

    		// A new adapter over the same list is attached, and the selection moves to the last
    		// index, where the new plan was appended.
    		mPlanListAdapter = new PlanListAdapter(this, mPlanArr);
    		mPlanShowListView.setAdapter(mPlanListAdapter);
    		mPlanShowListView.setSelection(mPlanArr.size() - 1);
    		mPlanShowView.setVisibility(View.VISIBLE);
    		mPlanAddView.setVisibility(View.GONE);
		}
	  
	  }
	  
	  /**
	   * Renders each plan with its day count from Utilities.computeDiffDays between now and the
	   * plan date; curPos holds the last position getView rendered.
	   */
	  private class PlanListAdapter extends BaseAdapter
	  {
			ArrayList<ExamPlanEntity> plans;
			Context context;
			int curPos = 0;
			ExamPlanEntity plan;
			
			public PlanListAdapter(Context context,ArrayList<ExamPlanEntity> plans){
				this.context = context;
				this.plans = plans;
			}
			
			public int getCurrentVisiblePosition(){
				return curPos;
			}
				
			public void addPlan(ExamPlanEntity eplan){
				plans.add(eplan);
				notifyDataSetChanged();
			}
		    
		    public int getCount()
		    {
		    	 if(plans != null && plans.size()>0)
				    {
				      return plans.size();
				    }
			        return 0;
		    }

		    public Object getItem(int position)
		    {
		      return plans.get(position);
		    }

		    public long getItemId(int position)
		    {
		      return position;
		    }

		    /**
		     * Inflates a new row on every call and ignores convertView. A day count of 0 uses the
		     * deadline layout, which shows only the name; any other count is shown padded with
		     * spaces, so 3 becomes " 3 ".
		     */
		    public View getView(int position, View convertView, ViewGroup parent)
		    {
		    
		    	if(plans!= null && plans.size() >0){
		    		curPos = position;
			    	plan = plans.get(position); 
			    	final ExamPlanEntity planmap = plan;

			    	int days = Utilities.computeDiffDays(System.currentTimeMillis(), planmap.getEdate());
			    	
			    	if (days == 0)
			    	{
			    		convertView = LayoutInflater.from(context).inflate(R.layout.exam_plan_item_deadline, null);
			    		TextView tvExamType = (TextView)convertView.findViewById(R.id.tv_deadline_type);
				        tvExamType.setText(""+plan.getEnameabbr());
				        
				        ImageButton btnDelete = (ImageButton)convertView.findViewById(R.id.item_delete);
				        btnDelete.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								showDeleteItemDialog(planmap);
							}
				        });
			    		
				        
			    	}else {
			    		convertView = LayoutInflater.from(context).inflate(R.layout.exam_plan_item, null);
				        TextView tvExamType = (TextView)convertView.findViewById(R.id.tv_exam_type);
				        TextView tvDeanline = (TextView)convertView.findViewById(R.id.tv_deadline);
				        ImageButton btnDelete = (ImageButton)convertView.findViewById(R.id.item_delete);
				        tvExamType.setText(planmap.getEnamefull());
				        tvDeanline .setText(" "+String.valueOf(days)+" ");
				        
				        btnDelete.setOnClickListener(new View.OnClickListener()
				        {
								@Override
								public void onClick(View v) {
									showDeleteItemDialog(planmap);
								}
						 });

			    	}
		    		
		    	}
		        
			    
				
		        return convertView;
		    }
		    
		    

			/**
			 * Confirming posts message 2 with the plan instead of removing it here, so removal
			 * runs in mHandler through removePlan.
			 */
			private void showDeleteItemDialog(final ExamPlanEntity planmap) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    builder.setTitle("提示");
			    builder.setMessage("是否删除该项考试计划？");
			    builder.setPositiveButton("是", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
			    		Message msg = mHandler.obtainMessage(2, planmap);
			    		mHandler.sendMessage(msg);
					}
				});
			     
			    builder.setNegativeButton("否", null);
			    builder.show();
			}
	  	
		
	  }
	  
	  /**
	   * List.remove drops the first element equal to the entity, and the database row is deleted
	   * by user id and exam id. The old adapter's last rendered position is read before the
	   * adapter is replaced, then used to restore the selection.
	   */
	  private void removePlan(ExamPlanEntity planEntity){
		    mPlanArr.remove(planEntity);
			mGameDao.deleteExamPlans(planEntity.getUid(), planEntity.getEid());
			mCurrentPos = mPlanListAdapter.getCurrentVisiblePosition();

			mPlanListAdapter = new PlanListAdapter(this,mPlanArr);
			mPlanShowListView.setAdapter(mPlanListAdapter);
			
			mPlanShowListView.setSelection(mCurrentPos);
			
	  }
	  
	  /**
	   * Set by the duplicate scan in onClick and cleared right after the prompt is shown.
	   */
	  private boolean isExists = false;
	  class SpinnerItemSelectedListener
	    implements AdapterView.OnItemSelectedListener
	  {
	    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	    {
	    		
	    		// Stores the selected item's text; onNothingSelected leaves the previous name in
	    		// place.
	    		newExamNameAbbr = (String)mSpinnerAdapter.getItem(arg2);
	    		
	    }

	    public void onNothingSelected(AdapterView<?> arg0)
	    {
	    }
	  }

}
