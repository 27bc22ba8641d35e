/*
 * Flattens aggregated organisation options (department, subcompany or channel entries that carry a
 * childrenData array) into their member options before saving, and records each parent in a
 * FormDataOptionExtRel row, then rebuilds those parents when data is read back.
 * saveFormDataOptionExts groups details by field and keeps only Employee or EmployeeScope fields
 * with aggregation enabled, as returned by the Redis-cached listHasEnableAggregationFields. It
 * then lets getExpandDataDetails rewrite the option lists and collect relation rows, and replaces
 * the stored relation rows for the affected rows and fields. getFormDataOptionExts reads the live
 * relation rows, pulls matching child options out of each detail and reinserts a parent option,
 * with rebuilt childrenData, at its saved position. The save, expand and read flows change the
 * passed details in place, and log and swallow any exception.
 */
package com.zalmevel.common.form.data.option.ext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单保存数据业务层
 *
 */
@Service
public class FormDataOptionExtRelServiceImpl extends BaseOpenEntityService<FormDataOptionExtRel> implements FormDataOptionExtRelService {
    protected static final Logger logger = LoggerFactory.getLogger(FormDataOptionExtRelServiceImpl.class);

    /**
     * Fixed first part of the cache key built in listHasEnableAggregationFields.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FormDataOptionExtRelServiceImpl.class.getSimpleName();

    /**
     * Reads relation rows by row and field id and soft-deletes them by id; it is also handed to
     * the base service through getEntityDao.
     */
    @Autowired
    private FormDataOptionExtRelDao formDataOptionExtRelDao;

    /**
     * Supplies field metadata: the aggregation-enabled fields of a form, and fields by id when the
     * form of the data is unknown.
     */
    @Autowired
    private FormFieldDao formFieldDao;

    /**
     * Holds field lists in one Redis hash per form, under a field key built from all call
     * arguments.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    /**
     * Fixed part of the cache key in listHasEnableAggregationFields, the same for every caller, so
     * saving and reading hit the same cache entry for equal arguments.
     */
    private static final String METHOD_NAME = "getFormDataOptionExts";

    @Override
    public void saveFormDataOptionExts(List<FormData> formDatas, SimpleEmployee employee) {
        try {
            // Nothing to save; no lookups or writes are made.
            if (CollectionUtils.isEmpty(formDatas)) {
                return;
            }
            Set<Long> fieldIds = new HashSet<>();
            Map<Long, List<FormDataDetail>> fieldDatas = new HashMap<>();
            Long formId = null;
            // formId ends up as the form of the last form data that has details; only that one id
            // is used below, so the input is handled as data of a single form.
            for (FormData formData : formDatas) {
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isEmpty(dataDetails)) {
                    continue;
                }
                // getForm() is dereferenced without a check here, so each form data with details
                // needs a form.
                formId = formData.getForm().getId();
                for (FormDataDetail dataDetail : dataDetails) {
                    Long fieldId = dataDetail.getFormField().getId();
                    if (CollectionUtils.isEmpty(dataDetail.getDataOptions())) {
                        continue;
                    }
                    // Main-table details with no row id take the form data id so their relation
                    // rows can be keyed by row; subform details are left as they are.
                    if (dataDetail.getRowId() == null && formData.getId() != null && dataDetail.getSubForm() == null) {
                        dataDetail.setRowId(formData.getId());
                    }
                    // Groups details that have options by field id; details without options are
                    // not collected and keep no relation rows.
                    List<FormDataDetail> fieldDataList = fieldDatas.getOrDefault(fieldId, new ArrayList<>());
                    fieldDataList.add(dataDetail);
                    fieldDatas.put(fieldId, fieldDataList);
                    fieldIds.add(fieldId);
                }
            }
            if (fieldIds.size() == 0 || formId == null) {
                return;
            }
            // A null id set asks for the form's aggregation fields in general; the list is then
            // narrowed to fields that actually occur in the input.
            List<FormField> fieldList = listHasEnableAggregationFields(formId, null, employee);
            fieldList = fieldList.stream().filter(field -> fieldIds.contains(field.getId())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(fieldList)) {
                return;
            }
            List<FormDataOptionExtRel> dataOptionExtRelList = new ArrayList<>();
            Set<Long> rowIdList = new HashSet<>();
            Set<Long> fieldIdList = new HashSet<>();
            for (FormField formField : fieldList) {
                List<FormDataDetail> dataDetails = fieldDatas.get(formField.getId());
                if (CollectionUtils.isEmpty(dataDetails)) {
                    continue;
                }
                for (FormDataDetail dataDetail : dataDetails) {
                    // Attaches the field object loaded above, which has the same id, to each
                    // grouped detail.
                    dataDetail.setFormField(formField);
                }
                // Every detail handed over adds its row and field id to the two sets, even when
                // nothing in it is expanded, so its old relation rows are replaced as well.
                getExpandDataDetails(dataDetails, rowIdList, fieldIdList, dataOptionExtRelList, employee);
                // For Employee fields, type is cleared on every option after expansion, including
                // the child options just created with a user type.
                if (ComponentType.Employee.name().equalsIgnoreCase(formField.getComponentKey())) {
                    for (FormDataDetail dataDetail : dataDetails) {
                        List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                        if (CollectionUtils.isEmpty(dataOptions)) {
                            continue;
                        }
                        dataOptions.forEach(dataOption -> dataOption.setType(null));
                    }
                }
            }
            if (CollectionUtils.isEmpty(rowIdList) || CollectionUtils.isEmpty(fieldIdList)) {
                return;
            }
            for (FormDataOptionExtRel dataOptionExtRel : dataOptionExtRelList) {
                dataOptionExtRel.setTenantKey(employee.getTenantKey());
            }
            // Looks up current relation rows (delete value 0) for every combination of the
            // collected row and field ids, in partitions over both lists.
            List<FormDataOptionExtRel> existsOptionExtRelList = listPartitionsTwoParams(new ArrayList<>(rowIdList), new ArrayList<>(fieldIdList),
                    (rowIdPart, fieldIdPart)-> formDataOptionExtRelDao.listFormDataOptionExtRelByIds(new HashSet<>(rowIdPart), new HashSet<>(fieldIdPart),
                            null, new HashSet<>(FormUtils.newArrayList(0)), employee));

            if (CollectionUtils.isEmpty(existsOptionExtRelList)) {
                // First save for these rows: each new relation row gets a generated id before the
                // batch insert.
                for (FormDataOptionExtRel dataOptionExtRel : dataOptionExtRelList) {
                    dataOptionExtRel.setId(IdGenerator.generate());
                }
                batchInsert(dataOptionExtRelList, employee);
            } else {
                // Relation rows already exist: all of them are soft-deleted with value 3 in
                // partitions and the newly built rows are inserted, so a detail whose aggregated
                // parents were removed ends up with no live relation rows.
                Set<Long> dataOptionExtRelDelList = new HashSet<>();
                for (FormDataOptionExtRel dataOptionExtRel : existsOptionExtRelList) {
                    dataOptionExtRelDelList.add(dataOptionExtRel.getId());
                }
                listPartitionsVoid(new ArrayList<>(dataOptionExtRelDelList), delIds-> {
                    formDataOptionExtRelDao.updateDeleteByIds(new HashSet<>(delIds), 3, false, employee);
                    return null;
                });
                batchInsert(dataOptionExtRelList, employee);
            }
        } catch (Exception e) {
            // Errors are only logged; any changes already made to the details stay in place and
            // the caller is not told.
            logger.error(" saveFormDataOptionExts 异常 {}", e.getMessage(), e);
        }
    }

    /**
     * Uses a blank SimpleEmployee, so new options and relation rows get that object's tenant key.
     */
    @Override
    public List<FormDataDetail> getExpandDataDetails(List<FormDataDetail> dataDetails, Set<Long> rowIdList, Set<Long> fieldIdList, List<FormDataOptionExtRel> dataOptionExtRelList) {
        return getExpandDataDetails(dataDetails, rowIdList, fieldIdList, dataOptionExtRelList, new SimpleEmployee());
    }

    /**
     * Rewrites each detail's option list, replacing every aggregated parent option with its
     * children and appending one relation row per parent to dataOptionExtRelList. For example, row
     * 7, field 5 with options [A (user), 900 (department, childrenData [u2, u1])] becomes [A, u2,
     * u1], and one row is added with parentId 900, optionIds "u1,u2" and parentOrder 1. The passed
     * list is returned, changed in place.
     */
    @Override
    public List<FormDataDetail> getExpandDataDetails(List<FormDataDetail> dataDetails, Set<Long> rowIdList, Set<Long> fieldIdList, List<FormDataOptionExtRel> dataOptionExtRelList, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(dataDetails)) {
            return dataDetails;
        }
        try {
            // A null employee becomes a blank one so the tenant key reads below cannot fail.
            if (employee == null) {
                employee = new SimpleEmployee();
            }
            for (FormDataDetail dataDetail : dataDetails) {
                Long rowId = dataDetail.getRowId();
                Long fieldId = dataDetail.getFormField().getId();
                List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                // Row and field ids are recorded for every detail, even a null row id or a detail
                // without options.
                rowIdList.add(rowId);
                fieldIdList.add(fieldId);
                if (CollectionUtils.isEmpty(dataOptions)) {
                    continue;
                }
                List<FormDataOption> dataOptionList = new ArrayList<>();
                // i counts every position in the original list, including options that are kept
                // unchanged, so parentOrder is the parent's index in the list as given.
                int i = -1;
                for (FormDataOption dataOption : dataOptions) {
                    i++;
                    ModuleSource type = dataOption.getType();
                    String optionId = dataOption.getOptionId();
                    if (type == null || dataOption.getOptionObj() == null) {
                        dataOptionList.add(dataOption);
                        continue;
                    }
                    // 只处理分部、部门、渠道
                    if (type != ModuleSource.department && type != ModuleSource.subcompany && type != ModuleSource.channel) {
                        dataOptionList.add(dataOption);
                        continue;
                    }
                    // Cheap text check that skips the JSON round trip for objects that cannot hold
                    // children.
                    if (!dataOption.getOptionObj().toString().contains("childrenData")) {
                        dataOptionList.add(dataOption);
                        continue;
                    }
                    // 用户聚合字段
                    JSONObject optionObj = JSONObject.parseObject(JSONObject.toJSONString(dataOption.getOptionObj()));
                    // Options that are kept stay in their original place in the new list.
                    if (!optionObj.containsKey("childrenData")) {
                        dataOptionList.add(dataOption);
                        continue;
                    }
                    JSONArray childrenData = optionObj.getJSONArray("childrenData");
                    if (childrenData == null || childrenData.size() == 0) {
                        dataOptionList.add(dataOption);
                        continue;
                    }
                    // TreeSet sorts child ids as strings and drops duplicates for optionIds, while
                    // the child options themselves keep childrenData order, duplicates included.
                    Set<String> optionIds = new TreeSet<>();
                    for (Object childrenDatum : childrenData) {
                        // Each element must be a JSON object; anything else throws, and the outer
                        // handler then stops processing, leaving the current detail's list
                        // unchanged.
                        JSONObject object = (JSONObject) childrenDatum;
                        String optId = object.getString("id");
                        String content = object.getString("content");
                        String childrenType = object.getString("type");
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(optId);
                        option.setContent(content);
                        option.setOptionObj(object);
                        option.setTenantKey(employee.getTenantKey());
                        // A child without a type counts as a user.
                        if (StringUtils.isEmpty(childrenType)) {
                            option.setType(ModuleSource.user);
                        } else {
                            try {
                                option.setType(ModuleSource.valueOf(childrenType));
                            } catch (Exception e) {
                                // An unknown type name also falls back to user, so one bad child
                                // does not stop the expansion.
                                logger.error(" 人员聚合保存时  获取type 失败 type={} optId={}", childrenType, optId);
                                option.setType(ModuleSource.user);
                            }
                        }
                        // Children are added where the parent was; the parent itself is not added,
                        // so it disappears from the detail.
                        dataOptionList.add(option);
                        optionIds.add(optId);
                    }
                    FormDataOptionExtRel dataOptionExtRel = new FormDataOptionExtRel();
                    dataOptionExtRel.setRowId(rowId);
                    dataOptionExtRel.setFieldId(fieldId);
                    dataOptionExtRel.setOptionIds(org.apache.commons.lang3.StringUtils.join(optionIds, ','));
                    // The parent option id must be numeric; otherwise NumberFormatException
                    // reaches the outer handler and later details are left unprocessed.
                    dataOptionExtRel.setParentId(Long.parseLong(optionId));
                    dataOptionExtRel.setParentTitle(dataOption.getContent());
                    if (dataOption.getType() != null) {
                        dataOptionExtRel.setParentType(dataOption.getType().name());
                    }
                    // childrenData is stripped so parentObj keeps only the parent's own fields;
                    // the children are rebuilt from the options on read.
                    optionObj.remove("childrenData");
                    dataOptionExtRel.setParentObj(optionObj.toJSONString());
                    dataOptionExtRel.setParentOrder(i);
                    dataOptionExtRel.setTenantKey(employee.getTenantKey());
                    dataOptionExtRelList.add(dataOptionExtRel);
                }
                // The new list replaces the detail's options only after all of its options are
                // processed.
                dataDetail.setDataOptions(dataOptionList);
            }
        } catch (Exception e) {
            logger.error(" getExpandDataDetails 异常 {}", e.getMessage(), e);
        }
        return dataDetails;
    }

    /**
     * Reverses getExpandDataDetails on loaded data: for each detail of an aggregation field it
     * moves child options that match live relation rows back under rebuilt parent options. On
     * success it returns a new list holding only form data that has details; otherwise it returns
     * the input list.
     */
    @Override
    public List<FormData> getFormDataOptionExts(List<FormData> formDatas, SimpleEmployee employee) {
        try {
            if (CollectionUtils.isEmpty(formDatas)) {
                return formDatas;
            }
            Set<Long> fieldIds = new HashSet<>();
            Long formId = null;
            for (FormData formData : formDatas) {
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isEmpty(dataDetails)) {
                    continue;
                }
                Form form = formData.getForm();
                // Unlike in saving, a missing form is allowed here and leaves formId null.
                formId = form != null ? form.getId() : null;
                for (FormDataDetail dataDetail : dataDetails) {
                    Long fieldId = dataDetail.getFormField().getId();
                    if (CollectionUtils.isEmpty(dataDetail.getDataOptions())) {
                        continue;
                    }
                    fieldIds.add(fieldId);
                }
            }
            // Without a form on the data, the form is taken from the first field found among the
            // collected field ids.
            if (!fieldIds.isEmpty() && formId == null){
                List<FormField> formFields = listPartitions(new ArrayList<>(fieldIds), ids -> formFieldDao.getByIds(ids, employee));
                if (CollectionUtils.isNotEmpty(formFields)){
                    formId =  formFields.get(0).getForm().getId();
                }
            }
            if (fieldIds.isEmpty() || formId == null) {
                return formDatas;
            }
            // Same cached loader as saving, narrowed to the fields found in the data.
            List<FormField> fieldList = listHasEnableAggregationFields(formId, null, employee);
            Map<Long, FormField> formFieldMap = new HashMap<>(3);
            for (FormField field : fieldList) {
                if (fieldIds.contains(field.getId())) {
                    formFieldMap.put(field.getId(), field);
                }

            }
            if (MapUtils.isEmpty(formFieldMap)) {
                return formDatas;
            }

            Map<Long, List<FormDataDetail>> fieldDatas = new HashMap<>();
            List<FormData> newFormDatas = new ArrayList<>();
            for (FormData formData : formDatas) {
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isEmpty(dataDetails)) {
                    continue;
                }
                for (FormDataDetail dataDetail : dataDetails) {
                    Long fieldId = dataDetail.getFormField().getId();
                    if (!formFieldMap.containsKey(fieldId)) {
                        continue;
                    }
                    if (CollectionUtils.isEmpty(dataDetail.getDataOptions())) {
                        continue;
                    }
                    List<FormDataDetail> fieldDataList = fieldDatas.getOrDefault(fieldId, new ArrayList<>());
                    fieldDataList.add(dataDetail);
                    fieldDatas.put(fieldId, fieldDataList);
                }
                // Only form data with a non-empty detail list goes into the result; the rest is
                // left out of the successful return.
                newFormDatas.add(formData);
            }

            // Keyed by row id and field id joined as text; a later detail with the same key
            // replaces the earlier one.
            Map<String, FormDataDetail> rowDataDetailMap = new HashMap<>();
            Set<Long> rowIdList = new HashSet<>();
            Set<Long> fieldIdList = new HashSet<>();
            for (FormField formField : formFieldMap.values()) {
                List<FormDataDetail> dataDetails = fieldDatas.get(formField.getId());
                if (CollectionUtils.isEmpty(dataDetails)) {
                    continue;
                }
                for (FormDataDetail dataDetail : dataDetails) {
                    Long rowId = dataDetail.getRowId();
                    Long fieldId = dataDetail.getFormField().getId();
                    List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                    if (CollectionUtils.isEmpty(dataOptions)) {
                        continue;
                    }
                    rowIdList.add(rowId);
                    fieldIdList.add(fieldId);
                    rowDataDetailMap.put(rowId + "" + fieldId, dataDetail);
                }
            }
            if (CollectionUtils.isEmpty(rowIdList) || CollectionUtils.isEmpty(fieldIdList)) {
                return formDatas;
            }
            // Delete value 0 is the same filter saving uses when it looks up rows to replace, so
            // only those current rows are read.
            Set<Integer> deleteTypes = new HashSet<>();
            deleteTypes.add(0);

            List<FormDataOptionExtRel> existsOptionExtRelList = listPartitionsTwoParams(new ArrayList<>(rowIdList), new ArrayList<>(fieldIdList),
                    (rowIdPart, fieldIdPart)-> formDataOptionExtRelDao.listFormDataOptionExtRelByIds(new HashSet<>(rowIdPart), new HashSet<>(fieldIdPart),
                            new HashSet<>(), deleteTypes, employee));
            if (CollectionUtils.isEmpty(existsOptionExtRelList)) {
                return formDatas;
            }
            // Keyed by row id, field id and child option id joined as text, so each child listed
            // in optionIds points to its relation row; rows with empty optionIds fall back to
            // their single optionId. A child under two parents maps to both rows.
            Map<String, List<FormDataOptionExtRel>> dataOptionExtRelMap = new HashMap<>();
            for (FormDataOptionExtRel dataOptionExtRel : existsOptionExtRelList) {
                String optionIds = dataOptionExtRel.getOptionIds();
                if (StringUtils.isNotEmpty(optionIds)) {
                    String[] optionIdArray = optionIds.split(",");
                    for (String optionId : optionIdArray) {
                        String key = dataOptionExtRel.getRowId() + "" + dataOptionExtRel.getFieldId() + optionId;
                        List<FormDataOptionExtRel> parents = dataOptionExtRelMap.getOrDefault(key, new ArrayList<>());
                        parents.add(dataOptionExtRel);
                        dataOptionExtRelMap.put(key, parents);
                    }
                } else {
                    String key = dataOptionExtRel.getRowId() + "" + dataOptionExtRel.getFieldId() + dataOptionExtRel.getOptionId();
                    List<FormDataOptionExtRel> parents = dataOptionExtRelMap.getOrDefault(key, new ArrayList<>());
                    parents.add(dataOptionExtRel);
                    dataOptionExtRelMap.put(key, parents);
                }
            }
            for (Map.Entry<String, FormDataDetail> detailEntry : rowDataDetailMap.entrySet()) {
                String key = detailEntry.getKey();
                FormDataDetail dataDetail = detailEntry.getValue();
                List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                if (CollectionUtils.isEmpty(dataOptions)) {
                    continue;
                }

                Iterator<FormDataOption> iterator = dataOptions.iterator();
                Map<Long, FormDataOptionExtRel> parentMap = new HashMap<>();
                Map<Long, List<FormDataOption>> dataOptionsMap = new HashMap<>();

                Map<Long, HashSet<String>> dataOptionIdsMap = new HashMap<>();

                Map<String, List<Long>> keyParentMap = new HashMap<>();
                // 保存options顺序
                Set<String> optionOrder = new LinkedHashSet<>();
                while (iterator.hasNext()) {
                    FormDataOption dataOption = iterator.next();
                    String optionId = dataOption.getOptionId();
                    String newKey = key + optionId;
                    if (dataOptionExtRelMap.containsKey(newKey)) {
                        List<FormDataOptionExtRel> dataOptionExtRelList = dataOptionExtRelMap.get(newKey);
                        // The option goes to the first parent that does not yet hold an option
                        // with the same id: it is recorded under that parent, the parent's
                        // "parent_" marker is placed at this point in optionOrder, and the option
                        // is removed from the detail. If every parent already holds that id, the
                        // option stays in the list.
                        for (FormDataOptionExtRel dataOptionExtRel : dataOptionExtRelList) {
                            // The parent is registered before the duplicate check, so it is known
                            // even when this option is skipped for it.
                            parentMap.put(dataOptionExtRel.getParentId(), dataOptionExtRel);
                            List<FormDataOption> dataOptionList = dataOptionsMap.getOrDefault(dataOptionExtRel.getParentId(), new ArrayList<>());
                            HashSet<String> hasOptionIdSet = dataOptionIdsMap.getOrDefault(dataOptionExtRel.getParentId(), new HashSet<>());
                            if (hasOptionIdSet.contains(dataOption.getOptionId())) {
                                continue;
                            }
                            hasOptionIdSet.add(dataOption.getOptionId());
                            dataOptionList.add(dataOption);
                            dataOptionsMap.put(dataOptionExtRel.getParentId(), dataOptionList);
                            dataOptionIdsMap.put(dataOptionExtRel.getParentId(), hasOptionIdSet);
                            List<Long> keyParentIdList = keyParentMap.getOrDefault(key, new ArrayList<>());
                            keyParentIdList.add(dataOptionExtRel.getParentId());
                            keyParentMap.put(key, keyParentIdList);

                            optionOrder.add("parent_" + dataOptionExtRel.getParentId().toString());
                            iterator.remove();
                            break;
                        }
                        // The id is recorded even after the option was moved; the rebuild below
                        // skips it because it is no longer in dataOptions.
                        optionOrder.add(optionId);
                    } else {
                        optionOrder.add(optionId);
                    }
                }

                // No option matched any parent, so the detail keeps its list untouched.
                if (dataOptionsMap.isEmpty() || parentMap.isEmpty() || keyParentMap.isEmpty()) {
                    continue;
                }

                Map<Integer, FormDataOption> dataOptionOrderMap = new TreeMap<>();
                Map<String, Integer> dataOptionIdOrderMap = new HashMap<>();
                // Builds one option per parent from its stored title, object and type; valueOf
                // throws on an unknown type name, which sends control to the outer handler.
                for (Map.Entry<Long, FormDataOptionExtRel> entry : parentMap.entrySet()) {
                    Long parentId = entry.getKey();
                    FormDataOptionExtRel value = entry.getValue();
                    FormDataOption dataOption = new FormDataOption();
                    dataOption.setOptionId(parentId + "");
                    dataOption.setContent(value.getParentTitle());
                    dataOption.setOptionObj(value.getParentObj());
                    if (StringUtils.isNotEmpty(value.getParentType())) {
                        dataOption.setType(ModuleSource.valueOf(value.getParentType()));
                    }
                    List<FormDataOption> dataOptionList = dataOptionsMap.get(parentId);
                    if (CollectionUtils.isEmpty(dataOptionList)) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    if (dataOption.getOptionObj() != null) {
                        jsonObject = JSONObject.parseObject(dataOption.getOptionObj().toString());
                    }
                    JSONArray childrenData = new JSONArray();
                    for (FormDataOption option : dataOptionList) {
                        // A child without an object is written as a minimal id and content entry.
                        if (option.getOptionObj() == null) {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("id", option.getOptionId());
                            jsonObject1.put("content", option.getContent());
                            childrenData.add(jsonObject1);
                        } else {
                            String optionObjStr = JSONObject.toJSONString(option.getOptionObj());
                            // If the serialized object text contains "id" anywhere, it is added
                            // unchanged; otherwise missing id, content and _entityType fields are
                            // filled in, with "user" as the default entity type.
                            if (optionObjStr.contains("id")) {
                                childrenData.add(option.getOptionObj());
                            } else {
                                JSONObject optionObj = JSONObject.parseObject(optionObjStr);
                                if (!optionObj.containsKey("id")) {
                                    optionObj.put("id", option.getOptionId());
                                }
                                if (!optionObj.containsKey("content")) {
                                    optionObj.put("content", option.getContent());
                                }
                                if (!optionObj.containsKey("_entityType")) {
                                    optionObj.put("_entityType", "user");
                                }
                                childrenData.add(optionObj);
                            }
                        }
                    }
                    jsonObject.put("childrenData", childrenData);
                    dataOption.setOptionObj(jsonObject);
                    // Parents are kept by their saved parentOrder, which decides where they are
                    // inserted below.
                    dataOptionOrderMap.put(value.getParentOrder(), dataOption);
                    dataOptionIdOrderMap.put("parent_" +dataOption.getOptionId(), value.getParentOrder());
                }

                // Only options still in the detail after removals are here; options that share an
                // id collapse to the last one.
                Map<String, FormDataOption> optionMap = new HashMap<>(dataOptions.size());
                for (FormDataOption dataOption : dataOptions) {
                    optionMap.put(dataOption.getOptionId(), dataOption);
                }
                Map<String, FormDataOption> parentOptionMap = new HashMap<>(dataOptionOrderMap.values().size());
                for (Map.Entry<Integer, FormDataOption> entry : dataOptionOrderMap.entrySet()) {
                    FormDataOption op = entry.getValue();
                    parentOptionMap.put("parent_" +op.getOptionId(), op);
                }
                // First pass: remaining plain options in their recorded order.
                List<FormDataOption> dataOptionList = new ArrayList<>(dataOptions.size() + dataOptionOrderMap.values().size());
                for (String optionId : optionOrder) {
                    if (optionMap.containsKey(optionId)) {
                        dataOptionList.add(optionMap.get(optionId));
                    }
                }

                // Second pass inserts each parent at its saved index when the list is long enough,
                // otherwise at the end. For saved options [A, u1, u2] with parent 900 at order 1,
                // the first pass gives [A], and 900 is then appended at index 1, giving [A, 900].
                for (String optionId : optionOrder) {
                    if (parentOptionMap.containsKey(optionId)) {
                        if (dataOptionIdOrderMap.containsKey(optionId) && dataOptionIdOrderMap.get(optionId) != null) {
                            Integer index = dataOptionIdOrderMap.get(optionId);
                            if (dataOptionList.size() <= index) {
                                dataOptionList.add(parentOptionMap.get(optionId));
                            } else {
                                dataOptionList.add(index, parentOptionMap.get(optionId));
                            }
                        } else {
                            dataOptionList.add(parentOptionMap.get(optionId));
                        }
                    }
                }

                dataDetail.setDataOptions(dataOptionList);
            }
            // Details have been updated in place; the filtered form data list is returned.
            return newFormDatas;
        } catch (Exception e) {
            logger.error(" getFormDataOptionExts 异常 {} ", e.getMessage(), e);
        }
        // Reached only after an exception, returning the input list with whatever changes were
        // already made.
        return formDatas;
    }

    @Override
    public EntityDao getEntityDao() {
        // Gives the base service the relation DAO for its generic entity operations.
        return formDataOptionExtRelDao;
    }

    @Override
    public List<FormField> listHasEnableAggregationFields(Long formId, Set<Long> fieldIds, SimpleEmployee employee) {
        List<String> componentKeys = FormUtils.newArrayList(ComponentType.Employee.name(), ComponentType.EmployeeScope.name());
        // The field key covers every argument, the employee included, so different employees or id
        // sets get separate entries inside the form's hash.
        String redisKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, METHOD_NAME,
                new Object[]{formId, fieldIds, new HashSet<>(componentKeys), "\"enableAggregation\":true", employee}).toString();
        List<FormField> fieldList = (List) formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, redisKey);
        if (fieldList == null) {
            // A null id set stays null and is passed on as is to the partitioned query.
            List<Long> fieldIdList = fieldIds == null ? null : new ArrayList<>(fieldIds);
            fieldList = listPartitionsEmptyExec(fieldIdList, idPart -> formFieldDao.listAllFormFieldByIdsAndType(formId, idPart,
                    new HashSet<>(componentKeys), "\"enableAggregation\":true", employee));
            // The loaded list is stored under the same hash and key before returning.
            formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, redisKey, fieldList);
        }
        if (fieldList == null) {
            // A missing result becomes an empty list so callers can stream it directly.
            return new ArrayList<>();
        }
        return fieldList;
    }
}
