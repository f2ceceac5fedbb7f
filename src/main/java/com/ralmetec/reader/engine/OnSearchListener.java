/*
 * Declares no methods; SearchView's searchListener field has this type.
 */
package com.ralmetec.reader.engine;

public interface OnSearchListener {
}
