/*
 * Keeps license context for the current thread: a module flag, a license code and a module info
 * map, each in its own ThreadLocal. Setters store values that getters on the same thread later
 * read.
 */
package com.zalmevel.common.ln.util;

import com.zalmevel.mc.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * license 辅助类
 */
public class LNThreadLocal {
	
	/**
	 * Static and shared by every thread, unlike the ThreadLocal fields below.
	 */
	private static Map<String, LNBean> lnBean = new ConcurrentHashMap<String, LNBean>();

	private static ThreadLocal<Map> moudleInfoMap = new ThreadLocal<Map>();

	private static ThreadLocal<String> moduleFlagLocal = new ThreadLocal<String>();
	private static ThreadLocal<String> licenseCodeLocal = new ThreadLocal<String>();
	
	
	/**
	 * Clears only the three per-thread values; lnBean is left as is.
	 */
	public static void remove() {
		moudleInfoMap.remove();
		moduleFlagLocal.remove();
		licenseCodeLocal.remove();
	}
	
	

	public static String getModuleFlag() {
		return moduleFlagLocal.get();
	}

	public static void setModuleFlag(String moduleFlag) {
		moduleFlagLocal.set(moduleFlag);
	}
	
	public static String getLicenseCode() {
		return licenseCodeLocal.get();
	}

	public static void setLicenseCode(String licenseCode) {
		// A null, empty or whitespace code is stored as "NOTFOUND", so after any set the getter
		// returns a non-blank value.
		if(StringUtils.isBlank(licenseCode)){
			licenseCode = "NOTFOUND";
		}
		licenseCodeLocal.set(licenseCode);
	}
	

	public static Map getMoudleInfoMap() {
		return moudleInfoMap.get();
	}
	public static void setMoudleInfoMap(Map infoMap) {
		moudleInfoMap.set(infoMap);
	}

}
