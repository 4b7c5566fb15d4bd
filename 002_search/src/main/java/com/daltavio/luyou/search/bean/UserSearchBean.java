/*
 * Criteria for one search, read by QueryGenerator.getQuery and SearchIndex.query; text fields left
 * unset add no condition.
 */
package com.daltavio.luyou.search.bean;

/**
 * 用户检索条件
 */
public class UserSearchBean {
	/**
	 * A page past the end gives an empty list while matchCount stays the total. For example, four
	 * matches in pages of three leave one on page 2 and none on page 3.
	 */
	private int pageNo;// 页码,从1开始
	private int pageSize;// 每页条数
	/**
	 * Excluded from the results as -userId.
	 */
	private String userId;// 检索者自己的用户编号
	/**
	 * Trimmed first. An 11-digit mobile becomes a mobile term and a plate becomes a licenseNum
	 * term, both boosted 10. Anything else is searched as keywords, and blank adds nothing.
	 */
	private String content;// 检索内容:手机号码、车牌号码或关键字
	private String licenseNum;// 车牌号码
	private String mobileNumber;// 手机号码
	private String cityCode;// 城市code
	private String districtCode;// 区县code
	/**
	 * Spaces after the commas are tolerated, as in 3, 7.
	 */
	private String brandId;// 车品牌编号,多个用逗号分隔
	private String gender;// 性别
	private String xpos;// 检索者坐标(纬度)
	private String ypos;// 检索者坐标(经度)
	/**
	 * Null still limits the range: from u2's point it kept u1 at 5.1 km but not u4 in Shanghai.
	 */
	private String distance;// 距离范围(米),-1表示不按距离过滤
	/**
	 * Nearest first, with users who have no position last.
	 */
	private String orderBy;// 排序类型,1为距离优先

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLicenseNum() {
		return licenseNum;
	}

	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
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

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

}
