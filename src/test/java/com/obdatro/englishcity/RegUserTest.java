/*
 * Opens the older register screen over the main menu, enters a name and a password, and checks
 * that the register button starts the city screen. The screen must not close by itself when it
 * starts.
 */
package com.obdatro.englishcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdatro.englishcity.ne.EgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older register screen (job F15): it stays open, registers the name and password, and opens the city. */
@RunWith(RobolectricTestRunner.class)
public class RegUserTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void registersAndOpensTheCity() {
		// The main menu is brought up first so the register screen starts from the app's usual
		// start-up state.
		Host.mainMenu();
		Activity reg = Host.start(new Intent(RuntimeEnvironment.getApplication(), RegUser.class));
		assertFalse(reg.isFinishing());
		((EditText) reg.findViewById(R.id.editname)).setText("newcomer");
		((EditText) reg.findViewById(R.id.password)).setText("secret");
		reg.findViewById(R.id.btnreg).performClick();
		// Only the class of the next started intent is checked.
		assertEquals(EgActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}
}
