/*
 * Turns a list of person-scope options into browser data requests, one per option whose type is
 * set, each carrying that option's id as its only data id. The browser module and type come from
 * the two static maps, keyed by the string form of the option type. Module, field id, component
 * key and custom parameters are copied from the incoming request, and every result is tagged as a
 * basic browser type.
 */
package com.zalmevel.common.form.browser.service.builder;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 描述 ：表单浏览按钮构造服务
 */
@Service
public class FormBrowserBuilderServiceImpl implements FormBrowserBuilderService {

    /**
     * Fallback browser module for any option type not listed in OPTION_TYPE_BY_MODULE.
     */
    private static final String BROWSER_MODULE_ATTR_HRM = EntityType.hrm.toString();

    // 选项类型对应的浏览模块，未列出的类型使用人员模块
    private static final Map<String, String> OPTION_TYPE_BY_MODULE = FormUtils.<String, String>newHashMap()
            // 按角色
            .put("role", "auth")
            .put("employeeManager", "auth").builder();

    /**
     * Maps option types to browser types; a type missing here is used unchanged as the browser
     * type.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> OPTION_TYPE_BY_TYPE = FormUtils.<String, String>newHashMap()
            // 个人
            .put("user", "resource").put("dept", "department").put("subcompany", "subcompany")
            .put("organization", "organization").put("group", "channel").put("role", "role")
            .put("position", "position").put("employeeManager", "employeeManager").put("all", "EMPLOYEE_ALL").builder();

    @Override
    public List<FormBrowserDataDto> buildDataDtoByEmployeeScope(FormBrowserDataDto dataParam,
            List<FormDataOption> optionList, SimpleEmployee employee) {
        // Read once before mapping, so every built DTO gets the same values, including the same
        // custom parameter map object.
        String module = dataParam.getModule();
        String fieldId = dataParam.getFieldId();
        String componentKey = dataParam.getComponentKey();
        FormBrowserDataTypeEnum dataTypeEnum = FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE;
        Map<String, Object> browserCustomParam = dataParam.getBrowserCustomParam();
        return FormUtils.listObjToList(optionList, FormBrowserDataDto.class, option -> {
            if (Objects.nonNull(option.getType())) {
                String type = Objects.nonNull(option.getType()) ? option.getType().toString() : null;
                // For type "role" this gives module "auth" and browser type "role"; for "dept" it
                // gives the hrm module and "department".
                String browserModule = OPTION_TYPE_BY_MODULE.getOrDefault(type, BROWSER_MODULE_ATTR_HRM);
                String browserType = OPTION_TYPE_BY_TYPE.get(type);
                if (Objects.nonNull(browserType)) {
                    return new FormBrowserDataDto.Builder().browserModule(browserModule).browserType(browserType)
                            .browserDataIds(FormUtils.newArrayList(option.getOptionId())).module(module)
                            .fieldId(fieldId).dataTypeEnum(dataTypeEnum).componentKey(componentKey)
                            .browserCustomParam(browserCustomParam).build();
                }
                // Unmapped type, e.g. "xyz": the browser type stays "xyz" and the module is hrm.
                return new FormBrowserDataDto.Builder().browserModule(browserModule).browserType(type)
                        .browserDataIds(FormUtils.newArrayList(option.getOptionId())).module(module).fieldId(fieldId)
                        .dataTypeEnum(dataTypeEnum).componentKey(componentKey).browserCustomParam(browserCustomParam)
                        .build();
            }
            // An option without a type maps to null instead of a DTO.
            return null;
        });
    }

}
