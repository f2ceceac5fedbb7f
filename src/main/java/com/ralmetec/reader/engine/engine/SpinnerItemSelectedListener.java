/*
 * Routes selections from three spinners, theme, orientation and font, by view id, and stores each
 * chosen position on the activity. Theme and font are always applied, and the pages are reloaded
 * only when needsRefresh is set.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;
import android.widget.AdapterView;

import com.ralmetec.reader.R;

@SuppressWarnings("rawtypes")
final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ReaderActivity activity;

	SpinnerItemSelectedListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View v, int pos,
			long id) {
		switch (adapterView.getId()) {
		case R.id.reader_light_spinner_theme:
			this.activity.themeIndex = pos;
			this.activity.applyColorScheme();
			if (this.activity.needsRefresh) {
				ReaderActivity.reloadPages(this.activity);
			}
			break;
		case R.id.reader_light_spinner_oriantation:
			this.activity.orientationIndex = pos;
			// Unlike the other two, orientation is stored but not applied while needsRefresh is
			// false.
			if (this.activity.needsRefresh)
				this.activity.applyOrientation();
			break;
		case R.id.reader_font_name_spinner:
			this.activity.fontIndex = pos;
			this.activity.applyTypeface();
			if (this.activity.needsRefresh) {
				ReaderActivity.reloadPages(this.activity);
			}
			break;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
