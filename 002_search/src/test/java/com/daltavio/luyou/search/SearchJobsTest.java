/*
 * Integration tests that load fixed rows into the test database over JNDI, build the Lucene user
 * index once with IndexMain, then search it through SearchIndex, SearchMain and a raw
 * IndexSearcher. All tests share that one index, so rows a test adds for its own checks are
 * deleted again, and the blank search keeps matching the same four users. Setup order matters:
 * JNDI first, then the rows, then a build that starts with no stored index record.
 */
package com.daltavio.luyou.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daltavio.luyou.search.bean.SearchResultData;
import com.daltavio.luyou.search.bean.UserInfo;
import com.daltavio.luyou.search.bean.UserSearchBean;
import com.daltavio.luyou.search.dao.JdbcConnection;
import com.daltavio.luyou.search.index.UserInfoIndex;
import com.daltavio.luyou.search.index.filter.DateRangeFilter;
import com.daltavio.luyou.search.main.IndexMain;
import com.daltavio.luyou.search.main.SearchMain;
import com.daltavio.luyou.search.searcher.SearchIndex;
import com.daltavio.luyou.search.util.AppConfiguration;
import com.daltavio.luyou.search.util.IndexPropInfoSingtonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.ScoreDoc;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1-6 against the test database: rows inserted here, index built by IndexMain.
 * u1..u4 and u5 are providers (u3 is not: user_type 1); u2 sits 5.1 km north of u1, u4 in
 * Shanghai, u5 has no position. Only u1's position changed recently.
 */
public class SearchJobsTest {
	/**
	 * u2's position, used as the searcher's point in the distance tests.
	 */
	static final String U2_POS_X = "39.9500", U2_POS_Y = "116.4074";

	@BeforeClass
	public static void buildIndex() throws Exception {
		// Must run before any database access, since JdbcConnection looks its data source up by
		// JNDI name.
		IndexMain.initJndi();
		sql("DELETE FROM user_info", "DELETE FROM user_position", "DELETE FROM user_evaluate", "DELETE FROM city",
				"DELETE FROM district", "DELETE FROM brand", "DELETE FROM user_cars", "DELETE FROM user_circle_msg_main",
				"DELETE FROM user_circle_msg_pictures",
				"INSERT INTO city VALUES ('110100','北京市')", "INSERT INTO district VALUES ('110105','朝阳区')",
				"INSERT INTO brand VALUES ('3','宝马','bmw.png'),('7','奥迪','audi.png')",
				"INSERT INTO user_info (user_id,nick_name,mobile_number,name,gender,city_code,district_code,signature,reg_time,user_type,update_time) VALUES "
						+ "('u1','老司机','13800000001','张伟','1','110100','110105','专业维修','2020-01-01',0,'2020-01-01'),"
						+ "('u2','小王','13800000002','王芳','0','110100',NULL,'洗车美容','2020-01-01',0,'2020-01-01'),"
						+ "('u3','车主','13800000003','李四','1','110100',NULL,NULL,'2020-01-01',1,'2020-01-01'),"
						+ "('u4','上海店','13800000004','赵六','1','310100',NULL,NULL,'2020-01-01',0,'2020-01-01'),"
						+ "('u5','无位置','13800000005','钱七','1','110100',NULL,NULL,'2020-01-01',0,'2020-01-01')",
				"INSERT INTO user_position VALUES ('u1','39.9042','116.4074',NOW()),('u2','39.9500','116.4074','2020-01-01'),"
						+ "('u3','39.9500','116.4074','2020-01-01'),('u4','31.2304','121.4737','2020-01-01')",
				"INSERT INTO user_evaluate VALUES ('u1',5,1)",
				"INSERT INTO user_cars VALUES ('u1','3','京A00001',1,'2020-01-01'),('u1','7','京B12345',0,'2020-01-01'),"
						+ "('u2','7','京C22222',1,'2020-01-01'),('u3','3','京A00003',1,'2020-01-01')",
				"INSERT INTO user_circle_msg_main VALUES ('m1','u1','2020-01-01'),('m4','u4','2021-01-01')",
				"INSERT INTO user_circle_msg_pictures VALUES ('m1','a.jpg','2020-01-01')");
		// Eleven more pictures for m4, so u4 has more than the ten a search returns.
		for (int i = 0; i < 11; i++) {
			sql("INSERT INTO user_circle_msg_pictures VALUES ('m4','" + i + ".jpg','2020-01-01')");
		}
		// Deleting the file that records index count and start time makes IndexMain begin without
		// a record of an earlier build.
		new File(AppConfiguration.getUserInfoFilepath()).delete();
		IndexMain.main(new String[0]);
	}

	/**
	 * Executes the statements in order on one statement object, so later inserts can rely on
	 * earlier deletes.
	 */
	static void sql(String... statements) throws Exception {
		Connection conn = JdbcConnection.getConnection();
		Statement st = conn.createStatement();
		for (String s : statements) {
			st.executeUpdate(s);
		}
		JdbcConnection.close(null, st, conn);
	}

	static UserSearchBean bean(String content) {
		UserSearchBean bean = new UserSearchBean();
		bean.setPageNo(1);
		bean.setPageSize(10);
		bean.setContent(content);
		return bean;
	}

	static List<String> ids(UserSearchBean bean) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (UserInfo u : SearchIndex.query(bean).getList()) {
			ids.add(u.getUserId());
		}
		return ids;
	}

	/**
	 * Asserts exactly one match and returns it.
	 */
	static UserInfo one(String content) throws Exception {
		SearchResultData<UserInfo> result = SearchIndex.query(bean(content));
		assertEquals(1, result.getMatchCount());
		return result.getList().get(0);
	}

	/**
	 * A search with no text, from the given point, ordered nearest first.
	 */
	static UserSearchBean near(String xpos, String ypos, String distance) {
		UserSearchBean bean = bean(null);
		bean.setXpos(xpos);
		bean.setYpos(ypos);
		bean.setDistance(distance);
		bean.setOrderBy("1");
		return bean;
	}

	@Test
	public void fullBuildThenIncrementalUpdate() throws Exception {
		IndexPropInfoSingtonUtil info = IndexPropInfoSingtonUtil.getInstance(AppConfiguration.getUserInfoFilepath());
		// All five users are counted, though a blank search matches only four because u3 is left
		// out.
		assertEquals("5", info.getIndexCount());
		String firstTime = info.getIndexStartTime();
		assertTrue(firstTime != null);

		// u1 changes through update_time; u2 changes without it, so the update must not see it
		sql("UPDATE user_info SET signature='发动机大修' WHERE user_id='u1'",
				"UPDATE user_info SET nick_name='改名', update_time=update_time WHERE user_id='u2'");
		IndexMain.main(new String[0]);
		info = IndexPropInfoSingtonUtil.getInstance(AppConfiguration.getUserInfoFilepath());
		assertEquals("5", info.getIndexCount());
		// The comparison allows equality because both builds may fall within the same recorded
		// time.
		assertTrue(info.getIndexStartTime().compareTo(firstTime) >= 0);
		assertEquals("发动机大修", one("13800000001").getSignature());
		// u2 keeps its old nickname: its row changed without a newer update_time, so the
		// incremental run skipped it.
		assertEquals("小王", one("13800000002").getNickname());
	}

	@Test
	public void failedFullBuildKeepsTheOldIndex() throws Exception {
		// a zero reg_time cannot be read back as a date, so the build fails after the index was opened
		sql("INSERT INTO user_info (user_id,gender,reg_time) VALUES ('u7','1','0000-00-00')");
		try {
			UserInfoIndex.createIndex();
			fail();
		} catch (SQLException expected) {
		} finally {
			sql("DELETE FROM user_info WHERE user_id='u7'");
		}
		// The index from setup still answers with its four matches, so a failed build must leave
		// the previous index in place.
		assertEquals(4, SearchIndex.query(bean(null)).getMatchCount());
	}

	@Test
	public void updateOneUserAddsReplacesAndRemoves() throws Exception {
		sql("INSERT INTO user_info (user_id,nick_name,mobile_number,gender,reg_time) VALUES ('u6','新人','13800000006','1','2020-01-01')");
		// updateIndex reads the user's row again and adds or replaces that user's document, or
		// removes it once the row is gone.
		UserInfoIndex.updateIndex("u6");
		assertEquals("新人", one("13800000006").getNickname());
		sql("UPDATE user_info SET nick_name='老人' WHERE user_id='u6'");
		UserInfoIndex.updateIndex("u6");
		assertEquals("老人", one("13800000006").getNickname());
		sql("DELETE FROM user_info WHERE user_id='u6'");
		UserInfoIndex.updateIndex("u6");
		assertEquals(0, SearchIndex.query(bean("13800000006")).getMatchCount());
	}

	@Test
	public void searchMainPrintsPlateMatchAsXml() throws Exception {
		// System.out is captured in UTF-8 so the Chinese text in SearchMain's XML can be compared;
		// it is restored even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			SearchMain.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String xml = buffer.toString("UTF-8");
		// SearchMain runs a fixed plate search that must find only u1, through its second car,
		// with its picture and city name filled in.
		assertTrue(xml, xml.contains("<userId>u1</userId>") && xml.contains("<matchCount>1</matchCount>"));
		assertTrue(xml, xml.contains("<carItem>") && xml.contains("<licenseNum>京B12345</licenseNum>"));
		assertTrue(xml, xml.contains("<string>a.jpg</string>") && xml.contains("<cityName>北京市</cityName>"));
	}

	@Test
	public void queryReturnsUsersWithCarsImagesAndDistance() throws Exception {
		UserInfo u2 = one("京C22222");
		assertEquals("u2", u2.getUserId());
		// Brand names come from the brand table, and a user with no pictures gets an empty list.
		assertEquals("奥迪", u2.getCarList().get(0).getBrandName());
		assertTrue(u2.getImages().isEmpty());
		// A word from the signature also finds the user.
		assertEquals("u2", one("洗车").getUserId());

		List<UserInfo> hits = SearchIndex.query(near(U2_POS_X, U2_POS_Y, null)).getList();
		// The first hit is u2 itself at distance 0; u1 is 0.0458 degrees of latitude away, about
		// 0.0458 × 111195 ≈ 5093 m.
		assertEquals("u1", hits.get(1).getUserId());
		assertTrue(hits.get(1).getDistance() > 5000 && hits.get(1).getDistance() < 5200);
		assertEquals("[a.jpg]", hits.get(1).getImages().toString());
		// u4's eleven newer pictures leave u1 its own and u4 its latest ten
		assertEquals(10, one("13800000004").getImages().size());
	}

	@Test
	public void filtersKeepOnlyMatchingProvidersButNeverTheCaller() throws Exception {
		UserSearchBean bean = bean(null);
		bean.setUserId("u1");
		// The caller u1 is left out, and u3 never appears.
		assertEquals("[u2, u4, u5]", sorted(ids(bean)));
		bean = bean(null);
		bean.setBrandId("3, 7");
		// u1 has brands 3 and 7 and u2 has brand 7; u3 also has brand 3 but is not returned.
		assertEquals("[u1, u2]", sorted(ids(bean)));
		bean.setGender("0");
		assertEquals("[u2]", ids(bean).toString());
		bean = bean(null);
		// City and mobile filters combine; only u5 matches both.
		bean.setCityCode("110100");
		bean.setMobileNumber("13800000005");
		assertEquals("[u5]", ids(bean).toString());
	}

	@Test
	public void distanceOrderIsNearestFirstWithUnlocatedUsersLast() throws Exception {
		assertEquals("[u2, u1]", ids(near(U2_POS_X, U2_POS_Y, null)).toString());
		// Within 1000 m only u2, at distance 0, remains.
		assertEquals("[u2]", ids(near(U2_POS_X, U2_POS_Y, "1000")).toString());
		// -1 drops the range, giving u2 at 0 m, u1 at about 5.1 km, u4 in Shanghai, then u5 with
		// no position.
		assertEquals("[u2, u1, u4, u5]", ids(near(U2_POS_X, U2_POS_Y, "-1")).toString());
		// a zero or unparsable position sets no distance filter
		assertEquals(4, ids(near("0", "0", null)).size());
		assertEquals("u5", ids(near("0", "0", null)).get(3));
		assertEquals(4, ids(near("abc", U2_POS_Y, null)).size());
	}

	@Test
	public void pagingPastTheEndGivesAnEmptyPage() throws Exception {
		UserSearchBean bean = bean(null);
		bean.setPageSize(3);
		bean.setPageNo(2);
		SearchResultData<UserInfo> page = SearchIndex.query(bean);
		// Four matches in pages of three: page 2 holds the last one, and page 3 starts past the
		// end.
		assertEquals(4, page.getMatchCount());
		assertEquals(1, page.getList().size());
		bean.setPageNo(3);
		assertEquals(0, SearchIndex.query(bean).getList().size());
	}

	@Test
	public void dateRangeFilterKeepsRecentlyMovedUsers() throws Exception {
		// The second argument opens the index read-only.
		IndexSearcher searcher = new IndexSearcher(UserInfoIndex.directory, true);
		// Only u1's user_position row was written with NOW(); the others date from 2020, outside
		// the seven days.
		ScoreDoc[] docs = searcher.search(new MatchAllDocsQuery(), new DateRangeFilter(7), 10).scoreDocs;
		assertEquals(1, docs.length);
		assertEquals("u1", searcher.doc(docs[0].doc).get("userId"));
		searcher.close();
	}

	static String sorted(List<String> list) {
		java.util.Collections.sort(list);
		return list.toString();
	}
}
