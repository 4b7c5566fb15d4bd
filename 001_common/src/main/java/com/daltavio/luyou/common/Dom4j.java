/*
 * Parses XML with dom4j from a classpath resource or from a string and reads the resulting tree.
 * The child and text helpers return null for a null element, so a lookup can be chained onto a
 * failed parse and only the final value needs a null check.
 */
package com.daltavio.luyou.common;

import java.io.StringReader;
import java.net.URL;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Dom4j {

	private static Log log = LogFactory.getLog(Dom4j.class);

	/**
	 * 解析
	 * 
	 * @param fileName
	 *            解析文件全路径
	 * @return 根节点
	 */
	public static Element getRootElement(String fileName) {
		Document doc = null;
		SAXReader reader = null;
		Element rootEl = null;
		try {
			if (StringUtil.isNull(fileName)) {
				throw new Exception("文件路径参数为空.");
			}

			// The name is resolved on the classpath through this class's loader, not on the file
			// system. A missing resource gives a null URL, the read then throws, and control falls
			// into the catch below.
			URL f = Dom4j.class.getClassLoader()
					.getResource(fileName);
			reader = new SAXReader();
			doc = reader.read(f);
			rootEl = doc.getRootElement();

		} catch (Exception e) {
			System.out.println("异常：" + e);
			e.printStackTrace();
			log.error("文件" + fileName + "路径不存在.", e);
			try {
				throw new Exception("文件" + fileName + "路径不存在.");

			} catch (Exception e1) {
				log.error("文件处理异常");
			}

		}

		// Stays null after any failure in the try block, including an empty path, so the caller
		// gets null rather than an exception.
		return rootEl;
	}

	/**
	 * 解析String类型的xml
	 * 
	 * @param xml
	 *            xml字符串
	 * @return 根节点
	 */
	public static Element getStringRootElement(String xml) {
		Document doc = null;
		Element rootEl = null;

		try {

			// 禁止解析外部实体
			SAXReader reader = new SAXReader();
			// Both external entity features are turned off before read, so entity references
			// inside the string are not resolved against outside sources.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = reader.read(new StringReader(xml));

			rootEl = doc.getRootElement();

		} catch (Exception e) {
			log.error("解析XML发生异常", e);
		}

		return rootEl;
	}

	/**
	 * 通过节点名 获取元素
	 * 
	 * @param element
	 * @param nodeName
	 * @return
	 */
	public static List getChildElements(Element element, String nodeName) {
		// A null parent yields null, not an empty list.
		if (element == null) {
			return null;
		}
		return element.elements(nodeName);
	}

	/**
	 * 获取所有子元素
	 * 
	 * @param element
	 * @return
	 */
	public static List getChildElements(Element element) {
		if (element == null) {
			return null;
		}
		return element.elements();
	}

	/**
	 * 通过节点名 获取元素
	 * 
	 * @param element
	 * @param nodeName
	 * @return
	 */
	public static Element getChildElement(Element element, String nodeName) {
		if (element == null) {
			return null;
		}
		return element.element(nodeName);
	}

	/**
	 * 通过节点获取值
	 * 
	 * @param element
	 * @return
	 */
	public static String getTextValue(Element element) {
		if (element == null) {
			return null;
		}

		// getTextTrim also collapses internal whitespace, so "  a   b " returns "a b".
		return element.getTextTrim();
	}

}
