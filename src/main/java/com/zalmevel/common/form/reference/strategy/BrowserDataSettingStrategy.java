/*
 * Produces a reference for each field whose browse data settings contain at least one true flag.
 * The field ids are turned into strings and looked up in one service call by form id and tenant
 * key. Each matching field yields one reference with a freshly generated id and the delete and
 * column-change intercepts.
 */
package com.zalmevel.common.form.reference.strategy;

import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.reference.FormReference;
import com.zalmevel.common.form.reference.FormReferenceServiceImpl;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 浏览数据设置引用关系
 */
@Component
public class BrowserDataSettingStrategy implements FormReferenceStrategy {
    private final BrowserDataDefineService browserDataDefineService;

    @Autowired
    public BrowserDataSettingStrategy(BrowserDataDefineService browserDataDefineService) {
        this.browserDataDefineService = browserDataDefineService;
    }

    @Override
    public List<FormReference> apply(Long formId, String module, int formReferenceType, List<Long> fieldIds, SimpleEmployee employee) {
        List<FormReference> formReferences = new ArrayList<>();
        // The lookup takes string ids, so each Long field id is passed through String.valueOf.
        List<String> fieldIdList = FormUtils.listObjToList(fieldIds, String.class, String::valueOf);
        // Keys are field ids as strings, turned back into Long below. A null formId or employee
        // throws here before any lookup.
        Map<String, Map<String, Boolean>> settingMap = browserDataDefineService.getSettingStatusByControlIds(fieldIdList, formId.toString(), employee.getTenantKey());
        for (Map.Entry<String, Map<String, Boolean>> setting : settingMap.entrySet()) {
            Map<String, Boolean> values = setting.getValue();
            Long fieldId = FormBaseUtils.getLongValue(setting.getKey());
            //某一个字段的全部数据浏览配置都默认的，则不调用设置引用关系的方法
            boolean hasTrueValue = values.values().stream().anyMatch(value -> value);
            // An empty flag map also gives false, so such a field gets no reference.
            if (hasTrueValue) {
                // The function name browseDataDefinitions and label id 119671 are fixed, and the
                // related id is 0 because no single config row is referenced.
                FormReference formReference = FormReferenceServiceImpl.createFormReference(IdGenerator.generate(), formId, module,"browseDataDefinitions", 119671L, formReferenceType, 0L, fieldId, null, employee);
                List<String> fieldInterceptList = FormUtils.newArrayList("fieldDelete", "columnChange");
                formReference.setFieldInterceptList(fieldInterceptList);
                formReferences.add(formReference);
            }

        }
        return formReferences;
    }
}
