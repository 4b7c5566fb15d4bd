/*
 * Loads user profiles by id from user_info, left-joined with position, evaluation, city and
 * district rows, then adds each profile's latest published picture URLs and its car list through
 * two more batched IN queries. It also collects the ids of users whose profile, position, cars or
 * circle pictures changed within a time window, merging the four queries through a set so each id
 * appears once. Every query takes its own connection from JdbcConnection and closes it in a
 * finally block. So the picture and car lookups run only after the main query's connection is
 * closed. Each IN list gets one ? placeholder per id, and the ids are bound in that same order.
 */
package com.daltavio.luyou.search.dao;

import com.daltavio.luyou.search.bean.UserCarInfo;
import com.daltavio.luyou.search.bean.UserInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserInfoDao {

	public List<UserInfo> getUserInfoList(List<String> userIdList) throws Exception{
		// The null-safe capacity only matters on the way in, since a null or empty list still
		// returns null below.
		List<UserInfo> resultList=new ArrayList<UserInfo>(userIdList==null?0:userIdList.size());
		StringBuilder sqlSegment=new StringBuilder();
		// Builds one placeholder per id: three ids give "?,?,?", which goes inside the IN(...)
		// clause.
		if(userIdList!=null&&!userIdList.isEmpty()){
			for(int i=0;i<userIdList.size();i++){
				if(i==0){
					sqlSegment.append("?");
				}else{
					sqlSegment.append(",?");
				}
			}
		}else{
			// Returns null, not an empty list, for null or empty input; getUserInfo checks for
			// this case.
			return null;
		}
		String sql=new StringBuilder("SELECT ui.user_id,ui.nick_name,ui.mobile_number,ui.mobile_verify_status,ui.name,")
			.append("ui.gender,ui.birthday,ui.city_code,ui.district_code,ui.signature,ui.user_icon,ui.approve_type,")
			.append("ui.show_in_map,ui.pic_view_limit,ui.recommend_id,ui.reg_time,ui.new_message_switch,")
			.append("ui.stranger_message_switch,ui.get_driving_licence_time,ui.driving_licencs_url,ui.identity_card_front_url,ui.identity_card_back_url,ui.user_type,ui.provider_id ,")
			.append("up.x_pos,up.y_pos,up.update_time AS positionUpdateTime,ue.praise_times,")
			.append("ue.stamp_times,c.city_name,d.district_name ")
			.append("FROM  user_info ui ")
			.append("LEFT JOIN user_position up ON ui.user_id=up.user_id ")
			.append("LEFT JOIN user_evaluate ue ON ui.user_id=ue.user_id ")
			.append("left join city c on c.city_code=ui.city_code ")
			.append("left join district d on d.district_code=ui.district_code ")
			.append("WHERE ui.user_id in(").append(sqlSegment).append(")").toString();	
		
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try{
			conn=JdbcConnection.getConnection();
			stmt=conn.prepareStatement(sql);
			//绑定用户ID占位符
			Iterator<String> iterator=userIdList.iterator();
			// JDBC parameter indexes start at 1, and the iterator visits the ids in the same order
			// the placeholders were counted, so the counts match.
			for(int i=1;iterator.hasNext();i++){
				stmt.setString(i, iterator.next());
			}
			rs=stmt.executeQuery();
			// Both formatters are local to this call: df turns 2 Mar 2021 08:05:09 into
			// "20210302080509", and df2 keeps only the date, "20210302".
			DateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
			DateFormat df2=new SimpleDateFormat("yyyyMMdd");
			while(rs.next()){
				UserInfo info=new UserInfo();
				info.setUserId(rs.getString("user_id"));
				info.setNickname(rs.getString("nick_name"));
				info.setMobileNumber(rs.getString("mobile_number"));
				// getInt returns 0 for a SQL NULL, so missing numeric columns read as 0, not null.
				info.setMobileVerifyStatus(rs.getInt("mobile_verify_status"));
				info.setName(rs.getString("name"));
				info.setGender(rs.getString("gender"));
				Date birthday=rs.getTimestamp("birthday");
				if(birthday!=null){
					info.setBirthday(df.format(birthday));
				}
				info.setCityCode(rs.getString("city_code"));
				info.setDistrictCode(rs.getString("district_code"));
				info.setSignature(rs.getString("signature"));
				info.setUserIcon(rs.getString("user_icon"));
				info.setApproveType(rs.getInt("approve_type"));
				info.setShowInMap(rs.getInt("show_in_map"));
				info.setPicViewLimit(rs.getInt("pic_view_limit"));
				info.setRecommendId(rs.getString("recommend_id"));
				info.setRegTime(df.format(rs.getTimestamp("reg_time")));
				info.setNewMessageSwitch(rs.getInt("new_message_switch"));
				info.setStrangerMessageSwitch(rs.getInt("stranger_message_switch"));
				info.setUserType(rs.getInt("user_type"));
				info.setProviderId(rs.getString("provider_id"));
				// The position columns come from a LEFT JOIN, so they are null for users with no
				// user_position row.
				info.setXpos(rs.getString("x_pos"));
				info.setYpos(rs.getString("y_pos"));
				Date positionUpdateTime=rs.getTimestamp("positionUpdateTime");
				if(positionUpdateTime!=null){
					info.setUpdateTime(df.format(positionUpdateTime));
				}
				// A user with no user_evaluate row gets 0 praise and stamp counts, because getInt
				// maps NULL to 0.
				info.setPraiseTimes(rs.getInt("praise_times"));
				info.setStampTimes(rs.getInt("stamp_times"));
				info.setCityName(rs.getString("city_name"));
				info.setDistrictName(rs.getString("district_name"));
				Date getDrivingLicenceTime=rs.getTimestamp("get_driving_licence_time");
				if(getDrivingLicenceTime!=null){
					info.setGetDrivingLicenceTime(df2.format(getDrivingLicenceTime));
				}
				info.setDistrictName(rs.getString("district_name"));
				resultList.add(info);
			}
		}finally{
			// The connection is closed here, before the picture and car lookups below open their
			// own connections.
			JdbcConnection.close(rs, stmt, conn);
		}
		//封装发布的图片集合
		setPublishImages(resultList);
		//封装品牌图标
		setBrandImages(resultList);
		// The list now holds the same UserInfo objects, with pictures and cars set on them in
		// place.
		return resultList;
	}
	
	
	/**
	 * With null dates there is no time window, so this returns every distinct user_id in user_info
	 * and skips the three change-table lookups.
	 */
	public List<String> getAllUserId()throws Exception{
		return getUserId(null, null);
	}
	//包括用户表更新、用户关联爱车变更、用户Gps更新、用户发布圈子图片的时间
	public List<String> getUserId(Date startDate,Date endDate)throws Exception{
		// A set, because one user can match several of the four queries and should be listed only
		// once.
		Set<String> set=new HashSet<String>();
		String sql="select distinct user_id from user_info ";
		// The window applies only when both dates are given; if either one is null, every user id
		// is returned.
		if(startDate!=null&&endDate!=null){
			// A reversed window returns null rather than an empty list.
			if(startDate.after(endDate)){
				return null;
			}
			// BETWEEN includes both ends, so rows updated exactly at startDate or endDate are
			// counted.
			sql+=" where  update_time between ? and ?";
		}
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		try{
			conn=JdbcConnection.getConnection();
			pstmt=conn.prepareStatement(sql);
			if(startDate!=null&&endDate!=null){
				pstmt.setTimestamp(1, new Timestamp(startDate.getTime()));
				pstmt.setTimestamp(2, new Timestamp(endDate.getTime()));
			}
			rs=pstmt.executeQuery();
			while(rs.next()){
				set.add(rs.getString(1));
			}
		}finally{
			JdbcConnection.close(rs, pstmt, conn);
		}
		// Both dates are non-null here, so each helper returns a list, never null, and addAll gets
		// a real collection.
		if(startDate!=null&&endDate!=null){
			set.addAll(getUserIdOfUserPositionUpdate(startDate, endDate));
			set.addAll(getUserIdOfUserCarsUpdate(startDate, endDate));
			set.addAll(getUserIdOfUserCircleMsgPicturesUpdate(startDate, endDate));
		}
		// The order of the ids comes from HashSet iteration and follows no rule.
		List<String> resultList=new ArrayList<String>();
		resultList.addAll(set);
		return resultList;
	}
	
	/**
	 * Collects the ids of users whose user_position row was updated in the window. Returns null if
	 * either date is null, but getUserId only calls it when both are set.
	 */
	private List<String> getUserIdOfUserPositionUpdate(Date startDate,Date endDate)throws Exception{
		if(startDate!=null&&endDate!=null){
			List<String> resultList=new ArrayList<String>();
			String sql="select distinct user_id from user_position  where  update_time between ? and ?";
			Connection conn=null;
			PreparedStatement pstmt=null;
			ResultSet rs=null;
			try{
				conn=JdbcConnection.getConnection();
				pstmt=conn.prepareStatement(sql);
				pstmt.setTimestamp(1, new Timestamp(startDate.getTime()));
				pstmt.setTimestamp(2, new Timestamp(endDate.getTime()));
				rs=pstmt.executeQuery();
				while(rs.next()){
					resultList.add(rs.getString(1));
				}
			}finally{
				JdbcConnection.close(rs, pstmt, conn);
			}
			return resultList;
		}else{
			return null;
		}
	}
	
	
	/**
	 * Same pattern as the position lookup, over user_cars: any user with a car row updated in the
	 * window is included.
	 */
	private List<String> getUserIdOfUserCarsUpdate(Date startDate,Date endDate)throws Exception{
		if(startDate!=null&&endDate!=null){
			List<String> resultList=new ArrayList<String>();
			String sql="select distinct user_id from user_cars  where  update_time between ? and ?";
			Connection conn=null;
			PreparedStatement pstmt=null;
			ResultSet rs=null;
			try{
				conn=JdbcConnection.getConnection();
				pstmt=conn.prepareStatement(sql);
				pstmt.setTimestamp(1, new Timestamp(startDate.getTime()));
				pstmt.setTimestamp(2, new Timestamp(endDate.getTime()));
				rs=pstmt.executeQuery();
				while(rs.next()){
					resultList.add(rs.getString(1));
				}
			}finally{
				JdbcConnection.close(rs, pstmt, conn);
			}
			return resultList;
		}else{
			return null;
		}
	}
	
	/**
	 * Joins each picture to its message to find the owning user. With no DISTINCT, a user appears
	 * once per changed picture, and the caller's set removes the repeats.
	 */
	private List<String> getUserIdOfUserCircleMsgPicturesUpdate(Date startDate,Date endDate)throws Exception{
		if(startDate!=null&&endDate!=null){
			List<String> resultList=new ArrayList<String>();
			String sql="SELECT ucm.user_id FROM user_circle_msg_pictures ucp ,user_circle_msg_main ucm WHERE ucp.message_id=ucm.message_id AND ucp.update_time BETWEEN ? AND ?";
			Connection conn=null;
			PreparedStatement pstmt=null;
			ResultSet rs=null;
			try{
				conn=JdbcConnection.getConnection();
				pstmt=conn.prepareStatement(sql);
				pstmt.setTimestamp(1, new Timestamp(startDate.getTime()));
				pstmt.setTimestamp(2, new Timestamp(endDate.getTime()));
				rs=pstmt.executeQuery();
				while(rs.next()){
					resultList.add(rs.getString(1));
				}
			}finally{
				JdbcConnection.close(rs, pstmt, conn);
			}
			return resultList;
		}else{
			return null;
		}
	}
	
	/**
	 * Wraps one id in a list and reuses the batch query. Returns the first profile, or null when
	 * no row matches.
	 */
	public UserInfo getUserInfo(String userId)throws Exception{
		List<String> list=new ArrayList<String>(1);
		list.add(userId);
		List<UserInfo> userInfoList=getUserInfoList(list);
		if(userInfoList!=null&&userInfoList.size()>0){
			return userInfoList.get(0);
		}else{
			return null;
		}
	}
	
	
	//查询用户圈子发布内容的图片，最后发布的10张图片
	private void setPublishImages(List<UserInfo> list) throws Exception{
		// Returns early when there are no users, so no query runs with an empty IN list.
		if(list.isEmpty()){
			return;
		}
		StringBuilder sqlSegment=new StringBuilder();
		for(int i=0;i<list.size();i++){
			if(i==0){
				sqlSegment.append("?");
			}else{
				sqlSegment.append(",?");
			}
		}
		String sql=new StringBuilder("SELECT m.user_id, p.pic_url FROM user_circle_msg_main m,user_circle_msg_pictures p WHERE m.message_id=p.message_id AND m.user_id in(")
			.append(sqlSegment).append(") ORDER BY m.pub_time DESC ").toString();
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		// Rows arrive ordered by pub_time descending, and appending keeps that order within each
		// user's list, so keeping the first 10 rows of each user keeps that user's latest 10.
		Map<String,List<String>> map=new HashMap<String,List<String>>();
		try{
			conn=JdbcConnection.getConnection();
			stmt=conn.prepareStatement(sql);
			// Binds ids in list order, matching the placeholders built above.
			for(int i=0;i<list.size();i++){
				stmt.setString(i+1, list.get(i).getUserId());
			}
			rs=stmt.executeQuery();
			while(rs.next()){
				String userId=rs.getString("user_id");
				List<String> userList=map.get(userId);
				if(userList==null){
					userList=new ArrayList<String>();
					map.put(userId, userList);
				}
				// For example, a user with 15 pictures keeps the first 10 rows, the newest by
				// pub_time; the other 5 are read and dropped.
				if(userList.size()<10){
					userList.add(rs.getString("pic_url"));
				}
			}
		}finally{
			JdbcConnection.close(rs, stmt, conn);
		}
		// Users with no pictures get null from the map, not an empty list.
		for(UserInfo userInfo:list){
			userInfo.setImages(map.get(userInfo.getUserId()));
		}
	}
	
	
	/**
	 * Builds each user's car list from user_cars joined with brand. The inner join leaves out cars
	 * whose brand_id has no brand row. Rows are ordered by uc.current descending, so within each
	 * user's list, cars with a higher current value come first.
	 */
	private void setBrandImages(List<UserInfo> list) throws Exception{
		if(list.isEmpty()){
			return;
		}
		StringBuilder sqlSegment=new StringBuilder();
		for(int i=0;i<list.size();i++){
			if(i==0){
				sqlSegment.append("?");
			}else{
				sqlSegment.append(",?");
			}
		}
		String sql=new StringBuilder("SELECT uc.user_id,uc.brand_id,b.brand_icon,uc.license_number,b.brand_name FROM user_cars uc,brand b WHERE uc.brand_id=b.brand_id AND uc.user_id IN(")
			.append(sqlSegment).append(") ORDER BY uc.current DESC ").toString();
		Connection conn=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		Map<String,List<UserCarInfo>> carMap=new HashMap<String,List<UserCarInfo>>();
		try{
			conn=JdbcConnection.getConnection();
			stmt=conn.prepareStatement(sql);
			for(int i=0;i<list.size();i++){
				stmt.setString(i+1, list.get(i).getUserId());
			}
			rs=stmt.executeQuery();
			while(rs.next()){
				String userId=rs.getString("user_id");
				List<UserCarInfo> carInfoList=carMap.get(userId);
				if(carInfoList==null){
					carInfoList=new ArrayList<UserCarInfo>();
					carMap.put(userId, carInfoList);
				}
				UserCarInfo carInfo=new UserCarInfo();
				carInfo.setBrandIcon(rs.getString("brand_icon"));
				carInfo.setBrandId(rs.getString("brand_id"));
				carInfo.setBrandName(rs.getString("brand_name"));
				carInfo.setLicenseNum(rs.getString("license_number"));
				// Every matching row adds a car, so a user's list holds one entry per user_cars
				// row that has a brand.
				carInfoList.add(carInfo);
			}
		}finally{
			JdbcConnection.close(rs, stmt, conn);
		}
		for(UserInfo userInfo:list){
			// Users with no matching cars get null, not an empty list.
			userInfo.setCarList(carMap.get(userInfo.getUserId()));
		}
	}
	
	
}
