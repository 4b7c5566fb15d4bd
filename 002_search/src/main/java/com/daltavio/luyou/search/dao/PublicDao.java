/*
 * Asks the database for its current time with one SELECT NOW() query and returns it as a Date, or
 * null when the connection check fails or no row comes back.
 */
package com.daltavio.luyou.search.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class PublicDao {

	public Date now()throws Exception{
		Connection conn=null;
		PreparedStatement ptm=null;
		ResultSet rs=null;
		Date result=null;
		try{
			conn=JdbcConnection.getConnection();
			if(!JdbcConnection.isConnectionActive(conn))
				return result;
			String sql="SELECT  NOW() as time";
			ptm=conn.prepareStatement(sql);
			rs=ptm.executeQuery();
			if(rs.next()){
				result=rs.getTimestamp(1);
			}
		}finally{
			JdbcConnection.close(rs, ptm, conn);
		}
		return result;
	}
	
}
