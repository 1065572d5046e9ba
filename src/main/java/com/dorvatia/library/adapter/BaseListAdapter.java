/*
 * Holds the item list behind a RecyclerView adapter; a null list counts as empty, so the item
 * count stays zero until items are set.
 */
package com.dorvatia.library.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<D> items;

    /**
     * Does not notify observers itself.
     */
    public void setItems(List<D> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isItemsEmpty() {
        return items == null || items.isEmpty();
    }

    public List<D> getItems() {
        return items;
    }
}
