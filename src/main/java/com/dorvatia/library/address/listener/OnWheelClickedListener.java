package com.dorvatia.library.address.listener;

import com.dorvatia.library.address.utils.WheelView;

/**
 * 轮子点击监听器
 */
public interface OnWheelClickedListener {
	/**
	 * 当项目被点击时调用
	 *
	 * @param wheel 被点击的轮子
	 * @param itemIndex 点击项的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
