/*
 * Routes batch browser-box queries to one of three form services by browser type. The incoming
 * parameters are filtered to the known types and grouped by type. Each group then goes in a single
 * call to its service, and only the list that service returns under the same type key is kept, so
 * the result maps each requested type to its entity list. Empty input, or input with no known
 * type, gives null rather than an empty map.
 */
package com.zalmevel.common.form.browser.com;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.form.browser.field.FormFieldBrowserService;
import com.zalmevel.common.form.browser.form.FormBrowserService;
import com.zalmevel.common.form.browser.layout.FormLayoutMultipleBrowserService;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * @description: 公共浏览框服务
 */
@Service
public class FormCommonBrowserServiceImpl implements FormCommonBrowserService{

    /**
     * 预设的所有浏览框
     */
    private static final Map<String,String> FORM_COMMON_BROWSER_ENUM_MAP = MapBuilder.create()
            .put("form_form","form_form")
            .put("form_formField", "form_formField")
            .put("form_formLayout_multiple","form_formLayout_multiple").builder();

    /**
     * Answers the "form_form" group.
     */
    @Resource
    private FormBrowserService formBrowserService;
    /**
     * Answers the "form_formField" group.
     */
    @Resource
    private FormFieldBrowserService formFieldBrowserService;
    /**
     * Answers the "form_formLayout_multiple" group.
     */
    @Resource
    private FormLayoutMultipleBrowserService formLayoutMultipleBrowserService;

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams, SimpleEmployee simpleEmployee) {

        // A null or empty parameter list returns null, so callers must check for null rather than
        // for an empty map.
        if(CollectionUtils.isNotEmpty(browserParams)) {
            // 过滤不属于当前服务的参数 只执行属于当前服务的参数
            List<BrowserParam> browserParamList = FormListTool.listObjToList(browserParams, item->{
                // Only the map's keys are read here; its values are never used, so supporting a
                // new type needs both a new key and a new branch in the dispatch below.
                return FORM_COMMON_BROWSER_ENUM_MAP.containsKey(item.getBrowserType()) ? item : null;
            });

            // If no parameter has a known type, no service is called and null is returned.
            if(CollectionUtils.isNotEmpty(browserParamList)) {

                // 参数组内容按照类型分类
                Map<String,List<BrowserParam>> listMap = FormListTool.listObjToMapGroup(browserParamList, BrowserParam::getBrowserType, item-> item);

                // Each type becomes one key of the result, and its service receives all of that
                // type's parameters in one call instead of one call per parameter.
                return FormListTool.listObjToMapKey(new ArrayList<>(listMap.entrySet()), Map.Entry::getKey, item-> {
                    if ("form_form".equals(item.getKey())) {
                        Map<String, List<BrowserEntity>> formMap = formBrowserService.queryBrowserByParam(item.getValue(), simpleEmployee);
                        // The service may return a map with several keys; only the entry under
                        // this same type is kept, and a null map or a missing entry leaves this
                        // type's value null.
                        return Optional.ofNullable(formMap).map(map-> map.get(item.getKey())).orElse(null);
                    } else if ("form_formField".equals(item.getKey())) {
                        Map<String, List<BrowserEntity>> formFieldMap = formFieldBrowserService.queryBrowserByParam(item.getValue(), simpleEmployee);
                        return Optional.ofNullable(formFieldMap).map(map-> map.get(item.getKey())).orElse(null);
                    } else if ("form_formLayout_multiple".equals(item.getKey())) {
                        Map<String, List<BrowserEntity>> formLayoutMap = formLayoutMultipleBrowserService.queryBrowserByParam(item.getValue(), simpleEmployee);
                        return Optional.ofNullable(formLayoutMap).map(map-> map.get(item.getKey())).orElse(null);
                    }
                    // Reached only if the key map gains a type without a matching branch here.
                    return null;
                });
            }
        }
        // Also returned when the input is null or empty, as noted at the first check.
        return null;
    }
}
