/*
 * Adds pull-to-refresh to a ListView through a header hidden by a top padding of minus its own
 * height. onTouchEvent turns a downward drag into a pull distance and a state, setState redraws
 * the header for that state, and onRefreshComplete ends a refresh. The listener runs only on a
 * release in RELEASE_TO_REFRESH. The state then stays REFRESHING, ignoring pulls, until the owner
 * calls onRefreshComplete.
 */
package com.obdatro.englishcity.examcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdatro.englishcity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list with pull-to-refresh. Its only header view (list_head) shows the pull state, so item
 * positions start at 1. Pulling the top of the list down past the header height and releasing
 * calls onRefresh; the owner ends it with onRefreshComplete.
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header follows the finger at a third of its travel.
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private int state = DONE;
	/**
	 * True while a drag is being measured from startY.
	 */
	private boolean recorded;
	private int startY;
	private OnRefreshListener refreshListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.list_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrow_image);
		progressBar = (ProgressBar) headView.findViewById(R.id.refresh_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.refresh_tips_text);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.refresh_last_update);
		// Measured unconstrained before any layout, so its natural height is known for hiding it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// Added in the constructor, so it comes before any setAdapter call; false makes the header
		// row unselectable.
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText(getContext().getString(R.string.update_time)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recorded = getFirstVisiblePosition() == 0;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower down counts from the finger's position once the list reaches
			// its top.
			if (!recorded && getFirstVisiblePosition() == 0) {
				recorded = true;
				startY = y;
			}
			if (recorded && state != REFRESHING) {
				// With a 60 px header, a 150 px drag gives pull 50, PULL_TO_REFRESH and padding
				// -10. A 180 px drag gives pull 60, RELEASE_TO_REFRESH and padding 0.
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					setState(pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recorded = false;
			// Without a listener the release falls to the next branch and just hides the header.
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			break;
		}
		// The event still reaches ListView, so the list scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * The pull states leave the padding to onTouchEvent; the arrow turns 180 degrees when a
	 * release would refresh.
	 */
	private void setState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			tipsTextView.setText(state == RELEASE_TO_REFRESH ? R.string.release_refresh
					: R.string.pull_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			tipsTextView.setText(R.string.pull_refresh);
			break;
		}
	}
}
