/*
 * Answers whether a target has any browser setting on a form's fields. It asks FormFieldService
 * for fields of the one form that match the component keys, relate modules and relate types from
 * BrowserConfigUtil. It then asks BrowserDataDefineService for the setting status of those field
 * ids under the target and the employee's tenant, and returns true at the first flag set to true.
 */
package com.zalmevel.common.form.browserconfig;

import com.zalmevel.common.component.browser.service.BrowserDataDefineService;
import com.zalmevel.common.form.browser.util.BrowserConfigUtil;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.param.BrowserConfigParam;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AopClass
public class BrowserConfigExtendServiceImpl implements BrowserConfigExtendService{
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private BrowserDataDefineService browserDataDefineService;


    @Override
    public boolean checkHadSetBrowserConfig(Long targetId, Long formId, Map<String, Object> params, SimpleEmployee employee) {
        int pageNo = 1;
        // Only the first page of up to 1000 matching fields is examined; any fields beyond it are
        // not checked.
        int pageSize = 1000;
        BrowserConfigParam param = new BrowserConfigParam();
        Page<FormField> pageFormField = new Page<>(pageNo, pageSize);
        param.setComponentKeys(BrowserConfigUtil.getComponentKeyList());
        param.setRelateModules(BrowserConfigUtil.getSupportRelateModuleList());
        param.setRelateTypes(BrowserConfigUtil.getSupportRelateTypeList());
        List<Long> formIdList = new ArrayList<>();
        formIdList.add(formId);
        param.setFormIdList(formIdList);
        pageFormField = formFieldService.listFormFieldByBrowserConfig(pageFormField,param,employee);
        List<FormField> formFieldList = pageFormField.getResult();
        // With no matching fields nothing can be set, so the method returns false without calling
        // the setting service.
        if(formFieldList != null && formFieldList.size() > 0) {
            List<String> fieldIdList = new ArrayList<>();
            for(FormField field : formFieldList) {
                fieldIdList.add(field.getId().toString());
            }

            // targetId and employee must not be null, since both are dereferenced here.
            Map<String, Map<String, Boolean>> settingMap = browserDataDefineService.getSettingStatusByControlIds(fieldIdList,
                    targetId.toString(), employee.getTenantKey());
            if(settingMap != null && settingMap.size() > 0) {
                for(Map<String, Boolean> valueMap : settingMap.values()) {
                    if(valueMap != null && valueMap.size() > 0) {
                        for(Boolean hadSet : valueMap.values()) {
                            // A null flag counts as not set, and the first true ends the scan,
                            // whichever field or inner key it belongs to.
                            if(hadSet != null && hadSet) {
                                return true;
                            }
                        }
                    }
                }
            }   
        }

        return false;
    }
    
}
