/*
 * Steps back to the previous search hit in searchPositions and opens the page whose range contains
 * it, passing the query, the hit and the range start to openPageAt.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

final class PrevPageClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	PrevPageClickListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (this.activity.searchPositions != null) {
			int i = 0;
			// The first hit (i == 0) has no predecessor, so clicking on it does nothing; a hit
			// that falls in no range changes searchPosition only.
			while (i < this.activity.searchPositions.length) {
				if (this.activity.searchPositions[i] == this.activity.searchPosition
						&& i > 0) {
					this.activity.searchPosition = this.activity.searchPositions[i - 1];
					int j = 0;
					while (j < this.activity.pageRanges.size()) {
						PageRange pr = this.activity.pageRanges.get(j);
						if (pr.start <= this.activity.searchPosition
								&& pr.end > this.activity.searchPosition) {
							this.activity.openPageAt(j,
									this.activity.searchQuery,
									this.activity.searchPosition, pr.start);
							return;
						}
						++j;
					}
					return;
				}
				++i;
			}
		}
	}
}
