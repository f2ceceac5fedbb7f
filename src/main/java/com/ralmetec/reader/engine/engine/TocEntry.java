/*
 * One node of the table of contents: a title, a text position handed back when the entry is
 * chosen, a reference string and a list of child entries that starts empty.
 */
package com.ralmetec.reader.engine.engine;

import java.util.ArrayList;

final class TocEntry {
    final TableOfContent toc;
    String title;
    int position;
    private String reference;
    ArrayList children;

    public TocEntry(TableOfContent toc, String title, int position, String reference) {
        this.toc = toc;
        this.title = title;
        this.position = position;
        this.reference = reference;
        children = new ArrayList();
    }

    /**
     * Text for debugging that shows the title and position only.
     */
    public final String toString() {
        String str = "";
        str = str + "[Node]" + " title: " + title + " pos: " + position;
        return str;
    }
}
