/*
 * Turns an OrderBean's orderBy string into a Lucene Sort. "1" sorts by distance from the bean's
 * point, then by score; "0", any other number, null or non-numeric text gives score only.
 */
package com.daltavio.luyou.search.orders;

import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;

/**
 * 排序工厂
 *
 */
public class OrderFactory {
	/**
	 * 默认排序(得分倒序)
	 */
	public static final int Order_Default = 0;
	
	/**
	 * 距离优先排序
	 */
	public static final int Order_Distantce = 1;
	/**
	 * 获取排序
	 * @param orderBean  排序参数
	 * @return 排序
	 */
	public static Sort getOrder(OrderBean orderBean) {
		SortField[] sortfield = null;
		int order = Order_Default;
		try {
			order = Integer.parseInt(orderBean.getOrderBy());
		} catch (NumberFormatException e) {
			// 无法解析时使用默认排序
		}
		switch (order) {
			case Order_Default:
				sortfield = new SortField[]{SortField.FIELD_SCORE};
				break;
			case Order_Distantce:
				// userId is only a label here, since DistanceComparatorSource ignores the field
				// name it is given.
				sortfield = new SortField[]{new SortField("userId", new DistanceComparatorSource(orderBean.getXpos(), orderBean.getYpos())), SortField.FIELD_SCORE};
				break;
			default:
				sortfield = new SortField[]{SortField.FIELD_SCORE};
				break;
		}
		return new Sort(sortfield);
	}
}
