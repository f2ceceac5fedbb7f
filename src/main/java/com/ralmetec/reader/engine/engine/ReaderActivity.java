/*
 * Shows a book as swipeable pages and manages the reader's controls around them. onCreate reads
 * the saved reader settings, applies brightness, typeface, orientation and colours, wires the
 * settings panels, then looks up the book and starts a BookLoadThread. Chapters load on helper
 * threads while a progress spinner hides the pager. The int uiMode (0 controls hidden, 1 action
 * bar and bottom panel shown, 2 text-selection action mode) changes only through setUiMode, and
 * static helpers let the separate listener and thread classes reach this activity's state.
 * Table-of-contents and search results jump to a page range, and onPause writes the reading
 * position to BookDatabase and the settings to shared preferences.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.CustomViewPager;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.engine.store.HighlightEntry;
import com.ralmetec.reader.engine.parser.TextCleaner;
import com.ralmetec.reader.engine.parser.TextPart;
import com.ralmetec.reader.engine.parser.TocNode;
import com.ralmetec.reader.engine.parser.crypto.AesCipher;
import com.ralmetec.reader.gui.feed.LanguageSettings;
import com.ralmetec.reader.gui.view.TocSliderActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ReaderActivity extends SherlockActivity {

	CustomViewPager pager;
	TextView titleView;
	View progressBar;

	private LinearLayout topPanel;
	private LinearLayout bottomPanel;
	private LinearLayout middlePanel;
	private String fontName;
	HighlightEntry selectedHighlight;
	BookEntry book;
	/**
	 * Set by onOptionsItemSelected and cleared by onKeyUp, so onOptionsMenuClosed hides the
	 * controls only when the menu closed without a choice.
	 */
	private boolean optionsMenuUsed;
	private long startTime;

	SeekBar progressSeekBar;
	/**
	 * Offsets of every search hit from the search result (request 111), cleared through
	 * clearSearchPositions.
	 */
	int[] searchPositions;
	OnPageChangeListener pageChangeListener;

	/**
	 * Blocks of the book as offset ranges; TOC nodes and search hits are matched to the range that
	 * contains them by comparing start and end.
	 */
	ArrayList<PageRange> pageRanges;
	/**
	 * Null until the book is loaded; openToc does nothing while it is null.
	 */
	ArrayList<TocNode> tocItems;
	/**
	 * Maps each page range to a span of progress seek bar values; updateProgressSeekBar uses it
	 * when no TOC node fits.
	 */
	SeekSegment[] seekRanges;

	int pageCount;
	int screenWidth;
	int screenHeight;

	/**
	 * These three are spinner positions that pick a case in applyTypeface, applyColorScheme and
	 * applyOrientation.
	 */
	int fontIndex;
	int themeIndex;
	int orientationIndex;

	int fontSize;
	int padding;
	float lineSpacingValue;

	boolean justify;
	boolean separateChars;
	boolean separateCharPref;
	boolean autoBrightness;

	IntPair colorScheme;
	GestureDetector gestureDetector;
	/**
	 * -1 means follow the system level; otherwise it is the seek bar progress divided by 100, as
	 * onCreate multiplies it by 100 to set the seek bar.
	 */
	float screenBrightness;
	Typeface typeface;
	int uiMode;
	/**
	 * The mode that was active before text selection began, restored by toggleSelection when
	 * selection ends.
	 */
	int previousUiMode;

	int searchPosition;
	String searchQuery;
	ActionMode actionMode;
	ActionMode deleteActionMode;

	HighlightActionCallback actionModeCallback;
	/**
	 * -1 means no highlight target; both are set from a highlight picked in the TOC screen just
	 * before goToPage and reset through the static clear helpers.
	 */
	int highlightBlock;
	int highlightStart;
	boolean highlightTouched;

	HighlightCallback callback;

	AdapterView.OnItemSelectedListener spinnerListener;
	boolean dirty;
	/**
	 * Cleared by showPages once the spinner gives way to the pager.
	 */
	boolean loading;

	/**
	 * Defaults that hold before onCreate reads the stored settings: 1.5 line spacing, no highlight
	 * target, system brightness (-1) and controls hidden (mode 0). The Handler binds to the looper
	 * of the thread constructing the activity.
	 */
	public ReaderActivity() {
		lineSpacingValue = 1.5f;
		highlightBlock = -1;
		highlightStart = -1;
		highlightTouched = false;
		needsRefresh = false;
		callback = new ReaderCallbackImpl(this);
		spinnerListener = new SpinnerItemSelectedListener(this);
		dirty = false;
		screenBrightness = -1;
		handler = new Handler();
		uiMode = 0;
	}

	/**
	 * These static helpers let listener and thread classes outside this class change its fields
	 * and call its private methods.
	 */
	static void attachProgressSeekBarListener(ReaderActivity activity) {
		activity.progressSeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(activity));
	}

	static void markNeedsRefresh(ReaderActivity activity) {
		activity.needsRefresh = true;
	}

	static void clearHighlightBlock(ReaderActivity activity) {
		activity.highlightBlock = -1;
	}

	static void clearHighlightStart(ReaderActivity activity) {
		activity.highlightStart = -1;
	}

	// Decrypts the requested part of the book file and wraps it as a chapter.
	static TextPart loadChapter(ReaderActivity activity, int start, int end) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Only bytes start to end of out.xml in the book's directory are decrypted; any IO or
		// cipher failure is thrown to the caller.
		byte[] bytes = new AesCipher("1234567890121234567890121234".getBytes())
				.decryptRange(activity.book.dirPath + "/out.xml",
						start, end);
		// The chapter is built around a TextCleaner for this book, and its text is then replaced
		// by the decrypted bytes read as UTF-8.
		TextCleaner source = new TextCleaner(activity.book);
		TextPart chapter = new TextPart(source);
		chapter.text = new String(bytes, "UTF-8");
		return chapter;
	}

	/**
	 * Sends the TOC titles and types as two parallel lists (index i in both is the same node) plus
	 * the book id to TocSliderActivity under request 110. onActivityResult handles the result. The
	 * id is read from the "bookid" extra and passed on as "bookId".
	 */
	final void openToc() {
		Intent intent;
		if (tocItems != null) {
			intent = new Intent(getApplicationContext(), TocSliderActivity.class);
			ArrayList<String> tocStringList = new ArrayList<String>();
			for (TocNode node : tocItems){
				tocStringList.add(node.title);
			}
			intent.putStringArrayListExtra("array", tocStringList);
			
			ArrayList<String> tagsStringList = new ArrayList<String>();
			for (TocNode node : tocItems){
				   tagsStringList.add(node.type);
			}
			intent.putStringArrayListExtra("tags", tagsStringList);
			
			long bookid = getIntent().getLongExtra("bookid", -1);
			intent.putExtra("bookId", bookid);
			startActivityForResult(intent, 110);
			return;
		}
	}

	/**
	 * Mode 0 closes any selection action mode and hides the action bar, the bottom panel, the top
	 * and middle panels, both settings overlays and the soft keyboard. Mode 1 shows the bottom
	 * panel and the action bar. Mode 2 starts the highlight action mode with the panels hidden.
	 * Any other value only records uiMode.
	 */
	private void setUiMode(int mode) {
		uiMode = mode;

		switch (mode) {
		
		case 0:
			
			if (this.actionMode != null) {
				this.actionMode.finish();
			}

			getSupportActionBar().hide();

			hideView(R.id.linearlayout3, false);

			this.topPanel.setVisibility(View.INVISIBLE);
			this.middlePanel.setVisibility(View.INVISIBLE);

			findViewById(R.id.reader_font_layout).setVisibility(View.GONE);

			findViewById(R.id.reader_light_layout).setVisibility(View.GONE);

			// Hiding the keyboard here keeps it from staying over the pages once the controls are
			// gone.
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(bottomPanel.getWindowToken(), 0);
			return;

		case 1:

			showView(R.id.linearlayout3, false);
			getSupportActionBar().show();
			this.middlePanel.setVisibility(View.INVISIBLE);
			return;

		case 2:
			this.actionModeCallback = new HighlightActionCallback(this);
			this.actionMode = startActionMode(actionModeCallback);
			hideView(R.id.linearlayout3, false);

			this.topPanel.setVisibility(View.INVISIBLE);
			this.middlePanel.setVisibility(View.INVISIBLE);
			return;

		}

	}

	boolean needsRefresh = false;

	/**
	 * If the target range is the one already loaded (book.readerInfoPos), the offset is turned
	 * into a page index and the adapter jumps there without reloading. Otherwise a PageLoadThread
	 * loads the range behind the spinner. For example, with readerInfoPos 3, rangeIndex 3 jumps at
	 * once, while 4 loads on the thread.
	 */
	private void goToPage(final int rangeIndex, final int position) {

		if(book.readerInfoPos == rangeIndex) {
			PageAdapter adapter = (PageAdapter) pager.getAdapter();
			int page = adapter.getPageIndexForOffset(position);
			adapter.setCurrentPage(page);
			return;
		}
		else{		
			progressBar.setVisibility(View.VISIBLE);
			pager.setVisibility(View.INVISIBLE);
			new PageLoadThread(this, rangeIndex,position).start();
		}

	}

	/**
	 * Unlike goToPage, this always reloads on a ChapterOpenThread, passing the search query (null
	 * for TOC jumps), the absolute position and the start of the range.
	 */
	final void openPageAt(final int rangeIndex, final String query, int position,
			int rangeStart) {
		progressBar.setVisibility(View.VISIBLE);
		pager.setVisibility(View.INVISIBLE);
		new ChapterOpenThread(this, rangeIndex, query, position, rangeStart).start();
	}

	/**
	 * Does nothing if the view is already visible. forceOld picks a fade-in; otherwise API 14 and
	 * up slides up and older versions fade.
	 */
	private void showView(int viewId, boolean forceOld) {
		View view = findViewById(viewId);
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			int resource = forceOld ? android.R.anim.fade_in : (Build.VERSION.SDK_INT < 14 ? android.R.anim.fade_in : R.anim.slide_in_up);
			view.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), resource));
		}
	}

	/**
	 * getPaging true means swiping is on, so the else branch enters selection: it saves the mode,
	 * switches to mode 2, stops paging and starts selection on the current page's view. The first
	 * branch reverses this and restores the saved mode. A failure to reach the page view is
	 * printed and ignored, and onBackPressed calls this with a null event.
	 */
	private void toggleSelection(MotionEvent event) {
		if (!this.pager.getPaging()) {
			this.setUiMode(this.previousUiMode);
			this.pager.setPaging(true);
			try {
				((CustomView) ((PageAdapter) this.pager.getAdapter()).views
						.get(this.pager.getCurrentItem())).selectionOn(event,
						false);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			this.previousUiMode = this.uiMode;
			this.setUiMode(2);
			this.pager.setPaging(false);
			try {
				((CustomView) ((PageAdapter) this.pager.getAdapter()).views
						.get(this.pager.getCurrentItem())).selectionOn(event,
						true);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	// Moves the progress seek bar to the position of the current page.
	static void updateProgressSeekBar(ReaderActivity activity, int rangeIndex, int page, int pageTotal,
			int tocOrdinal) {
		// A negative pageTotal leaves the seek bar unchanged.
		int segmentIndex = 0;
		if (pageTotal >= 0) {
			PageRange range = activity.pageRanges.get(rangeIndex);
			Iterator iterator = activity.tocItems.iterator();
			int matched = 0;
			TocNode node;
			// Walks the TOC, counting only nodes that lie wholly inside the current range; the
			// short-circuit means ++matched runs only for such nodes. tocOrdinal is 1-based, so 0
			// or less never matches and always falls through to the segment branch.
			do {
				if (!iterator.hasNext()) {
					if (page < 0) {
						page = 0;
					}
					// No TOC node matched, so progress comes from this range's seek segment:
					// (pageTotal - page - 1) / (pageTotal - 1) of the segment span plus its start.
					// Example: pageTotal 5, page 1, segment 0..400 gives 3/4 * 400 = 300. A
					// one-page range maps to the segment start for range 0 and to the segment end
					// for any other range.
					SeekSegment[] segments = activity.seekRanges;
					int length = segments.length;
					for (; segmentIndex < length; segmentIndex++) {
						SeekSegment segment = segments[segmentIndex];
						if (segment.rangeIndex == rangeIndex) {
							int progress = Math.round((pageTotal != 1
									? (float) (pageTotal - page - 1) / (pageTotal - 1)
									: rangeIndex == 0 ? 0.0F : 1.0F)
									* (segment.end - segment.start)) + segment.start;
							activity.progressSeekBar.setProgress(progress);
							return;
						}
					}
					return;
				}
				node = (TocNode) iterator.next();
			} while (node.start < range.start || node.end > range.end || ++matched != tocOrdinal);
			// Interpolates inside the matched node, counting pages from the far end. Example:
			// pageTotal 10, page 0, node 100..200 gives 9/10 * 100 = 90, so the progress is 190.
			int offset = (int) ((float) (pageTotal - 1 - page) / pageTotal * (node.end - node.start));
			activity.progressSeekBar.setProgress(offset + node.start);
		}
	}

	static void requestToggleSelection(ReaderActivity activity, MotionEvent event) {
		activity.toggleSelection(event);
	}

	/**
	 * 0 follows the sensor, 1 locks landscape and 2 locks portrait; any other value leaves the
	 * requested orientation unchanged.
	 */
	final void applyOrientation() {
		switch (orientationIndex) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Opening either settings overlay shows the controls (mode 1) and hides the other overlay;
	 * closing the visible one hides all the controls (mode 0), which also sets both overlays GONE.
	 */
	private void toggleOverlay(int viewId) {
		if (viewId == R.id.reader_font_layout) {
			if (findViewById(R.id.reader_font_layout).getVisibility() == View.VISIBLE) {
				hideView(R.id.reader_font_layout, true);
				setUiMode(0);
			} else {
				setUiMode(1);
				showView(R.id.reader_font_layout, true);
				hideView(R.id.reader_light_layout, true);
			}
		}
		if (viewId == R.id.reader_light_layout) {
			if (findViewById(R.id.reader_light_layout)
					.getVisibility() == View.VISIBLE) {
				hideView(R.id.reader_light_layout, true);
				setUiMode(0);
			} else {
				setUiMode(1);
				showView(R.id.reader_light_layout, true);
				hideView(R.id.reader_font_layout, true);
			}
		}

	}

	/**
	 * Acts only on a visible view. The fade or slide-down choice mirrors showView, and the
	 * animation is started before the view is set GONE.
	 */
	private void hideView(int viewId, boolean forceOld) {
		View view = findViewById(viewId);
		if (view.getVisibility() == View.VISIBLE) {
			int resource = forceOld ? android.R.anim.fade_out
					: (Build.VERSION.SDK_INT < 14 ? android.R.anim.fade_out
							: R.anim.slide_out_buttom);
			view.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), resource));
			view.setVisibility(View.GONE);
		}
	}

	static void requestGoToPage(ReaderActivity activity, int block, int index) {
		activity.goToPage(block, index);
	}

	/**
	 * A negative window brightness hands control back to the system, so auto mode ignores the
	 * stored level.
	 */
	final void applyBrightness() {

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (this.autoBrightness) {
			lp.screenBrightness = -1f;
		} else {
			lp.screenBrightness = screenBrightness;
		}

		getWindow().setAttributes(lp);
	}

	/**
	 * Opens the first page range that wholly contains the node, at node.start plus offset plus the
	 * node's level. If no range contains it, nothing happens. The 110 branch of onActivityResult
	 * uses the same position rule with offset 0.
	 */
	static void openTocItem(ReaderActivity activity, int tocIndex, int offset) {
		TocNode node = activity.tocItems.get(tocIndex);
		for (int i = 0; i < activity.pageRanges.size(); i++) {
			PageRange range = activity.pageRanges.get(i);
			if (node.start >= range.start && node.end <= range.end) {
				int position = node.start + offset;
				activity.openPageAt(i, null, node.getLevel() + position, range.start);
				break;
			}
		}
	}

	/**
	 * Themes 0 to 2 set the colour pair, and the reader's root layout takes its first value as the
	 * background.
	 */
	final void applyColorScheme() {
		switch (themeIndex) {
		case 0:
			// The first value of the pair is the background, the second the text colour.
			colorScheme = new IntPair(Color.WHITE, Color.BLACK);
			break;

		case 1:
			colorScheme = new IntPair(Color.BLACK, Color.WHITE);
			break;

		case 2:
			int start = Color.parseColor("#FCEBD9");
			int end = Color.parseColor("#4F2D0B");
			colorScheme = new IntPair(start, end);
			break;

		}
		findViewById(R.id.relativeLayout1).setBackgroundColor(
				colorScheme.start);
	}

	/**
	 * Each fontIndex from 0 to 7 loads a font from the assets; 8 clears typeface to null and any
	 * other value keeps the current one. If an asset fails to load, the error is printed and
	 * typeface is left as it was.
	 */
	final void applyTypeface() {
		try {
			switch (fontIndex) {

			case 0:
				typeface = Typeface.createFromAsset(getAssets(), "BMitra.ttf");
				break;

			case 1:
				typeface = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
				break;

			case 2:
				typeface = Typeface.createFromAsset(getAssets(), "Tahoma.ttf");
				break;

			case 3:
				typeface = Typeface.createFromAsset(getAssets(), "Baran.ttf");
				break;

			case 4:
				typeface = Typeface.createFromAsset(getAssets(), "Koodak.ttf");
				break;

			case 5:
				typeface = Typeface.createFromAsset(getAssets(), "Nazanin.ttf");
				break;

			case 6:
				typeface = Typeface.createFromAsset(getAssets(), "Roya.ttf");
				break;

			case 7:
				typeface = Typeface.createFromAsset(getAssets(), "Shiraz.ttf");
				break;

			case 8:
				typeface = null;
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the page view at the pager's current item for its copied selection text.
	 */
	final String getSelectedText() {
		return ((CustomView) ((PageAdapter) pager.getAdapter()).views.get(pager
				.getCurrentItem())).doCopy();
	}

	/**
	 * Does nothing before onCreate has assigned the pager. Otherwise the pages are rebuilt on a
	 * PageReloadThread behind the spinner.
	 */
	static void reloadPages(ReaderActivity activity) {
		if (activity.pager != null) {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.pager.setVisibility(View.INVISIBLE);
			new PageReloadThread(activity).start();
		}
	}

	// Posted when a block fails to load: the spinner gives way to the pages shown before, and
	// edge pages may load neighbouring blocks again.
	static void showPages(ReaderActivity activity) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.pager.setVisibility(View.VISIBLE);
		activity.loading = false;
	}

	static void requestUiMode(ReaderActivity activity, int mode) {
		activity.setUiMode(mode);
	}

	/**
	 * A null selection does nothing. Otherwise the text is shown in a long toast and put on the
	 * clipboard through the older text ClipboardManager.
	 */
	static void copySelection(ReaderActivity activity) {
		String text = activity.getSelectedText();
		if (text != null) {
			Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
			((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
		}
	}

	static void clearSearchQuery(ReaderActivity activity) {
		activity.searchQuery = null;
	}

	static void clearSearchPositions(ReaderActivity activity) {
		activity.searchPositions = null;
	}

	Handler handler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {

			// Request 110 is the TOC/highlight picker started from openToc, and 111 returns search
			// results.
			if (requestCode == 110 && resultCode == RESULT_OK) {

				String tag = intent.getStringExtra("type");
				// Results without the "highlight" type are TOC entries whose "pos" is an index
				// into tocItems. A missing pos (-1) makes get throw, and the outer catch prints
				// it.
				if (!"highlight".equals(tag)) {

					int pos = intent.getIntExtra("pos", -1);
					TocNode node = tocItems.get(pos);
					int rangeIndex = 0;

					// Containment is inclusive at both ends, and the first range that holds the
					// whole node wins.
					while (rangeIndex < pageRanges.size()) {
						PageRange range = pageRanges.get(rangeIndex);
						if (node.start >= range.start
								&& node.end <= range.end) {
							int nodeStart = node.start;
							int level = node.getLevel();
							this.openPageAt(rangeIndex, null, nodeStart + level,
									range.start);
							break;
						} else {
							++rangeIndex;
						}
					}
				} else {

					int blockNumber = intent.getIntExtra("blockNumber", -1);
					int startIndex = intent.getIntExtra("startIndex", -1);
					// Both values must be present; they are stored as the highlight target before
					// goToPage moves to that block and offset.
					if((blockNumber != -1) && (startIndex != -1)){
						try{
							highlightBlock = blockNumber;
							highlightStart = startIndex;
							goToPage(blockNumber, startIndex);
							
						}
						catch (Exception e) {
							e.printStackTrace();
						}	
					}
				}
			}

			if (requestCode == 111 && resultCode == RESULT_OK) {
				// Shows the footer with the previous and next hit buttons wired in
				// onCreateOptionsMenu.
				findViewById(R.id.linearlayout_search_footer).setVisibility(
						View.VISIBLE);
				this.searchPosition = intent.getIntExtra("pos", -1);
				this.searchPositions = intent.getIntArrayExtra("posArray");
				this.searchQuery = intent.getStringExtra("q");
				int rangeIndex = 0;

				// A hit belongs to the range where start <= position < end, so a hit at exactly
				// 500 with ranges 0..500 and 500..900 opens the second range.
				while (rangeIndex < pageRanges.size()) {
					PageRange range = pageRanges
							.get(rangeIndex);
					if (range.start <= this.searchPosition
							&& range.end > this.searchPosition) {
						this.openPageAt(rangeIndex, searchQuery, searchPosition,
								range.start);
						break;
					}
					++rangeIndex;
				}
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	@Override
	public void onBackPressed() {
		if (this.uiMode != 0) {
			this.setUiMode(0);
			if (!pager.getPaging()) {
				toggleSelection(null);
			}

		} else {
			super.onBackPressed();
		}
	}

	public void onClickButtons(View view) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and the action bar overlay feature are set before super.onCreate and
		// setContentView, as window features must be requested before content is set.
		setTheme(R.style.Theme_Reader);

		// action bar overlay
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		LanguageSettings.applyLanguage(this);

		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The screen size is read once here from the default display.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		startTime = System.nanoTime();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_pager);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().hide();

		// Stored settings are copied into fields before any view is configured, because the apply
		// methods and the widget states below read them.
		ReaderSettings readerSettings = new ReaderSettings(
				getApplicationContext());
		fontSize = readerSettings.getFontSize();
		padding = readerSettings.getPadding();
		screenBrightness = readerSettings.getScreenLight();
		fontIndex = readerSettings.getFontPosition();
		themeIndex = readerSettings.getThemeSpinnerPosition();
		orientationIndex = readerSettings.getScreenOrientation();
		lineSpacingValue = readerSettings.getLineSpace();
		justify = readerSettings.isJustify();
		separateChars = readerSettings.isSeperateChar();
		autoBrightness = readerSettings.isCheckBoxAuto();

		progressSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		pager = (CustomViewPager) findViewById(R.id.pager);

		titleView = (TextView) findViewById(R.id.textview1);
		titleView.setTypeface(Typeface.createFromAsset(getAssets(),
				"BYekan.ttf"));
		titleView.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		progressBar = findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);

		topPanel = (LinearLayout) findViewById(R.id.linearlayout1);
		middlePanel = (LinearLayout) findViewById(R.id.linearlayout2);
		bottomPanel = (LinearLayout) findViewById(R.id.linearlayout3);

		middlePanel.setVisibility(View.INVISIBLE);
		bottomPanel.setVisibility(View.INVISIBLE);
		topPanel.setVisibility(View.INVISIBLE);

		// Alpha 220 of 255 leaves the panels slightly see-through over the page.
		topPanel.getBackground().setAlpha(220);
		bottomPanel.getBackground().setAlpha(220);
		middlePanel.getBackground().setAlpha(220);

		((TextView) findViewById(R.id.textview_reader_brightness))
				.setText(ArabicChars.shapeArabic(
						(String) this.getText(R.string.reader_brightness),
						getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_font_linespace))
				.setText(ArabicChars
						.shapeArabic((String) this
								.getText(R.string.reader_font_linespace),
								getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_font_name))
				.setText(ArabicChars
						.shapeArabic((String) this
								.getText(R.string.reader_font_name),
								getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_font_size))
				.setText(ArabicChars
						.shapeArabic((String) this
								.getText(R.string.reader_font_size),
								getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_light_theme))
				.setText(ArabicChars
						.shapeArabic((String) this
								.getText(R.string.reader_light_theme),
								getApplicationContext()));
		((TextView) findViewById(R.id.textview_reader_page_padding))
				.setText(ArabicChars
						.shapeArabic((String) this
								.getText(R.string.reader_page_padding),
								getApplicationContext()));

		// Brightness, font, orientation and colours are applied before the book loads, so the
		// first pages use them.
		applyBrightness();
		applyTypeface();
		applyOrientation();
		applyColorScheme();

		// This flag comes from the default shared preferences, apart from the separateChars value
		// that ReaderSettings returns.
		separateCharPref = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("saparate_char", false);
		gestureDetector = new GestureDetector(this, new ReaderGestureListener(
				this));

		// One touch listener serves both the pager and the root layout behind it.
		ReaderTouchListener readerTouchListener = new ReaderTouchListener(this);
		pager.setOnTouchListener(readerTouchListener);
		findViewById(R.id.relativeLayout1).setOnTouchListener(
				readerTouchListener);

		View textViewReaderFontLinespaceMinus = findViewById(R.id.reader_font_linespace_minus);
		View textViewReaderFontLinespacePlus = findViewById(R.id.reader_font_linespace_plus);
		View textViewReaderFontMarginMinus = findViewById(R.id.reader_font_margin_minus);
		View textViewReaderFontMarginPlus = findViewById(R.id.reader_font_margin_plus);
		View textViewReaderFontSizeMinus = findViewById(R.id.reader_font_size_minus);
		View textViewReaderFontSizePlus = findViewById(R.id.reader_font_size_plus);

		FontSettingsClickListener fontSettingsClickListener = new FontSettingsClickListener(this);

		textViewReaderFontLinespaceMinus
				.setOnClickListener(fontSettingsClickListener);
		textViewReaderFontLinespacePlus
				.setOnClickListener(fontSettingsClickListener);
		((View) (textViewReaderFontMarginMinus))
				.setOnClickListener(fontSettingsClickListener);
		((View) (textViewReaderFontMarginPlus))
				.setOnClickListener(fontSettingsClickListener);
		((View) (textViewReaderFontSizeMinus))
				.setOnClickListener(fontSettingsClickListener);
		((View) (textViewReaderFontSizePlus))
				.setOnClickListener(fontSettingsClickListener);

		Spinner fontspinner = (Spinner) findViewById(R.id.reader_font_name_spinner);
		CheckBox justify = (CheckBox) findViewById(R.id.reader_font_justify);
		CheckBox color_erab = (CheckBox) findViewById(R.id.reader_font_color_erab);
		justify.setText(ArabicChars.shapeArabic(
				getString(R.string.reader_justify), getApplicationContext()));
		color_erab.setText(ArabicChars.shapeArabic(
				getString(R.string.reader_seperate_char),
				getApplicationContext()));

		fontspinner.setSelection(fontIndex);
		color_erab.setChecked(separateChars);
		justify.setChecked(this.justify);

		fontspinner.setOnItemSelectedListener(spinnerListener);
		FontToggleListener toggle = new FontToggleListener(this);
		justify.setOnCheckedChangeListener(toggle);
		color_erab.setOnCheckedChangeListener(toggle);

		Spinner mPageColorSpinner = (Spinner) findViewById(R.id.reader_light_spinner_theme);
		Spinner mOrientationSpinner = (Spinner) findViewById(R.id.reader_light_spinner_oriantation);
		SeekBar mBrightSeekBar = (SeekBar) findViewById(R.id.reader_light_seekbar_light);

		CheckBox mCheckBoxAuto = (CheckBox) findViewById(R.id.reader_light_checkbox_auto);
		mCheckBoxAuto.setChecked(autoBrightness);
		mBrightSeekBar.setEnabled(!autoBrightness);
		mPageColorSpinner.setSelection(themeIndex);
		mOrientationSpinner.setSelection(orientationIndex);
		mBrightSeekBar.setMax(100);
		// With no manual level stored, the brightness seek bar starts from the window's current
		// value scaled to 0-100.
		if (this.screenBrightness == -1.0F) {
			mBrightSeekBar.setProgress((int) (this.getWindow()
					.getAttributes().screenBrightness * 100));
		} else {
			mBrightSeekBar.setProgress((int) (this.screenBrightness * 100));
		}

		mOrientationSpinner.setOnItemSelectedListener(spinnerListener);
		mPageColorSpinner.setOnItemSelectedListener(spinnerListener);
		mCheckBoxAuto.setOnCheckedChangeListener(new ToggleCheckedListener(
				this, mBrightSeekBar));
		mBrightSeekBar.setOnTouchListener(new SeekBarTouchListener(this,
				mBrightSeekBar));
		mBrightSeekBar.setOnClickListener(new EnableSeekBarClickListener(this, mBrightSeekBar));
		mBrightSeekBar
				.setOnSeekBarChangeListener(new ProgressSeekListener(this,
						mCheckBoxAuto));

		// The spinner covers the pager until BookLoadThread finishes.
		progressBar.setVisibility(View.VISIBLE);
		pager.setVisibility(View.INVISIBLE);

		// Without a "bookid" extra, the book with id 1 is looked up.
		book = BookDatabase.getInstance(getApplicationContext())
				.findBookById(getIntent().getLongExtra("bookid", 1));

		BookLoadThread bookLoadThread = new BookLoadThread(this);
		bookLoadThread.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SearchView searchView = new SearchView(
				getSupportActionBar().getThemedContext());
		searchView.setQueryHint("جستجو...");
		searchView.setOnFocusChangeListener(new FocusChangeListener(this));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));

		findViewById(R.id.seachbox_previous_find)
				.setOnClickListener(new PrevPageClickListener(this));
		findViewById(R.id.seachbox_next_find).setOnClickListener(
				new NextPageClickListener(this));

		// The menu item ids are 0 search, 1 font options, 2 display options and 3 TOC, and
		// onOptionsItemSelected switches on 1 to 3.
		menu.add(
				Menu.NONE,
				0,
				0,
				ArabicChars.shapeArabic(getString(R.string.action_bar_search),
						this)).setIcon(R.drawable.action_search)
				.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW|MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.findItem(0).setOnActionExpandListener(
				new SearchExpandListener(this));

		menu.add(
				Menu.NONE,
				3,
				0,
				ArabicChars.shapeArabic(getString(R.string.action_bar_toc),
						this)).setIcon(R.drawable.action_toc)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(
				Menu.NONE,
				1,
				0,
				ArabicChars.shapeArabic(
						getString(R.string.action_bar_font_option),
						this)).setIcon(R.drawable.action_font)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(
				Menu.NONE,
				2,
				0,
				ArabicChars
						.shapeArabic(getString(
								R.string.action_bar_display_option),
								this))
				.setIcon(R.drawable.action_brightness)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		optionsMenuUsed = false;
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (uiMode == 0)) {
			getSupportActionBar().show();
			uiMode = 1;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Marked before dispatch so that closing the menu after this choice keeps the controls
		// open.
		this.optionsMenuUsed = true;

		switch (item.getItemId()) {
		case 1:
			this.toggleOverlay(R.id.reader_font_layout);
			break;
		case 2:
			this.toggleOverlay(R.id.reader_light_layout);
			break;
		case 3:
			this.openToc();
			break;
		// The action bar's up button closes the reader.
		case android.R.id.home:
			this.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(android.view.Menu menu) {
		if (!this.optionsMenuUsed) {
			this.setUiMode(0);
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			PageAdapter adapter = (PageAdapter) pager.getAdapter();
			int page = adapter.getCurrentPosition();
			BookEntry currentBook = this.book;
			boolean isFirst = adapter.hasLeadingPage;
			boolean isLast = adapter.hasTrailingPage;
			int position = this.book.readerInfoPos;
			long currentTime = System.currentTimeMillis();
			currentBook.readerInfoIsFirst = isFirst;
			currentBook.readerInfoIsLast = isLast;
			currentBook.readerInfoPage = page;
			currentBook.readerInfoPos = position;
			currentBook.lastReadTime = currentTime;
			BookDatabase database = BookDatabase
					.getInstance(getApplicationContext());
			database.updateBookReaderInfo(this.book);
			SharedPreferences.Editor editor = this.getApplicationContext()
					.getSharedPreferences("last_config.xml", Context.MODE_PRIVATE).edit();
			editor.putInt("size", this.fontSize);
			editor.putInt("themeSpinnerPosition", this.themeIndex);
			editor.putString("font", this.fontName);
			editor.putInt("padding", this.padding);
			editor.putFloat("lieSpace", this.lineSpacingValue);
			editor.putBoolean("isSeperateChar", this.separateChars);
			editor.putBoolean("mCheckBoxAuto", this.autoBrightness);
			editor.putBoolean("isJustify", this.justify);
			editor.putInt("screen_orintation", this.orientationIndex);
			editor.putFloat("screen_light", this.screenBrightness);
			editor.putInt("fontPosition", this.fontIndex);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
