/*
 * Holds one page of search results and the total match count over all pages, as SearchIndex.query
 * returns it.
 */
package com.daltavio.luyou.search.bean;

import java.util.List;

/**
 * 分页检索结果
 */
public class SearchResultData<T> {
	private List<T> list;// 当前页结果
	private int matchCount;// 匹配总数

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}

}
