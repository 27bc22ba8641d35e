/*
 * Spring component whose static method turns a list of subcompany ids into SimpleDepartment
 * objects. It reads entries from ComInfoCache and tags each one with the caller's tenant key. It
 * can then hand the list to HrmCommonOrgMultiLangNameService. Both beans are looked up through
 * I18nContextUtil.getBean at call time rather than injected.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.service.multilang.HrmCommonOrgMultiLangNameService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class HrmOrgUtil implements ApplicationContextAware {

    public HrmOrgUtil() {
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    }

    /**
     * Returns an empty mutable list, never null, when the ids are null or empty or the cache
     * returns nothing. The ids are a raw List passed straight to the cache, and 32 is only the
     * list's starting capacity.
     */
    public static List<SimpleDepartment> getSimpleSubcompanyListByIdList(String tenantKey, List subcompanyIdList, boolean buildMultiLang) {
        List<SimpleDepartment> subcompanyList = new ArrayList(32);
        if (CollectionUtils.isEmpty(subcompanyIdList)) {
            return subcompanyList;
        }
        // The lookup comes after the empty check, so empty input never touches the context.
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        List<HrmDepartmentComInfo> subcompanyCacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, subcompanyIdList);
        if (CollectionUtils.isEmpty(subcompanyCacheList)) {
            return subcompanyList;
        }

        // Output order follows the list the cache returns. Status is not copied here, and the
        // parent is stored as parentId rather than as a nested SimpleDepartment.
        subcompanyCacheList.forEach((cacheSubcompany) -> {
            SimpleDepartment simpleDepartment = new SimpleDepartment();
            simpleDepartment.setId(cacheSubcompany.getId());
            simpleDepartment.setName(cacheSubcompany.getName());
            simpleDepartment.setTenantKey(tenantKey);
            simpleDepartment.setType(cacheSubcompany.getType());
            simpleDepartment.setParentId(cacheSubcompany.getParent());
            simpleDepartment.setCode(cacheSubcompany.getCode());
            subcompanyList.add(simpleDepartment);
        });
        // The service receives the finished list and the same tenantKey, so every entry already
        // has its id, type and base name when it runs.
        if (buildMultiLang) {
            HrmCommonOrgMultiLangNameService hrmCommonOrgMultiLangNameService = I18nContextUtil.getBean(HrmCommonOrgMultiLangNameService.class);
            hrmCommonOrgMultiLangNameService.buildDepartmentsOrgName(subcompanyList, tenantKey);
        }

        return subcompanyList;
    }
}
