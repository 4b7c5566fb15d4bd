/*
 * Carries what OrderFactory.getOrder reads to build a sort: the reference point and the sort type
 * given as a string. The reader and the two flags are only stored and returned here.
 */
package com.daltavio.luyou.search.orders;

import org.apache.lucene.index.IndexReader;

/**
 * 排序参数bean
 *
 */
public class OrderBean {
	/**
	 * Only held for callers; nothing in this class opens or closes the reader.
	 */
	private IndexReader providerReader;
	/**
	 * 参考坐标X值
	 */
	private double xpos = 0;
	/**
	 * 参考坐标Y值
	 */
	private double ypos = 0;
	/**
	 * 排序类型
	 */
	private String orderBy;
	
	/**
	 * 是否使用百度地图
	 */
	private boolean isUseBaiduMap = false;
	
	/**
	 * 是否测试环境
	 */
	private boolean isTest = false;

	public IndexReader getProviderReader() {
		return providerReader;
	}

	public void setProviderReader(IndexReader providerReader) {
		this.providerReader = providerReader;
	}

	public double getXpos() {
		return xpos;
	}

	public void setXpos(double xpos) {
		this.xpos = xpos;
	}

	public double getYpos() {
		return ypos;
	}

	public void setYpos(double ypos) {
		this.ypos = ypos;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * A plain flag with no effect inside this class.
	 */
	public boolean isUseBaiduMap() {
		return isUseBaiduMap;
	}

	public void setUseBaiduMap(boolean isUseBaiduMap) {
		this.isUseBaiduMap = isUseBaiduMap;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}
	
	
}
