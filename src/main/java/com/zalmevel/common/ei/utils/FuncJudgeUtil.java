/*
 * Static checks on a feature-switch record: whether its status is open, whether a target is on its
 * comma-separated whitelist, and whether its custom config admits a given employee or tenant. Each
 * check reads only the record and its arguments, and the checks can be used on their own.
 */
package com.zalmevel.common.ei.utils;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.ei.bean.EIFuncSwitchInfo;
import com.zalmevel.common.ei.enums.FunctionEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能开关判断util
 */
public class FuncJudgeUtil {

    private static final Logger log = LoggerFactory.getLogger(FuncJudgeUtil.class);

    /**
     * 是否打开完整功能(仅判断---非黑名单方式开放)
     *
     * @param eiFuncSwitchInfo
     * @return
     */
    public static boolean judgeByConfigOnly(EIFuncSwitchInfo eiFuncSwitchInfo) {
        // Example: a null record gives false, and so does an empty status; "open" gives true, and
        // so does "CLOSE", since only the exact text "close" counts as closed.
        if(Objects.isNull(eiFuncSwitchInfo)) {
            return false;
        }
        String status = eiFuncSwitchInfo.getFunctionStatus();
        if(!StringUtils.isEmpty(status) && !StringUtils.equals(status, "close")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否在白名单内，是代表开放此功能
     */
    public static boolean checkInWhiteList(EIFuncSwitchInfo eiFuncSwitchInfo, String target) {
        String whiteListStr = Util.null2String(eiFuncSwitchInfo.getWhiteLists());
        // Entries are split on commas without trimming, so "a, b" yields " b"; an entry all_teams
        // matches every target.
        List<String> whiteList = Arrays.asList(whiteListStr.split(","));
        return Util.containIgnoreCase(whiteList, target) || Util.containIgnoreCase(whiteList, "all_teams");
    }

    /**
     * 判断此功能一句配置信息是否符合要求，对应功能独立处理即可
     */
    public static boolean judgeByCustomComfig(EIFuncSwitchInfo eiFuncSwitchInfo, Map<String, Object> otherParams) {
        FunctionEnum functionName = FunctionEnum.getFunctionEnum(eiFuncSwitchInfo.getFunctionName());
        boolean flag = false;
        // Only ORG_UPDATE_IGNORE_SWTICH has a rule; any other function gives false.
        switch (functionName) {
            case ORG_UPDATE_IGNORE_SWTICH:
                flag = judgeOrgUpdateIgnoreConfig(eiFuncSwitchInfo,otherParams);
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * 判断是否在修改组织白名单之内
     */
    public static boolean judgeOrgUpdateIgnoreConfig(EIFuncSwitchInfo eiFuncSwitchInfo, Map<String, Object> otherParams) {
        String configEmployeeIds = eiFuncSwitchInfo.getCustomConfig();
        String employeeId = Util.null2String(otherParams.get("employeeId"));
        // Whole-id match against the ids in the config, whatever separates them (commas, or the
        // quotes and brackets of a JSON text); an empty id never matches.
        if (StringUtils.isEmpty(employeeId) || StringUtils.isEmpty(configEmployeeIds)) {
            return false;
        }
        // Example: config ["1001","1002"] splits into "", "1001" and "1002"; employee 1002
        // matches, but 100 does not, and the empty first token never matches because employeeId is
        // non-empty here.
        for (String configId : configEmployeeIds.split("\\W+")) {
            if (StringUtils.equalsIgnoreCase(configId, employeeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断tenantKey是否处于自有资源池
     *
     * @param tenantKey
     * @return
     */
    public static boolean judgeHomePoolTenant(EIFuncSwitchInfo eiFuncSwitchInfo, String tenantKey) {
        try {
            String customConfig = eiFuncSwitchInfo.getCustomConfig();
            if(StringUtils.isBlank(customConfig)){
                return false;
            }
            // A config without poolTenantKey, or one that is not a JSON object of strings, ends in
            // the catch below, is logged and gives false; a match ignores case.
            Map<String, String> mapJson = JSONObject.parseObject(customConfig, Map.class);
            String homePoolTenant = mapJson.get("poolTenantKey");
            return homePoolTenant.equalsIgnoreCase(tenantKey);
        } catch (Exception e) {
            log.error("judgeHomePoolTenant error: {}, eiFuncSwitchInfo: {}", e.getMessage(), JSONObject.toJSONString(eiFuncSwitchInfo));
            return false;
        }
    }
}
