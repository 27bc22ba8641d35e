/*
 * Reads the HTTP request bound to the current thread through Spring's RequestContextHolder and
 * returns one header or the request URI, or null when there is no request.
 */
package com.zalmevel.common.cache.ThreadlocalCache;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CacheGlobalWebContext {

	public static String getHeaderValue(String name) {
		String value = null;
		try {
			// currentRequestAttributes throws IllegalStateException when no request is bound, for
			// example on a background thread. The empty catch turns that, and a failed cast, into
			// a null result.
			ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
			if (sra != null) {
				HttpServletRequest request = sra.getRequest();
				if (request != null) {
					value = request.getHeader(name);
				}
			}
		} catch (Exception ex) {

		}
		return value;
	}

	public static String getRequestURI() {
		String value = null;
		try {
			ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
			if (sra != null) {
				HttpServletRequest request = sra.getRequest();
				if (request != null) {
					value = request.getRequestURI();
				}
			}
		} catch (Exception ex) {

		}
		return value;
	}
}
