/*
 * Manual test run of SearchIndex.query: it searches for one licence plate number, asks for page 1
 * with one hit per page, and prints the result as XML through XStream, whose aliases give the
 * result, user and car classes short element names.
 */
package com.daltavio.luyou.search.main;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.daltavio.luyou.search.bean.SearchResultData;
import com.daltavio.luyou.search.bean.UserCarInfo;
import com.daltavio.luyou.search.bean.UserInfo;
import com.daltavio.luyou.search.bean.UserSearchBean;
import com.daltavio.luyou.search.searcher.SearchIndex;

import java.io.IOException;
import java.util.Date;

/**
 * 检索主类
 *
 */
public class SearchMain {
	/**
	 * 测试主类
	 * @param args  
	 */
	public static void main(String[] args) throws Exception {
			//测试
			try {
				// The bean is filled with setters before the query, because the query reads the
				// paging and plate values from it.
				UserSearchBean userSearchBean = new UserSearchBean();
				userSearchBean.setPageNo(1);
				userSearchBean.setPageSize(1);
				userSearchBean.setLicenseNum("京A00001");
				Date sDate = new Date();
				// Prints start and end millis, then the elapsed millis.
				System.out.println(System.currentTimeMillis());
				SearchResultData<UserInfo> query = SearchIndex.query(userSearchBean);
				XStream xs = new XStream(new DomDriver());
				xs.alias("result", SearchResultData.class);
				xs.alias("item", UserInfo.class);
				xs.alias("carItem", UserCarInfo.class);
				System.out.println(xs.toXML(query));
				System.out.println(System.currentTimeMillis());
				
				Date eDate = new Date();
				System.out.println(eDate.getTime() - sDate.getTime());
			} catch (IOException e) {
				// Only IOException is caught here; any other exception leaves main through its
				// throws clause.
				e.printStackTrace();
			}
		}

}
