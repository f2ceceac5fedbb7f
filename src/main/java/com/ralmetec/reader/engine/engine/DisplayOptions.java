/*
 * Holds the display settings shared by the page adapter, the text pager and each page view:
 * direction, header, two-page mode and the book's configuration.
 */
package com.ralmetec.reader.engine.engine;

import com.ralmetec.reader.engine.store.BookEntry;

public final class DisplayOptions {
public boolean horizontal;
public boolean showHeader;
BookEntry config;
boolean twoPage;

public DisplayOptions(boolean horizontal, boolean twoPage, BookEntry config, boolean showHeader) {
   this.horizontal = horizontal;
   this.showHeader = showHeader;
   this.config = config;
   this.twoPage = twoPage;
}
}
