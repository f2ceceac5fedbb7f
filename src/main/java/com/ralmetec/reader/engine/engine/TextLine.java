/*
 * Lays out one line of text as positioned words, drawn from right to left. The constructor splits
 * the trimmed text on whitespace, measures each word and marks the words that lie fully inside a
 * highlight range. It then sets the gaps, either by justifying to maxWidth or from the measured
 * width of the whole line. Finally it gives each word an x stepping leftward from startX, and the
 * line's y.
 */
package com.ralmetec.reader.engine.engine;

import android.graphics.Rect;

import com.ralmetec.reader.engine.TextStyle;
import com.ralmetec.reader.engine.store.HighlightEntry;

import java.util.ArrayList;
import java.util.Iterator;

public final class TextLine {
public String text;
public int y;
public float startX;
public TextStyle paintHolder;
public int lineStart;
public TextWord[] words;
public int lineEnd;
private HighlightEntry[] highlights;

public TextLine(String text, int y, float x, TextStyle paintHolder, int maxWidth, int lineStart, int lineEnd, ArrayList highlights, HighlightEntry[] activeHighlights, boolean justify) {
   this.text = text;
   this.y = y;
   this.startX = x;
   this.paintHolder = paintHolder;
   this.lineStart = lineStart;
   this.lineEnd = lineEnd;
   this.highlights = activeHighlights;
   // A line that holds a newline is never stretched to maxWidth, even when justify is set.
   boolean shouldJustify = text.indexOf("\n") == -1;
   String workingText = text.trim();
   String[] wordArray = workingText.split("\\s");
   int wordCount = wordArray.length;
   if(wordCount != 0) {
      this.words = new TextWord[wordCount];
      Rect spaceBounds = new Rect();
      float[] spaceWidth = new float[1];
      paintHolder.paint.getTextWidths(" ", spaceWidth);
      int totalWidth = 0;
      int charOffset = 0;

      for(int i = 0; i < wordCount; ++i) {
         Rect wordBounds = new Rect();
         // The width is the word's ink bounds from getTextBounds, which can differ from its
         // advance width.
         paintHolder.paint.getTextBounds(wordArray[i], 0, wordArray[i].length(), wordBounds);
         if(wordArray[i].length() == 0) {
            this.words[i] = new TextWord(wordArray[i], 0);
         } else {
            this.words[i] = new TextWord(wordArray[i], wordBounds.width());
         }

         Iterator highlightIterator = highlights.iterator();

         while(highlightIterator.hasNext()) {
            HighlightEntry highlight = (HighlightEntry)highlightIterator.next();
            // A word is marked only when the range covers it from its first character to its last.
            // With start 0 and end 5, a 5-character word at offset 0 is marked, but one at offset
            // 1 is not, because 5 < 6. When several ranges cover a word, the last one in the list
            // sets its color.
            if(highlight.getStartIndex() <= charOffset && highlight.getEndIndex() >= (this.words[i]).text.length() + charOffset) {
               this.words[i].highlighted = true;
               this.words[i].highlightColor = highlight.getColor();
            }
         }

         // charOffset counts from the start of the trimmed line, not from lineStart; the +1 is
         // the single separator.
         charOffset += (this.words[i]).text.length() + 1;
         totalWidth += (this.words[i]).width;
      }

      if(wordCount > 1) {
         if(shouldJustify && justify) {
            // Spread the free width over the gaps, handing out the remainder one pixel at a time
            int spacing = 0;
            if(wordCount - 1 != 0) {
               spacing = (maxWidth - totalWidth) / (wordCount - 1);
            }

            for(int w = 0; w < wordCount - 1; ++w) {
               this.words[w].extraSpacing = spacing;
            }

            // Example: maxWidth 100, totalWidth 83 and 4 words give spacing 17/3 = 5 and remainder
            // 2, so the gaps after words 0 and 1 become 6. If the words are wider than maxWidth,
            // the spacing is negative and the remainder loop does not run.
            int remainder = maxWidth - totalWidth - spacing * (wordCount - 1);

            for(int k = 0; k < remainder; ++k) {
               this.words[k % (wordCount - 1)].extraSpacing++;
            }

            this.words[wordCount - 1].extraSpacing = 0;
         } else {
            Rect lineBounds = new Rect();
            paintHolder.paint.getTextBounds(text, 0, text.length(), lineBounds);
            // Gaps share the measured line width minus the word widths evenly, so they follow the
            // text's own spacing; any remainder of the division is dropped.
            int evenSpacing = (lineBounds.width() - totalWidth) / (wordCount - 1);

            for(int w = 0; w < wordCount - 1; ++w) {
               this.words[w].extraSpacing = evenSpacing;
            }

            this.words[wordCount - 1].extraSpacing = 0;
         }
      }

      int offsetX = 0;

      for(int w = 0; w < wordCount; ++w) {
         // Each x is startX minus the widths and gaps of the words before it. With startX 300, a
         // first word 40 wide and a gap of 6, the second word gets x 254.
         this.words[w].x = (int) (this.startX - offsetX);
         // lineY holds the baseline y of the line in pixels.
         this.words[w].lineY = y;
         offsetX += (this.words[w]).width + (this.words[w]).extraSpacing;
      }

   }
}

/**
 * Returns the activeHighlights array given to the constructor, not the highlights list that was
 * used to mark words.
 */
public final HighlightEntry[] getHighlights() {
   return this.highlights;
}
}
