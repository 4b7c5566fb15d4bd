/*
 * Converts between beans, JSON text and XML using json-lib. XML input is first re-parsed by dom4j
 * with external entities and external DTD loading turned off, and only then handed to
 * XMLSerializer.
 */
package com.daltavio.luyou.common;

import java.io.StringReader;
import java.util.List;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

import org.dom4j.io.SAXReader;

public class JSONUtil {

	public static JSON object2JSONObject(Object obj) {
		return JSONObject.fromObject(obj);
	}

	public static JSON string2JSONObject(String str) {
		return JSONObject.fromObject(str);
	}

	public static JSON bean2JSONObject(Object bean) {
		return JSONObject.fromObject(bean);
	}

	public static JSON xml2JSONObject(String xml) {
		XMLSerializer xs = new XMLSerializer();
		// The cast throws ClassCastException when the XML maps to a JSON array; xml2JSONArray
		// handles that shape.
		return (JSONObject) xs.read(rootElementXml(xml));
	}

	public static JSON array2JSONArray(Object[] objs) {
		return JSONArray.fromObject(objs);
	}

	public static JSON beans2JSONArray(List list) {
		return JSONArray.fromObject(list);
	}

	public static JSON string2JSONArray(String str) {
		return JSONArray.fromObject(str);
	}

	public static JSON xml2JSONArray(String xml) {
		XMLSerializer xs = new XMLSerializer();
		return (JSONArray) xs.read(rootElementXml(xml));
	}

	private static String rootElementXml(String xml) {
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Only the root element is re-serialized, so the declaration, doctype and anything
			// outside the root are dropped before conversion. Parse errors surface as
			// JSONException.
			return reader.read(new StringReader(xml)).getRootElement().asXML();
		} catch (Exception e) {
			throw new JSONException(e);
		}
	}

	public static Object json2Object(JSON json, Object obj) {
		JSONObject jsonObject = JSONObject.fromObject(json);
		// obj only supplies its runtime class, and a new bean is built and returned. A null obj
		// throws NullPointerException.
		return JSONObject.toBean(jsonObject, obj.getClass());
	}

	/**
	 * This method is not static, so it needs a JSONUtil instance.
	 */
	public String json2XmlStr(JSON json) {
		XMLSerializer xs = new XMLSerializer();
		return xs.write(json);
	}

}
