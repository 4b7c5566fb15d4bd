package com.daltavio.luyou.search.index.filter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.FieldCacheRangeFilter;
import org.apache.lucene.search.Filter;

/**
 * 时间过滤器
 *
 */
public class DateRangeFilter extends Filter {

	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -5184716068769112821L;

	private int days;
	
	/**
	 * 构造一个时间过滤器
	 * @param days  距离天数，正数是当前日期前的天数，负数是当前日期后的天数
	 */
	public DateRangeFilter(int days) {
		this.days = days;
	}

	/* (non-Javadoc)
	 * @see org.apache.lucene.search.Filter#getDocIdSet(org.apache.lucene.index.IndexReader)
	 */
	@Override
	public DocIdSet getDocIdSet(IndexReader reader) throws IOException {
		// The lower bound is now minus the given number of days, and the upper bound is the current
		// time, read again when the filter is built.
		Calendar startCal = Calendar.getInstance();
		startCal.add(Calendar.DAY_OF_YEAR,  -days);
		// Each field is fixed width, so numeric order of the formatted values matches time order.
		// "updateTime" must be indexed in the same 14-digit form for the range to match.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); 
		// Both bounds are inclusive.
		FieldCacheRangeFilter updateTimeStartFilter = FieldCacheRangeFilter.newLongRange("updateTime", 
				Long.parseLong(df.format(startCal.getTime()), 10), Long.parseLong(df.format(Calendar.getInstance().getTime()), 10), true, true);
		return updateTimeStartFilter.getDocIdSet(reader);
	}	

}
