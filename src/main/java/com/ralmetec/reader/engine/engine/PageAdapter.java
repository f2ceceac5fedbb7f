/*
 * Feeds a ViewPager with reader pages built from one text part. The constructor lays the text out
 * once through a TextPager, using a right-aligned paint at display size, and then fixes the slot
 * count. instantiateItem turns a slot into either a progress placeholder or a page view filled
 * with that page's lines. The page numbers the reader uses count from the opposite end to pager
 * slots, and the conversion methods below translate between the two and step over placeholders.
 * finishUpdate moves the pager to its starting slot the first time it runs after layout.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.CustomViewPager;
import com.ralmetec.reader.engine.TextPager;
import com.ralmetec.reader.engine.TextPosition;
import com.ralmetec.reader.engine.parser.TextPart;
import com.ralmetec.reader.engine.store.BookEntry;
import com.ralmetec.reader.engine.store.HighlightEntry;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class PageAdapter extends PagerAdapter {
private TextPosition searchQuery;
int fontSize;
float lineSpacing;
private boolean startOnLeadingPage;
/**
 * Stays -1 until the constructor sets it; getCount reports a single slot meanwhile.
 */
private int pageCount = -1;
private Context context;
private int startPage;
private TextPager paginator;
/**
 * Each of these two flags that is false adds one placeholder slot: hasTrailingPage puts it at
 * position 0, and hasLeadingPage puts it at the last position.
 */
boolean hasLeadingPage;
boolean hasTrailingPage;
private IntPair theme;
Typeface typeface;
int padding;
private ViewPager viewPager;
/**
 * Holds the page views that are live, keyed by pager position; placeholders are not stored here.
 */
SparseArray views = new SparseArray();
boolean initialized;
private Runnable pendingTask;
private DisplayOptions settings;
private HighlightCallback callback;



/**
 * Starts on the leading end with no start page (-1), so finishUpdate chooses the first slot.
 */
public PageAdapter(Context context, TextPart text, boolean hasLeadingPage, boolean hasTrailingPage, int fontSize, Typeface typeface, int padding, float lineSpacing, CustomViewPager viewPager, BookEntry configuration, HighlightCallback callback, IntPair theme, DisplayOptions settings) {
   this(context, text, true, hasLeadingPage, hasTrailingPage, fontSize, typeface, padding, lineSpacing, viewPager, -1, configuration, callback, theme, settings);
}

public PageAdapter(Context context, TextPart text, boolean startOnLeadingPage, boolean hasLeadingPage, boolean hasTrailingPage, int fontSize, Typeface typeface, int padding, float lineSpacing, ViewPager viewPager, int page, BookEntry configuration, HighlightCallback callback, IntPair theme, DisplayOptions settings) {
   this.context = context;
   this.startOnLeadingPage = startOnLeadingPage;
   this.hasLeadingPage = hasLeadingPage;
   this.hasTrailingPage = hasTrailingPage;
   this.fontSize = fontSize;
   this.typeface = typeface;
   this.padding = padding;
   this.lineSpacing = lineSpacing;
   this.viewPager = viewPager;
   this.startPage = page;
   this.callback = callback;
   this.theme = theme;
   this.settings = settings;
   TextPaint tp = new TextPaint(129);
   tp.setTextSize((float)fontSize);
   tp.setTextAlign(Paint.Align.RIGHT);
   if(typeface != null) {
      tp.setTypeface(typeface);
   }

   this.paginator = new TextPager(context, configuration, tp, settings);
   // Layout uses the full display size, not the pager's own size.
   Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
   int windowWidth = display.getWidth();
   int windowHeight = display.getHeight();
   int orientation = context.getResources().getConfiguration().orientation;
   long startTime = System.nanoTime();

   // A layout failure is only printed, and the slot count below is still taken from the text
   // pager's page count.
   try {
      this.paginator.layoutText(text, tp, windowWidth, windowHeight, lineSpacing, padding);
   } catch (Exception ex) {
      ex.printStackTrace();
   }

   // With 10 laid-out pages, both flags give 10 slots, one flag gives 11 and neither gives 12.
   if(hasLeadingPage && hasTrailingPage) {
      this.pageCount = this.paginator.getPageCount();
   } else if(hasLeadingPage || hasTrailingPage) {
      this.pageCount = this.paginator.getPageCount() + 1;
   } else {
      this.pageCount = this.paginator.getPageCount() + 2;
   }

}

public final int getCurrentPosition() {
   int currentPage = this.viewPager.getCurrentItem();
   // The condition reduces to !hasTrailingPage. The result is the slot less the placeholder at 0,
   // which is the text pager index that jumpToPage accepts.
   return (!this.hasTrailingPage || !this.hasLeadingPage) && !this.hasTrailingPage ? currentPage - 1 : currentPage;
}

public final int getPageIndexForSearch(int start, int end, TextPosition fromEnd) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
   // Turns the text pager's page index into a page number counted from the other end; with 10
   // pages, index 3 gives 6. Exceptions from the pager's lookup pass through to the caller.
   return this.getPageCount() - 1 - this.paginator.findPageForOffset(start, end, fromEnd);
}


public final void setCurrentPage(int pageNumber) {
   ViewPager pager = this.viewPager;
   int item;
   if(this.hasTrailingPage) {
      // Inverse of getPageIndexForSearch: with 10 pages, page 6 gives slot 3, or slot 4 when a
      // placeholder sits at 0.
      item = this.getPageCount() - pageNumber - 1;
   } else {
      item = this.getPageCount() - pageNumber;
   }

   pager.setCurrentItem(item, false);
}

public final void addHighlight(HighlightEntry h) {
   this.paginator.addHighlight(h);
}

public final void setSearchQuery(TextPosition searchQuery) {
   this.searchQuery = searchQuery;
   this.notifyDataSetChanged();
}

public final int getPageCount() {
   int count;
   // Slots minus placeholders, which equals the text pager's page count.
   if(this.hasLeadingPage && this.hasTrailingPage) {
      count = this.getCount();
   } else if(this.hasLeadingPage || this.hasTrailingPage) {
      count = this.getCount() - 1;
   } else {
      count = this.getCount() - 2;
   }

   return count;
}

public final void jumpToPage(int pageNumber) {
   if(this.hasTrailingPage) {
      // Takes a text pager index, not a reversed page number, and adds one to step past the
      // placeholder at 0.
      this.viewPager.setCurrentItem(pageNumber, false);
   } else {
      this.viewPager.setCurrentItem(pageNumber + 1, false);
   }

}

public final void removeHighlight(HighlightEntry h) {
   this.paginator.removeHighlight(h);
}

public final int getHeadingCount(int index) {
   return this.paginator.getHeadingCount(index);
}

public final int getPageIndexForOffset(int offset) {
   return this.paginator.getPageIndexForOffset(offset);
}

public final void destroyItem(View container, int position, Object object) {
   ((ViewPager)container).removeView((View)object);
   // Keeps views limited to pages the pager still holds.
   this.views.remove(position);
}

public final void finishUpdate(View container) {
   // Runs only once, on the first update after the count is known.
   if(this.pageCount != -1 && !this.initialized) {
      this.initialized = true;
      if(this.startPage == -1) {
         if(this.startOnLeadingPage) {
            // With a leading page the last slot is a real page. Without one, the last slot is the
            // placeholder, so the slot before it is chosen.
            if(this.hasLeadingPage) {
               this.viewPager.setCurrentItem(this.pageCount - 1, false);
            } else if(this.hasTrailingPage) {
               this.viewPager.setCurrentItem(this.pageCount - 2, false);
            } else {
               this.viewPager.setCurrentItem(this.pageCount - 2, false);
            }
         } else if(!this.hasTrailingPage) {
            this.viewPager.setCurrentItem(1, false);
         }
      } else {
         this.jumpToPage(this.startPage);
      }
   }

   // When set, pendingTask runs after every update, not only the first.
   if(this.pendingTask != null) {
      this.pendingTask.run();
   }

}

public final int getCount() {
   int count;
   if(this.pageCount != -1) {
      count = this.pageCount;
   } else {
      count = 1;
   }

   return count;
}

public final int getItemPosition(Object object) {
   // notifyDataSetChanged rebuilds every page, so setSearchQuery reaches pages already shown.
   return POSITION_NONE;
}

public final boolean isViewFromObject(View view, Object object) {
   return view == object;
}

public final void restoreState(Parcelable state, ClassLoader loader) {
}

/**
 * Returns null, so the pager keeps none of this adapter's state across a save.
 */
public final Parcelable saveState() {
   return null;
}

public final void startUpdate(View container) {
}

public final Object instantiateItem(View container, int position) {
   Object result = null;
   // The two placeholder checks must come before the page branch, because their slots have no page
   // index.
   if(!this.hasTrailingPage && position == 0) {
      View tv = View.inflate(this.context, R.layout.fragment_pager_item_progress, null);
      if(this.theme != null) {
         View v = tv.findViewById(R.id.relativeLayout1);
         // Placeholders take the theme's start value as their background color.
         v.setBackgroundColor(this.theme.start);
      }

      ((ViewPager)container).addView(tv);
      result = tv;
   } else if(!this.hasLeadingPage && position == this.getCount() - 1) {
      View tv2 = View.inflate(this.context, R.layout.fragment_pager_item_progress, null);
      if(this.theme != null) {
         View v2 = tv2.findViewById(R.id.relativeLayout1);
         v2.setBackgroundColor(this.theme.start);
      }

      ((ViewPager)container).addView(tv2);
      result = tv2;
   } else {
      // Slot 0 is a placeholder when hasTrailingPage is false, so pages start at slot 1 in that
      // case.
      int pageIndex = !this.hasTrailingPage?position - 1:position;
      View page = View.inflate(this.context, R.layout.fragment_pager_item, null);
      CustomView mCustomView = (CustomView)page.findViewById(R.id.cv);
      mCustomView.setReaderTheme(this.theme);
      if(this.typeface != null) {
         mCustomView.setTypeface(this.typeface);
      }

      mCustomView.setPagePadding(this.padding);
      mCustomView.setTextSize(this.fontSize);
      mCustomView.setLines(this.paginator.getPageLines(pageIndex));
      mCustomView.setCustomViewSettings(this.settings);
      ((ViewPager)container).addView(page);
      // Stored by position so that destroyItem can drop it.
      this.views.put(position, mCustomView);
      mCustomView.registerUiCallback(this.callback);
      // Applies the current query to every page built while a query is set.
      if(this.searchQuery != null) {
         mCustomView.HighlightQuery(this.searchQuery);
      }

      result = page;
   }

   return result;
}
}
