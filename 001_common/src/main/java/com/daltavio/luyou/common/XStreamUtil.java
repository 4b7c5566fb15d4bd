/*
 * Builds XStream instances for XML or JSON. The JSON ones write through a JsonWriter in
 * DROP_ROOT_MODE, so output omits the root element name. getXStreamJson, and getXStream without
 * params, return a new instance on every call; with params the instance is cached in xsMap and
 * reused.
 */
package com.daltavio.luyou.common;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;

import java.io.Writer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XStreamUtil {

	private static Map<String, XStream> xsMap = new ConcurrentHashMap<String, XStream>();

	public static XStream getXStreamJson(){
		return new XStream(new JettisonMappedXmlDriver() {
			public HierarchicalStreamWriter createWriter(Writer writer) {
				return new JsonWriter(writer, JsonWriter.DROP_ROOT_MODE);
			}
		});
	}
	
	public static XStream getXStream(String type, String... params) {

		XStream xs = null;
		// Any type other than "xml", including null, yields a JSON instance.
		if (params == null || params.length == 0) {
			if ("xml".equals(type)) {
				xs = new XStream();
			} else {
				
				xs = new XStream(new JettisonMappedXmlDriver() {
					public HierarchicalStreamWriter createWriter(Writer writer) {
						return new JsonWriter(writer, JsonWriter.DROP_ROOT_MODE);
					}
				});
				
			}
			return xs;
		}
		StringBuilder paramSb = new StringBuilder();
		for (String p : params) {
			paramSb.append(p);
		}

		// The key is type followed by the params joined with no separator, so ("json","ab") and
		// ("json","a","b") share one cached instance, and configuration made through either call
		// is seen by both.
		String key = type + paramSb.toString();

		xs = xsMap.get(key);

		if (xs == null) {

			if ("xml".equals(type)) {
				xs = new XStream();
			} else {
				xs = new XStream(new JettisonMappedXmlDriver() {
					public HierarchicalStreamWriter createWriter(Writer writer) {
						return new JsonWriter(writer, JsonWriter.DROP_ROOT_MODE);
					}
				});
				
			}
			xsMap.put(key, xs);

		}
		return xs;
	}

}
