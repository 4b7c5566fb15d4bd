/*
 * Defines string constants for user-record field names, from userId through getDrivingLicenceTime.
 * The code shown here only declares them and does not use them. Each constant's value is the same
 * text as its name, except UserId, whose value starts with a lowercase letter. Because the values
 * are plain literals, renaming a constant in Java does not change the key text it stands for.
 */
package com.daltavio.luyou.search.util;

public class SearchConstant {
	/**
	 * This is the only constant whose name differs from its value: the name has a capital U, while
	 * the value is "userId".
	 */
	public static final String UserId = "userId";
	public static final String nickname = "nickname";
	public static final String mobile = "mobile";
	public static final String mobileVerifyStatus = "mobileVerifyStatus";
	public static final String name = "name";
	public static final String gender = "gender";
	public static final String birthday = "birthday";
	public static final String cityCode = "cityCode";
	public static final String districtCode = "districtCode";
	public static final String signature = "signature";
	public static final String userIcon = "userIcon";
	public static final String approveType = "approveType";
	public static final String showInMap = "showInMap";
	public static final String picViewLimit = "picViewLimit";
	public static final String recommendId = "recommendId";
	public static final String regTime = "regTime";
	public static final String newMessageSwitch = "newMessageSwitch";
	public static final String strangerMessageSwitch = "strangerMessageSwitch";
	public static final String userType = "userType";
	public static final String providerId = "providerId";
	public static final String status = "status";
	public static final String praiseTimes = "praiseTimes";
	public static final String stampTimes = "stampTimes";
	public static final String xpos = "xpos";
	public static final String ypos = "ypos";
	public static final String updateTime = "updateTime";
	public static final String images = "images";
	public static final String brandId = "brandId";
	public static final String cityName = "cityName";
	public static final String districtName = "districtName";
	public static final String analyze = "analyze";
	public static final String licenseNum = "licenseNum";
	public static final String carList = "carList";
	/**
	 * Despite the get prefix, this is a plain string constant, not a method. Its value keeps the
	 * full text "getDrivingLicenceTime".
	 */
	public static final String getDrivingLicenceTime = "getDrivingLicenceTime";
}
