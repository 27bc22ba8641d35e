/*
 * Resolves browser data ids to display entities by asking the local HRM lookup first and a remote
 * RPC service for the rest, then merging both answers. rebuildParam deduplicates the parameters
 * first. LocalBrowserService then strips from that list whatever it resolved, so the remote call
 * sees only the remainder and must run after the local one. Results are keyed by browser type, and
 * local entities are appended to the remote list under the same key.
 */
package com.zalmevel.common.component.browser.rest;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 公共浏览按钮获取
 * 先从本地查询，在从远程查询
 *
 * @see RemoteBrowserService
 */
@Component
public class CommonBrowserService {

    private static final Logger log = LoggerFactory.getLogger(CommonBrowserService.class);

    @RpcReference
    private RemoteBrowserService remoteBrowserService;

    /**
     * 通过浏览按钮的dataId获取名称
     *
     * @param param 参数
     * @return 浏览按钮的显示名称
     */
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> param) {
        // Null or empty input returns null rather than an empty map.
        if (CollectionUtils.isEmpty(param)) {
            return null;
        }
        // 参数优化
        param = rebuildParam(param);

        // Must precede the remote call, because it trims param in place down to the ids it could
        // not resolve.
        Map<String, List<BrowserEntity>> localResult = LocalBrowserService.queryBrowserByParam(param);
        Map<String, List<BrowserEntity>> result = queryRemoteBrowserByParam(param);

        // Map.merge rejects a null value, so a null local list becomes an empty list. When both
        // sides have the key, CollectionUtil.addAll appends the local entities to the remote list.
        localResult.forEach((key, value) -> {
            List<BrowserEntity> browserEntities = result.merge(
                    key,
                    Optional.ofNullable(value).orElse(new ArrayList<>()),
                    (a, b) -> (List<BrowserEntity>) CollectionUtil.addAll(a, b));
        });
        return result;

    }

    /**
     * Merges params that share module, browser type and JSON-serialised custom params into one
     * param holding the union of their distinct data ids. Example: two hrm/resource params with
     * ids [1,2] and [2,3] and equal custom params become one param with [1,2,3]. Params missing a
     * module or type are dropped, and so are groups left with no ids.
     */
    private static List<BrowserParam> rebuildParam(List<BrowserParam> param) {
        param = param.stream()
                .filter(n -> Objects.nonNull(n.getModule()) && Objects.nonNull(n.getBrowserType()))
                .collect(Collectors.groupingBy(n -> n.getModule() + n.getBrowserType() + JSONObject.toJSONString(n.getCustomParam()),
                        Collectors.collectingAndThen(
                                Collectors.toList(),
                                list -> {
                                    List<String> browserParamDataIds = list.stream()
                                            .flatMap(browserParam1 -> Optional.ofNullable(browserParam1.getDataIds()).orElse(Collections.emptyList()).stream())
                                            .distinct().collect(Collectors.toList());
                                    // The group's first param is kept and changed in place, so the
                                    // caller's object gains the merged ids.
                                    BrowserParam browserParam = list.get(0);
                                    browserParam.setDataIds(browserParamDataIds);
                                    SimpleEmployee user = browserParam.getUser();
                                    // The user is replaced by a copy that holds only id, tenant
                                    // key, user id and language.
                                    if (Objects.nonNull(user)) {
                                        SimpleEmployee newUser = new SimpleEmployee();
                                        newUser.setId(user.getId());
                                        newUser.setTenantKey(user.getTenantKey());
                                        newUser.setUserId(user.getUserId());
                                        newUser.setLang(user.getLang());
                                        browserParam.setUser(newUser);
                                    }
                                    return Collections.singletonList(browserParam);
                                }
                        ))).values()
                .stream()
                .flatMap(Collection::stream)
                .filter(n -> CollectionUtils.isNotEmpty(n.getDataIds()))
                .collect(Collectors.toList());
        return param;
    }

    public Map<String, List<BrowserEntity>> queryRemoteBrowserByParam(List<BrowserParam> param) {
        try {
            // A null answer or any exception yields a new HashMap, so the caller can still merge
            // local results into it.
            Map<String, List<BrowserEntity>> result = remoteBrowserService.queryBrowserByParam(param);
            if (!Objects.isNull(result)) {
                return result;
            }
            return Maps.newHashMap();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Maps.newHashMap();
        }
    }

}
