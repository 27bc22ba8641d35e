/*
 * Runs an HRM hook in two stages over one shared, mutable parameter map: first a tenant-configured
 * local bean, then the registered hook actuator. Both stages put sessionInfo and hookType into the
 * map and return either the handler's result map or the input map, flagged with hookSuccess.
 * excuteLocalAndSecond hands each stage's map to a caller-supplied consumer in that order. The
 * actuator stage also reads a per-tenant JSON hook config from the local cache. That config can
 * block the call, or it can record a watched call whose elapsed time passes checkOverExc as an
 * operation log written through the remoting service.
 */
package com.zalmevel.common.hrm.service.seconddev;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.dto.seconddev.HrmHookConfig;
import com.zalmevel.common.hrm.remote.HrmRemotingService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.loom.context.domain.WeaHookCommonRequest;
import com.zalmevel.loom.context.domain.WeaHookRequest;
import com.zalmevel.loom.context.domain.WeaHookResponse;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
public class HrmWeaHookProcessor {

    private static final Logger log = LoggerFactory.getLogger(HrmWeaHookProcessor.class);
    /**
     * Dispatches the second stage by hook name to whatever handlers are registered for it.
     */
    @Autowired
    private RegHookEventActuator regHookEventActuator;

    /**
     * Used only to save the operation log for watched calls.
     */
    @RpcReference
    private HrmRemotingService hrmRemotingService;

    public void excuteLocalAndSecond(Map<String, Object> params, String tenantKey, HrmWeaHookType hookType,
                                     Long optId, String weaHookName, Consumer<Map<String, Object>> hookSetting) {
        // Both stages receive the same params map, not the local stage's result. Local changes
        // reach the second stage only if the consumer copies them back into params.
        Map<String, Object> localHook = excuteLocal(params, tenantKey, hookType, optId, weaHookName);
        // The consumer is called even when hookSuccess is false, so it has to check that flag
        // before trusting the map.
        hookSetting.accept(localHook);
        Map<String, Object> secondHook = excute(params, tenantKey, hookType, optId, weaHookName);
        hookSetting.accept(secondHook);
    }


    /**
     * Returns the actuator's result map, or params when there is none. A call that is watched and
     * forbidden by the tenant config is never dispatched and returns params with hookSuccess
     * false.
     */
    public Map<String, Object> excute(Map<String, Object> params, String tenantKey, HrmWeaHookType hookType,
                                      Long optId, String weaHookName) {
        WeaHookRequest weaHookRequest = new WeaHookCommonRequest();
        // sessionInfo is overwritten on every call, so params reused across tenants or operators
        // always carries the current pair.
        params.put("sessionInfo", ImmutableMapUtil.of("tenantKey", tenantKey, "optId", Util.null2String(optId)));
        Map<String, Object> returnMap = null;
        // 二开
        boolean needWatchHook = false;
        HrmHookConfig hrmHookConfig = null;
        // This single timestamp serves both as the time passed to needWatch and as the log's
        // create_time.
        Date date = new Date();
        if (StringUtils.isNotBlank(tenantKey)) {
            long current = date.getTime();

            HrmBaseCache hrmBaseCache = I18nContextUtil.getBean(HrmBaseCache.class);
            Map<String, Object> hookConfigMap = hrmBaseCache.getHrmConfigValueByLocalCache(tenantKey, HrmCacheType.Hrm_HookConfig);
            String hookConfig = Util.null2String(hookConfigMap.get("value"));
            if (StringUtils.isNotBlank(hookConfig)) {
                // A malformed config is only logged and treated as absent, so the hook then runs
                // unwatched and unblocked.
                try {
                    hrmHookConfig = JSONObject.parseObject(hookConfig, HrmHookConfig.class);
                } catch (Exception e) {
                    log.error("hookConfig err", e);
                }
            }

            if (hrmHookConfig != null) {
                needWatchHook = hrmHookConfig.needWatch(weaHookName, optId, current);
            }

            // Blocking applies only to watched calls. The early return leaves hookType unset and
            // writes no log.
            if (needWatchHook && Boolean.TRUE.equals(hrmHookConfig.getHookForbidden())) {
                returnMap = params;
                returnMap.put("hookSuccess", false);
                return returnMap;
            }
        }

        // The enum tells handlers whether they are rewriting request params or a result.
        params.put("hookType", hookType);
        weaHookRequest.setParams(params);
        WeaHookResponse response = null;
        boolean invokeSuccess = false;
        StopWatch stopWatch = new StopWatch(weaHookName);
        // 开始计时
        stopWatch.start("begin");
        String excErr = "";

        try {
            // Any exception, including a ClassCastException when the result is not a Map, is
            // caught here, so hookSuccess stays false and the message is kept for the log.
            response = this.regHookEventActuator.execute(weaHookName, weaHookRequest);
            if (response != null && response.getResult() != null) {
                returnMap = (Map) response.getResult();
                invokeSuccess = true;
            }
        } catch (Exception e) {
            log.error(weaHookName + " execute exception:", e);
            excErr = e.getMessage();
        }

        stopWatch.stop();
        long totalTimeMillis = stopWatch.getTotalTimeMillis();

        // 二开
        if (needWatchHook && hrmHookConfig != null && hrmHookConfig.checkOverExc(totalTimeMillis)) {
            long id = IdGenerator.generate();
            Map<String, Object> optData = new HashMap<>();
            optData.put("id", id);
            optData.put("create_time", date);
            optData.put("creator", optId);
            optData.put("delete_type", 0);
            optData.put("tenant_key", tenantKey);
            optData.put("opt_type", weaHookName);
            optData.put("source_id", hrmHookConfig.getTaskId());
            // params is serialized after sessionInfo and hookType were added, then cut to at most
            // 900 characters.
            optData.put("req_context", substring900(JSONObject.toJSONString(params)));
            // With a null response the empty string is serialized, so resp_context becomes a JSON
            // empty string literal.
            optData.put("resp_context", substring900(
                    JSONObject.toJSONString(
                            HrmStreamsUtil.ofNullValueWithDefValue(response, WeaHookResponse::getResult, ""))));
            // excErr stays empty when the actuator returned normally.
            optData.put("req_other_info",
                    substring900(JSONObject.toJSONString(ImmutableMapUtil.of("excErr", excErr, "times", totalTimeMillis))));
            // 写于记录
            try {
                HrmRemotingService service = HrmContextUtil.getBeanIfNUll("hrm_HrmRemotingService", this.hrmRemotingService);
                // The record map is keyed by the same generated id stored inside it. A save
                // failure is logged and does not change the returned map.
                service.saveOperatorLog(ImmutableMapUtil.of(id, optData));
            } catch (Exception e) {
                log.error("save log err:", e);
            }
        }

        // Falling back to params means callers always receive a map that carries hookSuccess.
        if (returnMap == null) {
            returnMap = params;
        }

        // When the handler returned its own map, this flag is written into that map, changing the
        // handler's result object.
        returnMap.put("hookSuccess", invokeSuccess);


        return returnMap;
    }

    /**
     * The hook name itself is the tenant config key whose value names the local bean. A blank
     * tenant key skips everything and returns params unchanged except hookSuccess false.
     */
    public Map<String, Object> excuteLocal(Map<String, Object> params, String tenantKey, HrmWeaHookType hookType,
                                           Long optId, String weaHookName) {



        Map<String, Object> returnMap = null;
        boolean invokeSuccess = false;
        if (StringUtils.isNotBlank(tenantKey)) {
            WeaHookRequest weaHookRequest = new WeaHookCommonRequest();
            params.put("sessionInfo", ImmutableMapUtil.of("tenantKey", tenantKey, "optId", Util.null2String(optId)));
            WeaHookResponse response = null;
            String excErr = "";
            params.put("hookType", hookType);
            weaHookRequest.setParams(params);
            try {
                HrmBaseCache hrmBaseCache = I18nContextUtil.getBean(HrmBaseCache.class);
                Map<String, Object> configMap = hrmBaseCache.getHrmConfigValueByLocalCache(tenantKey, weaHookName);
                String serviceName = Util.null2String(configMap.get("value"));
                // No configured bean name, or no bean under that name, leaves invokeSuccess false
                // without any error.
                if (StringUtils.isNotBlank(serviceName)) {
                    HrmSeconddevService localService = HrmContextUtil
                            .getBeanIfNUll(serviceName, null);
                    if (localService != null) {
                        response = localService.execute(weaHookName, weaHookRequest);
                        // A null response or a null result counts as a failure, just as in the
                        // actuator stage.
                        if (response != null && response.getResult() != null) {
                            returnMap = (Map) response.getResult();
                            invokeSuccess = true;
                        }
                    }
                }
            } catch (Exception e) {
                log.error(weaHookName + " local exception:", e);
                excErr = e.getMessage();
            }

        }


        if (returnMap == null) {
            returnMap = params;
        }

        returnMap.put("hookSuccess", invokeSuccess);

        return returnMap;
    }


    /**
     * Caps log columns at 900 characters. A 1200-character string keeps its first 900, a
     * 900-character one is unchanged, and null or blank values are returned as given.
     */
    public static String substring900(String value) {
        if (org.apache.commons.lang3.StringUtils.isBlank(value)){
            return value;
        }
        return value.length()>900?value.substring(0,900):value;
    }
}
