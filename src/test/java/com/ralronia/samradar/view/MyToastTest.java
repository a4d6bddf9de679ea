package com.ralronia.samradar.view;

import static org.junit.Assert.assertEquals;

import com.ralronia.samradar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The build pipeline: aapt's R and linked resources reach the app's own code in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class MyToastTest {

	@Test
	public void showShortLoadsTheStringThroughR() {
		new MyToast(RuntimeEnvironment.getApplication()).showShort(R.string.app_name);
		assertEquals("samradar", ShadowToast.getTextOfLatestToast());
	}
}
