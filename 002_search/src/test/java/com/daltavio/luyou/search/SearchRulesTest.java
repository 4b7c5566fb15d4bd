/*
 * Tests without a database: distance and format rules in UtilMethods, the query text
 * QueryGenerator builds from a search bean, and the string form UserInfoDocModel keeps for a car
 * list.
 */
package com.daltavio.luyou.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltavio.luyou.search.bean.UserCarInfo;
import com.daltavio.luyou.search.bean.UserSearchBean;
import com.daltavio.luyou.search.index.UserInfoDocModel;
import com.daltavio.luyou.search.searcher.QueryGenerator;
import com.daltavio.luyou.search.util.UtilMethods;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchRulesTest {

	@Test
	public void distanceIsMetresWithXAsLatitude() {
		assertEquals(0, UtilMethods.getDistance(39.9, 116.4, 39.9, 116.4), 1e-6);
		// One degree along a meridian or the equator is 6371000 × π/180 ≈ 111195 m.
		assertEquals(111195, UtilMethods.getDistance(0, 0, 1, 0), 10);
		assertEquals(111195, UtilMethods.getDistance(0, 0, 0, 1), 10);
		// a degree of longitude shrinks with latitude, a degree of latitude does not
		assertEquals(55597, UtilMethods.getDistance(60, 10, 60, 11), 50);
		assertEquals(111195, UtilMethods.getDistance(60, 10, 61, 10), 10);
	}

	@Test
	public void phoneAndPlateFormats() {
		assertTrue(UtilMethods.validatePhoneNumFormat("13800000001"));
		assertFalse(UtilMethods.validatePhoneNumFormat("1380000000"));
		assertFalse(UtilMethods.validatePhoneNumFormat("23800000001"));
		assertFalse(UtilMethods.validatePhoneNumFormat("1380000000a"));
		assertFalse(UtilMethods.validatePhoneNumFormat(null));
		assertTrue(UtilMethods.validateLicenseNumFormat("京A00001"));
		// Six characters after the letter are allowed as well as five.
		assertTrue(UtilMethods.validateLicenseNumFormat("粤B12345D"));
		assertFalse(UtilMethods.validateLicenseNumFormat("A00001"));
		// Four characters after the letter are too few.
		assertFalse(UtilMethods.validateLicenseNumFormat("京A0001"));
		assertFalse(UtilMethods.validateLicenseNumFormat("13800000001"));
		assertFalse(UtilMethods.validateLicenseNumFormat(null));
	}

	static String query(String userId, String content) {
		UserSearchBean bean = new UserSearchBean();
		bean.setUserId(userId);
		bean.setContent(content);
		// Compares Lucene's text form of the built query.
		return new QueryGenerator().getQuery(bean).toString();
	}

	@Test
	public void contentIsAPhoneAPlateOrKeywords() {
		// The content is trimmed before the mobile check, and the caller is excluded.
		assertEquals("+status:0 -userId:u1 +mobile:13800000001^10.0", query("u1", " 13800000001 "));
		assertEquals("+status:0 +licenseNum:京A00001^10.0", query(null, "京A00001"));
		// Blank content adds no term; with no caller either, only the status rule is left.
		assertEquals("+status:0 -userId:u1", query("u1", "  "));
		assertEquals("+status:0", query(null, null));
		// a one-character term is optional and low, and never searched in the names
		assertEquals("+status:0 +(analyze:王^0.3)", query(null, "王"));
		String words = query(null, "洗车美容");
		// A longer text is split into words, each required in analyze and optionally matched in
		// name and nickname with boost 3.
		assertTrue(words, words.contains("+analyze:美容") && words.contains("(name:美容^3.0 nickname:美容^3.0)"));
	}

	static UserCarInfo car(String brandId, String licenseNum) {
		UserCarInfo car = new UserCarInfo();
		car.setBrandId(brandId);
		car.setLicenseNum(licenseNum);
		return car;
	}

	@Test
	public void carListIsStoredAndReadBack() {
		List<UserCarInfo> cars = new ArrayList<UserCarInfo>();
		cars.add(car("3", "京A00001"));
		List<UserCarInfo> back = UserInfoDocModel.str2CarList(UserInfoDocModel.carList2Str(cars));
		assertEquals(1, back.size());
		assertEquals("3", back.get(0).getBrandId());
		cars.add(car("7", "京B12345"));
		back = UserInfoDocModel.str2CarList(UserInfoDocModel.carList2Str(cars));
		assertEquals(2, back.size());
		assertEquals("京B12345", back.get(1).getLicenseNum());
		// An empty list is stored as null, and an empty string reads back as null, not an empty
		// list.
		assertNull(UserInfoDocModel.carList2Str(new ArrayList<UserCarInfo>()));
		assertNull(UserInfoDocModel.str2CarList(""));
	}
}
