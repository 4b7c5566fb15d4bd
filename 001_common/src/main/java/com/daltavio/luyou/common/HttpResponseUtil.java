/*
 * Writes text to a servlet response and closes its writer, so each call must be the last output
 * for that response. Errors are printed or logged, never thrown.
 */
package com.daltavio.luyou.common;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpResponseUtil {
	private static Log log = LogFactory.getLog(HttpResponseUtil.class);

	public static void write(HttpServletResponse response, String outStr) {
		PrintWriter writer = null;

		try {
			// Only write sets an HTML UTF-8 content type; writeALL leaves that header to the
			// caller.
			response.setHeader("Content-type", "text/html;charset=UTF-8");
			writer = response.getWriter();
			writer.write(outStr);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void writeALL(HttpServletResponse response, List<String> outStr) {
		PrintWriter writer = null;

		try {
			writer = response.getWriter();

			for (String s : outStr) {
				// Each string gets a line separator and is flushed at once; a null list fails at
				// the loop and is only logged.
				writer.println(s);
				writer.flush();
			}

			log.info("接口返回结果为:" + outStr.toString());

		} catch (Exception e) {
			log.error("异常为:" + e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}

	}

}
