package com.dorvatia.library.address.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * 获取条目数
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取视图
     *
     * @param index       本条目在选择器中的索引
     * @param convertView view to reuse
     * @param parent  the parent ViewGroup
     * @return 列表条目视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取数据为空时视图
     *
     * @param convertView view to reuse
     * @param parent  the parent ViewGroup
     * @return 条目视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册选择器数据变化监听
     *
     * @param observer the observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消选择器数据变化监听
     *
     * @param observer the observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
