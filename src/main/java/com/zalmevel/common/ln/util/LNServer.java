package com.zalmevel.common.ln.util;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The licence as this system holds it: the licence file kept for its licence code, the module map
 * built from the licence's modules, the terminal of a request and the user-count check of a
 * licence.
 */
@Component
public class LNServer {

    private static final Logger logger = LoggerFactory.getLogger(LNServer.class);

    private static final List<String> MOBILE_AGENTS = Arrays.asList("mobile", "android", "iphone", "ipad", "harmonyos");

    @Autowired
    private GetPhysicalAddress physicalAddress;

    @Autowired
    private LNCache lnCache;

    private volatile String concurrentFlag = "";

    private final ThreadLocal<String> msg = new ThreadLocal<>();
    private final ThreadLocal<Integer> msgCode = new ThreadLocal<>();
    private final ThreadLocal<Integer> pcUsedNum = ThreadLocal.withInitial(() -> 0);
    private final ThreadLocal<Integer> appUsedNum = ThreadLocal.withInitial(() -> 0);

    public void setConcurrentFlag(String concurrentFlag) {
        this.concurrentFlag = concurrentFlag == null ? "" : concurrentFlag.trim();
    }

    /** Whether the licence held counts concurrent users ("1") rather than registered ones. */
    public boolean isConcurrent() {
        return "1".equals(concurrentFlag);
    }

    /**
     * The licence kept for this system's licence code (Util.getLicensePath), read through the
     * licence file's parse and key check (LNParse); null when there is no licence code or file, or
     * when the file is refused. Its signature is checked where it is used (LN.ckLicense).
     */
    public LNBean getLNBean() {
        String licenseCode = physicalAddress.getPhysicalAddress(false);
        if (StringUtils.isBlank(licenseCode)) {
            return null;
        }
        String path = Util.getLicensePath(licenseCode);
        if (!new File(path).isFile()) {
            return null;
        }
        try {
            return new LNParse().getLNBean(path, "ecology10");
        } catch (Exception e) {
            logger.error("### licence file {} refused", path, e);
            return null;
        }
    }

    /**
     * The licence's modules by module flag, each a map of moduleFlag, moduleName, labelId, path,
     * isEnable, ebAppId, serviceNames (a list) and pcHrmNum/appHrmNum (Integers, -1 without a
     * limit). With includeSubModules, the modules listed under "subModules" are taken too.
     */
    public Map<String, Map> initPaths(boolean includeSubModules, JSONObject availableModuleJson) {
        Map<String, Map> paths = new HashMap<>();
        if (availableModuleJson != null) {
            collect(paths, availableModuleJson, includeSubModules);
        }
        return paths;
    }

    private void collect(Map<String, Map> paths, JSONObject modules, boolean includeSubModules) {
        for (Object key : modules.keySet()) {
            JSONObject module = modules.getJSONObject(String.valueOf(key));
            if (module == null) {
                continue;
            }
            String moduleFlag = StringUtils.defaultIfBlank(module.getString("moduleFlag"), String.valueOf(key));
            Map<String, Object> info = new HashMap<>();
            info.put("moduleFlag", moduleFlag);
            info.put("moduleName", text(module, "moduleName"));
            info.put("labelId", text(module, "labelId"));
            info.put("path", text(module, "path"));
            info.put("isEnable", text(module, "isEnable"));
            info.put("ebAppId", text(module, "ebAppId"));
            info.put("pcHrmNum", Util.getIntValue(text(module, "pcHrmNum"), -1));
            info.put("appHrmNum", Util.getIntValue(text(module, "appHrmNum"), -1));
            if (module.containsKey("serviceNames")) {
                info.put("serviceNames", serviceNames(text(module, "serviceNames")));
            }
            paths.put(moduleFlag, info);
            if (includeSubModules && module.containsKey("subModules")) {
                JSONArray subModules = JSON.parseJsonStringToJsonArry(module.getString("subModules"));
                for (int i = 0; subModules != null && i < subModules.size(); i++) {
                    collect(paths, subModules.getJSONObject(i), true);
                }
            }
        }
    }

    private static String text(JSONObject module, String key) {
        return module.containsKey(key) ? Util.null2String(module.get(key)) : "";
    }

    /** Service names given as a JSON array or as comma-separated text. */
    private static List<String> serviceNames(String value) {
        List<String> names = new ArrayList<>();
        if (value.trim().startsWith("[")) {
            JSONArray array = JSON.parseJsonStringToJsonArry(value);
            for (int i = 0; i < array.size(); i++) {
                names.add(array.getString(i));
            }
        } else {
            for (String name : value.split(",")) {
                if (StringUtils.isNotBlank(name)) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /**
     * Whether this system's users fit the licence: registered (or, for a concurrent licence,
     * online) PC users within hrmnum and mobile users within appHrmNum ("999999", a blank or a
     * non-positive count is no limit). When they don't, getMsg and getMsgCode tell which count is
     * exceeded, and getPcUsedNum/getAppUsedNum the counts found.
     */
    public boolean isValidLicense(LNBean lnb) {
        msg.remove();
        msgCode.remove();
        boolean concurrent = "1".equals(lnb.getConcurrentFlag());
        pcUsedNum.set(count(concurrent ? lnCache.onlinePcUserCount(null) : lnCache.registerPcUserCount(null)));
        appUsedNum.set(count(concurrent ? lnCache.onlineAppUserCount(null) : lnCache.registerAppUserCount(null)));
        if (exceeds(pcUsedNum.get(), lnb.getHrmnum())) {
            LicenseMessage tip = concurrent ? LicenseMessage.CONCURRENT_PC_OUT : LicenseMessage.REGISTER_PC_OUT;
            refuse(tip, pcUsedNum.get(), lnb.getHrmnum());
            return false;
        }
        if (exceeds(appUsedNum.get(), lnb.getAppHrmNum())) {
            LicenseMessage tip = concurrent ? LicenseMessage.CONCURRENT_MOBILE_OUT : LicenseMessage.REGISTER_MOBILE_OUT;
            refuse(tip, appUsedNum.get(), lnb.getAppHrmNum());
            return false;
        }
        return true;
    }

    private static int count(Integer n) {
        return n == null ? 0 : n;
    }

    private static boolean exceeds(int used, String limit) {
        int max = Util.getIntValue(limit, -1);
        return !"999999".equals(limit) && max > 0 && used > max;
    }

    private void refuse(LicenseMessage tip, int used, String limit) {
        msg.set(tip.getMsg(new String[] {String.valueOf(used), limit}));
        msgCode.set(tip.getCode());
    }

    public String getMsg() {
        return msg.get();
    }

    public int getMsgCode() {
        return msgCode.get() == null ? 0 : msgCode.get();
    }

    public int getPcUsedNum() {
        return pcUsedNum.get();
    }

    public int getAppUsedNum() {
        return appUsedNum.get();
    }

    /** Whether the (lower-case) user agent is that of a mobile terminal. */
    public boolean isApp(String userAgent) {
        if (StringUtils.isBlank(userAgent)) {
            return false;
        }
        String ua = userAgent.toLowerCase(Locale.US);
        return MOBILE_AGENTS.stream().anyMatch(ua::contains);
    }

    /** The licence's modules in parsed form; null without a licence. */
    public JSONObject getAvailableModule(LNBean lnb) {
        return lnb == null ? null : lnb.getAvailableModuleJson();
    }
}
