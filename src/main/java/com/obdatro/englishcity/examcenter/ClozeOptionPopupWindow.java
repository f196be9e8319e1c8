/*
 * Shows a full-screen popup listing a question's options and reports which one the user picked.
 * The constructor inflates the layout, binds MyAdapter to the list and installs a dismiss listener
 * and a touch interceptor; show() then displays the window. Tapping an option stores its index in
 * m_SelOpt, marks it on the Question and dismisses; a touch outside the list's bounds also
 * dismisses. On dismissal a Message with what 0, arg1 the question id and arg2 the chosen index
 * (-1 if none) goes to the supplied Handler, and popupWindow is set to null.
 */
package com.obdatro.englishcity.examcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.work.Question;

public class ClozeOptionPopupWindow {
    MyAdapter listItemAdapter = null;
    ListView m_ListView = null;
    TextView explation;
    Question m_Question;
    View m_parent;
    /**
     * -1 means no option chosen; it is sent unchanged as arg2 when the popup is dismissed without
     * a pick.
     */
    int m_SelOpt = -1;
    int m_quid;
    Handler m_hand = null;
    String m_str;
    /**
     * Static, so every instance shares these, and each construction overwrites them with the
     * current display size.
     */
    static int mWidth;
    static int mheight;
    View mTextSpace = null;

    private Context mContext;
    private PopupWindow popupWindow;

    public ClozeOptionPopupWindow(final Context context, View parent, Question qus,
                                  int quid, Handler hanl) {

        this.mContext = context;
        // The casts below assume context is an Activity; any other Context type throws
        // ClassCastException.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.exam_popup_option_cloze, null);
        this.m_Question = qus;
        m_parent = parent;
        m_hand = hanl;
        m_quid = quid;
        // 得到屏幕的宽度
        int width = ((Activity) context).getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();
        // 得到屏幕的高度
        int height = ((Activity) context).getWindow().getWindowManager()
                .getDefaultDisplay().getHeight();
        mWidth = width;
        mheight = height;
        // 设置contentView
        popupWindow = new PopupWindow(parent, mWidth, mheight, true);

        // The window is sized to the whole display and made focusable, so it covers the screen and
        // takes key and touch input.
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);

        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // Both fields refer to the same list view; mTextSpace only supplies the bounds for the
        // outside-touch test.
        mTextSpace = (View) contentView.findViewById(R.id.listView1);
        m_ListView = (ListView) contentView.findViewById(R.id.listView1);
        Drawable dividerDrawable = context.getResources().getDrawable(
                R.drawable.exam_cloze_option_line);
        m_ListView.setDivider(dividerDrawable);

        listItemAdapter = new MyAdapter(context);
        m_ListView.setAdapter(listItemAdapter);

        // Colour 0 is fully transparent, so the area around the list shows what lies beneath.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        // 监听弹窗窗体的消失事件
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("===============dismiss");
                // The message is posted from a new thread; Handler.sendMessage queues it on the
                // handler's own looper, so the receiver handles it on that thread, not this one.
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = m_quid;
                        msg.arg2 = m_SelOpt;
                        if (m_hand != null) {
                            m_hand.sendMessage(msg);
                        }
                    }
                }).start();
                // From here on getHeight returns 0 and isShow returns false.
                popupWindow = null;
            }
        });

        // 监听弹窗触摸
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                // 获取列表控件的坐标信息
                Rect rect = new Rect(mTextSpace.getLeft(), mTextSpace.getTop(),
                        mTextSpace.getRight(), mTextSpace.getBottom());
                Log.v("XY", rect.toString());
                // 判断点击的位置是否在列表外部，如果是则消失
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    popupWindow.dismiss();
                    ret = true;
                }

                return ret;
            }
        });

    }

    /**
     * 显示弹窗
     */
    public void show() {
        // The y offset is measured from the centre; with a popup as tall as the screen, for
        // example 1920 and 1920, it is 1920 - 1920 - 60 = -60.
        int sheight = mContext.getResources().getDisplayMetrics().heightPixels;
        // showAtLocation(View anchor, int gravity, int
        // x, int y);相对于某控件的位置（通过设置Gravity）
        popupWindow.showAtLocation(m_parent, Gravity.CENTER, 0,
                sheight - popupWindow.getHeight() - 60);

    }

    public int getHeight() {
        if (popupWindow != null) {
            return popupWindow.getHeight();
        } else {
            return 0;
        }

    }

    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public class MyAdapter extends BaseAdapter {// ListView与数组间的适配器类
        private LayoutInflater mInflater;

        public MyAdapter(Context context) { // 构造函数
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * One row per option; m_Question.options is read on every call, so changes appear after
         * notifyDataSetChanged.
         */
        public int getCount() { // 选项数目
            return m_Question.options.size();
        }

        public Object getItem(int arg0) { // 子项目标
            return null;
        }

        public long getItemId(int arg0) { // 子项id
            return 0;
        }

        // 创建子items
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final int pos = position;
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.test_popup_option_item_cloze, null);// 加载布局管理器
                holder.imgopt = (ImageView) convertView.findViewById(R.id.imgopt);// 布局管理器中的控件
                holder.textopt = (TextView) convertView.findViewById(R.id.textopt);// 布局管理器中的控件
                holder.tvItemNum = (TextView) convertView.findViewById(R.id.tvnum);// 布局管理器中的控件
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind so a recycled row reports its current
            // position, not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() { // 列表单击响应事件

                public void onClick(View v) {// 单击事件响应函数
                    m_SelOpt = pos;
                    m_Question.setSelected(pos);
                    listItemAdapter.notifyDataSetChanged();
                    // Dismissing right after recording the choice triggers onDismiss, which sends
                    // m_SelOpt to the handler.
                    popupWindow.dismiss();// 隐藏窗口
                }

            });
            holder.textopt.setText(m_Question.options.get(position).content);
            // selected equal to 1 shows the chosen-button image; any other value shows the normal
            // one.
            if (m_Question.options.get(position).selected == 1) {
                holder.imgopt.setBackgroundResource(R.drawable.btn_select);
            } else {
                holder.imgopt.setBackgroundResource(R.drawable.btn_normal);
            }
            // clozeselected equal to 1 greys the option text; otherwise it is black.
            if (m_Question.options.get(position).clozeselected == 1) {
                holder.textopt.setTextColor(Color.GRAY);
            } else {
                holder.textopt.setTextColor(Color.BLACK);
            }

            // Positions 0 to 3 get letters A to D; the default branch sets no label.
            switch (pos) {
                case 0:
                    holder.tvItemNum.setText("A");
                    break;
                case 1:
                    holder.tvItemNum.setText("B");
                    break;
                case 2:
                    holder.tvItemNum.setText("C");
                    break;
                case 3:
                    holder.tvItemNum.setText("D");
                    break;
                default:
                    break;
            }

            return convertView;
        }
    }

    static class ViewHolder { // 子项
        ImageView imgopt;
        TextView textopt,tvItemNum;
    }
}
