package com.dorvatia.library.address.listener;

import com.dorvatia.library.address.utils.WheelView;

/**
 * 滑轮变化监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项改变时调用
	 *
	 * @param wheel 其当前值已更改的轮
	 * @param oldValue 老的选择器值
	 * @param newValue 新的选择器值
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
