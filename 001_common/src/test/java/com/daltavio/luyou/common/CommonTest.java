/*
 * JUnit tests for the common helpers: Dom4j reading XML from resources, jars and strings,
 * GrabPageUtil against a local HTTP server, HttpResponseUtil writing into a proxied servlet
 * response, JSONUtil conversions, LYCalendar fields, arithmetic and comparison, and XStreamUtil
 * caching. Each test builds its own fixtures. The jar test swaps the thread context class loader
 * and restores it in a finally block.
 */
package com.daltavio.luyou.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CommonTest {

	@Test
	public void dom4jReadsFilesAndStrings() {
		Element root = Dom4j.getRootElement("sample.xml");
		assertEquals("config", root.getName());
		// sample.xml must hold two item children and one name child, since three children are
		// expected in all.
		List items = Dom4j.getChildElements(root, "item");
		assertEquals(2, items.size());
		assertEquals("first", Dom4j.getTextValue((Element) items.get(0)));
		assertEquals(3, Dom4j.getChildElements(root).size());
		assertEquals("luyou", Dom4j.getTextValue(Dom4j.getChildElement(root, "name")));

		// The text inside b is padded with spaces yet reads back as x, so getTextValue trims.
		Element str = Dom4j.getStringRootElement("<a><b> x </b></a>");
		assertEquals("x", Dom4j.getTextValue(Dom4j.getChildElement(str, "b")));
		// Blank names, missing resources, malformed XML and null elements all give null rather
		// than an exception.
		assertNull(Dom4j.getRootElement(" "));
		assertNull(Dom4j.getRootElement("missing.xml"));
		assertNull(Dom4j.getStringRootElement("<a>"));
		assertNull(Dom4j.getChildElements(null));
		assertNull(Dom4j.getTextValue(null));
	}

	/**
	 * Gives the jar or class directory a type was loaded from, used to build a class path holding
	 * only what Dom4j needs.
	 */
	static URL location(Class<?> type) {
		return type.getProtectionDomain().getCodeSource().getLocation();
	}

	@Test
	public void dom4jReadsAFilePackedInAJar() throws Exception {
		File jar = File.createTempFile("packed", ".jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("packed.xml"));
		out.write("<packed/>".getBytes("UTF-8"));
		out.close();
		// Its parent is the system loader's parent, so Dom4j and its libraries load anew from
		// these URLs and packed.xml can come only from the temporary jar.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL(), location(Dom4j.class), location(Element.class),
				location(LogFactory.class) }, ClassLoader.getSystemClassLoader().getParent());
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			// Called by reflection because this Dom4j is a different class from the one the test
			// links to; the result is likewise checked only as a string.
			Object root = loader.loadClass(Dom4j.class.getName()).getMethod("getRootElement", String.class).invoke(null, "packed.xml");
			assertTrue(String.valueOf(root), String.valueOf(root).contains("<packed"));
		} finally {
			Thread.currentThread().setContextClassLoader(context);
			loader.close();
			jar.delete();
		}
	}

	@Test
	public void grabPagePostsAndGets() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				byte[] body = new byte[4096];
				// One read of up to 4096 bytes; read returns -1 on an empty body, which max turns
				// into 0.
				int n = Math.max(0, in.read(body));
				// the body is decoded as GBK and sent back URL-encoded, so the reply is plain ASCII
				String reply = ex.getRequestMethod() + " " + URLEncoder.encode(new String(body, 0, n, "GBK"), "UTF-8")
						+ "\n" + ex.getRequestURI().getQuery();
				// Only /missing gets 404, which the helpers must turn into a failure message.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, 0);
				OutputStream out = ex.getResponseBody();
				out.write(reply.getBytes("UTF-8"));
				out.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// The reply's newline is absent from the expected text, so the helper joins lines
			// without separators; the trailing null is the missing query string.
			assertEquals("POST a%3D1null", GrabPageUtil.postURLContent(url + "/p", "a=1"));
			// The body goes out in GBK, so the handler, decoding GBK, recovers the pair before
			// URL-encoding it.
			assertEquals("POST " + URLEncoder.encode("名=值", "UTF-8") + "null", GrabPageUtil.postContent(url + "/p", "名=值", "GBK"));
			assertEquals("GET q=1", GrabPageUtil.getURLContent(url + "/g", "?q=1"));
			assertEquals("获取页面" + url + "/missing响应失败.", GrabPageUtil.postURLContent(url + "/missing", "a=1"));
			assertEquals("获取页面" + url + "/missing响应失败.", GrabPageUtil.getURLContent(url + "/missing", ""));
		} finally {
			server.stop(0);
		}
		// With the server stopped the connection fails, and both helpers return an error message
		// starting with the URL instead of throwing.
		assertTrue(GrabPageUtil.postContent(url + "/p", "a=1", "UTF-8").startsWith("获取页面" + url + "/p产生异常"));
		assertTrue(GrabPageUtil.getURLContent(url + "/g", "").startsWith("获取页面" + url + "/g产生异常"));
	}

	@Test
	public void responseWritesOneStringOrLines() {
		final Map<String, String> headers = new HashMap<String, String>();
		final StringWriter body = new StringWriter();
		// The proxy records setHeader calls, returns a PrintWriter over body from getWriter, and
		// returns null from every other method.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("setHeader")) {
							headers.put((String) args[0], (String) args[1]);
						}
						return method.getName().equals("getWriter") ? new PrintWriter(body) : null;
					}
				});
		HttpResponseUtil.write(response, "好");
		assertEquals("text/html;charset=UTF-8", headers.get("Content-type"));
		HttpResponseUtil.writeALL(response, Arrays.asList("a", "b"));
		String nl = System.getProperty("line.separator");
		// write adds no line separator, while writeALL ends every item with the platform one.
		assertEquals("好a" + nl + "b" + nl, body.toString());
	}

	public static class Car {
		private String name;
		private int seats;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSeats() {
			return seats;
		}

		public void setSeats(int seats) {
			this.seats = seats;
		}
	}

	static Car car(String name, int seats) {
		Car car = new Car();
		car.setName(name);
		car.setSeats(seats);
		return car;
	}

	@Test
	public void jsonConversions() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("a", 1);
		assertEquals("{\"a\":1}", JSONUtil.object2JSONObject(map).toString());
		assertEquals("{\"name\":\"bmw\",\"seats\":5}", JSONUtil.bean2JSONObject(car("bmw", 5)).toString());
		assertEquals("{\"k\":[1,2]}", JSONUtil.string2JSONObject("{\"k\":[1,2]}").toString());
		assertEquals("[1,\"x\"]", JSONUtil.array2JSONArray(new Object[] { 1, "x" }).toString());
		assertEquals("[{\"name\":\"a\",\"seats\":2}]", JSONUtil.beans2JSONArray(Arrays.asList(car("a", 2))).toString());
		assertEquals("[true,null]", JSONUtil.string2JSONArray("[true,null]").toString());
		// XML values lose their types, so seats comes back as the string 4; repeated elements
		// below become a JSON array.
		assertEquals("{\"name\":\"audi\",\"seats\":\"4\"}", JSONUtil.xml2JSONObject("<car><name>audi</name><seats>4</seats></car>").toString());
		assertEquals("[\"1\",\"2\"]", JSONUtil.xml2JSONArray("<a><e>1</e><e>2</e></a>").toString());

		Car back = (Car) JSONUtil.json2Object(JSONUtil.string2JSONObject("{\"name\":\"vw\",\"seats\":7}"), new Car());
		assertEquals("vw", back.getName());
		assertEquals(7, back.getSeats());
		String xml = new JSONUtil().json2XmlStr(JSONObject.fromObject("{\"name\":\"vw\"}"));
		JSON again = JSONUtil.xml2JSONObject(xml);
		assertEquals("{\"name\":\"vw\"}", again.toString());
	}

	@Test
	public void calendarFieldsAndArithmetic() {
		// 2010-03-01 was a Monday and gives 1, so weeks count Monday as 1 and Sunday as 7; months
		// count from 1.
		LYCalendar c = new LYCalendar("2010-03-01 12:12:12");
		assertEquals(2010, c.getYear());
		assertEquals(3, c.getMonth());
		assertEquals(1, c.getDayOfMonth());
		assertEquals(1, c.getDayOfWeek());
		assertEquals(12, c.getHourOfDay());
		assertEquals(12, c.getMinuteOfHour());
		assertEquals(12, c.getSecondOfMinute());
		c.addDay(-1);
		assertEquals("2010-02-28", c.getStringDay());
		assertEquals(7, c.getDayOfWeek());
		c.addMonth(-1);
		c.addDay(3);
		assertEquals("2010-01-31 12:12:12", c.getStringDate());
		// Adding one month to 2010-01-31 clamps to the last day of February.
		c.addMonth(1L);
		assertEquals("2010-02-28 12:12:12", c.getStringDate());
		// Traced: plus two years gives 2012-02-28 12:12:12, plus twelve hours 2012-02-29 00:12:12,
		// minus 13 minutes 2012-02-28 23:59:12, and plus 48 seconds 2012-02-29 00:00:00.
		c.addYeat(2);
		c.addHour(12);
		c.addMinute(-13);
		c.addSecond(48);
		assertEquals("2012-02-29 00:00:00", c.getStringDate());
	}

	@Test
	public void calendarComparesBothFormatsAndBlankDates() {
		assertEquals(1, LYCalendar.compareNow("2999-01-01"));
		assertEquals(-1, LYCalendar.compareNow("2000-01-01 08:00:00"));
		assertEquals(-1, LYCalendar.compareNow(""));
		// A date without a time counts as midnight: later than 23:59:59 the day before, and equal
		// to 00:00:00 the same day.
		assertEquals(1, LYCalendar.compare("2010-01-02", "2010-01-01 23:59:59"));
		assertEquals(-1, LYCalendar.compare("2010-01-01 23:59:59", "2010-01-02"));
		assertEquals(0, LYCalendar.compare("2010-01-02", "2010-01-02 00:00:00"));
		// Blank and all-zero dates sort below real dates; a zero date against null still gives -1.
		assertEquals(-1, LYCalendar.compare(" ", "2010-01-02"));
		assertEquals(-1, LYCalendar.compare("0000-00-00 00:00:00", null));
		assertEquals(1, LYCalendar.compare("2010-01-02", "0000-00-00 00:00:00"));
	}

	@Test
	public void xstreamForJsonOrXmlCachedPerTypeAndParameters() {
		// getXStreamJson writes the bean with no root wrapper; whitespace is stripped so the
		// layout of the output does not matter.
		assertEquals("{\"name\":\"bmw\",\"seats\":5}", XStreamUtil.getXStreamJson().toXML(car("bmw", 5)).replaceAll("\\s", ""));
		String json = XStreamUtil.getXStream("json").toXML(car("vw", 4)).replaceAll("\\s", "");
		assertEquals("{\"name\":\"vw\",\"seats\":4}", json);
		String xml = XStreamUtil.getXStream("xml").toXML(car("vw", 4));
		assertTrue(xml, xml.contains("<name>vw</name>") && xml.startsWith("<com.daltavio.luyou.common.CommonTest_-Car>"));

		// The one-argument form builds a new instance per call; with a second argument one
		// instance is cached per mode and argument pair.
		assertNotSame(XStreamUtil.getXStream("xml"), XStreamUtil.getXStream("xml"));
		assertSame(XStreamUtil.getXStream("xml", "car"), XStreamUtil.getXStream("xml", "car"));
		assertNotSame(XStreamUtil.getXStream("xml", "car"), XStreamUtil.getXStream("json", "car"));
		assertNotSame(XStreamUtil.getXStream("xml", "car"), XStreamUtil.getXStream("xml", "bus"));
	}
}
