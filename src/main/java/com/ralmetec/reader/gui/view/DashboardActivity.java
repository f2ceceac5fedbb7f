/*
 * Shows a launcher screen with buttons for the library and for local apps. On each resume it
 * refills a shelf with the covers of up to ten of the most recently read entries from AppDatabase,
 * and a tap on a cover goes to LaunchAppClickListener with that entry. The database is opened on
 * each resume and closed in finally, whatever happens while the shelf is built.
 */
package com.ralmetec.reader.gui.view;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetec.reader.R;
import com.ralmetec.reader.gui.books.AppDatabase;
import com.ralmetec.reader.gui.books.AppEntry;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newdashboard);
		
		findViewById(R.id.reader_font_size_plus).setOnClickListener(new OpenLibraryListener(this));
		
		findViewById(R.id.reader_font_linespace_minus).setOnClickListener(new OpenLocalAppListener(this));
	}

	@Override
	protected void onResume() {
		AppDatabase appDatabase = new AppDatabase(getApplicationContext());
		try {
			
			AppEntry[] allBooks = appDatabase.getAllBooks();
			
			PackageManager pm = getApplicationContext().getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			
			List<ApplicationInfo> newpkgs = new ArrayList<ApplicationInfo>();
			for (ApplicationInfo applicationInfo : packages) {
				if (applicationInfo.packageName.toUpperCase().contains("com.parnian".toUpperCase())) {
					newpkgs.add(applicationInfo);
				}
			}
			
			// Each found app that has no row yet is stored, with its icon as PNG for its cover.
			for (ApplicationInfo applicationInfo : newpkgs) {
				boolean stored = false;
				for (int i = 0; allBooks != null && i < allBooks.length; i++) {
					stored |= applicationInfo.packageName.equals(allBooks[i].getPackageName());
				}
				if (!stored) {
					Drawable icon = pm.getApplicationIcon(applicationInfo);
					Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
					icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					icon.draw(new Canvas(bitmap));
					ByteArrayOutputStream pic = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, pic);
					appDatabase.addBook(pm.getApplicationLabel(applicationInfo).toString(), applicationInfo.packageName, pic.toByteArray(), "");
				}
			}
			
			AppEntry[] libraries = appDatabase.getRecentBooks();
			
			LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
			Drawable bg = getResources().getDrawable(R.drawable.book_border);
			// Covers are 120 by 160 dp, converted to pixels for the current density, and every
			// cover shares this one LayoutParams instance.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
			
			// Clears the covers from the previous resume so that they are not added twice.
			linearLayout2.removeAllViews();
			// add one book cover to bookcase
			for (AppEntry zohoorBook : libraries) {
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setImageDrawable(zohoorBook.getCover());
				
				imageView.setBackgroundDrawable(bg);
				
				layoutParam.setMargins(10,10,10,10);
				imageView.setOnClickListener(new LaunchAppClickListener(this, zohoorBook));
				
				linearLayout2.addView(imageView, layoutParam);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			appDatabase.close();
		}
		// super.onResume runs last, after the shelf is built.
		super.onResume();
	}
}
