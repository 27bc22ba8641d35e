/*
 * REST endpoints under /api/bs/security/ln that report license state and let callers inspect or
 * clear license caches. Each handler reads optional query parameters and acts on a flag only when
 * its value is exactly "true", so absent or differently cased values are ignored. isEnableModule
 * gathers values from LN into a flat JSON string, removeCache clears the chosen entries and
 * reports which it cleared, and checkCacheData sets values read straight from BaseCache beside
 * those from LNCache, LN and GetPhysicalAddress so the copies can be compared.
 */
package com.zalmevel.common.ln.controller.api.bs;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.ln.cache.LNCacheKey;
import com.zalmevel.common.ln.cache.LNModuleKey;
import com.zalmevel.common.ln.dao.LNRpc;
import com.zalmevel.common.ln.entity.SpecialModule;
import com.zalmevel.common.ln.util.GetPhysicalAddress;
import com.zalmevel.common.ln.util.LN;
import com.zalmevel.common.ln.util.LNBean;
import com.zalmevel.common.ln.util.LNCache;
import com.zalmevel.common.security.json.JSONObject;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>LN RestAPI控制层
 */
@RestController
@RequestMapping("/api/bs/security/ln")
public class LnController {

	@Autowired
	private LN ln;

	@Autowired
	private LNCache lnCache;

	@Autowired
	private BaseCache baseCache;

	@Autowired
	private GetPhysicalAddress physicalAddress;

	/**
	 * Returns a plain JSON string rather than a WeaResult, steered by the parameters forceReload,
	 * moduleFlag, path, ebAppId, returnModuleInfo, removeLicenseCache and removeLicenseCodeCache.
	 */
	@GetMapping("/isEnableModule")
	@WeaPermission(publicPermission = true)
	public String isEnableModule(HttpServletRequest request){
		JSONObject json = new JSONObject();
		String forceReload = request.getParameter("forceReload");
		// The reload runs first so every value read below, including the ckLicense message, is
		// read after it.
		if ("true".equals(forceReload)) {
			ln.reloadLicenseFromServer("/", true);
		}
		String message = ln.ckLicense();
		String moduleFlag = request.getParameter("moduleFlag");
		String path = request.getParameter("path");
		json.put("tenantType", ln.getTenantType());
		json.put("tenantCount", ln.getTenantCount());
		json.put("message", message);
		json.put("hrmNum", ln.getHrmnum());
		json.put("tenantType", ln.getTenantType());
		json.put("tenantCount", ln.getTenantCount());
		// Request-supplied path and moduleFlag are HTML-escaped before being echoed back; the
		// license values from LN are put as they are.
		json.put("path", StringEscapeUtils.escapeHtml(path));
		// A blank moduleFlag (null, empty or whitespace) is derived from path, and that derived
		// value feeds moduleHrmNum and the echoed moduleFlag.
		if(StringUtils.isBlank(moduleFlag)){
			moduleFlag = ln.getModuleFlagByPath(path);
		}
		json.put("moduleHrmNum", ln.getHrmNumByModule(moduleFlag, "pc"));
		json.put("expireTime", ln.getExpiredate());
		json.put("licenseCode", ln.getLicensecode());
		json.put("moduleFlag", StringEscapeUtils.escapeHtml(moduleFlag));
		// isEnable is computed from the raw moduleFlag parameter, not from any value derived from
		// path above, so a request carrying only path passes null here.
		json.put("isEnable", ln.isEnableModule(request.getParameter("moduleFlag")));
		json.put("isEnableForEb", ln.isEnableModuleForEb(path, request.getParameter("ebAppId")));
		String returnModuleInfo = request.getParameter("returnModuleInfo");
		// Module details are added only on request; getMoudleInfoMap is called twice, once for its
		// size and once for the map.
		if ("true".equals(returnModuleInfo)) {
			json.put("AvailableModule", ln.getAvailableModuleString());
			json.put("AvailableModuleLength",ln.getAvailableModule().size());
			json.put("moduleInfoMapSize",ln.getMoudleInfoMap().size());
			json.put("moduleInfoMap",ln.getMoudleInfoMap());
		}

		// Removals come after the JSON is filled, so this response still shows the values read
		// before clearing.
		String removeCache = request.getParameter("removeLicenseCache");
		if ("true".equals(removeCache)) {
			ln.removeLicenseComInfo();
		}
		String removeLicenseCodeCache = request.getParameter("removeLicenseCodeCache");
		if ("true".equals(removeLicenseCodeCache)) {
			lnCache.removeLicenseCode();
		}
		return json.toString();
	}

	/**
	 * Clears each entry whose parameter is "true" and returns a semicolon-joined report, e.g.
	 * removeLicenseCache=true and removeOnlinePcUserCount=true give "removeLicenseCache:
	 * success;removeOnlinePcUserCount: success"; with no flag set the data is an empty string.
	 */
	@GetMapping("/removeCache")
	@WeaPermission(publicPermission = true)
	public WeaResult<String> removeCache(HttpServletRequest request){
		String result = "";
		String removeCache = request.getParameter("removeLicenseCache");
		if ("true".equals(removeCache)) {
			ln.removeLicenseComInfo();
			result += "removeLicenseCache: success";
		}
		String removeLicenseCodeCache = request.getParameter("removeLicenseCodeCache");
		if ("true".equals(removeLicenseCodeCache)) {
			// Goes through LN here, whereas the removeLicenseCodeCache flag in isEnableModule
			// calls lnCache.removeLicenseCode.
			ln.removeLicenseCodeCache();
			// A separator is added only when something is already written, so the report never
			// starts with a semicolon.
			result += "".equals(result) ? "" : ";";
			result += "removeLicenseCodeCache: success";
		}
		String removeExternalPcUserCount = request.getParameter("removeExternalPcUserCount");
		if ("true".equals(removeExternalPcUserCount)) {
			lnCache.removeExternalPcUserCount();
			result += "".equals(result) ? "" : ";";
			result += "removeExternalPcUserCount: success";
		}
		String removeOnlinePcUserCount = request.getParameter("removeOnlinePcUserCount");
		if ("true".equals(removeOnlinePcUserCount)) {
			lnCache.removeOnlinePcUserCount();
			// Zeroes the static timestamp in LNRpc along with the cache entry; being static, the
			// change is seen by all code using LNRpc.
			LNRpc.usedHrmLastUpdateTime = 0L;
			result += "".equals(result) ? "" : ";";
			result += "removeOnlinePcUserCount: success";
		}
		String removeOnlineAppUserCount = request.getParameter("removeOnlineAppUserCount");
		if ("true".equals(removeOnlineAppUserCount)) {
			lnCache.removeOnlineAppUserCount();
			// Same pairing for app users: the cache entry and the app timestamp in LNRpc are reset
			// together.
			LNRpc.usedAppHrmLastUpdateTime = 0L;
			result += "".equals(result) ? "" : ";";
			result += "removeOnlineAppUserCount: success";
		}
		return WeaResult.success(result);
	}

    /**
     * For each parameter set to "true" it adds entries to one JSON object, putting the raw
     * BaseCache value (labelled redis-) beside the value from LNCache or LN (labelled localCache-
     * or firstCache-).
     */
    @GetMapping("/checkCacheData")
    @WeaPermission(publicPermission = true)
    public WeaResult<String> checkCacheData(HttpServletRequest request){
        JSONObject result = new JSONObject();
        // Reused by each section for its BaseCache read; each section assigns it before putting
        // it.
        Object o;
        String licenseCode = request.getParameter("licenseCode");
        if ("true".equals(licenseCode)) {
        	String licenseCode3 = lnCache.getLicenseCode();
            o =  baseCache.get(LNModuleKey.LN_MODULE , LNCacheKey.LICENSE_COMINFO, "LicenseCode");
            String licenseCode2 = ln.getLicensecode();
            // Reported under db-licenseCode, giving a fourth copy of the code to compare with the
            // three above.
            String dbCode = physicalAddress.getPhysicalAddress(false);
			result.put("redis-licenseCode", o);
			result.put("localCache-licenseCode", licenseCode2);
			result.put("firstCache-licenseCode", licenseCode3);
			result.put("db-licenseCode", dbCode);
        }
        String licenseBean = request.getParameter("licenseBean");
        if ("true".equals(licenseBean)) {
            // The bean key is the current license code followed by "LNBean", e.g. code ABC gives
            // ABCLNBean.
            o =  baseCache.get(LNModuleKey.LN_MODULE , LNCacheKey.LICENSE_COMINFO, ln.getLicensecode()+"LNBean");
            LNBean lnBean = lnCache.updateLicenseBean(ln.getLicensecode());
			// Several labels end in a colon, as here; clients must match these keys exactly, colon
			// included.
			result.put("redis-licenseBean:", o);
			result.put("localCache-licenseBean:", lnBean);
        }
        String licenseModule = request.getParameter("licenseModule");
        if ("true".equals(licenseModule)) {
            o =  baseCache.get(LNModuleKey.LN_MODULE , LNCacheKey.LICENSE_COMINFO, "ModuleInfo");
			Map<String, Map> stringMapMap = lnCache.updateLicenseModuleInfo(ln.getLicensecode(), null);
            result.put("redis-licenseInfo:", o);
            result.put("localCache-licenseInfo:", stringMapMap);
        }
        String installModules = request.getParameter("installedModuleFlagList");
        if ("true".equals(installModules)) {
            o =  baseCache.get(LNModuleKey.LN_MODULE , LNCacheKey.LICENSE_COMINFO, "installedModuleFlagList");
            List<String> strings = lnCache.installedModuleFlagList(null);
			result.put("redis-installedModuleFlagList:", o);
			result.put("localCache-installedModuleFlagList:", strings);
        }
        String isEnableModule = request.getParameter("isEnableModule");
        if ("true".equals(isEnableModule)) {
            String moduleFlag = request.getParameter("moduleFlag");
            // With an empty moduleFlag no isEnableModule entry is written at all, rather than
            // false.
            if (StringUtils.isNotEmpty(moduleFlag)){
                boolean enableModule = ln.isEnableModule(moduleFlag);
                result.put("isEnableModule", enableModule);
            }
        }
        String isEnableModuleForEb = request.getParameter("isEnableModuleForEb");
        if ("true".equals(isEnableModuleForEb)) {
            String path = request.getParameter("path");
            String ebAppId = request.getParameter("ebAppId");
            // Both path and ebAppId must be non-empty, otherwise the isEnableModuleForEb entry is
            // left out.
            if (StringUtils.isNotEmpty(path) && StringUtils.isNotEmpty(ebAppId)){
                boolean enableModule = ln.isEnableModuleForEb(path, ebAppId);
                result.put("isEnableModuleForEb", enableModule);
            }
        }
        String zxbsInfo = request.getParameter("zxbsInfo");
        if ("true".equals(zxbsInfo)) {
			List<SpecialModule> specialModules = ln.getSpecialModules();
			result.put("zxbsInfo", specialModules);
        }
        String onlinePcUserCount = request.getParameter("onlinePcUserCount");
        if ("true".equals(onlinePcUserCount)) {
			Integer i = lnCache.onlinePcUserCount(0);
			result.put("onlinePcUserCount", i);
        }
        String onlineAppUserCount = request.getParameter("onlineAppUserCount");
        if ("true".equals(onlineAppUserCount)) {
			Integer i = lnCache.onlineAppUserCount(0);
			result.put("onlineAppUserCount", i);
        }
        String externalPcUserCount = request.getParameter("externalPcUserCount");
        if ("true".equals(externalPcUserCount)) {
			Integer i = lnCache.registerExternalUserCount();
			result.put("externalPcUserCount", i);
        }
        String moduleEnabled = request.getParameter("moduleEnabled");
        if ("true".equals(moduleEnabled)) {
			Map<String, Boolean> allEnabledModules = ln.getAllEnabledModules();
			result.put("allEnabledModules", allEnabledModules);
        }
        // The JSON travels as a string inside the success result, so clients parse the data a
        // second time.
        return WeaResult.success(result.toString());
	}
	
}
