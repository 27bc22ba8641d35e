package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

    @Resource
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @Resource
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    @Resource
    private ComInfoCache comInfoCache;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService; 

    @Resource
    private FormService formService;

    @Resource
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;


    /**
     * 获取默认的Org动态选项的值
     * @param isSubCompany true 获取默认分部
     * @param employee 人员信息
     */
    private void getOrgDynamicData(boolean isSubCompany,FormDataDetail detail, List<FormDataDetail> details, JSONObject defaultExtend, SimpleEmployee employee){
        // Only a "current" default with a non-empty relation produces options. Any other type, or
        // a missing relation, leaves details unchanged. When isSubCompany is true the employee's
        // subcompanies are resolved, otherwise departments.
        if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "type")){
            String type = defaultExtend.getString("type");
            if("current".equals(type) && FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "relation")){
                Long virtualId = null;
                if(FreeFormUtil.checkValueIsNotEmpty(defaultExtend, "virtualId")){
                    // The value "1" is handled like an absent virtualId. The lookup then uses the
                    // employee's own subcompany or department, and null is passed as the virtual
                    // id to the relation query below.
                    virtualId = "1".equals(defaultExtend.getString("virtualId")) ? null : defaultExtend.getLong("virtualId");
                }
                List<HrmDepartmentComInfo> currentInfoList = new ArrayList<>();
                if(virtualId != null){
                    List<HrmEmployeeVirtual> hrmEmployeeVirtualList = hrmCommonEmployeeVirtualPlusService.queryByCondition(new HrmEmployeeVirtualCondition()
                            .setEmployeeIdList(Collections.singletonList(employee.getId()))
                            .setVirtualIdList(Collections.singletonList(virtualId))
                            .setTenantKey(employee.getTenantKey()));
                    if (CollectionUtils.isNotEmpty(hrmEmployeeVirtualList)){
                        // One employee can hold several rows in the same virtual structure, so
                        // several orgs may be collected.
                        for(HrmEmployeeVirtual hrmEmployee : hrmEmployeeVirtualList){
                            HrmDepartmentComInfo orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, hrmEmployee.getOrgid());
                            if(orgInfo != null && orgInfo.getId() != null){
                                // In subcompany mode each row is replaced by its parent
                                // subcompany. In department mode rows whose type is a subcompany
                                // are dropped, so only departments remain.
                                if(isSubCompany && orgInfo.getSubcompanyid() != null){
                                    orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, orgInfo.getSubcompanyid());
                                    currentInfoList.add(orgInfo);
                                }else if(!isSubCompany && !HrmDepartmentUtil.isSubcompany(orgInfo.getType())){
                                    currentInfoList.add(orgInfo);
                                }
                            }
                        }
                    }
                }else {
                    // This starts as an empty object with no id. If neither lookup succeeds, the
                    // id check below keeps it out of the list.
                    HrmDepartmentComInfo orgInfo = new HrmDepartmentComInfo();
                    if(isSubCompany){
                        WeaResult<Long> weaResult =  hrmCommonEmployeePlusService.getSubcompanyIdByEmployee(employee,employee.getTenantKey());
                        // A failed result is treated like a missing subcompany, so nothing is
                        // added.
                        Long subCompanyId = weaResult.isStatus() ?  weaResult.getData() : null;
                        if(subCompanyId != null){
                            orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, subCompanyId) ;
                        }
                    }else if (employee.getDepartment()!= null && employee.getDepartment().getId() != null) {
                            orgInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, employee.getDepartment().getId());
                    }
                    if(orgInfo != null && orgInfo.getId() != null){
                        currentInfoList.add(orgInfo);
                    }
                }
                // With no resolved org the detail is never appended, so the field simply gets no
                // default.
                if(CollectionUtils.isNotEmpty(currentInfoList)){
                    String relation = defaultExtend.getString("relation");
                    // "current" offers the resolved orgs themselves. The four org_direct_*
                    // relations instead ask the department service for related orgs of the same
                    // ids.
                    if("current".equals(relation)){
                        List<FormDataOption> dataOptions = new ArrayList<>();
                        currentInfoList.forEach(depart ->{
                            FormDataOption opt = new FormDataOption();
                            opt.setContent(depart.getName());
                            opt.setOptionId(FreeFormUtil.parseString(depart.getId()));
                            dataOptions.add(opt);
                        });
                        detail.setDataOptions(dataOptions);
                        details.add(detail);
                    }else if("org_direct_department".equals(relation) || "org_direct_child_department".equals(relation)
                            || "org_direct_subcompany".equals(relation) || "org_direct_child_sucompany".equals(relation)){

                        HrmOrgRelationQueryType queryType;
                        switch (relation){
                            case "org_direct_department": queryType = HrmOrgRelationQueryType.org_direct_department;break;
                            case "org_direct_child_department": queryType = HrmOrgRelationQueryType.org_direct_child_department;break;
                            case "org_direct_subcompany": queryType = HrmOrgRelationQueryType.org_direct_subcompany;break;
                            // The enclosing condition admits only four relations, so the default
                            // branch is reached only by "org_direct_child_sucompany".
                            default: queryType = HrmOrgRelationQueryType.org_direct_child_sucompany;break;
                        }
                        // Duplicates are removed because several virtual rows can map to the same
                        // subcompany.
                        List<Long> departmentIdList = currentInfoList.stream().map(HrmDepartmentComInfo::getId).distinct().collect(Collectors.toList());
                        List<HrmDepartmentComInfo> departmentComInfoList = hrmCommonDepartmentService.findOrgRelationByCondtion(new HrmOrgRelationCodition()
                                .setIds(departmentIdList)
                                .setTenantKey(employee.getTenantKey())
                                .setQueryType(queryType)
                                .setVirtualId(virtualId));
                        // An empty relation result adds nothing, just like an empty org list.
                        if(CollectionUtils.isNotEmpty(departmentComInfoList)){
                            List<FormDataOption> dataOptions = new ArrayList<>();
                            departmentComInfoList.forEach(depart ->{
                                FormDataOption opt = new FormDataOption();
                                opt.setContent(depart.getName());
                                opt.setOptionId(FreeFormUtil.parseString(depart.getId()));
                                dataOptions.add(opt);
                            });
                            detail.setDataOptions(dataOptions);
                            details.add(detail);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<FormDataDetail> createDataDetailByFieldLayout(Long formId, FormLayoutVersion layout,
            Map<String, String> fieldLayoutMap, SimpleEmployee employee) {
        // Delegates with fixed flags to the shared builder.
        return createDataDetailCommon(formId, layout, false, null ,null, true, false, false, false, null, employee);
    }

    


    /**
     * Keeps only whitelisted keys in jsonObject, in place. Matching is case-sensitive, which is
     * why both "isReadOnly" and "isReadonly" are listed. componentKey must not be null; the first
     * equals call needs it.
     */
    @Override
    public void filterProperties(org.json.JSONObject jsonObject, String componentKey) {
        List<String> includePropertieList = new ArrayList<>();
        includePropertieList.add("titleLayout");
        includePropertieList.add("required");
        includePropertieList.add("isReadOnly");
        includePropertieList.add("isReadonly");
        includePropertieList.add("condition");
        includePropertieList.add("readonlyCondition");
        includePropertieList.add("requiredCondition");
        includePropertieList.add("express");
        includePropertieList.add("isHideTitle");
        includePropertieList.add("size");
        includePropertieList.add("layout");
        //主动指标设置参考线
        if (componentKey.equals(ComponentType.Monitor.toString())){
            includePropertieList.add("isEdit");
            includePropertieList.add("monitorType");
            includePropertieList.add("format");
            includePropertieList.add("monitorFields");
            includePropertieList.add("dateType");
        }
        if (componentKey.equals(ComponentType.ComboSelect.toString())){
            includePropertieList.add("componentLevel");
        }
        if (componentKey.equals(ComponentType.DividingLine.toString())){
            includePropertieList.add("type");
            includePropertieList.add("color");
        }
        if (componentKey.equals(ComponentType.Paragraph.toString())){
            includePropertieList.add("style");
        }
        if (componentKey.equals(ComponentType.Button.toString())){
            includePropertieList.add("position");
            includePropertieList.add("style");
            includePropertieList.add("color");
            includePropertieList.add("text");
            includePropertieList.add("textColor");
            includePropertieList.add("height");
            includePropertieList.add("width");
        }
        if (componentKey.equals(ComponentType.SliderComponent.toString())){
            includePropertieList.add("imgSwitchSpeed");
            includePropertieList.add("imgSwitch");
        }
        if (componentKey.equals(ComponentType.Raty.toString())){
            includePropertieList.add("ratypic");
        }
        // Keys are removed through the iterator so the key set is not modified behind the loop,
        // which would throw ConcurrentModificationException.
        Iterator<?> it = jsonObject.keys();
        String key;
        while (it.hasNext()){
            key = (String) it.next();
            if (!includePropertieList.contains(key)){
                it.remove();
            }
        }
    }

    /**
     * Turns template details into option JSON, recursing into children. An option is marked as
     * default when any entry of detailDefaultIds matches its id or valueKey.
     */
    private JSONArray assembleOptions(List<FormdataTemplateDetails> details,
        List<String> detailDefaultIds, String componentKey, boolean newForm) {
        JSONArray options = new JSONArray();
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormdataTemplateDetails detail : details) {
                JSONObject option = new JSONObject();
                option.put("name", detail.getName());
                // selectionId prefers valueKey and falls back to the id. The id must then be
                // non-null, since Long.toString unboxes it.
                if (StringUtils.isNotEmpty(detail.getValueKey())){
                    option.put("selectionId", detail.getValueKey());
                }else {
                    option.put("selectionId", Long.toString(detail.getId()));
                }
                option.put("isReadonly", "false");
                option.put("componentKey", "Option");
                // "order" and "index" both carry the detail order.
                option.put("order", detail.getOrder());
                option.put("other", "false");
                option.put("index", detail.getOrder());
                option.put("defOption", false);
                if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                    for (String defaultOption : detailDefaultIds) {
                        // For old forms the ComboSelect and TreeSelect defaults are stored with
                        // one wrapping character at each end. For example "'12'" becomes "12".
                        // Each such default therefore needs at least two characters, or substring
                        // throws.
                        if (!newForm && ("ComboSelect".equalsIgnoreCase(componentKey) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()))) {
                            // 去掉默认值首尾的包裹字符
                            defaultOption = defaultOption.substring(1,defaultOption.length()-1);
                        }
                        if (defaultOption.equals(detail.getId().toString()) || defaultOption.equals(detail.getValueKey())) {
                            // Once true, defOption is never reset, so any single match is enough.
                            option.put("defOption", true);
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(detail.getChildren())) {
                    option.put("children", this.assembleOptions(detail.getChildren(), detailDefaultIds, componentKey, newForm));
                }
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Same as assembleOptions, for DTO details. The id is written and compared as returned by
     * getId, without conversion.
     */
    private JSONArray assembleOptionsForValueKey(List<FormDataTemplateDetailDto> details,
        List<String> detailDefaultIds, String componentKey, boolean newForm) {
        JSONArray options = new JSONArray();
        if (CollectionUtils.isNotEmpty(details)) {
            for (FormDataTemplateDetailDto detail : details) {
                JSONObject option = new JSONObject();
                option.put("name", detail.getName());
                if (StringUtils.isNotEmpty(detail.getValueKey())){
                    option.put("selectionId", detail.getValueKey());
                }else {
                    option.put("selectionId", detail.getId());
                }
                option.put("isReadonly", "false");
                option.put("componentKey", "Option");
                option.put("order", detail.getOrder());
                option.put("other", "false");
                option.put("index", detail.getOrder());
                option.put("defOption", false);
                if (CollectionUtils.isNotEmpty(detailDefaultIds)) {
                    for (String defaultOption : detailDefaultIds) {
                        if (!newForm && ("ComboSelect".equalsIgnoreCase(componentKey) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()))) {
                            defaultOption = defaultOption.substring(1,defaultOption.length()-1);
                        }
                        if (defaultOption.equals(detail.getId()) || defaultOption.equals(detail.getValueKey())) {
                            option.put("defOption", true);
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(detail.getChildren())) {
                    option.put("children", this.assembleOptionsForValueKey(detail.getChildren(), detailDefaultIds, componentKey, newForm));
                }
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Walks the option tree one level per step. index selects the field for that level from
     * selects, so level n of the tree fills selects[n]. Recursion stops when the tree is deeper
     * than selects, or at a level with no default option.
     */
    private void buildComboSelectValue(JSONArray options, JSONArray selects, List<FormDataDetail> details,
        SimpleEmployee employee, Long layoutId, int index, Long subFormId, Long dataIndex) {
        if (CollectionUtils.isNotEmpty(options) && selects.size() > index) {
            List<FormDataOption> list = new ArrayList<>();
            for (Object o : options) {
                JSONObject option = (JSONObject) o;
                if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
                    FormDataOption opt = new FormDataOption();
                    opt.setContent(option.getString("name"));
                    opt.setOptionId(option.getString("selectionId"));
                    list.add(opt);
                    // fieldId must be a numeric string; Long.parseLong throws otherwise.
                    FormDataDetail detail = this.buildDetail(Long.parseLong(selects.getJSONObject(index).getString("fieldId")), layoutId, subFormId, dataIndex, employee);
                    // Each level is stored as a plain Select value, not as a ComboSelect.
                    detail.getFormField().setComponentKey(ComponentType.Select.name());
                    detail.setDataOptions(list);
                    details.add(detail);
                    // Only children of a default option are descended into, so one default path
                    // yields one detail per level.
                    if (option.containsKey("children")) {
                        JSONArray children = option.getJSONArray("children");
                        if (CollectionUtils.isNotEmpty(children)) {
                            buildComboSelectValue(children, selects, details, employee, layoutId, index + 1, subFormId, dataIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk for new forms. Details carry no layout, creation time or tenant. The option id
     * prefers a valueKey entry over selectionId.
     */
    private void buildNewFormComboSelectValue(JSONArray options, JSONArray selects, List<FormDataDetail> details,
        SimpleEmployee employee, Long layoutId, int index, Long subFormId, Long dataIndex) {
        if (CollectionUtils.isNotEmpty(options) && selects.size() > index) {
            List<FormDataOption> list = new ArrayList<>();
            for (Object o : options) {
                JSONObject option = (JSONObject) o;
                if (FreeFormUtil.checkValueIsNotEmpty(option, "defOption") && option.getBoolean("defOption")) {
                    FormDataOption opt = new FormDataOption();
                    opt.setContent(option.getString("name"));
                    if (StringUtils.isNotEmpty(option.getString("valueKey"))) {
                        opt.setOptionId(option.getString("valueKey"));
                    }else {
                        opt.setOptionId(option.getString("selectionId"));
                    }
                    list.add(opt);
                    FormDataDetail detail = buildSimpleDetail(Long.parseLong(selects.getJSONObject(index).getString("fieldId")), subFormId, dataIndex, ComponentType.Select.name());
                    detail.setDataOptions(list);
                    details.add(detail);
                    if (option.containsKey("children")) {
                        JSONArray children = option.getJSONArray("children");
                        if (CollectionUtils.isNotEmpty(children)) {
                            buildNewFormComboSelectValue(children, selects, details, employee, layoutId, index + 1, subFormId, dataIndex);
                        }
                    }
                }
            }
        }
    }


    /**
     * dataIndex is set only together with a subform. The tenant is set only when an employee is
     * given.
     */
    private FormDataDetail buildDetail(Long fieldId, Long layoutId, Long subFormId, Long dataIndex, SimpleEmployee employee) {
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(new FormField(fieldId));
        detail.setCreateTime(new Date());
        detail.setFormLayout(new FormLayoutVersion(layoutId));
        if (subFormId != null) {
            detail.setSubForm(new SubForm(subFormId));
            detail.setDataIndex(dataIndex);
        }
        if (employee != null) {
            detail.setTenantKey(employee.getTenantKey());
        }
        return detail;
    }

    /**
     * Unlike buildDetail, this sets no creation time, layout or tenant. dataIndex is applied only
     * when both subFormId and dataIndex are present.
     */
    private FormDataDetail buildSimpleDetail(Long fieldId, Long subFormId, Long dataIndex, String componentKey) {
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(new FormField(fieldId));
        detail.getFormField().setComponentKey(componentKey);
        if (subFormId != null) {
            detail.setSubForm(new SubForm(subFormId));
            if (dataIndex != null) {
                detail.setDataIndex(dataIndex);
            }
        }
        return detail;
    }


    @Override
    public boolean checkNewForm(Long layoutVersionId, SimpleEmployee user) {
        // A layout version id of -1 counts as a new form without any lookup. layoutVersionId must
        // not be null.
        if("-1".equals(layoutVersionId.toString())){
            return true;
        }else {
            FormLayoutVersion layout = this.getSimpleById(layoutVersionId);
            // An unknown layout, or one without a form, is reported as not new.
            if (layout != null && layout.getForm() != null) {
                return this.formService.checkNewForm(layout.getForm().getId(), user);
            } else {
                return false;
            }
        }
    }

    @Override
    public Map<Long, String> buildFieldConfigStringMap(Long formId, Long layoutId, Boolean containLayout, SimpleEmployee employee) {
        return buildFieldConfigStringMapCommon(formId, layoutId, containLayout ,false, null, employee);
    }

    @Override
    public Map<Long, String> buildFieldConfigStringMap(Long formId, SimpleEmployee employee) {
        boolean newForm = formService.checkNewForm(formId, employee);
        Long layoutId = null;
        // Old forms read their field config from the default layout version. New forms pass a null
        // layoutId. A default layout must exist here, otherwise getVersionId fails on null.
        if (!newForm) {
            FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
            layoutId = new Long(formLayoutMultiple.getVersionId());
        }
        // Calls the seven-argument overload directly, with isEdit false and no module.
        return buildFieldConfigStringMapCommon(formId, layoutId, false, false, true, null, employee);
    }

    private Map<Long, String> buildFieldConfigStringMapCommon(
        Long formId, Long layoutId, Boolean containLayout, boolean isEdit, ModuleSource module, SimpleEmployee employee) {
        // The shorter overload always supplies true for the extra flag.
        return buildFieldConfigStringMapCommon(formId, layoutId, containLayout, isEdit, true, module, employee);
    }
}
