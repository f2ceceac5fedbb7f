/*
 * Checks that the launcher SlideActivity, after Screen.device(), keeps running, has a support
 * action bar, and pages a DashboardFragment followed by a LibraryFragment.
 */
package com.ralmetec.reader.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.ralmetec.reader.R;
import com.ralmetec.reader.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideActivityTest {
	@Test
	public void launcherShowsDashboardAndLibraryPages() throws Exception {
		Screen.device();
		SlideActivity activity = Screen.start(SlideActivity.class);
		assertFalse(activity.isFinishing());
		assertNotNull(activity.getSupportActionBar());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// instantiateItem is called directly on the adapter to get the fragment at each index
		// without swiping the pager.
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof DashboardFragment);
		assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof LibraryFragment);
	}
}
