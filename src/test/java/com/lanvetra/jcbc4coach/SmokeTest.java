package com.lanvetra.jcbc4coach;

import static org.junit.Assert.*;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import com.gc.materialdesign.application.MyAppliction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void homeStarts() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyAppliction);
		assertNotNull(a.findViewById(R.id.pager));
	}
}
