/*
 * Hands out JDBC connections from a JNDI DataSource named by AppConfiguration and closes JDBC
 * resources afterwards. Callers pass the result set, statement and connection to close. That
 * method logs each failure and goes on, so one bad close doesn't leave the others open.
 */
package com.daltavio.luyou.search.dao;

import com.daltavio.luyou.search.util.AppConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据库连接,取自JNDI数据源
 */
public class JdbcConnection {
	private static final Log logger = LogFactory.getLog(JdbcConnection.class);

	/**
	 * 从配置的JNDI数据源(db.context.jndi)取一个连接
	 */
	public static Connection getConnection() throws Exception {
		// A new InitialContext and lookup on every call; nothing is cached, and JNDI must be set
		// up first.
		DataSource ds = (DataSource) new InitialContext().lookup(AppConfiguration.getConnectionName());
		return ds.getConnection();
	}

	/**
	 * 连接是否可用
	 */
	public static boolean isConnectionActive(Connection conn) throws SQLException {
		return conn != null && !conn.isClosed();
	}

	/**
	 * 依次关闭结果集、语句和连接,空值跳过
	 */
	public static void close(ResultSet rs, Statement stmt, Connection conn) {
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {
			logger.error("关闭结果集失败", e);
		}
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
			logger.error("关闭语句失败", e);
		}
		try {
			if (conn != null) conn.close();
		} catch (SQLException e) {
			logger.error("关闭连接失败", e);
		}
	}
}
