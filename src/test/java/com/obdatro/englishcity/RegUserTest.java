package com.obdatro.englishcity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older register screen (job F15): as its code says, it closes as soon as it is created. */
@RunWith(RobolectricTestRunner.class)
public class RegUserTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void closesAtOnce() {
		assertTrue(Host.start(new Intent(RuntimeEnvironment.getApplication(), RegUser.class)).isFinishing());
	}
}
