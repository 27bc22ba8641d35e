/*
 * Narrows a FormData's detail rows to those whose employee, department or sub-company cells
 * satisfy the sub-form filter conditions of its layout. executeFilterConditionsCache reads each
 * sub-form's condition JSON from a Redis hash keyed by form id, building and caching it on a miss.
 * detailsFilterCondition then groups details by sub-form, loads their field metadata and passes
 * each configured sub-form to operatorFilterConditions. That method groups cells into rows and
 * evaluates each condition per filter employee through processComponentType, getSourceIds and
 * filterCondition, turning relation values into ID lists via StrategyFactory. Exceptions are
 * logged, and the form data is returned with whatever details it holds.
 */
package com.zalmevel.common.form.designer.service;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.designer.DepartmentRelationType;
import com.zalmevel.common.form.designer.EmpRelationType;
import com.zalmevel.common.form.designer.FilterTermEnum;
import com.zalmevel.common.form.designer.SubFormFilterCondition;
import com.zalmevel.common.form.designer.SubFormFilterParam;
import com.zalmevel.common.form.designer.factory.StrategyFactory;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class FormDesignerServiceImpl implements FormDesignerService {
    private static final Logger logger = LoggerFactory.getLogger(FormDesignerServiceImpl.class);

    @Resource
    private StrategyFactory factory ;

    @Resource
    private SubFormConfigService subFormConfigService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    /**
     * TRUE and FALSE are appended once per evaluated cell to a plain string that
     * shouldIncludeDetails scans; they are never parsed as booleans.
     */
    private static final String TRUE = "true";

    private static final String FALSE = "false";

    private static final String AND = "and";

    /**
     * A value containing this marker makes a condition hold if either the filter employees' own
     * entities match or the value's relation matches.
     */
    private static final String SELF_OR ="self_or";

    /**
     * Prefix for the Redis hash field keys, so both cached results of this class sit in the form's
     * shared hash without clashing with other classes.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FormDesignerServiceImpl.class.getSimpleName();

    @Override
    public List<FormDataDetail> operatorFilterConditions(List<FormDataDetail> dataDetails, String filterConditions,String relation, SimpleEmployee simpleEmployee) {
        // This overload applies no condition and hands the details back unchanged.
        return dataDetails;
    }

    @Override
    public List<FormDataDetail> operatorFilterConditions(List<FormDataDetail> dataDetails, String filterConditions, String relation, Map<Long, FormField> formFieldMap, SubFormFilterParam subFormFilterParam, SimpleEmployee simpleEmployee) {
        // Empty details or a blank condition string return the input list as it is.
        if (CollectionUtils.isEmpty(dataDetails) || StringUtils.isBlank(filterConditions)) {
            return dataDetails;
        }
        List<SubFormFilterCondition> formFilterConditions = JSONObject.parseArray(filterConditions, SubFormFilterCondition.class);
        if (CollectionUtils.isEmpty(formFilterConditions)) {
            return dataDetails;
        }

        // Each map entry is one row holding the cells of all its fields, keyed by rowId or, when
        // rowId is null, by dataIndex.
        Map<Long, List<FormDataDetail>> mapListFormDataDetail = FormUtils.listObjToMapGroup(dataDetails, Long.class,
                item -> item.getRowId() == null ? item.getDataIndex(): item.getRowId());
        // 明细表过滤人员id
        List<Long> subFormFilterEmployeeIds = subFormFilterParam.getSubFormFilterEmployeeIds();
        // 返回最终结果
        Map<Long, List<FormDataDetail>> newMapListFormDataDetail = new LinkedHashMap<>();
        //新增加一层循环 对明细进行组遍历 看此组数据是否满足过滤条件
        for (Map.Entry<Long, List<FormDataDetail>> entry : mapListFormDataDetail.entrySet()) {
            List<FormDataDetail> details = new ArrayList<>(entry.getValue());
            // Collects one marker per evaluated cell. For example, two conditions that give
            // "truefalse" drop the row under "and" but keep it under any other relation.
            StringBuilder filterResultStr = new StringBuilder();
            // Every cell must carry a FormField here, since its id is read without a null check.
            List<Long> fieldIds = FormUtils.listObjToList(details, Long.class,
                    item -> item.getFormField().getId());
            for (SubFormFilterCondition formFilterCondition : formFilterConditions) {
                Long conditionFieldId = formFilterCondition.getFieldId();
                // A row without the condition's field gets a placeholder detail carrying only the
                // field id, so the condition is still evaluated for that row. The placeholder is
                // added to a working copy only, so it is never returned with the row.
                if (!fieldIds.contains(conditionFieldId)) {
                    FormDataDetail detail = new FormDataDetail();
                    detail.setFormField(new FormField(conditionFieldId));
                    details.add(detail);
                }
                Long fieldId = formFilterCondition.getFieldId();
                for (FormDataDetail formDataDetail : details) {
                    FormField formField = formDataDetail.getFormField();
                    //判断明细表字段是否和设置的字段相同
                    if(formField.getId().equals(fieldId)&&formFieldMap.get(fieldId) != null){
                        String componentKey = formFieldMap.get(fieldId).getComponentKey();
                        // Conditions on other component types also append nothing, so they never
                        // affect whether the row is kept.
                        if(ComponentType.Employee.toString().equals(componentKey)||ComponentType.Department.toString().equals(componentKey)||ComponentType.Subcompany.toString().equals(componentKey)) {
                            boolean filterFlag = false;
                            //获取过滤表达式
                            String operate = formFilterCondition.getOperate();
                            // An unknown operate name throws IllegalArgumentException. Through
                            // executeFilterConditionsCache this happens before setDataDetails, so
                            // the form keeps all its details.
                            FilterTermEnum filterTermEnum = FilterTermEnum.valueOf(operate);
                            //逐条判断
                            if (filterTermEnum.equals(FilterTermEnum.contain) || filterTermEnum.equals(FilterTermEnum.belong)) {
                                // contain/belong hold as soon as one filter employee satisfies the
                                // condition.
                                for (Long employeeId : subFormFilterEmployeeIds) {
                                    filterFlag = processComponentType(componentKey, formDataDetail, formFilterCondition, Collections.singletonList(employeeId),simpleEmployee);
                                    if (filterFlag) {
                                        break;
                                    }
                                }
                            } else if (filterTermEnum.equals(FilterTermEnum.notContain) || filterTermEnum.equals(FilterTermEnum.notBelong)) {
                                // 不包含/不属于 全部成立才成立
                                filterFlag = true;
                                for (Long employeeId : subFormFilterEmployeeIds) {
                                    filterFlag = processComponentType(componentKey, formDataDetail, formFilterCondition, Collections.singletonList(employeeId),simpleEmployee);
                                    if (!filterFlag) {
                                        break;
                                    }
                                }
                            }

                            // Any other operator leaves filterFlag false and records FALSE.
                            filterResultStr.append(filterFlag ? TRUE : FALSE);
                            // The break leaves only the loop over this row's cells. Later
                            // conditions are still evaluated, but under "and" the recorded FALSE
                            // already excludes the row.
                            if (!filterFlag && AND.equals(relation)) {
                                break;
                            }
                        }
                    }
                }

            }
            // and 需全部成立，否则任一成立即可
            if (shouldIncludeDetails(filterResultStr.toString(), relation)) {
                // Keeps the row's original cells, not the working copy with placeholders.
                newMapListFormDataDetail.put(entry.getKey(), entry.getValue());
            }
        }

        // Flattens the kept rows back into one list of cells.
        return newMapListFormDataDetail.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
    }


    /**
     * 根据组件类型比较控件和执行人员
     * */

    private boolean processComponentType(String componentKey, FormDataDetail formDataDetail, SubFormFilterCondition formFilterCondition, List<Long> subFormFilterEmployeeIds, SimpleEmployee simpleEmployee) {
        // Tests one cell against one condition, with subFormFilterEmployeeIds holding a single
        // employee id as supplied by the caller.
        String operate = formFilterCondition.getOperate();
        String value = formFilterCondition.getValue();
        Long dimension = formFilterCondition.getDimension();
        ComponentType componentType = ComponentType.valueOf(componentKey);
        // The cell's selected option ids, which are the people or units the cell names.
        List<Long> targetIds = getEmpIds(formDataDetail,componentType,componentKey);
        // A condition with an empty value holds for every cell.
        if(StringUtils.isEmpty(value)){
            return true;
        }
        boolean filterFlag ;
        // 如果value字段包含self_or 字段 需要拆分成两部分进行判断
        if(value.contains(SELF_OR)){
            // The self part is resolved from the filter employee's own entities for this component
            // type. The full value string is still passed to getSourceIds for the other part.
            List<Long> selfIds = factory.querySelfHrmInfo(ComponentType.valueOf(componentKey), dimension, subFormFilterEmployeeIds,simpleEmployee);
            boolean filterSelf = filterCondition(targetIds, operate, selfIds);
            boolean filterCondition = filterCondition(targetIds, operate, getSourceIds(componentKey, value, dimension, subFormFilterEmployeeIds,simpleEmployee));
            filterFlag = filterSelf || filterCondition;
        }else {
            // 不包含self_or 就直接判断是否成立
            List<Long> sourceIds = getSourceIds(componentKey, value, dimension, subFormFilterEmployeeIds,simpleEmployee);
            filterFlag = filterCondition(targetIds, operate, sourceIds);
        }
        return filterFlag;
    }

    /**
     * Turns a relation value into the IDs a cell is compared with. self_department and
     * self_subcompany give the employee's own units. same_dept and same_div first find the
     * employee's departments or sub-companies, then every employee in them. Any other value goes
     * to the strategy for the component type.
     */
    private List<Long> getSourceIds(String componentKey, String value, Long dimension, List<Long> subFormFilterEmployeeIds, SimpleEmployee simpleEmployee) {
        ComponentType componentType = ComponentType.valueOf(componentKey);
        // 如果componentKey为Department来判断是否属于和包含使用
        if (componentType == ComponentType.Department) {
            // DepartmentRelationType.valueOf throws IllegalArgumentException for a value outside
            // that enum, so department values must name one of its constants.
            if (DepartmentRelationType.self_department.equals(DepartmentRelationType.valueOf(value))) {
                return factory.querySelfHrmInfo(componentType, dimension, subFormFilterEmployeeIds, simpleEmployee);
            }
        } else if (componentType == ComponentType.Employee) {
            //如果componentKey为Employees的话需要用来判断属于所有选定人员所在部门或分部使用
            if (EmpRelationType.same_dept.equals(EmpRelationType.valueOf(value))) {
                List<Long> selfDepartmentIds = factory.querySelfHrmInfo(ComponentType.Department, dimension, subFormFilterEmployeeIds, simpleEmployee);
                return factory.querySelfHrmEmployeeInfo(ComponentType.Department, dimension, selfDepartmentIds,simpleEmployee);
            } else if (EmpRelationType.same_div.equals(EmpRelationType.valueOf(value))) {
                List<Long> selfDepartmentIds = factory.querySelfHrmInfo(ComponentType.Subcompany, dimension, subFormFilterEmployeeIds, simpleEmployee);
                return factory.querySelfHrmEmployeeInfo(ComponentType.Subcompany, dimension, selfDepartmentIds,simpleEmployee);
            }
        } else if (componentType == ComponentType.Subcompany && DepartmentRelationType.self_subcompany.equals(DepartmentRelationType.valueOf(value))) {
            return factory.querySelfHrmInfo(componentType, dimension, subFormFilterEmployeeIds, simpleEmployee);
        }
        // 其他关系条件由对应组件类型的策略查询
        return factory.queryHrmRelationStrategy(componentType, value, dimension, subFormFilterEmployeeIds, simpleEmployee);
    }


    /**
     * and 时不能有不成立的条件，否则至少一个条件成立
     * */
    private boolean shouldIncludeDetails(String filterResultStr, String relation) {
        // A null or non-"and" relation means "or". With an empty string, such as when no condition
        // was evaluated, "and" keeps the row and "or" drops it.
        if (!AND.equals(relation)) {
            return filterResultStr.contains(TRUE);
        } else {
            return !filterResultStr.contains(FALSE);
        }
    }


    @Override
    @Deprecated
    public FormData executeFilterConditions(FormData formData, SimpleEmployee simpleEmployee) {
        // Deprecated; returns null without filtering.
        return null;
    }

    @Override
    @Deprecated
    public FormData executeFilterConditions(FormData formData, Map<Long, SubFormConfig> subFormConfigMap, SimpleEmployee simpleEmployee) {
        // Deprecated; returns null without filtering.
        return null;
    }

    @Override
    public FormData executeFilterConditionsCache(SubFormFilterParam subFormFilterParam, SimpleEmployee simpleEmployee) {
        // subFormFilterParam must be non-null; it is read outside the try. A null formData instead
        // fails inside the try, is logged, and null is returned.
        FormData formData = subFormFilterParam.getFormData();
        Long layoutId = subFormFilterParam.getLayoutId();
        Long formId = subFormFilterParam.getFormId();
        try {
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails)) {
                return formData;
            }
            Map<String, JSONObject> filterConditionMap = null;
            // The field key combines class name, method name and layout id. The hash key uses the
            // form id, so all cached layouts of one form share one hash.
            String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "executeFilterConditionsCache", layoutId).toString();
            filterConditionMap = (Map<String, JSONObject>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
            // On a miss the map is rebuilt from the layout's sub-form configs and stored even when
            // empty. Later calls then hit the cache and return at the next check.
            if (filterConditionMap == null) {
                filterConditionMap = new HashMap<>(16);
                Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layoutId, null, simpleEmployee);
                getFilterConditionMap(filterConditionMap, subFormConfigMap);
                formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key,
                        filterConditionMap, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
            }

            if (CollectionUtils.isEmpty(filterConditionMap)) {
                return formData;
            }

            //明细表过滤存在
            detailsFilterCondition(subFormFilterParam, filterConditionMap, simpleEmployee);
        } catch (Exception e) {
            logger.error("执行表单明细表数据过滤异常 {}", e.getMessage(), e);
        }
        return formData;
    }

    @Override
    public FormData executeFilterConditionsCache(FormData formData, Long formId, Long layoutId, SimpleEmployee simpleEmployee) {
        // Wraps the arguments into a SubFormFilterParam; no filter employee ids are set here.
        SubFormFilterParam subFormFilterParam = new SubFormFilterParam();
        subFormFilterParam.setFormId(formId);
        subFormFilterParam.setFormData(formData);
        subFormFilterParam.setLayoutId(layoutId);
       return executeFilterConditionsCache(subFormFilterParam ,simpleEmployee );
    }


    /**
     * Keys are sub-form ids as strings, matching the toString lookup in detailsFilterCondition.
     * Each value is the parsed config JSON, read later for its "condition" and "relation".
     */
    private void getFilterConditionMap(Map<String, JSONObject> filterConditionMap, Map<Long, SubFormConfig> subFormConfigMap) {
        if (CollectionUtils.isEmpty(subFormConfigMap)) {
            return;
        }
        for (Map.Entry<Long, SubFormConfig> entry : subFormConfigMap.entrySet()) {
            SubFormConfig subFormConfig = entry.getValue();
            String filterCondition = subFormConfig.getFilterCondition();
            // Sub-forms without a filter condition get no entry, so their details pass through
            // unfiltered.
            if (filterCondition != null) {
                JSONObject config = JSONObject.parseObject(filterCondition);
                filterConditionMap.put(entry.getKey().toString(), config);
            }
        }
    }

    private void detailsFilterCondition(SubFormFilterParam subFormFilterParam, Map<String, JSONObject> filterConditionMap, SimpleEmployee simpleEmployee) {
        FormData formData = subFormFilterParam.getFormData();
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        // Details outside any configured sub-form are added first, so they come before all
        // filtered sub-form details in the result.
        List<FormDataDetail> newFormDataDetails = new ArrayList<>();
        Map<Long, List<FormDataDetail>> subFormDetail = new HashMap<>(16);
        Set<Long> fieldIdSet = new HashSet<>();
        for (FormDataDetail dataDetail : dataDetails) {
            if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null && filterConditionMap.containsKey(dataDetail.getSubForm().getId().toString())) {
                Long id = dataDetail.getSubForm().getId();
                List<FormDataDetail> details = subFormDetail.containsKey(id) ? subFormDetail.get(id) : new ArrayList<>();
                details.add(dataDetail);
                subFormDetail.put(id, details);
                FormField formField = dataDetail.getFormField();
                if (formField != null) {
                    fieldIdSet.add(formField.getId());
                }
            } else {
                newFormDataDetails.add(dataDetail);
            }
        }
        // Nothing belongs to a configured sub-form, so formData is left untouched.
        if (CollectionUtils.isEmpty(subFormDetail)) {
            return;
        }
        // 获取所有控件信息
        List<FormField> formFields = formFieldService.getByIds(new ArrayList<>(fieldIdSet), simpleEmployee);
        // 将控件分类为id:控件实体
        Map<Long, FormField> formFieldMap = FormUtils.listObjToMapKey(formFields, Long.class,
                item -> item.getId());
        for (Map.Entry<Long, List<FormDataDetail>> entry : subFormDetail.entrySet()) {
            String subFormId = entry.getKey().toString();
            JSONObject config = filterConditionMap.get(subFormId);
            List<FormDataDetail> value = entry.getValue();
            if (CollectionUtils.isEmpty(value)) {
                continue;
            }
            if (config != null) {
                String condition = config.containsKey("condition") ? config.getString("condition") : null;
                String relation = config.containsKey("relation") ? config.getString("relation") : null;
                // A config missing "condition" or "relation" keeps all of that sub-form's rows.
                if (condition == null || relation == null) {
                    //无完整过滤条件 全部保留
                    newFormDataDetails.addAll(value);
                    continue;
                }
                // 过滤匹配结果
                newFormDataDetails.addAll(operatorFilterConditions(value, condition, relation, formFieldMap, subFormFilterParam, simpleEmployee));
            } else {
                newFormDataDetails.addAll(value);
            }
        }
        // Replaces the details only once every configured sub-form has been processed.
        formData.setDataDetails(newFormDataDetails);
    }


    @Override
    public List<Long> isSubFilterCondition(Long formLayoutId, SimpleEmployee simpleEmployee) {
        // Cached in the same per-form hash as the condition map, under a field key for this method
        // and layout.
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "isSubFilterCondition", formLayoutId).toString();
        FormLayoutVersion simpleLayout = formLayoutVersionService.getSimpleById(formLayoutId);
        // An unknown layout yields an empty list, which is not cached.
        if (simpleLayout == null) {
           return new ArrayList<>();
        }
        Long formId = simpleLayout.getForm().getId();
        List<Long> generic = (List<Long>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        // On a miss the result lists the ids of sub-forms whose filter condition is non-null. It
        // is cached even when empty.
        if (generic == null) {
            generic = new ArrayList<>();
            Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(formLayoutId, null, simpleEmployee);
            // Unlike getFilterConditionMap, this needs the config map to be non-null.
            if (!subFormConfigMap.isEmpty()) {
                for (Map.Entry<Long, SubFormConfig> entry : subFormConfigMap.entrySet()) {
                    SubFormConfig config = entry.getValue();
                    String filterCondition = config.getFilterCondition();
                    if (filterCondition != null) {
                        generic.add(entry.getKey());
                    }
                }
            }
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key,
                    generic, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
        }
        return generic;
    }

    /**
     * 获取明细表条数据中对应组件中的人员id判断其中包含删选条件中的人员
     * */

    private List<Long> getEmpIds(FormDataDetail formDataDetail, ComponentType componentType, String componentKey) {
        // Callers pass componentType = ComponentType.valueOf(componentKey), and componentKey
        // already equals that constant's toString. The type check therefore passes, and every
        // option with a non-null id is collected.
        List<Long> empIds = new ArrayList<>();
        List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
        if (!CollectionUtils.isEmpty(dataOptions)) {
            for (FormDataOption fdo : dataOptions) {
                if (fdo.getOptionId() != null && (componentKey != null && componentType.toString().equalsIgnoreCase(componentKey))) {
                    // 根据组件类型筛选使用过滤组件筛选的人员和当前组件筛选人员做比较
                    empIds.add(FreeFormUtil.parseLong(fdo.getOptionId()));
                }
            }
        }
        return empIds;
    }



    /**
     * 过滤条件判断
     *
     * */

    private boolean filterCondition(List<Long> empIds, String queryType, List<Long> departmentIds) {
        // Compares sizes against the union of both lists. Cell [1,2] with source [2] gives union
        // {1,2} of size 2, so contain holds. Cell [2] with source [1,2,3] gives size 3, so belong
        // holds. A cell with no ids belongs to any source.
        FilterTermEnum filterTermEnum = FilterTermEnum.valueOf(queryType);
        HashSet<Long> disEmpIds = new HashSet<>();
        disEmpIds.addAll(empIds);
        disEmpIds.addAll(departmentIds);
        if(filterTermEnum.equals(FilterTermEnum.contain)){
            return disEmpIds.size() == empIds.size();
        } else if ( filterTermEnum.equals(FilterTermEnum.notContain)) {
            return empIds.size() != disEmpIds.size() ;
        } else if ( filterTermEnum.equals(FilterTermEnum.belong)) {
            return disEmpIds.size() == departmentIds.size();
        } else if ( filterTermEnum.equals(FilterTermEnum.notBelong)) {
            return  disEmpIds.size() != departmentIds.size();
        }
        // Any other operator never matches.
        return false;
    }




}
