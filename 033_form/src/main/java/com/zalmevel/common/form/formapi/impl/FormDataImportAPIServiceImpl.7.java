package com.zalmevel.common.form.formapi.impl;

import cn.hutool.core.util.NumberUtil;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service(value = "formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {

    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * This collects the distinct cascader option names each field uses across all row groups, then
     * resolves them into option maps keyed by template id. If no cascader cell has a value, the
     * result is an empty map.
     */
    private Map<Long, Map<String, String>> buildCascaderData(FormDataImportEntity bean, SimpleEmployee currentUser) {
        Map<String, EditableComponent> componentMap = new HashMap<>(16);
        for (EditableComponent component : bean.getComponents()) {
            // A later component with the same field id replaces an earlier one.
            componentMap.put(component.getFieldId(), component);
        }
        // 关联的级联控件需要单独获取
        List<String> fixFieldIds = bean.getFixFieldIds();
        String splitStr = bean.getSplitStr();
        Map<Long, Map<String, String>> cascaderMap = new HashMap<>(16);
        // 参数为名字，返回选项的值，需要提前校验value
        Map<String, Set<String>> cascaderNameMap = new HashMap<>(16);
        List<List<Map<String, String>>> dataList = bean.getGroupRowDataList();
        if (!dataList.isEmpty()) {
            for (List<Map<String, String>> groupRowData : dataList) {
                if (CollectionUtils.isNotEmpty(groupRowData)) {
                    for (Map<String, String> rowData : groupRowData) {
                        if (rowData != null) {
                            for (Map.Entry<String, String> fieldIds : rowData.entrySet()) {
                                String fieldId = fieldIds.getKey();
                                String name = fieldIds.getValue();
                                // 级联框单独处理获取
                                if (CollectionUtils.isNotEmpty(fixFieldIds) && fixFieldIds.contains(fieldId)) {
                                    continue;
                                }
                                // 找到对应的控件
                                EditableComponent component = componentMap.get(fieldId);
                                if (component == null) {
                                    continue;
                                }
                                String componentKey = component.getComponentKey().toString();
                                // Empty cells and the literal text "null", in any case, are not
                                // looked up.
                                if (ComponentType.Cascader.toString().equalsIgnoreCase(componentKey) && !name.isEmpty() && !"null".equalsIgnoreCase(name)) {
                                    // String.split treats splitStr as a regular expression, not a
                                    // literal, so separator characters with regex meaning change
                                    // how the cell is cut. Empty trailing pieces are dropped.
                                    String[] names = name.split(splitStr);
                                    for (String optName : names) {
                                        if (optName == null || optName.trim().isEmpty()) {
                                            // 选项名称为空值时，不进行对应获取。
                                            continue;
                                        }
                                        Set<String> set = new HashSet<>();
                                        if (cascaderNameMap.get(fieldId) != null) {
                                            set = cascaderNameMap.get(fieldId);
                                        }
                                        // Option names are trimmed and every ".;" becomes ".,"
                                        // before lookup, so "a.;b " is looked up as "a.,b". The
                                        // set removes duplicates across every row and group,
                                        // giving one lookup per field.
                                        set.add(optName.trim().replace(".;", ".,"));
                                        cascaderNameMap.put(fieldId, set);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        // This runs after all rows are scanned, so each field is resolved once with its full name
        // set.
        getCascaderDataInfo(currentUser, componentMap, cascaderMap, cascaderNameMap);
        return cascaderMap;
    }

    /**
     * 获取级联框的key
     *
     * @param currentUser
     * @param componentMap
     * @param cascaderMap
     * @param cascaderNameMap
     */
    @Override
    public void getCascaderDataInfo(SimpleEmployee currentUser, Map<String, EditableComponent> componentMap, Map<Long, Map<String, String>> cascaderMap, Map<String, Set<String>> cascaderNameMap) {
        // Each fieldId here must be present in componentMap, or the component lookup fails.
        // buildCascaderData only adds names for fields it found there.
        if (!cascaderNameMap.isEmpty()) {
            for (Map.Entry<String, Set<String>> nameMap : cascaderNameMap.entrySet()) {
                String fieldId = nameMap.getKey();
                Set<String> set = nameMap.getValue();
                // 找到对应的控件组件是级联框
                EditableComponent component = componentMap.get(fieldId);
                // If the component key is null, the column name is compared instead.
                String componentKey = component.getComponentKey() == null ? component.getColumnName() : component.getComponentKey().toString();
                if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())) {
                    //级联框单独处理
                    String templateId = component.getTemplateId();
                    // Fields without a template id are skipped, so their names do not appear in
                    // cascaderMap.
                    if (StringUtils.isNoneBlank(templateId)) {
                        SearchRelateEntity relateEntity = new SearchRelateEntity();
                        relateEntity.setComponentKey(componentKey);
                        relateEntity.setNames(new ArrayList<>(set));
                        relateEntity.setTemplateId(FormBaseUtils.getLongValue(templateId));
                        // 获取对应选项的值
                        Map<Long, Map<String, String>> valueKeyByTemplateId = formOptionDataService.getValueKeyByTemplateId(FormUtils.newArrayList(relateEntity), false, currentUser, null);
                        for (Map.Entry<Long, Map<String, String>> cascaderEntry : valueKeyByTemplateId.entrySet()) {
                            Map<String, String> value = cascaderEntry.getValue();
                            Long tempId = cascaderEntry.getKey();
                            // Fields that share a template id are merged into one map, and for a
                            // repeated key the later field's value wins. The first map stored is
                            // the service's own result object, so later merges write into it.
                            if (cascaderMap.containsKey(tempId)) {
                                Map<String, String> cascader = cascaderMap.get(tempId);
                                cascader.putAll(value);
                                cascaderMap.put(tempId, cascader);
                            } else {
                                cascaderMap.put(tempId, value);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Every title produces at least one condition. If a title matches a known format, those
     * specific conditions come first, and a plain username condition is always added last, both to
     * the list and to the title's entry in map. Only the first matching branch runs, so a title
     * containing several separators is parsed by the earliest check.
     */
    private List<HrmEmployeeImportCondition> buildHrmEmployeeImportCondition(Set<String> mapSet, Map<String, List<HrmEmployeeImportCondition>> map, boolean matchingDimission) {
        List<HrmEmployeeImportCondition> hrmEmployList = new ArrayList<>();
        for (String titleName : mapSet) {
            //判断是否包含某些字符串，分支语句
            if (titleName.contains(FormDataImportRepeatRetryType.nameDepartmentAndState.getSplitStr())) {
                // This splits on a literal pipe whatever the separator checked above is. A title
                // that does not give exactly three parts gets only the username fallback below.
                String[] value = titleName.split("\\|");
                if (value.length == 3) {
                    String username = value[0];
                    String departmentName = value[1];
                    String state = value[2];
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    employee.setUsername(username);
                    HrmOrgImportCondition department = new HrmOrgImportCondition();
                    department.setName(departmentName);
                    employee.setHrmOrgImportCondition(department);
                    // 在职：normal 离职： unavailable
                    if (SystemEnv.getHtmlLabelName(181236L, "在职").equals(state)) {
                        employee.setStatus("normal");
                    } else if (SystemEnv.getHtmlLabelName(36574L, "离职").equals(state)) {
                        employee.setStatus("unavailable");
                    } else {
                        employee.setStatus("invited");
                    }
                    hrmEmployList.add(employee);

                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
                }
            } else if (titleName.contains(FormDataImportRepeatRetryType.employeeId.getSplitStr())) {
                String[] value = titleName.split(FormDataImportRepeatRetryType.employeeId.getSplitStr());
                if (value.length == 2) {
                    String id = value[1];
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    // A non-numeric id becomes 0 rather than throwing. The same text is also tried
                    // as a job number below, so one title yields two candidates.
                    employee.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    hrmEmployList.add(employee);

                    HrmEmployeeImportCondition employeeImportCondition = new HrmEmployeeImportCondition();
                    employeeImportCondition.setJobNum(id);
                    hrmEmployList.add(employeeImportCondition);
                    //map 进行赋值
                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employeeImportCondition);
                }

            } else if (titleName.contains(FormDataImportRepeatRetryType.jobNumEmployee.getSplitStr())) {
                String[] value = titleName.split(FormDataImportRepeatRetryType.jobNumEmployee.getSplitStr());
                if (value.length == 2) {
                    String jobNumber = value[1];
                    String username = value[0];
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    // An empty name part, as in a title that starts with the separator, is left
                    // unset so only the job number is matched.
                    if (!StringUtils.isEmpty(username)) {
                        employee.setUsername(username);
                    }
                    employee.setJobNum(jobNumber);

                    map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
                    hrmEmployList.add(employee);
                }
            } else if (titleName.contains(FormDataImportRepeatRetryType.allPathEmployee.getSplitStr())) {
                String splitsStr = FormDataImportRepeatRetryType.allPathEmployee.getSplitStr();
                String[] value = titleName.split(splitsStr);
                HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                // The last segment is the username and the earlier ones form the department path.
                // For segments [d1, d2, tom], the path is [d1, d2] and the username is tom. A
                // title made only of separators splits to an empty array and fails in getLast.
                String username = getLast(value);
                String[] departmentName = getRest(value);
                HrmOrgImportCondition department = new HrmOrgImportCondition();
                department.setNameAllPath(Arrays.asList(departmentName));
                employee.setUsername(username);
                employee.setHrmOrgImportCondition(department);
                hrmEmployList.add(employee);

                map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
            }
            //必填项来填充
            //根据人员名称来查询
            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
            employee.setUsername(titleName);
            // When matching departed staff, status is left unset so any status can match.
            // Otherwise only "normal" is searched.
            if (!matchingDimission) {
                // 不匹配离职人员时状态是normal
                employee.setStatus("normal");
            }
            map.computeIfAbsent(titleName, key -> new ArrayList<>()).add(employee);
            hrmEmployList.add(employee);
        }
        return hrmEmployList;
    }


    /**
     * 构建
     *
     * @param mapSet
     * @param map
     * @param importRepeatRetryType
     * @param matchingDimission
     * @return
     */
    public List<HrmEmployeeImportCondition> buildHrmEmployeeImportConditionMatchRetryType(Set<String> mapSet, Map<String, HrmEmployeeImportCondition> map, FormDataImportRepeatRetryType importRepeatRetryType, boolean matchingDimission) {
        List<HrmEmployeeImportCondition> hrmEmployList = new ArrayList<>();
        // map holds one condition per title. A title that does not match the format of the chosen
        // type is left out of both map and list. Types not listed return an empty list.
        switch (importRepeatRetryType) {
            //1.根据人员的姓名来判断，判断步骤，保证标题来自人员姓名
            case employeeName:
                for (String titleName : mapSet) {
                    //判断是否包含某些字符串，分支语句
                    if (titleName.contains(FormDataImportRepeatRetryType.nameDepartmentAndState.getSplitStr())) {
                        // In this branch a title that contains the separator but does not split
                        // into exactly three parts gets no entry at all, unlike the else branch.
                        String[] value = titleName.split("\\|");
                        if (value.length == 3) {
                            String username = value[0];
                            String departmentName = value[1];
                            String state = value[2];
                            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                            employee.setUsername(username);
                            HrmOrgImportCondition department = new HrmOrgImportCondition();
                            department.setName(departmentName);
                            employee.setHrmOrgImportCondition(department);
                            // 在职：normal 离职： unavailable
                            if (SystemEnv.getHtmlLabelName(181236L, "在职").equals(state)) {
                                employee.setStatus("normal");
                            } else if (SystemEnv.getHtmlLabelName(36574L, "离职").equals(state)) {
                                employee.setStatus("unavailable");
                            } else {
                                employee.setStatus("invited");
                            }
                            hrmEmployList.add(employee);

                            map.put(titleName, employee);
                        }
                    } else {
                        //必填项来填充
                        //根据人员名称来查询
                        HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                        employee.setUsername(titleName);
                        if (!matchingDimission) {
                            // 不匹配离职人员时状态是normal
                            employee.setStatus("normal");
                        }
                        map.put(titleName, employee);
                        hrmEmployList.add(employee);
                    }

                }

                break;
            //2.根据人员的id来判断，判断步骤，保证标题来自人员ID
            case employeeId:
                for (String titleName : mapSet) {
                    //判断是否包含某些字符串
                    if (titleName.contains(FormDataImportRepeatRetryType.employeeId.getSplitStr())) {
                        String[] value = titleName.split(FormDataImportRepeatRetryType.employeeId.getSplitStr());
                        if (value.length == 2) {
                            String id = value[1];
                            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                            employee.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                            map.put(titleName, employee);
                            hrmEmployList.add(employee);
                        }
                    }
                }
                break;
            //3.直接通过userid来获取到对应的用户
            case userId:
                for (String fieldId : mapSet) {
                    HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                    // The whole title is taken as the user id. A non-numeric value becomes 0.
                    employee.setId(NumberUtil.isNumber(fieldId) ? Long.parseLong(fieldId) : 0);
                    map.put(fieldId, employee);
                    hrmEmployList.add(employee);
                }
                break;
            // 如果使用工号的话
            case jobNum:
                for (String title : mapSet) {
                    // 判断是否包含某些字符串
                    String splitStr = "##";
                    if (title.contains(splitStr)) {
                        // The title must split into exactly two parts, and only the second one is
                        // used. "x##123" and "##123" give job number 123. "a##b##c" and "abc##"
                        // (the trailing empty part is dropped) are skipped.
                        String[] value = title.split(splitStr);
                        if (value.length == 2) {
                            String jobNum = value[1];
                            HrmEmployeeImportCondition employee = new HrmEmployeeImportCondition();
                            employee.setJobNum(jobNum);
                            map.put(title, employee);
                            hrmEmployList.add(employee);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return hrmEmployList;
    }

    /**
     * 取出最后一个元素
     *
     * @param values
     * @return
     */
    private String getLast(String[] values) {
        // values must have at least one element, or index -1 throws.
        return values[values.length - 1];
    }

    private String[] getRest(String[] value) {
        // value must have at least one element, or the negative array size throws. For one element
        // the result is empty.
        String[] restValue = new String[value.length - 1];
        System.arraycopy(value, 0, restValue, 0, restValue.length);
        return restValue;
    }

    /**
     * 构建对应的导入对象
     *
     * @param mapSet
     * @param map
     * @return
     */
    @Override
    public List<HrmOrgImportCondition> buildHrmCommonImportService(Set<String> mapSet, Map<String, HrmOrgImportCondition> map, FormDataImportRepeatRetryType importRepeatRetryType) {
        // Each title gives exactly one condition and one map entry. organization uses the whole
        // title as a one-element name path with subcompany type. Other types return an empty list
        // and leave map unchanged.
        List<HrmOrgImportCondition> hrmCommonImportServices = new ArrayList<>();
        switch (importRepeatRetryType) {
            case departmentName:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(k);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.put(k, importService);
                    hrmCommonImportServices.add(importService);
                }

                break;
            case deptId:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(k) ? Long.parseLong(k) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.put(k, importService);
                    hrmCommonImportServices.add(importService);
                }

                break;
            case subCompanyName:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(k);
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    map.put(k, importService);
                    hrmCommonImportServices.add(importService);
                }

                break;
            case organization:
                for (String k : mapSet) {
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setNameAllPath(FormUtils.newArrayList(k));
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    hrmCommonImportServices.add(importService);
                    map.put(k, importService);
                }
                break;
            default:
                break;
        }
        return hrmCommonImportServices;
    }

    /**
     * This follows the same order as the employee builder: a format-specific condition if one
     * matches, then a plain name condition for the same title, so each title's list ends with the
     * name fallback.
     */
    private List<HrmOrgImportCondition> buildHrmDepartmentConditions(Set<String> mapSet, Map<String, List<HrmOrgImportCondition>> map) {
        List<HrmOrgImportCondition> hrmCommonImportServices = new ArrayList<>();
        for (String title : mapSet) {
            //判断包含
            if (title.contains(FormDataImportRepeatRetryType.departmentId.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.departmentId.getSplitStr());
                // Only exactly two parts are accepted, with the value after the separator. Any
                // other count leaves only the name fallback.
                if (values.length == 2) {
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.departmentIdAndName.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.departmentIdAndName.getSplitStr());
                if (values.length == 2) {
                    String name = values[0];
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setName(name);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.departmentNum.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.departmentNum.getSplitStr());
                if (values.length == 2) {
                    String num = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setCode(num);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.NameDepartmentNum.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.NameDepartmentNum.getSplitStr());
                if (values.length == 2) {
                    String departmentName = values[0];
                    String departmentCode = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(departmentName);
                    importService.setCode(departmentCode);
                    importService.setOrgType(TreeNodeTypeEnums.department);
                    map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.allPathDepartment.getSplitStr())) {
                HrmOrgImportCondition importService = new HrmOrgImportCondition();
                String[] values = title.split(FormDataImportRepeatRetryType.allPathDepartment.getSplitStr());
                // Every segment is kept in order as the full path, with no length check.
                importService.setNameAllPath(Arrays.asList(values));
                importService.setOrgType(TreeNodeTypeEnums.department);
                hrmCommonImportServices.add(importService);
                map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
            }
            //最后补到列表
            HrmOrgImportCondition importService = new HrmOrgImportCondition();
            importService.setName(title);
            importService.setOrgType(TreeNodeTypeEnums.department);
            map.computeIfAbsent(title, key -> new ArrayList<>()).add(importService);
            hrmCommonImportServices.add(importService);
        }
        return hrmCommonImportServices;
    }


    /**
     * The same pattern applies for subcompanies: a format-specific condition first, then a plain
     * name condition added last for every title.
     */
    private List<HrmOrgImportCondition> buildHrmSubCompanyConditions(Set<String> mapSet, Map<String, List<HrmOrgImportCondition>> map) {
        List<HrmOrgImportCondition> hrmCommonImportServices = new ArrayList<>();

        for (String title : mapSet) {
            //判断包含
            if (title.contains(FormDataImportRepeatRetryType.subCompanyId.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.subCompanyId.getSplitStr());
                if (values.length == 2) {
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.subCompanyNameAndId.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.subCompanyNameAndId.getSplitStr());
                if (values.length == 2) {
                    String name = values[0];
                    String id = values[1];
                    HrmOrgImportCondition importService = new HrmOrgImportCondition();
                    importService.setName(name);
                    importService.setId(NumberUtil.isNumber(id) ? Long.parseLong(id) : 0);
                    importService.setOrgType(TreeNodeTypeEnums.subcompany);
                    map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
                    hrmCommonImportServices.add(importService);
                }
            } else if (title.contains(FormDataImportRepeatRetryType.allPathSubCompany.getSplitStr())) {
                String[] values = title.split(FormDataImportRepeatRetryType.allPathSubCompany.getSplitStr());
                HrmOrgImportCondition importService = new HrmOrgImportCondition();
                importService.setNameAllPath(Arrays.asList(values));
                importService.setOrgType(TreeNodeTypeEnums.subcompany);
                hrmCommonImportServices.add(importService);
                map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
            }
            //最后补到列表
            HrmOrgImportCondition importService = new HrmOrgImportCondition();
            importService.setName(title);
            importService.setOrgType(TreeNodeTypeEnums.subcompany);
            hrmCommonImportServices.add(importService);
            map.computeIfAbsent(title, k -> new ArrayList<>()).add(importService);
        }
        return hrmCommonImportServices;
    }

}
