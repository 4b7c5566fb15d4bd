/*
 * Turns a UserInfo bean into a Lucene Document for the user index, and converts a user's car list
 * to and from a string with one shared XStream instance. Each profile attribute becomes a stored
 * field. Ids, codes, flags and counts are indexed as single exact terms, while nickname, name and
 * signature are tokenized. The free-text values (nickname, mobile, name, signature, city and
 * district names, car brand names and licence numbers) are also joined into one analyzed "analyze"
 * field for catch-all search. The whole car list is stored as a serialized string, which
 * str2CarList turns back into a list.
 */
package com.daltavio.luyou.search.index;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.daltavio.luyou.search.bean.UserCarInfo;
import com.daltavio.luyou.search.bean.UserInfo;

import java.io.StringReader;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * @ClassName: UserInfoDocModel
 * @Description: 用户xml实体属性对应的doc
 */
public class UserInfoDocModel {
	/**
	 * With the Jettison driver, XStream writes and reads JSON text even though the calls are named
	 * toXML and fromXML.
	 */
	private static XStream xs = new XStream(new JettisonMappedXmlDriver());// XStream是Xml的Object与Object的JavaBean的组件间转换的一个工具类

	/**
	 * Returns null for a null user, otherwise a new Document on each call. Most nullable string
	 * values are replaced by "" so that the field is still added, with an empty value.
	 */
	public static Document buildProviderDocument(UserInfo userInfo) {
		if(userInfo == null){
			return null;
		}
		// Each non-null value is appended followed by one space, and a null appends nothing. For
		// example, nickname "Tom", mobile null and name "Li" give "Tom Li ".
		StringBuilder allAnalyzeStr = new StringBuilder();//要分词的字段
		Document document = new Document();
		// userId is indexed untokenized, so UserInfoIndex can remove a user's old document with an
		// exact Term("userId", id).
		document.add(new Field("userId", userInfo.getUserId(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("nickname", userInfo.getNickname()==null ? "" : userInfo.getNickname(), Field.Store.YES, Field.Index.ANALYZED));
		allAnalyzeStr.append(userInfo.getNickname()==null ? "" : userInfo.getNickname() + " ");
		
		document.add(new Field("mobile",userInfo.getMobileNumber() == null ? "":userInfo.getMobileNumber(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		allAnalyzeStr.append(userInfo.getMobileNumber() == null ? "" : userInfo.getMobileNumber() + " ");
		
		// Numeric and flag values are turned into strings with + "" and indexed as exact terms, so
		// a query must use the same string form.
		document.add(new Field("mobileVerifyStatus",userInfo.getMobileVerifyStatus()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("name", userInfo.getName() == null ? "" : userInfo.getName(), Field.Store.YES, Field.Index.ANALYZED));
		allAnalyzeStr.append(userInfo.getName() == null ? "" : userInfo.getName() +" ");
		
		document.add(new Field("gender", userInfo.getGender(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		
		document.add(new Field("birthday",userInfo.getBirthday() == null?"":userInfo.getBirthday(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("cityCode",userInfo.getCityCode() == null ? "" : userInfo.getCityCode(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("districtCode",userInfo.getDistrictCode() == null?"":userInfo.getDistrictCode(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		
		document.add(new Field("signature",userInfo.getSignature() == null ? "" : userInfo.getSignature(),Field.Store.YES, Field.Index.ANALYZED));
		allAnalyzeStr.append(userInfo.getSignature() == null ? "" : userInfo.getSignature() +" ");
		document.add(new Field("userIcon",userInfo.getUserIcon() == null ? "" : userInfo.getUserIcon(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("approveType",userInfo.getApproveType()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("showInMap",userInfo.getShowInMap() + "",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("picViewLimit",userInfo.getPicViewLimit()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("recommendId",userInfo.getRecommendId() == null ? "" : userInfo.getRecommendId(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("regTime",userInfo.getRegTime(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("newMessageSwitch",userInfo.getNewMessageSwitch()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("strangerMessageSwitch",userInfo.getStrangerMessageSwitch()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("userType",userInfo.getUserType()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("providerId",userInfo.getProviderId() == null ? "" : userInfo.getProviderId(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("status",userInfo.getStatus()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("praiseTimes",userInfo.getPraiseTimes() + "",Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field("stampTimes",userInfo.getStampTimes()+"",Field.Store.YES, Field.Index.NOT_ANALYZED));
		// xpos, ypos and updateTime are added only when xpos is non-null. Without a position the
		// document has none of these three fields, whereas most other fields fall back to "".
		if(userInfo.getXpos() != null){
			document.add(new Field("xpos",userInfo.getXpos(),Field.Store.YES, Field.Index.NOT_ANALYZED));
			document.add(new Field("ypos",userInfo.getYpos(),Field.Store.YES, Field.Index.NOT_ANALYZED));
			document.add(new Field("updateTime",userInfo.getUpdateTime(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
		
		// Image names are joined with ";" and no leading separator, so ["a.jpg","b.jpg"] gives
		// "a.jpg;b.jpg". A null or empty list gives an empty field.
		StringBuilder imagesSb = new StringBuilder();
		if(userInfo.getImages() != null){
			for(String icon:userInfo.getImages()){
				if(imagesSb.length() == 0){
					imagesSb.append(icon);
				}else{
					imagesSb.append(";" + icon);
				}
			}
		}
		document.add(new Field("images",imagesSb.toString(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		
		// City and district names are stored as exact terms, but their text also goes into the
		// analyzed catch-all field.
		document.add(new Field("cityName",userInfo.getCityName() == null?"":userInfo.getCityName(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		allAnalyzeStr.append(userInfo.getCityName() == null?  "" : userInfo.getCityName() +" ");
		document.add(new Field("districtName",userInfo.getDistrictName() == null?"":userInfo.getDistrictName(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		allAnalyzeStr.append(userInfo.getDistrictName() == null ? "" : userInfo.getDistrictName() + " ");
		
		// For a user with no cars, the document gets no brandId, licenseNum or carList field.
		if(userInfo.getCarList() != null && userInfo.getCarList().size() > 0){
			StringBuilder brandSbQuery = new StringBuilder();
			StringBuilder licenseStr = new StringBuilder();
			for(UserCarInfo carInfo:userInfo.getCarList()){
				// Brand ids are separated by single spaces with no trailing space, so brand 3 then
				// brand 7 gives "3 7".
				if(brandSbQuery.length() == 0){
					brandSbQuery.append(carInfo.getBrandId());
				}else{
					brandSbQuery.append(" ").append(carInfo.getBrandId());
				}
				allAnalyzeStr.append(carInfo.getBrandName() == null ? "" : carInfo.getBrandName() + " ");
				licenseStr.append((carInfo.getLicenseNum() == null?"" : carInfo.getLicenseNum() +" "));
				allAnalyzeStr.append(carInfo.getLicenseNum() == null ? "" : carInfo.getLicenseNum() + " ");
			}
			if(brandSbQuery.length() > 0){
				// A field built from a TokenStream is indexed but not stored. The
				// WhitespaceTokenizer makes each brand id its own term, so a term query on one id
				// matches a user with several cars.
				document.add(new Field("brandId", new WhitespaceTokenizer(new StringReader(brandSbQuery.toString()))));
			}
			// Licence numbers are tokenized on whitespace in the same way. When every licence
			// number is null, the stream is empty and the field adds no terms.
			document.add(new Field("licenseNum", new WhitespaceTokenizer(new StringReader(licenseStr.toString()))));
			
			// The full car list is kept as one stored, untokenized value so that it can be read
			// back from a hit.
			document.add(new Field("carList",carList2Str(userInfo.getCarList()),Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
		document.add(new Field("getDrivingLicenceTime",userInfo.getGetDrivingLicenceTime() == null ? "" : userInfo.getGetDrivingLicenceTime(),Field.Store.YES, Field.Index.NOT_ANALYZED));
		// The catch-all text is tokenized by the analyzer of whichever IndexWriter adds the
		// document.
		document.add(new Field("analyze",allAnalyzeStr.toString(),Field.Store.YES, Field.Index.ANALYZED));
		return document;
	}
	
	/** 
	 * @Title: carList2Str 
	 * @Description: 查询出来的实体字段存成string
	 */
	public static String carList2Str(List<UserCarInfo> list){
		// A null or empty list gives null instead of a serialized empty list.
		if(list != null && list.size() > 0){
			return xs.toXML(list);
		}
		return null;
	}
	/** 
	 * @Title: str2CarList 
	 * @Description: string 还原成实体字段
	 */
	public static List<UserCarInfo> str2CarList(String str){
		// StringUtils.isEmpty is true for both null and "", and either one returns null. The cast
		// is unchecked, so the element type is whatever was serialized.
		if(!StringUtils.isEmpty(str)){
			return (List<UserCarInfo>)xs.fromXML(str);
		}
		return null;
	}
	
	
}
