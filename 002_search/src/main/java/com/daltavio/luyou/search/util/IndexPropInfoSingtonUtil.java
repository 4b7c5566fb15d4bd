/*
 * Keeps the indexing run's last start time and total indexed count in memory, backed by a
 * properties file at a path given by the caller. getInstance builds the object and reads the file
 * right away. Callers then change the values through the setters and call savePropInfo to write
 * them back under the keys index.count and index.time. A missing or unreadable file is only
 * logged. In that case the count falls back to "0" and the time stays null. All values are held as
 * strings, and nothing here parses or checks them.
 */
package com.daltavio.luyou.search.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexPropInfoSingtonUtil {

	private final Log  logger = LogFactory.getLog(getClass());
	private String indexStartTime;// 索引程序最后运行时间
	private String indexCount;// 索引总数
	private String propFilePath;// 属性文件
	
	private static IndexPropInfoSingtonUtil propInfoUtil;
	
	private IndexPropInfoSingtonUtil(String propFilePath){
		this.propFilePath = propFilePath;
	}
	
	public static synchronized IndexPropInfoSingtonUtil getInstance(String propertyFilepath){
		// Every call creates a new instance and re-reads the file, so callers never share one
		// object. The static field only holds the most recent instance.
		propInfoUtil = new IndexPropInfoSingtonUtil(propertyFilepath);
		propInfoUtil.readPropInfo();
		return propInfoUtil;
	}
	
	/**
	 * 把索引程序的执行时间和索引总数保存至属性文件中
	 */
	public synchronized void savePropInfo(){
		Properties properties = new Properties();
		OutputStream out = null;
		try {
			// setProperty rejects null, so both values must be set first, or a
			// NullPointerException escapes this method uncaught, before the file is touched.
			properties.setProperty("index.count", indexCount);
			properties.setProperty("index.time", indexStartTime);
			// FileOutputStream truncates an existing file, so after a save the file holds only
			// these two keys.
			out = new FileOutputStream(propFilePath);
			// The property set's toString becomes the header comment, so the saved file starts
			// with a line like "#{index.count=5, index.time=...}".
			properties.store(out, properties.toString());
		} catch (FileNotFoundException e) {
			logger.error("文件"+ propFilePath+"不可用", e);
		} catch (IOException e) {
			logger.error("保存文件"+ propFilePath+"信息时失败", e);
		}finally{
			if(out != null)try {
				out.close();
			} catch (IOException e) {
				logger.error("保存文件"+ propFilePath+"信息后关闭文件失败", e);
			}
		}
	}
	
	/**
	 * 读取属性文件内容
	 */
	private void readPropInfo(){
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(propFilePath);
			properties.load(in);
		} catch (FileNotFoundException e) {
			logger.error("没有找到"+propFilePath+"文件", e);
		} catch (IOException e) {
			logger.error("读取文件"+propFilePath+"失败", e);
		}
		// When the file or key is missing, the count defaults to "0" but the time stays null. So
		// setIndexStartTime has to be called before savePropInfo in that case.
		indexCount = properties.getProperty("index.count", "0");
		indexStartTime = properties.getProperty("index.time");
		// The values are already read by this point, so a failure to close is only logged and does
		// not affect them.
		try {
			if(in!=null)in.close();
		} catch (IOException e) {
			logger.error("关闭"+propFilePath+"失败", e);
		}
	}

	/**
	 * 返回索引程序上次执行时间
	 */
	public String getIndexStartTime() {
		return indexStartTime;
	}

	public void setIndexStartTime(String indexStartTime) {
		this.indexStartTime = indexStartTime;
	}

	/**
	 * 返回已索引总数
	 */
	public String getIndexCount() {
		return indexCount;
	}

	public void setIndexCount(String indexCount) {
		this.indexCount = indexCount;
	}

}
