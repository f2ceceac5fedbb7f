/*
 * Supplies the two pager pages: the dashboard at position 0 and, at position 1, a library view
 * chosen by the display_books_type preference. Returning POSITION_NONE makes the pager rebuild its
 * fragments when notified, so a changed preference is picked up.
 */
package com.ralmetec.reader.gui.view;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmetec.reader.R;

final class SlidePagerAdapter extends FragmentPagerAdapter {
	
	final SlideActivity activity;
	
    public SlidePagerAdapter(SlideActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
    	if (position == 0)
            return new DashboardFragment();
    	
    	String pKey = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
				.getString("display_books_type", "");
		String pKeyVals[] = activity.getResources().getStringArray(R.array.pref_display_book_list_values);

		// The first configured value selects TabTwoListMode. The second value, or anything else
		// including the empty default, falls through to LibraryFragment.
		if (pKey.equals(pKeyVals[0]))
			return new TabTwoListMode();
		
		if (pKey.equals(pKeyVals[1]))
			return new LibraryFragment();
		
		return new LibraryFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
