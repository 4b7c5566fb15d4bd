/*
 * Turns a user search request into a Lucene query that ranks matches and a filter that limits
 * which documents may match. SearchIndex.query calls getFilter and getQuery on a new instance and
 * passes both to one search. The query always holds the status clause and, when a user id is
 * given, excludes that user. It then matches the free text either as an exact phone or licence
 * number or as analysed keywords. The filter adds one required clause for each non-blank
 * criterion, plus an optional distance clause.
 */
package com.daltavio.luyou.search.searcher;

import com.daltavio.luyou.search.bean.UserSearchBean;
import com.daltavio.luyou.search.index.analyzer.MMAnalyzerFactory;
import com.daltavio.luyou.search.index.filter.DistanceFilter;
import com.daltavio.luyou.search.util.UtilMethods;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanFilter;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FilterClause;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.spans.SpanTermQuery;

public class QueryGenerator {
	private Log logger = LogFactory.getLog(getClass());

	/**
	 * Shared by every instance and every call; each keyword search opens a new token stream on it.
	 */
	protected static Analyzer analyzer = MMAnalyzerFactory.getMMAnalyzer();

	public Query getQuery(UserSearchBean userSearchBean) {
		return getProviderQuery(userSearchBean);
	}

	public Filter getFilter(UserSearchBean userSearchBean) {
		return getProviderQueryFilter(userSearchBean);
	}

	private Query getProviderQuery(UserSearchBean userSearchBean) {
		BooleanQuery query = new BooleanQuery();
		TermQuery tq = new TermQuery(new Term("status", "0"));
		// 该用户不是注销用户
		query.add(tq, Occur.MUST);
		if (userSearchBean.getUserId() != null) {
			TermQuery tq2 = new TermQuery(new Term("userId", userSearchBean.getUserId()));
			// 该用户不是自己
			query.add(tq2, Occur.MUST_NOT);
		}
		String content = userSearchBean.getContent();
		// Blank or missing text leaves only the status and self-exclusion clauses, so every other
		// active user matches and the filter alone decides the result.
		if (null == content || "".equals(content.trim())) {
			return query;
		}
		content = content.trim();
		// The phone format is tested before the licence format, so text that passes both checks is
		// searched only as a mobile number. Either exact match returns early with boost 10 and
		// skips keyword analysis.
		if (UtilMethods.validatePhoneNumFormat(content)) {
			SpanTermQuery st = new SpanTermQuery(new Term("mobile", content.trim()));
			st.setBoost(10f);
			query.add(st, Occur.MUST);// 必须有内容
			return query;
		} else if (UtilMethods.validateLicenseNumFormat(content)) {
			SpanTermQuery st = new SpanTermQuery(new Term("licenseNum", content.trim()));
			st.setBoost(10f);
			query.add(st, Occur.MUST);// 必须有内容
			return query;
		} else {
			// search by user keyword
			TokenStream tokenStream = analyzer.tokenStream("", new StringReader(content.replace("\\w+", " ")));
			TermAttribute ta = tokenStream.getAttribute(TermAttribute.class);

			// Keyword tokens go into two sub-queries: booleanAnalyzeQuery decides which documents
			// match, and booleanNameQuery only raises the score of documents whose name or
			// nickname holds a token. For tokens [张, 司机], analyze must contain 司机, while 张 only
			// adds score at boost 0.3; name:司机 and nickname:司机 add score at boost 3.
			BooleanQuery booleanAnalyzeQuery = new BooleanQuery();
			BooleanQuery booleanNameQuery = new BooleanQuery();
			try {
				while (tokenStream.incrementToken()) {
					String term = ta.term();
					if (null != term && !term.trim().equals("")) {
						WildcardQuery q = new WildcardQuery(new Term("analyze", term));

						// Single-character tokens are optional and weakly boosted, so one stray
						// character cannot exclude results, and they are kept out of the name
						// query. If every token is one character, the analyze sub-query holds only
						// SHOULD clauses, and Lucene then needs at least one of them to match.
						if (term.length() == 1) {// 单个字
							q.setBoost(0.3f);
							booleanAnalyzeQuery.add(q, Occur.SHOULD);// 非必须有内容
							continue;
						}

						SpanTermQuery sq2 = new SpanTermQuery(new Term("name", term));
						sq2.setBoost(3);// 用户真实姓名
						booleanNameQuery.add(sq2, Occur.SHOULD); // 非必须有内容

						SpanTermQuery sq3 = new SpanTermQuery(new Term("nickname", term));
						sq3.setBoost(3);// 用户昵称
						booleanNameQuery.add(sq3, Occur.SHOULD);// 非必须有内容
						booleanAnalyzeQuery.add(q, Occur.MUST);// 必须有内容
					}
				}
			} catch (IOException e) {
				// An analysis failure is logged, and the clauses collected before it are still
				// used.
				logger.error("分析用户输入信息时产生错误", e);
			}

			// A sub-query with no clauses prints as an empty string, so each sub-query is added
			// only if some token produced a clause. With no usable tokens the result is the same
			// as for blank text.
			if (!booleanAnalyzeQuery.toString().trim().equals("")) {
				query.add(booleanAnalyzeQuery, Occur.MUST);
			}
			if (!booleanNameQuery.toString().trim().equals("")) {
				query.add(booleanNameQuery, Occur.SHOULD);// 非必须
			}
		}

		return query;

	}

	/**
	 * Every clause is MUST, so a document must meet all given criteria. The userType clause is
	 * always present. Each other criterion is added only when its value is non-null and not blank
	 * after trimming, and it is matched exactly against the trimmed value.
	 */
	private Filter getProviderQueryFilter(UserSearchBean userSearchBean) {
		BooleanFilter bFilter = new BooleanFilter();

		// 服务提供者
		TermQuery tq2 = new TermQuery(new Term("userType", "0"));
		QueryWrapperFilter filter1 = new QueryWrapperFilter(tq2);
		FilterClause fc1 = new FilterClause(filter1, Occur.MUST);
		bFilter.add(fc1);

		// 车牌号码
		if (userSearchBean.getLicenseNum() != null && !"".equals(userSearchBean.getLicenseNum().trim())) {
			TermQuery tq3 = new TermQuery(new Term("licenseNum", userSearchBean.getLicenseNum().trim()));
			QueryWrapperFilter filter2 = new QueryWrapperFilter(tq3);
			FilterClause fc2 = new FilterClause(filter2, Occur.MUST);
			bFilter.add(fc2);
		}


		// 手机号码
		if (userSearchBean.getMobileNumber() != null && !"".equals(userSearchBean.getMobileNumber().trim())) {
			TermQuery tq4 = new TermQuery(new Term("mobile", userSearchBean.getMobileNumber().trim()));
			QueryWrapperFilter filter3 = new QueryWrapperFilter(tq4);
			FilterClause fc3 = new FilterClause(filter3, Occur.MUST);
			bFilter.add(fc3);
		}

		// 城市
		if (userSearchBean.getCityCode() != null && !"".equals(userSearchBean.getCityCode().trim())) {
			TermQuery tq5 = new TermQuery(new Term("cityCode", userSearchBean.getCityCode().trim()));
			QueryWrapperFilter filter4 = new QueryWrapperFilter(tq5);
			FilterClause fc4 = new FilterClause(filter4, Occur.MUST);
			bFilter.add(fc4);
		}
		// 区县
		if (userSearchBean.getDistrictCode() != null && !"".equals(userSearchBean.getDistrictCode().trim())) {
			TermQuery tq6 = new TermQuery(new Term("districtCode", userSearchBean.getDistrictCode().trim()));
			QueryWrapperFilter filter5 = new QueryWrapperFilter(tq6);
			FilterClause fc5 = new FilterClause(filter5, Occur.MUST);
			bFilter.add(fc5);
		}

		// 车品牌
		if (userSearchBean.getBrandId() != null && !"".equals(userSearchBean.getBrandId().trim())) {
			BooleanQuery bq = new BooleanQuery();

			// A comma-separated brand list becomes SHOULD clauses inside one MUST clause, so a
			// document with any one of the listed brands passes. For example "3, 7" gives
			// brandId:3 OR brandId:7, since each id is trimmed.
			for (String brandId : userSearchBean.getBrandId().split(",")) {
				TermQuery tq7 = new TermQuery(new Term("brandId", brandId.trim()));
				bq.add(tq7, Occur.SHOULD);// 非必须
			}
			QueryWrapperFilter filter6 = new QueryWrapperFilter(bq);
			FilterClause fc6 = new FilterClause(filter6, Occur.MUST);
			bFilter.add(fc6);
		}

		// 性别
		if (userSearchBean.getGender() != null && !"".equals(userSearchBean.getGender().trim())) {
			TermQuery tq8 = new TermQuery(new Term("gender", userSearchBean.getGender().trim()));
			QueryWrapperFilter filter7 = new QueryWrapperFilter(tq8);
			FilterClause fc7 = new FilterClause(filter7, Occur.MUST);
			bFilter.add(fc7);
		}

		// 操作者的位置xpos/ypos/范围distance的校验
		double xpos = 0;
		double ypos = 0;
		double distance = 0;
		// 判断是否根据距离过滤
		if (userSearchBean.getXpos() != null && userSearchBean.getYpos() != null && !"".equals(userSearchBean.getXpos())
				&& !"".equals(userSearchBean.getYpos()) && "1".equals(userSearchBean.getOrderBy())) {
			// Distance filtering runs only when both coordinates are non-empty and orderBy is "1".
			// A null or empty distance falls back to 20000, and a coordinate that parses to
			// exactly 0 adds no clause. Any value that fails to parse is logged, and no distance
			// clause is added, because the clause is added only after all parsing has succeeded.
			try {
				xpos = Double.parseDouble(userSearchBean.getXpos());
				ypos = Double.parseDouble(userSearchBean.getYpos());
				String disStr = userSearchBean.getDistance();
				if (!"-1".equals(disStr)) { // -1表示不按距离过滤
					if (disStr == null || "".equals(disStr)) {
						distance = 20000; // 默认范围
					} else {
						distance = Double.parseDouble(disStr); // 前台传过来的范围
					}
					if (xpos != 0 && ypos != 0) {
						Filter f = new DistanceFilter(Double.parseDouble(userSearchBean.getXpos()), Double.parseDouble(userSearchBean.getYpos()),
								distance);
						FilterClause fc9 = new FilterClause(f, Occur.MUST);
						bFilter.add(fc9);
					}
				}
			} catch (NumberFormatException e) {
				logger.error("坐标转换错误：\r\n" + " xpos=" + userSearchBean.getXpos() + ";\r\n" + "ypos=" + userSearchBean.getYpos() + "\r\n" + "distance="
						+ userSearchBean.getDistance(), e);
			}
		}
		// Never null: with no criteria the filter still holds the userType clause.
		return bFilter;
	}
}
