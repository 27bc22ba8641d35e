/*
 * Before-hook that rewrites the saved search condition of a browser request before it runs. It
 * looks up the condition pages for controlId and businessId under the current tenant and takes the
 * first one. It applies that page's alias text replacements to its searchValue, then substitutes
 * request variables through BrowserUtil. It copies only the resulting formDatas entry into params.
 * after is inherited and returns its result unchanged. Missing ids, no page, a blank searchValue
 * or any exception return params without a formDatas change.
 */
package com.zalmevel.common.component.browser.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 仅仅做变量替换
 */
@Component("completeBrowserProcessManager")
public class CompleteBrowserProcessManager extends AbstractBrowserProcess {

    private static final Logger logger = LoggerFactory.getLogger(CompleteBrowserProcessManager.class);
    /**
     * The key read from the replaced JSON and written back into params under the same name.
     */
    private static String SEARCH_KEY = "formDatas";

    @Autowired
    private BrowserConditionPageDao pageDao;

    @Override
    public Map<String, Object> before(Map<String, Object> params) {
        try{

            String controlId = (String) params.get("controlId");
            String businessId = (String) params.get("businessId");
            // Both ids are needed to find the page; without either, params go back untouched.
            if (StringUtils.isAnyBlank(controlId, businessId)) {
                return params;
            }
            Map<String, Object> variableMap = (Map<String, Object>) params.get("variableMap");
            List<WeaBrowserSearchConditionEntity> pages = pageDao.getPageByControlId(controlId, businessId, TenantContext.getCurrentTenantKey());
            if(CollectionUtils.isEmpty(pages)){return params;}
            // When several pages match, only the first is used.
            WeaBrowserSearchConditionEntity page = pages.get(0);
            String searchValue = page.getSearchValue();
            if(Objects.isNull(page) || StringUtils.isBlank(searchValue)){return params;}

            //转别名
            String aliasName = page.getAliasName();
            if(StringUtils.isNotBlank(aliasName)){
                // aliasName must be JSON with items and layout objects; layout entries override
                // items with the same key, e.g. items {"a":"x"} and layout {"a":"y"} replace a
                // with y. If either object is missing, the error is caught and params return
                // unchanged.
                Map<String, Map<String, String>> alias = JSON.parseObject(aliasName, Map.class);
                Map<String, String> items = alias.get("items");
                Map<String, String> layout = alias.get("layout");
                items.putAll(layout);
                for (Map.Entry<String, String> entry : items.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Each key and value is used as literal text. Replacements run in map
                    // order, so an earlier replacement can be matched again by a later key.
                    searchValue = searchValue.replace(key, value);
                }
            }

            // 使用JSONObject替换变量
            JSONObject result = BrowserUtil.replaceVariables(searchValue, variableMap);
            // Only formDatas is copied; other keys of the replaced JSON are dropped, and a missing
            // key stores null.
            params.put(SEARCH_KEY, result.get(SEARCH_KEY));
        }catch (Exception e){
            // Logged only; params return as received, with no formDatas added.
            logger.error("变量替换失败" + e.getMessage(), e);
        }

        return params;

    }




}
