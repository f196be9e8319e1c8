/*
 * Opens the personal centre from the city in two ways, by the avatar touch and from the home's
 * shelf, and checks what each section shows. The first test edits the photo, gender, age, city
 * name and address, then leaves the screen. It expects the new name and head image in InfoLayer's
 * top bar, and expects them again after the main menu is reopened and the city entered anew, where
 * the reopened form must show every edit. The second test raises build skills and a build grade
 * through AppActivity.game and PublicGameDao, refreshes Builds, and then reads the achievement
 * numbers, the title rows and the medal grid.
 */
package com.obdatro.englishcity.self;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.ne.FaceMenuTest;
import com.obdatro.englishcity.ne.InfoLayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (jobs F12-F14). */
@RunWith(RobolectricTestRunner.class)
public class SelfTabActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** What the top bar shows: its labels and the images of its visible sprites. */
	private static List<String> topBar(CCNode node, List<String> out) {
		// Walks the tree depth first. A label adds its text and a visible sprite adds its texture
		// name. Every child's own children are searched either way, so a hidden sprite adds
		// nothing, but the children below it still count.
		for (CCNode n : node.getChildren()) {
			if (n instanceof CCLabel) {
				out.add(((CCLabel) n).getString());
			} else if (n instanceof CCSprite && n.getVisible()) {
				out.add(((CCSprite) n).getTexture().toString());
			}
			topBar(n, out);
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Presses modify, types the value, then presses yes, so the value is already in the field when
	 * yes reads it.
	 */
	private static void edit(Activity a, int modify, int field, String value, int yes) {
		a.findViewById(modify).performClick();
		((EditText) a.findViewById(field)).setText(value);
		a.findViewById(yes).performClick();
	}

	/**
	 * The touch at (47, 440) queues the start of the personal centre. Host.follow then opens the
	 * activity queued from the city and returns it.
	 */
	private static Activity avatar(Activity city) {
		Host.touch(city, 47, 440);
		return Host.follow(city);
	}

	@Test
	public void editsTheProfileAndSeesItInTheTopBarAfterARestart() {
		Activity self = avatar(Host.enterCity("selfa"));
		assertEquals(View.VISIBLE, self.findViewById(R.id.personal_info_layout).getVisibility());
		assertEquals("selfa", text(self, R.id.personal_info_tv_username));
		self.findViewById(R.id.personal_info_photo_imageview).performClick();
		ListView photos = (ListView) Host.popup().findViewById(R.id.personal_photo_select_listview);
		// populateItems lays out the popup's list so that getChildAt(2), the third photo row,
		// exists.
		shadowOf(photos).populateItems();
		photos.getChildAt(2).findViewById(R.id.personal_photo_holdview).performClick();
		Host.idle(100);
		((RadioButton) self.findViewById(R.id.personal_info_girl_select_radio)).setChecked(true);
		edit(self, R.id.personal_info_btn_modify_age, R.id.personal_info_et_age, "12", R.id.personal_info_btn_yes_age);
		edit(self, R.id.personal_info_btn_modify_cityname, R.id.personal_info_et_cityname, "七个字的城市名",
				R.id.personal_info_btn_yes_cityname);
		// The seven-character name is longer than the six-character limit named in the toast, so
		// it is refused.
		assertEquals("城市名字不能超过6个字符...",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText());
		// After the refusal the field stays enabled, so the shorter name can be typed and
		// confirmed without pressing modify again.
		assertTrue(self.findViewById(R.id.personal_info_et_cityname).isEnabled());
		((EditText) self.findViewById(R.id.personal_info_et_cityname)).setText("新城");
		self.findViewById(R.id.personal_info_btn_yes_cityname).performClick();
		edit(self, R.id.personal_info_btn_modify_addr, R.id.personal_info_et_address, "上海", R.id.personal_info_btn_yes_addr);
		self.findViewById(R.id.btn_back).performClick();
		assertTrue(self.isFinishing());
		// 2500 ms after the screen finishes, InfoLayer is expected to show the new name and head.
		Host.idle(2500);
		List<String> bar = topBar(InfoLayer.getInstance(), new ArrayList<String>());
		assertTrue(bar.toString(), bar.contains("新城") && bar.contains("head3.png"));

		// Reopening the main menu and entering the city again checks that the edits were saved,
		// not only held by the closed screen.
		Activity app = Host.mainMenu();
		Host.touch(app, 400, 270);
		Activity city = Host.city(app);
		bar = topBar(InfoLayer.getInstance(), new ArrayList<String>());
		assertTrue(bar.toString(), bar.contains("新城") && bar.contains("head3.png"));
		self = avatar(city);
		assertEquals("新城", text(self, R.id.personal_info_et_cityname));
		assertEquals("12", text(self, R.id.personal_info_et_age));
		assertEquals("上海", text(self, R.id.personal_info_et_address));
		assertTrue(((RadioButton) self.findViewById(R.id.personal_info_girl_select_radio)).isChecked());
		// Row index 2 chosen above corresponds to personal_photo_0003 here and to head3.png in the
		// top bar.
		assertEquals(R.drawable.personal_photo_0003,
				shadowOf(((android.widget.ImageView) self.findViewById(R.id.personal_info_photo_imageview)).getDrawable())
						.getCreatedFromResId());
	}

	@Test
	public void shelfShowsAchievementsAndMedals() {
		Activity city = Host.enterCity("selfb");
		// These changes are made before the shelf is opened, so its lists are built from them.
		// Builds.update refreshes the shared build list first.
		AppActivity.game.changeBuildSkill(1, 10);
		PublicGameDao.changeBuildGrade(5, 1);
		AppActivity.game.changeBuildSkill(5, 10);
		Builds.getInstance().update();
		FaceMenuTest.tap(city, 641, 43);
		Host.idle(100);
		Host.putAway();
		Host.touch(city, 521, 220);
		Activity self = Host.follow(city);
		assertEquals(View.VISIBLE, self.findViewById(R.id.personal_achievement_layout).getVisibility());
		assertEquals("100", text(self, R.id.personal_achievement_tv_prestige));
		assertEquals("10", text(self, R.id.personal_achievement_tv_money));
		assertEquals("5", text(self, R.id.personal_achievement_tv_diamonds));
		assertEquals("1", text(self, R.id.personal_achievement_city_grade));
		assertEquals("1", text(self, R.id.personal_achievement_tv_friendsnum));
		ListView titles = (ListView) self.findViewById(R.id.listViewTitle);
		shadowOf(titles).populateItems();
		// Exactly two title rows result from the setup above, in this order.
		assertEquals(2, titles.getChildCount());
		assertEquals("实习教师", ((TextView) titles.getChildAt(0).findViewById(R.id.textviewtitle)).getText());
		assertEquals("银行职员", ((TextView) titles.getChildAt(1).findViewById(R.id.textviewtitle)).getText());

		self.findViewById(R.id.personal_center_select_btn_badge).performClick();
		assertEquals(View.GONE, self.findViewById(R.id.personal_achievement_layout).getVisibility());
		GridView medals = (GridView) self.findViewById(R.id.personal_badge_grid);
		assertEquals(10, medals.getAdapter().getCount());
		// getView is called with no convertView, so the first cell is built fresh, without relying
		// on the GridView's own layout.
		View first = medals.getAdapter().getView(0, null, medals);
		assertEquals(R.drawable.meta_first,
				shadowOf(((android.widget.ImageView) first.findViewById(R.id.medal_icon)).getDrawable()).getCreatedFromResId());
	}
}
