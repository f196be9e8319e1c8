/*
 * Shows one banked-cloze article whose numbered blanks become tappable links. In exam mode the
 * user fills each blank from a shared option bank; in review mode the chosen and correct words are
 * shown in colour. onCreate loads the articles, turns the __n__ markers into HTML links (which
 * also counts the blanks), builds one Question per blank, restores saved answers and restyles the
 * links for the mode. A tap on a blank reaches OnLinkClick, which opens OptionPopupWindow; its
 * choice returns through mHandler, which records and saves the answer, redraws that blank and
 * refreshes which bank options are in use. onDestroy saves the percentage of blanks answered
 * correctly.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.work.Options;
import com.obdatro.englishcity.work.Question;

import java.util.ArrayList;
import java.util.List;

//试卷题库类型
public class ExamBankedClozeActivity extends Activity implements CustomURLSpan.OnLinkClinkListener{
	private Button mBackBtn;
	/**
	 * Intent extras "type", "id" and "position"; the three are passed together to every
	 * stored-result read and write, so they key this exam's records.
	 */
	private int mType;
	private int mID;
	private int mEqType;
	List<ReadNode> m_DataList;
	/**
	 * Index of the article shown; nothing here changes it from 0, so only the first loaded article
	 * is used.
	 */
	int m_CurrentArticleID=0;
	/**
	 * Number of blanks, set by addHtmlFragment and read by initData2 to decide how many questions
	 * to create.
	 */
	int m_QusCount=0;
	
	TextView m_TextArticle=null;        //文章视图
	String m_Article="";
	/**
	 * True for exam mode (intent "action" is 0 or absent), false for review mode.
	 */
	boolean m_bTest=true;
	
	/**
	 * Explanation button; shown only in review mode, where it opens a popup with the article's
	 * explanation.
	 */
	ImageView m_ImgJiexi=null;
    CharSequence mClozeCharSeq;
    /**
     * Saved results for this user and exam, loaded in initData2 and searched by findTestResult.
     */
    List<ExamResultEntity> m_Result = null;
    
    private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg2 carries the chosen option index; -1 means no choice was made, so nothing
			// changes.
			int opt = msg.arg2;
			if (opt == -1) return;
			int what = msg.what;
			// arg1 is the 1-based blank number taken from the link URL, so 1 is subtracted to get
			// the question index.
			int pos = msg.arg1-1;
			switch (what) {
				// The answer is stored first so the redraw and the in-use flags both see it.
				case 0:
					updateExamResult(pos,opt);
					updateViewData(pos,opt);
					updateQuestionListSelected();
					break;
				default:
					break;
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.test_banked_cloze);
        
        mType=getIntent().getIntExtra("type", 0);
        mID=getIntent().getIntExtra("id", 0);
        mEqType=getIntent().getIntExtra("position", 0);
        if (getIntent().getIntExtra("action",0) == 0)
        {
        	m_bTest=true;
        }
        else
        {
        	m_bTest=false;
        }
        initData();
        // With no article loaded the activity closes at once; onDestroy then sees the empty list
        // and saves no score.
        if (m_DataList.size() == 0) {
        	finish();
        	return;
        }
        
        m_ImgJiexi = (ImageView) findViewById(R.id.imgjiexi);
        
        m_TextArticle=(TextView )findViewById(R.id.textViewArticle);
        // addHtmlFragment also sets m_QusCount, which initData2 needs, so this call must stay
        // before initData2.
        m_Article=addHtmlFragment(m_DataList.get(m_CurrentArticleID).article);
		m_TextArticle.setText(Html.fromHtml(m_Article));
		m_TextArticle.setMovementMethod(LinkMovementMethod.getInstance());
		
		mBackBtn = (Button)findViewById(R.id.exam_blank_back_btn);
		mBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Questions for blanks 2..N must exist before either span pass, since both look up
		// questions by link position.
		initData2();
	    if (!m_bTest)       //如果不是考试模式，则显示简单的换词样式
		{
	    	addAnalyzeModeSpan();
	    	m_ImgJiexi.setVisibility(View.VISIBLE); 
		}
		else   //考试模式的显示样式
		{
			addExamModeSpan();
			m_ImgJiexi.setVisibility(View.GONE);
		}
	    
	    m_ImgJiexi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new CustomPopupWindow(ExamBankedClozeActivity.this,m_TextArticle,m_DataList.get(m_CurrentArticleID).explanation);
			}
		});
    }

    /**
     * Replaces each marker __1__, __2__, ... with a red link whose href is the blank number and
     * whose text is that number padded with non-breaking spaces, stopping at the first missing
     * number. For "I __1__ to __2__ school" it makes two links, finds no __3__, and sets
     * m_QusCount to 2. Only the first occurrence of each marker is replaced, and if all of __1__
     * to __19__ are present the loop ends without setting m_QusCount.
     */
    private String addHtmlFragment(String html){
		StringBuffer sb = new StringBuffer(html);
		for (int i = 1; i < 20; i++) {
			String tag = "__" + String.valueOf(i) + "__";
			if (sb.indexOf(tag) < 0) {
				m_QusCount = i-1;
				break;
			}
			sb.replace(sb.indexOf(tag), sb.indexOf(tag) + tag.length(), "<a style=\"color:red;\" href=\""+String.valueOf(i)+"\">&nbsp;&nbsp;"+String.valueOf(i)+"&nbsp;&nbsp;</a>");// 改成标签
		}
		return sb.toString();//返回此序列中数据的字符串表示形式
	}
    
    /**
     * Review mode: rebuilds the text without its spans and replaces each link with the coloured
     * words from constructAnalyzeModeSpanString, treating the i-th link as question i.
     */
    private void addAnalyzeModeSpan()
	{
		 mClozeCharSeq = m_TextArticle.getText();  
	        if(mClozeCharSeq instanceof Spannable) {  
	            int end = mClozeCharSeq.length();  
	            Spannable sp = (Spannable) m_TextArticle.getText();  
	            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
	            SpannableStringBuilder style = new SpannableStringBuilder(mClozeCharSeq);  
	            style.clearSpans();  
	            // Links are replaced from last to first so that each replacement, which changes
	            // the text length, does not move the offsets of links still to be processed, which
	            // are read from the unchanged original.
	            for(int i = urls.length - 1; i >= 0; i--) {  
	                 URLSpan url = urls[i];  
	                 System.out.println("===================" + url);
	                 SpannableStringBuilder builder = new SpannableStringBuilder();  
	                 SpannableStringBuilder ss = constructAnalyzeModeSpanString(i);
	                 builder.append(ss);
	                 // The replaced range covers exactly the link text.
	                 style.replace(sp.getSpanStart(url), sp.getSpanEnd(url),builder);  
	            }  
	            m_TextArticle.setText(style);  
	            m_TextArticle.setMovementMethod(LinkMovementMethod.getInstance());  
	        }
	}
	/**
	 * Builds the review text for one question. An unanswered one shows the correct option in green
	 * brackets, and a correct answer shows it in green. A wrong one shows the chosen option in red
	 * followed by the correct one in green brackets. All parts are bold and underlined.
	 */
	private SpannableStringBuilder constructAnalyzeModeSpanString(int count)
	{
		SpannableStringBuilder ssb=new SpannableStringBuilder();
		int q=count;
		int answer = m_DataList.get(m_CurrentArticleID).questions.get(q).answer;
		int value = m_DataList.get(m_CurrentArticleID).questions.get(q).value;
		
		if (answer==-1)
		{
			SpannableString ss = new SpannableString("("+m_DataList.get(m_CurrentArticleID).questions.get(q).options.get(value).content+")");
			ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ss.setSpan(  
	                    new TypefaceSpan("default-bold"),0,ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new UnderlineSpan(), 0, ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ssb.append(ss);
		}
		else if (answer==value)
		{
			SpannableString ss = new SpannableString(m_DataList.get(m_CurrentArticleID).questions.get(q).options.get(value).content);
			ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ss.setSpan(  
	                    new TypefaceSpan("default-bold"),0,ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new UnderlineSpan(), 0, ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ssb.append(ss);
		}
		else
		{
			//错误选项  ,显示为红色
			SpannableString ss = new SpannableString(m_DataList.get(m_CurrentArticleID).questions.get(q).options.get(answer).content);
			ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ss.setSpan(  
	                    new TypefaceSpan("default-bold"),0,ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new UnderlineSpan(), 0, ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ssb.append(ss);
			
			//正确选项，显示为绿色
			SpannableString ss1 = new SpannableString("("+m_DataList.get(m_CurrentArticleID).questions.get(q).options.get(value).content+")");
			ss1.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ss1.setSpan(  
	                    new TypefaceSpan("default-bold"),0,ss1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss1.setSpan(new UnderlineSpan(), 0, ss1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			ssb.append(ss1);
		}
        
		return ssb;
	}
	
	/**
	 * Exam mode: answered blanks show the chosen option text and unanswered ones keep their number
	 * text. Each gets a CustomURLSpan whose URL is its blank number (i+1), so OnLinkClick can find
	 * the question.
	 */
	private void addExamModeSpan()
	{
		 mClozeCharSeq = m_TextArticle.getText();  
	        if(mClozeCharSeq instanceof Spannable) {  
	            int end = mClozeCharSeq.length();  
	            Spannable sp = (Spannable) m_TextArticle.getText();  
	            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
	            SpannableStringBuilder style = new SpannableStringBuilder(mClozeCharSeq);  
	            style.clearSpans();  
	            // Reverse order for the same reason as in addAnalyzeModeSpan: the original offsets
	            // stay valid while lengths change.
	            for(int i = urls.length - 1; i >= 0; i--) {  
	                 int count=i+1;
	                 URLSpan url = urls[i] ; 
	                 int answer= m_DataList.get(m_CurrentArticleID).questions.get(i).answer;
	                 if (answer!=-1)
	                 {
	                	 SpannableString ss =new SpannableString(m_DataList.get(m_CurrentArticleID).questions.get(i).options.get(answer).content);
	                	 ss.setSpan(new CustomURLSpan(this,String.valueOf(count),this), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
		                
		                 style.replace(sp.getSpanStart(url), sp .getSpanEnd(url),ss);  
	                 }
	                 else
	                 {
	                	 // Only a span is added here, so the text length does not change.
	                	 style.setSpan(new CustomURLSpan(this,String.valueOf(count),this),sp.getSpanStart(url),sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
	                 }
	                
	                 System.out.println("===================" + url.getURL());  
	            }
	            
	            
	            
	            m_TextArticle.setText(style);  
	            m_TextArticle.setMovementMethod(LinkMovementMethod.getInstance());  
	        }
	}
    /**
     * Opens the content database and reads every banked-cloze article for mType into m_DataList.
     */
    private void initData() {
		ContentUtil utl = new ContentUtil(this, mType, mID);
		utl.openDatabase();
		m_DataList = utl.getBankedClozeData(mType);
		if (m_DataList.size()==0)
		{
			return;
		}
	}
	
	/**
	 * The data supplies only the first question, so its correct option index is taken from the
	 * article's answer string. Questions 2..m_QusCount are created as copies of its options, each
	 * with its own correct index. Saved answers are then restored from the result store, and the
	 * restored option is marked selected.
	 */
	private void initData2() {
		m_DataList.get(m_CurrentArticleID).questions.get(0).value = getMultiOptionAnswer(m_DataList.get(m_CurrentArticleID).value,0);
		//以下是在UI显示时注意正确答案
		m_DataList.get(m_CurrentArticleID).questions.get(0).options.get(m_DataList.get(m_CurrentArticleID).questions.get(0).value).value = 1;
		//2-N题
		for (int i=2;i<=m_QusCount;i++)
		{
			
			Question qu = new Question();
			// New question ids are the blank numbers 2..N, the same numbers findTestResult matches
			// against stored results.
			qu.id = i;
			qu.answer = -1;
			qu.value = getMultiOptionAnswer(m_DataList.get(m_CurrentArticleID).value,i-1);
			qu.options = new ArrayList<Options>();
			for (int k=0;k< m_DataList.get(m_CurrentArticleID).questions.get(0).options.size();k++)
			{
				Options opt = new Options();
				opt.id = m_DataList.get(m_CurrentArticleID).questions.get(0).options.get(k).id;
				opt.content = m_DataList.get(m_CurrentArticleID).questions.get(0).options.get(k).content;
				opt.value = 0;
				opt.selected = 0;
				qu.options.add(opt);
			}
			// value 1 on an option marks it correct; updateExamResult reads this to set the right
			// flag.
			qu.options.get(qu.value).value = 1;
			m_DataList.get(m_CurrentArticleID).questions.add(qu);
		}
		
		 m_Result = AppActivity.game.queryExamResults(PublicGameDao.u_id,mType,
					mID, mEqType);
		 // Without saved results the new questions keep answer -1, which is shown as unanswered.
		 if (m_Result==null) return;
		 if (m_Result.size()==0)
		 {
			 return;
		 }
		for (int i=0;i<m_DataList.get(m_CurrentArticleID).questions.size();i++)
		{
			// findTestResult gives the stored answer for this question id, or -1 when none;
			// getOptIndex maps it to an option index.
			int id=findTestResult(m_DataList.get(m_CurrentArticleID).questions.get(i).id); 
			if (id>=0)
			{
				int optIndex=m_DataList.get(m_CurrentArticleID).questions.get(i).getOptIndex(id);
				//恢复上一次的答题结果
				m_DataList.get(m_CurrentArticleID).questions.get(i).answer=optIndex;
				m_DataList.get(m_CurrentArticleID).questions.get(i).options.get(optIndex).selected=1;
				Log.e("Answer", "_"+String.valueOf(m_DataList.get(m_CurrentArticleID).questions.get(i).answer));
			}
		}
	}
	
	
    /**
     * The answer string holds one 1-based option digit per blank, optionally separated by dashes.
     * For "3-1-4" and index 1 the dashes are removed to give "314", "1" is taken and 0 is
     * returned. An index past the string end throws.
     */
    private int getMultiOptionAnswer(String right,int index)
	{
		String s=right.replace("-", "").substring(index,index+1);
		return Integer.parseInt(s)-1;
	}
    
    /**
     * Linear search for the first saved record whose question number equals idx; returns its
     * stored answer parsed as an int, or -1 when none matches.
     */
    public int findTestResult(int idx){
		int answer = -1;
		for (int i = 0;i<m_Result.size(); i++) {
			ExamResultEntity entity = m_Result.get(i);
			if(entity.geteQNumber() == idx){
				answer = Integer.parseInt(entity.geteAnswer());
				break;
			}
		}
		return answer;
	}
    /**
     * Saves the answer with right flag 1 when the chosen option was marked correct (value 1) in
     * initData2, else 0.
     */
    private void updateExamResult(int pos,int opt) {
		m_DataList.get(m_CurrentArticleID).questions.get(pos).answer = opt;
		if (m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).value == 1) {
			setAnswer(m_DataList.get(m_CurrentArticleID).questions.get(pos).id,
					m_DataList.get(m_CurrentArticleID).questions.get(pos).answer, 1);
		}else {
			setAnswer(m_DataList.get(m_CurrentArticleID).questions.get(pos).id,
					m_DataList.get(m_CurrentArticleID).questions.get(pos).answer, 0);
		}
		
	}
	
	/**
	 * Recomputes which bank options are in use. After every flag is cleared, each option index
	 * chosen by any question is flagged clozeselected on all questions: if blank 1 took option 3,
	 * option 3 is flagged in every blank's list. A select position of -1 is skipped.
	 */
	private void updateQuestionListSelected() {
		for (int i=0;i<m_DataList.get(m_CurrentArticleID).questions.size();i++) {
			m_DataList.get(m_CurrentArticleID).questions.get(i).clearClozeSelected();
		}
			
		for (int i=0;i<m_DataList.get(m_CurrentArticleID).questions.size();i++) {
			int select =m_DataList.get(m_CurrentArticleID).questions.get(i).getSelectPos(); 
			if (select!=-1) {
				for (int j=0;j<m_DataList.get(m_CurrentArticleID).questions.size();j++) {
					m_DataList.get(m_CurrentArticleID).questions.get(j).options.get(select).clozeselected=1;
				}
			}
		}
		
		
	}
	
	/**
	 * Redraws one blank: the link whose URL equals pos+1 is replaced by the chosen option text,
	 * wrapped in a CustomURLSpan with the same number so it can be tapped again. Every other link
	 * is re-created because clearSpans removed them.
	 */
	private void updateViewData(int pos,int opt) {
        mClozeCharSeq = m_TextArticle.getText();  
        if(mClozeCharSeq instanceof Spannable) {  
            int end = mClozeCharSeq.length();  
            Spannable sp = (Spannable) m_TextArticle.getText();  
            CustomURLSpan[] urls = sp.getSpans(0, end, CustomURLSpan.class);  
            SpannableString ss = new SpannableString(m_DataList.get(m_CurrentArticleID).questions.get(pos).options.get(opt).content);
            ss.setSpan(new CustomURLSpan(this,String.valueOf(pos+1),this), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
            SpannableStringBuilder style = new SpannableStringBuilder(mClozeCharSeq);  
            style.clearSpans();
            int qnumber=pos+1;
            for(int i=0;i<urls.length;i++) {  
                 CustomURLSpan url = urls[i] ;  
                 int urlNumber=Integer.valueOf(url.getUrl());
                 if (urlNumber==qnumber) {
                	 style.replace(sp.getSpanStart(url), sp .getSpanEnd(url),ss);  
				 }else {
					 style.setSpan(new CustomURLSpan(this,String.valueOf(urlNumber),this),sp.getSpanStart(url),sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
				}
            }  
            m_TextArticle.setText(style);  
            m_TextArticle.setMovementMethod(LinkMovementMethod.getInstance());  
        }
	}

	@Override
	protected void onDestroy() {
		if (m_DataList.size() == 0) {
			super.onDestroy();
			return;
		}
		int rightCount = 0;
		List<Question> questions = m_DataList.get(m_CurrentArticleID).questions;
		for (Question question : questions) {
			if (question.answer == question.value)
				rightCount++;
		}
		// The score is an integer percent rounded down: 2 right out of 3 gives 200 / 3 = 66.
		AppActivity.game.saveExamTNQtRate(PublicGameDao.u_id, mType, mID, mEqType, 100 * rightCount / questions.size());
		super.onDestroy();
	}

    /**
     * Writes one result record keyed by user, the three exam keys and the question id; answer is
     * the option index as text, right is 1 or 0.
     */
    private void setAnswer(int index, int answer, int right) {
		AppActivity.game.setExamResult(new ExamResultEntity(
				PublicGameDao.u_id, mType, mID, mEqType,
				index, String.valueOf(answer),
				right));
	}
	@Override
	public void OnLinkClick(View widget, String url) {
		Log.e("URL", url);
		int qid=Integer.valueOf(url);
		if (m_bTest)
		{
			new OptionPopupWindow(ExamBankedClozeActivity.this,m_TextArticle,m_DataList.get(m_CurrentArticleID).questions.get(qid-1),qid,mHandler);
		}
	}
}
