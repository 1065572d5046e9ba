package com.dorvatia.library.adapter;

/**
 * A RecyclerView adapter whose items all use one layout: subclasses give getLayoutId and bindItem.
 */
public abstract class CommonAdapter<D> extends LayoutItemAdapter<D> {
}
