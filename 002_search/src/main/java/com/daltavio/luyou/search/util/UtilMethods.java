/*
 * Static helpers for search: great-circle distance between two points, and format checks for
 * mobile and plate numbers, with the patterns compiled once.
 */
package com.daltavio.luyou.search.util;

import java.util.regex.Pattern;

public class UtilMethods {

	/**
	 * 地球平均半径(米)
	 */
	private static final double EARTH_RADIUS = 6371000;

	private static final Pattern PHONE_NUM = Pattern.compile("^1\\d{10}$");

	private static final Pattern LICENSE_NUM = Pattern
			.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}$");

	/**
	 * 两点间沿地球表面的距离(米),x为纬度,y为经度
	 */
	public static Double getDistance(double x1, double y1, double x2, double y2) {
		double lat1 = Math.toRadians(x1);
		double lat2 = Math.toRadians(x2);
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLng = Math.sin(Math.toRadians(y2 - y1) / 2);
		// Haversine term; one degree of latitude gives 6371000 × π/180 ≈ 111195 m.
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
		// min(1, ...) keeps rounding from pushing the sine above 1, where asin would give NaN.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean validatePhoneNumFormat(String phoneNum) {
		return phoneNum != null && PHONE_NUM.matcher(phoneNum).matches();
	}

	/**
	 * 是否为车牌号码,如京A00001
	 */
	public static boolean validateLicenseNumFormat(String licenseNum) {
		return licenseNum != null && LICENSE_NUM.matcher(licenseNum).matches();
	}
}
