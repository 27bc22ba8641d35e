/*
 * Fetches custom browser configurations by id through a cache, with misses filled by one batched
 * call to the remote service. It also derives PC and mobile redirect links for given data ids.
 * getLinkUrl looks up all requested browser ids once and then handles each browser in one of two
 * ways. Tree-mode browsers decide links per node from the tree configuration, and other browsers
 * decide from browser-level page settings. Every link it builds ends with an empty "targetId="
 * value. Any exception is logged, and whatever result was filled so far is returned.
 */
package com.zalmevel.common.component.browser.util;

import com.zalmevel.common.component.browser.remote.RemoteCustomBrowserService;
import com.zalmevel.component.utils.base.TypeReference;
import com.zalmevel.component.utils.base.Utils;
import com.zalmevel.component.utils.cache.CacheBean;
import com.zalmevel.component.utils.cache.CacheKeyProvider;
import com.zalmevel.component.utils.cache.CacheManager;
import com.zalmevel.component.utils.cache.handler.MapConvertHandler;
import com.zalmevel.component.utils.cache.handler.PipeKeyResultHandler;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 自定义浏览按钮服务
 */
@Component
public class CommonCustomBrowserService implements CacheKeyProvider {

    private final static Logger log = LoggerFactory.getLogger(CommonCustomBrowserService.class);

    @RpcReference()
    private RemoteCustomBrowserService remoteCustomBrowserService;

    @Resource
    private CacheManager cacheManager;

    /**
     * 获取自定义浏览按钮
     */
    @SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getBrowserInfoByBrowserIdList(List<String> browserIdList, String tenantKey) throws Exception {
        // Reads entries under the CUSTOM_BROWSER_CACHE prefix. Ids not answered from the cache are
        // requested together from the remote service using tenantKey. Both handlers key items by
        // their "id" field through null2String, so the result maps each browser id to its config
        // map.
        return CacheBean.keys("CUSTOM_BROWSER_CACHE", browserIdList)
                .enableCacheSign("CUSTOM_BROWSER_CACHE")
                .enableCacheNewSign("CUSTOM_BROWSER_CACHE")
                .getCacheByPipeLine(TypeReference.MAP)
                .handle(new PipeKeyResultHandler()
                        .setEnableCacheNew(true)
                        .setPrefix("CUSTOM_BROWSER_CACHE")
                        .setGetUniqueKeys(item -> Utils.null2String(item.get("id")))
                        .setPipeGetFunction((browserIds) -> remoteCustomBrowserService.getBrowserInfoById(browserIds,tenantKey))
                )
                .handle(new MapConvertHandler(item -> Utils.null2String(item.get("id"))));
    }

    /**
     * 获取跳转楼砖地址和链接
     * @param browserIdAndDataIdMap key自定义浏览按钮id,value数据id列表
     * @return key自定义浏览按钮id,value是一个map,map的key是数据id,value是跳转地址,linkUrl PC端地址,appLinkUrl移动端地址
     */
    @SuppressWarnings("unchecked")
	public Map<String, Object> getLinkUrl(Map<String, List<String>> browserIdAndDataIdMap,String tenantKey) {
        Map<String, Object> result = new HashMap<>();
        try {
            // A single lookup covers every browser id. A browser without a config is skipped by
            // the null check below and leaves no entry in the result.
            Map<String, Map<String, Object>> browserInfoByBrowserIdList = getBrowserInfoByBrowserIdList(new ArrayList<>(browserIdAndDataIdMap.keySet()), tenantKey);
            for (Map.Entry<String, List<String>> entry : browserIdAndDataIdMap.entrySet()) {
                // 根据配置，直接获取是否有设置跳转信息。
                Map<String, Object> map = browserInfoByBrowserIdList.get(entry.getKey());
                if(Objects.isNull(map)) continue;
                String browserMode = Utils.null2String(map.get("browserMode"));
                Map<String, Map<String, Object>> r = new HashMap<>();
                // Every requested data id starts with an empty map, so it appears in the output
                // even when no link applies. A data id listed twice collapses into one entry.
                List<String> dataIdList = browserIdAndDataIdMap.get(entry.getKey());
                for(String id : dataIdList) {
                    r.put(id, new HashMap<>());
                }
                //判断是树形还是列表,树形则获取树形数据单独判断每个节点的数据情况,匹配数据来获取对应的数据
                if("tree".equals(browserMode)) {
                    Object treeInfo = map.get("treeInfo");
                    if(treeInfo instanceof List) {
                        // Maps each tree node id to a pair of flags. Index 0 is true when
                        // detailPageUrl is non-blank (PC), and index 1 is true when
                        // mobileDetailPageUrl is non-blank (mobile). Two nodes with the same id
                        // make toMap throw IllegalStateException. That exception reaches the outer
                        // catch, which stops the loop and returns the partial result.
                        Map<String, Boolean[]> configIdLinkMap = ((List<Map<String, Object>>) treeInfo).stream().collect(Collectors.toMap((item) -> Utils.null2String(item.get("id")), (item) -> {
                            Boolean[] isLink = {false, false};
                            isLink[0] = StringUtils.isNotBlank(Utils.null2String(item.get("detailPageUrl")));
                            isLink[1] = StringUtils.isNotBlank(Utils.null2String(item.get("mobileDetailPageUrl")));
                            return isLink;
                        }));
                        for (Map.Entry<String, Map<String, Object>> e : r.entrySet()) {
                            String dataId = e.getKey();
                            // A tree data id carries its node id before the first underscore, so
                            // "12_345" is looked up as node "12". If no node has that id, the
                            // entry stays empty.
                            if(dataId.contains("_")) {
                                String configId = dataId.split("_")[0];
                                Boolean[] linkStatus = configIdLinkMap.get(configId);
                                if(linkStatus != null) {
                                    if(linkStatus[0]) {
                                        // Tree links carry configId, while list links carry
                                        // browserId. In both cases targetId is left blank in the
                                        // string.
                                        e.getValue().put("linkUrl","/api/bcw/customBrowserExternal/redirect?isMobile=false" + "&configId=" + configId + "&targetId=");
                                    }
                                    if(linkStatus[1]) {
                                        e.getValue().put("appLinkUrl","/api/bcw/customBrowserExternal/redirect?isMobile=true" + "&configId=" + configId + "&targetId=");
                                    }
                                }
                            }else {
                                //没有指定具体的节点的数据，如果只配置一个节点，则默认为是指的那个节点
                                if(configIdLinkMap.size() == 1) {
                                    Map.Entry<String, Boolean[]> next = configIdLinkMap.entrySet().iterator().next();
                                    String configId = next.getKey();
                                    Boolean[] linkStatus = next.getValue();
                                    if(linkStatus != null) {
                                        if(linkStatus[0]) {
                                            e.getValue().put("linkUrl","/api/bcw/customBrowserExternal/redirect?isMobile=false" + "&configId=" + configId + "&targetId=");
                                        }
                                        if(linkStatus[1]) {
                                            e.getValue().put("appLinkUrl","/api/bcw/customBrowserExternal/redirect?isMobile=true" + "&configId=" + configId + "&targetId=");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else {
                    boolean isLinkUrl = false;
                    boolean isAppLinkUrl = false;
                    String browserId = Utils.null2String(map.get("id"));
                    // In list mode, the PC link needs both detailPageUrlSelect equal to "custom"
                    // and a non-empty detailPageUrl. Unlike the tree branch, this uses isNotEmpty,
                    // so a whitespace-only URL still counts. The mobile check below follows the
                    // same rule using the mobile fields.
                    if("custom".equals(map.get("detailPageUrlSelect"))) {
                        String detailPageUrl = Utils.null2String(map.get("detailPageUrl"));
                        if(StringUtils.isNotEmpty(detailPageUrl)) { isLinkUrl = true; }
                    }
                    if("custom".equals(map.get("mobileDetailPageUrlSelect"))) {
                        String detailPageUrl = Utils.null2String(map.get("mobileDetailPageUrl"));
                        if(StringUtils.isNotEmpty(detailPageUrl)) { isAppLinkUrl = true; }
                    }
                    // In list mode, every data id of this browser receives the same link strings.
                    for (Map.Entry<String, Map<String, Object>> e : r.entrySet()) {
                        if(isLinkUrl) {
                            e.getValue().put("linkUrl","/api/bcw/customBrowserExternal/redirect?isMobile=false" + "&browserId=" + browserId + "&targetId=");
                        }
                        if(isAppLinkUrl) {
                            e.getValue().put("appLinkUrl", "/api/bcw/customBrowserExternal/redirect?isMobile=true" + "&browserId=" + browserId + "&targetId=");
                        }
                    }
                }
                // Browsers are stored under the key given by the caller, not under the config's
                // own "id" value.
                result.put(entry.getKey(), r);
            }
        }catch (Exception e) {
            // After a failure, the caller gets the browsers finished before the error with no sign
            // that anything was skipped.
            log.error(e.getMessage(), e);
        }
        return result;
    }

}
