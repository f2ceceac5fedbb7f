/*
 * Shows the dashboard as a ListView with two rows: recent books, queried from the database at
 * once, and recommendations, which start with no books and so show a spinner. It then starts two
 * loaders whose ids equal the row types, each with its own callbacks object. countItemsPerRow is
 * the static fitting helper the adapter uses for cover layout. On a configuration change the
 * fragment asks the adapter to measure again.
 */
package com.ralmetec.reader.gui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralmetec.reader.R;

import java.util.ArrayList;

public final class DashboardFragment extends SherlockFragment {
	private ProgressBar progressBar;
	private ListView listView;
	DashboardAdapter adapter;
	private View rootView;

	int animationId = android.R.anim.cycle_interpolator;
	
    /**
     * Adds a dummy view pic_width wide to ll and measures ll. If ll fits, it counts one item and
     * then adds pic_width per extra item while the total still fits. The remainder goes into
     * rest_aux[0]. For example, a measured width of 100, pic_width 100 and display 450 give 4
     * items and a remainder of 50. If ll is wider than the display it returns 0, and the dummy
     * stays attached.
     */
    public static int countItemsPerRow (int pic_width, int display_width, LinearLayout ll,Context context, int[] rest_aux){

        int space = 0;
        int maxItems = 0;

        View dummyView = new View(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pic_width, 10 /*heigth of the image*/ );
        dummyView.setLayoutParams(lp);

        ll.addView(dummyView);
        int width = space + 0;

        // Both specs are 0, which is UNSPECIFIED, so ll reports its natural width including its
        // own padding.
        ll.measure(0, 0);  // mandatory from here we will get the measured with.
        if (ll.getMeasuredWidth() <= display_width){

            width +=ll.getMeasuredWidth() + space  /*width of the Linear*/;

            System.out.println(" ll.getMeasuredWidth() " + ll.getMeasuredWidth());

            System.out.println("picWidth " + pic_width + " screenWidth : " + display_width);

            maxItems = 1;
            // Extra items add only pic_width, since space is 0, so ll's padding is counted only
            // once.
            while ( (width + pic_width + space + 0) <= display_width){ // I should check again if the 0 padding
                width += pic_width + space + 0;
                maxItems++;
            }

            if (rest_aux != null)
                rest_aux[0] = display_width - width;

            ll.removeAllViews();
        }

        return maxItems;

    }    

	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig){
		// The new counts take effect on the next getView. A failure, such as a missing or
		// different adapter, is printed and ignored.
		try {
			((DashboardAdapter) listView.getAdapter()).measureColumns();
		} catch (Exception ex){
			ex.printStackTrace();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.list_activity_dashboard, container, false);
		listView = (ListView)rootView.findViewById(R.id.listView1);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);

		TextView sepTitle = new TextView(getActivity());
	    sepTitle.setPadding(10, 30, 10, 10);
		
	    // set the adapter list one
 		ArrayList<Object> rows = new ArrayList<Object>(2 /* initial size */);   
 		// The list order matches the row types, 0 then 1, which are also the loader ids below.
 		rows.add(new DashboardRow(DashboardRow.TYPE_LAST_READ, 
 				com.ralmetec.reader.engine.store.BookDatabase.getInstance(getActivity()).queryRecentBooks(), getActivity()));
 		rows.add(new DashboardRow(DashboardRow.TYPE_RECOM, null, getActivity()));
		adapter = new DashboardAdapter(this, getActivity(), rows);
		listView.setAdapter(adapter);

		// initialize loaders
		RecentBooksCallbacks recentCallbacks = new RecentBooksCallbacks(this);
		getLoaderManager().initLoader(DashboardRow.TYPE_LAST_READ, null, recentCallbacks);
		RecommendationsCallbacks recommendationsCallbacks = new RecommendationsCallbacks(this);
		getLoaderManager().initLoader(DashboardRow.TYPE_RECOM, null, recommendationsCallbacks);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
