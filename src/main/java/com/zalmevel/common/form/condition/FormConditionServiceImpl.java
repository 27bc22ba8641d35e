/*
 * Saves, loads and soft-deletes form conditions, and lists the fields a condition can be built on.
 * A condition is either a field condition that owns detail rows, or a formula condition that holds
 * only a formula id resolved through a remote formula service. Saving fixes the condition id first
 * so detail rows can point at it, rewrites the details, then writes the condition row through
 * insertOrUpdate. The list methods skip rows whose delete_type is 1. listFormConditions also fills
 * display names for each detail's target and source and the formula name and text, so the same
 * objects come back enriched. Deleting only sets delete flags on the condition rows and their
 * detail rows.
 */
package com.zalmevel.common.form.condition;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.util.BusinessTool;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.condition.enums.ConditionTypeEnum;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.field.FormFieldUtil;
import com.zalmevel.common.form.util.handler.HandlerVoid;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Besides its own injected services, it inherits list, listByIds and getById from the MyBatis-Plus
 * ServiceImpl, which run against FormConditionDao.
 */
@Service
public class FormConditionServiceImpl extends ServiceImpl<FormConditionDao, FormCondition> implements FormConditionService {
    //region 自动注入的方法
    @Autowired
    private FormConditionDao formConditionDao;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormDataService formDataService;
    @Autowired
    private BusinessService businessService;
    @Autowired
    private SubFormService subFormService;
    /**
     * Remote formula service reached over RPC. It is used only when loading full conditions, to
     * look up formula names and text by id in one batch call.
     */
    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;
    /**
     * Detail rows are stored through this service, keyed by condition id. Save, list and delete
     * all go through it.
     */
    @Autowired
    private FormConditionDetailService formConditionDetailService;

    //region 对外获取条件的字段和业务字段方法

    @Override
    public Map<String, Object> getConditionFieldMap(FormBaseRefParam param, SimpleEmployee employee) {
        // Builds the pick lists for a condition editor and returns a map with exactly two keys,
        // "bizFields" and "formFields". Business fields come from the bound module in the
        // linkage-trigger scenario. Form fields are loaded with layout detail, linked to their
        // loaded sub form objects, and then filtered by component type.
        Long formId = param.getFormId();
        String module = param.getModule();
        //绑定模块取业务字段
        List<BusinessField> bizFields = businessService.listBusinessField(new BusinessFieldParam.Builder()
                .module(module)
                .employeeId(employee.getId())
                .tenantKey(employee.getTenantKey())
                .scenario(BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER)//布局联动触发动作寻找
                .formId(formId)
                .builder());
        //获取应用的所有明细表
        List<SubForm> subForms = subFormService.getSubFormListbyFormId(formId, null, employee);
        // 获取所有字段
        List<FormField> formFields = formFieldService.selectFormFieldContainsLayoutDetail(formId, 0L, employee);
        //将字段分组填入明细表
        FormListTool.buildListAppendObj(subForms, formFields,
                IdEntity::getId,
                (item) -> Optional.ofNullable(item.getSubForm()).map(IdEntity::getId).orElse(null),
                (subForm, field) -> field.setSubForm(subForm)
        );
        //过滤字段
        FormUtils.listFilter(formFields, Boolean.TRUE, (formField, isRemove) -> {
            // The predicate is true for deleted fields, for fields that carry a complex field, and
            // for every listed component key. Keys are compared as strings against the enum's
            // toString, so a field whose key matches none of them, such as a plain text input,
            // does not match.
            return formField.isDelete()
                    || Objects.nonNull(formField.getComplexField())
                    || ComponentType.BaseField.toString().equals(formField.getComponentKey())
                    || ComponentType.ComboSelect.toString().equals(formField.getComponentKey())
                    || ComponentType.SignatureComponent.toString().equals(formField.getComponentKey())
                    || ComponentType.EinvoiceComponent.toString().equals(formField.getComponentKey())
                    || ComponentType.CashBook.toString().equals(formField.getComponentKey())
                    || ComponentType.DrivingRecord.toString().equals(formField.getComponentKey())
                    || ComponentType.Country.toString().equals(formField.getComponentKey())
                    || ComponentType.Province.toString().equals(formField.getComponentKey())
                    || ComponentType.City.toString().equals(formField.getComponentKey())
                    || ComponentType.District.toString().equals(formField.getComponentKey())
                    || ComponentType.EmployeeShare.toString().equals(formField.getComponentKey())
                    || ComponentType.EmployeeAuthShare.toString().equals(formField.getComponentKey())
                    || ComponentType.MobileInteraction.toString().equals(formField.getComponentKey())
                    || ComponentType.Editor.toString().equals(formField.getComponentKey())
                    || ComponentType.RichText.toString().equals(formField.getComponentKey())
                    || ComponentType.RelateTag.toString().equals(formField.getComponentKey())
                    || ComponentType.ColorPicker.toString().equals(formField.getComponentKey())
                    || ComponentType.SubLayout.toString().equals(formField.getComponentKey())
                    || ComponentType.SourceCountry.toString().equals(formField.getComponentKey())
                    || ComponentType.MultiLanguage.toString().equals(formField.getComponentKey())
                    || ComponentType.Editors.toString().equals(formField.getComponentKey())
                    || "Frequency".equals(formField.getComponentKey())
                    || "ReminderMethod".equals(formField.getComponentKey())
                    //富文本编辑器
                    || "WPSEditor".equals(formField.getComponentKey())
                    || "Editors".equals(formField.getComponentKey())
                    // 挂接字段
                    || "FormField".equals(formField.getComponentKey());
        });
        // The capacity of 2 matches the two entries put below.
        Map<String, Object> result = new HashMap<>(2);
        //拿到当前层级
        FormFieldUtil.getCurrentTemplateLevel(formFields);
        result.put("bizFields", bizFields);
        result.put("formFields", formFields);
        return result;
    }

    //endregion

    @Override
    @Transactional
    public FormCondition saveOrUpdateFormCondition(FormCondition formCondition, SimpleEmployee employee) {
        // The employee must be non-null, because it is read before formCondition is checked for
        // null.
        String tenantKey = employee.getTenantKey();
        Long employeeId = employee.getId();
        // A null condition returns null and writes nothing.
        if (Objects.isNull(formCondition)) {
            return null;
        }
        // The id is fixed before any details are written so each detail can carry it as
        // conditionId. An existing condition keeps its id, and a new one gets a generated id here.
        Long conditionId = formCondition.getId() != null ? formCondition.getId(): IdGenerator.generate();
        // Only FIELD conditions touch detail rows. Any other type, such as FORMULA, saves just the
        // condition row.
        if (ConditionTypeEnum.FIELD.equals(formCondition.getConditionType())) {
            List<FormConditionDetail> formConditionDetails = formCondition.getConditionDetails();
            // With a null or empty detail list the stored details are left as they were, so a
            // FIELD condition saved with no details keeps its old ones.
            if (CollectionUtils.isNotEmpty(formConditionDetails)) {
                // For an existing condition, every stored detail of that condition in this tenant
                // is marked deleted first. Rows missing from the incoming list are not written
                // again below, so they stay deleted.
                if (formCondition.getId() != null) {
                    formConditionDetailService.update(new UpdateWrapper<FormConditionDetail>().lambda()
                            .set(FormConditionDetail::isDeleteType, 1)
                            .set(FormConditionDetail::getUpdateTime, new Date())
                            .eq(FormConditionDetail::getConditionId, formCondition.getId())
                            .eq(FormConditionDetail::getTenantKey, tenantKey)
                    );
                }
                // Each detail gets the parent id and tenant. Only details without an id get
                // creator and create time, and all of them get a fresh update time.
                formConditionDetails.forEach(formConditionDetail -> {
                    formConditionDetail.setConditionId(conditionId);
                    formConditionDetail.setTenantKey(tenantKey);
                    if (formConditionDetail.getId() == null) {
                        formConditionDetail.setCreator(employeeId);
                        formConditionDetail.setCreateTime(new Date());
                    }
                    formConditionDetail.setUpdateTime(new Date());
                });
                // The details are split using getId. The second callback receives the rows to
                // insert and gives them ids. The third callback batch-updates the rest.
                FormListTool.saveOrUpdateBatch(formConditionDetails, FormConditionDetail::getId, objs -> (List<FormConditionDetail>) objs,
                        objs -> {
                            // New detail ids are generated only here, just before the batch
                            // insert.
                            FormListTool.listForEach(objs, (HandlerVoid<FormConditionDetail>) obj -> obj.setId(IdGenerator.generate()));
                            formConditionDetailService.batchInsert((List<FormConditionDetail>) objs);
                        },
                        objs -> formConditionDetailService.batchUpdate((List<FormConditionDetail>) objs)
                );
            }
        }
        // This must run before setId below overwrites the id. If the order were swapped, a new
        // condition would look like an existing one and would never get its creator or create
        // time.
        if (formCondition.getId() == null) {
            formCondition.setCreator(employeeId);
            formCondition.setCreateTime(new Date());
        }
        formCondition.setId(conditionId);
        formCondition.setTenantKey(tenantKey);
        formCondition.setUpdateTime(new Date());
        // Whether this inserts or updates depends on whether a row with this id is stored, not on
        // whether the caller sent an id.
        insertOrUpdate(formCondition, employee);
        return formCondition;
    }

    /**
     * A light load of conditions with their raw detail rows. Unlike listFormConditions, it
     * resolves no field names and no formula name or text.
     */
    @Override
    public List<FormCondition> listSimpleFormConditions(List<Long> ids, SimpleEmployee simpleEmployee) {
        // Null or empty ids return null, not an empty list.
        if (CollectionUtils.isNotEmpty(ids)) {
            // Rows with delete_type 1 are skipped, so soft-deleted conditions never come back.
            List<FormCondition> formConditions = list(new QueryWrapper<FormCondition>().in("id", ids).ne("delete_type", 1));
            if (CollectionUtils.isNotEmpty(formConditions)) {
                // Formula conditions map to null here instead of their id, because they own no
                // detail rows. Only the other ids feed the detail query.
                List<Long> conditionIds = FormUtils.listObjToList(formConditions, Long.class, formCondition -> {
                    return formCondition.getConditionType() == ConditionTypeEnum.FORMULA ? null : formCondition.getId();
                });
                if (CollectionUtils.isNotEmpty(conditionIds)) {
                    List<FormConditionDetail> conditionDetails = formConditionDetailService.list(new QueryWrapper<FormConditionDetail>().in("condition_Id", conditionIds).ne("delete_type", 1));
                    if (CollectionUtils.isNotEmpty(conditionDetails)) {
                        // Each detail is attached to the condition whose id equals the detail's
                        // conditionId.
                        FormUtils.buildListAppendObjs(formConditions, conditionDetails, Long.class,
                                item -> item.getId(),
                                item -> item.getConditionId(),
                                target -> {
                                    // The list is created only when missing, so details are added
                                    // to any list the condition already has.
                                    target.setConditionDetails(Objects.nonNull(target.getConditionDetails()) ? target.getConditionDetails() : new ArrayList<>());
                                    return target.getConditionDetails();
                                });
                    }
                }
            }
            return formConditions;
        }
        return null;
    }

    @Override
    public List<FormCondition> listFormConditions(List<Long> ids, SimpleEmployee simpleEmployee) {
        // With a null module, targets given as business-field keys get no names, because business
        // fields are looked up only when a module is present.
        return this.listFormConditions(ids, null, simpleEmployee);
    }

    @Override
    public List<FormCondition> listFormConditions(List<Long> ids, ModuleSource module, SimpleEmployee employee) {
        // Null or empty ids return null. Otherwise the non-deleted conditions are loaded and then
        // enriched in place.
        if (CollectionUtils.isNotEmpty(ids)) {
            List<FormCondition> formConditions = super.list(new QueryWrapper<FormCondition>().in("id", ids).ne("delete_type", 1));
            fullQueryByIdList(formConditions, module, employee);
            return formConditions;
        }
        return null;
    }

    /**
     * Fills details and formula data on the given conditions in place, with one query for all
     * details and one remote call for all formulas. Formula conditions collect only their formula
     * id, and all other conditions collect their own id for the detail query.
     */
    private void fullQueryByIdList(List<FormCondition> formConditions, ModuleSource module, SimpleEmployee simpleEmployee) {
        if (!CollectionUtils.isEmpty(formConditions)) {
            List<Long> ids = new ArrayList<>();
            List<Long> formulaIds = new ArrayList<>();
            for (FormCondition formCondition : formConditions) {
                if (formCondition.getConditionType() == ConditionTypeEnum.FORMULA) {
                    if (formCondition.getFormulaId() != null) {
                        // The formula id is stored as a string and parsed to a Long for the remote
                        // call.
                        formulaIds.add(FreeFormUtil.parseLong(formCondition.getFormulaId()));
                    }
                } else {
                    ids.add(formCondition.getId());
                }
            }
            // Groups the detail rows by conditionId, so for example three details on condition 7
            // become 7 → [d1, d2, d3].
            Map<Long, List<FormConditionDetail>> conditionDetailMap = new HashMap<>();
            if (ids.size() > 0) {
                List<FormConditionDetail> conditionDetails = formConditionDetailService.list(new QueryWrapper<FormConditionDetail>().in("condition_Id", ids).ne("delete_type", 1));
                if (conditionDetails != null && conditionDetails.size() > 0) {
                    for (FormConditionDetail conditionDetail : conditionDetails) {
                        Long conditionId = conditionDetail.getConditionId();
                        if (conditionDetailMap.containsKey(conditionId)) {
                            conditionDetailMap.get(conditionId).add(conditionDetail);
                        } else {
                            List<FormConditionDetail> details = new ArrayList<>();
                            details.add(conditionDetail);
                            conditionDetailMap.put(conditionId, details);
                        }
                    }
                    // Names are resolved on the same detail objects held in the map, so the
                    // grouped lists carry the names too.
                    assembleFieldName(simpleEmployee, module, conditionDetails);
                }

            }
            Map<String, String> formulaNameMap = new HashMap<>();
            Map<String, String> formulaContentMap = new HashMap<>();
            if (formulaIds.size() > 0) {
                // The results are keyed by the id's decimal string. The lookups below use the raw
                // formulaId string, so formulaId "42" matches the formula with id 42 under key
                // "42".
                List<ExpressFormula> formulas = remoteExcelformulaService.queryByIds(formulaIds, simpleEmployee.getTenantKey());
                if (formulas != null && formulas.size() > 0) {
                    for (ExpressFormula formula : formulas) {
                        formulaNameMap.put(formula.getId() + "", formula.getName());
                        formulaContentMap.put(formula.getId() + "", formula.getFormula());
                    }
                }
            }
            formConditions.forEach(formCondition -> {
                if (formCondition.getConditionType() == ConditionTypeEnum.FORMULA) {
                    formCondition.setFormulaName(formulaNameMap.get(formCondition.getFormulaId()));
                    formCondition.setFormulaContent(formulaContentMap.get(formCondition.getFormulaId()));
                } else {
                    // A non-formula condition with no stored details gets null rather than an
                    // empty list.
                    formCondition.setConditionDetails(conditionDetailMap.get(formCondition.getId()));
                }
            });
        }
    }

    /**
     * Fills targetName, sourceName and content for each detail. A numeric targetId is treated as a
     * form field id, and any other targetId as a business field value key.
     */
    private void assembleFieldName(SimpleEmployee simpleEmployee, ModuleSource module, List<FormConditionDetail> formConditionDetails) {
        List<Long> fieldIds = new ArrayList<>();//目标字段ID和比较字段ID
        List<String> valueKeys = new ArrayList<>();
        for (FormConditionDetail formConditionDetail : formConditionDetails) {
            String targetId = formConditionDetail.getTargetId();
            if (StringUtils.isNumeric(targetId)) {
                fieldIds.add(FreeFormUtil.parseLong(targetId));
            } else {
                valueKeys.add(targetId);
            }
            // A numeric sourceId is a comparison field, so it is loaded together with the target
            // fields in one query.
            if (StringUtils.isNumeric(formConditionDetail.getSourceId())) {
                fieldIds.add(FreeFormUtil.parseLong(formConditionDetail.getSourceId()));
            }
        }
        Map<Long,FormField> fieldListMap = new HashMap<>(fieldIds.size());
        if (fieldIds.size() > 0) {
            List<FormField> fieldList = formFieldService.listFieldAndComplexByIds(fieldIds, simpleEmployee);
            // Titles are localized for the current employee before they are copied into names.
            FormI18NUtils.dealFieldI18n(fieldList, simpleEmployee);
            // These are the ids of the sub forms the loaded fields belong to. Fields without a sub
            // form give null.
            List<Long> subFormIds = FormUtils.listBasicRepeat(FormListTool.listObjToList(fieldList, item -> Optional.ofNullable(item.getSubForm()).map(IdEntity::getId).orElse(null)));
            if (CollectionUtils.isNotEmpty(subFormIds)) {
                // The sub forms are loaded and localized, then set back on their fields so their
                // titles are available for prefixing.
                List<SubForm> subForms = subFormService.listSubFormByIds(subFormIds, simpleEmployee);
                FormI18NUtils.dealSubFormI18n(subForms, simpleEmployee);
                FormListTool.buildListAppendObj(subForms, fieldList,
                        IdEntity::getId,
                        (item) -> Optional.ofNullable(item.getSubForm()).map(IdEntity::getId).orElse(null),
                        (subForm, field) -> field.setSubForm(subForm)
                );
            }

            if(!CollectionUtils.isEmpty(fieldList)){
                for(FormField field : fieldList){
                    fieldListMap.put(field.getId(),field);
                }
            }
        }
        Map<String, BusinessField> businessFieldMap = new HashMap<>();
        // Business fields are fetched only when some target is non-numeric and a module is given.
        // Otherwise those details keep no target name.
        if (valueKeys.size() > 0 && module != null) {
            BusinessFieldParam businessFieldParam = new BusinessFieldParam();
            businessFieldParam.setModule(module.toString());
            businessFieldParam.setEmployeeId(simpleEmployee.getId());
            businessFieldParam.setTenantKey(simpleEmployee.getTenantKey());
            List<BusinessField> businessFieldList = businessService.listBusinessField(businessFieldParam);
            if(!CollectionUtils.isEmpty(businessFieldList)){
                for(BusinessField businessField : businessFieldList){
                    businessFieldMap.put(businessField.getValueKey(), businessField);
                }
            }
        }
        formConditionDetails.forEach(detail -> {
            // This repeats the split made above: numeric targets go to the form-field path and all
            // others to the business-field path.
            if (StringUtils.isNumeric(detail.getTargetId())) {
                FormField formField = fieldListMap.get(FreeFormUtil.parseLong(detail.getTargetId()));
                if (formField != null) {
                    // A sub form field is named "SubFormTitle.FieldTitle", for example
                    // "Items.Price". A main form field is named by its title alone.
                    detail.setTargetName(Optional.ofNullable(formField.getSubForm()).map(subForm -> String.format("%s.%s", subForm.getTitle(), formField.getTitle())).orElse(formField.getTitle()));
                }
                //比较字段不为空
                if (StringUtils.isNotEmpty(detail.getSourceId())) {
                    FormField sourceField = fieldListMap.get(FreeFormUtil.parseLong(detail.getSourceId()));
                    if (Objects.nonNull(sourceField)) {
                        detail.setSourceName(sourceField.getTitle());
                    }
                }
                //组装比较内容
                if (StringUtils.isNotBlank(detail.getSourceContent())) {
                    // The source content is JSON. An object is read as one data detail and an
                    // array as several, and anything else leaves content unset.
                    Object sourceObject = JSON.parse(detail.getSourceContent());
                    if(sourceObject instanceof JSONObject){
                        FormDataDetail formDataDetail = ((JSONObject) sourceObject).toJavaObject(FormDataDetail.class);
                        String detailContent = formDataService.getDetailContent(formDataDetail, null);
                        detail.setContent(detailContent);
                        // The switch check uses the field referenced inside the data detail, not
                        // the detail's sourceId.
                        FormField sourceField = fieldListMap.get(FormUtils.objTernaryGet(formDataDetail.getFormField(), IdEntity::getId));
                        if (Objects.nonNull(sourceField) && ComponentType.Switch.toString().equals(sourceField.getComponentKey())) {
                            // For a switch, "1" shows the localized on label and "0" the off
                            // label. Any other value is shown as it is.
                            detail.setContent("1".equals(detailContent) ? SystemEnv.getHtmlLabelName(28811L, "开启") : "0".equals(detailContent) ? SystemEnv.getHtmlLabelName(19876L, "关闭") : detailContent);
                        }
                    }else if(sourceObject instanceof JSONArray){
                        List<FormDataDetail> formDataDetail = ((JSONArray) sourceObject).toJavaList(FormDataDetail.class);
                        // The detail contents are joined with commas, so values "A" and "B" give
                        // "A,B".
                        String detailContent = FormUtils.listJoinString(formDataDetail, ",", (item) -> formDataService.getDetailContent((FormDataDetail) item, null));
                        detail.setContent(detailContent);
                    }
                }
            } else {
                // Non-numeric target: the business field name is used, and content is the simple
                // name parsed from the source content, or null when parsing yields nothing.
                BusinessField businessField = businessFieldMap.get(detail.getTargetId());
                if (businessField != null) {
                    detail.setTargetName(businessField.getName());
                }
                if (StringUtils.isNotBlank(detail.getSourceContent())) {
                    BusinessValue businessValue = BusinessTool.getBusinessValueByContent(detail.getSourceContent());
                    detail.setContent(Objects.nonNull(businessValue) ? businessValue.getSimpleName() : null);
                }
            }
        });
    }


    /**
     * Soft delete: conditions and their type-0 details are flagged as deleted and updated, and no
     * rows are removed.
     */
    @Override
    @Transactional
    public Boolean deleteFormCondition(List<Long> id, SimpleEmployee simpleEmployee) {
        String tenantKey = simpleEmployee.getTenantKey();
        Date date = new Date();
        // Null or empty input counts as success.
        if (CollectionUtils.isEmpty(id)) {
            return true;
        }
        // listByIds does not skip rows that are already flagged, so those are flagged and stamped
        // again.
        List<FormCondition> formConditions = listByIds(id);
        if (CollectionUtils.isEmpty(formConditions)) {
            return true;
        }
        formConditions.forEach(formCondition -> {
            formCondition.setDeleteType(true);
            formCondition.setUpdateTime(date);
            formCondition.setTenantKey(tenantKey);
        });
        List<Long> ids = FormUtils.listObjToList(formConditions, Long.class, item -> item.getId());
        // Only details with detailType 0 are flagged. Details of any other type keep their current
        // state.
        List<FormConditionDetail> formConditionDetails = formConditionDetailService.list(new QueryWrapper<FormConditionDetail>().lambda()
                        .in(FormConditionDetail::getConditionId, ids)
                        .eq(FormConditionDetail::getDetailType, 0)
        );
        if (CollectionUtils.isNotEmpty(formConditionDetails)) {
            formConditionDetails.forEach(formConditionDetail -> {
                formConditionDetail.setDeleteType(true);
                formConditionDetail.setUpdateTime(date);
                formConditionDetail.setTenantKey(tenantKey);
            });
            formConditionDetailService.batchUpdate(formConditionDetails);
        }
        // The result of the DAO batch update of the conditions is returned as the method's result.
        return formConditionDao.batchUpdate(formConditions);
    }

    /**
     * Updates only when the id is set and a row with that id is stored. A null id, or an id with
     * no stored row, leads to an insert with whatever id the condition holds.
     */
    @Override
    @Transactional
    public FormCondition insertOrUpdate(FormCondition condition, SimpleEmployee employee) {
        if (Objects.nonNull(condition)) {
            if (Objects.nonNull(condition.getId())) {
                FormCondition baseEntity = getById(condition.getId());
                if (Objects.nonNull(baseEntity)) {
                    formConditionDao.update(condition);
                    return condition;
                }
            }
        }
        formConditionDao.insert(condition);
        return condition;
    }
}
