package com.zalmevel.common.form.metadata.complex;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.utils.FieldOptionValueKeyUtil;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FieldLayoutService;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FieldDataType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.complex.ComplexFieldDao;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 合成字段 服务实现类
 * </p>
 */
@Service
public class ComplexFieldServiceImpl extends ComplexFieldBaseServiceImpl implements ComplexFieldService {

    protected static final Logger logger = LoggerFactory.getLogger(ComplexFieldServiceImpl.class);

    /**
     * DAO for the composite rows themselves: the delete-type lookup used by the batch save, bulk
     * delete flags, convert-form updates and id lookups.
     */
    @Autowired
    private ComplexFieldDao complexFieldDao;

    @Autowired
    private FieldLayoutService fieldLayoutService;
    @Autowired
    private FormTableFieldService formTableFieldService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FieldOptionService fieldOptionService;
    /**
     * Tells whether a form is backed by a physical table and drops the columns of removed
     * children; both save paths consult it before deleting child fields.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    /**
     * Supplies the per-level title text that setChildrenComponentName appends to each combo-select
     * child.
     */
    @Autowired
    private I18nService i18n;

    /**
     * Maps a component key to the FieldDataType stored on child fields in both the batch and the
     * single save path.
     */
    @Autowired
    private FormCommonService formCommonService;

    /**
     * Saves a batch of composites in one transaction: composites without an id are new, those with
     * one are updates only if a stored row exists, and each composite's children and options are
     * built from its JSON. The children saved are also put into fieldParam.getChildFields(), keyed
     * by child field id.
     */
    @Override
    @Transactional
    public void saveComplexFields(FormFieldParam fieldParam, SimpleEmployee user) {
        List<FormTableField> fieldList = fieldParam.getFieldList();
        // A null or empty list ends the call here, before childFields is set up and before the
        // physical-table lookup.
        if (CollectionUtils.isEmpty(fieldList)) {
            return;
        }

        //子控件记录 用于构建依赖
        Map<Long, FormTableField> childFields = fieldParam.getChildFields();
        // The new map is attached to fieldParam, so the children recorded at the end of this
        // method can be read from the param after the call returns.
        if (childFields == null) {
            childFields = new HashMap<>();
            fieldParam.setChildFields(childFields);
        }

        Long formId = fieldParam.getFormId();
        String module = fieldParam.getModule();
        // Looked up once per call; it only matters on the update branch, where removed children
        // also lose their columns when the form has a physical table.
        boolean physicalTable = formTableDynamicService.isPhysicalTable(formId, user);
        /**
         * 特殊参数
         */
        Map<String, Object> customParam = fieldParam.getCustomParam();


        // Composites to insert and to update; the update list is checked against stored rows
        // further down, and unmatched entries move to the insert list.
        List<ComplexField> insertComplexFields = new ArrayList<>();
        List<ComplexField> updateComplexFields = new ArrayList<>();


        // Holds only the ids the client sent, which are the candidates for update.
        List<Long> complexIds = new ArrayList<>();
        for (FormTableField field : fieldList) {
            FormField formField = field.getFormField();
            // The composite is mapped from the incoming form field, so it starts with the field's
            // id, title, componentKey and otherProperties.
            ComplexField complexField = FormFieldMapper.INSTANCE.formField2ComplexField(formField);
            // Parsed only to resolve the template id onto the incoming form field; the child
            // definitions are parsed again from otherProperties in getChildrenFieldAndOptions.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(complexField.getOtherProperties());
            complexField.setFormTableId(field.getFormTableId());
            // dataTemplateId wins over templateId; when neither holds a non-blank value the form
            // field's template id is cleared. Example: {"templateId":"12"} with no dataTemplateId
            // gives 12.
            if (jsonObject.containsKey("dataTemplateId") && !StringUtils.isBlank(jsonObject.get("dataTemplateId").toString())) {
                formField.setDataTemplateId(Long.parseLong(jsonObject.get("dataTemplateId").toString()));
            } else if (jsonObject.containsKey("templateId") && !StringUtils.isBlank(jsonObject.get("templateId").toString())) {
                formField.setDataTemplateId(Long.parseLong(jsonObject.get("templateId").toString()));
            } else {
                formField.setDataTemplateId(null);
                jsonObject.remove("templateId");
                jsonObject.remove("templateName");
            }

            //设置子字段的componentName 多语言
            setChildrenComponentName(jsonObject, user);

            //没有ID的复合字段为新增 需要生成ID
            if (complexField.getId() == null) {
                // The id generated here is the one children point at through new
                // ComplexField(complex.getId()) in getChildrenFieldAndOptions, so it must be set
                // before that call.
                complexField.setId(IdGenerator.generate());
                insertComplexFields.add(complexField);
                continue;
            } else {
                updateComplexFields.add(complexField);
                complexIds.add(complexField.getId());
            }
        }
        List<ComplexField> complexFields = null;
        if (CollectionUtils.isNotEmpty(complexIds)) {
            // Only the candidate update ids are looked up, with 5 passed as the delete type; when
            // no ids were collected the query is skipped and complexFields stays null.
            complexFields = complexFieldDao.queryByIdsByDeleteType(complexIds, 5);
        }


        // With no stored match, every composite is handled as new, including those whose client
        // sent an id: children and options are saved first, then the composites are inserted, and
        // no stale-child deletion runs on this branch.
        if (CollectionUtils.isEmpty(complexFields)) {
            List<FormTableField> childrenFieldList = new ArrayList<>();
            List<FieldOption> childrenOptionList = new ArrayList<>();

            // Merging the update list into the insert list lets a single loop build the children
            // of all composites into one pair of lists.
            insertComplexFields.addAll(updateComplexFields);
            for (ComplexField updateComplexField : insertComplexFields) {
                String otherProperties = updateComplexField.getOtherProperties();
                String componentKey = updateComplexField.getComponentKey();
                // Each call appends this composite's children and options to the shared lists and
                // returns its JSON without the child definitions, which becomes the composite's
                // stored otherProperties.
                otherProperties = this.getChildrenFieldAndOptions(otherProperties, componentKey, childrenFieldList, childrenOptionList, updateComplexField, module, user);
                updateComplexField.setOtherProperties(otherProperties);
            }
            this.saveChildrenFieldAndOptions(childrenFieldList, childrenOptionList, fieldParam.getCustomParam(), user);
            this.batchInsert(insertComplexFields, user);
            // Child ids are the keys, so a duplicate id among the children keeps only the last
            // table field.
            if (CollectionUtils.isNotEmpty(childrenFieldList)) {
                for (FormTableField tableField : childrenFieldList) {
                    Long fieldId = tableField.getFormField().getId();
                    childFields.put(fieldId, tableField);
                }
            }
        } else {
            // Updates whose id is not among the stored rows move to the insert list. Example:
            // update ids [1, 2] with only 1 stored keeps [1] for update and inserts 2.
            Iterator<ComplexField> iterator = updateComplexFields.iterator();
            while (iterator.hasNext()) {
                ComplexField complexField = iterator.next();
                int count = 0;
                for (ComplexField field : complexFields) {
                    if (field.getId().equals(complexField.getId())) {
                        count++;
                        break;
                    }
                }
                if (count == 0) {
                    insertComplexFields.add(complexField);
                    iterator.remove();
                }
            }

            // One pair of lists gathers the children and options of both inserted and updated
            // composites, so they are saved together after the composite rows.
            List<FormTableField> childrenFieldList = new ArrayList<>();
            List<FieldOption> childrenOptionList = new ArrayList<>();

            // New composites are processed and inserted before the updates, so their children are
            // already in childrenFieldList when stale children are computed.
            if (insertComplexFields.size() > 0) {
                for (ComplexField updateComplexField : insertComplexFields) {
                    String otherProperties = updateComplexField.getOtherProperties();
                    String componentKey = updateComplexField.getComponentKey();
                    otherProperties = this.getChildrenFieldAndOptions(otherProperties, componentKey, childrenFieldList, childrenOptionList, updateComplexField, module, user);
                    updateComplexField.setOtherProperties(otherProperties);
                }
                this.batchInsert(insertComplexFields, user);
            }
            if (updateComplexFields.size() > 0) {
                // The ids of the composites being updated, used to load their current children.
                List<Long> oldComplexIds = new ArrayList<>();
                for (ComplexField updateComplexField : updateComplexFields) {
                    oldComplexIds.add(updateComplexField.getId());
                    String otherProperties = updateComplexField.getOtherProperties();
                    String componentKey = updateComplexField.getComponentKey();
                    otherProperties = this.getChildrenFieldAndOptions(otherProperties, componentKey, childrenFieldList, childrenOptionList, updateComplexField, module, user);
                    updateComplexField.setOtherProperties(otherProperties);
                }
                // Old children are compared with the freshly built ones; only composites that
                // produced at least one new child take part (see getDelFormFields).
                List<FormField> oldChildrenFields = formFieldService.listComplexFieldByIds(oldComplexIds, user);
                if (CollectionUtils.isNotEmpty(oldChildrenFields)) {
                    List<Long> delFieldList = getDelFormFields(oldChildrenFields, childrenFieldList, customParam);
                    if (delFieldList.size() > 0) {
                        // On a physical table each removed child's column is dropped in the
                        // sub-form's table when the child has a sub-form, otherwise in the form's
                        // table, before the field rows are deleted.
                        if (physicalTable) {
                            for (Long fieldId : delFieldList) {
                                FormTableField tableField = formTableFieldService.getByFieldId(fieldId, user);
                                if (tableField != null) {
                                    Form form = tableField.getFormField().getForm();
                                    SubForm subForm = tableField.getFormField().getSubForm();
                                    formTableDynamicService.deleteColumnPhysical(subForm != null ? subForm.getId() : form.getId(), tableField, user);
                                }
                            }
                        }
                        formFieldService.deleteByIds(delFieldList, user);
                    }
                }
                // Composite rows are updated only after their removed children are gone and with
                // the child definitions already stripped from their JSON.
                this.batchUpdate(updateComplexFields, user);
            }
            // Runs for new and updated composites alike, even when both lists came out empty.
            this.saveChildrenFieldAndOptions(childrenFieldList, childrenOptionList, fieldParam.getCustomParam(), user);
            if (CollectionUtils.isNotEmpty(childrenFieldList)) {
                for (FormTableField tableField : childrenFieldList) {
                    Long fieldId = tableField.getFormField().getId();
                    childFields.put(fieldId, tableField);
                }
            }
        }

    }

    /**
     * Upserts child fields: each child's data type is reset from its component key, children whose
     * id is already stored (per getFieldByIdsWithNoI18n with 5) are batch-updated and the rest
     * batch-inserted. All collected options are then saved in one call together with customMap.
     * When no stored field matches, every child is inserted.
     */
    private void saveChildrenFieldAndOptions(List<FormTableField> childrenFieldList, List<FieldOption> childrenOptionList, Map<String, Object> customMap, SimpleEmployee user) {
        List<Long> fieldIds = new ArrayList<>();
        List<FormField> childFieldList = new ArrayList<>();
        for (FormTableField tableField : childrenFieldList) {
            FormField formField = tableField.getFormField();
            fieldIds.add(formField.getId());
            formField.setDataType(formCommonService.getFieldDataTypeByComponentKey(formField.getComponentKey()));
            childFieldList.add(formField);
        }
        // The ids are collected from the children themselves, so this lookup decides per child
        // between update and insert.
        List<FormField> oldFields = formFieldService.getFieldByIdsWithNoI18n(fieldIds, 5, user);
        if (CollectionUtils.isEmpty(oldFields)) {
            formFieldService.batchInsert(childFieldList, user);
        } else {
            List<FormField> insertFields = new ArrayList<>();
            // Found children stay in childFieldList for update, the rest move to insertFields.
            // Example: children [a, b] with only a stored updates [a] and inserts [b].
            Iterator<FormField> iterator1 = childFieldList.iterator();
            while (iterator1.hasNext()) {
                FormField formField = iterator1.next();
                int i = 0;
                for (FormField oldField : oldFields) {
                    if (oldField.getId().equals(formField.getId())) {
                        i++;
                    }
                }
                if (i == 0) {
                    insertFields.add(formField);
                    iterator1.remove();
                }
            }
            // Called even when every child moved to insertFields, leaving an empty list.
            formFieldService.batchUpdate(childFieldList, user);
            if (insertFields.size() > 0) {
                formFieldService.batchInsert(insertFields, user);
            }
        }
        // Options are saved after the field rows; an empty option list skips the call.
        if (CollectionUtils.isNotEmpty(childrenOptionList)) {
            fieldOptionService.batchSaveFieldOptions(childrenOptionList, customMap, user);
        }
    }

    /**
     * Picks children of updated composites that no longer appear in the new child list. Example:
     * composite 10 with new children {101, 102} and old children {101, 102, 103} yields [103],
     * unless customParam["10"] has dataCount above zero, which throws with child 103's title
     * instead.
     */
    private List<Long> getDelFormFields(List<FormField> oldDatas, List<FormTableField> newDatas, Map<String, Object> customParam) {
        // An empty new list deletes nothing, even if a composite lost all its children.
        if (CollectionUtils.isEmpty(oldDatas) || CollectionUtils.isEmpty(newDatas)) {
            return new ArrayList<>();
        }
        List<Long> delFieldIds = new ArrayList<>();
        // Groups new child ids by their composite id, so membership is checked per composite.
        Map<Long, List<Long>> complexChildrenIds = new HashMap<>(3);
        for (FormTableField tableField : newDatas) {
            FormField newData = tableField.getFormField();
            Long complexId = newData.getComplexField().getId();
            Long fieldId = newData.getId();
            List<Long> childrenFieldIds = complexChildrenIds.getOrDefault(complexId, new ArrayList<>());
            childrenFieldIds.add(fieldId);
            complexChildrenIds.put(complexId, childrenFieldIds);
        }

        for (FormField oldData : oldDatas) {
            Long complexId = oldData.getComplexField().getId();
            // Old children of a composite absent from the new list are never deleted here.
            if (complexChildrenIds.containsKey(complexId)) {
                Long fieldId = oldData.getId();
                List<Long> list = complexChildrenIds.get(complexId);
                if (!list.contains(fieldId)) {
                    // customParam is keyed by the composite id as a string; an entry whose
                    // dataCount is above zero means stored data exists and any removal for that
                    // composite is refused.
                    if (customParam.containsKey(complexId.toString())) {
                        Map<?, ?> data = (Map<?, ?>) customParam.get(complexId.toString());
                        if (data.containsKey("dataCount") && Integer.parseInt(data.get("dataCount").toString()) > 0) {
                            throw new FormFieldException(SystemEnv.getHtmlLabelName(299932L, "当前字段已存在数据，不能删除子控件") + "【" + oldData.getTitle() + "】");
                        }
                    }
                    delFieldIds.add(fieldId);
                }
            }
        }
        return delFieldIds;
    }


    /**
     * 将合成控件的子控件整个出来 并从json中删除
     *
     * @param json         复合字段的otherProperties
     * @param componentKey 组件类型
     * @return 去掉子控件后的json
     */
    private String getChildrenFieldAndOptions(String json, String componentKey, List<FormTableField> children, List<FieldOption> options, ComplexField complex, String module, SimpleEmployee employee) {
        // Reparses the composite JSON and builds one table field per child into children and one
        // FieldOption per option into options; both lists are owned by the caller and shared
        // across composites. An early return hands back the input string unchanged, so nothing set
        // on the parsed object is kept in that case.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);

        // Sets the child titles before they are copied into the children's JSON below.
        setChildrenComponentName(jsonObject, employee);

        // Child data keys and column names are built as base + "_" + n; without a columnName the
        // data key serves as the column base. Example: dataKey "f_9" and no columnName give
        // children "f_9_1" and column "f_9_1".
        String mainDataKey = jsonObject.getString("dataKey");
        String mainColumnName = StringUtils.isBlank(jsonObject.getString("columnName")) ? mainDataKey : jsonObject.getString("columnName");
        Long formId = jsonObject.getLong("formId");
        Long subFormId = jsonObject.getLong("subFormId");
        Long complexId = complex.getId();
        // Children take the composite's operator, while options take the calling employee.
        SimpleEmployee operator = complex.getOperator();
        Long groupId = jsonObject.getLong("groupId");
        // Two passes over the selects: the first keeps every select that already has a dataKey
        // with its suffix, the second numbers new selects after the largest suffix seen. index and
        // the parent chain carry on from the first pass into the second.
        if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
            com.alibaba.fastjson.JSONArray checkBoxs = jsonObject.getJSONArray("selects");
            // No selects means no children; the original string comes back and the composite keeps
            // its full JSON.
            if (CollectionUtils.isEmpty(checkBoxs)) {
                return json;
            }
            // index gives showOrder, parentIds collects the ids of all selects handled so far,
            // parentId holds the previous one, and maxDataKeyIndex the largest suffix seen.
            double index = 0;
            List<String> parentIds = new ArrayList<>();
            Long parentId = null;
            int maxDataKeyIndex = 0;
            for (Object checkBox : checkBoxs) {
                com.alibaba.fastjson.JSONObject fieldJson = (com.alibaba.fastjson.JSONObject) checkBox;
                if (jsonObject.containsKey("labelObj")) {
                    // The composite's labelObj is copied into each select so it is stored with the
                    // child.
                    fieldJson.put("labelObj", jsonObject.getJSONObject("labelObj"));
                }
                // parentId is taken out before FormField parsing and its last element read; the
                // setParentId further down replaces it with the chain's previous select for
                // selects that have a dataKey.
                com.alibaba.fastjson.JSONArray parentIdData = fieldJson.getJSONArray("parentId");
                fieldJson.remove("parentId");
                FormField formField = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(checkBox), FormField.class);
                if (parentIdData != null && parentIdData.size() > 0) {
                    Object lastParentId = parentIdData.get(parentIdData.size() - 1);
                    if (lastParentId != null) {
                        formField.setParentId(Long.parseLong(lastParentId.toString()));
                    }
                }
                // Each child takes the template id from the composite's top-level templateId, not
                // its own.
                formField.setDataTemplateId(jsonObject.getLong("templateId"));
                // An explicit fieldId in the JSON wins over an id parsed into the field; a new id
                // is generated only when neither exists.
                if (formField.getId() == null && !fieldJson.containsKey("fieldId")) {
                    formField.setId(IdGenerator.generate());
                } else {
                    if (fieldJson.containsKey("fieldId")) {
                        formField.setId(fieldJson.getLong("fieldId"));
                    }
                }

                if (fieldJson.containsKey("dataKey") && fieldJson.get("dataKey") != null) {
                    // The part after the last underscore must be an integer or parseInt throws.
                    // Example: "f_9_3" gives 3.
                    int ix = Integer.parseInt(fieldJson.getString("dataKey").substring(fieldJson.getString("dataKey").lastIndexOf("_") + 1));
                    if (maxDataKeyIndex < ix) {
                        maxDataKeyIndex = ix;
                    }
                    // With a template each select lists all earlier selects as parents; without
                    // one only the previous select, and stale template keys are removed from the
                    // child JSON.
                    if (formField.getDataTemplateId() != null) {
                        fieldJson.put("templateId", formField.getDataTemplateId().toString());
                        fieldJson.put("parentId", parentIds);
                    } else {
                        if (parentId == null) {
                            fieldJson.put("parentId", new ArrayList<>());
                        } else {
                            List<String> objects = new ArrayList<>();
                            objects.add(parentId.toString());
                            fieldJson.put("parentId", objects);
                        }
                        if (formField.getDataTemplateId() == null) {
                            fieldJson.remove("templateId");
                            fieldJson.remove("templateName");
                        }
                    }

                    // Links each select to the one handled just before it, so the first select has
                    // no parent.
                    formField.setParentId(parentId);
                    parentId = formField.getId();
                    parentIds.add(formField.getId().toString());
                    formField.setShowOrder(index);
                    // Each combo level is stored as a plain Select child whatever the JSON said.
                    formField.setComponentKey(ComponentType.Select.name());
                    formField.setComplexField(new ComplexField(complex.getId()));
                    formField.setForm(new Form(formId));
                    if (subFormId != null) formField.setSubForm(new SubForm(subFormId));


                    // This select's own option tree is flattened, each option already carrying its
                    // enclosing option as parent (see getOptions).
                    com.alibaba.fastjson.JSONArray optionJsons = fieldJson.getJSONArray("options");
                    com.alibaba.fastjson.JSONArray newOptionJsons = new com.alibaba.fastjson.JSONArray();
                    this.getOptions(optionJsons, newOptionJsons, null);
                    for (Object option : newOptionJsons) {
                        com.alibaba.fastjson.JSONObject optionJson = (com.alibaba.fastjson.JSONObject) option;
                        FieldOption optionObj = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(option), FieldOption.class);
                        optionObj.setId(optionJson.getLong("selectionId"));
                        // Options of a level belong to that level's child field.
                        optionObj.setFormField(new FormField(formField.getId(), formField.getComponentKey(), formField.getTitle()));
                        if (optionJson.containsKey("parent")) {
                            optionObj.setParent(new FieldOption(optionJson.getLong("parent")));
                        }
                        // The full option JSON is kept as extra alongside the parsed fields.
                        optionObj.setExtra(optionJson.toJSONString());
                        optionObj.setOperator(employee);
                        optionObj.setCreateTime(new Date());
                        optionObj.setTenantKey(employee.getTenantKey());
                        options.add(optionObj);
                    }

                    // Options are removed before serializing, so the child's otherProperties holds
                    // no option list.
                    fieldJson.remove("options");
                    formField.setOtherProperties(fieldJson.toJSONString());
                    formField.setTenantKey(employee.getTenantKey());
                    formField.setOperator(operator);
                    formField.setGroup(new FormFieldGroup(groupId));

                    FormTableField tableField = new FormTableField();
                    tableField.setFormField(formField);
                    // Existing children keep the column name stored in their JSON.
                    tableField.setColumnName(fieldJson.getString("columnName"));

                    if (StringUtils.isNotBlank(module)) {
                        // ModuleSource.valueOf throws IllegalArgumentException for a name that is
                        // not one of its constants.
                        formField.setSourceModule(ModuleSource.valueOf(module));
                    }
                    children.add(tableField);
                    index++;
                }
            }

            // Second pass: selects without a dataKey get the next suffix and join the chain after
            // the last existing select, whatever their position in the array.
            for (Object checkBox : checkBoxs) {
                com.alibaba.fastjson.JSONObject fieldJson = (com.alibaba.fastjson.JSONObject) checkBox;
                com.alibaba.fastjson.JSONArray parentIdData = fieldJson.getJSONArray("parentId");
                fieldJson.remove("parentId");
                FormField formField = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(checkBox), FormField.class);
                if (parentIdData != null && parentIdData.size() > 0) {
                    Object lastParentId = parentIdData.get(parentIdData.size() - 1);
                    if (lastParentId != null) {
                        formField.setParentId(Long.parseLong(lastParentId.toString()));
                    }
                }
                formField.setDataTemplateId(jsonObject.getLong("templateId"));
                if (formField.getId() == null && !fieldJson.containsKey("fieldId")) {
                    formField.setId(IdGenerator.generate());
                } else {
                    if (fieldJson.containsKey("fieldId")) {
                        formField.setId(fieldJson.getLong("fieldId"));
                    }
                }

                if (fieldJson.containsKey("dataKey") && fieldJson.get("dataKey") != null) {
                    continue;
                } else {
                    // Example: mainDataKey "f_9" with existing suffixes 1 and 3 gives the first
                    // new select "f_9_4" and column base + "_4".
                    maxDataKeyIndex++;
                    formField.setDataKey(mainDataKey + "_" + maxDataKeyIndex);
                    if (formField.getDataTemplateId() != null) {
                        fieldJson.put("templateId", formField.getDataTemplateId().toString());
                        fieldJson.put("parentId", parentIds);
                    } else {
                        if (parentId == null) {
                            fieldJson.put("parentId", new ArrayList<>());
                        } else {
                            List<String> objects = new ArrayList<>();
                            objects.add(parentId.toString());
                            fieldJson.put("parentId", objects);
                        }
                        if (formField.getDataTemplateId() == null) {
                            fieldJson.remove("templateId");
                            fieldJson.remove("templateName");
                        }
                    }

                    formField.setParentId(parentId);
                    parentId = formField.getId();
                    parentIds.add(formField.getId().toString());
                    formField.setShowOrder(index);
                    formField.setComponentKey(ComponentType.Select.name());
                    formField.setComplexField(new ComplexField(complex.getId()));
                    formField.setForm(new Form(formId));
                    if (subFormId != null) formField.setSubForm(new SubForm(subFormId));
                    formField.setTenantKey(employee.getTenantKey());
                    formField.setOtherProperties(fieldJson.toJSONString());
                    formField.setOperator(operator);
                    formField.setGroup(new FormFieldGroup(groupId));

                    FormTableField tableField = new FormTableField();
                    tableField.setFormField(formField);
                    tableField.setColumnName(mainColumnName + "_" + maxDataKeyIndex);
                    // The generated dataKey and column name are written into the select's JSON.
                    fieldJson.put("dataKey", formField.getDataKey());
                    fieldJson.put("columnName", tableField.getColumnName());

                    if (StringUtils.isNotBlank(module)) {
                        formField.setSourceModule(ModuleSource.valueOf(module));
                    }
                    children.add(tableField);
                    index++;
                }
            }


            // Options listed on the composite itself are linked to the field named by each
            // option's own fieldId; their parent is taken out of the JSON before parsing and set
            // as a FieldOption reference instead.
            com.alibaba.fastjson.JSONArray optionJsons = jsonObject.getJSONArray("options");
            com.alibaba.fastjson.JSONArray newOptionJsons = new com.alibaba.fastjson.JSONArray();
            this.getOptions(optionJsons, newOptionJsons, null);
            for (Object option : newOptionJsons) {
                com.alibaba.fastjson.JSONObject optionJson = (com.alibaba.fastjson.JSONObject) option;
                Long optionParentId = null;
                if (optionJson.containsKey("parent")) {
                    optionParentId = optionJson.getLong("parent");
                    optionJson.remove("parent");
                }
                FieldOption optionObj = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(option), FieldOption.class);
                optionObj.setId(optionJson.getLong("selectionId"));
                optionObj.setFormField(new FormField(optionJson.getLong("fieldId")));
                if (optionParentId != null) {
                    optionObj.setParent(new FieldOption(optionParentId));
                }
                optionObj.setExtra(optionJson.toJSONString());
                optionObj.setOperator(employee);
                optionObj.setCreateTime(new Date());
                optionObj.setTenantKey(employee.getTenantKey());
                options.add(optionObj);
            }

            // These keys are dropped so the returned composite JSON holds no child definitions.
            jsonObject.remove("options");
            jsonObject.remove("selectIds");
            jsonObject.remove("selects");
        }

        // This check is not chained with else, so the matrix and reserve checks after it still run
        // and find no match. A date interval always has exactly two children.
        if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
            com.alibaba.fastjson.JSONObject start = jsonObject.getJSONObject("start");
            com.alibaba.fastjson.JSONObject end = jsonObject.getJSONObject("end");

            // Both halves are required; otherwise the input string comes back and no children are
            // built.
            if (start == null || end == null) {
                return json;
            }

            if (jsonObject.containsKey("labelObj")) {
                start.put("labelObj", jsonObject.getJSONObject("labelObj"));
                end.put("labelObj", jsonObject.getJSONObject("labelObj"));
            }

            // The start and end children keep the component key from their own JSON.
            FormField startField = com.alibaba.fastjson.JSONObject.parseObject(start.toJSONString(), FormField.class);
            FormField endField = com.alibaba.fastjson.JSONObject.parseObject(end.toJSONString(), FormField.class);

            if (startField.getId() == null && !start.containsKey("fieldId")) {
                startField.setId(IdGenerator.generate());
            } else {
                if (start.containsKey("fieldId")) {
                    startField.setId(start.getLong("fieldId"));
                }
            }

            if (endField.getId() == null && !end.containsKey("fieldId")) {
                endField.setId(IdGenerator.generate());
            } else {
                if (end.containsKey("fieldId")) {
                    endField.setId(end.getLong("fieldId"));
                }
            }

            startField.setComplexField(new ComplexField(complexId));
            // The start child always takes suffix 0 and the end child 1 here, regardless of any
            // stored dataKey. Example: dataKey "f_4" gives "f_4_0" and "f_4_1".
            startField.setDataKey(mainDataKey + "_" + 0);
            startField.setForm(new Form(formId));

            if (subFormId != null) startField.setSubForm(new SubForm(subFormId));
            startField.setTenantKey(employee.getTenantKey());
            startField.setOtherProperties(start.toJSONString());
            startField.setOperator(operator);
            startField.setGroup(new FormFieldGroup(groupId));


            FormTableField tableField = new FormTableField();
            tableField.setFormField(startField);
            tableField.setColumnName(mainColumnName + "_" + 0);
            start.put("dataKey", startField.getDataKey());
            start.put("columnName", tableField.getColumnName());

            if (StringUtils.isNotBlank(module)) {
                startField.setSourceModule(ModuleSource.valueOf(module));
            }
            // Date interval children get no showOrder here.
            children.add(tableField);

            endField.setComplexField(new ComplexField(complexId));
            endField.setDataKey(mainDataKey + "_" + 1);
            endField.setForm(new Form(formId));

            if (subFormId != null) endField.setSubForm(new SubForm(subFormId));
            endField.setTenantKey(employee.getTenantKey());
            end.put("dataKey", endField.getDataKey());

            endField.setOtherProperties(end.toJSONString());
            endField.setOperator(operator);
            endField.setGroup(new FormFieldGroup(groupId));

            FormTableField endTableField = new FormTableField();
            endTableField.setFormField(endField);
            endTableField.setColumnName(mainColumnName + "_" + 1);
            end.put("dataKey", endField.getDataKey());
            end.put("columnName", endTableField.getColumnName());

            if (StringUtils.isNotBlank(module)) {
                endField.setSourceModule(ModuleSource.valueOf(module));
            }
            children.add(endTableField);
            // Removing the halves leaves only the composite's own settings in the returned JSON.
            jsonObject.remove("start");
            jsonObject.remove("end");
        }
        // Matrix children become RadioBox fields, or CheckBox fields when matrixType is "checkbox"
        // in any case; they form no parent chain.
        if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
            com.alibaba.fastjson.JSONArray checkBoxs = jsonObject.getJSONArray("checkBoxs");
            if (CollectionUtils.isEmpty(checkBoxs)) {
                return json;
            }

            String matrixType = jsonObject.getString("matrixType");
            double index = 0;
            int maxDataKeyIndex = 0;
            // First pass: children that already carry a dataKey keep it and their column, and
            // raise maxDataKeyIndex.
            for (Object checkBox : checkBoxs) {
                com.alibaba.fastjson.JSONObject fieldJson = (com.alibaba.fastjson.JSONObject) checkBox;
                // parentId is dropped, since matrix children carry no parent.
                fieldJson.remove("parentId");
                FormField formField = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(checkBox), FormField.class);
                if (fieldJson.containsKey("dataKey") && fieldJson.get("dataKey") != null) {
                    int ix = Integer.parseInt(fieldJson.getString("dataKey").substring(fieldJson.getString("dataKey").lastIndexOf("_") + 1));
                    if (maxDataKeyIndex < ix) {
                        maxDataKeyIndex = ix;
                    }

                    String childrenKey = ComponentType.RadioBox.name();
                    if ("checkbox".equalsIgnoreCase(matrixType)) {
                        childrenKey = ComponentType.CheckBox.name();
                    }

                    //如果不存在id 更新的时候存在
                    if (formField.getId() == null && !fieldJson.containsKey("fieldId")) {
                        formField.setId(IdGenerator.generate());
                    } else {
                        if (fieldJson.containsKey("fieldId")) {
                            formField.setId(fieldJson.getLong("fieldId"));
                        }
                    }
                    formField.setComponentKey(childrenKey);
                    formField.setShowOrder(index);
                    formField.setOtherProperties(fieldJson.toJSONString());
                    formField.setComplexField(new ComplexField(complexId));
                    formField.setForm(new Form(formId));
                    if (subFormId != null) formField.setSubForm(new SubForm(subFormId));
                    formField.setTenantKey(employee.getTenantKey());
                    formField.setOperator(operator);
                    formField.setGroup(new FormFieldGroup(groupId));

                    FormTableField tableField = new FormTableField();
                    tableField.setFormField(formField);
                    tableField.setColumnName(fieldJson.getString("columnName"));

                    if (StringUtils.isNotBlank(module)) {
                        formField.setSourceModule(ModuleSource.valueOf(module));
                    }
                    children.add(tableField);
                    index++;
                }
            }
            // Second pass: children without a dataKey are numbered after the largest existing
            // suffix, taking showOrder after those of the first pass.
            for (Object checkBox : checkBoxs) {
                com.alibaba.fastjson.JSONObject fieldJson = (com.alibaba.fastjson.JSONObject) checkBox;
                FormField formField = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(checkBox), FormField.class);
                if (fieldJson.containsKey("dataKey") && fieldJson.get("dataKey") != null) {
                    continue;
                } else {
                    String childrenKey = ComponentType.RadioBox.name();
                    if ("checkbox".equalsIgnoreCase(matrixType)) {
                        childrenKey = ComponentType.CheckBox.name();
                    }
                    if (formField.getId() == null && !fieldJson.containsKey("fieldId")) {
                        formField.setId(IdGenerator.generate());
                    } else {
                        if (fieldJson.containsKey("fieldId")) {
                            formField.setId(fieldJson.getLong("fieldId"));
                        }
                    }
                    formField.setComponentKey(childrenKey);
                    formField.setShowOrder(index);
                    formField.setComplexField(new ComplexField(complexId));
                    formField.setForm(new Form(formId));
                    if (subFormId != null) formField.setSubForm(new SubForm(subFormId));
                    maxDataKeyIndex++;
                    formField.setDataKey(mainDataKey + "_" + maxDataKeyIndex);
                    formField.setOtherProperties(fieldJson.toJSONString());
                    formField.setTenantKey(employee.getTenantKey());
                    formField.setOperator(operator);
                    formField.setGroup(new FormFieldGroup(groupId));


                    FormTableField tableField = new FormTableField();
                    tableField.setFormField(formField);
                    tableField.setColumnName(mainColumnName + "_" + maxDataKeyIndex);
                    fieldJson.put("dataKey", formField.getDataKey());
                    fieldJson.put("columnName", tableField.getColumnName());

                    if (StringUtils.isNotBlank(module)) {
                        formField.setSourceModule(ModuleSource.valueOf(module));
                    }
                    children.add(tableField);
                    index++;
                }
            }

            // Options are linked to the field id at the composite JSON's top level, not to any
            // child.
            com.alibaba.fastjson.JSONArray optionJsons = jsonObject.getJSONArray("options");
            com.alibaba.fastjson.JSONArray newOptionJsons = new com.alibaba.fastjson.JSONArray();
            Long fieldId = jsonObject.getLong("fieldId");
            this.getOptions(optionJsons, newOptionJsons, null);
            for (Object option : newOptionJsons) {
                com.alibaba.fastjson.JSONObject optionJson = (com.alibaba.fastjson.JSONObject) option;
                FieldOption optionObj = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(option), FieldOption.class);
                optionObj.setId(optionJson.getLong("selectionId"));
                optionObj.setFormField(new FormField(fieldId));
                optionObj.setExtra(optionJson.toJSONString());
                optionObj.setOperator(employee);
                optionObj.setCreateTime(new Date());
                optionObj.setTenantKey(employee.getTenantKey());
                options.add(optionObj);
            }

            jsonObject.remove("checkBoxs");
            jsonObject.remove("checkBoxIds");
            jsonObject.remove("options");
        } else if (ComponentType.Reserve.name().equalsIgnoreCase(componentKey)) {
            com.alibaba.fastjson.JSONObject start = jsonObject.getJSONObject("beginTime");
            com.alibaba.fastjson.JSONObject end = jsonObject.getJSONObject("endTime");
            com.alibaba.fastjson.JSONObject reserveRoom = jsonObject.getJSONObject("reserveRoom");

            if (start == null || end == null || reserveRoom == null) {
                return json;
            }

            FormField startField = com.alibaba.fastjson.JSONObject.parseObject(start.toJSONString(), FormField.class);
            FormField endField = com.alibaba.fastjson.JSONObject.parseObject(end.toJSONString(), FormField.class);
            FormField reserveRoomField = com.alibaba.fastjson.JSONObject.parseObject(reserveRoom.toJSONString(), FormField.class);

            if (startField.getId() == null && !start.containsKey("fieldId")) {
                startField.setId(IdGenerator.generate());
            } else {
                if (start.containsKey("fieldId")) {
                    startField.setId(start.getLong("fieldId"));
                }
            }

            if (endField.getId() == null && !end.containsKey("fieldId")) {
                endField.setId(IdGenerator.generate());
            } else {
                if (end.containsKey("fieldId")) {
                    endField.setId(end.getLong("fieldId"));
                }
            }

            if (reserveRoomField.getId() == null && !reserveRoom.containsKey("fieldId")) {
                reserveRoomField.setId(IdGenerator.generate());
            } else {
                if (reserveRoom.containsKey("fieldId")) {
                    reserveRoomField.setId(reserveRoom.getLong("fieldId"));
                }
            }

            startField.setComplexField(new ComplexField(complexId));
            startField.setDataKey(mainDataKey + "_" + 0);
            startField.setForm(new Form(formId));
            if (subFormId != null) startField.setSubForm(new SubForm(subFormId));
            startField.setTenantKey(employee.getTenantKey());
            start.put("dataKey", startField.getDataKey());
            startField.setOtherProperties(start.toJSONString());
            startField.setOperator(operator);
            startField.setGroup(new FormFieldGroup(groupId));

            FormTableField startTableField = new FormTableField();
            startTableField.setFormField(startField);
            startTableField.setColumnName(mainColumnName + "_" + 0);

            start.put("dataKey", startField.getDataKey());
            start.put("columnName", startTableField.getColumnName());

            if (StringUtils.isNotBlank(module)) {
                startField.setSourceModule(ModuleSource.valueOf(module));
            }
            children.add(startTableField);

            endField.setComplexField(new ComplexField(complexId));
            endField.setDataKey(mainDataKey + "_" + 1);
            endField.setForm(new Form(formId));
            if (subFormId != null) endField.setSubForm(new SubForm(subFormId));
            endField.setTenantKey(employee.getTenantKey());
            endField.setOtherProperties(end.toJSONString());
            endField.setOperator(operator);
            endField.setGroup(new FormFieldGroup(groupId));

            FormTableField endTableField = new FormTableField();
            endTableField.setFormField(endField);
            endTableField.setColumnName(mainColumnName + "_" + 1);

            end.put("dataKey", endField.getDataKey());
            end.put("columnName", endTableField.getColumnName());
            if (StringUtils.isNotBlank(module)) {
                endField.setSourceModule(ModuleSource.valueOf(module));
            }
            children.add(endTableField);

            // The room part takes suffix 2 in both data key and column name.
            reserveRoomField.setComplexField(new ComplexField(complexId));
            reserveRoomField.setDataKey(mainDataKey + "_" + 2);
            reserveRoomField.setForm(new Form(formId));
            if (subFormId != null) reserveRoomField.setSubForm(new SubForm(subFormId));
            reserveRoomField.setTenantKey(employee.getTenantKey());
            reserveRoomField.setOtherProperties(reserveRoom.toJSONString());
            reserveRoomField.setOperator(operator);
            reserveRoomField.setGroup(new FormFieldGroup(groupId));

            FormTableField roomTableField = new FormTableField();
            roomTableField.setFormField(reserveRoomField);
            roomTableField.setColumnName(mainColumnName + "_" + 2);

            reserveRoom.put("dataKey", reserveRoomField.getDataKey());
            reserveRoom.put("columnName", roomTableField.getColumnName());
            if (StringUtils.isNotBlank(module)) {
                reserveRoomField.setSourceModule(ModuleSource.valueOf(module));
            }
            children.add(roomTableField);

            jsonObject.remove("beginTime");
            jsonObject.remove("endTime");
            jsonObject.remove("reserveRoom");
        }

        //为保证逻辑上子字段和复合字段的formTableId保持一致，若逻辑上复合字段存在formTableId,则将逻辑子字段的formTableId赋值为复合字段的formTableId
        if (ObjectUtil.isNotEmpty(complex.getFormTableId()) && ObjectUtil.isNotEmpty(children)) {
            // children is the caller's shared list, so this sets the formTableId on every entry in
            // it, including children built for composites handled earlier in the same save.
            for (FormTableField child : children) {
                child.setFormTableId(complex.getFormTableId());
            }
        }

        // The composite's JSON without its child definitions, with the child titles set above.
        return jsonObject.toJSONString();
    }

    /**
     * 设置子字段的componentName 多语言
     *
     * @param jsonObject 复合字段json
     * @param user       当前用户
     */
    private void setChildrenComponentName(com.alibaba.fastjson.JSONObject jsonObject, SimpleEmployee user) {
        // Sets child titles in place from the composite title: the start and end halves of a date
        // interval get start and end labels, and each combo-select level gets a level label. Other
        // component keys are left as they are.
        String title = (String) jsonObject.get("title");
        String componentKey = (String) jsonObject.get("componentKey");
        if (ComponentType.DateInterval.name().equals(componentKey)) {
            com.alibaba.fastjson.JSONObject start = (com.alibaba.fastjson.JSONObject) jsonObject.get("start");
            com.alibaba.fastjson.JSONObject end = (com.alibaba.fastjson.JSONObject) jsonObject.get("end");

            // The language of the current user decides which label texts are matched against the
            // title.
            int langId = I18nLanguageUtil.getLangId(user.getId());
            // Two spellings of the label are checked; the first comparison lowercases both sides,
            // the second only the label. When neither is found the start title becomes the
            // composite title plus the label from the two-argument lookup.
            if (!title.toLowerCase(Locale.ROOT).contains(SystemEnv.getHtmlLabelName(241766L, langId, "(开始时间)").toLowerCase(Locale.ROOT))
                    && !title.contains(SystemEnv.getHtmlLabelName(241767L, langId, "( 开始 时间 )").toLowerCase(Locale.ROOT))) {
                start.put("title", title + SystemEnv.getHtmlLabelName(241766L, "(开始时间)"));
            }
            if (!title.toLowerCase(Locale.ROOT).contains(SystemEnv.getHtmlLabelName(241769L, langId, "(结束时间)").toLowerCase(Locale.ROOT))
                    && !title.contains(SystemEnv.getHtmlLabelName(241768L, langId, "( 结束 时间 )").toLowerCase(Locale.ROOT))) {
                end.put("title", title + SystemEnv.getHtmlLabelName(241769L, "(结束时间)"));
            }
        }
        // Each level's title is rebuilt from the composite title on every call, so repeated saves
        // do not stack suffixes. Example: title "Region", second select becomes "Region(" + level
        // text for 2 + ")".
        if (ComponentType.ComboSelect.name().equals(componentKey)) {
            com.alibaba.fastjson.JSONArray jsonArray = (com.alibaba.fastjson.JSONArray) jsonObject.get("selects");
            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
                // numToCn gets the 1-based position, and its result plus a suffix is looked up
                // through i18n.getByUid for the user.
                String num = numToCn(i + 1);
                String lev = i18n.getByUid(num + "级", user.getId());
                obj.put("title", title + "(" + lev + ")");
            }
        }
    }

    /**
     * Flattens an org.json option tree depth-first into array, each option placed after all of its
     * descendants; children stay inside their parents. Example: [A{children:[B{children:[C]}]}]
     * yields [C, B, A].
     */
    private void getOptions(JSONArray options, JSONArray array) {
        if (options != null && options.length() > 0) {
            for (int i = 0; i < options.length(); i++) {
                JSONObject op = options.getJSONObject(i);
                if (op != null && op.has("children")) {
                    getOptions(op.getJSONArray("children"), array);
                }
                array.put(op);
            }
        }
    }

    /**
     * The fastjson variant also links each child to its parent: a parent with non-empty children
     * and no selectionId gets a generated one, and each child gets "parent" set to that id as a
     * string. Top-level options get no parent. Example: A without id and child B yields [B{parent:
     * X}, A{selectionId: X}] for a generated X.
     */
    private void getOptions(com.alibaba.fastjson.JSONArray options, com.alibaba.fastjson.JSONArray array, Long parentId) {
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                com.alibaba.fastjson.JSONObject op = options.getJSONObject(i);
                if (op != null && op.containsKey("children")) {
                    com.alibaba.fastjson.JSONArray children = op.getJSONArray("children");
                    Long selectionId = op.getLong("selectionId");
                    // The generated id is written into the parent's JSON so that its own
                    // FieldOption later takes the same id its children point at.
                    if (selectionId == null && children.size() > 0) {
                        selectionId = IdGenerator.generate();
                        op.put("selectionId", selectionId);
                    }
                    getOptions(children, array, selectionId);
                }
                if (op != null && parentId != null) {
                    op.put("parent", parentId.toString());
                }
                array.add(op);
            }
        }
    }

    /**
     * 保存复合字段的子字段
     */
    private void saveField(JSONObject js, ComplexField complexField, Form form, String componentKey, SubForm subForm, SimpleEmployee user, FormTableField field, Integer num, boolean isPhysical, boolean needCreatePhysical, Long parentId, Long showOrder) {
        // Saves one composite child described by js and writes its dataKey and, for a new field,
        // its fieldId back into js, which callers rely on. The data key and column name take num
        // as suffix, and with isPhysical and needCreatePhysical a table field is saved too.
        FormField formField = field.getFormField();
        FormField select = new FormField();
        String title = js.has("title") ? js.get("title").toString() : complexField.getTitle();
        // A missing or null fieldId leaves the child without an id, so it is saved as new below.
        String fieldId = js.has("fieldId") && js.get("fieldId") != null ? js.get("fieldId").toString() : null;

        //tempId对应已存在的字段时 使用其作为字段ID
        if (js.has("tempId") && js.get("tempId") != null) {
            // Only a positive tempId that resolves to a stored field replaces fieldId; otherwise
            // the fieldId from js, or none, stands.
            String tempIdStr = js.get("tempId").toString();
            if (tempIdStr != null && tempIdStr.length() > 0) {
                long tempId = Long.parseLong(tempIdStr);
                if (tempId > 0) {
                    if (formFieldService.getById(tempId, user) != null) {
                        fieldId = Long.toString(tempId);
                    }
                }
            }
        }
        if (fieldId != null) {
            select.setId(Long.parseLong(fieldId));
        }
        select.setComplexField(complexField);
        select.setForm(form);
        select.setComponentKey(componentKey);
        select.setTitle(title);
        select.setOperator(user);
        select.setTenantKey(user.getTenantKey());
        select.setSubForm(subForm);
        // Group, data type and the dataKey base come from the composite's form field, not from the
        // child JSON.
        select.setGroup(formField.getGroup());
        select.setDescribe(js.has("describe") && js.get("describe") != null ? js.get("describe").toString() : "");
        select.setParentId(parentId);

        // Same precedence as for composites: dataTemplateId, then templateId; with neither the
        // child's template id stays unset.
        if (js.has("dataTemplateId") && js.get("dataTemplateId") != null && !StringUtils.isBlank(js.get("dataTemplateId").toString())) {
            select.setDataTemplateId(Long.parseLong(js.get("dataTemplateId").toString()));
        } else if (js.has("templateId") && js.get("templateId") != null && !StringUtils.isBlank(js.get("templateId").toString())) {
            select.setDataTemplateId(Long.parseLong(js.get("templateId").toString()));
        }

        // Example: composite dataKey "f_2" with num 3 gives "f_2_3", written back so the composite
        // JSON saved later carries it.
        select.setDataKey(formField.getDataKey() + "_" + num);
        js.put("dataKey", select.getDataKey());

        // Captures js as it stands now; the fieldId written back below for a new child appears
        // only in the composite's JSON.
        select.setOtherProperties(js.toString());

        FieldDataType fieldDataType = formCommonService.getFieldDataTypeByComponentKey(formField.getComponentKey());
        select.setDataType(fieldDataType);

        // An explicit showOrder wins; otherwise num is the order. Example: num 3 with no showOrder
        // gives 3.0.
        select.setShowOrder(showOrder != null ? (double) showOrder.longValue() : num.intValue());

        // An id that is set but not stored leads to create rather than update.
        if (select.getId() != null) {
            FormField ff = formFieldService.getById(select.getId(), user);
            if (ff != null) {
                formFieldService.update(select);
            } else {
                //如果设置了ID 那么为了插入 创建时间不能为空
                select.setCreateTime(new Date());
                formFieldService.create(select);
            }
        } else {
            select.setCreateTime(new Date());
            // save assigns the id that is written back next; saveComplexField reads js's fieldId
            // right after this call to chain parents.
            formFieldService.save(select);
            js.put("fieldId", select.getId()); //回写新字段ID 随后保存到other_props
        }

        // The table field is saved for existing children too, not only for new ones.
        if (isPhysical && needCreatePhysical) {
            FormTableField newField = new FormTableField();
            newField.setFormField(select);
            if (field.getColumnName() != null) {
                // Example: column "f_col" and num 2 give "f_col_2"; without a column name,
                // composite 55 gives "f_55_2".
                newField.setColumnName(field.getColumnName() + "_" + num);
            } else {
                newField.setColumnName("f_" + complexField.getId() + "_" + num);
            }

            if (field.getDynamic() != null){
                newField.setDynamic(field.getDynamic());
            }

            newField.setFormTableId(field.getFormTableId());
            newField.setSystemField(field.getSystemField());
            // The table field belongs to the sub-form when the composite field has one, else to
            // the form.
            formTableFieldService.saveFormField(newField, formField.getSubForm() != null ? formField.getSubForm().getId() : formField.getForm().getId(), user);
        }
    }


    /**
     * Validates and saves an org.json option tree in pre-order: each option is saved, its id
     * written back as selectionId, and its children are given that id as parent before recursing.
     * Any option without fieldId aborts with an error naming the title and option.
     */
    private void saveFieldOptions(JSONArray options, SimpleEmployee user, boolean isPhysical, String title, Boolean openValueKey) {
        // A non-empty message from the value-key check aborts the save before any option is
        // written.
        String checkInfo = FieldOptionValueKeyUtil.checkComplexValueKey(title, options, openValueKey, new HashMap<>(3));
        if (StringUtils.isNotEmpty(checkInfo)) {
            throw new FormFieldException(checkInfo);
        }
        for (Object optionObj : options) {
            JSONObject option = (JSONObject) optionObj;
            if (option.has("fieldId") && option.get("fieldId") != null) {
                Long fieldId = Long.parseLong(option.get("fieldId").toString());
                // name, order, other, uid and styleConfig are required; org.json get throws
                // JSONException when a key is missing.
                String name = option.get("name").toString();
                double order = Double.parseDouble(option.get("order").toString());
                boolean other = Boolean.parseBoolean(option.get("other").toString());
                String parent = option.has("parent") && option.get("parent") != null ? option.get("parent").toString() : "";
                String uid = option.get("uid").toString();
                String styleConfig = option.get("styleConfig").toString();
                Boolean archive = option.has("archive") && option.get("archive") != null && Boolean.parseBoolean(option.get("archive").toString());
                String valueKey = option.has("valueKey") && option.get("valueKey") != null ? option.get("valueKey").toString() : null;

                FieldOption fieldOption = new FieldOption();
                fieldOption.setFormField(new FormField(fieldId, "", title));
                fieldOption.setName(name);
                fieldOption.setOperator(user);
                // The order is truncated to a whole number. Example: 2.7 gives 2.
                fieldOption.setOrder((long) order);
                fieldOption.setOther(other);
                fieldOption.setTenantKey(user.getTenantKey());
                if (!StringUtils.isEmpty(parent)) {
                    fieldOption.setParent(new FieldOption(Long.parseLong(parent)));
                }
                if (option.has("selectionId") && option.get("selectionId") != null) {
                    fieldOption.setId(Long.parseLong(option.get("selectionId").toString()));
                }
                fieldOption.setUid(uid);
                fieldOption.setStyleConfig(styleConfig);
                fieldOption.setArchive(archive);
                JSONArray children = null;
                // children are taken out so extra holds only this option, and put back after the
                // recursion so the caller's JSON keeps the full tree.
                if (option.has("children")) {
                    children = option.getJSONArray("children");
                    option.remove("children");
                }
                fieldOption.setExtra(option.toString());
                fieldOption.setCreateTime(new Date());
                fieldOption.setValueKey(valueKey);
                fieldOption = fieldOptionService.saveFieldOption(fieldOption, isPhysical, user);
                // The saved id goes back into the JSON, so the composite JSON stored afterwards
                // carries the id of every option.
                option.put("selectionId", fieldOption.getId().toString());
                if (children != null && children.length() > 0) {
                    for (Object child : children) {
                        JSONObject json = (JSONObject) child;
                        json.put("parent", fieldOption.getId().toString());
                    }
                    saveFieldOptions(children, user, isPhysical, title, openValueKey);
                    option.put("children", children);
                }
            } else {
                String name = option.has("name") ? option.get("name").toString() : SystemEnv.getHtmlLabelName(199807L, "选项");
                throw new FormFieldException(title + " " + name + SystemEnv.getHtmlLabelName(197955L, "fieldId不能为空"));
            }
        }
    }

    @Override
    @Transactional
    public void batchUpdateIsDelete(Long formId, List<Long> ids) {
        // Does nothing for a null or empty list; otherwise the ids are sent to the DAO in
        // partitions by listPartitionsVoid.
        if (ids != null && ids.size() > 0) {
            this.listPartitionsVoid(ids, c -> {
                complexFieldDao.batchUpdateIsDelete(formId, c);
                return null;
            });
        }
    }

    @Override
    public List<ComplexField> listByFormFieldExist(Long formId, String fieldName, SimpleEmployee employee) {
        // The DAO result is passed through filterComplexFieldList before being returned.
        return filterComplexFieldList(complexFieldDao.listByFormFieldExist(formId, fieldName));
    }

    /**
     * Rebuilds a composite from a layout config: the composite row is created or updated, then its
     * children and options are saved by the matching service according to the component class.
     * Copying always creates a new composite with a new id.
     */
    @Override
    @Transactional
    public ComplexField saveComplexFieldByLayoutConfig(com.alibaba.fastjson.JSONObject configObject, String layoutComponentId,
                                                       Form form, boolean isCopy, Map<Long, com.alibaba.fastjson.JSONArray> optionArrayMap,
                                                       SimpleEmployee employee) {
        boolean isCreate = false;
        String componentKey = configObject.getString("componentKey");
        Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);
        // fieldId must be numeric; new Long throws NumberFormatException for null or non-numeric
        // text.
        String complexId = configObject.getString("fieldId");

        ComplexField complexField = this.getById(new Long(complexId), employee);
        // A copy gets a freshly generated id, and a missing stored row is created with the id from
        // the config.
        if (isCopy || complexField == null) {
            complexField = new ComplexField();
            isCreate = true;
            if (isCopy) {
                complexId = IdGenerator.generate() + "";
            }
        }

        String title = "";
        // title, describe and required fall back to "", "" and false when absent or empty.
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "title")) {
            title = configObject.getString("title");
        }
        String describe = "";
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "describe")) {
            describe = configObject.getString("describe");
        }
        boolean required = false;
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "required")) {
            required = Boolean.parseBoolean(configObject.getString("required"));
        }

        complexField.setId(new Long(complexId));
        complexField.setTenantKey(employee.getTenantKey());
        complexField.setForm(form);
        complexField.setComponentKey(componentKey);
        complexField.setTitle(title);
        complexField.setDescribe(describe);
        complexField.setRequired(required);
        complexField.setDelete(false);
        complexField.setLayoutComponentId(layoutComponentId);
        if (isCreate) {
            complexField.setOperator(employee);
            complexField.setCreateTime(new Date());
            this.create(complexField);
        } else {
            this.update(complexField);
        }

        // The SubForm is always passed on, with an id only when the config names one.
        SubForm subForm = new SubForm();
        if (FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) {
            subForm.setTenantKey(employee.getTenantKey());
            subForm.setId(new Long(configObject.getString("subFormId")));
        }

        // Component classes matching none of these three branches get only the composite row;
        // options are saved only for combo selects and matrices.
        if (ComboSelect.class.isAssignableFrom(componentClass)) {
            if (configObject.get("selects") != null
                    && !com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("selects")).isEmpty()) {
                com.alibaba.fastjson.JSONArray childFieldArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("selects"));
                formFieldService.saveChildFormFieldByLayoutConfig(childFieldArray, null, form, complexField, subForm, employee);
            }
            // Options are saved even when no selects were given.
            fieldOptionService.saveOptionsByLayoutConfig(configObject, null, null, complexField.getId(), optionArrayMap, employee);
        } else if (MatrixComponent.class.isAssignableFrom(componentClass)) {
            if (configObject.get("checkBoxs") != null
                    && !com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("checkBoxs")).isEmpty()) {
                com.alibaba.fastjson.JSONArray childFieldArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("checkBoxs"));
                formFieldService.saveChildFormFieldByLayoutConfig(childFieldArray, null, form, complexField, subForm, employee);
            }
            fieldOptionService.saveOptionsByLayoutConfig(configObject, null, null, complexField.getId(), optionArrayMap, employee);
        } else if (DateInterval.class.isAssignableFrom(componentClass)) {
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "start")) {
                com.alibaba.fastjson.JSONObject startObject = com.alibaba.fastjson.JSONObject.parseObject(configObject.getString("start"));
                formFieldService.saveFormFieldByLayoutConfig(startObject, null, form, complexField, subForm, false, employee);
            }
            if (FreeFormUtil.checkValueIsNotEmpty(configObject, "end")) {
                com.alibaba.fastjson.JSONObject endObject = com.alibaba.fastjson.JSONObject.parseObject(configObject.getString("end"));
                formFieldService.saveFormFieldByLayoutConfig(endObject, null, form, complexField, subForm, false, employee);
            }
        }
        return complexField;
    }

    @Override
    @Transactional
    public void updateDuringConvertForm(List<ComplexField> entitys, SimpleEmployee employee) {
        // A null or empty list skips the DAO call.
        if (CollectionUtils.isNotEmpty(entitys)) {
            complexFieldDao.updateDuringConvertForm(entitys, employee);
        }
    }

    @Override
    public List<ComplexField> listByIds(List<Long> ids, SimpleEmployee employee) {
        // Queries run in partitions through listPartitions; null or empty ids give an empty list.
        if (CollectionUtils.isNotEmpty(ids)) {
            return this.listPartitions(ids, part -> complexFieldDao.queryByIds(part));
        }
        return new ArrayList<>();
    }

    @Override
    public void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee employee) {
        complexFieldDao.updateDeleteTypeByFormId(formId, deleteType, employee);
    }

    /**
     * Returns the 1-based position of childFieldId among the selectIds of the composite's newest
     * layout, or null when either id is null, the layout or its detail is missing, or the child is
     * not listed. Example: selectIds ["11","22","33"] and child 22 give 2.
     */
    @Override
    public Integer getComboSelectChildComponentLevel(Long complexId, Long childFieldId, SimpleEmployee employee) {
        Integer level = null;
        if (complexId != null && childFieldId != null) {
            FieldLayout fieldLayout = fieldLayoutService.getNewByFieldId(complexId);
            if (fieldLayout != null && fieldLayout.getLayoutDetail() != null) {
                JSONObject layoutDetail = new JSONObject(fieldLayout.getLayoutDetail());
                if (layoutDetail.has("selectIds") && layoutDetail.get("selectIds") != null && !"".equals(layoutDetail.get("selectIds"))) {
                    JSONArray selectIds = (JSONArray) layoutDetail.get("selectIds");
                    if (selectIds.length() > 0) {
                        for (int i = 0; i < selectIds.length(); i++) {
                            // Entries are cast to String, so selectIds must hold ids as JSON
                            // strings to match.
                            String selectId = (String) selectIds.get(i);
                            if (childFieldId.toString().equals(selectId)) {
                                level = i + 1;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return level;
    }

    /**
     * Saves one composite and all its children, options and columns from the field's
     * otherProperties, then stores the updated JSON back on the field. For combo selects, checks
     * on customMap refuse data-source and level changes once data exists.
     */
    @Override
    @Transactional
    public void saveComplexField(FormTableField field, Form form, SubForm subForm, boolean needCreatePhysical, SimpleEmployee user, Map<String, Object> customMap) {
        FormField formField = field.getFormField();
        // The form field's own title, description, component key, order and data key override the
        // JSON's copies before the composite is saved.
        JSONObject jsonObject = new JSONObject(formField.getOtherProperties());
        jsonObject.put("title", formField.getTitle());
        jsonObject.put("describe", formField.getDescribe());
        jsonObject.put("componentKey", formField.getComponentKey());
        jsonObject.put("showOrder", formField.getShowOrder());
        jsonObject.put("dataKey", formField.getDataKey());

        // The composite row is saved first and its id copied onto the form field; that id keys the
        // error maps and the option deletion below.
        ComplexField complexField = this.saveNewComplexFieldByJson(jsonObject, false, formField.getForm().getId(), user);
        formField.setId(complexField.getId());
        if (jsonObject.has("dataTemplateId") && !StringUtils.isBlank(jsonObject.get("dataTemplateId").toString())) {
            formField.setDataTemplateId(Long.parseLong(jsonObject.get("dataTemplateId").toString()));
        } else if (jsonObject.has("templateId") && !StringUtils.isBlank(jsonObject.get("templateId").toString())) {
            formField.setDataTemplateId(Long.parseLong(jsonObject.get("templateId").toString()));
        } else {
            formField.setDataTemplateId(null);
            jsonObject.remove("templateId");
            jsonObject.remove("templateName");
        }
        // Decides whether removed children also lose their columns and whether options are saved
        // as physical.
        boolean physicalTable = formTableDynamicService.isPhysicalTable(form.getId(), user);
        if (ComponentType.ComboSelect.name().equalsIgnoreCase(formField.getComponentKey())) {
            String componentKey = ComponentType.Select.name();
            JSONArray selects = jsonObject.getJSONArray("selects");
            // These guards apply only when customMap reports dataCount above zero. Example: stored
            // templateId "5" with resolved template 6, or none, fails the first check; none stored
            // with a template now set fails the second.
            if (customMap != null && customMap.containsKey("dataCount") && ((Integer) customMap.get("dataCount")) > 0) {
                if (customMap.containsKey("templateId") && !customMap.get("templateId").toString().equalsIgnoreCase(formField.getDataTemplateId() != null ? formField.getDataTemplateId().toString() : null)) {
                    String errMsg = "【" + formField.getTitle() + "】" + SystemEnv.getHtmlLabelName(240897L, "存在已填数据，不能进行修改数据源操作。");
                    // The error map is keyed by the form field id and carries the message under
                    // "msg".
                    Map<String, Object> error = new HashMap<String, Object>() {{
                        put(field.getFormField().getId().toString(), new HashMap<String, String>() {{
                            put("msg", errMsg);
                        }});
                    }};
                    throw new FormFieldException(errMsg, error);
                }
                if (!customMap.containsKey("templateId") && formField.getDataTemplateId() != null) {
                    String errMsg = "【" + formField.getTitle() + "】" + SystemEnv.getHtmlLabelName(240905L, "存在已填数据，不能进行变更数据源操作。");
                    Map<String, Object> error = new HashMap<String, Object>() {{
                        put(field.getFormField().getId().toString(), new HashMap<String, String>() {{
                            put("msg", errMsg);
                        }});
                    }};
                    throw new FormFieldException(errMsg, error);
                }
                // Example: a stored comboSelectLevel of 3 with two selects now refuses the change.
                if (customMap.containsKey("comboSelectLevel") && ((Integer) customMap.get("comboSelectLevel")) != selects.length()) {
                    String errMsg = "【" + formField.getTitle() + "】" + SystemEnv.getHtmlLabelName(240903L, "存在已填数据，不能进行下拉级别变更。");
                    Map<String, Object> error = new HashMap<String, Object>() {{
                        put(field.getFormField().getId().toString(), new HashMap<String, String>() {{
                            put("msg", errMsg);
                        }});
                    }};
                    throw new FormFieldException(errMsg, error);
                }
            }
            // Children read here are also the source of the old options compared further down.
            List<FormField> children = formFieldService.getByComplexId(complexField.getId(), user);
            if (children != null && children.size() > 0) {
                List<FormField> delFieldList = new ArrayList<>();
                for (FormField child : children) {
                    int j = 0;
                    for (int i = 0; i < selects.length(); i++) {
                        JSONObject js = (JSONObject) selects.get(i);
                        // Ids are compared as strings; a select without fieldId matches no stored
                        // child.
                        if (js.has("fieldId") && js.get("fieldId").toString().equals(child.getId().toString())) {
                            j++;
                            break;
                        }
                    }
                    if (j == 0) {
                        delFieldList.add(child);
                    }
                }
                if (delFieldList.size() > 0) {
                    // On a physical table each removed child's column is dropped before its field
                    // row is deleted.
                    if (physicalTable) {
                        for (FormField formField1 : delFieldList) {
                            FormTableField tableField = formTableFieldService.getByFieldId(formField1.getId(), user);
                            if (tableField != null) {
                                formTableDynamicService.deleteColumnPhysical(formField.getSubForm() != null ? formField.getSubForm().getId() : formField.getForm().getId(), tableField, user);
                            }
                            formFieldService.delete(formField1.getId(), user);
                        }
                    } else {
                        delFieldList.forEach(m -> formFieldService.delete(m.getId(), user));
                    }
                }
            }
            /**
             * 1、子字段的更新
             */
            int maxNum = 0;//当前字段最大行号
            Long parentId = null;
            List<String> parentIds = new ArrayList<>();
            // First pass: selects with a dataKey are saved under their existing suffix, so their
            // dataKey stays the same.
            for (int i = 0; i < selects.length(); i++) {
                JSONObject js = (JSONObject) selects.get(i);
                if (jsonObject.has("labelObj") && jsonObject.getJSONObject("labelObj") != null) {
                    js.put("labelObj", jsonObject.getJSONObject("labelObj"));
                }
                if (js.has("dataKey") && js.get("dataKey") != null) {
                    // Example: "f_9_2" gives 2, and maxNum becomes the largest such suffix.
                    int num = Integer.parseInt(js.getString("dataKey").substring(js.getString("dataKey").lastIndexOf("_") + 1));
                    if (maxNum < num) {
                        maxNum = num;
                    }
                    // With a template each select lists all earlier selects as parents; without
                    // one only the previous select.
                    if (formField.getDataTemplateId() != null) {
                        js.put("templateId", formField.getDataTemplateId().toString());
                        js.put("parentId", parentIds);
                    } else {
                        if (parentId == null) {
                            js.put("parentId", new JSONArray());
                        } else {
                            JSONArray objects = new JSONArray();
                            objects.put(parentId.toString());
                            js.put("parentId", objects);
                        }
                        if (formField.getDataTemplateId() == null) {
                            js.remove("templateId");
                            js.remove("templateName");
                        }
                    }

                    this.saveField(js, complexField, form, componentKey, subForm, user, field, num, physicalTable, needCreatePhysical, parentId, null);
                }
                // org.json get throws JSONException when fieldId is absent, so every select
                // reaching this line must carry one, either from the client or written back by
                // saveField.
                parentId = Long.parseLong(js.get("fieldId").toString());
                parentIds.add(js.get("fieldId").toString());
            }
            // The chain is rebuilt from scratch for the second pass, which walks the selects in
            // array order again.
            parentIds.clear();
            parentId = null;
            for (int i = 0; i < selects.length(); i++) {
                JSONObject js = (JSONObject) selects.get(i);
                if (jsonObject.has("labelObj") && jsonObject.getJSONObject("labelObj") != null) {
                    js.put("labelObj", jsonObject.getJSONObject("labelObj"));
                }
                if (!js.has("dataKey") || js.get("dataKey") == null) {
                    if (formField.getDataTemplateId() != null) {
                        js.put("templateId", formField.getDataTemplateId().toString());
                        js.put("parentId", parentIds);
                    } else {
                        if (parentId == null) {
                            js.put("parentId", new JSONArray());
                        } else {
                            JSONArray objects = new JSONArray();
                            objects.put(parentId.toString());
                            js.put("parentId", objects);
                        }
                    }

                    // New selects take suffixes above the largest seen. Example: selects keyed
                    // [f_1, none, f_2] give the middle one suffix 3, with the first select as
                    // parent.
                    this.saveField(js, complexField, form, componentKey, subForm, user, field, ++maxNum, physicalTable, needCreatePhysical, parentId, null);
                }
                parentId = Long.parseLong(js.get("fieldId").toString());
                parentIds.add(js.get("fieldId").toString());
            }
            /**
             * 2、选项更新
             * （1）保存 修改/新增 选项
             * （2）查询所有的选项与变更的选项进行比对 根据比对结果进行删除
             * （2）根据子字段id，作废失效的选项
             */
            List<FieldOption> oldOptions = new ArrayList<>();
            // Old options are collected over all previous children, including those just deleted.
            if (CollectionUtils.isNotEmpty(children)) {
                List<Long> oldFieldIds = new ArrayList<>();
                children.forEach(c -> {
                    oldFieldIds.add(c.getId());
                });
                oldOptions.addAll(fieldOptionService.listFieldOptionByFieldIds(oldFieldIds, user));
            }

            JSONArray options = jsonObject.getJSONArray("options");
            JSONArray newOptions = new JSONArray();
            // New options are flattened so nested options are matched by selectionId too.
            getOptions(options, newOptions);
            List<Long> delOptionIds = new ArrayList<>();
            List<Long> addOptionIds = new ArrayList<>();
            // An old option is removed when no new option carries its id and it is not already
            // marked deleted.
            for (FieldOption oldOption : oldOptions) {
                int j = 0;
                for (Object option : newOptions) {
                    JSONObject op = (JSONObject) option;
                    if (op.has("selectionId") && op.get("selectionId") != null && oldOption.getId().toString().equals(op.get("selectionId").toString())) {
                        j++;
                    }
                }
                if (j == 0 && !oldOption.isDelete()) {
                    delOptionIds.add(oldOption.getId());
                }
            }

            // New options are detected among the top-level options only; one without selectionId
            // counts as new under -1.
            for (Object option : options) {
                JSONObject op = (JSONObject) option;
                int j = 0;
                for (FieldOption oldOption : oldOptions) {
                    //判断是否存在新增的选项
                    if (op.has("selectionId") && op.get("selectionId") != null && oldOption.getId().toString().equals(op.get("selectionId").toString())) {
                        j++;
                        break;
                    }
                }
                if (j == 0) {
                    Long optionId = op.has("selectionId") && op.get("selectionId") != null && StringUtils.isNotEmpty(op.get("selectionId").toString()) ? Long.parseLong(op.get("selectionId").toString()) : -1L;
                    addOptionIds.add(optionId);
                }
            }

            // Each kind of change is appended once per save to the list under
            // "sendToEsbFieldChangeList" in customMap, which is created when absent.
            if (delOptionIds.size() > 0) {
                if (customMap != null) {
                    List<FieldChangeDto> fieldChangeList = (List<FieldChangeDto>) customMap.getOrDefault("sendToEsbFieldChangeList", new ArrayList<>());
                    fieldChangeList.add(new FieldChangeDto(formField.getId(), formField.getTitle(), "optionDelete"));
                    customMap.put("sendToEsbFieldChangeList", fieldChangeList);
                }
                fieldOptionService.batchDeleteByOptionIds(formField.getId(), delOptionIds, true, formField.getTitle(), user);
            }
            if (addOptionIds.size() > 0 && customMap != null) {
                List<FieldChangeDto> fieldChangeList = (List<FieldChangeDto>) customMap.getOrDefault("sendToEsbFieldChangeList", new ArrayList<>());
                fieldChangeList.add(new FieldChangeDto(formField.getId(), formField.getTitle(), "optionAdd"));
                customMap.put("sendToEsbFieldChangeList", fieldChangeList);
            }

            Boolean openValueKey = true;
            // Saving the options writes their ids back into the JSON that is stored at the end.
            this.saveFieldOptions(options, user, physicalTable, formField.getTitle(), openValueKey);
        } else if (ComponentType.DateInterval.name().equalsIgnoreCase(formField.getComponentKey())) {
            // Both halves are saved as DateComponent children; start defaults to suffix 0 and end
            // to 1.
            String componentKey = ComponentType.DateComponent.name();
            JSONObject start = jsonObject.getJSONObject("start");
            if (jsonObject.has("labelObj") && jsonObject.getJSONObject("labelObj") != null) {
                start.put("labelObj", jsonObject.getJSONObject("labelObj"));
            }
            int num = 0;
            // A stored dataKey keeps its suffix. Example: "f_4_0" gives 0, and "f_4_5" gives 5.
            if (start.has("dataKey") && start.get("dataKey") != null) {
                String index = start.getString("dataKey").substring(start.getString("dataKey").lastIndexOf("_") + 1);
                if (!index.equals(num + "")) {
                    num = Integer.parseInt(index);
                }
            }
            this.saveField(start, complexField, form, componentKey, subForm, user, field, num, physicalTable, needCreatePhysical, null, null);
            JSONObject end = jsonObject.getJSONObject("end");
            if (jsonObject.has("labelObj") && jsonObject.getJSONObject("labelObj") != null) {
                end.put("labelObj", jsonObject.getJSONObject("labelObj"));
            }

            num = 1;
            if (end.has("dataKey") && end.get("dataKey") != null) {
                String index = end.getString("dataKey").substring(end.getString("dataKey").lastIndexOf("_") + 1);
                if (!index.equals(num + "")) {
                    num = Integer.parseInt(index);
                }
            }
            this.saveField(end, complexField, form, componentKey, subForm, user, field, num, physicalTable, needCreatePhysical, null, null);
        } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
            // Children are RadioBox fields, or CheckBox fields when matrixType is "checkbox" in
            // any case, unless a select names its own componentKey.
            String matrixType = jsonObject.getString("matrixType");
            String componentKey = ComponentType.RadioBox.name();
            if ("checkbox".equalsIgnoreCase(matrixType)) {
                componentKey = ComponentType.CheckBox.name();
            }
            JSONArray selects = jsonObject.getJSONArray("checkBoxs");
            if (selects == null || selects.length() == 0) {
                selects = jsonObject.getJSONArray("checkBoxs");
            }
            // Children no longer listed in checkBoxs are deleted as for combo selects.
            List<FormField> children = formFieldService.getByComplexId(complexField.getId(), user);

            if (children != null && children.size() > 0) {
                List<FormField> delFieldList = new ArrayList<>();
                for (FormField child : children) {
                    int j = 0;
                    for (int i = 0; i < selects.length(); i++) {
                        JSONObject js = (JSONObject) selects.get(i);
                        if (js.has("fieldId") && js.get("fieldId").toString().equals(child.getId().toString())) {
                            j++;
                            break;
                        }
                    }
                    if (j == 0) {
                        delFieldList.add(child);
                    }
                }
                if (delFieldList.size() > 0) {
                    if (physicalTable) {
                        for (FormField formField1 : delFieldList) {
                            FormTableField tableField = formTableFieldService.getByFieldId(formField1.getId(), user);
                            if (tableField != null) {
                                formTableDynamicService.deleteColumnPhysical(formField.getSubForm() != null ? formField.getSubForm().getId() : formField.getForm().getId(), tableField, user);
                            }
                            formFieldService.delete(formField1.getId(), user);
                        }
                    } else {
                        delFieldList.forEach(m -> formFieldService.delete(m.getId(), user));
                    }
                }
            }
            /**
             * 1、子字段的更新
             */
            int maxNum = 0;//当前字段最大行号
            // First pass keeps each existing suffix; a componentKey read from a select also
            // applies to later selects that carry none, since the variable is reused.
            for (int i = 0; i < selects.length(); i++) {
                JSONObject js = (JSONObject) selects.get(i);
                if (js.has("dataKey") && js.get("dataKey") != null) {
                    int num = Integer.parseInt(js.getString("dataKey").substring(js.getString("dataKey").lastIndexOf("_") + 1));
                    if (maxNum < num) {
                        maxNum = num;
                    }
                    if (js.has("componentKey") && js.get("componentKey") != null) {
                        componentKey = js.getString("componentKey");
                    }
                    // The position in the array becomes both the JSON showOrder and the saved
                    // order.
                    js.put("showOrder", i);
                    this.saveField(js, complexField, form, componentKey, subForm, user, field, num, physicalTable, needCreatePhysical, null, Long.parseLong(i + ""));
                }
            }
            // Second pass: new children get suffixes above the largest seen, and their order falls
            // back to that suffix inside saveField.
            for (int i = 0; i < selects.length(); i++) {
                JSONObject js = (JSONObject) selects.get(i);
                if (!js.has("dataKey") || js.get("dataKey") == null) {
                    ++maxNum;
                    if (js.has("componentKey") && js.get("componentKey") != null) {
                        componentKey = js.getString("componentKey");
                    }
                    this.saveField(js, complexField, form, componentKey, subForm, user, field, maxNum, physicalTable, needCreatePhysical, null, null);
                }
            }
            /**
             * 2、选项更新
             * （1）保存 修改/新增 选项
             * （2）查询所有的选项与变更的选项进行比对 根据比对结果进行删除
             * （2）根据子字段id，作废失效的选项
             */
            JSONArray options = jsonObject.getJSONArray("options");
            // Old options are read from the composite itself, with state 0, because matrix options
            // belong to the composite.
            List<FieldOption> oldOptions = fieldOptionService.getByFieldIdByState(complexField.getId(), 0, user);
            //选项统一归属到复合字段
            for (Object option : options) {
                JSONObject op = (JSONObject) option;
                op.put("fieldId", complexField.getId().toString());
            }
            List<Long> delOptionIds = new ArrayList<>();
            List<Long> addOptionIds = new ArrayList<>();
            // Matching uses top-level options only; an old option not among them is removed.
            for (FieldOption oldOption : oldOptions) {
                int j = 0;
                for (Object option : options) {
                    JSONObject op = (JSONObject) option;
                    if (op.has("selectionId") && op.get("selectionId") != null && oldOption.getId().toString().equals(op.get("selectionId").toString())) {
                        j++;
                        break;
                    }
                }
                if (j == 0) {
                    delOptionIds.add(oldOption.getId());
                }
            }

            for (Object option : options) {
                JSONObject op = (JSONObject) option;
                int j = 0;
                for (FieldOption oldOption : oldOptions) {
                    if (op.has("selectionId") && op.get("selectionId") != null && oldOption.getId().toString().equals(op.get("selectionId").toString())) {
                        j++;
                        break;
                    }
                }
                if (j == 0) {
                    //判断是否存在新增的选项
                    Long optionId = op.has("selectionId") && op.get("selectionId") != null && StringUtils.isNotEmpty(op.get("selectionId").toString()) ? Long.parseLong(op.get("selectionId").toString()) : -1L;
                    addOptionIds.add(optionId);
                }
            }

            if (delOptionIds.size() > 0) {
                if (customMap != null) {
                    List<FieldChangeDto> fieldChangeList = (List<FieldChangeDto>) customMap.getOrDefault("sendToEsbFieldChangeList", new ArrayList<>());
                    fieldChangeList.add(new FieldChangeDto(formField.getId(), formField.getTitle(), "optionDelete"));
                    customMap.put("sendToEsbFieldChangeList", fieldChangeList);
                }
                // Deletion is keyed by the composite id, unlike the combo-select branch.
                fieldOptionService.batchDeleteByOptionIds(complexField.getId(), delOptionIds, true, user);
            }
            if (addOptionIds.size() > 0 && customMap != null) {
                List<FieldChangeDto> fieldChangeList = (List<FieldChangeDto>) customMap.getOrDefault("sendToEsbFieldChangeList", new ArrayList<>());
                fieldChangeList.add(new FieldChangeDto(formField.getId(), formField.getTitle(), "optionAdd"));
                customMap.put("sendToEsbFieldChangeList", fieldChangeList);
            }

            Boolean openValueKey = true;
            // Options are validated and saved under the composite's title.
            this.saveFieldOptions(options, user, physicalTable, complexField.getTitle(), openValueKey);
        } else if (ComponentType.Reserve.name().equalsIgnoreCase(formField.getComponentKey())) {
            // Start and end are DateComponent children and the room a Select child, defaulting to
            // suffixes 0, 1 and 2.
            String componentKey = ComponentType.DateComponent.name();
            JSONObject start = jsonObject.getJSONObject("beginTime");
            int num = 0;
            if (start.has("dataKey") && start.get("dataKey") != null) {
                String index = start.getString("dataKey").substring(start.getString("dataKey").lastIndexOf("_") + 1);
                if (!index.equals(num + "")) {
                    num = Integer.parseInt(index);
                }
            }
            this.saveField(start, complexField, form, componentKey, subForm, user, field, num, physicalTable, needCreatePhysical, null, null);
            JSONObject end = jsonObject.getJSONObject("endTime");
            num = 1;
            if (end.has("dataKey") && end.get("dataKey") != null) {
                String index = end.getString("dataKey").substring(end.getString("dataKey").lastIndexOf("_") + 1);
                if (!index.equals(num + "")) {
                    num = Integer.parseInt(index);
                }
            }
            this.saveField(end, complexField, form, componentKey, subForm, user, field, num, physicalTable, needCreatePhysical, null, null);
            JSONObject reserveRoom = jsonObject.getJSONObject("reserveRoom");
            num = 2;
            if (reserveRoom.has("dataKey") && reserveRoom.get("dataKey") != null) {
                String index = reserveRoom.getString("dataKey").substring(reserveRoom.getString("dataKey").lastIndexOf("_") + 1);
                if (!index.equals(num + "")) {
                    num = Integer.parseInt(index);
                }
            }
            this.saveField(reserveRoom, complexField, form, ComponentType.Select.name(), subForm, user, field, num, physicalTable, needCreatePhysical, null, null);
        }
        // Stores the JSON with the ids, data keys and option ids written back during this save.
        field.getFormField().setOtherProperties(jsonObject.toString());
    }
}
