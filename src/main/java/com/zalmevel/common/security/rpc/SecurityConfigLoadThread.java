/*
 * Runs a background loop that asks SecurityTransferRpc and SecurityRpc to load transfer rules,
 * HTTP headers and security config lists, first for all_teams and then for each tenant listed in
 * the shared cache. The actual loading happens in those RPC classes; this class only decides which
 * tenants to request. Three static maps record which tenants have already been requested in each
 * category. After its first request returns, a tenant is skipped on later passes, while all_teams
 * is requested on every pass.
 */
package com.zalmevel.common.security.rpc;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.security.transfer.rpc.SecurityTransferRpc;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 启动时加载跳转规则和header
 */
@Component
public class SecurityConfigLoadThread implements Runnable {

    private SecurityRpc securityRpc;
    private SecurityTransferRpc securityTransferRpc;
    private static final Logger logger = LoggerFactory.getLogger(SecurityConfigLoadThread.class);
    private static List<String> tenantKeyList = new CopyOnWriteArrayList<String>();
    public static void addTenant(String tenantKey){
    }
    /**
     * A tenant is added only after its request returns, and these private maps are never cleared.
     * As a result, each listed tenant is loaded at most once per process in each category.
     */
    private static Map<String,Boolean> hasTransferQueryMap = new ConcurrentHashMap<>();
    private static Map<String,Boolean> hasHeaderQueryMap = new ConcurrentHashMap<>();
    private static Map<String,Boolean> hasSecurityConfigQueryMap = new ConcurrentHashMap<>();
    private BaseCache baseCache;
    public SecurityConfigLoadThread(SecurityRpc securityRpc, SecurityTransferRpc securityTransferRpc, BaseCache baseCache) {
        this.securityRpc = securityRpc;
        this.securityTransferRpc = securityTransferRpc;
        this.baseCache = baseCache;
    }
    @Override
    public void run() {
        // Runs until interrupted. After every pass, including a failed one, it sleeps 30 minutes (30 × 60000
        // = 1,800,000 ms). An interrupt is logged and ends the loop.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                //将配置的跳转、header信息加载到MAP中
                securityTransferRpc.getSecurityTransferConfig("all_teams");
                // A null or empty cached list just skips the tenant loop for that category.
                List<String> transferTenantList = (List<String>) baseCache.get("SECURITY_MODULE", "transfer_tenant_key_list");
                if(transferTenantList!=null && !transferTenantList.isEmpty()){
                    for(String tenantKey:transferTenantList){
                        // The mark is set after the call, so a tenant whose request throws stays
                        // unmarked and is retried next pass. The exception also skips the rest of
                        // this pass, including the header and config steps.
                        if(hasTransferQueryMap.get(tenantKey) == null){
                            securityTransferRpc.getSecurityTransferConfig(tenantKey);
                            hasTransferQueryMap.put(tenantKey,true);
                        }
                    }
                }

                securityRpc.refreshAllSecurityHeaders("all_teams");
                List<String> headerTenantList = (List<String>) baseCache.get("SECURITY_MODULE", "header_tenant_key_list");
                if(headerTenantList != null && !headerTenantList.isEmpty()){
                    for(String tenantKey:headerTenantList){
                        if(hasHeaderQueryMap.get(tenantKey) == null){
                            securityRpc.refreshAllSecurityHeaders(tenantKey);
                            hasHeaderQueryMap.put(tenantKey,true);
                        }
                    }
                }

                securityRpc.refreshSecurityConfigJsonArray("all_teams",null);
                List<String> configTenantList = (List<String>) baseCache.get("SECURITY_MODULE", "security_config_tenant_key_list");
                if(configTenantList != null && !configTenantList.isEmpty()){
                    for(String tenantKey:configTenantList){
                        if(hasSecurityConfigQueryMap.get(tenantKey) == null){
                            securityRpc.refreshSecurityConfigJsonArray(tenantKey,null);
                            hasSecurityConfigQueryMap.put(tenantKey,true);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("error",e);
            }finally {
                try {
                    int pauseMillis = 30*60000;
                    Thread.currentThread().sleep(pauseMillis);
                } catch (InterruptedException e) {
                    logger.error("error", e);
                    // Catching InterruptedException clears the thread's interrupt flag; setting it
                    // again lets the while condition see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
