/*
 * Serves the HR module's field metadata to a component layer through two POST endpoints, each
 * reading the tenant from the current request context and loading field lists from
 * HrmFieldService. getShowFields picks the employee, department or position field list by the
 * request's type and turns each field into a key and label pair. getEmpFilterFields matches the
 * names in HrmCommonBrowsComponent.filedList against the tenant's employee fields, builds
 * LogicField descriptors with type fixes for dates, selects and sex, and runs them through
 * FieldUtils twice to get filter-field maps. The controller holds no state besides its injected
 * services.
 */
package com.zalmevel.common.hrm.controller;

import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.dto.HrmCommonFiledRequestDto;
import com.zalmevel.common.hrm.dto.HrmEmpFilterFiledRequestDto;
import com.zalmevel.common.hrm.dto.HrmShowFiledDto;
import com.zalmevel.common.hrm.dto.hrmintegration.field.HrmFieldType;
import com.zalmevel.common.hrm.service.browser.common.HrmCommonSex;
import com.zalmevel.common.hrm.service.component.HrmCommonBrowsComponent;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.enums.FieldType;
import com.zalmevel.ebuilder.datasource.api.enums.SourceType;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.FieldQuery;
import com.zalmevel.ebuilder.datasource.api.util.FieldUtils;
import com.zalmevel.framework.spring.annotation.AopClass;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AopClass
@RequestMapping({"/api/{module}/ebCommon", "/api/{module}/{childmodule}/ebCommon",
        "/api/app/{module}/ebCommon", "/api/app/{module}/{childmodule}/ebCommon"})
@Api(tags = "人力提供EB组件接口")
public class HrmEbCommonController {
    private static final Logger logger = LoggerFactory.getLogger(HrmEbCommonController.class);

    @Autowired
    private HrmFieldService hrmFieldService;

    @Autowired
    private FieldUtils fieldUtils;

    // Each field becomes one entry keyed by its field name, in the order the service returns them,
    // with display text resolved from the field's label id and name; a blank or unrecognised type
    // yields an empty success result rather than an error.
    @PostMapping("/getShowFields")
    @WeaPermission(publicPermission = true)
    @ApiOperation("eb组件获取可显示字段列表")
    public WeaResult<List<HrmShowFiledDto>> getShowFields(HrmCommonFiledRequestDto requestDto) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        List<HrmShowFiledDto> showFiledDtoList = Lists.newArrayList();
        List<HrmField> hrmFieldList = queryFieldsByType(requestDto.getType(), tenantKey);
        // Covers both a null and an empty list from the service, so the response is never null.
        if (CollectionUtils.isNotEmpty(hrmFieldList)) {
            hrmFieldList.forEach(filed -> {
                HrmShowFiledDto showFiledDto = new HrmShowFiledDto();
                showFiledDto.setKey(filed.getFieldname());
                showFiledDto.setValue(SystemEnv.getHtmlLabelName(filed.getNameLabelidLong(), filed.getName()));
                showFiledDtoList.add(showFiledDto);
            });
        }
        return WeaResult.success(showFiledDtoList);
    }

    // The order of the returned maps follows HrmCommonBrowsComponent.filedList, because
    // buildLogicField walks that list and not the service's field order.
    @PostMapping("/getEmpFilterFields")
    @WeaPermission(publicPermission = true)
    @ApiOperation("eb组件获取人员过滤字段列表")
    public WeaResult getEmpFilterFields(HrmEmpFilterFiledRequestDto requestDto) {
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        List<LogicField> logicFields = buildLogicField(HrmCommonBrowsComponent.filedList, tenantKey);
        // The first parse runs with an empty FieldQuery and a null third argument, before any
        // source type or group is set.
        List<Map<String, Object>> maps = fieldUtils.parseField(logicFields, new FieldQuery(), null);
        FieldQuery query = new FieldQuery();
        query.setSourceType(SourceType.ETEAMS);
        // Each map gets status "0" before the business parse, which then uses the query set to the
        // ETEAMS source type and the FORM group.
        maps.forEach(e -> e.put("status", "0"));
        query.setGroupId("FORM");
        maps = FieldUtils.parseFieldForBusiness(maps, query);
        return WeaResult.success(maps);
    }
    // Only the exact strings employee, department and position reach the service; blank, null or
    // any other type returns a new empty list.
    private List<HrmField> queryFieldsByType(String type, String tenantKey) {
        List<HrmField> fields = Lists.newArrayList();
        if (StringUtils.isBlank(type)) {
            return fields;
        }
        switch (type){
            case "employee":
                return hrmFieldService.listEmployee(tenantKey);
            case "department":
                return hrmFieldService.listDepartment(tenantKey);
            case "position":
                return hrmFieldService.listPosition(tenantKey);
        }
        return fields;
    }

    // Builds one descriptor per name in filedList that matches an employee field of the tenant;
    // names with no match or whose field type HrmFieldType cannot resolve are skipped, and an
    // empty or null employee list gives an empty result.
    private List<LogicField> buildLogicField(List<String> filedList, String tenantKey) {
        List<LogicField> fields = Lists.newArrayList();
        List<HrmField> empFields = hrmFieldService.listEmployee(tenantKey);
        if (CollectionUtils.isEmpty(empFields)) {
            return fields;
        }
        for (String e : filedList) {
            // A linear search of the employee fields for each requested name, so a name listed
            // twice in filedList yields two descriptors.
            HrmField field = empFields.stream().filter(info -> StringUtils.equals(info.getFieldname(), e)).findAny().orElse(null);
            if(field == null) {
                continue;
            }
            LogicField logicField = new LogicField();
            logicField.setId(field.getFieldname());
            logicField.setField(e);
            logicField.setTableId("employee");
            logicField.setLableId(field.getNameLabelidLong());
            logicField.setFieldText(field.getName());
            String fieldType = field.getFieldType();
            HrmFieldType hrmFieldType = HrmFieldType.findByFieldType(fieldType);
            if (hrmFieldType == null) {
               continue;
            }
            // FieldType.valueOf throws IllegalArgumentException if the upper-cased HrmFieldType
            // name has no FieldType constant, which fails the whole request.
            FieldType type = FieldType.valueOf(hrmFieldType.name().toUpperCase()); //字段类型
            logicField.setFieldType(type);
            logicField.setModule("hrm"); //模块
            // A type such as browser_x gives the component key x; other types leave the key unset.
            if (StringUtils.isNotBlank(field.getFieldType()) && field.getFieldType().startsWith("browser_")) {
                logicField.setComponentKey(field.getFieldType().replace("browser_", ""));
            }

            logicField.setMultiSelect(true); //是否多选
            //特殊处理
            if(FieldType.DATECOMPONENT.equals(type)) {
                // Date components are exposed to the filter as plain DATE fields.
                logicField.setFieldType(FieldType.DATE.name()); //字段类型
            }
            if(FieldType.NUMBER.equals(type)) {
                logicField.setFieldType(FieldType.NUMBER.name());
            }
            //性别做特殊配置
            if("sex".equals(e)) {
                logicField.setFieldType(FieldType.SELECT.name()); //设置类型
                //如果是下拉类型需要加子选项
                List<LogicField> sexList = Lists.newArrayList();
                LogicField male = new LogicField();
                male.setId("male");
                male.setField("male");
                male.setLableId((long)HrmCommonSex.male.getLabelid());
                male.setFieldType(FieldType.STRING.name());
                sexList.add(male);
                LogicField female = new LogicField();
                female.setId("female");
                female.setField("female");
                female.setLableId((long)HrmCommonSex.female.getLabelid());
                female.setFieldType(FieldType.STRING.name());
                sexList.add(female);
                logicField.setChildFields(sexList);
            }
            if(FieldType.SELECT.equals(type)) {
                logicField.setFieldType(FieldType.SELECT.name()); //设置类型
                if(StringUtils.equals(field.getFieldType(), "personnel_status")){
                }
            }

            fields.add(logicField);
        }

        return fields;
    }
}
