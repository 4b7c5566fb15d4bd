/*
 * Loads search.properties into one shared Properties object when the class is first initialized,
 * and serves trimmed values for a fixed set of keys through static getters. The loader first looks
 * for the name as a file path relative to the working directory, then through this class's class
 * loader, then through the system class loader. If nothing is found or loading fails, the error is
 * only printed, and keys that were not loaded come back as null.
 */
package com.daltavio.luyou.search.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class AppConfiguration {
	
	private static Properties properties = new Properties();
	static {
		InputStream in = null;
		try {
			in = getResourceInputStream("search.properties");
			if(in == null) throw new FileNotFoundException("找不到知指定的系统配置文件search.properties");
			properties.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static String getValue(String key) {
		String resultValue = null;
		if(properties != null) resultValue = properties.getProperty(key);
		// Trimming drops whitespace around a value, so "db.user = admin " yields "admin"; a null
		// result for an absent key passes through unchanged.
		if(resultValue != null) resultValue = resultValue.trim();
		return resultValue;
	}
	
	public static String getConnectionName() {
		return getValue("db.context.jndi");
	}
	
	public static String getUserInfoIndex() {
		return getValue("user.info.index");
	}
	
	public static String getUserInfoFilepath() {
		return getValue("user.info.index.info");
	}
	
	public static String getDbUrl() {
		return getValue("db.url");
	}
	
	public static String getDbUser() {
		return getValue("db.user");
	}
	
	public static String getDbPassword() {
		return getValue("db.password");
	}
	
	private static InputStream getResourceInputStream(String appPropPath) throws IOException{
		InputStream in = null;
		File file = new File(appPropPath);
		// A file in the working directory takes precedence over a copy on the classpath with the
		// same name.
		if (file.exists()) in = new BufferedInputStream(new FileInputStream(file));
		if (in == null) {
			ClassLoader classLoader = null;
			URL url = null;
			try {
				classLoader = AppConfiguration.class.getClassLoader();
				if(classLoader != null) url = classLoader.getResource(appPropPath);
			} catch (Exception e) {
				e.printStackTrace();
				// Returning null here makes the static block throw FileNotFoundException, which is
				// caught and printed, so class initialization still completes.
				return null;
			}
			if (url == null) {
				// This runs when this class's loader is null or lacks the resource.
				url = ClassLoader.getSystemResource(appPropPath);
			}
			if (url != null) {
				in = url.openStream();
			}
		}
		return in;
	}
	
}
