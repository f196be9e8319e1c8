/*
 * One step of the guided tutorial. parseScript fills a step from its JSON entry, and createWindow
 * shows the step as a centered popup dialog with its reward lines. The popup's button closes the
 * dialog, pays the coin, diam and heal rewards to the User singleton, and advances FishManager's
 * index so that the next show displays the following step. It then runs a hint action chosen by
 * the step id. The pw field stays set after the popup closes, so FishManager can tell whether this
 * step's popup is still showing.
 */
package com.obdatro.englishcity.task.fish;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.person.SelfLayer;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

public class Fish {
	
	int id;
	int nextId;
	
	String top;
	
	String back;
	
	String title;
	
	String dialog;
	
	int coin;
	
	int diam;
	
	int heal;
	
	
	/**
	 * Read from the script but not used by any code here.
	 */
	int moveId;
	
	public String toString()
	{
		return "id=" + Integer.toString(id);
	}
	
	/**
	 * The popup from the latest createWindow call, null until that call; FishManager.show reads it
	 * to avoid opening a second copy.
	 */
	PopupWindow pw ;
	
	public Fish()
	{
		
	}
	
	public Fish(int id, int nextId)
	{
		this.id = id;
		this.nextId = nextId;
	}
	
	/**
	 * Fields are read in order, and any exception is swallowed, so a missing or mistyped key stops
	 * parsing at that point: that field and every later one keep their earlier values, and for a
	 * new Fish that means 0 or null.
	 */
	public void parseScript(JSONObject dao)
	{
		try
		{
			id = dao.getInt("id");
			top = dao.getString("top");
			title = dao.getString("title");
			dialog = dao.getString("dialog");
			
			coin = dao.getInt("coin");
			diam = dao.getInt("diam");
			heal = dao.getInt("heal");
			moveId = dao.getInt("moveId");
			
			nextId = dao.getInt("nextId");
		}
		catch(Exception e)
		{
			
		}
	}

	
	public PopupWindow createWindow()
	{
		LayoutInflater inflater = (LayoutInflater) EgActivity.egactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fish_task, null,
				true);
		

		TextView fish_dialog = (TextView) view.findViewById(R.id.fish_dialog);
		fish_dialog.setText(getDialog());
		
		TextView fish_coin = (TextView) view.findViewById(R.id.fish_coin);
		// A zero reward leaves that text view with its layout text, so a step awarding only coins
		// shows no diamond or stamina line.
		if (getCoin() != 0) {
			String coin = "金币数：" + Integer.toString(getCoin());
			fish_coin.setText(coin);
		}
		TextView fish_diam = (TextView) view.findViewById(R.id.fish_diam);
		if (getDiam() != 0) {
			String diam = "钻石数：" + Integer.toString(getDiam());
			fish_diam.setText(diam);
		}
		TextView fish_heal = (TextView) view.findViewById(R.id.fish_heal);
		if (getHeal() != 0) {
			String heal = "体力值：" + Integer.toString(getHeal());
			fish_heal.setText(heal);
		}

		// The popup is focusable, so it takes input until it is dismissed.
		pw = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		CCDirector.sharedDirector().winSize();

		// A failed showAtLocation is ignored, and the window is still returned to the caller.
		try
		{
			pw.showAtLocation(EgActivity.egactivity.getWindow().getDecorView(),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		} 
		catch(Exception e)
		{
			
		}
		
		
		
		Button button = (Button) view.findViewById(R.id.fish_next_btn);
		// Id 6 is FishManager's default finishId, so this relabels the last step's button.
		if(getId() == 6){
			button.setText("指导结束");
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order matters: the popup closes, the reward is paid, and the index is
				// advanced before the id-specific hint. After id 6 the index reaches 7, so onFish
				// turns false and onFinish turns true.
				pw.dismiss();
				
				doBonuse();
				
				FishManager.getInstance().add();
				if (getId() == 0) {
					FishManager.getInstance().setCanNext(true);
				}
				else if (getId() == 1) {
					TMXOrtho.getInstance().showHand(0, 0);
					TMXOrtho.getInstance().moveHand();
				}
				else if(getId() == 2) 
				{
					CCScene scene = CCDirector.sharedDirector().getRunningScene();
					try
					{
						// The hint layer is taken to be the running scene's first child; a failed
						// cast or an empty child list is only logged.
						SelfLayer layer = (SelfLayer)scene.getChildren().get(0);
						layer.showHand();
					}
					catch(Exception e)
					{
						Log.v("FFF", "强制转换异常： " + e.getMessage());
					}
				}
				else if (getId() == 4){
					TMXOrtho.getInstance().moveHand();
				}
				else if(getId() == 6)
				{
					TMXOrtho.getInstance().removeHand();
				}
				
			}
		});
		return pw;
	}
	
	/**
	 * Maps the step's rewards to User counters: coin goes to coins, diam to cash, and heal to
	 * experience.
	 */
	private void doBonuse()
	{
		User.getInstance().changeCoin(getCoin());
		User.getInstance().changeCash(getDiam());
		User.getInstance().changeExp(getHeal());
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDialog() {
		return dialog;
	}

	public void setDialog(String dialog) {
		this.dialog = dialog;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getDiam() {
		return diam;
	}

	public void setDiam(int diam) {
		this.diam = diam;
	}

	public int getHeal() {
		return heal;
	}

	public void setHeal(int heal) {
		this.heal = heal;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}
	
	public int getMoveId() {
		return moveId;
	}

	public void setMoveId(int moveId) {
		this.moveId = moveId;
	}
}
