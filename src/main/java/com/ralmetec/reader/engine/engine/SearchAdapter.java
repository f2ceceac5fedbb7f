/*
 * List adapter for search hits. Each row shows a hit's trimmed text in a custom font, with a
 * yellow background over the parts that match the adapter's query words.
 */
package com.ralmetec.reader.engine.engine;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmetec.reader.R;
import com.ralmetec.reader.engine.parser.SearchHit;
import com.ralmetec.reader.engine.parser.TextNormalizer;

final class SearchAdapter extends ArrayAdapter {
final SearchActivity2 activity;
private boolean highlight = true;
private String query;
private LayoutInflater inflater;


/**
 * The query is fixed for the life of the adapter, and every row is matched against it.
 */
public SearchAdapter(SearchActivity2 activity, Context context, String query) {
   super(context, 0);
   this.activity = activity;
   this.query = query;
   this.inflater = LayoutInflater.from(context);
}

public final View getView(int position, View convertView, ViewGroup parent) {
   // A new row is inflated for every position; convertView is never reused.
   View result = this.inflater.inflate(R.layout.search_item, null);
   TextView tv = (TextView)result.findViewById(R.id.textView11);
   SearchHit item = (SearchHit)this.getItem(position);
   String txt = item.text.trim();
   SearchActivity2.applyFont(tv, "BYekan.ttf", this.activity.getApplicationContext());
   tv.setText(txt, TextView.BufferType.SPANNABLE);
   // The split is on single whitespace characters, so consecutive spaces produce empty words. An
   // empty word is found at index 0 and gives a zero-length span.
   String[] queryWords = this.query.trim().split("\\s");
   int queryCount = queryWords.length;

   for(int qi = 0; qi < queryCount; ++qi) {
      String word = queryWords[qi];
      // Only the first occurrence is painted, because indexOf searches from index 0.
      if(txt.indexOf(word) >= 0) {
         Spannable wordtoSpan = (Spannable)tv.getText();
         BackgroundColorSpan ss = new BackgroundColorSpan(Color.YELLOW);
         int start = txt.indexOf(word);
         int end = txt.indexOf(word) + word.length();
         // Spans build up on the same spannable text, so each query word adds to the spans set
         // before it.
         wordtoSpan.setSpan(ss, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         tv.setText(wordtoSpan);
      } else {
         // No exact match: highlight every text word whose normalized form contains the query word
         String[] textWords = txt.split("\\s");
         int textCount = textWords.length;

         for(int ti = 0; ti < textCount; ++ti) {
            String textWord = textWords[ti];
            if(TextNormalizer.stripNonLetters(textWord).contains(word)) {
               Spannable wordtoSpan1 = (Spannable)tv.getText();
               BackgroundColorSpan ss1 = new BackgroundColorSpan(Color.YELLOW);
               // The span goes on the first occurrence of that text word. In "ab x ab" the second
               // "ab" never gets its own span.
               int start1 = txt.indexOf(textWord);
               int end1 = txt.indexOf(textWord) + textWord.length();
               wordtoSpan1.setSpan(ss1, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               tv.setText(wordtoSpan1);
            }
         }
      }
   }

   return result;
}
}
