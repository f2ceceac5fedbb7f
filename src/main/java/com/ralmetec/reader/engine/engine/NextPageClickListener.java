/*
 * Advances to the next search hit. It finds the current hit in searchPositions, takes the one
 * after it, finds the page range that contains it, and opens that page through openPageAt with the
 * query, the hit and the range start.
 */
package com.ralmetec.reader.engine.engine;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	NextPageClickListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (this.activity.searchPositions != null) {
			int i = 0;
			while (i < this.activity.searchPositions.length) {
				// The last hit has no successor, so clicking on it does nothing; a hit that falls
				// in no range updates searchPosition but opens no page.
				if (this.activity.searchPositions[i] == this.activity.searchPosition
						&& i <= this.activity.searchPositions.length - 2) {
					this.activity.searchPosition = this.activity.searchPositions[i + 1];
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
