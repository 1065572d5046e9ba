/*
 * Builds a RecyclerView adapter with a single row layout: rows are inflated from getLayoutId into
 * a CommonViewHolder, and the framework binding callbacks cast holders back to that type before
 * handing off to bindItem or bindPayload.
 */
package com.dorvatia.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class LayoutItemAdapter<D> extends BaseListAdapter {

    public abstract int getLayoutId();

    public abstract void bindItem(CommonViewHolder holder, D item, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommonViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolderWithPayloads((CommonViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CommonViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it, since RecyclerView attaches rows itself.
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    // Without payloads the whole item is bound, otherwise only the first payload
    public void bindViewHolderWithPayloads(CommonViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            bindPayload(holder, position, payloads.get(0));
        }
    }

    public void bindViewHolder(CommonViewHolder holder, int position) {
        // The items list is cast to D unchecked; position must be below getItemCount.
        bindItem(holder, (D) items.get(position), position);
    }

    /**
     * Empty by default, so payload-only updates change nothing unless a subclass overrides this.
     */
    public void bindPayload(CommonViewHolder holder, int position, Object payload) {
    }
}
