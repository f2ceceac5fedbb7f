/*
 * Draws one page of laid-out lines as right-aligned words and lets the user select, highlight,
 * copy and bookmark them. Lines arrive through setLines. Each word carries its right-edge x, its
 * baseline lineY and its width. A word's book offset is the line start plus the lengths of the
 * earlier words, each counted with one following space. The two SelectionHandle objects get the
 * lines array in onDraw, and onDraw turns their chosen words into per-word selected flags that
 * doCopy, doHighlight and selectionHasHighlight read later. onTouchEvent drives handle dragging
 * and reports to the registered HighlightCallback, while highlights and bookmarks are stored
 * through BookDatabase.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.ArabicChars;
import com.ralmetec.reader.engine.TextPosition;
import com.ralmetec.reader.engine.parser.TextNormalizer;
import com.ralmetec.reader.engine.store.BookDatabase;
import com.ralmetec.reader.engine.store.HighlightEntry;

public class CustomView extends View{
	/**
	 * Margin on each side of the page; onSizeChanged subtracts it twice from the width, and the
	 * bookmark icon is placed from it.
	 */
	private int padding = 30;
	private Paint paint;

	/**
	 * Where the last finger-down landed; it is only used to hit-test highlights and handles on
	 * ACTION_DOWN.
	 */
	private Point downPoint = new Point(0,0);
	/**
	 * Latest touch position; a handle being dragged is drawn at this point each frame and snapped
	 * to the word nearest it.
	 */
	private Point lastPoint = new Point(0,0);
	/**
	 * Field initializers run after the View constructor, so getContext() already works here;
	 * moveTo later swaps the leftSide flags as the handles cross.
	 */
	private SelectionHandle startHandle = new SelectionHandle(false, getContext());
	private SelectionHandle endHandle   = new SelectionHandle(true, getContext());
	/**
	 * Null until setLines; several methods return early on null, but onDraw, isBookmarked and
	 * toggleBookmark index it directly and need it set first.
	 */
	private TextLine[] lines= null;
	private Bitmap bookmarkIcon;
	private boolean bookmarked;
	private int contentWidth;
	private HighlightCallback callback;
	private float touchY;
	private float touchX;
	private DisplayOptions settings;
	private int highlightColor ;
	private int textColor = Color.WHITE;
	/**
	 * True from selectionOn(event, true) until the next ACTION_UP; while it is true, moves update
	 * the highlight button instead of being reported as plain moves.
	 */
	boolean selecting = false;


    /*
     * convert ltr brackets to rtl
     */

    public static char[] rtlBrackets = {')','(','>','<','«','»',']','['};
    /**
     * Parallel to rtlBrackets: the character at an index there is replaced by the one at the same
     * index here, so ')' becomes '(' and '«' becomes '»'.
     */
    public static char [] ltrBrackets = {'(',')','<','>','»','«','[',']'};

	/**
	 * convert RTL to LTR by reversing the string. convert all RTL brackets
	 * to LTR brackets also.
	 */
	private String reverseRtlText(String word) {
		// The word is reversed only when settings exist and showHeader is set. Example: "(ab)" is
		// read from its last character and each bracket is swapped through the tables, which gives
		// "(ba)".
		if (settings != null && settings.showHeader == true) {
			StringBuilder temp = new StringBuilder();
			char[] chars = word.toCharArray();
			for (int i = chars.length - 1; i >= 0; i--) {
				for (int y = 0; y < rtlBrackets.length; y++) {
					if (chars[i] == rtlBrackets[y]) {
						chars[i] = ltrBrackets[y];
						break;
					}
				}
				temp.append(chars[i]);
			}
			return temp.toString();
		}

		return word;

	}

	public CustomView(Context context){
		super(context);
		initView();
	}
    
    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
	/**
	 * Links the two handles so each moveTo can compare its position with the other's, then
	 * prepares the shared paint, the selection colour and the bookmark icon.
	 */
	private void initView(){
		endHandle.setOtherHandle(startHandle);
		startHandle.setOtherHandle(endHandle);
		paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.RIGHT);
		highlightColor = getContext().getResources().getColor(R.color.highlight);
		bookmarkIcon = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.bookmarks_);
	}
	
	/**
	 * change the color of the word at the given position
	 */
	public void HighlightQuery(TextPosition text){
		if (text.text == null)
			return;
		if (lines == null) 
			return;
		
		for(TextLine line : lines){
			if (line.words !=  null){
				if (line.lineStart != text.lineStart)
					continue;
				int offset = 0;
				for (TextWord word : line.words){
					// Both ends of the word span count. With the words "ab" and "cd", offsetInLine
					// 2 picks "ab" and 3 picks "cd". There is no invalidate here, so the green
					// shows on the next redraw.
					if (word.text.length() + offset >= text.offsetInLine && offset <= text.offsetInLine){
						word.highlighted = true;
						word.highlightColor = Color.GREEN;
						break;
					}
					offset+= word.text.length() +1;

				}				
			}
		}
	}
	
	/**
	 * change the color of the words that contain a query
	 */
	public void HighlightQuery(String query){
		
		query = query.trim();
		String[] word=query.split("\\s");
		for (int i = 0; i<word.length; i++){
			// Query words get letter stripping and Persian mapping; page words below also get base
			// letters and ligature expansion, and a page word matches when it contains any query
			// word.
			word[i]=TextNormalizer.toPersian(TextNormalizer.stripNonLetters(word[i]));
		}

		if (lines != null) {
			for(TextLine line : lines){
				if (line.words !=  null){
					for (TextWord spanWord : line.words){
						String content = TextNormalizer.expandLigatures(
						TextNormalizer.toPersian(TextNormalizer.stripNonLetters(ArabicChars.toBaseLetters(spanWord.text).trim())));
						for (int i = 0 ; i < word.length; i++)
							if (content.contains(word[i])){
								spanWord.highlighted = true;
								spanWord.highlightColor = Color.GREEN;
							}
						
					}				
				}
			}
		}
		invalidate();
	}

	public com.ralmetec.reader.engine.store.HighlightEntry findHighlightAt(Point p) {
		if (lines == null)
			return null;

		for (TextLine lineSpan : lines) {
			if (lineSpan.words == null)
				continue;
			int offset = 0;
			for (TextWord wordSpan : lineSpan.words) {
				// Words are right-aligned at x, so the hit box runs from x minus the width and
				// trailing spacing up to x, and vertically across the line paint's bounds around
				// the baseline.
				if (wordSpan.x > p.x
						&& wordSpan.x - wordSpan.width - wordSpan.extraSpacing < p.x) {
					if (wordSpan.lineY + lineSpan.paintHolder.boundTop < p.y
							&& wordSpan.lineY + lineSpan.paintHolder.boundBottom > p.y) {
						// Only a word already painted as highlighted is matched; the entry
						// returned is the first whose half-open [start, end) range holds the
						// word's first character offset.
						if (wordSpan.highlighted == true) {
                            HighlightEntry [] savedHighlights = lineSpan.getHighlights();
                            if (savedHighlights != null) {
                                for (com.ralmetec.reader.engine.store.HighlightEntry savedHighlight: savedHighlights){
                                    if (savedHighlight.getStartIndex() <= lineSpan.lineStart+offset && lineSpan.lineStart+offset < savedHighlight.getEndIndex())
                                        return savedHighlight;
                                }
                            }

						}

					}

				}
				// One space is assumed after each word. On a line starting at 100, "ab" is at 100
				// and the next word at 103.
				offset+= wordSpan.text.length()+1;
			}
		}

		return null;
	}

	/**
	 * checks the selected (highlighted) words in a line for a previous highlight.
	 * This is used to prevent overwriting a previous highlight.
	 */
	public boolean selectionHasHighlight() {
		if (lines == null)
			return false;

		for (TextLine lineSpan : lines) {
			if (lineSpan.words == null)
				continue;
			for (TextWord wordSpan : lineSpan.words) {
				if (wordSpan.selected && wordSpan.highlighted == true) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * returns the text of the selected (highlighted) words
	 * 
	 * @return a String
	 */

	public String  doCopy() {

		if (lines == null)
			return null;
		// Collects every selected word in page order, each followed by a space. Returns "" when
		// nothing is selected and null only without lines.
		String highlightedText = "";
		boolean inSelection = false;
		for (TextLine lineSpan : lines) {
			if (lineSpan.words ==  null)
				continue;
			for (TextWord wordSpan : lineSpan.words) {
				if (wordSpan.selected)
					inSelection = true;
				if (!wordSpan.selected)
					inSelection = false;
				if (inSelection) {
					highlightedText += wordSpan.text + " ";

				}

			}
		} 
		return highlightedText;
	}

	public com.ralmetec.reader.engine.store.HighlightEntry doHighlight(int highlighter_color, long bookId, int page, String title) {
		if (lines == null)
			return null;
		// The first selected word's book offset becomes the start. A selected word that is already
		// highlighted shows a toast and returns null before anything is stored.
		boolean inSelection = false;
		int selectionStart = -1;
		int selectionEnd = -1;
		
		String highlightedText = doCopy();
		
		lineLoop:
		for (TextLine lineSpan : lines) {
			// offset restarts on each line while inSelection carries over, so a selection spanning
			// lines keeps its start and ends on a later line.
			int offset = 0;
			if (lineSpan.words ==  null)
				continue;
			for (TextWord wordSpan : lineSpan.words) {
				if (wordSpan.selected)
					inSelection = true;
				if (wordSpan.selected && inSelection && wordSpan.highlighted) {
					Toast.makeText(getContext(), "Cant override highlight", Toast.LENGTH_LONG).show();
					return null;
				}			
				if (inSelection && selectionStart == -1)
					selectionStart = lineSpan.lineStart + offset;
				if (!wordSpan.selected)
					inSelection = false;
				
				// The end offset is the start of the first unselected word after the selection,
				// which makes the stored range half-open like the check in
				// findHighlightAt(Point).
				if (!inSelection && selectionStart != -1){
					selectionEnd = lineSpan.lineStart + offset;
					break lineLoop; //read the selection
				}
				offset+= wordSpan.text.length()+1;

			}

		} 

		if (selectionStart !=-1 && selectionEnd == -1) //when selection goes up to the end of the page
			selectionEnd = lines[lines.length-1].lineEnd;
		BookDatabase database = BookDatabase.getInstance(getContext());			
		com.ralmetec.reader.engine.store.HighlightEntry highlightEntry = new com.ralmetec.reader.engine.store.HighlightEntry(
				(int)bookId,
				selectionStart,
				selectionEnd,
				highlighter_color,
				page,
				highlightedText,
				title);		
		long id = database.insertHighlight(highlightEntry);
		// Hides both handles and redraws; onDraw then clears every word's selected flag.
		selectionOn(null, false);
		invalidate();
		// The row id from the insert is set on the returned entry.
		highlightEntry.setId(id);;
		return highlightEntry;
	}

	public int getPagesCount(){
		// A fixed 0; this view does not count pages.
		return 0;
	}
	


	/**
	 * checks if a page is bookmarked based on the pages content rather than its page index
	 * 
	 * */
	public boolean isBookmarked(long bookId, int page){
		BookDatabase database = BookDatabase.getInstance(getContext());
		// Needs at least one line. The range checked runs from the first line's start to the last
		// line's start, and a database exception is printed and treated as not bookmarked.
		int firstLine = lines[0].lineStart;
		int lastLine = lines[lines.length - 1].lineStart;

		try {
			return database.checkHighlightInRange(bookId, page,
					firstLine, lastLine, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
  	protected void onDraw(Canvas canvas) {
		// The handles snap to words through these references, so they follow a new page only after
		// it has been drawn once.
		endHandle.lines = lines;
		startHandle.lines = lines;
		// With either handle hidden there is no selection, so every selected flag is cleared; this
		// is how selectionOn(null, false) ends a selection.
		if (endHandle.visible == false || startHandle.visible == false){
			for (TextLine lineSpan : lines)
				if (lineSpan.words != null)
					for (TextWord wordSpan : lineSpan.words)
						wordSpan.selected = false;		
		} else {
			TextWord start = null;
			TextWord end = null;
			
			// The handle flagged leftSide supplies the start word, so the range is walked in page
			// order even after the handles cross.
			if (endHandle.leftSide){ //start
				start = endHandle.selectedWord;
				end =  startHandle.selectedWord;
			} else {
				end = endHandle.selectedWord;
				start = startHandle.selectedWord;			
			}
			 
			if (start != null && end !=null){
				boolean inSelection = false;
				// Marks words from start to end inclusive in array order, clearing each word first
				// so the previous frame's selection does not linger.
				for (TextLine lineSpan : lines)
					if (lineSpan.words != null)
						for (TextWord wordSpan : lineSpan.words) {
							wordSpan.selected = false;
			
							if (wordSpan.equals(start)) {
								inSelection = true;
							}
							if (inSelection)
								wordSpan.selected = true;
							
							if (wordSpan.equals(end)) {
								inSelection = false;
							}
						}	
			}
		}

		// For each word the order is saved-highlight fill, then selection fill, then text, so the
		// glyphs sit on top of both rectangles.
		for (TextLine lineSpan : lines) {
			TextWord [] words = lineSpan.words;
			if (words != null) {
				for (int i = 0; i < words.length; i++) {
					if (words[i].highlighted) {// highlighted
						paint.setColor(words[i].highlightColor);
						int width = words[i].width;
						//draw the highlight BEFORE the text is written
						if (i != words.length-1 && words[i+1].highlighted && words[i+1].highlightColor == words[i].highlightColor){
							width+= words[i].extraSpacing; //connect 2 adjacent highlights to remove the (space) between.
						} 
						// Example: x 300, width 40 and extraSpacing 6 with a same-coloured
						// neighbour give a rectangle from 254 to 300 instead of 260 to 300.
						canvas.drawRect(words[i].x-width,
										words[i].lineY+lineSpan.paintHolder.boundTop,
										words[i].x,
										words[i].lineY+lineSpan.paintHolder.boundBottom,
										paint);
						paint.setColor(Color.BLACK);
					} 
					
					if (words[i].selected){ //selected
						lineSpan.paintHolder.paint.setColor(highlightColor);
						int width = words[i].width;
						// Selected neighbours are joined the same way, without a colour check
						// because every selection uses highlightColor.
						if (i != words.length-1 && words[i+1].selected){
							width+= words[i].extraSpacing;
						} 
						canvas.drawRect(words[i].x-width,
								words[i].lineY+lineSpan.paintHolder.boundTop,
								words[i].x,
								words[i].lineY+lineSpan.paintHolder.boundBottom,
								lineSpan.paintHolder.paint);
						lineSpan.paintHolder.paint.setColor(Color.BLACK);
					} 

					// text
					if (settings.twoPage) {
						
						String letters = TextNormalizer.stripDiacritics(words[i].text);

						if(!letters.equals(words[i].text)) {
							lineSpan.paintHolder.paint.setColor(Color.RED);
							canvas.drawText(reverseRtlText(words[i].text), words[i].x,
									words[i].lineY, lineSpan.paintHolder.paint);
						}				
						
						lineSpan.paintHolder.paint.setColor(textColor);
						canvas.drawText(reverseRtlText(letters), words[i].x,
								words[i].lineY, lineSpan.paintHolder.paint);
					} else {
						lineSpan.paintHolder.paint.setColor(textColor);
						canvas.drawText(reverseRtlText(words[i].text), words[i].x,
								words[i].lineY, lineSpan.paintHolder.paint);
					}
					
				}				
			}

		} 

		// A dragged handle follows lastPoint and snaps to the nearest word; otherwise it sits on
		// its chosen word.
		if(endHandle.dragging)
			endHandle.drawAt(canvas, lastPoint);
		else
			endHandle.draw(canvas);
		
		if(startHandle.dragging)
			startHandle.drawAt(canvas, lastPoint);
		else
			startHandle.draw(canvas);
			
		if (bookmarked){
			// contentWidth plus both paddings is the view width as long as padding has not changed
			// since onSizeChanged, so the icon touches the right edge.
			canvas.drawBitmap(bookmarkIcon, contentWidth+padding*2-bookmarkIcon.getWidth(), 0,  paint);
		}
          
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Recomputed on every size change; setPagePadding does not update it.
		contentWidth = w - padding*2;
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		touchX = event.getX();
		touchY = event.getY();

		//draw handles
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			lastPoint.x = (int)touchX;
			lastPoint.y = (int)touchY;
			
			if (endHandle.dragging == false
					&& startHandle.dragging == false 
					&& selecting == false){
				if (callback != null) 
					callback.onMoveWithoutDrag();
			}
			
			if (endHandle.dragging == true
					|| startHandle.dragging == true 
					|| selecting == true) {

				System.out.println("MotionEvent.ACTION_MOVE call onCanShowHighlightButton");
				// selected flags are only recomputed in onDraw, so this check sees the selection
				// from the last frame.
				if (callback != null) 
					callback.setHighlightEnabled(!selectionHasHighlight());
			}		

		}

		// Lifting the finger ends both a fresh selection and any handle drag.
		if (event.getAction() == MotionEvent.ACTION_UP){
			selecting = false;
			if (endHandle.dragging == true)
				endHandle.dragging = false;
			if (startHandle.dragging == true)
				startHandle.dragging = false;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			
			downPoint = new Point((int)touchX, (int)touchY);
			// A touch on a stored highlight is reported with its entry; any other touch is
			// reported as outside.
			com.ralmetec.reader.engine.store.HighlightEntry highlight = findHighlightAt(downPoint);
			if (highlight != null){
				if (callback != null) 
					callback.onHighlightTouched(highlight);
			} else {
				if (callback != null) 
					callback.onTouchOutsideHighlight();	
			}
			
			lastPoint = new Point((int)touchX, (int)touchY);
		
			// Both handles are tested, so if they overlap at the point, both start dragging.
			if(endHandle.hitTest(downPoint))
			   endHandle.dragging = true;
			 
			if(startHandle.hitTest(downPoint))
			   startHandle.dragging = true;
		}
		
		// Every event redraws, so a drag repaints on each move.
		invalidate();
		
		return super.onTouchEvent(event);
	}
	
	public void registerUiCallback(HighlightCallback callback){
		this.callback = callback;	
	}


	public void selectionOn(MotionEvent event, boolean on){

		if (on == true && event != null){
			selecting = true;
			startHandle.visible = true;
            endHandle.visible = true;
			// moveTo subtracts verticalOffset again, so adding it here aims the snap at the touch
			// point. If the handles have no lines yet, moveTo returns without moving them.
			Point p = new Point((int)event.getX(), (int)event.getY() + endHandle.verticalOffset);
            endHandle.moveTo(p);
            p = new Point((int)event.getX(), (int)event.getY() + endHandle.verticalOffset);
            startHandle.moveTo(p);
		}else {
			startHandle.visible = false;
            endHandle.visible = false;
		}
   		invalidate();
	}

	public void setBookmarked() {
		// Needs settings and lines; the page passed is config.readerInfoPos.
		bookmarked = isBookmarked(settings.config.id, settings.config.readerInfoPos);		
	}

	public void setCustomViewSettings(DisplayOptions displayOptions) {
		settings = displayOptions;
		// The bookmark is checked at once, so setLines must come before this call.
		setBookmarked();
	}

	public void setLines(TextLine[] lines) {
		this.lines = lines;	
	}


	public void setReaderTheme(IntPair pair){
		if (pair != null){
			// start is the background colour and end the text colour; a null pair leaves both
			// unchanged.
			setBackgroundColor(pair.start);
			textColor = pair.end;
			
		}

	}


	public void setPagePadding(int padding) {
		this.padding = padding;		
	}

	public void setTextAlign(Paint.Align right) {
		// This paint fills saved highlights and draws the bookmark icon; the words themselves are
		// drawn with each line's paintHolder paint.
		paint.setTextAlign(right);
		
	}
	
	public void setTextSize(int size){		
		paint.setTextSize(size);
	}

	public void setTypeface(Typeface tf) {
		paint.setTypeface(tf);		
	}

	public boolean toggleBookmark(long bookId, int page, String title) {
		BookDatabase database = BookDatabase.getInstance(getContext());
		// Needs a first line with words; its text, each word followed by a space, becomes the
		// entry's text.
		String bookmarkText = "";
		for (TextWord words: lines[0].words) {
			bookmarkText+=words.text + " ";
		}
		int firstLine = lines[0].lineStart;
		int lastLine = lines[lines.length - 1].lineStart;
		
		// The entry covers the single point of the first line's start with colour 0, and the
		// first-to-last line start range is passed with it.
		long id = database.addHighlightIfAbsent(bookId, page, firstLine,
				lastLine, new HighlightEntry(
						(int)bookId,
						lines[0].lineStart, 
						lines[0].lineStart, 
						0, 
						page, 
						bookmarkText, title));
		// A result of -1 leads to one more call over the same range and a false return; any other
		// id returns true. Both paths re-read the bookmark state and redraw.
		if (id == -1) {
			database.hasHighlightInRange(bookId, page, firstLine, lastLine);
			setBookmarked();
			invalidate();
			return false;
		} else {
			setBookmarked();
			invalidate();
			return true;
		}
	}
}
