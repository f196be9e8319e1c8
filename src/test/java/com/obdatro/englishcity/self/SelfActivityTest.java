/*
 * Opens SelfActivity directly over the city after Host.enterCity and checks that it fills in the
 * user name, the id from PublicGameDao.u_id and the location. It then submits each of its three
 * forms through send and reads every change back from the game state or User.
 */
package com.obdatro.englishcity.self;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.Host;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.EgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older settings screen (job F15), started in the city as person/PersonLayer starts it. */
@RunWith(RobolectricTestRunner.class)
public class SelfActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/**
	 * Sets the field's text before clicking, so the button's handler reads the new value.
	 */
	private static void send(Activity a, int field, String value, int button) {
		((EditText) a.findViewById(field)).setText(value);
		a.findViewById(button).performClick();
	}

	@Test
	public void changesCityNamePasswordAndLocation() {
		Host.enterCity("selfc");
		Activity self = Host.start(new Intent(EgActivity.egactivity, SelfActivity.class));
		assertEquals("selfc", ((TextView) self.findViewById(R.id.user_name_edit)).getText().toString());
		assertEquals(String.valueOf(PublicGameDao.u_id), ((TextView) self.findViewById(R.id.user_id_text)).getText());
		assertEquals("北京", ((TextView) self.findViewById(R.id.user_locate_edit)).getText().toString());
		// The toast count is remembered so that the empty-name case can be checked: an empty name
		// must show no new toast, while an older toast may still be the latest one.
		int toasts = ShadowToast.shownToastCount();
		send(self, R.id.cityName, "", R.id.citynameBtn);
		assertEquals(toasts, ShadowToast.shownToastCount());
		send(self, R.id.cityName, "旧城", R.id.citynameBtn);
		assertEquals("修改成功，请退出查看", ShadowToast.getTextOfLatestToast());
		assertEquals("旧城", AppActivity.game.getCityName());
		// The password is typed with spaces around it but stored as "abc", so surrounding
		// whitespace is trimmed before saving.
		send(self, R.id.user_pass_edit, " abc ", R.id.registBtn);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc", User.getInstance().getPassword());
		send(self, R.id.user_locate_edit, "广州", R.id.user_locate_btn);
		assertEquals("广州", AppActivity.game.getUserInfo().getPcity());
	}
}
