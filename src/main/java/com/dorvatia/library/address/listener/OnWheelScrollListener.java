package com.dorvatia.library.address.listener;

import com.dorvatia.library.address.utils.WheelView;

/**
 * 滑轮滚动监听器接口
 *
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时调用 
 
	 * @param wheel 轮子的滚动是开始
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成时调用
	 * 
	 * @param wheel 轮子的滚动是完整
	 */
	void onScrollingFinished(WheelView wheel);
}
