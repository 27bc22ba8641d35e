/*
 * Resolves lists of browser selection codes for department, subcompany and employee fields into
 * HrmFieldBrowserDataDto entries, keeping the caller's order and dropping codes that match
 * nothing. Each public list method first splits its codes by prefix: plain codes go to
 * HrmFieldService, while codes carrying an extension prefix such as "departmentExtend." have the
 * prefix stripped and are matched against custom form components fetched through
 * HrmHrDubboService. builderHrmFieldBrowserData turns those components into DTOs whose id is the
 * component field id, so the stripped codes work as lookup keys. Per code, standard fields win
 * over custom ones. Beans are fetched through I18nContextUtil on each call, and the class keeps no
 * fields.
 */
package com.zalmevel.common.hrm.util.browser.dataformat;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.browser.HrmEmployeeFieldType;
import com.zalmevel.common.hrm.entity.syncdata.HrmFieldBrowserDataDto;
import com.zalmevel.common.hrm.service.hrmdubbointerface.HrmHrDubboService;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.util.hrmfield.HrmFieldUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutableTriple;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * hrm browser dataformat
 */
@Component
public class HrmBrowserDataFormatUtil implements ApplicationContextAware {
    /**
     * 从全路径中获取自定义数据
     */
    public static List<HrmFieldBrowserDataDto> listDepartmentFieldDtoByFullCode(List<String> fullcodes, String tenantKey, int langId) {
        // The result follows the order of fullcodes and skips any code that neither source
        // matches; a null or empty list returns an immutable empty list before any lookup.
        HrmFieldService hrmFieldService = I18nContextUtil.getBean(HrmFieldService.class);

        if (CollectionUtils.isEmpty(fullcodes)) return Collections.emptyList();
        String type = "departmentExtend";
        //分对象
        Pair<List<String>, List<String>> relationIdPair = pairFieldByFullCode(fullcodes, type);

        // Standard fields are keyed by full code, because plain codes pass through
        // findFormIdByBrowserId unchanged and are looked up as they are; a duplicate full code
        // from the service makes toMap throw IllegalStateException.
        Map<String, HrmFieldBrowserDataDto> fiedMap = hrmFieldService.listByFullCode(relationIdPair.getLeft(), tenantKey, HrmIntegrationDataType.department)
                .stream()
                .map(h -> HrmFieldUtil.formatToBrowserDataDto(h, HrmIntegrationDataType.department, langId))
                .collect(Collectors.toMap(HrmFieldBrowserDataDto::getFull_code, Function.identity()));

        // Custom fields are keyed by bare field id to match the stripped codes; the merge function
        // keeps the first entry when two share an id.
        Map<String, HrmFieldBrowserDataDto> formUserInfoMap = listExtendByFormIds(relationIdPair.getRight(), tenantKey,
                type, 159461, "部门自定义", HrmIntegrationDataType.department)
                .stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity(), (a, b) -> a));

        List<HrmFieldBrowserDataDto> resultList = new ArrayList<>();
        fullcodes.forEach(id -> {
            // Example: "departmentExtend.f1" becomes "f1" and is looked up as "f1", while "code1"
            // stays "code1" and is tried in fiedMap first.
            String formIdByBrowserId = findFormIdByBrowserId(id, type);

            HrmFieldBrowserDataDto fieldDto = fiedMap.get(formIdByBrowserId);
            HrmFieldBrowserDataDto formDto = formUserInfoMap.get(formIdByBrowserId);

            // The standard field wins if the same key exists in both maps.
            if (fieldDto != null) {
                resultList.add(fieldDto);
            } else if (formDto != null) {
                resultList.add(formDto);
            }
        });
        return resultList;
    }

    /**
     * Returns custom-field DTOs for the given bare field ids of one extension type, in the order
     * of right, dropping ids without a matching component. Components are fetched for the current
     * employee id from TenantRpcContext, and desc is the label for labelid with defname as the
     * default text.
     */
    public static List<HrmFieldBrowserDataDto> listExtendByFormIds(List<String> right, String tenantKey, String type, int labelid, String defname, HrmIntegrationDataType dataType) {
        HrmHrDubboService hrmHrDubboService = I18nContextUtil.getBean(HrmHrDubboService.class);

        if (CollectionUtils.isEmpty(right)) return Collections.emptyList();
        List<EditableComponent> componentList = hrmHrDubboService
                .listExtendListByType(tenantKey, TenantRpcContext.getEmployeeIdLong(), type);
        String desc = SystemEnv.getHtmlLabelName(labelid, defname);
        List<HrmFieldBrowserDataDto> hrmFieldBrowserDataDtoList = builderHrmFieldBrowserData(componentList, desc, type, dataType);

        if (hrmFieldBrowserDataDtoList == null) return Collections.emptyList();
        // Keyed by field id without a merge function, so two kept components that share a field id
        // make toMap throw IllegalStateException.
        Map<String, HrmFieldBrowserDataDto> map = hrmFieldBrowserDataDtoList.stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity()));

        List<HrmFieldBrowserDataDto> resultList = new ArrayList<>();
        right.forEach(id -> {
            HrmFieldBrowserDataDto hrmFieldBrowserDataDto = map.get(id);
            if (hrmFieldBrowserDataDto != null) {
                resultList.add(hrmFieldBrowserDataDto);
            }
        });
        return resultList;
    }

    /**
     * Splits codes into plain codes (left) and bare field ids of codes containing type + "."
     * (right), keeping order within each list. Example with type "subcompanyExtend": ["c1",
     * "subcompanyExtend.f2"] gives (["c1"], ["f2"]).
     */
    private static Pair<List<String>, List<String>> pairFieldByFullCode(List<String> fullCodeList, String type) {

        List<String> codeList = new ArrayList<>();
        List<String> formIdList = new ArrayList<>();

        fullCodeList.forEach(id -> {
            // The test is contains, not startsWith, so the prefix counts wherever it appears in
            // the code.
            if (isFormIdByBrowserId(id, type)) {
                String formId = findFormIdByBrowserId(id, type);
                formIdList.add(formId);
            } else {
                codeList.add(id);
            }
        });

        return Pair.of(codeList, formIdList);
    }

    public static Collection<? extends BrowserDataDto> listSubcompanyFieldDtoByFullCode(List<String> fullcodes, String tenantKey, int langId) {

        // Same flow as the department variant, with the subcompany prefix, label id, default label
        // and data type.
        HrmFieldService hrmFieldService = I18nContextUtil.getBean(HrmFieldService.class);

        if (CollectionUtils.isEmpty(fullcodes)) return Collections.emptyList();
        //分对象
        Pair<List<String>, List<String>> relationIdPair = pairFieldByFullCode(fullcodes, "subcompanyExtend");

        Map<String, HrmFieldBrowserDataDto> fiedMap = hrmFieldService.listByFullCode(relationIdPair.getLeft(), tenantKey, HrmIntegrationDataType.subcompany)
                .stream()
                .map(h -> HrmFieldUtil.formatToBrowserDataDto(h, HrmIntegrationDataType.subcompany, langId))
                .collect(Collectors.toMap(HrmFieldBrowserDataDto::getFull_code, Function.identity()));

        String type = "subcompanyExtend";
        Map<String, HrmFieldBrowserDataDto> formUserInfoMap = listExtendByFormIds(relationIdPair.getRight(), tenantKey,
                type, 159462, "分部自定义", HrmIntegrationDataType.subcompany)
                .stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity(), (a, b) -> a));

        List<HrmFieldBrowserDataDto> resultList = new ArrayList<>();
        fullcodes.forEach(id -> {
            String formIdByBrowserId = findFormIdByBrowserId(id, type);

            HrmFieldBrowserDataDto fieldDto = fiedMap.get(formIdByBrowserId);
            HrmFieldBrowserDataDto formDto = formUserInfoMap.get(formIdByBrowserId);

            if (fieldDto != null) {
                resultList.add(fieldDto);
            } else if (formDto != null) {
                resultList.add(formDto);
            }
        });
        return resultList;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    }


    /**
     * 从全路径中获取自定义数据
     */
    public static List<HrmFieldBrowserDataDto> listEmployeeFieldDtoByFullcode(List<String> fullcodes, String tenantKey, int langId) {

        // Resolves employee codes from three sources: standard fields by full code, basic-info
        // custom fields under "employeeExtend." and personal-info custom fields under
        // "userInfoExtend.", with a filter-item fallback.
        HrmFieldService hrmFieldService = I18nContextUtil.getBean(HrmFieldService.class);

        if (CollectionUtils.isEmpty(fullcodes)) return Collections.emptyList();
        // Left holds plain codes, middle the stripped employeeExtend ids and right the stripped
        // userInfoExtend ids.
        MutableTriple<List<String>, List<String>, List<String>> relationIdPair = pairRelationForFormIdAndFieldIdByFullcode(fullcodes);

        Map<String, HrmFieldBrowserDataDto> fiedMap = hrmFieldService.listByFullCode(relationIdPair.getLeft(), tenantKey, HrmIntegrationDataType.employee)
                .stream()
                .map(h -> HrmFieldUtil.formatToBrowserDataDto(h, HrmIntegrationDataType.employee, langId))
                .collect(Collectors.toMap(HrmFieldBrowserDataDto::getFull_code, Function.identity()));

        Map<String, HrmFieldBrowserDataDto> formUserInfoMap = listUserInfoExtendByFormIds(relationIdPair.getRight(), tenantKey, langId)
                .stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity(), (a, b) -> a));

        List<HrmFieldBrowserDataDto> resultList = new ArrayList<>();

        String employeeType = "employeeExtend";
        // All three lookup maps are built before the loop, so each code is resolved against
        // complete maps.
        Map<String, HrmFieldBrowserDataDto> formEmployeeMap = listExtendByFormIds(relationIdPair.getMiddle(), tenantKey, employeeType, 159463, "基本信息自定义", HrmIntegrationDataType.employee)
                .stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity(), (a, b) -> a));

        fullcodes.forEach(id -> {
            // Both strip helpers run on every code and return it unchanged when their prefix is
            // absent; e.g. "employeeExtend.f3" is looked up in fiedMap and formUserInfoMap under
            // its full string and in formEmployeeMap as "f3".
            String formIdByBrowserId = findFormIdByBrowserId(id);

            HrmFieldBrowserDataDto fieldDto = fiedMap.get(formIdByBrowserId);
            HrmFieldBrowserDataDto formDto = formUserInfoMap.get(formIdByBrowserId);

            String employeeFormIdByBrowserId = findEmployeeFormIdByBrowserId(id);
            HrmFieldBrowserDataDto employeeDto = formEmployeeMap.get(employeeFormIdByBrowserId);
            // Priority is standard field, then basic-info custom field, then personal-info custom
            // field.
            if (fieldDto != null) {
                resultList.add(fieldDto);
            } else if (employeeDto != null) {
                resultList.add(employeeDto);
            } else if (formDto != null) {
                resultList.add(formDto);
            } else {
                // 包含筛选项数据
                String filterPreFixId = findFormIdByBrowserId(id, HrmIntegrationDataType.employee.name());
                HrmEmployeeFieldType fieldType = EnumUtils.getEnum(HrmEmployeeFieldType.class, filterPreFixId);
                if (fieldType != null) {
                    resultList.add(HrmFieldUtil.buildByFieldType(fieldType, langId, HrmIntegrationDataType.employee));
                }
            }
        });

        return resultList;
    }

    /**
     * 从关联id中获取自定义数据
     */
    public static List<HrmFieldBrowserDataDto> listEmployeeFieldDto(List<String> releationIds, String tenantKey, int langId) {

        // Takes relation ids rather than full codes: ids shorter than 16 characters go to
        // listByRelationIds, longer ones are treated as personal-info custom fields.
        HrmFieldService hrmFieldService = I18nContextUtil.getBean(HrmFieldService.class);

        if (CollectionUtils.isEmpty(releationIds)) return Collections.emptyList();
        Pair<List<String>, List<String>> relationIdPair = pairRelationForFormIdAndFieldId(releationIds);

        // Keyed by DTO id, not full code, because the lookup keys here are relation ids.
        Map<String, HrmFieldBrowserDataDto> fiedMap = hrmFieldService.listByRelationIds(relationIdPair.getKey(), tenantKey)
                .stream()
                .map(h -> HrmFieldUtil.formatToBrowserDataDto(h, HrmIntegrationDataType.employee, langId))
                .collect(Collectors.toMap(HrmFieldBrowserDataDto::getId, Function.identity()));

        Map<String, HrmFieldBrowserDataDto> formUserInfoMap = listUserInfoExtendByFormIds(relationIdPair.getRight(), tenantKey, langId)
                .stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity(), (a, b) -> a));

        List<HrmFieldBrowserDataDto> resultList = new ArrayList<>();
        releationIds.forEach(id -> {
            String formIdByBrowserId = findFormIdByBrowserId(id);

            HrmFieldBrowserDataDto fieldDto = fiedMap.get(formIdByBrowserId);
            HrmFieldBrowserDataDto formDto = formUserInfoMap.get(formIdByBrowserId);

            if (fieldDto != null) {
                resultList.add(fieldDto);
            } else if (formDto != null) {
                resultList.add(formDto);
            }
        });

        return resultList;
    }

    /**
     * 个人自定义选择框
     */
    public static List<HrmFieldBrowserDataDto> listUserInfoExtendByFormIds(List<String> right, String tenantKey, int langId) {
        // Returns personal-info custom-field DTOs for the given bare field ids in input order; all
        // components are loaded with a null operator id and then filtered by id.
        if (CollectionUtils.isEmpty(right)) return Collections.emptyList();
        List<HrmFieldBrowserDataDto> hrmFieldBrowserDataDtoList = loadUserInfoExtends(tenantKey, null);

        // loadUserInfoExtends returns null when no HR form is found for the tenant's top
        // organisation.
        if (hrmFieldBrowserDataDtoList == null) return Collections.emptyList();
        // No merge function here, so duplicate field ids among the loaded components make toMap
        // throw IllegalStateException.
        Map<String, HrmFieldBrowserDataDto> map = hrmFieldBrowserDataDtoList.stream().collect(Collectors.toMap(BrowserDataDto::getId, Function.identity()));

        List<HrmFieldBrowserDataDto> resultList = new ArrayList<>();
        right.forEach(id -> {
            HrmFieldBrowserDataDto hrmFieldBrowserDataDto = map.get(id);
            if (hrmFieldBrowserDataDto != null) {
                resultList.add(hrmFieldBrowserDataDto);
            }
        });
        return resultList;
    }

    /**
     * Looks up the tenant's top organisation id in HrmBaseCache, loads the HR form for it, and
     * builds DTOs under the "userInfoExtend" scope from the components listImportComponentByFormId
     * returns.
     */
    private static List<HrmFieldBrowserDataDto> loadUserInfoExtends(String tenantKey, Long optId) {
        HrmHrDubboService hrmHrDubboService = I18nContextUtil.getBean(HrmHrDubboService.class);
        HrmBaseCache hrmBaseCache = I18nContextUtil.getBean(HrmBaseCache.class);
        String desc = SystemEnv.getHtmlLabelName(156219L, "个人信息自定义");
        Long topOrgId = hrmBaseCache.getTopOrgId(tenantKey);
        Form hrForm = hrmHrDubboService.queryFormByTenantKeyModuleAndTargetId(tenantKey, topOrgId);
        // Returns null rather than an empty list; a missing form and a form without an id are both
        // treated as no form.
        if (hrForm == null) return null;
        if (hrForm.getId() == null) return null;
        List<EditableComponent> componentList = hrmHrDubboService.listImportComponentByFormId(tenantKey, hrForm, optId);
        return builderHrmFieldBrowserData(componentList, desc, "userInfoExtend", HrmIntegrationDataType.employee);
    }

    /**
     * 构造人员扩展字段浏览框数据
     */
    public static List<HrmFieldBrowserDataDto> builderHrmFieldBrowserData(List<EditableComponent> componentList, String desc, String type, HrmIntegrationDataType dataType) {
        // Each DTO uses the component field id as both id and code, and type + "." + fieldId as
        // full code; e.g. type "employeeExtend" and field id "f3" give "employeeExtend.f3", which
        // the strip helpers reduce back to "f3". A null or empty component list yields an empty
        // mutable list.
        List<HrmFieldBrowserDataDto> dataList = new ArrayList<>();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(componentList)) {
            // Only components whose sub-form id is blank become entries.
            componentList.stream()
                    .filter(editableComponent -> StringUtils.isBlank(editableComponent.getSubFormId()))
                    .forEach(component -> {
                        String title = component.getTitle();
                        String fieldId = component.getFieldId();
                        HrmFieldBrowserDataDto dto = new HrmFieldBrowserDataDto();
                        dto.setCode(fieldId);
                        dto.setFull_code(type + "." + fieldId);
                        dto.setName(title);
                        dto.setDataScope(type);
                        dto.setId(fieldId);
                        dto.setType(dataType.name());
                        dto.setDataScopeDesc(desc);
                        dataList.add(dto);
                    });
        }
        return dataList;
    }

    /**
     * 去掉 userInfoExtend 前缀，取出自定义字段的id
     */
    private static String findFormIdByBrowserId(String id) {
        // String.replace removes every occurrence of the prefix, and the check uses contains, so
        // the prefix need not be at the start.
        if (isFormIdByBrowserId(id)) {
            return id.replace("userInfoExtend.", "");
        }
        return id;
    }

    /**
     * 去掉指定前缀，取出自定义字段的id
     *
     * @param prefix departmentExtend/subcompanyExtend 等
     */
    private static String findFormIdByBrowserId(String id, String prefix) {
        // Example: prefix "departmentExtend" turns "departmentExtend.f1" into "f1"; a code without
        // prefix + "." comes back as it is.
        if (isFormIdByBrowserId(id, prefix)) {
            return id.replace(prefix + ".", "");
        }

        return id;
    }

    /**
     * Handles the "employeeExtend." prefix with the same contains and replace behaviour as the
     * other strip helpers.
     */
    public static String findEmployeeFormIdByBrowserId(String id) {
        if (isEmployeeFormIdByBrowserId(id)) {
            return id.replace("employeeExtend.", "");
        }

        return id;
    }

    /**
     * 是不是自定义字段
     */
    private static boolean isFormIdByBrowserId(String fullCode, String prefix) {
        // A null fullCode makes contains throw NullPointerException, so the code lists passed in
        // must hold no null entries.
        return fullCode.contains(prefix + ".");
    }

    /**
     * 是不是自定义字段
     */
    private static boolean isFormIdByBrowserId(String fullCode) {
        return fullCode.contains("userInfoExtend.");
    }

    private static boolean isEmployeeFormIdByBrowserId(String fullCode) {
        return fullCode.contains("employeeExtend.");
    }

    /**
     * 分对象
     */
    private static Pair<List<String>, List<String>> pairRelationForFormIdAndFieldId(List<String> releationIds) {

        List<String> fieldIdList = new ArrayList<>();
        List<String> formIdList = new ArrayList<>();

        // "userInfoExtend." is 15 characters long, so any prefixed id with a non-empty field id is
        // at least 16 and lands in the form list; a long id without the prefix is added unchanged.
        releationIds.forEach(id -> {
            // 长度小于16的视为字段关联id，其余按自定义表单字段处理
            if (id.length() < 16) {
                fieldIdList.add(id);
            } else {
                String formId = findFormIdByBrowserId(id);
                formIdList.add(formId);
            }
        });

        return Pair.of(fieldIdList, formIdList);
    }

    /**
     * 分对象
     */
    private static MutableTriple<List<String>, List<String>, List<String>> pairRelationForFormIdAndFieldIdByFullcode(List<String> fullCodeList) {

        // userInfoExtend is tested before employeeExtend; anything matching neither counts as a
        // plain full code.
        List<String> codeList = new ArrayList<>();
        List<String> formIdList = new ArrayList<>();
        List<String> employeeExtendList = new ArrayList<>();

        fullCodeList.forEach(id -> {
            if (isFormIdByBrowserId(id)) {
                String formId = findFormIdByBrowserId(id);
                formIdList.add(formId);
            } else if (isEmployeeFormIdByBrowserId(id)) {
                String formId = findEmployeeFormIdByBrowserId(id);
                employeeExtendList.add(formId);
            } else {
                codeList.add(id);
            }
        });

        // The triple order is (codes, employeeExtend ids, userInfoExtend ids), which the caller
        // reads as left, middle and right.
        return MutableTriple.of(codeList, employeeExtendList, formIdList);
    }
}
