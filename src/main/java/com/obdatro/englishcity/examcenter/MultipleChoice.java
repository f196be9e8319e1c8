/*
 * Runs one multiple-choice question module: onCreate loads the module's questions into the shared
 * static mListData, restores saved answers and shows the question at mPosition. Every screen
 * element, the option list adapter included, reads mListData.get(mPosition), so navigation only
 * moves mPosition and refreshes the views. In exam mode a tapped option is scored, written through
 * AppActivity.game and followed half a second later by the next question. In explanation mode taps
 * are ignored and correct options are highlighted. Swipes and the arrow buttons call nextQuestion
 * and prevQuestion, the listening module plays audio through one reused MediaPlayer, and back
 * saves the percentage right.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.whiteboard.WhiteboardPopupWindow;
import com.obdatro.englishcity.work.Question;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipleChoice extends Activity {

    private static final String TAG = "MultipleChoice";
    /**
     * Root of the downloaded exam files; images are read from PATH + type + "_" + id + "/png/" and
     * audio from the matching "/mp3/" folder, so both depend on mType and mID being set first.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obdatro/englishcity/data/examCenter/" ;

    /**
     * Static and public, so it outlives this activity and is replaced in onCreate; every other
     * member indexes it with mPosition, which must stay within 0..size-1.
     */
    public static List<Question> mListData = new ArrayList<Question>();
    /**
     * Letter badges picked by option row position, so the adapter can draw at most five options
     * per question.
     */
    private static final int[] OPT_INDEX = { R.drawable.a_1, R.drawable.b_1, R.drawable.c_1, R.drawable.d_1, R.drawable.e_1 };
    /**
     * Values of the "action" extra: ACTION_EXAN lets the user answer and records results, while
     * ACTION_EXPL only reviews, with the explanation button and the correct options shown.
     */
    private static final int ACTION_EXAN = 0 ;
    private static final int ACTION_EXPL = 1 ;
    protected int mCurrPos;
    private RelativeLayout mLayout;

    private ListView mModuleList;
    private TextView mQuestion ;
    private TextView mQuestion1;
    private TextView mNextBtn;
    private TextView mPrevBtn;
    private Button mBugleBtn;
    private Button mExplateBtn;
    private TextView mTitleText;
    private TextView mCountText;
    private ImageView m_Picture;
    private Button m_NoteBtn;
    private Button mBackBtn;
    private String mTitle = null ;
    protected boolean goPrev = false;
    
    private ModuleAdapter mModuleAdapter;
    private int mCount = 0 ;
    private int mType ;
    private int mID ;
    private int mModuleID ;
    /**
     * Zero-based index of the question on screen and the only cursor into mListData used by the
     * views and the adapter.
     */
    private int mPosition;
    private int mAction;
    /**
     * Number of questions whose value is 1, summed in onBackPressed.
     */
    private int mRightCount;

    private ContentUtil mContentUtil ;

    //将横向滑动动画封装，让不同事件可以调用同一个类
    private TranslateAnimation tAnimation;
    private TranslateAnimation tAnimation1;
    /**
     * Set true when an option is tapped in exam mode and cleared by nextQuestion.
     */
    protected boolean isSelect ;
    private MediaPlayer mMediaPlayer ;
    /**
     * Main-thread handler used to delay the automatic move to the next question after an answer.
     */
    private Handler mHandler ;

    /**
     * The window feature and flags are requested before setContentView, and initWidget runs before
     * the switches below because they toggle those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exam_practice_module);
        mHandler = new Handler() ;
        mRightCount = 0 ;
        mPosition = 0 ;
        initWidget();
        mType = getIntent().getIntExtra("type", 0);
        mID = getIntent().getIntExtra("id", 0);
        mAction = getIntent().getIntExtra("action", 0);
        mModuleID = getIntent().getIntExtra("position", 0);
        // If the database cannot be opened, the dialog shown in the else branch ends the activity.
        mContentUtil = new ContentUtil(this, mType, mID);
        if (mContentUtil.openDatabase()) {
            mListData = mContentUtil.getContent(mModuleID);

            // An empty module has no question to show, so the dialog ends the activity instead of
            // indexing mListData.
            if(mListData.size() <= 0){
                showDialog();
            }else{
            
            // Animations are built once and reused: tAnimation slides content in from 100 px to
            // the right for next, and tAnimation1 from 100 px to the left for previous, each over
            // 100 ms.
            tAnimation = new TranslateAnimation(100, 0, 0, 0); tAnimation.setDuration(100);//毫秒 
            //让左边的动画也可以播放 
            tAnimation1 = new TranslateAnimation(-100, 0, 0, 0); tAnimation1.setDuration(100);

            List<ExamResultEntity> examEntiy = new ArrayList<ExamResultEntity>();
            // Saved answers for this user, type, exam and module are restored by pairing list
            // positions. A saved row is applied only when its question number matches the id of
            // the question at the same index, and it sets the chosen option and the right-or-wrong
            // value.
            examEntiy = AppActivity.game.queryExamResults(
                    PublicGameDao.u_id, mType, mID, mModuleID);
            if (examEntiy.size() > 0) {
                for (int i = 0; i < examEntiy.size(); i++) {
                    if (mListData.get(i).id == examEntiy.get(i).geteQNumber()) {
                            mListData.get(i).getCustomSelected(examEntiy.get(i).geteAnswer());
                            mListData.get(i).value = examEntiy.get(i).geteRightOrNot();
                    }
                }
            }
            // In exam mode the screen resumes at the first question whose answer is still -1. With
            // three of ten answered in order, mPosition becomes 3 and the counter reads 4/10; if
            // every question has an answer, mPosition stays 0.
            if (mAction == ACTION_EXAN) {
                for (int i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i).answer == -1) {
                        mPosition = i;
                        break;
                    }
                }
            }
            switch (mAction) {
            case ACTION_EXAN:
                mExplateBtn.setVisibility(View.GONE);
                break;
            case ACTION_EXPL:
                break;
            }

            // The module id picks the title and which extra views show. The math and verbal
            // modules also load a picture, and the math module adds the note button. The listening
            // module hides the question text, shows the speaker button and plays audio at once
            // only in exam mode.
            switch (mModuleID) {
            case 8:
                mTitle = "Math";
                m_Picture.setVisibility(View.VISIBLE);
                m_NoteBtn.setVisibility(View.VISIBLE);
                m_Picture.setBackgroundDrawable(getDrawable(mListData.get(mPosition).image));
                setQuestion(mListData.get(mPosition).topic);
                break;
            case 0:
                mTitle = "Words";
                setQuestion(mListData.get(mPosition).topic);
                break;
            case 1:
                mTitle = "Listen";
                mQuestion.setVisibility(View.GONE);
                mBugleBtn.setVisibility(View.VISIBLE);
                if (mAction == ACTION_EXAN)
                    playSound(mPosition);
                break;
            case 6:
                mTitle = "Writing";
                setQuestion(mListData.get(mPosition).topic);
                break;
            case 9:
                mTitle = "Verbal";
                m_Picture.setVisibility(View.VISIBLE);
                m_Picture.setBackgroundDrawable(getDrawable(mListData.get(mPosition).image));
                setQuestion(mListData.get(mPosition).topic);
                break;
            case 5:
                mTitle = "Translation";
                setQuestion(mListData.get(mPosition).topic);
                break;
            }
            mTitleText.setText(mTitle);
            mModuleAdapter = new ModuleAdapter(this);
            mModuleList.setAdapter(mModuleAdapter);
            // The counter is 1-based: mPosition 0 of 12 questions shows 1/12.
            mCountText.setText(new StringBuilder().append(mPosition + 1).append("/").append(mListData.size()).toString());
            }
        } else {
            showDialog() ;
        }
    }
    
    /**
     * Opens a PNG from this exam's png folder and decodes it; a missing file is caught, which
     * leaves the stream null when it is passed to createFromStream.
     */
    private Drawable getDrawable(final String data) {
        File file = new File(PATH + mType + "_" + mID + "/png/" + data);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        }
        Drawable drawable = Drawable.createFromStream(in, null);
        return drawable;
    }
    
    /**
     * Splits a topic at its first '['. When '[' appears after position 0, the text before it goes
     * to mQuestion and the span from '[' through the first ']' goes to mQuestion1 in the asset
     * font, so a ']' must follow. For "Say it [abc]", mQuestion gets "Say it " and mQuestion1 gets
     * "[abc]". A topic without '[', or one starting with it, is shown whole in mQuestion as HTML
     * and mQuestion1 is hidden.
     */
    private void setQuestion(String qq){
        int index1 = qq.indexOf("[");
        int index2 = qq.indexOf("]");
        if (index1 >0){
            mQuestion.setText(qq.substring(0, index1));
            Typeface mTypeface = Typeface.createFromAsset(getAssets(),"font/TOCql.ttf");
            mQuestion1.setTypeface(mTypeface);
            mQuestion1.setVisibility(View.VISIBLE);
            mQuestion1.setText(qq.subSequence(index1, index2+1));
        } else {
            mQuestion1.setVisibility(View.GONE);
            mQuestion.setText(Html.fromHtml(qq));
        }
    }
    
    /**
     * Binds the views and routes every button to the shared mOnClickListener and option taps to
     * mOnItemClickListener; mQuestion scrolls so long topics stay readable.
     */
    private void initWidget() {
        mLayout = (RelativeLayout) findViewById(R.id.practice_mid_layout) ;
        mQuestion = (TextView) findViewById(R.id.practice_question);
        mQuestion.setMovementMethod(ScrollingMovementMethod.getInstance());
        mQuestion1 = (TextView) findViewById(R.id.practice_question_1);
        mCountText = (TextView)findViewById(R.id.practice_count) ;
        mTitleText = (TextView) findViewById(R.id.practice_title) ;
        mModuleList = (ListView) findViewById(R.id.exam_module_list);
        mModuleList.setOnItemClickListener(mOnItemClickListener);
        mBugleBtn = (Button) findViewById(R.id.practice_bugle) ;
        mBugleBtn.setOnClickListener(mOnClickListener);
        mNextBtn = (TextView) findViewById(R.id.next_btn) ;
        mNextBtn.setOnClickListener(mOnClickListener);
        mPrevBtn = (TextView) findViewById(R.id.prev_btn) ;
        mPrevBtn.setOnClickListener(mOnClickListener);
        mExplateBtn = (Button) findViewById(R.id.practice_explation) ;
        mExplateBtn.setOnClickListener(mOnClickListener);
        m_Picture = (ImageView) findViewById(R.id.practice_image) ;
        m_NoteBtn = (Button) findViewById(R.id.note_btn) ;
        m_NoteBtn.setOnClickListener(mOnClickListener);
        mBackBtn = (Button) findViewById(R.id.exam_mulit_back_btn) ;
        mBackBtn.setOnClickListener(mOnClickListener);
    }
    
    //播放音频
    private void playSound(int index){
        // Loads the audio file named by the question at mPosition. One player is created lazily
        // and reset before each new source, because setDataSource needs the idle state. prepare
        // runs synchronously, and an IOException shows the dialog that finishes the activity.
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(PATH + mType + "_" + mID + "/mp3/" + mListData.get(mPosition).audio);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                }); 
            mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
        } catch (IOException e) {
            showDialog();
        }
    }

    private float mLastPosX;
    /**
     * Treats a horizontal drag of more than 20 px between down and up as a swipe: a finger moving
     * right shows the previous question, and one moving left shows the next. Down at x=300 and up
     * at x=250 is 50 px to the left, so nextQuestion runs. Returning true keeps the later events
     * of the gesture coming to this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastPosX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float currentPosX = event.getX();
                if ((currentPosX - mLastPosX) > 20) {
                    prevQuestion();
                } else if ((mLastPosX - currentPosX) > 20) {
                    nextQuestion();
                }
                break;
            default:
                break;
        }
        return true;
    }
    
    /**
     * Non-cancelable notice whose only button closes this activity; it is used when content or
     * audio cannot be loaded.
     */
    private void showDialog(){
        new AlertDialog.Builder(this).setTitle(R.string.dlg_title)
        .setMessage(R.string.dlg_message)
        .setCancelable(false)
        .setPositiveButton(R.string.m_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                MultipleChoice.this.finish();
            }
        })
        .show() ;
    }
    
    /**
     * Player handling in the lifecycle applies only to the listening module: playback resumes on
     * restart, pauses when the activity is paused, and the player is released on destroy.
     */
    @Override
    protected void onRestart() {
        // listening module
        if(mModuleID == 1){
            Log.v(TAG, "开启听力录音");
            if(mMediaPlayer!=null)
                mMediaPlayer.start();
        }
        super.onRestart();
    }
    
    @Override
    protected void onPause() {
        if(mModuleID == 1){
            if(mMediaPlayer!=null && mMediaPlayer.isPlaying())
                mMediaPlayer.pause() ;
        }
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        if(mModuleID == 1){
            if(mMediaPlayer!=null)
                mMediaPlayer.release() ;
        }
        super.onDestroy();
    }
    // 下一题
    private void nextQuestion() {
        // Moves one question forward. The adapter is refreshed after mPosition changes because it
        // reads the options of the current question. The listening module pauses the old clip and,
        // in exam mode only, plays the new one; the other modules redraw the topic, and the math
        // and verbal modules also redraw the picture. At the last question it only shows a toast
        // and makes the next button unclickable until prevQuestion re-enables it.
        isSelect = false;
        if (mPosition < mListData.size() - 1) {
            mPosition++;
            mCount = mPosition + 1 ;
            mPrevBtn.setClickable(true);
            mLayout.startAnimation(tAnimation);
            mModuleList.startAnimation(tAnimation);
            mModuleAdapter.notifyDataSetChanged() ;
            if (mModuleID == 1) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                }
                if (mAction == ACTION_EXAN) {
                    playSound(mPosition);
                }
            } else {
                setQuestion(mListData.get(mPosition).topic);
                if (mModuleID == 8
                        || mModuleID == 9) {
                    m_Picture.setBackgroundDrawable(getDrawable(mListData.get(
                            mPosition).image));
                }
            }
            mCountText.setText(new StringBuilder().append(mPosition + 1).append("/").append(mListData.size()).toString());
        }else{
            showMessage("当前显示最后一题") ;
            mNextBtn.setClickable(false);
        }
    }
    //上一题
    private void prevQuestion(){
        // Mirror of nextQuestion using the left-side animation. At the first question the previous
        // button is made unclickable until nextQuestion re-enables it. Unlike nextQuestion, it
        // leaves isSelect and mCount unchanged.
        if (mPosition > 0) {
            mNextBtn.setClickable(true);
            mPosition--;
            mLayout.startAnimation(tAnimation1);
            mModuleList.startAnimation(tAnimation1);
            mModuleAdapter.notifyDataSetChanged() ;
            if (mModuleID == 1) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                }
                if (mAction == ACTION_EXAN) {
                    playSound(mPosition);
                }
            } else {
                setQuestion(mListData.get(mPosition).topic);
                if (mModuleID == 8
                        || mModuleID == 9) {
                    m_Picture.setBackgroundDrawable(getDrawable(mListData.get(
                            mPosition).image));
                }
            }
            mCountText.setText(new StringBuilder().append(mPosition + 1).append("/").append(mListData.size()).toString());
        } else {
            showMessage("当前显示第一题");
            mPrevBtn.setClickable(false);
        }
    }
 
    /**
     * Distinct question ids answered in this session; its size drives the progress percentage in
     * onBackPressed.
     */
    private List<Integer> mCountList = new ArrayList<Integer>() ;
    
    //存入完成试题信息
    private void setExamResult(int num,String content, int value){
        // Each answer is written through AppActivity.game, keyed by user, type, exam, module and
        // question id. A repeated id is not added to mCountList again, so answering the same
        // question twice does not raise progress.
        if(mCountList.contains(num)){
            mCount++ ;
        }else{
            mCountList.add(num) ;
        }
           ExamResultEntity exam = new ExamResultEntity() ;
           exam.setUid(PublicGameDao.u_id) ;
           exam.seteType(mType) ;
           exam.seteNumber(mID) ;
           exam.seteQType(mModuleID) ;
           exam.seteQNumber(num) ;
           exam.seteAnswer(content) ;
           exam.seteRightOrNot(value) ;
           AppActivity.game.setExamResult(exam) ;
        }
    
    private void showMessage(String string) {
        Toast.makeText(getApplicationContext(), string,20).show() ;
    }
    
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Only exam mode accepts answers. The tapped option's id is marked as the question's
            // choice, and an option value of 1 marks the question right while any other value
            // marks it wrong. The result is then saved, and after 500 ms the handler calls
            // nextQuestion, which on the last question only shows a toast.
            if(mAction == ACTION_EXAN){
            isSelect = true;
            
            mListData.get(mPosition).setSelected(mListData.get(mPosition).options.get(position).id);
            mModuleAdapter.notifyDataSetChanged() ;
            int value ;
            if (mListData.get(mPosition).options.get(position).value == 1) {
                mListData.get(mPosition).value = 1;
                value = 1 ;
            } else {
                mListData.get(mPosition).value = 0;
                value = 0 ;
            }
            setExamResult(mListData.get(mPosition).id,mListData.get(mPosition).options.get(position).content, value) ;
            mHandler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    nextQuestion() ;
                }
                
            }, 500) ;
            } else {
                Log.v(TAG, "查看解析点击选项无效....");
            }
        }};

    /**
     * In exam mode this saves the percentage right, by integer division: 7 right of 9 saves 77.
     * Finishing returns to the module list that started this screen, whose onRestart refreshes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,QuestionModule.class) ;
        if(mAction == ACTION_EXAN) {
            for(int i=0; i<mListData.size(); i++){
                if(mListData.get(i).value == 1)
                    mRightCount++ ;
            }
            
            // The progress extra counts distinct answered ids, also with integer division: 4
            // answered of 10 questions gives 40.
            int rate = (mRightCount*100/mListData.size()) ;
            AppActivity.game.saveExamTNQtRate(PublicGameDao.u_id, mType, mID, mModuleID, rate);
            intent.putExtra("progress", mCountList.size()*100/mListData.size()) ;
        }
        finish() ;
    }
    
    /**
     * Dispatches every button by view id. The explanation popup is anchored on the option list and
     * shows the current question's explanation. The back button goes through onBackPressed, so
     * results are saved the same way as with the system back key.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.note_btn:
                new WhiteboardPopupWindow(MultipleChoice.this, m_NoteBtn) ;
                break ;
            case R.id.practice_explation :
                new CustomPopupWindow(MultipleChoice.this , mModuleList , mListData.get(mPosition).explanation) ;
                break ;
            case R.id.practice_bugle :
                playSound(mPosition) ;
                break ;
            case R.id.prev_btn :
                prevQuestion() ;
                break ;
            case R.id.next_btn :
                nextQuestion() ;
                break ;
            case R.id.exam_mulit_back_btn:
                onBackPressed() ;
                break ;
            default: break ;
            }
        }
    } ;

    /**
     * Lists the options of whichever question mPosition points to at the time of each call, so
     * notifyDataSetChanged after a position change swaps in the new question's options.
     */
    private class ModuleAdapter extends BaseAdapter{
        private LayoutInflater mLayoutInflater ;
        private Context mContext ;
        
        public ModuleAdapter(Context context){
            mContext = context ;
        }
        @Override
        public int getCount() {
            return mListData.get(mPosition).options.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(mPosition).options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a Holder kept in the view tag. A row shows the selected
            // image when its option id equals the question's answer. In explanation mode, correct
            // options (value 1) get opaque green text and the others get white text.
            Holder holder ;
            if(convertView == null){
                if(mLayoutInflater == null )
                    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
                convertView = mLayoutInflater.inflate(R.layout.option_list_item, null) ;
                holder = new Holder() ;
                holder.index = (ImageView) convertView.findViewById(R.id.option_opt) ;
                holder.title = (TextView) convertView.findViewById(R.id.option_content) ;
                holder.iamge = (ImageView) convertView.findViewById(R.id.option_button) ;
                convertView.setTag(holder) ;
            } else {
                holder = (Holder) convertView.getTag() ;
            }
            holder.index.setBackgroundResource(OPT_INDEX[position]) ;
            holder.title.setText(mListData.get(mPosition).options.get(position).content) ;
            if(mListData.get(mPosition).answer == mListData.get(mPosition).options.get(position).id)
                holder.iamge.setBackgroundResource(R.drawable.option_select) ;
            else
                holder.iamge.setBackgroundResource(R.drawable.option_normal) ;
            switch (mAction) {
            case ACTION_EXAN: break ;
            case ACTION_EXPL:
                if (mListData.get(mPosition).options.get(position).value == 1) {
                    holder.title.setTextColor(0xff00ff00);
                } else {
                    holder.title.setTextColor(0xffffffff);
                }
                break;
            }
            return convertView;
        }
    }
}
