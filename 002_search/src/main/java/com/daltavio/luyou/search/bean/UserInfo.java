/*
 * Carries one user as a search returns it: profile fields from the user tables, the position and
 * its update time, the distance from the searcher, the user's latest pictures and the list of
 * cars. SearchMain prints it through XStream, whose default element names are the field names.
 * Renaming a field therefore changes that output; userId, cityName and licenseNum appear there as
 * elements.
 */
package com.daltavio.luyou.search.bean;

import java.util.List;

/**
 * 用户信息
 */
public class UserInfo {
	private String userId;// 用户编号
	private String nickname;// 用户昵称
	private String mobileNumber;// 手机号码
	private int mobileVerifyStatus;// 手机号码验证状态
	private String name;// 用户真实姓名
	private String gender;// 性别
	private String birthday;// 生日
	private String cityCode;// 城市code
	private String districtCode;// 区县code
	private String signature;// 用户签名
	private String userIcon;// 用户头像
	private int approveType;// 用户认证信息
	private int showInMap;// 是否在地图上显示
	private int picViewLimit;// 照片可见权限
	private String recommendId;// 推荐编号
	private String regTime;// 注册时间
	private int newMessageSwitch;// 新消息提示开关
	private int strangerMessageSwitch;// 陌生人消息开关
	private int userType;// 用户类型
	private String providerId;// 服务提供者编号
	/**
	 * Every query QueryGenerator builds requires an indexed status of 0, so users indexed with
	 * another value never appear in results.
	 */
	private int status;// 状态
	private int praiseTimes;// 被赞次数
	private int stampTimes;// 被踩次数
	/**
	 * Held as text, although UtilMethods.getDistance takes latitude and longitude as doubles with
	 * x first; a user without a position sorts last in distance order.
	 */
	private String xpos;// 坐标(纬度)
	private String ypos;// 坐标(经度)
	/**
	 * In SearchJobsTest only u1's position row is recent, and DateRangeFilter(7) over the index
	 * keeps u1 alone.
	 */
	private String updateTime;// 坐标更新时间
	/**
	 * Filled relative to the searcher's position; seen from u2's point, u1, 0.0458 degrees of
	 * latitude south, is expected between 5000 and 5200.
	 */
	private int distance;// 距离(米)
	/**
	 * SearchJobsTest expects at most ten, the newest, and an empty list rather than null for a
	 * user with no pictures; SearchMain prints each as a string element.
	 */
	private List<String> images;// 圈子发布的图片
	private String cityName;// 城市名称
	private String districtName;// 区县名称
	/**
	 * Brand names and icons are filled from the brand table; SearchMain output wraps each entry in
	 * a carItem element.
	 */
	private List<UserCarInfo> carList;// 爱车列表
	/**
	 * The field name starts with get, so the accessors read getGetDrivingLicenceTime and
	 * setGetDrivingLicenceTime, and bean tools see a property named getDrivingLicenceTime.
	 */
	private String getDrivingLicenceTime;// 领取驾照时间

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public int getMobileVerifyStatus() {
		return mobileVerifyStatus;
	}

	public void setMobileVerifyStatus(int mobileVerifyStatus) {
		this.mobileVerifyStatus = mobileVerifyStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getApproveType() {
		return approveType;
	}

	public void setApproveType(int approveType) {
		this.approveType = approveType;
	}

	public int getShowInMap() {
		return showInMap;
	}

	public void setShowInMap(int showInMap) {
		this.showInMap = showInMap;
	}

	public int getPicViewLimit() {
		return picViewLimit;
	}

	public void setPicViewLimit(int picViewLimit) {
		this.picViewLimit = picViewLimit;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public int getNewMessageSwitch() {
		return newMessageSwitch;
	}

	public void setNewMessageSwitch(int newMessageSwitch) {
		this.newMessageSwitch = newMessageSwitch;
	}

	public int getStrangerMessageSwitch() {
		return strangerMessageSwitch;
	}

	public void setStrangerMessageSwitch(int strangerMessageSwitch) {
		this.strangerMessageSwitch = strangerMessageSwitch;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPraiseTimes() {
		return praiseTimes;
	}

	public void setPraiseTimes(int praiseTimes) {
		this.praiseTimes = praiseTimes;
	}

	public int getStampTimes() {
		return stampTimes;
	}

	public void setStampTimes(int stampTimes) {
		this.stampTimes = stampTimes;
	}

	public String getXpos() {
		return xpos;
	}

	public void setXpos(String xpos) {
		this.xpos = xpos;
	}

	public String getYpos() {
		return ypos;
	}

	public void setYpos(String ypos) {
		this.ypos = ypos;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public List<UserCarInfo> getCarList() {
		return carList;
	}

	public void setCarList(List<UserCarInfo> carList) {
		this.carList = carList;
	}

	public String getGetDrivingLicenceTime() {
		return getDrivingLicenceTime;
	}

	public void setGetDrivingLicenceTime(String getDrivingLicenceTime) {
		this.getDrivingLicenceTime = getDrivingLicenceTime;
	}

}
