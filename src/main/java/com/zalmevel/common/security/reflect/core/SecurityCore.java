/*
 * Implements SecurityCoreInterface on top of BaseConfigData. It keeps rule settings in a map that
 * is created lazily, exposes inherited configuration fields, formats the current time, and lists
 * files recursively. Both custom-rule checks pass every request by returning securityCheckResult
 * true. enableFirewall needs setSecurityService to have been called first.
 */
package com.zalmevel.common.security.reflect.core;

import com.zalmevel.common.security.dynamic.core.SecurityCoreInterface;
import com.zalmevel.common.security.framework.SecurityService;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.reflect.base.BaseConfigData;
import com.zalmevel.common.security.reflect.classLoader.ReflectMethodCall;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityCore extends BaseConfigData implements SecurityCoreInterface {

	private SecurityService securityService;

	private static final Logger logger = LoggerFactory
			.getLogger(SecurityCore.class);

	public void initRules(boolean forceInit) {
		try {
			// Goes on only when the flag is missing or "true"; the value "false" marks a run
			// already in progress.
			if (!("".equalsIgnoreCase(null2String(getRule().get(
					"securityRuleInitComplete"))) || "true".equalsIgnoreCase(null2String(getRule()
					.get("securityRuleInitComplete"))))) {
				writeLog("Security rule init is processing, please retry after 2 minitue.");
				return;
			}
			// Marks the run as in progress before the work starts; the finally block sets the flag
			// back to "true" even if the work throws.
			getRule().put("securityRuleInitComplete", "false");
			initCustomRulesStatic();
		} finally {
			getRule().put("securityRuleInitComplete", "true");
			writeLog("规则库初始化完成...");
		}
	}

	private void initCustomRulesStatic() {
	}

	private ReflectMethodCall rmc = new ReflectMethodCall();

	public void initCustomRules() {
	}

	public SecurityService getSecurityService() {
		return securityService;
	}

	public void setSecurityService(SecurityService securityService) {
		this.securityService = securityService;
	}

	/**
	 * The rules map is created on the first call and returned on every later call.
	 */
	public Map getRule() {
		if (rules == null) {
			rules = new ConcurrentHashMap();
		}
		return rules;
	}

	public String getURL() {
		return null2String(URL);
	}

	public String null2String(Object s) {
		if (s == null) {
			return "";
		}
		return s.toString();
	}

	public Boolean joinSystemSecurity() {
		try {
			// A missing key gives "null" here, so only the exact value "false" turns joining off.
			if (("" + getRule().get("join-system-security")).equals("false"))
				return false;
			else
				return true;
		} catch (Exception e) {
			return true;
		}
	}

	public int getFileMonitorTime() {
		return fileMonitorTime;
	}

	public String getCurrentDateString() {
		// A new formatter is made on each call, since SimpleDateFormat instances must not be
		// shared between threads. The result is a four-digit year, month and day joined by
		// hyphens.
		String timestrformart = "yyyy'-'MM'-'dd";
		SimpleDateFormat SDF = new SimpleDateFormat(timestrformart);
		Calendar calendar = Calendar.getInstance();
		return SDF.format(calendar.getTime());
	}

	public String getCurrentTimeString() {
		String timestrformart = "yyyy'-'MM'-'dd' 'HH:mm:ss";
		SimpleDateFormat SDF = new SimpleDateFormat(timestrformart);
		Calendar calendar = Calendar.getInstance();
		return SDF.format(calendar.getTime());
	}

	public String getTimeString(Date date) {
		String timestrformart = "yyyy'-'MM'-'dd' 'HH:mm:ss";
		SimpleDateFormat SDF = new SimpleDateFormat(timestrformart);
		return SDF.format(date);
	}

	public String uuid() {
		return "";
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getEcDetailVersion() {
		return ecDetailVersion;
	}

	public boolean isAutoUpdateRules() {
		return isAutoUpdateRules;
	}

	public boolean getAutoRemind() {
		return autoRemind;
	}

	public void listFiles(List<String> files, String dirName) {
		listFiles(files, dirName, ".xml");
	}

	/**
	 * A null extname matches every file. Otherwise extname is compared against the lower-cased
	 * file name, so it must be given in lower case, as with ".xml".
	 */
	public void listFiles(List<String> files, String dirName, String extname) {
		File dirFile = new File(dirName);
		if (!dirFile.exists() || !dirFile.isDirectory())
			return;
		File[] tmpfiles = dirFile.listFiles();
		for (int i = 0; i < tmpfiles.length; i++) {
			File f = tmpfiles[i];
			if (f.isFile()) {
				if (extname == null
						|| f.getName().toLowerCase().endsWith(extname))
					files.add(f.getAbsolutePath().replaceAll("\\\\", "/"));
			} else if (f.isDirectory()) {
				listFiles(files, f.getAbsolutePath()
						.replaceAll("\\\\", "/"), extname);
			}
		}
	}

	public boolean enableFirewall() {
		return securityService.isEnableSecurity();
	}

	public List<String> getModulus() {
		// The initialisation is run again whenever the list is empty.
		if (modulus.size() == 0)
			initModulus();
		return modulus;
	}

	public void initModulus() {
	}

	/**
	 * The JSON result always reports the request as passing the security check.
	 */
	public JSONObject executeBeforeCustomRules(HttpServletRequest req,
			HttpServletResponse res) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("securityCheckResult", true);
		return jsonObject;
	}

	public JSONObject executeAfterCustomRules(HttpServletRequest req,
			HttpServletResponse res) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("securityCheckResult", true);
		return jsonObject;
	}

	public void writeError(Throwable e) {
		logger.error(e.getMessage(), e);
	}

	public void writeLog(String msg) {
		logger.info(msg);
	}
}
