/*
 * Runs a reading exercise on two swipe screens: screen 0 shows the current article's text and
 * screen 1 lists its multiple-choice questions. onCreate reads the intent extras, loads the
 * articles and saved answers through initData, and registers itself with ScrollScreen as the
 * factory for both screens. m_DataList and m_CurrentArticleID are shared by the article text, the
 * counter and the adapter, so every navigation change goes through changeCurrentIndex. In test
 * mode a tapped option is stored on the Question and written as a result row; in review mode the
 * right option is shown in red and an explanation icon is shown. onDestroy saves the percentage of
 * right answers over all articles.
 */
package com.obdatro.englishcity.examcenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.work.Question;

import java.util.List;

import org.tfdroid.screen.ScrollScreen;
import org.tfdroid.screen.ScrollScreen.OnScreenChangeListener;
import org.tfdroid.screen.ScrollScreen.ScreenContentFactory;
import org.tfdroid.screen.ScrollScreenActivity;

public class ExamReadActivity extends ScrollScreenActivity implements
		ScreenContentFactory,OnScreenChangeListener {

	/**
	 * These three extras, together with the user id, form the key for both reading saved results
	 * and writing new ones.
	 */
	private int mType;
	private int mID;
	private int mEqType;
	
	/**
	 * Filled by initData. When it is empty, the adapter reports no rows and the article text is
	 * never set.
	 */
	List<ReadNode>  m_DataList;
	/**
	 * Kept within 0..size-1 by the navigation buttons; getCount and getView read it on every
	 * refresh.
	 */
	int m_CurrentArticleID =0; //当前文章索引
	String m_Article = "Several recent studies have found that being randomly(随机地) assigned to a roommate of another race can lead to increased tolerance but also to a greater likelihood(可能性) of conflict.\nRecent reports found that lodging with a student of a different race may decrease prejudice and compel students to engage in more ethnically diverse friendships.\nAn Ohio State University study also found that black students living with a white roommate saw higher academic success throughout their college careers. Researchers believe this may be caused by social pressure.\nIn a New York Times article, Tom Reddick—the only black student on his freshman year floor—said that \"if you’re surrounded by whites, you have something to prove.\"\nResearchers also observed problems resulting from pairing interracial students in residences.\nAccording to two recent studies, randomly assigned roommates of different races are more likely to experience conflicts so strained that one roommate will move out.\nAn Indiana University study found that interracial roommates were three times as likely as two white roommates to no longer live together by the end of the semester.\nHelen Marsh, a professor at Penn said she was not surprised by the findings. \"This may be the first time that some of these students have interacted, and lived, with someone of a different race,\" she said.\nAt Penn, students are not asked to indicate race when applying for housing.\n\"One of the great things about freshman housing is that, with some exceptions, the process throws you together randomly,\" said Undergraduate Assembly chairman Peter Holt. \"This is the definition of integration.\"\n\"I’ve experienced roommate conflicts between interracial students that have both broken down stereotypes and reinforced stereotypes,\" said one Penn resident advisor(RA). The RA of two years added that while some conflicts\"provided more multicultural acceptance and melding (融合),\" there were also \"jarring cultural confrontations.\"\nThe RA said that these conflicts have also occurred among roommates of the same race.\nMarsh said she cautions against forming any generalizations based on any one of the studies, noting that more background characteristics of the students need to be studied and explained."; //当前文章
	TextView m_TextArticle=null; //当前文章
	ListView m_QuestionListView = null;
	ListView m_OptionListView = null;
	boolean m_bTest= false;
	MyAdapter listItemAdapter=null;
	
	ImageView m_ImgArticle=null;
	ImageView m_ImgQuestion=null;
	ScrollScreen scrollScreen= null;
	
	/**
	 * Saved result rows for this key. When it is null or empty, no answers are restored.
	 */
	List<ExamResultEntity> m_Result =null;
    
	View  m_ToolBar=null;
	TextView m_TotalArticle=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, otherwise Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		mType = this.getIntent().getIntExtra("type", 0);
		mID = this.getIntent().getIntExtra("id", 0);
		mEqType = this.getIntent().getIntExtra("position", 0);
		// An action extra of 0, or no action extra at all, selects answering mode; any other value
		// selects review mode.
		if (0==this.getIntent().getIntExtra("action", 0))
		{
			m_bTest = true;
		}
		else
		{
			m_bTest = false;
		}
		
		
		setContentView(R.layout.test_read);
	
		m_ToolBar  = findViewById(R.id.linearLayouttoolbar);
		m_TotalArticle = (TextView) findViewById(R.id.textViewTotal);
		
		m_ImgArticle = (ImageView)findViewById(R.id.imageViewarticle);
		m_ImgQuestion =(ImageView)findViewById(R.id.imageViewquestion);
		// Calls showPage directly as well as switching screens, so the tab icons and the toolbar
		// update on a tap and not only on a swipe.
		m_ImgArticle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				scrollScreen.setToScreen(0);
				showPage(0);
			}
		});
		m_ImgQuestion.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				scrollScreen.setToScreen(1);
				showPage(1);
			}
		});
		
		
		//初始化数据
		initData();
		
		// With the first of three articles this shows "1/3"; the label is 1-based while the index
		// is 0-based.
		m_TotalArticle.setText(String.valueOf(m_CurrentArticleID+1)+"/"+m_DataList.size());
		
		ImageView imghead = (ImageView) findViewById(R.id.imageViewHead);
		ImageView imgpre = (ImageView) findViewById(R.id.imageViewPre);
		ImageView imgnext = (ImageView) findViewById(R.id.imageViewNext);
		ImageView imglast = (ImageView) findViewById(R.id.imageViewLast);
		Button btnback = (Button) findViewById(R.id.btn_back);
		imghead.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Refreshes only when the index actually changes.
				if (m_CurrentArticleID!=0)
				{
					m_CurrentArticleID = 0;
					changeCurrentIndex();
				}
			}
		});
		imgpre.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(m_CurrentArticleID!=0)
				{
					m_CurrentArticleID--;
					changeCurrentIndex();
				}						
			}
		});
		imgnext.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Stops at the last article: with 3 articles and index 2, 2+1<3 is false, so
				// nothing moves.
				if(m_CurrentArticleID+1<m_DataList.size())
				{						
					m_CurrentArticleID++;
					changeCurrentIndex();
				}
			}
		});
		imglast.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				
				// Jumps to size-1 unless already there.
				if (m_CurrentArticleID+1!=m_DataList.size())
				{
					m_CurrentArticleID = m_DataList.size()-1;
					changeCurrentIndex();
				}
			}
		});
		btnback.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// createScreenContent reads m_DataList, so the screens are added only after initData has
		// loaded it.
		scrollScreen = getScrollScreen();
		scrollScreen.addScreen(2, this);
		scrollScreen.setOnScreenChangedListener(this);
	}



	/**
	 * Redraws everything that depends on the current article: the text, the question list (the
	 * adapter reads m_CurrentArticleID) and the counter. m_TextArticle and listItemAdapter are
	 * only assigned in createScreenContent, so both screens must exist first.
	 */
	private void changeCurrentIndex()
	{
		m_TextArticle.setText(m_DataList.get(m_CurrentArticleID).article);
		listItemAdapter.notifyDataSetChanged();
		m_TotalArticle.setText(String.valueOf(m_CurrentArticleID+1)+"/"+m_DataList.size());
	}
	
	/**
	 * Index 0 highlights the article icon and shows the navigation toolbar. Index 1 highlights the
	 * question icon and hides the toolbar, so articles can only be changed from the article
	 * screen. Any other index changes nothing.
	 */
	private void showPage(int index)
	{
		if (0==index)
		{
			//toolbar
			m_ImgArticle.setImageResource(R.drawable.article_focused);
			m_ImgQuestion.setImageResource(R.drawable.question_normal);
			m_ToolBar.setVisibility(View.VISIBLE);
		}
		else if (1==index)
		{
			//toolbar
			m_ImgArticle.setImageResource(R.drawable.article_normal);
			m_ImgQuestion.setImageResource(R.drawable.question_focused);
			m_ToolBar.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Loads the articles, then returns early when there are no articles or no saved results.
	 * Otherwise it copies each saved answer onto its question so that the list opens with earlier
	 * choices highlighted.
	 */
	private void initData()
	{
		ContentUtil utl = new ContentUtil(this,mType,mID);
		utl.openDatabase();
		m_DataList = utl.getReadData();
		
		if (0==m_DataList.size())
		{
			
			return; //满足条件的题目是空，不需要继续
		}
		//读取测试结果
		m_Result = AppActivity.game.queryExamResults(PublicGameDao.u_id, mType, mID, mEqType);
		if (m_Result==null)
		{
			return;
		}
		if (0==m_Result.size())
		{
			return;
		}
		
		// Restores the saved answers of every article's questions.
		for (ReadNode node : m_DataList)
		{
		for (int i=0;i<node.questions.size();i++)
		{
			// setAnswer saves an option id, not a position. getOptIndex turns that id back into
			// the index that onClickOpt stores in answer.
			int id = findTestResult(node.questions.get(i).id);
			if (id>=0)
			{
				node.questions.get(i).answer =
				node.questions.get(i).getOptIndex(id);
				Log.e("Answer","_"+node.questions.get(i).answer);
			}
		}
		}
	}
	//根据问题索引查询，保存的题目信息
	public int findTestResult(int idx)
	{
		int answer = -1;
		for(int i=0;i<m_Result.size();i++)
		{
			if (m_Result.get(i).geteQNumber()==idx)
			{
				answer = Integer.parseInt(m_Result.get(i).geteAnswer());
				break;
			}
		}
		return answer;
	}
	
	
	@Override
	public void onScreenChanged(int index) {
		showPage(index);
	}

	@Override
	public View createScreenContent(int index) {
		View pview = null;
		switch (index)
		{
		case 0:
			pview = LayoutInflater.from(this).inflate(R.layout.test_read_1, null);
			m_TextArticle = (TextView)pview.findViewById(R.id.textViewArticle);
			if (!m_DataList.isEmpty())
				m_TextArticle.setText(m_DataList.get(m_CurrentArticleID).article);
			break;
		case 1:
			pview = LayoutInflater.from(this).inflate(R.layout.test_read_2,null);
			m_QuestionListView = (ListView)pview.findViewById(R.id.listViewQuestion);
			
			listItemAdapter = new MyAdapter(this);
			m_QuestionListView.setAdapter(listItemAdapter);
			break;
		}
		return pview;
	}
	
	
	//保存结果
	private void onClickOpt(int pos,int opt)
	{
		//点击选项
		m_DataList.get(m_CurrentArticleID).questions.get(pos).answer = opt;
		if (1==m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).value)
		{
			//正确
			setAnswer(m_DataList.get(m_CurrentArticleID).questions.get(pos).id,
					m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).id,
					1);
		}
		else
		{
			//错误
			setAnswer(m_DataList.get(m_CurrentArticleID).questions.get(pos).id,
					m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).id,
					0);
		}
		
		listItemAdapter.notifyDataSetChanged();
	}
	



	//保存做题结果
	private void setAnswer(int index,int answer,int right)
	{

		//测试结果写进数据库exam
		AppActivity.game.setExamResult(new ExamResultEntity(
				PublicGameDao.u_id, mType, mID, mEqType, index,
				String.valueOf(answer), right));

	}
	
	
	/**
	 * Shows one row per question of the current article. getItem and getItemId return fixed
	 * values, so rows are identified only by position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		 public MyAdapter(Context context) {
			 this.mInflater = LayoutInflater.from(context);
		 }

			@Override
		  public int getCount() {
		 		// Returns 0 when there are no articles, so getView never indexes an empty list.
		 		return m_DataList.isEmpty() ? 0 : m_DataList.get(m_CurrentArticleID).questions.size();		  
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
		  public View getView(final int position,  View convertView, ViewGroup parent) {
			  final ViewHolder holder;
			  // optColor is captured from a freshly inflated row before any red is set, which
			  // makes it the default color used to reset recycled rows.
			  if (convertView == null) {
			   
				   holder=new ViewHolder();
			  
				   convertView = mInflater.inflate(R.layout.test_read_2_item,null);
			   holder.imgopta=(ImageView)convertView.findViewById(R.id.imgopta);
			   holder.imgoptb=(ImageView)convertView.findViewById(R.id.imgoptb);
			   holder.imgoptc=(ImageView)convertView.findViewById(R.id.imgoptc);
			   holder.imgoptd=(ImageView)convertView.findViewById(R.id.imgoptd);
			   holder.imgopte=(ImageView)convertView.findViewById(R.id.imgopte);
			   holder.imgjiexi=(ImageView)convertView.findViewById(R.id.imgjiexi);
			   holder.textopta=(TextView)convertView.findViewById(R.id.textopta);
			   holder.textoptb=(TextView)convertView.findViewById(R.id.textoptb);
			   holder.textoptc=(TextView)convertView.findViewById(R.id.textoptc);
			   holder.textoptd=(TextView)convertView.findViewById(R.id.textoptd);
			   holder.textopte=(TextView)convertView.findViewById(R.id.textopte);
			   holder.question = (TextView)convertView.findViewById(R.id.textViewQuestion);
			   holder.LayoutOpt1 = (RelativeLayout)convertView.findViewById(R.id.LayoutOpt1);
			   holder.LayoutOpt2 = (RelativeLayout)convertView.findViewById(R.id.LayoutOpt2);
			   holder.LayoutOpt3 = (RelativeLayout)convertView.findViewById(R.id.LayoutOpt3);
			   holder.LayoutOpt4 = (RelativeLayout)convertView.findViewById(R.id.LayoutOpt4);
			   holder.LayoutOpt5 = (RelativeLayout)convertView.findViewById(R.id.LayoutOpt5);
			   
			   holder.questionindex = (TextView)convertView.findViewById(R.id.textViewIndex);
			   holder.optColor = holder.textopta.getTextColors();
			   
			   convertView.setTag(holder);
			  }else {
			   holder = (ViewHolder) convertView.getTag();
			  }
			   // All five colors are reset first, because a recycled row may still show the
			   // previous question's right option in red.
			   if (!m_bTest)
			   {
				   holder.textopta.setTextColor(holder.optColor);
				   holder.textoptb.setTextColor(holder.optColor);
				   holder.textoptc.setTextColor(holder.optColor);
				   holder.textoptd.setTextColor(holder.optColor);
				   holder.textopte.setTextColor(holder.optColor);
				   int iopt = m_DataList.get(m_CurrentArticleID).questions.get(position).getRightOpt();
				   switch (iopt)
				   {
				   case 0:
					   holder.textopta.setTextColor(0xffff0000);
					   break;
				   case 1:
					   holder.textoptb.setTextColor(0xffff0000);
					   break;
				   case 2:
					   holder.textoptc.setTextColor(0xffff0000);
					   break;
				   case 3:
					   holder.textoptd.setTextColor(0xffff0000);
					   break;
				   case 4:
					   holder.textopte.setTextColor(0xffff0000);
					   break;
				   }
			   }
			  // An empty handler answers taps on the row itself; only the option layouts react to
			  // taps.
			  convertView.setOnClickListener(new OnClickListener(){
				  public void onClick(View v){}});
			  
			  if (m_bTest)
			  {
				  holder.imgjiexi.setVisibility(View.GONE);
			  }
			  else
			  {
				  holder.imgjiexi.setVisibility(View.VISIBLE);
			  }
			  // Options 0 to 3 are read with no size check, so each question needs at least four
			  // options. The fifth row is shown only when there are exactly five.
			  holder.textopta.setText(m_DataList.get(m_CurrentArticleID).questions.get(position).options.get(0).content);
			  holder.textoptb.setText(m_DataList.get(m_CurrentArticleID).questions.get(position).options.get(1).content);
			  holder.textoptc.setText(m_DataList.get(m_CurrentArticleID).questions.get(position).options.get(2).content);
			  holder.textoptd.setText(m_DataList.get(m_CurrentArticleID).questions.get(position).options.get(3).content);
			  holder.question.setText(m_DataList.get(m_CurrentArticleID).questions.get(position).topic);
			  if (m_DataList.get(m_CurrentArticleID).questions.get(position).options.size()==5)
			  {
				  holder.LayoutOpt5.setVisibility(View.VISIBLE);
				  holder.textopte.setText(m_DataList.get(m_CurrentArticleID).questions.get(position).options.get(4).content);
			  }
			  else
			  {
				  holder.LayoutOpt5.setVisibility(View.GONE);
			  }
			  holder.questionindex.setText(String.valueOf(position+1)+".");
			  // -1 means unanswered and clears every highlight. 0 to 4 select the matching option
			  // image. Any other value leaves the backgrounds unchanged.
			  switch (m_DataList.get(m_CurrentArticleID).questions.get(position).answer)
			  {
			  case -1:
				  holder.imgopta.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptb.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptc.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptd.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgopte.setBackgroundResource(R.drawable.btn_normal);
				  break;
			  case 0:
				  holder.imgopta.setBackgroundResource(R.drawable.btn_select);
				  holder.imgoptb.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptc.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptd.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgopte.setBackgroundResource(R.drawable.btn_normal);
				  break;
			  case 1:
				  holder.imgopta.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptb.setBackgroundResource(R.drawable.btn_select);
				  holder.imgoptc.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptd.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgopte.setBackgroundResource(R.drawable.btn_normal);
				  break;
			  case 2:

				  holder.imgopta.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptb.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptc.setBackgroundResource(R.drawable.btn_select);
				  holder.imgoptd.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgopte.setBackgroundResource(R.drawable.btn_normal);
				  break;
			  case 3:
				
	
				  holder.imgopta.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptb.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptc.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptd.setBackgroundResource(R.drawable.btn_select);
				  holder.imgopte.setBackgroundResource(R.drawable.btn_normal);
				  break;	
			  case 4:
			
		
				  holder.imgopta.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptb.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptc.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgoptd.setBackgroundResource(R.drawable.btn_normal);
				  holder.imgopte.setBackgroundResource(R.drawable.btn_select);
				  break;
			  }
			  // Options are clickable only in test mode; position is final so each listener
			  // records the row it was built for.
			  if (m_bTest)
			  {
				  holder.LayoutOpt1.setOnClickListener(new OnClickListener()
				  {
					  public void onClick(View v)
					  {
						  onClickOpt(position, 0);
					  }
				  });
				  holder.LayoutOpt2.setOnClickListener(new OnClickListener()
				  {
					  public void onClick(View v)
					  {
						  onClickOpt(position, 1);
					  }
				  });
				  holder.LayoutOpt3.setOnClickListener(new OnClickListener()
				  {
					  public void onClick(View v)
					  {
						  onClickOpt(position, 2);
					  }
				  });
				  holder.LayoutOpt4.setOnClickListener(new OnClickListener()
				  {
					  public void onClick(View v)
					  {
						  onClickOpt(position, 3);
					  }
				  });
				  holder.LayoutOpt5.setOnClickListener(new OnClickListener()
				  {
					  public void onClick(View v)
					  {
						  onClickOpt(position, 4);
					  }
				  });
			  }
			  
			  // Builds a CustomPopupWindow from this question's explanation text, anchored on the
			  // question list.
			  holder.imgjiexi.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {

						new CustomPopupWindow(ExamReadActivity.this,
								m_QuestionListView,
								m_DataList.get(m_CurrentArticleID).questions.get(position).explanation
								);
					}					  
				  });
			  
			  return convertView;
		  }
	}
	
	@Override
	protected void onDestroy() {
		int rightCount = 0;
		int count = 0;
		for (ReadNode node : m_DataList) {
			for (Question question : node.questions) {
				if (question.answer == question.getRightOpt())
					rightCount++;
				count++;
			}
		}
		if (count > 0)
			AppActivity.game.saveExamTNQtRate(PublicGameDao.u_id, mType, mID, mEqType, 100 * rightCount / count);
		super.onDestroy();
	}

	/**
	 * Caches one row's views through setTag, so a recycled row skips the findViewById calls.
	 */
	public final class ViewHolder {  
		   public ImageView imgopta;
		   public ImageView imgoptb;
		   public ImageView imgoptc;
		   public ImageView imgoptd;
		   public ImageView imgopte;
		   public ImageView imgjiexi;
		   public TextView textopta;
		   public TextView textoptb;
		   public TextView textoptc;
		   public TextView textoptd;
		   public TextView textopte;
		   public TextView question;
		   public TextView questionindex;
		   public int selectid = 0;
		   public ColorStateList optColor;
		   public RelativeLayout LayoutOpt1;
		   public RelativeLayout LayoutOpt2;
		   public RelativeLayout LayoutOpt3;
		   public RelativeLayout LayoutOpt4;
		   public RelativeLayout LayoutOpt5;
	}
	
}
