/*
 * Runs one paged search over the user index and turns each hit on the page into a UserInfo bean.
 * query builds the filter and the query with QueryGenerator, opens a searcher on
 * UserInfoIndex.directory and gets a Sort for the request from OrderFactory. It then hands all of
 * these to searchUserInfoIndex. That method fetches only as many top hits as the page needs,
 * copies the stored fields of the page's hits into beans, sets each hit's distance to the
 * requester and reports the total hit count.
 */
package com.daltavio.luyou.search.searcher;

import com.daltavio.luyou.search.bean.SearchResultData;
import com.daltavio.luyou.search.bean.UserInfo;
import com.daltavio.luyou.search.bean.UserSearchBean;
import com.daltavio.luyou.search.index.UserInfoDocModel;
import com.daltavio.luyou.search.index.UserInfoIndex;
import com.daltavio.luyou.search.orders.OrderBean;
import com.daltavio.luyou.search.orders.OrderFactory;
import com.daltavio.luyou.search.util.UtilMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;

public class SearchIndex {

	public static SearchResultData<UserInfo> query(UserSearchBean bean) throws Exception {
		int pageNum = bean.getPageNo();
		int pageSize = bean.getPageSize();
		QueryGenerator qg = new QueryGenerator();
		Filter filter = qg.getFilter(bean);
		Query query = qg.getQuery(bean);
		// Opened read-only for this call. Every hit is copied into UserInfo beans before the
		// reader and searcher are closed, so the returned data does not need the index to stay
		// open.
		IndexSearcher searcher = new IndexSearcher(UserInfoIndex.directory, true);
		try {
			IndexReader indexReader = searcher.getIndexReader();
			SearchResultData<UserInfo> returnData = searchUserInfoIndex(searcher, query, filter, pageNum, pageSize, getSortBySearchBean(bean, indexReader),
					bean.getXpos(), bean.getYpos());
			indexReader.close();
			return returnData;
		} finally {
			if (searcher != null) {
				searcher.close();
			}
		}
	}

	/**
	 * 从索引中分页查出服务提供者列表
	 * 
	 * @param searcher
	 * @param query
	 * @param filter
	 * @param pageNum
	 * @param pageSize
	 * @param sort
	 * @param xpos
	 * @param ypos
	 * @return SearchResultData<UserInfo>
	 * @throws IOException
	 */
	private static SearchResultData<UserInfo> searchUserInfoIndex(IndexSearcher searcher, Query query, Filter filter, int pageNum, int pageSize, Sort sort,
			String xpos, String ypos) throws IOException {

		SearchResultData<UserInfo> returnData = new SearchResultData<UserInfo>();
		List<UserInfo> resultList = new ArrayList<UserInfo>();
		TopDocs topDocs = null;
		// The end offset is computed as a long so pageNum * pageSize cannot overflow an int. nDocs
		// is kept between 1 and maxDoc, which is itself at least 1. For example pageNum 3,
		// pageSize 10 and maxDoc 500 give end 30 and nDocs 30.
		long end = (long) pageNum * pageSize;
		int limit = Math.max(searcher.maxDoc(), 1);
		int nDocs = (int) Math.max(1L, Math.min(end, (long) limit));
		if (filter == null) {
			topDocs = searcher.search(query, nDocs);
		} else {
			topDocs = searcher.search(query, filter, nDocs, sort);
		}

		ScoreDoc scoreDoc[] = topDocs.scoreDocs;

		// start and stop keep the page inside the hits actually returned. With 25 hits, page 3 of
		// size 10 gives start 20 and stop 25, so five beans. A pageNum of 0 or below gives stop 0
		// and an empty list, while matchCount still carries totalHits.
		int start = (int) Math.min(Math.max(0L, (long) (pageNum - 1) * pageSize), (long) scoreDoc.length);
		int stop = (int) Math.max(0L, Math.min(end, (long) scoreDoc.length));
		for (int i = start; i < stop; i++) {
			// searcher.doc loads the hit's stored fields. A null document is skipped, so a page
			// can hold fewer beans than stop minus start.
			Document doc = searcher.doc(scoreDoc[i].doc);

			if (doc == null) {
				continue;
			}

			UserInfo bean = new UserInfo();
			bean.setUserId(doc.get("userId"));// 用户编号
			bean.setNickname(doc.get("nickname"));// 用户昵称
			bean.setMobileNumber(doc.get("mobile"));// 手机号码
			// These integer fields are parsed with no guard. Each one must be stored as a decimal
			// integer in every hit, or a NumberFormatException escapes and the whole search fails.
			bean.setMobileVerifyStatus(Integer.parseInt(doc.get("mobileVerifyStatus"), 10));// 手机号码验证状态
			bean.setName(doc.get("name"));// 用户真实姓名
			bean.setGender(doc.get("gender"));// 性别
			bean.setBirthday(doc.get("birthday"));// 生日
			bean.setCityCode(doc.get("cityCode")); // 城市code
			bean.setDistrictCode(doc.get("districtCode"));// 区县code
			bean.setSignature(doc.get("signature"));// 用户签名
			bean.setUserIcon(doc.get("userIcon"));// 用户头像
			bean.setApproveType(Integer.parseInt(doc.get("approveType"), 10));// 用户认证信息
			bean.setShowInMap(Integer.parseInt(doc.get("showInMap"), 10));// 是否在地图上显示
			bean.setPicViewLimit(Integer.parseInt(doc.get("picViewLimit"), 10));// 照片可见权限

			bean.setRecommendId(doc.get("recommendId"));// 推荐编号

			bean.setRegTime(doc.get("regTime"));// 注册时间

			bean.setNewMessageSwitch(Integer.parseInt(doc.get("newMessageSwitch"), 10));// 新消息提示开关
			bean.setStrangerMessageSwitch(Integer.parseInt(doc.get("strangerMessageSwitch"), 10));// 陌生人消息开关

			bean.setUserType(Integer.parseInt(doc.get("userType"), 10));// 用户类型

			bean.setProviderId(doc.get("providerId"));// 服务提供者编号
			bean.setStatus(Integer.parseInt(doc.get("status"), 10));// 状态
			bean.setPraiseTimes(Integer.parseInt(doc.get("praiseTimes"), 10));// 被赞次数
			bean.setStampTimes(Integer.parseInt(doc.get("stampTimes"), 10));
			bean.setXpos(doc.get("xpos"));// 坐标
			bean.setYpos(doc.get("ypos"));// 坐标
			bean.setUpdateTime(doc.get("updateTime"));// 更新时间

			// 设置距离
			if (xpos != null && ypos != null && bean.getXpos() != null && bean.getYpos() != null) {
				// Distance is set only when both the requester's and the document's coordinates
				// exist. A value that fails to parse gives distance 0, and the result of
				// UtilMethods.getDistance is cut down to an int.
				try {
					int distance = UtilMethods.getDistance(Double.parseDouble(xpos), Double.parseDouble(ypos), Double.parseDouble(bean.getXpos()),
							Double.parseDouble(bean.getYpos())).intValue();
					bean.setDistance(distance);// 距离
				} catch (NumberFormatException e) {
					bean.setDistance(0);// 距离
				}
			}
			String images = doc.get("images");
			List<String> imageList = new ArrayList<String>();
			if (images != null && images.length() > 0) {
				// Images are stored ';'-separated. A missing or empty field gives an empty list.
				for (String image : images.split(";")) {
					imageList.add(image);
				}
			}
			bean.setImages(imageList);
			bean.setCityName(doc.get("cityName"));
			bean.setDistrictName(doc.get("districtName"));
			bean.setCarList(UserInfoDocModel.str2CarList(doc.get("carList")));
			bean.setGetDrivingLicenceTime(doc.get("getDrivingLicenceTime"));
			resultList.add(bean);
		}

		returnData.setList(resultList);
		// matchCount is the total number of hits for the query and filter, not the number of beans
		// on this page.
		returnData.setMatchCount(topDocs.totalHits);
		return returnData;
	}

	/**
	 * 通过查询条件获取Sort对象
	 * 
	 * @param searchBean
	 * @return Sort
	 */
	private static Sort getSortBySearchBean(UserSearchBean searchBean, IndexReader reader) {

		// The OrderBean carries the open reader, orderBy and the requester's coordinates to
		// OrderFactory, which builds the Sort.
		OrderBean orderBean = new OrderBean();
		orderBean.setProviderReader(reader);

		orderBean.setOrderBy(searchBean.getOrderBy());

		// A null coordinate leaves the OrderBean value unset, while one that fails to parse is set
		// to 0.
		if (searchBean.getXpos() != null) {
			try {
				orderBean.setXpos(Double.parseDouble(searchBean.getXpos()));
			} catch (NumberFormatException e) {
				orderBean.setXpos(0);
			}
		}

		if (searchBean.getYpos() != null) {
			try {
				orderBean.setYpos(Double.parseDouble(searchBean.getYpos()));
			} catch (NumberFormatException e) {
				orderBean.setYpos(0);
			}
		}

		return OrderFactory.getOrder(orderBean);
	}
}
