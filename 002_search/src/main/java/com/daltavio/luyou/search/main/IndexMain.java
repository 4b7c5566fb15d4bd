/*
 * Command-line entry that builds or updates the user info index. It first binds a MySQL pooled
 * data source under the JNDI name java:comp/env/luyou/mysql, using the Tomcat naming classes
 * without a running container, then calls UserInfoIndex.createOrUpdateIndex and logs the elapsed
 * milliseconds. main calls initJndi first so the name is bound before the index work starts.
 */
package com.daltavio.luyou.search.main;

import com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource;
import com.daltavio.luyou.search.index.UserInfoIndex;
import com.daltavio.luyou.search.util.AppConfiguration;

import java.util.Date;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class IndexMain {
	protected static final Log log = LogFactory.getLog(IndexMain.class);

	/**
	 * 索引主类
	 * @param args  
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		initJndi();
		log.info("index provider and resource .....");
		Date start = new Date();
		UserInfoIndex.createOrUpdateIndex();
		Date end = new Date();
		log.info(new StringBuilder("cost time").append(end.getTime() - start.getTime()).append("ms").toString());
	}
	
	public static void initJndi(){
		try {
			//模拟Tomcat的实现类
			System.setProperty("java.naming.factory.initial",
			"org.apache.naming.java.javaURLContextFactory");
			//模拟Tomcat的实现类
			System.setProperty("java.naming.factory.url.pkgs",
			"org.apache.naming");
	
			//实例化容器的Context
			InitialContext ic = new InitialContext();
			// Each parent context is created in turn, since binding java:comp/env/luyou/mysql
			// needs java:comp/env/luyou to exist already.
			ic.createSubcontext("java:");
			ic.createSubcontext("java:comp");
			ic.createSubcontext("java:comp/env");
			ic.createSubcontext("java:comp/env/luyou");
	
			MysqlConnectionPoolDataSource ds = new MysqlConnectionPoolDataSource();
			ds.setURL(AppConfiguration.getDbUrl());
			ds.setUser(AppConfiguration.getDbUser());
			ds.setPassword(AppConfiguration.getDbPassword());
			//"java:comp/env/luyou/mysql":数据源的JNDI名称
			ic.bind("java:comp/env/luyou/mysql", ds);
		} catch (NamingException ex) {
			// A naming failure is only printed and logged at FATAL; main still goes on to the
			// index build.
			ex.printStackTrace();
			Logger.getLogger(IndexMain.class.getName()).log(Level.FATAL,
			null, ex);
		} 
	}

}
