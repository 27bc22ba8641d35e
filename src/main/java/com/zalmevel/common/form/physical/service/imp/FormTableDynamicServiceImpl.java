/*
 * Creates, renames, alters and logically drops the database tables behind forms, keeps the
 * form-table metadata records in step with that DDL, and routes callers to physical or virtual
 * storage. Creation runs from createPhysicalForm or batchCreatePhysicalForm through
 * saveFormTableName, which validates the name and inserts the record, then createBasePhysicalForm
 * issues the CREATE through FormTableDynamicDao, and dynamicFormTableAddColumn adds the field
 * columns. When a step fails, the code deletes the records or tables it has already made, through
 * deleteRealData, deleteFormTableField or batchDropFormTable. Column DDL is retried after most
 * errors, but row-size and identifier-length errors are turned straight into localized messages.
 * findFormTable and getFormTable cache their lookups in a Redis hash per form id, and the
 * isPhysicalTable overloads resolve a form from a form, field, complex-field or data id so the
 * route methods can pick which supplier to run.
 */
package com.zalmevel.common.form.physical.service.imp;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.form.FormTableRecoveryDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormDao;
import com.zalmevel.common.form.param.FormTableParam;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableDataDao;
import com.zalmevel.common.form.physical.dao.FormTableDynamicDao;
import com.zalmevel.common.form.physical.dao.FormTableFieldDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableCopyEntity;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.entity.dto.create.table.FormTableColumnCreateDto;
import com.zalmevel.common.form.physical.entity.dto.create.table.FormTableCreateDto;
import com.zalmevel.common.form.physical.enums.FormTableType;
import com.zalmevel.common.form.physical.enums.PhysicalIndexParserType;
import com.zalmevel.common.form.physical.enums.PhysicalIndexType;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.exception.FormTableFieldException;
import com.zalmevel.common.form.physical.log.FormTableLog;
import com.zalmevel.common.form.physical.log.FormTableLoggerContext;
import com.zalmevel.common.form.physical.log.FormTableLoggerTemplate;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableExtendService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.FormTableI18nUtil;
import com.zalmevel.common.form.physical.util.FormTableLogUtil;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.searchentity.FormComponentSearchEntity;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import com.zalmevel.common.form.service.FormCommonBaseService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.ibatis.binding.BindingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * FormTableDynamicService 接口实现类
 */
@Service
@AopClass
public class FormTableDynamicServiceImpl implements FormTableDynamicService {

    private static final Logger logger = LoggerFactory.getLogger(FormTableDynamicServiceImpl.class);
    /**
     * Used as the first part of the cache field keys built in findFormTable and getFormTable, so
     * entries from this service do not collide with other users of the same Redis hash.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = FormTableDynamicServiceImpl.class.getSimpleName();

    @Autowired
    private FormTableDao formTableDao;

    @Autowired
    private FormTableDynamicDao formTableDynamicDao;

    @Autowired
    private FormTableDataDao formTableDataDao;

    @Autowired
    private FormTableFieldDao formTableFieldDao;

    @Autowired
    private FormTableDataService formTableDataService;

    @Resource
    private FormTableService formTableService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormBaseService formBaseService;

    @Autowired
    private FormFieldDao formFieldDao;

    @Autowired
    private FormDao formDao;

    @Autowired
    private SubFormDao subFormDao;

    @Autowired
    private FormBaseSettingCoreService formBaseSettingCoreService;

    /**
     * When the property is false, both getRowLen(String, ...) and getPageLen(String, ...) return 0
     * without querying the database, so row-size checks built on them never block.
     */
    @Value("${form.data.physical.checkRow:true}")
    private boolean checkRow;

    /**
     * Read in addFieldLogDetails: for an "add" operation, a value equal to "notNeed" (ignoring
     * case) writes the log entry without old values, new values or description; any other value
     * records full details.
     */
    @Value("${com.form.add.field.log:notNeed}")
    private String ADD_FIELD_NEED_LOG = "notNeed";

    @Autowired
    private FormTableLoggerTemplate formTableLoggerTemplate;

    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    @Autowired
    private FormCommonBaseService formCommonBaseService;

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Backs the per-form cache in findFormTable and getFormTable, where each form id gets its own
     * hash named "form:hash:setting:common:key:" followed by the id.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    @Override
    @Transactional
    public void saveFormTableName(FormTable res, SimpleEmployee user, ModuleSource module) {
        // Passing false means a name for a new table goes through the 30-character check and
        // PhysicalTableDataUtils.getNewTableName before it is validated and stored.
        saveFormTableName(res, false, user, module);
    }
    /**
     * 保存表名
     *
     * @param res
     * @param isCustomName 是否用户自定义名称
     * @param user
     * @param module
     */
    @Override
    @Transactional
    public void saveFormTableName(FormTable res, boolean isCustomName, SimpleEmployee user, ModuleSource module) {
        // The name is checked for blankness before any lookup, so a blank name fails even when the
        // id matches an existing record.
        String newTableName = res.getTableName();
        if (newTableName == null || newTableName.trim().length() == 0) {
            throw new FormTableException(105);
        }
//        是否修改物理表名
        FormTable formTable = null;
        // An id that matches a stored record makes this an update of that record; otherwise the
        // code tries to match one of the form's live tables below.
        if (ObjectUtil.isNotEmpty(res.getId())) {
            formTable = formTableDao.queryById(res.getId(), user);
        }
        if (ObjectUtil.isEmpty(formTable)) {
//        重新获取物理表
            List<FormTable> formTableList = formTableService.listByFormIdsAndDeleteState(Collections.singletonList(res.getForm().getId()), Collections.singletonList(0), user);
            if (ObjectUtil.isNotEmpty(formTableList)) {
                // The mapper returns null for non-MAIN tables, so mainList holds only the form's
                // main tables.
                List<FormTable> mainList = FormUtils.listObjToList(formTableList, FormTable.class, table -> {
                    return FormTableType.MAIN.equals(table.getTableType()) ? table : null;
                });
//            是否要修改主表表名
                if (ObjectUtil.isNotEmpty(mainList) && FormTableType.MAIN.equals(res.getTableType())) {
//                    看新名称在表中是否存在
                    List<FormTable> nameList = FormUtils.listObjToList(mainList, FormTable.class, table -> {
                        return table.getTableName().equals(res.getTableName()) ? table : null;
                    });
                    if (ObjectUtil.isNotEmpty(nameList) && nameList.size() != 0) {
                        formTable = mainList.get(0);
                    } else {
                        throw new FormTableException(SystemEnv.getHtmlLabelName(250931, "只能存在一个主表"));
                    }
                }
//                    新增的类型不明确使用名称对比判断是新增物理表还是子表
                if (ObjectUtil.isEmpty(res.getTableType())) {
                    List<FormTable> nameList = FormUtils.listObjToList(formTableList, FormTable.class, table -> {
                        return table.getTableName().equals(res.getTableName()) ? table : null;
                    });
                    if (ObjectUtil.isNotEmpty(nameList) && nameList.size() == 1) {
                        formTable = nameList.get(0);
                    } else {
//                        不是根据名称去修改物理表名称，表名称是新增的，取新增的类型
                        res.setTableType(FormTableType.SUBSIDIARY);
                    }
                } else if (formTableList.size() > 0 && ObjectUtil.isNotEmpty(formTable) && !FormTableType.MAIN.equals(formTable.getTableType())) {
                    res.setTableType(FormTableType.SUBSIDIARY);
                }
                // The 50-table limit applies only when no existing record was matched. For
                // example, with 50 live tables a rename of one of them passes, but a 51st table is
                // refused.
                if (ObjectUtil.isEmpty(formTable) && formTableList.size() >= 50) {
                    throw new FormTableException(SystemEnv.getHtmlLabelName(250934, "一个表单最多创建50个物理表"));
                }
            } else {
                // The first table created for a form with no live tables becomes the MAIN table
                // unless a type was supplied.
                if (ObjectUtil.isEmpty(res.getTableType())) {
                    res.setTableType(FormTableType.MAIN);
                }
            }
        }
        // Only new tables with generated names are length-checked on the raw input and then
        // converted; custom names and renames keep the caller's text as given.
        if (formTable == null && !isCustomName) {
            if (newTableName.length() > 30) {
                throw new FormTableException(SystemEnv.getHtmlLabelName(120501, "数据库表名称") + newTableName + SystemEnv.getHtmlLabelName(250940, "长度超过限制长度") + 30 + SystemEnv.getHtmlLabelName(250920, "，请缩短一些。"));
            } else {
                newTableName = PhysicalTableDataUtils.getNewTableName(newTableName);
            }
        }
        res.setTableName(newTableName);
        // This limit applies to the final name, so it also covers custom names and whatever
        // getNewTableName produced; trimmed length over 30 is refused.
        if (newTableName.trim().length() > 30) {
            throw new FormTableException(SystemEnv.getHtmlLabelName(250921, "数据库表名称长度超过限制长度") + 30 + SystemEnv.getHtmlLabelName(250920, "，请缩短一些。"));
        }
        // Chinese characters, a leading digit and special characters are each rejected with their
        // own error code, in that order.
        if (StringUtils.checkChinese(newTableName)) {
            throw new FormTableException(102);
        }
        if (StringUtils.startWithNumber(newTableName)) {
            throw new FormTableException(103);
        }
        if (StringUtils.checkSpecial(newTableName)) {
            throw new FormTableException(104);
        }
        // An existing record with the same name ends the method here. When it belongs to the same
        // form and a target was matched, only a change of display name or otherProperties is
        // saved, and no DDL runs; any other owner or an unmatched target is reported as a
        // duplicate name.
        FormTable tableName = formTableDao.getByTableName(newTableName, user);
        if (tableName != null) {
            if (tableName.getForm().getId().equals(res.getForm().getId()) && ObjectUtil.isNotEmpty(formTable)) {
                // requireNonNull cannot fail here because the enclosing condition already required
                // formTable to be non-empty.
                if ((ObjectUtil.isNotEmpty(res.getFormName()) && !res.getFormName().equals(Objects.requireNonNull(formTable).getFormName())) || (ObjectUtil.isNotEmpty(res.getOtherProperties()) && !res.getOtherProperties().equals(Objects.requireNonNull(formTable).getOtherProperties()))) {
                    formTableDao.updateById(res, user);
                    return;
                }
                return;
            } else {
                throw new FormTableException(106);
            }

        }
        // A form id is required both for renaming and for inserting, since every stored table is
        // tied to a form.
        if (res.getForm() != null && res.getForm().getId() != null) {
            if (formTable != null) {

                // Names differing only in letter case do not trigger a rename, so no DDL runs for
                // a case-only change.
                if (!formTable.getTableName().equalsIgnoreCase(res.getTableName())) {
                    // The anonymous list carries delete types 0 and 1; if the count query returns
                    // any entry, the table is treated as holding data and the rename is refused.
                    List<Long> formTableDatas = formTableDataDao.getFormTableDataCountByDeleteType(formTable.getTableName(), 1, new ArrayList<Integer>() {
                        private static final long serialVersionUID = 5262708877546203983L;

                        {
                            add(0);
                            add(1);
                        }
                    }, user);
                    if (formTableDatas != null && formTableDatas.size() > 0) {
                        throw new FormTableException(100);
                    }

                    // Renaming is also refused when a field of the main form has encryption or
                    // desensitization turned on, as detected by checkIfExistsEncrypted.
                    if (checkIfExistsEncrypted(formTable.getForm().getId(), user)) {
                        throw new FormTableException(SystemEnv.getHtmlLabelName(250904, "当前表单存在字段设置了加密、脱敏设置，不能修改数据库表名称"));
                    }

                    // The physical table is moved from the stored name to the new one through
                    // dropDynamicFormTable before the metadata record is updated with the new
                    // name.
                    formTableDynamicDao.dropDynamicFormTable(formTable.getTableName(), res.getTableName());
                    formTableDao.update(res);
                }
            } else {
                // New records get operator and tenant from the user and a generated id when none
                // was given; only the record is inserted here, and the callers create the physical
                // table afterward.
                res.setOperator(user);
                res.setTenantKey(user.getTenantKey());
                if (ObjectUtil.isEmpty(res.getId())) {
                    res.setId(IdGenerator.generate());
                }
                formTableDao.insert(res);
            }
        } else {
            logger.info("saveFormTableName：Form_Id不能为空");
            throw new FormTableException(SystemEnv.getHtmlLabelName(250913, "Form_Id不能为空"));
        }
    }

    /**
     * 保存物理表记录
     *
     * @param formTable
     * @param employee
     */
    @Override
    @Transactional
    public void saveFormTable(FormTable formTable, SimpleEmployee employee) {

        // Nothing happens when the table has no form id, so callers such as copyPhysicalForm
        // silently skip tables whose form could not be mapped.
        if (formTable.getForm() != null && formTable.getForm().getId() != null) {
            boolean isCreate;

            FormTable oldFormTable = null;
            // A missing id, or an id with no stored record, counts as a create; only a found
            // record makes this an update and supplies the old values for the log.
            if (ObjectUtil.isEmpty(formTable.getId())) {
//                新增
                isCreate = true;
            } else {
                oldFormTable = formTableService.queryById(formTable.getId(), employee);
                isCreate = ObjectUtil.isEmpty(oldFormTable);
            }

            // isCustomName is true, so the name is validated and stored exactly as given, without
            // conversion by getNewTableName.
            saveFormTableName(formTable, true, employee, null);
            if (isCreate) {
                try {
//                    真正创建表
                    Long indexId = formTable.getForm().getId();
                    // For SUBSIDIARY tables the current time in milliseconds, not the form id, is
                    // the value passed as the form id to createBasePhysicalForm.
                    if (FormTableType.SUBSIDIARY.equals(formTable.getTableType())) {
                        indexId = System.currentTimeMillis();
                    }
                    createBasePhysicalForm(indexId, formTable.getTableName(), employee);
                } catch (Exception e) {
                    logger.error("数据库表名称不能重复", e);
                    formTableService.deleteRealData(formTable.getId(), employee);
                    throw new FormTableException(106);
                }

            }
            // The field-management log defaults to "add"; an existing old record switches both log
            // entries to "update" and supplies the old values.
            String operateType = "add";
            String operateName = "新增";
            FormTableLog oldFormTableLog = null;
            FormTableLog formTableLog = FormTableLogUtil.formTableToLog(formTable);
            if (ObjectUtil.isNotEmpty(oldFormTable)) {
                operateType = "update";
                operateName = "更新";
                oldFormTableLog = FormTableLogUtil.formTableToLog(oldFormTable);
                oldFormTableLog.setOperationType(operateType);
            }
            formTableLog.setOperationType(operateType);
            // Logging failures are caught and written at info level, so they do not undo the
            // record or the table that were just saved.
            try {
                addFieldLogDetails(formTable.getId().toString(), formTable.getTableName(), formTable.getForm().getId().toString(), operateType, operateName, employee, formTableLog, oldFormTableLog, formTable.getOtherProperties());
            } catch (Exception e) {
                logger.info("保存物理表删除操作日志，异常" + e.getMessage());
            }
        }
    }

    /**
     * Returns true as soon as a field that belongs directly to formId (not to a sub form) has
     * otherProperties JSON with isEncrypted or isDesensitized set to true; null arguments, blank
     * text and the literal "null" all count as not encrypted.
     */
    private boolean checkIfExistsEncrypted(Long formId, SimpleEmployee employee) {
        if (formId == null || employee == null) {
            return false;
        }

        List<FormField> fieldList = formFieldDao.listFieldByFormId(formId, employee);
        if (fieldList != null && fieldList.size() > 0) {
            for (FormField formField : fieldList) {
                if (formId.equals(formField.getForm().getId()) && formField.getSubForm() == null) {
                    String otherProperties = formField.getOtherProperties();
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
                        JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                        if ((jsonObject.containsKey("isEncrypted") && jsonObject.getBoolean("isEncrypted")) || (jsonObject.containsKey("isDesensitized") && jsonObject.getBoolean("isDesensitized"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 物理表 添加列
     *
     * @param formId
     * @param fields
     */
    @Override
    @Transactional
    public void dynamicFormTableAddColumn(Long formId, List<FormTableField> fields, SimpleEmployee employee) {
        // The form's own table is the default target for fields that carry no formTableId; without
        // it nothing can be grouped, so the call fails.
        FormTable formTable = findFormTable(formId, null, employee);
        if (null == formTable) {
            logger.info("物理表 添加列失败：不存在对应的formTable记录，formId=" + formId);
            throw new FormTableException(SystemEnv.getHtmlLabelName(250901, "物理表 添加列失败：不存在对应的formTable记录"));
        }

        // Fields are grouped by their table id, falling back to the form's table, so one call can
        // add columns to the main table and to subsidiary tables.
        Map<Long, List<FormTableField>> formTableMap = FormUtils.listObjToMapGroup(fields, Long.class, formTableField -> {
            return ObjectUtil.isNotEmpty(formTableField.getFormTableId()) ? formTableField.getFormTableId() : formTable.getId();
        });
        if (ObjectUtil.isNotEmpty(formTableMap)) {
            List<Long> tableIds = new ArrayList<>(formTableMap.keySet());
            // The grouped table ids are loaded in batches through listPartitions; ids with no
            // stored table are skipped further down.
            List<FormTable> formTableList = listPartitions(tableIds, idList -> formTableDao.listFormTableByIds(idList, employee));
            if (ObjectUtil.isNotEmpty(formTableList)) {
                List<FormTableField> fields1 = new ArrayList<>();
                try {
                    FormComponentSearchEntity formComponentSearchEntity = new FormComponentSearchEntity();
                    formComponentSearchEntity.setFormComponentCategory(FormComponentCategory.Number);
                    // The Number-category property map is loaded once per call and reused by
                    // setNumberComponentProperties to pick the scale of each field.
                    Map<String, List<String>> propertiesMapByEntity = formComponentPropertyService.getPropertiesMapByEntity(formComponentSearchEntity);
                    Map<Long, FormTable> longFormTableMap = FormUtils.listObjToMapKey(formTableList, Long.class, item -> item.getId());
                    for (Map.Entry<Long, List<FormTableField>> longListEntry : formTableMap.entrySet()) {
                        if (longFormTableMap.containsKey(longListEntry.getKey())) {
                            // checkColumn removes fields whose columns already exist and expands
                            // composite components into their sub-columns, so ALTER only sees
                            // columns that are new.
                            List<FormTableField> formTableFields = checkColumn(longFormTableMap.get(longListEntry.getKey()), longListEntry.getValue());
                            for (FormTableField field : formTableFields) {
                                setNumberComponentProperties(propertiesMapByEntity, field);
                            }
                            // fields1 collects every field handed to addColumn so far, across all
                            // groups, so a later failure can compensate for the tables already
                            // altered as well.
                            fields1.addAll(formTableFields);
                            if (CollectionUtils.isNotEmpty(formTableFields)) {
                                addColumn(longFormTableMap.get(longListEntry.getKey()), formTableFields, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // On failure, if any collected field still has a table-field record, the
                    // records of every collected field are deleted and the error is rethrown with
                    // the original message.
                    logger.error("保存字段异常{}", e.getMessage(), e);
//                只需要删除新增的
                    List<FormTableField> fieldList = formTableFieldService.getByFieldIdsPropagationNew(fields1.stream().map(field -> field.getFormField().getId()).collect(Collectors.toList()), employee);
                    if (CollectionUtils.isNotEmpty(fieldList)) {
                        fields1.forEach(field -> {
                            formTableFieldService.deleteFormTableField(field.getFormField().getId(), employee);
                        });
                    }
                    throw new FormTableException(e.getMessage());
                }
            } else {
                logger.info("物理表 添加列失败：不存在对应的formTable记录，formId=" + formId);
                throw new FormTableException(SystemEnv.getHtmlLabelName(250901, "物理表 添加列失败：不存在对应的formTable记录"));
            }
        } else {
            logger.info("物理表 添加列失败：formTableId 为空，formId=" + formId);
            throw new FormTableException(SystemEnv.getHtmlLabelName(250928, "物理表 添加列失败：formTableId 为空"));
        }
    }

    /**
     * Decides the decimal scale of a numeric field before its column is created: numeric
     * components, and types listed in the Number-category map, whose dynamic value is "sel" or
     * empty get scale 15 when their key is NumberComponent, Money or Monitor or their type is in
     * that map. Any field still at scale -1 is then set to 0. For example, a Money field with
     * dynamic "sel" gets 15, while a text field with scale -1 gets 0.
     */
    private void setNumberComponentProperties(Map<String, List<String>> propertiesMapByEntity, FormTableField field) {
        if (ComponentConfig.isNumberComponent(field.getFormField().getComponentKey()) || (MapUtils.isNotEmpty(propertiesMapByEntity) && propertiesMapByEntity.containsKey(field.getFormField().getType()))) {
            if (field.getDynamic() != null && ("sel".equalsIgnoreCase(field.getDynamic()) || Objects.equals(field.getDynamic(), ""))) {
                if ((field.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.NumberComponent.name())) || field.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.Money.name()) || field.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.Monitor.name()) || (MapUtils.isNotEmpty(propertiesMapByEntity) && propertiesMapByEntity.containsKey(field.getFormField().getType()))) {
                    field.setScale(15);
                }
            }
        }
        // Runs after the numeric branch, so a scale of 15 set above is kept and only the -1 marker
        // becomes 0.
        if (field.getScale() == -1) {
            field.setScale(0);
        }
    }

    @Override
    @Transactional
    public void dynamicFormTableAddColumn(Long formId, String tableName, List<FormTableField> list, Boolean installerSave, Map<String, Object> param, SimpleEmployee employee) {
        // A transient FormTable with only a name is built, so columns can be added to a table that
        // has no metadata lookup here.
        FormTable formTable = new FormTable();
        formTable.setTableName(tableName);
        // checkColumn runs outside the try, so a failure while reading existing columns is not
        // followed by deletion of field records.
        List<FormTableField> fields = checkColumn(formTable, list);
        try {
            if (CollectionUtils.isNotEmpty(fields)) {
                FormComponentSearchEntity formComponentSearchEntity = new FormComponentSearchEntity();
                formComponentSearchEntity.setFormComponentCategory(FormComponentCategory.Number);
                Map<String, List<String>> propertiesMapByEntity = formComponentPropertyService.getPropertiesMapByEntity(formComponentSearchEntity);
                for (FormTableField field : fields) {
                    setNumberComponentProperties(propertiesMapByEntity, field);
                }
                addColumn(formTable, fields, 0);
            }
        } catch (Throwable s) {
            logger.error("保存字段异常{}", s.getMessage(), s);
//                只需要删除新增的
            if (CollectionUtils.isNotEmpty(fields)) {
                fields.forEach(field -> {
                    formTableFieldService.deleteFormTableField(field.getFormField().getId(), employee);
                });
            }
            throw new RuntimeException(SystemEnv.getHtmlLabelName(250918, "保存字段失败"), s);
        }
    }

    /**
     * 检查字段是否存在
     *
     * @param table
     * @param list
     * @return
     */
    private List<FormTableField> checkColumn(FormTable table, List<FormTableField> list) {
        // A missing table, table name or field list means there is nothing to compare against, so
        // the input list itself is returned.
        if (table == null || table.getTableName() == null || CollectionUtils.isEmpty(list)) {
//                    表不存在，说明是需要新建的，直接返回不需要继续校验
            return list;
        }

        List<FormTableField> fieldList = new ArrayList<>();
        // Existing column names are compared with the lower-cased field column names below, so the
        // list returned by queryTableFields is matched as lower case.
        List<String> columns = formTableDynamicDao.queryTableFields(table.getTableName(), null);
        // A table with no columns returns the original list without sub-column expansion, unlike
        // the normal path.
        if (CollectionUtils.isEmpty(columns)) {
//                    一个字段都没有，也直接返回
            return list;
        }
        // The fields are first expanded with their sub-columns from the "subColumnName" component
        // properties, so each sub-column is checked and can be added on its own.
        List<FormTableField> newFieldList = PhysicalTableDataUtils.addSubColumnCreateInfo(list, formTableFieldService.listComponentProperties(null, "subColumnName"));
        newFieldList.forEach(field -> {
//            未找到说明是新字段
            if (!columns.contains(field.getColumnName().toLowerCase())) {
                fieldList.add(field);
            }
        });
        return fieldList;
    }

    /**
     * 为物理表添加字段
     *
     * @param formTable
     * @param list
     * @param times
     */
    private void addColumn(FormTable formTable, List<FormTableField> list, int times) {
        try {
            // On PostgreSQL, a column name longer than 64 characters is refused before any DDL
            // with the message "too long", which the catch below turns into the
            // field-name-too-long error.
            if (WeaDatabaseIdProvider.Mockdbtype.equalsIgnoreCase("postgresql")) {
                for (FormTableField field : list) {
                    if (field.getColumnName().length() > 64) {
                        throw new RuntimeException("too long");
                    }
                }
            }
            formTableDynamicDao.alterDynamicFormTableAddColumn(formTable.getTableName(), list);
        } catch (Exception e) {
            // Errors are sorted by message text: row-size errors and identifier-length messages in
            // several database wordings fail at once with a localized message; all others are
            // retried.
            if (e.getMessage().contains("Row size too large.")) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(250933, "字段添加失败，字段超限不能再添加字段"), e);
            } else if (e.getMessage().contains("too long")
                    || e.getMessage().contains("标识符过长")
                    || e.getMessage().contains("标示符长度非法")
                    || e.getMessage().contains("identifier should not longer than")) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(291115, "数据库字段名过长"), e);
            } else {
                logger.error("添加字段失败{}", e.getMessage(), e);
                // times starts at 0 and retries continue while it is below 3, so a failing ALTER
                // runs at most four times before the generic failure is thrown.
                if (times < 3) {
                    addColumn(formTable, list, times + 1);
                } else {
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(250900, "字段添加失败"), e);
                }
            }
        }

    }

    /**
     * 物理表 修改列
     *
     * @param formId
     * @param field
     */
    @Override
    @Transactional
    public void dynamicFormTableChangeColumn(Long formId, FormTableField field, FormTableField oldField, SimpleEmployee employee) {
        // A column-name record owned by a different form field blocks the change, so two fields
        // never share one column.
        FormTableField column = formTableFieldDao.getByFieldName(field);
        if (column != null) {
            if (!field.getFormField().getId().equals(column.getFormField().getId())) {
                throw new FormTableFieldException(210);
            }
        }
        // The field's own formTableId is passed so that fields of subsidiary tables are changed in
        // their table, not in the form's main table.
        FormTable formTable = findFormTable(formId, field.getFormTableId(), employee);
        FormField formField = oldField.getFormField();
        boolean hasExtendColumn;
        // hasExtendColumn is read from the OLD field's otherProperties; blank text, a missing key
        // or a non-true value all give false, and the flag is passed through to the DAO.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(formField.getOtherProperties())) {
            JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
            if (jsonObject != null && jsonObject.containsKey("hasExtendColumn")) {
                hasExtendColumn = Boolean.TRUE.equals(jsonObject.getBoolean("hasExtendColumn"));
            } else {
                hasExtendColumn = false;
            }
        } else {
            hasExtendColumn = false;
        }

        if (null != formTable) {
            try {
                // Any Throwable from the change is logged and wrapped with the localized
                // change-failed message.
                changeColumn(formTable, field, oldField, hasExtendColumn);
            } catch (Throwable s) {
                logger.error("修改字段异常{}", s.getMessage(), s);
                throw new RuntimeException(SystemEnv.getHtmlLabelName(250922, "修改字段失败"), s);
            }
        } else {
            logger.info("物理表 添加列失败：不存在对应的formTable记录");
            throw new FormTableException(SystemEnv.getHtmlLabelName(250924, "物理表 修改列失败：不存在对应的formTable记录"));
        }
    }

    /**
     * 创建物理表
     *
     * @param subFormId
     * @param user
     * @param parentFormId
     */
    @Override
    @Transactional
    public void createPhysicalForm(Long parentFormId, Long subFormId, String tableName, SimpleEmployee user, ModuleSource module) {
        // Passing false means a main or sub table name is converted by getNewTableName unless a
        // main-table prefix later marks it custom.
        createPhysicalForm(parentFormId, subFormId, tableName, false, user, module);
    }

    /**
     * 修改字段信息
     *
     * @param formTable
     * @param newField
     * @param oldField
     */
    private void changeColumn(FormTable formTable, FormTableField newField, FormTableField oldField, boolean hasExtendColumn) {
        try {
            // When column type, component key, column name, length and scale all match (strings
            // ignoring case), no DDL runs.
            if (newField.getColumnType().equalsIgnoreCase(oldField.getColumnType()) && newField.getComponentKey().equalsIgnoreCase(oldField.getComponentKey()) && newField.getColumnName().equalsIgnoreCase(oldField.getColumnName()) && newField.getTypeLen() == oldField.getTypeLen() && newField.getScale() == oldField.getScale()) {
                logger.info(" changeColumn 字段新老数据库字段属性一致，不更新列类型");
                return;
            }
            // Both fields are expanded with their sub-columns using one fetched property map, so
            // the two lists line up position by position.
            Map<String, List<Map<String, Object>>> subColumnNames = formTableFieldService.listComponentProperties(null, "subColumnName");
            List<FormTableField> newFieldList = PhysicalTableDataUtils.addSubColumnCreateInfo(FormUtils.newArrayList(newField), subColumnNames);
            List<FormTableField> oldFieldList = PhysicalTableDataUtils.addSubColumnCreateInfo(FormUtils.newArrayList(oldField), subColumnNames);
            if (logger.isInfoEnabled()) {
                logger.info("updateFormField changeColumn:newFieldList：" + JSON.toJSONString(newFieldList));
                logger.info("updateFormField changeColumn:oldFieldList：" + JSON.toJSONString(oldFieldList));
            }
            // When the expansions differ in length, the extra trailing columns are handled first:
            // surplus old ones are dropped and surplus new ones are added. For example, an old
            // field with 3 columns and a new one with 1 gives size 2, so the last two old columns
            // are dropped and one pair is left to change.
            if (newFieldList.size() != oldFieldList.size()) {
                int size = oldFieldList.size() - newFieldList.size();
                logger.info("updateFormField changeColumn:size：" + size);
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        int index = oldFieldList.size() - 1;
                        FormTableField oldDelField = oldFieldList.get(index);
                        formTableDynamicDao.deleteColumn(formTable.getTableName(), oldDelField.getColumnName());
                        oldFieldList.remove(index);
                    }
                }
                if (size < 0) {
                    for (int i = 0; i < -size; i++) {
                        int index = newFieldList.size() - 1;
                        FormTableField newAddField = newFieldList.get(index);
                        addColumn(formTable, FormUtils.newArrayList(newAddField), 0);
                        newFieldList.remove(index);
                    }
                }

            }
            // After the counts are equal, each new column replaces the old column at the same
            // position.
            for (int i = 0; i < newFieldList.size(); i++) {
                if (logger.isInfoEnabled()) {
                    logger.info("updateFormField changeColumn:formTable：" + JSON.toJSONString(formTable));
                    logger.info("updateFormField changeColumn:newFieldList.get(i)：" + JSON.toJSONString(newFieldList.get(i)));
                    logger.info("updateFormField changeColumn:oldFieldList.get(i)：" + JSON.toJSONString(oldFieldList.get(i)));
                }
                changeColumnPhysical(formTable, newFieldList.get(i), oldFieldList.get(i), 0, hasExtendColumn);
            }
        } catch (Exception e) {
            logger.error("修改字段失败{}", e.getMessage(), e);
            throw new RuntimeException(SystemEnv.getHtmlLabelName(250922, "修改字段失败"), e);
        }
    }

    /**
     * 真正修改物理表字段
     *
     * @param formTable
     * @param newField
     * @param oldField
     * @param times
     */
    private void changeColumnPhysical(FormTable formTable, FormTableField newField, FormTableField oldField, int times, boolean hasExtendColumn) {
        try {
            // A -1 scale is turned into 0 before the ALTER, as in setNumberComponentProperties.
            if (newField.getScale() == -1) {
                newField.setScale(0);
            }
            formTableDynamicDao.alterDynamicFormTableChangeColumn(formTable.getTableName(), newField, oldField, hasExtendColumn);
        } catch (Exception e) {
            // Row-size errors fail at once; other errors are retried while times is below 3, so at
            // most four attempts are made, after which the generic change-failed error is thrown.
            if (e.getMessage().contains("Row size too large.")) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(250896, "修改字段失败，字段超限不能再修改字段。"), e);
            } else {
                logger.error("修改字段失败{}", e.getMessage(), e);
                if (times < 3) {
                    changeColumnPhysical(formTable, newField, oldField, times + 1, hasExtendColumn);
                    return;
                }
                throw new RuntimeException(SystemEnv.getHtmlLabelName(250922, "修改字段失败"), e);
            }

        }
    }

    /**
     * 创建物理表
     *
     * @param subFormId
     * @param user
     */
    @Override
    @Transactional
    public void createPhysicalForm(Long parentFormId, Long subFormId, SimpleEmployee user, ModuleSource module) {
        // Without an explicit name the sub form id is used, else the parent form id, else an empty
        // string, which the called method then rejects because the parent id is null.
        createPhysicalForm(parentFormId, subFormId, subFormId != null ? subFormId.toString() : (parentFormId != null ? parentFormId.toString() : ""), user, module);
    }

    /**
     * 创建基础物理表，模块有扩展建表信息时按扩展信息建表
     *
     * @param formId
     * @param tableName
     * @param user
     */
    @Override
    @Transactional
    public void createBasePhysicalForm(Long formId, String tableName, SimpleEmployee user) {
        // The module decides which extension service builds the table; when the form record is
        // missing, as for sub form ids, the module is read through getFormModule instead.
        Form form = formDao.getById(formId, user);
        String module;
        if (form == null) {
            module = formTableDynamicDao.getFormModule(formId, user);
        } else {
            module = form.getModule().name();
        }

        if (module != null) {
            logger.info("  createBasePhysicalForm module={}  FormTableExtendService ", module);
            // A module-specific FormTableExtendService is resolved by module name and asked for an
            // extended table definition.
            FormTableExtendService formTableExtendService = this.getRealService(module, "FormTableExtendService", FormTableExtendService.class);
            FormTableCreateDto createTableExtend = formTableExtendService.getCreateTableExtend();
            // The extension is used only when it defines fields or indexes; the form id is copied
            // into both formId and formTableId and the table is built through
            // batchCreatePhysicalTables. Otherwise the base table is created from the form id.
            if (createTableExtend != null && (CollectionUtils.isNotEmpty(createTableExtend.getFieldList()) || CollectionUtils.isNotEmpty(createTableExtend.getIndexList()))) {
                createTableExtend.setFormId(formId);
                //创建物理表
                createTableExtend.setFormTableId(formId);
                createTableExtend.setTableName(tableName);
                batchCreatePhysicalTables(FormUtils.newArrayList(createTableExtend), user);
            } else {
                formTableDynamicDao.createBaseDynamicFormTableByFormId(tableName, formId);
            }
        } else {
            formTableDynamicDao.createBaseDynamicFormTableByFormId(tableName, formId);
        }
    }

    @Override
    @Transactional
    public void addBaseColumn(Long formId, String tableName, List<FormTableField> fields, SimpleEmployee user) {
        // Sub-columns are expanded before the ALTER; unlike addColumn, there is no existence
        // check, length check or retry.
        fields = PhysicalTableDataUtils.addSubColumnCreateInfo(fields, formTableFieldService.listComponentProperties(null, "subColumnName"));
        formTableDynamicDao.alterDynamicFormTableAddColumn(tableName, fields);
    }

    /**
     * 创建物理表
     *
     * @param subFormId
     * @param user
     * @param parentFormId
     */
    @Override
    @Transactional
    public void createPhysicalForm(Long parentFormId, Long subFormId, String tableName, boolean isCustomName, SimpleEmployee user, ModuleSource module) {
        // A parent form id and a user are required before any record or table is touched.
        if (parentFormId == null) {
            throw new FormTableException(300);
        }
        if (user == null) {
            throw new FormTableException(999);
        }
        FormTable res = new FormTable();
        Form form = new Form();
        try {
            // For a sub form, an existing table for that sub form ends the call quietly; otherwise
            // the record is saved under the sub form id.
            if (subFormId != null) {
                FormTable subFormTable = findFormTable(subFormId, null, user);
                if (subFormTable != null) {
                    //如果子表对应的物理表不为空，则退出
                    logger.info("子表已存在{},id={}", subFormTable.getTableName(), subFormId);
                    return;
                }
                form.setId(subFormId);
                res.setForm(form);
                res.setTableName(tableName);
                res.setOperator(user);
                res.setTenantKey(user.getTenantKey());
                saveFormTableName(res, isCustomName, user, module);
                form = new Form();
                form.setId(parentFormId);
            } else {
                // For a main form, an existing table also ends the call quietly, so repeated calls
                // do not create a second table.
                FormTable subFormTable = findFormTable(parentFormId, null, user);
                if (subFormTable != null) {
                    return;
                }
                // A configured main-table prefix is put before the name and makes it custom, so
                // getNewTableName is skipped. Names over 30 characters keep their first 29: a
                // 5-character prefix and a 27-character name give 32 characters, cut to 29.
                FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(parentFormId, module != null ? module.name() : null, FormUser.createFormUser(user), null);
                if (baseSetting != null && baseSetting.getMainTablePrefix() != null) {
                    tableName = baseSetting.getMainTablePrefix() + tableName;
                    isCustomName = true;
                    //            过长截断
                    if (tableName.length() > 30) {
                        tableName = tableName.substring(0, 29);
                    }
                }
                form.setId(parentFormId);
                res.setForm(form);
                res.setTableName(tableName);
                res.setOperator(user);
                res.setTenantKey(user.getTenantKey());
                saveFormTableName(res, isCustomName, user, module);

            }
        } catch (Exception e) {
            logger.error("物理表校验不通过：{}", e.getMessage(), e);
            if (subFormId != null) {
                subFormDao.deleteById(subFormId, user);
            }
            throw e;
        }
        // The DDL uses the sub form id when present, otherwise the parent form id, together with
        // the name that saveFormTableName finally stored.
        try {
            createBasePhysicalForm(subFormId == null ? parentFormId : subFormId, res.getTableName(), user);
        } catch (Exception e) {
            logger.error("物理表建表失败：{}", e.getMessage(), e);
            formTableDao.deleteRealData(res.getId(), "ft_" + res.getId(), user);
            try {
                String delTableName = res.getTableName();

                String delTableNameSuffix = formTableService.getDelTableNameSuffix();
                if (StringUtils.isNotEmpty(delTableName)) {
                    // The base is cut to 25 minus the suffix length, then 5 random characters and
                    // the suffix are added, so the result stays within 30. With a 4-character
                    // suffix, the base keeps 21 characters and the total is 30.
                    if (delTableName.length() > (25 - delTableNameSuffix.length())) {
                        delTableName = delTableName.substring(0, (25 - delTableNameSuffix.length()));
                    }
                }

                delTableName = delTableName + RandomUtil.randomString(5) + delTableNameSuffix;
                formTableService.dropFormTable(res.getTableName(), delTableName, user);
            } catch (Exception ex) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(250914, "物理表建表失败"), e);
            }
            throw new RuntimeException(SystemEnv.getHtmlLabelName(250914, "物理表建表失败"), e);
        }
    }

    /**
     * 批量创建物理表
     *
     * @param parentFormId
     * @param subForms
     * @param user
     */
    @Override
    @Transactional
    public void batchCreatePhysicalForm(Long parentFormId, List<FormTable> subForms, SimpleEmployee user, ModuleSource module) {
        // Each listed table is created through createPhysicalForm with its form id as the sub form
        // id; there is no rollback across items here beyond what each call does itself.
        if (parentFormId == null) {
            throw new FormTableException(300);
        }
        if (user == null) {
            throw new FormTableException(999);
        }
        for (FormTable res : subForms) {
            createPhysicalForm(parentFormId, res.getForm().getId(), res.getTableName(), user, module);
        }

    }

    /**
     * 批量创建物理表
     *
     * @param parentForm
     * @param user
     */
    @Override
    @Transactional
    public void batchCreatePhysicalForm(Form parentForm, SimpleEmployee user) {
        // formIdList holds every form whose table creation was started, so the catch can logically
        // drop exactly those tables with delete type 1.
        List<Long> formIdList = new ArrayList<>();
        try {
            if (parentForm == null || parentForm.getId() == null) {
                throw new FormTableException(300);
            }
            if (user == null) {
                throw new FormTableException(999);
            }
            Long parentFormId = parentForm.getId();
            formIdList.add(parentFormId);
            // 先获取全部子表及字段

            List<SubForm> subForms = subFormDao.getSubFormListbyFormId(parentFormId, null, user);
            List<FormTableField> fields = formTableFieldService.getFieldAndTableInfoByFormId(parentFormId, null, user, false);
            // 将子表ID和字段信息放在map中
            Map<Long, List<FormTableField>> map = new HashMap<>(16);
            FormComponentSearchEntity formComponentSearchEntity = new FormComponentSearchEntity();
            formComponentSearchEntity.setFormComponentCategory(FormComponentCategory.Number);
            Map<String, List<String>> propertiesMapByEntity = formComponentPropertyService.getPropertiesMapByEntity(formComponentSearchEntity);
            // 如果字段不为空
            if (CollectionUtils.isNotEmpty(fields)) {
                for (FormTableField field : fields) {
                    FormField formField = field.getFormField();
                    // 如果字段名字为空
                    if (StringUtils.isBlank(field.getColumnName())) {
                        // A blank column name falls back to the form field's data key, so every
                        // grouped field has a column name.
                        field.setColumnName(formField.getDataKey());
                    }
                    // Fields are grouped by their sub form id when they have one, otherwise by the
                    // main form id; these keys match the ids used for the tables below.
                    Long formId = (formField.getSubForm() != null && formField.getSubForm().getId() != null) ? formField.getSubForm().getId() : formField.getForm().getId();
                    List<FormTableField> tableFields;
                    if (map.containsKey(formId)) {
                        tableFields = map.get(formId);
                    } else {
                        tableFields = new ArrayList<>();
                    }
                    // For numeric components, a numeric dynamic value other than "sel" becomes the
                    // scale ("2" gives 2); otherwise the component's default "scale" property is
                    // used and dynamic is cleared. A non-numeric dynamic makes parseInt throw,
                    // which triggers the rollback in the catch.
                    if (ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                        if (StringUtils.isNotBlank(field.getDynamic()) && !"sel".equalsIgnoreCase(field.getDynamic())) {
                            field.setScale(Integer.parseInt(field.getDynamic()));
                        } else {
                            Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(formField.getComponentKey());
                            if (componentProperties != null && componentProperties.containsKey("scale")) {
                                field.setScale(Integer.parseInt(componentProperties.get("scale").toString()));
                                field.setDynamic("");
                            }
                        }
                    } else if (MapUtils.isNotEmpty(propertiesMapByEntity) && propertiesMapByEntity.containsKey(formField.getType())) {
                        if (StringUtils.isNotBlank(field.getDynamic()) && !"sel".equalsIgnoreCase(field.getDynamic())) {
                            field.setScale(Integer.parseInt(field.getDynamic()));
                        } else {
                            field.setScale(FormComponentCategory.Number.getDataScale() != null ? FormComponentCategory.Number.getDataScale() : 0);
                            field.setDynamic("");
                        }
                    }
                    tableFields.add(field);
                    map.put(formId, tableFields);
                }
            }
            // 如果子表不为空
            if (CollectionUtils.isNotEmpty(subForms)) {
                for (SubForm res : subForms) {
//                创建子表

                    formIdList.add(res.getId());
                    // A sub form with a data key gets that key as a custom table name; otherwise
                    // its id is used as the name and is converted.
                    if (StringUtils.isBlank(res.getDataKey())) {
                        createPhysicalForm(parentFormId, res.getId(), res.getId().toString(), user, null);
                    } else {
                        createPhysicalForm(parentFormId, res.getId(), res.getDataKey(), true, user, null);
                    }

                    // After the sub table's columns are added, the field records are pointed at
                    // the new table through batchUpdateFormTableId.
                    if (map.containsKey(res.getId())) {
                        dynamicFormTableAddColumn(res.getId(), map.get(res.getId()), user);
//                    给字段配置对应的表Id
                        FormTable formTable = findFormTable(res.getId(), null, user);
                        List<FormTableField> formTableFieldList = map.get(res.getId());
                        List<Long> longs = FreeFormUtil.listToIds(formTableFieldList, item -> item.getId());
                        formTableFieldService.batchUpdateFormTableId(longs, formTable.getId(), user);
                    }

                }
            }
            // The main table is created after all sub tables, using the form's table name as a
            // custom name when one is set.
            if (StringUtils.isNotBlank(parentForm.getTableName())) {
                createPhysicalForm(parentFormId, null, parentForm.getTableName(), true, user, null);
            } else {
                createPhysicalForm(parentFormId, null, parentFormId.toString(), user, null);
            }
            if (map.containsKey(parentFormId)) {
                dynamicFormTableAddColumn(parentFormId, map.get(parentFormId), user);
                //                    给字段配置对应的表Id
                FormTable formTable = findFormTable(parentFormId, null, user);
                List<FormTableField> formTableFieldList = map.get(parentFormId);
                List<Long> longs = FreeFormUtil.listToIds(formTableFieldList, item -> item.getId());
                formTableFieldService.batchUpdateFormTableId(longs, formTable.getId(), user);
            }
        } catch (Throwable e) {
            batchDropFormTable(formIdList, 1, user);
            throw new RuntimeException(SystemEnv.getHtmlLabelName(250945, "批量创建表单失败"), e);
        }

    }

    /**
     * 复制物理表
     *
     * @param entity
     * @param employee
     */
    @Override
    @Transactional
    public void copyPhysicalForm(FormTableCopyEntity entity, SimpleEmployee employee) {
        // With no source table list, copying falls back to creating fresh tables for the new form
        // from its own fields.
        if (ObjectUtil.isEmpty(entity.getFormTableDtoList())) {
            batchCreatePhysicalForm(entity.getNewForm(), employee);
        } else {
            List<Long> formIdList = new ArrayList<>();
            List<Long> formTableIdList = new ArrayList<>();
            try {
                if (FreeFormUtil.isEmpty(new Object[]{entity.getNewForm(), entity.getSourceFormId()})) {
                    throw new FormTableException(300);
                }
                if (FreeFormUtil.isEmpty(new Object[]{entity.getNewForm().getId()})) {
                    throw new FormTableException(300);
                }
                if (FreeFormUtil.isEmpty(new Object[]{employee})) {
                    throw new FormTableException(999);
                }
                Form newForm = entity.getNewForm();
                Long parentFormId = newForm.getId();
                formIdList.add(parentFormId);
//            寻找所有子表ID
                List<SubForm> subForms = subFormDao.getSubFormListbyFormId(parentFormId, null, employee);
                formIdList.addAll(FreeFormUtil.listToIds(subForms, item -> item.getId()));

                // replaceIds maps ids of the source form as strings to the ids of the copy; tables
                // and forms are moved over through it.
                Map<String, String> replaceIds = entity.getReplaceIds();

                // The prefix setting is read with form id -1 and the module of the copy.
                FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(-1L,
                        entity.getModule(), FormUser.createFormUser(employee), null);
                String mainTablePrefix = "";
                if (baseSetting != null && baseSetting.getMainTablePrefix() != null) {
                    mainTablePrefix = baseSetting.getMainTablePrefix();
                }

                List<FormTableDto> oldFormTables = entity.getFormTableDtoList();
                Map<Long, Long> formTableIdMap = new HashMap<>();
                for (FormTableDto oldFormTable : oldFormTables) {
                    Form form = new Form();
                    String tableName = PhysicalTableDataUtils.getTableName(newForm.getTableName());
                    String formName = oldFormTable.getName();
                    // The source form's own table maps to the new form. A MAIN table takes the new
                    // form's table name, or a name generated from the new id, and the new form's
                    // display name; other tables get their form id from replaceIds, and without a
                    // mapping stay without a form id, so saveFormTable skips them.
                    if (Objects.equals(oldFormTable.getId(), entity.getSourceFormId())) {
                        form.setId(parentFormId);
//                      复制的为主表
                        if (FormTableType.MAIN.equals(oldFormTable.getTableType())) {
                            tableName = ObjectUtil.isNotEmpty(entity.getNewForm().getTableName()) ? entity.getNewForm().getTableName() : PhysicalTableDataUtils.getNewTableName(parentFormId.toString());
                            formName = entity.getNewForm().getName();
                        }
                    } else {
//                        获取表单对应ID
                        if (replaceIds.containsKey(FreeFormUtil.parseString(oldFormTable.getId()))) {
                            form.setId(FreeFormUtil.parseLong(replaceIds.get(oldFormTable.getId().toString())));
                        }
                    }
                    // With a prefix, a leading "ft_" is removed first so the prefix replaces it,
                    // and the result is cut to 29 characters when it is over 30.
                    if (StringUtils.isNotEmpty(mainTablePrefix)) {
                        if (tableName.startsWith("ft_")) {
                            tableName = tableName.substring(3);
                        }
                        tableName = mainTablePrefix + tableName;
                        //            过长截断
                        if (tableName.length() > 30) {
                            tableName = tableName.substring(0, 29);
                        }
                    }
                    FormTable formTable = new FormTable();
                    // The new table id comes from replaceIds when mapped, so copied field records
                    // can be pointed at it; otherwise saveFormTable generates one.
                    if (replaceIds.containsKey(FreeFormUtil.parseString(oldFormTable.getFormTableId()))) {
                        formTable.setId(FreeFormUtil.parseLong(replaceIds.get(FreeFormUtil.parseString(oldFormTable.getFormTableId()))));
                    }

                    formTable.setForm(form);
                    formTable.setTableType(oldFormTable.getTableType());
                    formTable.setOtherProperties(oldFormTable.getOtherProperties());
                    formTable.setSystemTable(oldFormTable.isSystemTable());
                    formTable.setTableName(tableName);
                    formTable.setFormName(formName);
                    formTable.setDeleteState(oldFormTable.getDeleteState());
                    // saveFormTable validates the name, inserts the record and creates the
                    // physical table, assigning an id when none was set.
                    saveFormTable(formTable, employee);
                    // Old-to-new table ids are kept so the copied field records below can be
                    // re-pointed.
                    formTableIdMap.put(oldFormTable.getFormTableId(), formTable.getId());
                    formTableIdList.add(formTable.getId());
                }

                // 复制物理表字段
                if (CollectionUtil.isNotEmpty(entity.getFormTableFieldList())) {
                    List<FormTableField> formTableFieldList = entity.getFormTableFieldList();
                    // Copied field records whose table id is in the map are re-pointed to the new
                    // table before the batch insert; unmapped ids are left as they are.
                    for (FormTableField formTableField : formTableFieldList) {
                        if (formTableIdMap.containsKey(formTableField.getFormTableId())) {
                            formTableField.setFormTableId(formTableIdMap.get(formTableField.getFormTableId()));
                        }
                    }
                    formTableFieldService.batchInsert(formTableFieldList, employee);
                }

                // Fields are reloaded for the new form and this time grouped by table id, since
                // one form can own several tables.
                List<FormTableField> fields = formTableFieldService.getFieldAndTableInfoByFormId(parentFormId, null, employee, false);
                // 将物理表ID和字段信息放在map中
                Map<Long, List<FormTableField>> map = new HashMap<>(16);
                // 如果字段不为空
                if (CollectionUtils.isNotEmpty(fields)) {
                    FormComponentSearchEntity formComponentSearchEntity = new FormComponentSearchEntity();
                    formComponentSearchEntity.setFormComponentCategory(FormComponentCategory.Number);
                    Map<String, List<String>> propertiesMapByEntity = formComponentPropertyService.getPropertiesMapByEntity(formComponentSearchEntity);
                    for (FormTableField field : fields) {
                        FormField formField = field.getFormField();
                        // 如果字段名字为空
                        if (StringUtils.isBlank(field.getColumnName())) {
                            field.setColumnName(formField.getDataKey());
                        }
                        Long formTableId = field.getFormTableId();
                        List<FormTableField> tableFields = new ArrayList<>();
                        if (map.containsKey(formTableId)) {
                            tableFields = map.get(formTableId);
                        }
                        // Scale is derived exactly as in batchCreatePhysicalForm(Form, ...): an
                        // explicit numeric dynamic, else the component default or the
                        // Number-category scale.
                        if (ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                            if (StringUtils.isNotBlank(field.getDynamic()) && !"sel".equalsIgnoreCase(field.getDynamic())) {
                                field.setScale(Integer.parseInt(field.getDynamic()));
                            } else {
                                Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(formField.getComponentKey());
                                if (componentProperties != null && componentProperties.containsKey("scale")) {
                                    field.setScale(Integer.parseInt(componentProperties.get("scale").toString()));
                                    field.setDynamic("");
                                }
                            }
                        } else if (MapUtils.isNotEmpty(propertiesMapByEntity) && propertiesMapByEntity.containsKey(formField.getType())) {
                            if (StringUtils.isNotBlank(field.getDynamic()) && !"sel".equalsIgnoreCase(field.getDynamic())) {
                                field.setScale(Integer.parseInt(field.getDynamic()));
                            } else {
                                field.setScale(FormComponentCategory.Number.getDataScale() != null ? FormComponentCategory.Number.getDataScale() : 0);
                                field.setDynamic("");
                            }
                        }
                        tableFields.add(field);
                        map.put(formTableId, tableFields);
                    }
                }
                // Columns are added table by table; the form id is the new form, and each field's
                // formTableId directs it to its table.
                if (CollectionUtils.isNotEmpty(formTableIdList)) {
                    for (Long formTableId : formTableIdList) {
                        if (map.containsKey(formTableId)) {
                            dynamicFormTableAddColumn(parentFormId, map.get(formTableId), employee);
                        }
                    }
                }
                // Also adds columns for any fields grouped under a key equal to the new form id.
                if (map.containsKey(parentFormId)) {
                    dynamicFormTableAddColumn(parentFormId, map.get(parentFormId), employee);
                }
            } catch (Throwable e) {
                batchDropFormTable(formIdList, 1, employee);
                if (e instanceof FormException) {
                    throw e;
                }
                throw new RuntimeException(e.getMessage(),e);
            }
        }
    }

    /**
     * 获取所有的表名物理表
     *
     * @param physicalTableFormId
     * @param user
     * @return
     */
    @Override
    public List<FormTable> findAllTableName(Long physicalTableFormId, SimpleEmployee user) {
        // A null delete-state list is passed, and that null also reaches the sub form query below.
        return findAllTableName(physicalTableFormId, null, user);
    }

    /**
     * 获取所有的表名物理表
     *
     * @param physicalTableFormId
     * @param user
     * @return
     */
    @Override
    public List<FormTable> findAllTableName(Long physicalTableFormId, List<Integer> deleteState, SimpleEmployee user) {
        // Main tables are listed first, flagged as not belonging to a sub form, with localized
        // names applied by table id.
        List<FormTable> mainTableList = formTableService.listByFormIdsAndDeleteState(Collections.singletonList(physicalTableFormId), deleteState, user);
//        国际化
        Map<String, String> mainI18nMap = FormTableI18nUtil.dealFormTableI18n(mainTableList, user);
        List<FormTable> list = FormUtils.listObjToList(mainTableList, FormTable.class, table -> {
            table.setIsSubForm(false);
            if (mainI18nMap.containsKey(FreeFormUtil.parseString(table.getId()))) {
                table.setFormName(mainI18nMap.get(FreeFormUtil.parseString(table.getId())));
            }
            return table;
        });
        // The sub form query gets null when no delete states were given and 0 otherwise.
        Integer isDelete = ObjectUtil.isEmpty(deleteState) ? null : 0;
        List<SubForm> subFormList = subFormDao.getSubFormListbyFormId(physicalTableFormId, isDelete, user);
        if (ObjectUtil.isEmpty(subFormList)) {
            return list;
        }
//        根据子表ID查询对应物理表
        List<Long> ids = FormUtils.listObjToList(subFormList, Long.class, item -> item.getId());
//        国际化处理
        FormI18NUtils.dealSubFormI18n(subFormList, user);
        List<FormTable> subTableNames = formTableService.listByFormIdsAndDeleteState(ids, deleteState, user);
        if (ObjectUtil.isNotEmpty(subTableNames)) {
//            转化为对应的key-val ID为子表ID
            Map<Long, List<FormTable>> longListMap = FormUtils.listObjToMapGroup(subTableNames, Long.class, item -> item.getForm().getId());
//            遍历子表
            for (SubForm subForm : subFormList) {
                if (longListMap.containsKey(subForm.getId())) {
                    List<FormTable> formTableList = longListMap.get(subForm.getId());
                    for (FormTable table : formTableList) {
                        table.setIsSubForm(true);
//                        国际化名称
                        table.setFormName(subForm.getTitle());
                        list.add(table);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取某表单的物理表
     *
     * @param physicalTableFormId
     * @param user
     * @return
     */
    @Override
    public FormTable findTableName(Long physicalTableFormId, SimpleEmployee user) {
        // Looks up by form id only, so the cached entry for (formId, null) is used.
        return findFormTable(physicalTableFormId, null, user);
    }

    /**
     * 获取某表单的物理表
     *
     * @param formId      表单ID
     * @param formTableId 物理表ID
     * @param employee    用户信息
     * @return 物理表信息
     */
    @Override
    public FormTable findFormTable(Long formId, Long formTableId, SimpleEmployee employee) {
        // With a form id, the lookup is cached in that form's hash under a key built from formId,
        // formTableId and the employee; on a miss it reads by table id when given, otherwise by
        // form id, and stores the result, which may be null. A table id alone is read uncached;
        // with neither id the result is null.
        if (ObjectUtil.isNotEmpty(formId)) {
            String key = RedisCacheKey.generateSecureKey(CURRENT_CLASS_SIMPLE_NAME, "findFormTable", new Object[]{formId, formTableId, employee});
            FormTable formTable = (FormTable) formRedisGenericCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, key);
            if (formTable == null) {
                if (ObjectUtil.isNotEmpty(formTableId)) {
                    formTable = formTableDao.queryById(formTableId, employee);
                } else {
                    formTable = formTableDao.getByFormId(formId, employee);
                }
                formRedisGenericCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, key, formTable);
            }
            return formTable;
        } else if (ObjectUtil.isNotEmpty(formTableId)) {
            return formTableDao.queryById(formTableId, employee);
        }
        return null;
    }

    /**
     * 获取某表单的物理表
     *
     * @param form
     * @param user
     * @return
     */
    @Override
    public FormTable getFormTable(Form form, SimpleEmployee user) {
        // Uses the same per-form hash as findFormTable, but the "getFormTable" key part keeps its
        // entries separate, and the query is getFormTableByFormId.
        if (form != null && form.getId() != null) {
            Long formId = form.getId();
            String key = RedisCacheKey.generateSecureKey(CURRENT_CLASS_SIMPLE_NAME, "getFormTable", new Object[]{formId, user});
            FormTable formTable = (FormTable) formRedisGenericCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, key);
            if (formTable == null) {
                formTable = formTableDao.getFormTableByFormId(formId, user);
                formRedisGenericCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, key, formTable);
            }
            return formTable;
        } else {
            return null;
        }
    }

    /**
     * 删除物理表列
     *
     * @param formId
     * @param field
     */
    @Override
    @Transactional
    public void deleteColumnPhysical(Long formId, FormTableField field, SimpleEmployee employee) {
        // The table is resolved from the form id and the field's own table id; no DDL runs when no
        // table is found or the field has no column name.
        Long fieldId = field.getFormField().getId();
        FormTable tableName = findFormTable(formId, field.getFormTableId(), employee);
        if (tableName != null && !StringUtils.isEmpty(field.getColumnName())) {
            deleteColumnPhysical(tableName.getTableName(), field.getColumnName(), 0, fieldId, employee);
        }
    }

    @Override
    @Transactional
    public void batchDeleteColumnPhysical(Long formId, List<Long> fieldIds, SimpleEmployee
            employee) {
        // The default delete type 3 takes the branch that drops physical columns.
        batchDeleteColumnPhysical(formId, fieldIds, 3, employee);
    }

    /**
     * 批量删除物理表列
     *
     * @param formId
     * @param fieldIds
     */
    @Override
    @Transactional
    public void batchDeleteColumnPhysical(Long formId, List<Long> fieldIds, Integer deleteType, SimpleEmployee
            employee) {
        // An empty id list or a missing form id leaves everything untouched.
        if (CollectionUtils.isEmpty(fieldIds) || formId == null) {
            return;
        }
//        获取出对应信息
        List<FormTableField> formTableFields = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, null, employee);
        // The per-form context gets a custom parameter map when it has none, so the deletion
        // record below has somewhere to go.
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, Object> customParam = formContextParam.getCustomParam();
        if (customParam == null) {
            customParam = new HashMap<>();
            formContextParam.setCustomParam(customParam);
        }
        // Delete type above 1 removes the field records and drops each physical column from the
        // sub form's table or the main table; type 1 only renames the column through deleteColumn;
        // types 0 and below do nothing.
        if (deleteType > 1) {
            if (CollectionUtils.isNotEmpty(formTableFields)) {
//                记录滤重后的ID
                Map<Long, Long> fieldIdTableFieldIdMap = new HashMap<>();
                formTableFields.forEach(field -> {
                    // Map keys are form field ids, so a field listed twice keeps one entry; the
                    // map is stored in the context under "physicalDeleteTableFieldRecord".
                    fieldIdTableFieldIdMap.put(field.getFormField().getId(), field.getId());
                    formTableFieldService.batchDeleteFormFieldByIds(FormUtils.newArrayList(field.getFormField().getId()), deleteType, employee);
                    if (field.getFormField().getSubForm() != null && field.getFormField().getSubForm().getId() != null) {
                        deleteColumnPhysical(field.getFormField().getSubForm().getId(), field, employee);
                    } else {
                        deleteColumnPhysical(formId, field, employee);
                    }
                });
//                记录下滤重后的字段ID
                customParam.put("physicalDeleteTableFieldRecord", fieldIdTableFieldIdMap);
            }
        } else if (deleteType > 0) {
            if (CollectionUtils.isNotEmpty(formTableFields)) {
                formTableFields.forEach(field -> {
                    Long fieldId = field.getFormField().getId();
                    if (field.getFormField().getSubForm() != null && field.getFormField().getSubForm().getId() != null) {
                        deleteColumn(field.getFormField().getSubForm().getId(), fieldId, null, deleteType, employee);
                    } else {
                        deleteColumn(formId, fieldId, null, deleteType, employee);
                    }
                });
            }
        }
    }

    /**
     * 删除物理表列（字段逻辑删除）
     *
     * @param formId
     * @param fieldId
     */
    @Override
    @Transactional
    public void deleteColumn(Long formId, Long
            fieldId, String newColumnName, Integer deleteType, SimpleEmployee employee) {
        // Without a new name one is generated: complex fields use prefix + current milliseconds +
        // the last two characters of the data key + suffix, and other fields use prefix + field id
        // + suffix. A null data key counts as "cpl", which gives "pl".
        FormTableField field = formTableFieldService.getByFieldId(fieldId, employee);
        FormField formField = field.getFormField();
        String dataKey = formField.getDataKey() == null ? "cpl" : formField.getDataKey();
        if (newColumnName == null || newColumnName.trim().length() == 0) {
            if (formField.getComplexField() != null) {
                newColumnName = formTableFieldService.getDelFieldNamePrefix() + System.currentTimeMillis() + dataKey.substring(dataKey.length() - 2) + formTableFieldService.getDelFieldNameSuffix();
            } else {
                newColumnName = formTableFieldService.getDelFieldNamePrefix() + fieldId + formTableFieldService.getDelFieldNameSuffix();
            }
        }

        // The new name is only set on the field object; it is saved through updateFormField only
        // when the delete type is above 1, while every type goes through
        // batchDeleteFormFieldByIds.
        field.setColumnName(newColumnName);
        formTableFieldService.batchDeleteFormFieldByIds(FormUtils.newArrayList(fieldId), deleteType, employee);
        if (deleteType > 1) {
            formTableFieldService.updateFormField(field, formId, employee, false);
        }
    }

    /**
     * 物理表删除字段
     *
     * @param tableName
     * @param columnName
     * @param fieldId
     */
    private void deleteColumnPhysical(String tableName, String columnName, int times, Long fieldId, SimpleEmployee
            employee) {
        // The column is dropped first and the field record removed only afterwards, so the record
        // stays if the drop fails.
        try {
            formTableDynamicDao.deleteColumn(tableName, columnName);
            formTableFieldService.deleteFieldRes(fieldId, employee);
        } catch (Throwable s) {
            // A "column does not exist" message means the column is already gone, so only the
            // table-field record is deleted; other errors are retried while times is below 3 and
            // rethrown after that.
            if (s.getMessage().contains("check that column/key exists")) {
                formTableFieldService.deleteFormTableField(fieldId, employee);
            } else {
                if (times < 3) {
                    deleteColumnPhysical(tableName, columnName, times + 1, fieldId, employee);
                } else {
                    logger.error("列删除异常：" + s.getCause().getLocalizedMessage(), s);
                    throw s;
                }
            }
        }
    }

    /**
     * 获取物理表的行的字节长度
     *
     * @param formId
     * @param formTableId
     * @param simpleEmployee
     * @return
     */
    @Override
    public long getRowLen(Long formId, Long formTableId, SimpleEmployee simpleEmployee) {
        // At least one id is needed; when no table is found the row length is 0.
        if (formId == null && formTableId == null) {
            throw new FormTableException(300);
        }
        logger.info(" 获取表的行的字节长度 formId= {}, formTableId={},checkRow={}", formId, formTableId, checkRow);
        FormTable tableName = findFormTable(formId, formTableId, simpleEmployee);
        if (tableName != null && tableName.getTableName() != null) {
            return getRowLen(tableName.getTableName(), simpleEmployee);
        } else {
            return 0L;
        }
    }

    /**
     * 获取物理表的页长度
     *
     * @param formId
     * @param formTableId
     * @param simpleEmployee
     * @return
     */
    @Override
    public double getPageLen(Long formId, Long formTableId, SimpleEmployee simpleEmployee) {
        // Same lookup rules as getRowLen(Long, Long, ...); when no table is found the result is 0.
        if (formId == null && formTableId == null) {
            throw new FormTableException(300);
        }
        logger.info(" 获取表的行的字节长度 formId= {}, formTableId={},checkRow={}", formId, formTableId, checkRow);
        FormTable tableName = findFormTable(formId, formTableId, simpleEmployee);
        if (tableName != null && tableName.getTableName() != null) {
            return getPageLen(tableName.getTableName(), simpleEmployee);
        } else {
            return 0;
        }
    }

    /**
     * 获取物理表的行长度
     *
     * @param tableName
     * @param simpleEmployee 登录信息
     * @return
     */
    @Override
    public long getRowLen(String tableName, SimpleEmployee simpleEmployee) {
        // A BindingException from the DAO is turned into a table-does-not-exist message naming the
        // table; other exceptions pass through unchanged.
        if (!checkRow) return 0;
        try {
            long rowLen = formTableDynamicDao.getRowLen(tableName);
            return rowLen;
        } catch (BindingException e) {
            logger.error("  getRowLen 校验异常 {}", e.getMessage(), e);
            throw new FormTableException
                    (SystemEnv.getHtmlLabelName(95039, "物理表") + tableName + SystemEnv.getHtmlLabelName(299885, "不存在，请检查对应的表名称是否正确"));
        }
    }

    /**
     * 获取物理表的页长度
     *
     * @param tableName
     * @param simpleEmployee 登录信息
     * @return
     */
    @Override
    public double getPageLen(String tableName, SimpleEmployee simpleEmployee) {
        if (!checkRow) return 0;
        try {
            return formTableDynamicDao.getPageLen(tableName);
        } catch (BindingException e) {
            logger.error("  getPageLen 校验异常 {}", e.getMessage(), e);
            throw new FormTableException(SystemEnv.getHtmlLabelName(95039, "物理表") + tableName + SystemEnv.getHtmlLabelName(299885, "不存在，请检查对应的表名称是否正确"));
        }
    }

    /**
     * 获取所有的物理表数据
     *
     * @param formTableList
     * @return
     */
    @Override
    public List<Map<?, ?>> getAllFormDataByTableName(List<FormTable> formTableList, SimpleEmployee employee) {
        List<Map<?, ?>> allFormDataByTableName = formTableDataDao.getAllFormDataByTableName(formTableList, employee);
        // Null rows returned by the DAO are removed before the list goes back, so callers only see
        // map entries.
        allFormDataByTableName.removeIf(Objects::isNull);
        return allFormDataByTableName;
    }

    /**
     * 关闭物理表并清除表单缓存
     *
     * @param physicalTableFormId
     * @param user
     */
    @Override
    @Transactional
    public void closePhysicalTable(Long physicalTableFormId, SimpleEmployee user) {
        // The table is closed before the form cache is cleared, so a reload sees the closed state.
        formTableDynamicDao.closePhysicalTable(physicalTableFormId, user);
        formCommonBaseService.deleteFormCache(physicalTableFormId, user);
    }

    /**
     * 至支持 虚拟表切至物理表的方法
     *
     * @param assertParam      判断条件需要的参数 表单ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalSupportDoubleWrite(Map<String, Object> assertParam, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        // Same decision as routePhysical(Map, ...): the physical supplier runs only when
        // isPhysicalTable answers true, and exactly one supplier runs.
        if (isPhysicalTable(assertParam, user)) {
            return physicalTableExec.get();
        }
//            走默认实现，虚拟表
        return virtualTableExec.get();
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param formId           表单ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysical(Long formId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        // The form's physical flag comes from the cached form lookup, and a null id or an unknown
        // form runs the virtual supplier.
        if (isPhysicalTable(formId, user)) {
            return physicalTableExec.get();
        }
//            走默认实现，虚拟表
        return virtualTableExec.get();
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param assertParam      判断条件需要的参数 表单ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysical(Map<String, Object> assertParam, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        if (isPhysicalTable(assertParam, user)) {
            return physicalTableExec.get();
        }
//            走默认实现，虚拟表
        return virtualTableExec.get();
    }

    /**
     * 至支持 虚拟表切至物理表的方法
     *
     * @param isPhysical       是否物理表
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalSupportDoubleWrite(boolean isPhysical, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        // The caller's flag decides directly, with no lookup; this behaves exactly like
        // routePhysical(boolean, ...).
        if (isPhysical) {
            return physicalTableExec.get();
        }
//            走默认实现，虚拟表
        return virtualTableExec.get();
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param isPhysical       是否物理表
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysical(boolean isPhysical, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        if (isPhysical) {
            return physicalTableExec.get();
        }
//            走默认实现，虚拟表
        return virtualTableExec.get();
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param formId           表单ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalByFormId(Long formId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        // Same as routePhysical(Long, ...); kept as a separately named entry point.
        return routePhysical(formId, virtualTableExec, physicalTableExec, user);
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param fieldId          字段ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalByFieldId(Long fieldId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        // The field id is wrapped into the parameter map under "fieldId", so the field-based
        // branch of isPhysicalTable(Map, ...) decides.
        Map<String, Object> assertParam = new HashMap<>(16);
        assertParam.put("fieldId", fieldId);
        return routePhysical(assertParam, virtualTableExec, physicalTableExec, user);
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param formDataId       数据ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalByFormDataId(Long formDataId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        // Wrapped under "formDataId", so the decision goes through the data-id lookup.
        Map<String, Object> assertParam = new HashMap<>(16);
        assertParam.put("formDataId", formDataId);
        return routePhysical(assertParam, virtualTableExec, physicalTableExec, user);
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param formId           表单ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalSupportDoubleWriteByFormId(Long formId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        // Uses the same decision as the plain routePhysical, since the double-write variants here
        // choose the supplier the same way.
        return routePhysical(formId, virtualTableExec, physicalTableExec, user);
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param fieldId          字段ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalSupportDoubleWriteByFieldId(Long fieldId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        Map<String, Object> assertParam = new HashMap<>(16);
        assertParam.put("fieldId", fieldId);
        // Same as routePhysicalByFieldId, through the double-write overload that uses the same map
        // lookup.
        return routePhysicalSupportDoubleWrite(assertParam, virtualTableExec, physicalTableExec, user);
    }

    /**
     * 虚拟表切至物理表的方法
     *
     * @param formDataId       数据ID
     * @param virtualTableExec 虚拟表执行方法
     * @param physicalTableExec 物理表执行方法
     * @return 返回值
     */
    @Override
    public <T> T routePhysicalSupportDoubleWriteByFormDataId(Long formDataId, Supplier<T> virtualTableExec, Supplier<T> physicalTableExec, SimpleEmployee user) {
        Map<String, Object> assertParam = new HashMap<>(16);
        assertParam.put("formDataId", formDataId);
        return routePhysicalSupportDoubleWrite(assertParam, virtualTableExec, physicalTableExec, user);
    }

    /**
     * 物理表表单判断 不存在表单ID，走虚拟表
     *
     * @param param param formId=表单ID
     * @return true, false
     */
    @Override
    public boolean isPhysicalTable(Map<String, Object> param, SimpleEmployee user) {
        // Keys are tried in a fixed order: formId, then fieldId (with complexId as a fallback),
        // then complexId, then formDataId, and the first non-blank one decides. For example,
        // {fieldId: 5, formId: 7} is decided by form 7. Values go through Long.parseLong, so
        // non-numeric text throws NumberFormatException.
        if (param == null) {
            logger.error("物理表查询失败，form为null,异常 param=null", new FormException());
            return false;
        }
        if (param.containsKey("formId") && param.get("formId") != null && !(param.get("formId").toString().trim().isEmpty())) {
            Long formId = Long.parseLong(param.get("formId").toString());
            boolean flag = isPhysicalTable(formId, user);
            return flag;
        } else if (param.containsKey("fieldId") && param.get("fieldId") != null && !(param.get("fieldId").toString().trim().isEmpty()) ) {
            Long fieldId = Long.parseLong(param.get("fieldId").toString());
//            字段是无法获取到对应的form信息，只能通过字段获取
            Form form = formTableFieldService.getFormByfieldId(fieldId, user);
//    二级明细根据字段ID获取不到，可能再三级明细里
            if (form == null && param.get("complexId") != null && param.get("complexId") != null && !param.get("complexId").toString().isEmpty()) {
                Long complexId = Long.parseLong(param.get("complexId").toString());
                form = formTableFieldService.getFormByComplexfieldId(complexId, user);
                if (form == null) {
                    logger.info("物理表查询失败，form为null,异常 complexId=" + complexId);
                    return false;
                }
            }
            if (form == null) {
                logger.info("物理表查询失败，form为null,异常 fieldId=" + fieldId);
                return false;
            }
            return form.isPhysicalTable();
        } else if (param.get("complexId") != null && param.get("complexId") != null && !param.get("complexId").toString().isEmpty()) {
            Long complexId = Long.parseLong(param.get("complexId").toString());
            Form form = formTableFieldService.getFormByComplexfieldId(complexId, user);
            if (form == null) {
                logger.info("物理表查询失败，form为null,异常 complexId=" + complexId);
                return false;
            }
            return form.isPhysicalTable();
        } else if (param.containsKey("formDataId") && param.get("formDataId") != null && !(param.get("formDataId").toString().trim().isEmpty())) {
            Long dataId = Long.parseLong(param.get("formDataId").toString());
//            通过数据ID获取form信息
            Form form = formTableDataService.getFormByDataId(dataId, user);
            if (form == null) {
                logger.info("物理表查询失败，form为null,异常 dataId=" + dataId);
                return false;
            }
            return form.isPhysicalTable();
        } else {
            return false;
        }
    }

    /**
     * 物理表表单判断 不存在表单ID，走虚拟表
     *
     * @param formId 表单ID
     * @return true, false
     */
    @Override
    public boolean isPhysicalTable(Long formId, SimpleEmployee user) {
        if (formId == null) {
            logger.error("物理表查询失败，form为null,异常 formId=null", new FormException());
            return false;
        }
        // Reads the form through the cached getByIdCache; an unknown form counts as not physical.
        FormLocalDto formLocalDto = formBaseService.getByIdCache(formId, user);
        if (formLocalDto != null) {
            return formLocalDto.isPhysicalTable();
        }
        logger.info("物理表查询失败，form为null,异常 formId={} tenantKey={}", formId, user != null ? user.getTenantKey() : "");
        return false;
    }

    /**
     * 物理表表单判断 不存在表单ID，走虚拟表
     *
     * @param formDataId 数据ID
     * @return true, false
     */
    @Override
    public boolean isPhysicalTableByDataId(Long formDataId, SimpleEmployee user) {
        if (formDataId == null) {
            logger.error("物理表查询失败，form为null,异常 formDataId=null", new FormException());
            return false;
        }
        Form form = formTableDataService.getFormByDataId(formDataId, user);
        if (form == null) {
            logger.info("物理表查询失败，form为null,异常 formDataId={} tenantKey={}", formDataId, user != null ? user.getTenantKey() : "");
            return false;
        }
        return form.isPhysicalTable();
    }

    /**
     * 物理表表单判断 不存在表单ID，走虚拟表
     *
     * @param fieldId 字段ID
     * @return true, false
     */
    @Override
    public boolean isPhysicalTableByFieldId(Long fieldId, SimpleEmployee user) {
        if (fieldId == null) {
            logger.error("物理表查询失败，form为null,异常 fieldId=null", new FormException());
            return false;
        }
        // Field ids are tried as plain fields, then as complex fields, then as panel fields; the
        // first form found decides.
        Form form = formTableFieldService.getFormByfieldId(fieldId, user);
//    二级明细根据字段ID获取不到，可能再三级明细里
        if (form == null) {
            form = formTableFieldService.getFormByComplexfieldId(fieldId, user);
        }
        if (form == null) {
            form = formTableFieldService.getFormByPanelFieldId(fieldId, user);
        }
        if (form == null) {
            logger.info("物理表查询失败，form为null,异常 fieldId={} tenantKey={}", fieldId, user != null ? user.getTenantKey() : "");
            return false;
        }
        return form.isPhysicalTable();
    }

    /**
     * 物理表表单判断 不存在表单ID，走虚拟表
     *
     * @param complexId 三级明细字段ID
     * @return true, false
     */
    @Override
    public boolean isPhysicalTableByComplexFieldId(Long complexId, SimpleEmployee user) {
        if (complexId == null) {
            logger.error("物理表查询失败，form为null,异常 complexId=null", new FormException());
            return false;
        }
        // Only the complex-field lookup is used, and an unknown id counts as not physical.
        Form form = formTableFieldService.getFormByComplexfieldId(complexId, user);
        if (form == null) {
            logger.info("物理表查询失败，form为null,异常 complexId={} tenantKey={}", complexId, user != null ? user.getTenantKey() : "");
            return false;
        }
        return form.isPhysicalTable();
    }

    /**
     * 根据表名称查找该表对应的索引信息
     *
     * @param tableName
     * @return
     */
    @Override
    public List<Map<String, Object>> getTableIndexList(String tableName) {
        // Null rows from the DAO are removed before the list is returned.
        List<Map<String, Object>> maps = formTableDynamicDao.selectIndexFormTable(tableName, null);
        maps.removeIf(Objects::isNull);
        return maps;
    }

    @Override
    @Transactional
    public void addIndexToTable(Long formId, String indexName, List<Long> fieldIdList, PhysicalIndexType type, PhysicalIndexParserType parserType, SimpleEmployee employee) {
        // A missing table, a blank table name or a blank index name fails before any validation or
        // DDL.
        FormTable table = findFormTable(formId, null, employee);
        if (table == null || StringUtils.isBlank(table.getTableName()) || StringUtils.isBlank(indexName)) {
            throw new FormTableException(SystemEnv.getHtmlLabelName(250917, "添加索引失败：当前表单不存在对应的物理表名称或索引名称为空。"));
        } else {
            try {
                // checkIndexName returns a map that holds "msg" when the name is invalid; that
                // message is only logged, because the catch below replaces it with the generic
                // add-index failure.
                Map<String, Object> map = PhysicalTableDataUtils.checkIndexName(indexName);
                if (map.containsKey("msg")) {
                    throw new FormTableException(map.get("msg").toString());
                }
                // The stored index name is "idx_" + the first letter of each underscore-separated
                // part of the table name + "_" + the given name. For example, table
                // "ft_order_items" and name "code" give "idx_foi_code".
                String[] tableNames = table.getTableName().split("_");
                StringBuilder prefix = new StringBuilder();
                for (String tableName : tableNames) {
                    prefix.append(tableName.charAt(0));
                }
                prefix.append("_");
                indexName = "idx_" + prefix + indexName;
                List<FormTableField> fieldList = formTableFieldService.getByFieldIds(fieldIdList, employee);
                // Column details come from the field records of the given ids, and the index and
                // parser types are passed by enum name.
                formTableDynamicDao.addIndex(table.getTableName(), indexName, fieldList, type.name(), parserType.name());
            } catch (Exception e) {
                logger.error("添加索引异常：{}", e.getMessage(), e);
                throw new FormTableException(SystemEnv.getHtmlLabelName(250911, "添加索引失败"));
            }
        }
    }

    @Override
    @Transactional
    public void delIndexToTable(Long formId, String indexName, SimpleEmployee employee) {
        // Same checks as addIndexToTable.
        FormTable table = findFormTable(formId, null, employee);
        if (table == null || StringUtils.isBlank(table.getTableName()) || StringUtils.isBlank(indexName)) {
            throw new FormTableException(SystemEnv.getHtmlLabelName(250899, "删除索引失败：当前表单不存在对应的物理表名称或索引名称为空。"));
        } else {
            try {
                Map<String, Object> map = PhysicalTableDataUtils.checkIndexName(indexName);
                if (map.containsKey("msg")) {
                    throw new FormTableException(map.get("msg").toString());
                }
                // The prefix is derived exactly as in addIndexToTable, so passing the short name
                // used there drops that index.
                String[] tableNames = table.getTableName().split("_");
                StringBuilder prefix = new StringBuilder();
                for (String tableName : tableNames) {
                    prefix.append(tableName.charAt(0));
                }
                prefix.append("_");
                indexName = "idx_" + prefix + indexName;
                formTableDynamicDao.delIndex(table.getTableName(), indexName);
            } catch (Exception e) {
                logger.error("删除索引异常：{}", e.getMessage(), e);
                throw new FormTableException(SystemEnv.getHtmlLabelName(250905, "删除索引失败"));
            }
        }
    }

    //    根据主表Id获取所有子表ID
    private List<Long> listSubFormIdsByFormId(Long formId, SimpleEmployee employee) {
        // Sub forms in any delete state are included, because null is passed as the state filter.
        List<SubForm> subForms = subFormDao.getSubFormListbyFormId(formId, null, employee);
        return FreeFormUtil.listToIds(subForms, item -> item.getId());
    }

    /**
     * 逻辑删除表单并标记好表名称
     *
     * @param formId     表单主键ID
     * @param deleteType 删除类型
     * @param employee   用户信息
     */
    @Override
    @Transactional
    public void dropFormTable(Long formId, int deleteType, SimpleEmployee employee) {
        // The main tables considered are those with delete state 0, plus state 1 when deleteType
        // equals the configured field delete type.
        List<FormTable> listMainFormTable = formTableService.listByFormIdsAndDeleteState(
                Collections.singletonList(formId),
                deleteType == formCommonBaseService.getFormFieldDeleteTypeByNacos() ? Arrays.asList(0, 1) : Collections
                        .singletonList(0), employee);
        List<FormTableLog> formTableLogs = new ArrayList<>();
        // A one-element array is used because the lambdas below can only change effectively final
        // locals; it carries the last timestamp across the sub table loop and then the main table
        // loop.
        long[] lastDelTime = {0L};
        if (ObjectUtil.isNotEmpty(listMainFormTable)) {
            try {
//                获取子表ID
                List<Long> subFormIdList = listSubFormIdsByFormId(formId, employee);
                if (CollectionUtils.isNotEmpty(subFormIdList)) {
//                    获取子表的物理表信息
                    List<FormTable> daoByFormTables = formTableService.getByFormIds(subFormIdList, employee);
                    if (CollectionUtils.isNotEmpty(daoByFormTables)) {
                        daoByFormTables.forEach(m -> {
                            FormTableLog subFormTableLog = new FormTableLog();
                            subFormTableLog.setFormTableId(m.getForm().getId());
                            subFormTableLog.setOldFormTableName(m.getTableName());
                            long startTime = Math.max(System.currentTimeMillis(), lastDelTime[0] + 1);
                            lastDelTime[0] = startTime;
                            // Each new name is prefix + current milliseconds (raised above the
                            // previous table's value when equal) + suffix, computed per table.
                            String newTableName = formTableService.getDelTableNamePrefix() + startTime + formTableService.getDelTableNameSuffix();
                            // The flag lets changePhysicalTableNameByDeleteType treat the table as
                            // a sub form table.
                            m.setIsSubForm(true);
//                        保存相应信息，更改物理表名称
                            formTableService.changePhysicalTableNameByDeleteType(m, newTableName, deleteType, employee);
                            m.setTableName(newTableName);
                            subFormTableLog.setNewFormTableName(newTableName);
                            subFormTableLog.setOperationType("delete");
                            formTableLogs.add(subFormTableLog);
                        });
                    }
                }
                listMainFormTable.forEach(formTable -> {
                    // Same strictly increasing timestamp as for sub tables: two tables handled in
                    // the same millisecond t get t and t+1.
                    long startTime = Math.max(System.currentTimeMillis(), lastDelTime[0] + 1);
                    lastDelTime[0] = startTime;
                    String newTableName = formTableService.getDelTableNamePrefix() + startTime + formTableService.getDelTableNameSuffix();
                    // A main-list table whose form id is a sub form is also flagged as a sub form
                    // table before it is renamed.
                    SubForm subForm = subFormDao.getById(formTable.getForm().getId(), employee);
                    if (subForm != null) {
                        formTable.setIsSubForm(true);
                    }
//                        保存相应信息，更改物理表名称
                    formTableService.changePhysicalTableNameByDeleteType(formTable, newTableName, deleteType, employee);
                    FormTableLog formTableLog = new FormTableLog();
                    formTableLog.setFormTableId(formTable.getForm().getId());
                    formTableLog.setOldFormTableName(formTable.getTableName());
                    formTableLog.setNewFormTableName(newTableName);
                    formTableLog.setOperationType("delete");
                    formTableLogs.add(formTableLog);
                });

                //            保存日志
                for (FormTableLog formTableLogDetail : formTableLogs) {
                    try {
                        addLogDetails(formTableLogDetail.getFormTableId().toString(), "delete", "删除", employee, "dropFormTable", formTableLogDetail, null);
                    } catch (Exception e) {
                        logger.info("保存物理表删除操作日志，异常" + e.getMessage());
                    }
                }
            } catch (Throwable e) {
                logger.error("事务失败：进行回滚", e);
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * 批量
     *
     * @param formIds
     * @param deleteType
     * @param employee
     */
    @Override
    @Transactional
    public void batchDropFormTable(List<Long> formIds, int deleteType, SimpleEmployee employee) {
        // Forms are dropped one by one in list order; a failure stops the remaining ones.
        formIds.forEach(m -> dropFormTable(m, deleteType, employee)
        );
    }

    /**
     * 恢复一个表单
     *
     * @param formTableRecoveryDto 单个表单物理表的dto
     * @param subFormTableDtoList  批量子表
     * @param employee             用户信息
     */
    @Override
    public void recoveryFormTable(FormTableRecoveryDto formTableRecoveryDto, List<FormTableRecoveryDto> subFormTableDtoList, SimpleEmployee employee) {
//        获取所有需要获取的formId数组
        List<Long> formIds = new ArrayList<>();
        // Main and sub form ids are mapped to their requested new names; for a repeated id the
        // later entry wins.
        Map<Long, String> formIdAndNewTableNameMap = new HashMap<>(16);
        formIds.add(formTableRecoveryDto.getFormTableId());
        formIdAndNewTableNameMap.put(formTableRecoveryDto.getFormTableId(), formTableRecoveryDto.getNewFormTableName());
        for (FormTableRecoveryDto subFormTableDto : subFormTableDtoList) {
            formIds.add(subFormTableDto.getFormTableId());
            formIdAndNewTableNameMap.put(subFormTableDto.getFormTableId(), subFormTableDto.getNewFormTableName());
        }

        // Tables whose new name is empty are left as they are.
        List<FormTable> formTableList = formTableService.getByFormIds(formIds, employee);
        if (formTableList != null) {
            for (FormTable formTable : formTableList) {
                String newTableName = formIdAndNewTableNameMap.get(formTable.getForm().getId());
                if (StringUtils.isNotEmpty(newTableName)) {
                    //修改物理表数据库名称
                    formTableDao.alterFormTable(formTable.getTableName(), newTableName);
                    //修改fomTable中表名称
                    formTableDao.updateFormTableName(formTable.getId(), newTableName, employee);
                    //修改subFormTable中表名称
                    subFormDao.updateDataKeyById(formTable.getForm().getId(), newTableName);
                    //            保存日志
                    FormTableLog formTableLog = new FormTableLog();
                    formTableLog.setFormTableId(formTable.getForm().getId());
                    formTableLog.setOldFormTableName(formTable.getTableName());
                    formTableLog.setNewFormTableName(newTableName);
                    formTableLog.setOperationType("recovery");
                    FormTableLog oldFormTableLog = new FormTableLog();
                    // Logging failures are logged at info level and do not stop the other tables.
                    try {
                        addLogDetails(formTable.getForm().getId().toString(), "add", "新增", employee, "recoveryFormTable", formTableLog, oldFormTableLog);
                    } catch (Exception e) {
                        logger.info("保存物理表删除操作日志，异常" + e.getMessage());
                    }
                }
            }
        }


    }

    /**
     * 只是检查缺少字段，添加字段，节约资源
     *
     * @param param
     * @param employee
     */
    @Override
    public void checkFormField(FormTableParam param, SimpleEmployee employee) {
        // Repairs the form's tables: missing tables are created, field records without a column
        // name are completed, and only columns that do not exist yet are added.
        Long formId = param.getFormId();
//        获取子表
        List<SubForm> subForms = subFormDao.getSubFormListbyFormId(formId, null, employee);
        Set<Long> formIds = new HashSet<>();
        formIds.add(formId);
        if (CollectionUtils.isNotEmpty(subForms)) {
            for (SubForm subForm : subForms) {
                formIds.add(subForm.getId());
            }
        }
        List<FormTable> tableList = formTableService.getByFormIds(new ArrayList<>(formIds), employee);
        if (CollectionUtils.isEmpty(tableList)) {
            return;
        }
        Map<String, List<String>> tableColumns = new LinkedHashMap<>();
//        获取所有表结构及列
        for (FormTable formTable : tableList) {
            // Every table of the form and its sub forms is inspected; a table without columns is
            // created from scratch.
            List<String> columns = formTableDynamicDao.queryTableFields(formTable.getTableName(), null);
            if (CollectionUtils.isEmpty(columns)) {
//                表结构不存在，先建表
                try {
                    // After a successful create, form_data_id is recorded as present; when the
                    // create fails, the table is treated as having no columns, so its fields are
                    // skipped.
                    createBasePhysicalForm(formTable.getForm().getId(), formTable.getTableName(), employee);
                    columns.add("form_data_id");
                } catch (Exception e) {
                    logger.error(" 建表失败 表id={} 表名称={} 异常信息={}", formTable.getForm().getId(), formTable.getTableName(), e.getMessage(), e);
                    columns = new ArrayList<>();
                }
            }
            // Columns are merged per table name, so two records that share a name combine their
            // column lists.
            List<String> tableColumnList = tableColumns.getOrDefault(formTable.getTableName(), new ArrayList<>());
            tableColumnList.addAll(columns);
            tableColumns.put(formTable.getTableName(), tableColumnList);
        }

//        获取所有的字段信息
        Map<String, Object> params = new HashMap<>();
        params.put("leftJoin", true);
        // leftJoin is set so fields are returned even without a table-field record; the table name
        // of each field comes back in tempContent.
        List<FormTableField> allTableFieldList = formTableFieldDao.getAllFieldAndTableInfoByFormId(formId, null, params, employee);
        for (FormTableField formTableField : allTableFieldList) {
            String tableName = formTableField.getTempContent();
            FormField formField = formTableField.getFormField();
            List<String> columns = tableColumns.get(tableName);
            // Fields with no column name first get their column created through createFormField.
            if (StringUtils.isBlank(formTableField.getColumnName())) {
//                自动刷新字段列
                formTableFieldService.createFormField(formTableField, formId, employee);
            }
            if (CollectionUtils.isEmpty(columns)) {
//                跳过，表结构都没有，加什么字段
                continue;
            }
            // Numeric components with dynamic "sel" or empty and key NumberComponent, Money or
            // Monitor get scale 15; other numeric ones take a numeric dynamic as scale, and -1
            // becomes 0 for every field.
            if (ComponentConfig.isNumberComponent(formTableField.getFormField().getComponentKey()) && formTableField.getDynamic() != null) {
                if (("sel".equalsIgnoreCase(formTableField.getDynamic()) || Objects.equals(formTableField.getDynamic(), "")) && (formTableField.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.NumberComponent.name()) || formTableField.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.Money.name()) || formTableField.getFormField().getComponentKey().equalsIgnoreCase(ComponentType.Monitor.name()))) {
                    formTableField.setScale(15);
                } else {
                    String dynamic = formTableField.getDynamic();
                    if (StringUtils.isNotBlank(dynamic) && StringUtils.isNumeric(dynamic)) {
                        formTableField.setScale(Integer.parseInt(dynamic));
                    }
                }
            }
            if (formTableField.getScale() == -1) {
                formTableField.setScale(0);
            }
            List<FormTableField> newFieldList = PhysicalTableDataUtils.addSubColumnCreateInfo(FormUtils.newArrayList(formTableField), formTableFieldService.listComponentProperties(null, "subColumnName"));
            // Only columns absent from the table, compared in lower case, are added; an ALTER
            // failure is logged and the loop goes on with the next field.
            newFieldList.removeIf(field -> columns.contains(field.getColumnName().toLowerCase()));
            if (CollectionUtils.isNotEmpty(newFieldList)) {
                try {
                    formTableDynamicDao.alterDynamicFormTableAddColumn(tableName, newFieldList);
                } catch (Exception e) {
                    logger.error(" 增加字段失败 字段id={} 表名称={} 异常信息={}", formField.getId(), tableName, e.getMessage(), e);
                }
            }
        }
        // The form cache is cleared once at the end, so cached table data is reread after the
        // repair.
        formCommonBaseService.deleteFormCache(formId, employee);

    }

    /**
     * 批量创建表结构
     *
     * @param tableCreateDtos tableCreateDto
     * @param employee        用户信息
     */
    @Override
    public void batchCreatePhysicalTables(List<FormTableCreateDto> tableCreateDtos, SimpleEmployee employee) {
        // Each definition's sub-columns are moved to the end of its field list before the tables
        // are created.
        if (CollectionUtils.isEmpty(tableCreateDtos)) {
            return;//创建的表为空，直接返回
        }
        for (FormTableCreateDto tableCreateDto : tableCreateDtos) {
            List<FormTableColumnCreateDto> fieldList = tableCreateDto.getFieldList();
            List<FormTableColumnCreateDto> fieldExtendList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(fieldList)) {
//                筛选拓展字段
                for (FormTableColumnCreateDto dto : fieldList) {
                    String fieldType = dto.getFieldType();
                    if (org.apache.commons.lang3.StringUtils.isBlank(fieldType)) {
                        continue;
                    }
                    List<FormTableColumnCreateDto> extendFieldColumns = getExtendFieldColumn(fieldType, dto.getColumnName());
                    if (CollectionUtils.isNotEmpty(extendFieldColumns)) {
                        fieldExtendList.addAll(extendFieldColumns);
                    }
                }
//                拓展字段放在后侧
                fieldList.removeAll(fieldExtendList);
                fieldList.addAll(fieldExtendList);
            }

        }
        // Definitions go to the DAO in batches of at most 100: 250 definitions give calls of 100,
        // 100 and 50.
        List<List<FormTableCreateDto>> partitions = Lists.partition(tableCreateDtos, 100);
        for (List<FormTableCreateDto> partition : partitions) {
            formTableDynamicDao.batchCreatePhysicalTables(partition);
        }
    }

    /**
     * @param componentKey 组件key
     */
    private List<FormTableColumnCreateDto> getExtendFieldColumn(String componentKey, String columnName) {
        // Sub-columns are named column + "_" + suffix and take type, length and scale from each
        // entry. Built-in component properties win; the "subColumnName" property map is used only
        // when there are no component properties. Null means the component has no sub-columns, and
        // an error returns whatever had been built so far.
        List<FormTableColumnCreateDto> formTableColumnCreateDtos = new ArrayList<>();
        try {
//            组件属性
            Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(componentKey);
            Map<String, List<Map<String, Object>>> subColumnNameMaps = formTableFieldService.listComponentProperties(null, "subColumnName");
//            如果组件属性不存在有拓展信息
            if ((componentProperties == null) && MapUtils.isEmpty(subColumnNameMaps)) {
                // Component properties without a "subColumnName" entry also give null, so the
                // fallback map is not consulted for built-in components.
                return null;
            } else if (componentProperties != null && !componentProperties.containsKey("subColumnName")) {
                return null;
            }
            if (MapUtils.isNotEmpty(componentProperties)) {
                Object subColumnName = componentProperties.get("subColumnName");
                if (subColumnName instanceof List) {
                    for (PhysicalFieldExtDto subColumn : (List<PhysicalFieldExtDto>) subColumnName) {
                        String suffix = subColumn.getSuffix();
                        FormTableColumnCreateDto clone = new FormTableColumnCreateDto();
                        clone.setColumnName(columnName + "_" + suffix);
                        clone.setColumnType(subColumn.getType());
                        clone.setColumnLen(subColumn.getLen());
                        clone.setColumnScale(subColumn.getScale());
                        formTableColumnCreateDtos.add(clone);
                    }
                }
                return formTableColumnCreateDtos;
            }
//            升级组件的处理
            List<Map<String, Object>> maps = subColumnNameMaps.get(componentKey);
            if (CollectionUtils.isEmpty(maps)) {
                logger.info(" getExtendFieldColumn componentKey={} columnName={}", componentKey, columnName);
                return formTableColumnCreateDtos;
            }
            String jsonString = JSONObject.toJSONString(maps);
            List<PhysicalFieldExtDto> physicalFieldExtDtos = JSONArray.parseArray(jsonString, PhysicalFieldExtDto.class);
            if (CollectionUtils.isEmpty(physicalFieldExtDtos)) {
                logger.info(" getExtendFieldColumn componentKey={} columnName={} jsonString={}", componentKey, columnName, jsonString);
                return formTableColumnCreateDtos;
            }
            for (PhysicalFieldExtDto subColumn : physicalFieldExtDtos) {
                String suffix = subColumn.getSuffix();
                FormTableColumnCreateDto clone = new FormTableColumnCreateDto();
                clone.setColumnName(columnName + "_" + suffix);
                clone.setColumnType(subColumn.getType());
                clone.setColumnLen(subColumn.getLen());
                clone.setColumnScale(subColumn.getScale());
                formTableColumnCreateDtos.add(clone);
            }
            return formTableColumnCreateDtos;
        } catch (Exception e) {
            logger.error(" getExtendFieldColumn error 异常 {} ", e.getMessage(), e);
            return formTableColumnCreateDtos;
        }
    }

    //    将索引信息存放到对应的字段中
    @Override
    public List<FormTableField> selectIndexFormTable(List<FormTableField> fields, SimpleEmployee employee) {
        // Index flags are filled in only on MySQL; on other databases the fields are returned
        // unchanged.
        if (!"mysql".equalsIgnoreCase(PhysicalTableDataUtils.DB_ID)) {
            return fields;
        }
//        获取到物理表名称集合
        Map<String, List<FormTableField>> map = new HashMap<>(16);
        // Fields are grouped by the table name in tempContent; fields without one are left out and
        // keep no index flag.
        fields.forEach(m -> {
                    String tempContent = m.getTempContent();
//                虚拟表字段不存在表名称字段
                    if (tempContent != null) {
                        if (!map.containsKey(tempContent)) {
                            map.put(tempContent, new ArrayList<FormTableField>() {
                                private static final long serialVersionUID = 3368066290108071719L;

                                {
                                    add(m);
                                }
                            });
                        } else {
                            map.get(tempContent).add(m);
                        }
                    }
                }
        );
//        表示是虚拟表字段，没有索引信息
        if (!(map.keySet().size() > 0)) {
            return fields;
        }
        map.keySet().forEach(m -> {
//            查询对应的索引信息
            List<Map<String, Object>> indexList = getTableIndexList(m);
            // Every index row is compared with every field of that table, and a later row for the
            // same column overwrites an earlier flag.
            indexList.forEach(z -> {
                Iterator iterator = map.get(m).iterator();
                while (iterator.hasNext()) {
                    FormTableField rel = (FormTableField) iterator.next();
                    // The rows use MySQL SHOW INDEX columns, and column names are matched
                    // case-sensitively. The sequence check comes before the uniqueness check, so
                    // the second column of a unique index is marked COMPOSE, not UNIQUE.
                    if (rel.getColumnName().equals(z.get("Column_name").toString())) {
                        String indexType = z.get("Index_type").toString();
                        if ("BTREE".equals(indexType) && "PRIMARY".equals(z.get("Key_name").toString())) {
//                            主键是 设置前端可以识别的索引key
                            rel.setIndex(PhysicalIndexType.PRIMARY_KEY.name());
//                        不为第一列，则列为复合索引，注意 找到的列是唯一索引中的列
                        } else if ("BTREE".equals(indexType) && !"1".equals(z.get("Seq_in_index").toString())) {
                            rel.setIndex(PhysicalIndexType.COMPOSE.name());
//                            判断是否唯一索引 且索引列为1
                        } else if ("BTREE".equals(indexType) && "0".equals(z.get("Non_unique").toString())) {
                            rel.setIndex(PhysicalIndexType.UNIQUE.name());
                        } else if ("FULLTEXT".equals(indexType)) {
                            rel.setIndex(PhysicalIndexType.FULLTEXT.name());
                        } else if ("SPATIAL".equals(indexType)) {
                            rel.setIndex(PhysicalIndexType.SPATIAL.name());
                        } else {
                            rel.setIndex(PhysicalIndexType.NORMAL.name());
                        }
                    }
                }
            });
        });
        return fields;
    }

    /**
     * Writes a form-management log entry; the group label is localized only when the employee has
     * both id and tenant, and a missing id is logged as "-1". Errors are rethrown after logging,
     * and callers catch them.
     */
    private void addLogDetails(String formId, String operateType, String operateName, SimpleEmployee employee, String methodName, FormTableLog newValue, FormTableLog oldValue) {
        try {
            FormTableLoggerContext context = new FormTableLoggerContext();
            context.setFunctionName("form");
            context.setModuleName("form");
            context.setTargetId(formId);
            context.setTargetName("");
            context.setGroupId(formId);
            context.setOperateType(operateType);
            context.setOperateTypeName(operateName);
            if (employee.getId() != null && employee.getTenantKey() != null) {
                context.setGroupNameLabel(SystemEnv.getHtmlLabelName(33819, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表单管理"));
            } else {
                context.setGroupNameLabel("表单管理");
            }
            context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
            context.setCreator(employee.getId() != null ? employee.getId() : -1);
            context.setTenant_key(employee.getTenantKey());
            context.setOperatorName(employee.getUsername());
            context.setDate(new Date());
            context.setInterfaceName(methodName);
            context.setOldValues(oldValue);
            context.setNewValues(newValue);
            formTableLoggerTemplate.write(context, true);
        } catch (Exception e) {
            logger.error("添加表单日志保存异常：{}", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Writes a field-management log entry with interface name "saveFormTable"; an "add" with
     * detail logging off leaves out the old values, new values and description. Both branches
     * write asynchronously and rethrow any error after logging it.
     */
    private void addFieldLogDetails(String targetId, String targetName, String formId, String operateType, String operateName, SimpleEmployee employee,
                                    Object newValue, Object oldValue, String desc) {
        try {
            LoggerContext<Object> context = new LoggerContext<Object>();
            context.setFunctionName("fieldmanage");
            context.setModuleName("form");
            context.setTargetId(targetId);
            context.setTargetName(targetName);
            context.setGroupId(formId);
            context.setOperateType(operateType);
            context.setOperateTypeName(operateName);
            context.setGroupNameLabel(SystemEnv.getHtmlLabelName(94584, "字段管理"));
            context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
            context.setCreator(employee.getId() != null ? employee.getId().longValue() : -1);
            context.setTenant_key(employee.getTenantKey());
            context.setOperatorName(employee.getUsername());
            context.setDate(new Date());
            context.setInterfaceName("saveFormTable");
            if (operateType.equalsIgnoreCase("add") && ADD_FIELD_NEED_LOG.equalsIgnoreCase("notNeed")) {
                logger.info(" 字段新增 不记录详情日志 fieldId={}", context.getTargetId());
                formFieldManageLoggerTemplate.writeAsync(context, true, false);
            } else {
                context.setOldValues(oldValue);
                context.setNewValues(newValue);
                context.setParamsStr(desc);
                formFieldManageLoggerTemplate.writeAsync(context, true, false);
            }
        } catch (Exception e) {
            logger.error("添加日志保存异常：{}", e.getMessage(), e);
            throw e;
        }
    }

    @Override
    public boolean isTableNameExists(String tableName, SimpleEmployee employee) {
        // A recorded table name counts as existing; otherwise a physical table with at least one
        // column does, and a failed column query counts as not existing.
        if (StringUtils.isEmpty(tableName)) {
            return false;
        }
//        查询主表
        FormTable byTableName = formTableDao.getByTableName(tableName, employee);
        if (byTableName != null) {
            return true;
        } else {
//            查询物理表字段
            try {
                return CollectionUtils.isNotEmpty(formTableDynamicDao.queryTableFields(tableName, null));
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public List<String> queryTableColumnNamesByTableName(String tableName, String database, Map<String, Object> params) {
        // Passes straight through to queryTableFields with the given database.
        return formTableDynamicDao.queryTableFields(tableName, database);
    }

    @Override
    public void dropColumnByTableNameAndColumnName(String tableName, String columnName, Map<String, Object> params) {
        // Drops the column directly, with no retry and no change to the field records.
        formTableDynamicDao.deleteColumn(tableName, columnName);
    }

    @Override
    public void updateFormTableFieldColumnName(String tableName, FormTableField formTableFieldNew, FormTableField
            oldFormTableField, boolean hasExtendColumn) {
        // Normalizes a -1 scale to 0 as the other change paths do, then alters the column once,
        // without retry.
        if (formTableFieldNew.getScale() == -1) {
            formTableFieldNew.setScale(0);
        }
        formTableDynamicDao.alterDynamicFormTableChangeColumn(tableName, formTableFieldNew, oldFormTableField, hasExtendColumn);
    }

    @Override
    public void dropFormTable(String tableName, String newTableName, SimpleEmployee employee) {
        // Passes both names to dropDynamicFormTable; the table records are not updated here.
        formTableDynamicDao.dropDynamicFormTable(tableName, newTableName);
    }
}
