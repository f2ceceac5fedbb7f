/*
 * An empty class with no fields or methods.
 */
package com.ralmetec.reader.gui.feed;

public final class EmptyHolder {
}
