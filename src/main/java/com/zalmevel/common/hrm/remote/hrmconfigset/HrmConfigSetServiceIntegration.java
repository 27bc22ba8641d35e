/*
 * Fetches HR configuration entries for the current tenant through the remote base-settings
 * service. It reads the tenant key from the thread context and delegates to the service injected
 * through @RpcReference. Empty input, or any exception during the lookup or the remote call,
 * becomes an empty mutable map. Failures are therefore logged but never reach the caller.
 */
package com.zalmevel.common.hrm.remote.hrmconfigset;

import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.entity.HrmConfigSet;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HrmConfigSetServiceIntegration {

    private static final Logger log = LoggerFactory.getLogger(HrmConfigSetServiceIntegration.class);

    @RpcReference
    private HrmRemoteBsetService hrmRemoteBsetService;

    public Map<HrmConfigType, HrmConfigSet> getConfigMap(List<HrmConfigType> list) {
        // invalid check
        if(CollectionUtils.isEmpty(list)) {
            // Returns before any remote call, so a null or empty list costs nothing.
            return Maps.newHashMap();
        }
        try{
            String currentTenantKey = HrmContextUtil.getCurrentTenantKey();
            Map<HrmConfigType, HrmConfigSet> res = hrmRemoteBsetService.getConfigMap(list, currentTenantKey);
            // The remote result is passed through as is. If the remote side returns null, the
            // caller gets null rather than the empty map used on the other paths.
            return res;
        }catch (Exception e) {
            // Catching Exception covers tenant lookup and remote failures alike. The requested
            // list is logged for diagnosis.
            log.error("HrmConfigSetServiceIntegration:getConfigMap exception,list:{}", list, e);
            return Maps.newHashMap();
        }
    }
}
