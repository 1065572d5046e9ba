package com.dorvatia.library.address.adapter;

/**
 * 滚动数据适配器接口
 *
 */
public interface WheelAdapter {

	/**
	 * 获取有多少条数据
	 * 
	 * @return 数据条数
	 */
	public int getItemsCount();

	/**
	 * 获取此条数据
	 * 
	 * @param index the item index
	 * @return 内容字符串
	 */
	public String getItem(int index);

	/**
	 * 此条数据的最大长度
	 * 
	 * @return 此条数据最大长度
	 */
	public int getMaximumLength();
}
