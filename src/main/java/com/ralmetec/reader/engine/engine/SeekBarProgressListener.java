/*
 * Maps seek-bar progress to table-of-contents items through activity.seekRanges. While the bar
 * moves, the segment containing the progress supplies a title, shaped for Arabic and shown only
 * when the segment changes. On release, the progress becomes a segment position plus an offset
 * inside it, which are passed to openTocItem.
 */
package com.ralmetec.reader.engine.engine;

import android.widget.SeekBar;

import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.parser.TocNode;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderActivity activity;

	SeekBarProgressListener(ReaderActivity activity) {
		this.activity = activity;
		// -1 makes the first progress change update the title, unless the matched position is
		// itself -1.
		lastSegmentPos = -1;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Reset on every call, so progress that falls outside every segment shows TOC item 0.
		this.segmentPos = 0;
		progressValue = seekBar.getProgress();
		int i = 0;
		segmentCount = activity.seekRanges.length;
		for (; i < segmentCount; i++) {
			currentSegment = activity.seekRanges[i];
			if (progressValue >= currentSegment.start
					&& progressValue < currentSegment.end) {
				segmentPos = currentSegment.pos;
				break;
			}
		}
		if (this.lastSegmentPos != this.segmentPos) {
			TocNode tnode = activity.tocItems.get(this.segmentPos);
			String title = tnode.title;
			activity.titleView.setText("" + ArabicChars.shapeArabic(title,activity.getApplicationContext()));
			lastSegmentPos = segmentPos;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

		int progress = seekBar.getProgress();
		int pos = 0;
		int offset = 0;

		SeekSegment[] ranges = this.activity.seekRanges;
		for (SeekSegment r : ranges) {
			// Half-open range, as in the drag check, so a value equal to end seeks to the start of
			// the next segment, whose title was shown. No match seeks to segment 0, offset 0.
			if (r.start <= progress && progress < r.end) {
				pos = r.pos;
				// For example, progress 150 in a segment from 100 to 200 with pos 3 opens item 3
				// at offset 50.
				offset = progress - r.start;
				break;
			}
		}
		ReaderActivity.openTocItem(this.activity, pos, offset);
	}

	private int segmentPos;
	private int segmentCount;
	int lastSegmentPos;
	SeekSegment currentSegment;
	private int progressValue;

}
