/*
 * Extends LayoutItemAdapter with an abstract per-string accept test.
 */
package com.dorvatia.library.adapter;

public abstract class StringFilterAdapter<D> extends LayoutItemAdapter<D> {

	protected abstract boolean accept(String string);
}
