/*
 * One car of a user: brand id, name and icon plus the plate. UserInfo keeps a list of these, and
 * UserInfoDocModel turns such a list into one string for the index and back.
 */
package com.daltavio.luyou.search.bean;

/**
 * 用户爱车信息
 */
public class UserCarInfo {
	private String brandId;// 品牌编号
	private String brandName;// 品牌名称
	private String brandIcon;// 品牌图标
	private String licenseNum;// 车牌号码

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandIcon() {
		return brandIcon;
	}

	public void setBrandIcon(String brandIcon) {
		this.brandIcon = brandIcon;
	}

	public String getLicenseNum() {
		return licenseNum;
	}

	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}

}
