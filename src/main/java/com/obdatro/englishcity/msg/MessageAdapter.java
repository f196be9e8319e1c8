/*
 * Binds a list of Message objects to rows of the msg_item layout and turns button taps into
 * android.os.Message posts on the supplied Handler. On every row, the close button posts what=1
 * with the Message as obj. Friend-request rows first post what=2 (accept) or what=3 (cancel), with
 * the sender uid in arg1, and then that same what=1. Friend-send rows hide only reply, and system
 * rows hide all three action buttons. The adapter keeps the caller's list reference, so later
 * changes to that list show up here.
 */
package com.obdatro.englishcity.msg;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdatro.englishcity.R;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Message> mData;
	public static final int MSG_TYPE_SYSTEM = 0;
	public static final int MSG_TYPE_FRIEND_REQUEST = 1;
	public static final int MSG_TYPE_FRIEND_SEND = 2;
	private Handler handler;
	/**
	 * Position of the row most recently built by getView, which is not necessarily the top visible
	 * row; it starts at 0.
	 */
	private int curPos = 0;

	public MessageAdapter(Context context, ArrayList<Message> data, Handler handler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.mData = data;
		this.handler = handler;
	}

	public int getCurrentVisiblePosition() {
		return curPos;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they shift when earlier items are removed from the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		curPos = position;
		// A new row for every position, so a recycled one never shows another message's text,
		// buttons or listeners.
		{

			convertView = mInflater.inflate(R.layout.msg_item, null);
			final Message msg = mData.get(position);
			TextView msgTime = (TextView) convertView.findViewById(R.id.msg_time);
			TextView msgContent = (TextView) convertView.findViewById(R.id.msg_content);
			msgTime.setText(msg.getTimestamp());
			msgContent.setText(msg.getContent());

			ImageButton btn_close = (ImageButton) convertView.findViewById(R.id.msg_btn_close);
			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// obtainMessage takes a pooled message bound to this handler; the other
					// listeners build theirs with new, and sendMessage accepts both.
					android.os.Message omsg = handler.obtainMessage();
					omsg.what = 1;
					omsg.obj = msg;

					handler.sendMessage(omsg);
				}
			});

			// Any type other than 0, 1 or 2 leaves the three action buttons as the layout defines
			// them, with no listeners attached.
			int msgType = msg.getType();
			System.out.println("type:" + msgType);
			ImageButton btn_reply = (ImageButton) convertView.findViewById(R.id.msg_btn_reply);
			ImageButton btn_accept = (ImageButton) convertView
					.findViewById(R.id.msg_btn_accept);
			ImageButton btn_cancel = (ImageButton) convertView
					.findViewById(R.id.msg_btn_cancel);

			// Friend-send rows keep accept and cancel, and both only post what=1 with the message,
			// the same as close; cancel also gets the disagree image.
			if (msgType == MSG_TYPE_FRIEND_SEND) {
				System.out.println("好友消息！");
				// Friend Message
				btn_reply.setVisibility(View.GONE);
				btn_accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						android.os.Message omsg = new android.os.Message();
						omsg.what = 1;
						omsg.obj = msg;
						handler.sendMessage(omsg);
					}

				});
				btn_cancel.setBackgroundResource(R.drawable.friend_msg_disagree);
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						android.os.Message omsg = new android.os.Message();
						omsg.what = 1;
						omsg.obj = msg;
						handler.sendMessage(omsg);
					}

				});
			} else if (msgType == MSG_TYPE_FRIEND_REQUEST) {
				System.out.println("好友请求！");
				// Friend Request
				btn_reply.setVisibility(View.GONE);
				btn_accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// what=2 with the sender uid is queued before what=1, so the handler
						// receives the accept before the message entry itself.
						android.os.Message omsg = new android.os.Message();
						omsg.what = 2;
						omsg.arg1 = msg.getFromUid();
						handler.sendMessage(omsg);

						android.os.Message omsg2 = new android.os.Message();
						omsg2.what = 1;
						omsg2.obj = msg;
						handler.sendMessage(omsg2);
					}

				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						android.os.Message omsg = new android.os.Message();
						// what=3 marks a refused request; as with accept, it is followed by what=1
						// for the message.
						omsg.what = 3;
						omsg.arg1 = msg.getFromUid();
						handler.sendMessage(omsg);

						android.os.Message omsg2 = new android.os.Message();
						omsg2.what = 1;
						omsg2.obj = msg;
						handler.sendMessage(omsg2);
					}
				});
			} else if (msgType == MSG_TYPE_SYSTEM) {
				// System Message
				System.out.println("系统消息！");
				// System rows are left with only the close button.
				btn_accept.setVisibility(View.GONE);
				btn_cancel.setVisibility(View.GONE);
				btn_reply.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
