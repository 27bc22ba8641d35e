/*
 * Keeps form field groups and, for each group, a fold-type panel field that the group points to
 * through its refFieldId. Reads of a form's group list go through a Redis hash keyed by form id,
 * with the database DAO as the fallback. Creating the fold fields (one at a time, in bulk, or as a
 * repair pass over stored groups that lack a field) stamps the new field id back onto each group
 * object, so callers must save both the fields and the groups afterwards. Renaming groups copies
 * the new name and a freshly copied custom label onto the linked fields. Deleting a group also
 * logically deletes its field, but refuses if any layout still uses that field.
 */
package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.i18n.api.rest.LabelDataService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service for FormFieldGroup; the generic entity operations of the base class run against
 * formFieldGroupDao, which getEntityDao returns.
 */
@Service
public class FormFieldGroupServiceImpl extends BaseOpenEntityService<FormFieldGroup> implements FormFieldGroupService {

    protected static final Logger logger = LoggerFactory.getLogger(FormFieldGroupServiceImpl.class);

    @Autowired
    private FormFieldGroupDao formFieldGroupDao;

    @Autowired
    FormService formService;

    @Autowired
    PanelFieldService panelFieldService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @RpcReference
    private LabelDataService labelDataService;

    @Resource
    private FormFieldManageBaseService formFieldManageBaseService;

    @Autowired
    protected FormBaseSettingService formBaseSettingService;


    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Used as the namespace part of every Redis cache key built here, so keys stay apart from
     * those of other services.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FormFieldGroupServiceImpl.class.getSimpleName();

    @Override
    public List<FormFieldGroup> getFieldGroupList(Long formId, SimpleEmployee employee) {
        // The hash field name carries the form id and the tenant key, so two tenants sharing a
        // form id each get their own cached list inside the same per-form hash.
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "listDefaultFileByFormId", formId, employee.getTenantKey()).toString();
        @SuppressWarnings("unchecked")
        List<FormFieldGroup> fieldGroupList = (List<FormFieldGroup>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
        // A null result means a cache miss. The list is then loaded from the DAO, and only a
        // non-null result is written back, so a null DAO result causes a database read on every
        // call.
        if (fieldGroupList == null) {
            fieldGroupList = this.formFieldGroupDao.getFieldGroupListByFormId(formId, employee);
            if (fieldGroupList != null) {
                formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldGroupList);
            }
        }
        return fieldGroupList;
    }

    @Transactional
    @Override
    public void addFormFieldGroup(FormFieldGroup group, SimpleEmployee employee) {
        // The cache drop in the finally block runs whether the insert or update succeeds or
        // throws, so readers never keep a list cached from before the write.
        try {
            // A group that already has an id is updated as it stands. Only new groups get a
            // generated id, the operator and the tenant key before the insert.
            if (group.getId() != null) {
                this.getEntityDao().update(group);
            } else {
                group.setId(IdGenerator.generate());
                group.setOperator(employee);
                group.setTenantKey(employee.getTenantKey());
                this.getEntityDao().insert(group);
            }
        } finally {
            this.formService.deleteFormCache(group.getFormId(), employee);
        }
    }

    @Override
    @Transactional
    public void deleteFormFieldGroup(FormFieldGroup group, SimpleEmployee employee) {
        // The group row goes first; a freshly generated id is passed to the DAO's delete together
        // with the group id.
        this.getEntityDao().delete(group.getId(), IdGenerator.generate(), employee);
        // Groups without a linked fold field need no further work. Otherwise the field is looked
        // up, and it is touched only if it exists and is not already deleted.
        if (group.getRefFieldId() != null) {
            //删除探查字段和布局，不允许删除布局里面引用了的字段
            List<Long> fieldIds = new ArrayList<>(Arrays.asList(group.getRefFieldId()));
            List<PanelField> panelFields = panelFieldService.listByIds(fieldIds, employee);
            if (CollectionUtils.isNotEmpty(panelFields) && !panelFields.get(0).isDelete()) {
                PanelField field = panelFields.get(0);
                FormLayoutMultipleSearchEntity layoutEntity = new FormLayoutMultipleSearchEntity();
                layoutEntity.setFormId(group.getFormId());
                layoutEntity.setFieldIds(fieldIds);
                // Any layout entry for this form that contains the field id blocks the delete. The
                // thrown message puts the field title in brackets before a localized text.
                Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(layoutEntity, employee);
                if (MapUtils.isNotEmpty(mapByEntity)) {
                    throw new FormException("【" + field.getTitle() + "】" + SystemEnv.getHtmlLabelName(291721L, "字段已被布局引用，请先从布局中移除"));
                }
                //逻辑删除：把字段置为已经删除了
                panelFieldService.batchUpdateIsDelete(group.getFormId(), 2, fieldIds);
            }
        }
    }

    @Override
    public FormFieldGroup getById(Long groupId, SimpleEmployee employee) {
        return this.getEntityDao().getById(groupId, employee);
    }

    @Transactional
    @Override
    public Map<String, String> copyFormFieldGroup(Long sourceFormId, Long targetFormId, SimpleEmployee employee) {
        Map<String, String> data = new HashMap<>();
        // If either form id is null, or the source form has no groups, the result is an empty map
        // and nothing is written.
        if (sourceFormId != null && targetFormId != null) {
            //获取原分组
            List<FormFieldGroup> sourceGroups = this.getFieldGroupList(sourceFormId, employee);
            if (CollectionUtils.isEmpty(sourceGroups)) {
                return data;
            }
            //处理id，formId
            sourceGroups.forEach(m -> {
                // Each source group gets a new id and the target form id in place, and the
                // old-to-new id pair is recorded as strings. For example, group 11 copied under
                // new id 99 adds the entry "11" to "99".
                long newId = IdGenerator.generate();
                data.put(m.getId().toString(), newId + "");
                m.setId(newId);
                m.setFormId(targetFormId);
            });
            //批量保存
            this.batchSaveFormFieldGroups(targetFormId, sourceGroups, employee);
            // The returned map lets callers remap anything on the target form that still holds old
            // source group ids.
            return data;
        }
        return data;
    }

    /**
     * 批量保存分组
     *
     * @param formId
     * @param groups
     * @param employee
     */
    @Override
    @Transactional
    public void batchSaveFormFieldGroups(Long formId, List<FormFieldGroup> groups, SimpleEmployee employee) {
        // An empty or null list is a no-op, so the DAO is never called with nothing to save.
        if (CollectionUtils.isNotEmpty(groups)) {
            formFieldGroupDao.batchSaveFormFieldGroups(formId, groups, employee);
        }
    }

    /**
     * 根据字段id获取分组
     *
     * @param formId
     * @param refFieldId
     * @param employee
     * @return
     */
    @Override
    public List<FormFieldGroup> getByRefFieldIds(Long formId, List<Long> refFieldId, SimpleEmployee employee) {
        // Null comes back only when both the form id and the field id list are missing; any other
        // combination, including a null form id with some field ids, is passed to the DAO.
        if (formId == null && CollectionUtils.isEmpty(refFieldId)) {
            return null;
        }
        return formFieldGroupDao.getByRefFieldIds(formId, refFieldId, employee);
    }

    @Override
    public EntityDao<FormFieldGroup> getEntityDao() {
        return this.formFieldGroupDao;
    }

    /**
     * 新建分组时同步生成探查字段
     *
     * @param group
     * @param employee
     * @return
     */
    @Override
    public PanelField buildFlodPanelField(FormFieldGroup group, SimpleEmployee employee) {
        try {
            Long fieldId;
            // An existing refFieldId is reused, so rebuilding the field for a group that already
            // has one keeps the same field id.
            if (group.getRefFieldId() != null) {
                fieldId = group.getRefFieldId();
            } else {
                fieldId = IdGenerator.generate();
            }
            Long formId = group.getFormId();
            Form form = FormLocalDto.convertToForm(formService.getByIdCache(formId, employee));
            // The column key is "f_" followed by the field id, unless the form's base settings ask
            // for a table column prefix.
            String dataKey = "f_" + fieldId;
            // Without a form or a module there is nowhere to attach the field and no module name
            // for label copying, so null is returned.
            if (form == null || form.getModule() == null) {
                return null;
            }
            //单据有配置表名前缀，dataKey则需要加上前缀
            FormBaseSetting baseSetting = formBaseSettingService.getFormBaseSettingSupportPart(formId, BaseSettingPartType.other, FormUser.createFormUser(employee), null);
            // The prefix applies only when it is non-empty and prefixSyn equals "1"; the inner
            // check repeats the prefixSyn test.
            if (baseSetting != null && StringUtils.isNotEmpty(baseSetting.getColumnNamePrefix()) && "1".equals(baseSetting.getPrefixSyn())) {
                String prefix = baseSetting.getColumnNamePrefix();
                if ("1".equals(baseSetting.getPrefixSyn())) {
                    // Prefix and key together are capped at 20 characters. The key keeps its last
                    // 19 minus prefix-length characters behind a new "f". For example, with an
                    // 18-digit id, "f_" plus the id is 20 characters; with prefix "ab_" the total
                    // is 23, so substring(4) leaves 16 characters, "f" makes 17, and the prefix
                    // brings it to exactly 20.
                    if ((dataKey.length() + prefix.length()) > 20) {
                        dataKey = "f" + dataKey.substring(dataKey.length() + prefix.length() - 19);
                    }
                    dataKey = prefix + dataKey;
                }
            }
            PanelField groupField = new PanelField();
            groupField.setForm(form);
            groupField.setId(fieldId);
            groupField.setTitle(group.getGroupName());
            groupField.setComponentKey(ComponentType.Fold.toString());
            groupField.setDataKey(dataKey);
            // Show order 0 and deleteType 0 mark a fresh, visible, non-system field. The same
            // values are echoed into the JSON properties below.
            groupField.setShowOrder(0d);
            groupField.setSystemField(false);
            groupField.setDelete(false);
            groupField.setDeleteType(0);
            groupField.setTenantKey(employee.getTenantKey());
            // The field's properties JSON repeats the core attributes, with the form id and field
            // id as strings. It also sets groupId and formTableId to "-1" and a tile description
            // style placed left of the title.
            JSONObject otherProperties = new JSONObject();
            otherProperties.put("componentKey", groupField.getComponentKey());
            otherProperties.put("type", ComponentConfig.getComponentType(groupField.getComponentKey()));
            otherProperties.put("title", group.getGroupName());
            otherProperties.put("formId", group.getFormId().toString());
            otherProperties.put("fieldId", groupField.getId().toString());
            otherProperties.put("showOrder", groupField.getShowOrder());
            otherProperties.put("dataKey", groupField.getDataKey());
            otherProperties.put("systemField", false);
            otherProperties.put("groupId", "-1");
            otherProperties.put("formTableId", "-1");
            otherProperties.put("describePosition", "titleLeft");
            otherProperties.put("describeType", "tile");
            otherProperties.put("dataCount", 0);
            // When the group's properties carry a labelObj, the label id stored under groupName is
            // copied as a new custom label in the form's module. The new id becomes
            // labelObj.title, and groupName is removed from the field's copy.
            if (StringUtils.isNotEmpty(group.getOtherProperties())) {
                com.alibaba.fastjson.JSONObject groupProperties = JSON.parseObject(group.getOtherProperties());
                if (groupProperties.containsKey("labelObj")) {
                    com.alibaba.fastjson.JSONObject labelObj = JSON.parseObject(JSON.toJSONString(groupProperties.get("labelObj")));
                    Long labelId = labelObj.getLong("groupName");
                    Map<Long, Long> replaceLabelIds = new HashMap<>();
                    replaceLabelIds.put(labelId, -1L);
                    Map<Long, Long> newLabelIds = labelDataService.copyCusLabel(
                            replaceLabelIds, form.getModule().name(), employee.getTenantKey(), employee.getId());
                    labelObj.put("title", newLabelIds.get(labelId).toString());
                    labelObj.remove("groupName");
                    otherProperties.put("labelObj", labelObj);
                }
            }
            groupField.setOtherProperties(JSON.toJSONString(otherProperties));
            return groupField;
        } catch (Exception e) {
            logger.error("生成分组组件异常", e);
            return null;
        }
    }

    /**
     * 批量生成探查字段，跳过已有引用字段的分组
     *
     * @param groupList
     * @param employee
     * @return
     */
    @Override
    public List<PanelField> batchBuildFlodPanelField(List<FormFieldGroup> groupList, SimpleEmployee employee) {
        // Fields built so far are kept outside the try block so the catch block can undo the
        // refFieldId values already stamped onto groups.
        List<PanelField> panelFields = new ArrayList<>();
        try {
            if (CollectionUtils.isEmpty(groupList)) {
                return new ArrayList<>();
            }
            // The form, its module and the base settings are read once from the first group's form
            // id and then used for every group. All groups in one call must therefore belong to
            // the same form.
            Long formId = groupList.get(0).getFormId();
            Form form = FormLocalDto.convertToForm(formService.getByIdCache(formId, employee));
            if (form == null || form.getModule() == null) {
                return new ArrayList<>();
            }
            //单据有配置表名前缀，dataKey则需要加上前缀
            FormBaseSetting baseSetting = formBaseSettingService.getFormBaseSettingSupportPart(formId, BaseSettingPartType.other, FormUser.createFormUser(employee), null);
            for (FormFieldGroup group : groupList) {
                // Groups that already point to a field are skipped, so only groups without a field
                // get a new one and they keep their order in the result.
                if (group.getRefFieldId() != null) {
                    continue;
                }
                // Unlike the single-group builder, a new id is always generated here, since only
                // groups without a refFieldId reach this point.
                Long fieldId = IdGenerator.generate();
                String dataKey = "f_" + fieldId;

                if (baseSetting != null && StringUtils.isNotEmpty(baseSetting.getColumnNamePrefix()) && "1".equals(baseSetting.getPrefixSyn())) {
                    String prefix = baseSetting.getColumnNamePrefix();
                    if ("1".equals(baseSetting.getPrefixSyn())) {
                        if ((dataKey.length() + prefix.length()) > 20) {
                            // Same 20-character cap as in the single-group builder: the key tail
                            // is cut so prefix plus key is exactly 20 characters long.
                            dataKey = "f" + dataKey.substring(dataKey.length() + prefix.length() - 19);
                        }
                        dataKey = prefix + dataKey;
                    }
                }
                PanelField groupField = new PanelField();
                groupField.setForm(form);
                groupField.setId(fieldId);
                groupField.setTitle(group.getGroupName());
                groupField.setComponentKey(ComponentType.Fold.toString());
                groupField.setDataKey(dataKey);
                groupField.setShowOrder(0d);
                groupField.setSystemField(false);
                groupField.setDelete(false);
                groupField.setDeleteType(0);
                groupField.setTenantKey(employee.getTenantKey());
                JSONObject otherProperties = new JSONObject();
                otherProperties.put("componentKey", groupField.getComponentKey());
                otherProperties.put("type", ComponentConfig.getComponentType(groupField.getComponentKey()));
                otherProperties.put("title", group.getGroupName());
                otherProperties.put("formId", group.getFormId().toString());
                otherProperties.put("fieldId", groupField.getId().toString());
                otherProperties.put("showOrder", groupField.getShowOrder());
                otherProperties.put("dataKey", groupField.getDataKey());
                otherProperties.put("systemField", false);
                otherProperties.put("groupId", "-1");
                otherProperties.put("formTableId", "-1");
                otherProperties.put("describePosition", "titleLeft");
                otherProperties.put("describeType", "tile");
                otherProperties.put("dataCount", 0);
                if (StringUtils.isNotEmpty(group.getOtherProperties())) {
                    com.alibaba.fastjson.JSONObject groupProperties = JSON.parseObject(group.getOtherProperties());
                    if (groupProperties.containsKey("labelObj")) {
                        com.alibaba.fastjson.JSONObject labelObj = JSON.parseObject(JSON.toJSONString(groupProperties.get("labelObj")));
                        Long labelId = labelObj.getLong("groupName");
                        Map<Long, Long> replaceLabelIds = new HashMap<>();
                        replaceLabelIds.put(labelId, -1L);
                        Map<Long, Long> newLabelIds = labelDataService.copyCusLabel(
                                replaceLabelIds, form.getModule().name(), employee.getTenantKey(), employee.getId());
                        labelObj.put("title", newLabelIds.get(labelId).toString());
                        labelObj.remove("groupName");
                        otherProperties.put("labelObj", labelObj);
                    }
                }
                groupField.setOtherProperties(JSON.toJSONString(otherProperties));
                // The group's refFieldId is set only after its field is in the result list, so
                // every stamped group has a matching built field.
                panelFields.add(groupField);

                //同时也设置下分组的
                group.setRefFieldId(groupField.getId());
            }
            return panelFields;
        } catch (Exception e) {
            // On any error, each group whose refFieldId equals a field built in this call is reset
            // to null and an empty list is returned. Callers thus see either a full batch or no
            // changes to the groups.
            logger.error("批量生成分组组件异常", e);
            for (FormFieldGroup group : groupList) {
                for (PanelField built : panelFields) {
                    if (built.getId().equals(group.getRefFieldId())) {
                        group.setRefFieldId(null);
                    }
                }
            }
            return new ArrayList<>();
        }
    }

    /**
     * 批量检查处理引用字段id为空的分组为有效数据
     *
     * @param formIdList 要处理的表单id集合
     * @param employee
     * @return
     */
    @Transactional
    @Override
    public Map<String, Object> dealGroupFieldOldData(List<Long> formIdList, SimpleEmployee employee) {
        //记录结果集
        Map<String, Object> recordMap = new HashMap<>();
        // These lists describe the rows updated in form_field_group and the rows inserted into
        // panel_field, in the column-keyed form returned to the caller.
        List<Map<String, Object>> updateRecordFormTrashList = new ArrayList<>();
        List<Map<String, Object>> insertRecordFormTrashList = new ArrayList<>();
        try {
            // An empty or null form id list returns an empty map without touching the database.
            if (CollectionUtils.isEmpty(formIdList)) {
                return recordMap;
            }
            //查询所有分组为所有表单查询
            List<FormFieldGroup> groups = this.formFieldGroupDao.getFieldGroupListByFormIdList(formIdList, employee);
            List<FormFieldGroup> dealGroups = new ArrayList<>();
            Map<Long, List<FormFieldGroup>> dealGroupsByForm = new HashMap<>();
            for (FormFieldGroup group : groups) {
                // Only groups still lacking a linked field are repaired, and they are bucketed by
                // form because the bulk builder reads form settings from its first group only.
                if (group.getRefFieldId() == null) {
                    dealGroups.add(group);
                    dealGroupsByForm.computeIfAbsent(group.getFormId(), k -> new ArrayList<>()).add(group);
                }
            }
            //批量生成探查字段
            List<PanelField> panelFields = new ArrayList<>();
            // Each form's groups are built in a separate call, so a failure in one form's batch
            // yields no fields for that form but leaves other forms' fields in place.
            for (List<FormFieldGroup> formGroups : dealGroupsByForm.values()) {
                panelFields.addAll(batchBuildFlodPanelField(formGroups, employee));
            }
            // A group is persisted only when a built field carries the same id as its new
            // refFieldId. Groups whose batch failed were reset to null and so match nothing.
            for (FormFieldGroup group : dealGroups) {
                for (PanelField panelField : panelFields) {
                    // The group's new refFieldId is saved before its panel field is created, and
                    // each change is recorded as a case-insensitive column map.
                    if (panelField.getId().equals(group.getRefFieldId())) {
                        //保存分组
                        formFieldGroupDao.saveRefFieldGroup(group.getId(), group.getRefFieldId(), employee);
                        //记录分组
                        Map<String, Object> updateRecordFormTrash = new CaseInsensitiveMap<>();
                        updateRecordFormTrash.put("id", group.getId());
                        updateRecordFormTrash.put("ref_field_id", group.getRefFieldId());
                        updateRecordFormTrashList.add(updateRecordFormTrash);

                        //保存字段
                        panelFieldService.create(panelField);
                        //记录字段
                        Map<String, Object> insertRecordFormTrash = new CaseInsensitiveMap<>();
                        // The insert record lists the new field's column values, with is_delete,
                        // creator and system_field written as 0.
                        insertRecordFormTrash.put("id", panelField.getId());
                        insertRecordFormTrash.put("form_id", panelField.getForm().getId());
                        insertRecordFormTrash.put("component_key", panelField.getComponentKey());
                        insertRecordFormTrash.put("title", panelField.getTitle());
                        insertRecordFormTrash.put("is_delete", 0);
                        insertRecordFormTrash.put("tenant_key", panelField.getTenantKey());
                        insertRecordFormTrash.put("show_order", panelField.getShowOrder());
                        insertRecordFormTrash.put("other_properties", panelField.getOtherProperties());
                        insertRecordFormTrash.put("creator", 0);
                        insertRecordFormTrash.put("system_field", 0);
                        insertRecordFormTrashList.add(insertRecordFormTrash);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged but not rethrown, so the method still returns the records gathered
            // before the failure.
            logger.error("处理空的分组组件异常", e);
        }
        // Each record list, with its table name, is added to the result only if it is non-empty,
        // so an empty map means nothing changed.
        if (!updateRecordFormTrashList.isEmpty()) {
            recordMap.put("updateRecord", updateRecordFormTrashList);
            recordMap.put("updateTableName", "form_field_group");
        }
        if (!insertRecordFormTrashList.isEmpty()) {
            recordMap.put("insertRecord", insertRecordFormTrashList);
            recordMap.put("insertTableName", "panel_field");
        }
        return recordMap;
    }

    /**
     * 保存分组时同步分组信息到字段，如果分组不存在refFieldId，则同步到字段表创建探测字段和表单字段表单信
     *
     * @param formId
     * @param groupList
     * @param employee
     */
    @Override
    public void synPanelFieldName(Long formId, List<FormFieldGroup> groupList, SimpleEmployee employee) {
        // An empty or null list of incoming groups means nothing to sync.
        if (CollectionUtils.isEmpty(groupList)) {
            return;
        }
        try {
            Map<Long, Long> replaceLabelIds = new HashMap<>();
            List<Long> panelFieldIds = new ArrayList<>();
            // The stored groups of the form decide which groups still need a fold field; the
            // incoming list only supplies new names and label data.
            List<FormFieldGroup> oldList = formFieldGroupDao.getFieldGroupListByFormId(formId, employee);
            List<FormFieldGroup> needAddFieldGroup = new ArrayList<>();
            for (FormFieldGroup oldGroup : oldList) {
                // Stored groups without a field are collected for creation. Those with a field
                // pass their refFieldId on to the incoming group with the same id, so the lookups
                // below can match fields to incoming groups.
                if (oldGroup.getRefFieldId() == null) {
                    needAddFieldGroup.add(oldGroup);
                } else {
                    FormFieldGroup group = groupList.stream().filter(formFieldGroup -> formFieldGroup.getId().equals(oldGroup.getId())).findAny().orElse(null);
                    if (group != null) {
                        group.setRefFieldId(oldGroup.getRefFieldId());
                        panelFieldIds.add(oldGroup.getRefFieldId());
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(needAddFieldGroup)) {
                //同步创建字段和分组字段配置
                List<PanelField> groupFieldList = this.batchBuildFlodPanelField(needAddFieldGroup, employee);
                panelFieldService.batchInsert(groupFieldList, employee);
                formFieldManageBaseService.batchSaveFieldGroups(needAddFieldGroup, new ArrayList<>(), formId, employee);
            }
            // When no incoming group matched a stored group with a field, there is nothing to
            // rename and the method stops here.
            if (CollectionUtils.isEmpty(panelFieldIds)) {
                return;
            }
            // First pass over the linked fields: it gathers every label id from the matched
            // groups' labelObj.groupName so all labels can be copied in one remote call.
            List<PanelField> panelFields = panelFieldService.listByIds(panelFieldIds, employee);
            for (PanelField panelField : panelFields) {
                FormFieldGroup fieldGroup = groupList.stream().filter(formFieldGroup -> panelField.getId().equals(formFieldGroup.getRefFieldId())).findAny().orElse(null);
                if (fieldGroup != null) {
                    com.alibaba.fastjson.JSONObject groupProperties = JSON.parseObject(fieldGroup.getOtherProperties());
                    if (groupProperties != null && groupProperties.containsKey("labelObj")) {
                        com.alibaba.fastjson.JSONObject labelObj = JSON.parseObject(JSON.toJSONString(groupProperties.get("labelObj")));
                        Long labelId = labelObj.getLong("groupName");
                        replaceLabelIds.put(labelId, -1L);
                    }
                }
            }
            Map<Long, Long> newLabelIds = new HashMap<>();
            if (!replaceLabelIds.isEmpty()) {
                // The form's module name is needed by the label copy call; the form is read from
                // the cache, as in the builders.
                FormLocalDto form = formService.getByIdCache(formId, employee);
                newLabelIds = labelDataService.copyCusLabel(replaceLabelIds, form.getModule().name(), employee.getTenantKey(), employee.getId());
            }
            List<PanelField> updateList = new ArrayList<>();
            // Second pass: each linked field takes the group's name as its title, both on the
            // entity and inside its properties JSON.
            for (PanelField panelField : panelFields) {
                FormFieldGroup fieldGroup = groupList.stream().filter(formFieldGroup -> panelField.getId().equals(formFieldGroup.getRefFieldId())).findAny().orElse(null);
                if (fieldGroup != null) {
                    panelField.setTitle(fieldGroup.getGroupName());
                    com.alibaba.fastjson.JSONObject groupProperties = JSON.parseObject(fieldGroup.getOtherProperties());
                    com.alibaba.fastjson.JSONObject panelProperties = JSON.parseObject(panelField.getOtherProperties());
                    // The label title is replaced only when labels were copied. An existing
                    // labelObj on the field is kept and only its title changes; otherwise a new
                    // one is created.
                    if (groupProperties != null && groupProperties.containsKey("labelObj") && !newLabelIds.isEmpty()) {
                        com.alibaba.fastjson.JSONObject labelObj = JSON.parseObject(JSON.toJSONString(groupProperties.get("labelObj")));
                        Long labelId = labelObj.getLong("groupName");
                        com.alibaba.fastjson.JSONObject panelLabelObj;
                        if (panelProperties.containsKey("labelObj")) {
                            panelLabelObj = JSON.parseObject(JSON.toJSONString(panelProperties.get("labelObj")));
                        } else {
                            panelLabelObj = new com.alibaba.fastjson.JSONObject();
                        }
                        panelLabelObj.put("title", newLabelIds.get(labelId).toString());
                        panelProperties.put("labelObj", panelLabelObj);
                    }
                    panelProperties.put("title", fieldGroup.getGroupName());
                    panelField.setOtherProperties(JSON.toJSONString(panelProperties));
                    updateList.add(panelField);
                }
            }

            // All changed fields are written in one batch update, and none are written if no field
            // matched.
            if (!updateList.isEmpty()) {
                panelFieldService.batchUpdate(updateList, employee);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so a failed sync leaves the groups saved by the
            // caller without renamed fields.
            logger.error("同步分组名称到分组字段异常 {}", e, e.getMessage());
        }
    }

    @Override
    public void buildPanelGroupAndProcessOldData(Long formId, List<FormFieldGroup> fieldGroupList, Map<Long, Long> groupIdFieldIdMap, Map<Long, Long> fieldIdGroupIdMap, Map<String, FormFieldGroup> fieldGroupMap, SimpleEmployee employee) {
        // The three maps are filled in place for the caller; a null or empty group list leaves
        // them untouched.
        if (CollectionUtils.isNotEmpty(fieldGroupList)) {
            List<FormFieldGroup> noRefFieldIdGroup = new ArrayList<>();
            for (FormFieldGroup formFieldGroup : fieldGroupList) {
                // Groups that already have a field are indexed right away. The rest are collected
                // so their fields can be created in one batch first.
                if (formFieldGroup.getRefFieldId() == null) {
                    noRefFieldIdGroup.add(formFieldGroup);
                } else {
                    buildMap(formFieldGroup, groupIdFieldIdMap, fieldIdGroupIdMap, fieldGroupMap);
                }
            }

            if (CollectionUtils.isNotEmpty(noRefFieldIdGroup)) {
                // Building stamps each group's new refFieldId. The fields are then inserted and
                // the groups saved, so indexing afterwards links group ids to the new field ids.
                List<PanelField> panelFields = batchBuildFlodPanelField(noRefFieldIdGroup, employee);
                panelFieldService.batchInsert(panelFields, employee);
                formFieldManageBaseService.batchSaveFieldGroups(noRefFieldIdGroup, new ArrayList<>(), formId, employee);
                for (FormFieldGroup formFieldGroup : noRefFieldIdGroup) {
                    buildMap(formFieldGroup, groupIdFieldIdMap, fieldIdGroupIdMap, fieldGroupMap);
                }
            }
        }
    }

    /**
     * Fills each map that is not null: group id to field id, field id to group id, and the group
     * id as a string to the group itself. A later group with the same key replaces an earlier one.
     */
    private void buildMap(FormFieldGroup formFieldGroup, Map<Long, Long> groupIdFieldIdMap, Map<Long, Long> fieldIdGroupIdMap, Map<String, FormFieldGroup> fieldGroupMap) {
        if (groupIdFieldIdMap != null) {
            groupIdFieldIdMap.put(formFieldGroup.getId(), formFieldGroup.getRefFieldId());
        }
        if (fieldIdGroupIdMap != null) {
            fieldIdGroupIdMap.put(formFieldGroup.getRefFieldId(), formFieldGroup.getId());
        }
        if (fieldGroupMap != null) {
            fieldGroupMap.put(String.valueOf(formFieldGroup.getId()), formFieldGroup);
        }
    }

}
