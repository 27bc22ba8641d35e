/*
 * Keeps the records that tie form fields to physical table columns in step with the columns
 * themselves. Creating a field derives and validates its column name, fills type and length from
 * ComponentConfig, checks the row-length and field-count limits, then has FormTableDynamicService
 * add the column and inserts the record. Updating loads the stored record, refuses changes that
 * stored data, encryption settings or a move to another form or sub-form forbid, then alters the
 * column before the record. Lookups read through FormTableFieldDao, create records on the spot for
 * loaded fields that have no column name, and mostly end in PhysicalTableDataUtils' position-field
 * handling. checkFeild generates a new id on every call, so any path that runs it on an existing
 * field must restore or overwrite that id before writing.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.table.TableFieldDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.dao.FormTableDataDao;
import com.zalmevel.common.form.physical.dao.FormTableDataRedundancyDao;
import com.zalmevel.common.form.physical.dao.FormTableDynamicDao;
import com.zalmevel.common.form.physical.dao.FormTableFieldDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.enums.TableDataType;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.exception.FormTableFieldException;
import com.zalmevel.common.form.physical.redis.PhysicalRedisCacheable;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormTableFieldServiceImpl implements FormTableFieldService {
    private static final Logger logger = LoggerFactory.getLogger(FormTableFieldServiceImpl.class);

    /**
     * Inclusive ceiling on table-field records per form, enforced by checkFieldCount: 1000 stored
     * records with none added pass, while 999 stored plus 2 new ones make 1001 and are refused
     * with code 213.
     */
    private static final int MAX_FIELD_COUNT = 1000;

    @Autowired
    private FormTableDao formTableDao;

    @Autowired
    private FormTableDynamicDao formTableDynamicDao;

    @Autowired
    private FormTableFieldDao formTableFieldDao;

    @Autowired
    private FormTableDataRedundancyDao formTableDataRedundancyDao;

    /**
     * Does the physical side of the work: adds and changes table columns, and reports the current
     * row length that both checkRowLen overloads compare against.
     */
    @Autowired
    private FormTableDynamicService dynamicService;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormTableDataDao formTableDataDao;

    @Autowired
    private FieldOptionDao fieldOptionDao;

    private static final int FORM_TABLE_FIELD_NAME_LENGTH = 30;

    @Override
    @Transactional
    public void createFormField(FormTableField field, Long formId, SimpleEmployee user) {
        // The row-length check uses typeLen exactly as the caller passed it. checkFeild only fills
        // a default length later, inside createFormFieldBase, so a field that arrives with length
        // 0 adds nothing to this total.
        if (checkRowLen(formId, field.getTypeLen(), user)) {
            throw new FormTableFieldException(212);
        }
        // The record is inserted before the physical column exists. If adding the column then
        // fails, the catch deletes the record again by form field id and rethrows as an unchecked
        // exception, which also makes Spring roll back the surrounding transaction.
        createFormFieldBase(field, formId, user);
        List<FormTableField> list = null;
        try {
            list = new ArrayList<FormTableField>();
            list.add(field);
            dynamicService.dynamicFormTableAddColumn(formId, list, user);
        } catch (Exception e) {
            logger.error("单字段 添加失败，{}", e.getMessage(), e);
            formTableFieldDao.deleteFormTableField(null, field.getFormField().getId(), user);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    @Transactional
    public void saveFormField(FormTableField field, Long formId, SimpleEmployee user) {
        // Creates when there is no form field, no form field id, or no stored record for that id;
        // otherwise runs the full update with all its data checks.
        if (field.getFormField() == null || field.getFormField().getId() == null || formTableFieldDao.getByFieldId(field) == null) {
            createFormField(field, formId, user);
        } else {
            updateFormField(field, formId, user);
        }
    }

    @Override
    @Transactional
    public void saveFormField(FormTableField field, Long formId, String tableName, SimpleEmployee user, boolean installerSave, Map<String, Object> param) {
        // Makes the same create-or-update choice as the three-argument overload. The create branch
        // calls createFormFieldBase directly, so it skips createFormField's row-length check and
        // its delete-on-failure handling, and it passes the explicit table name, installer flag
        // and extra parameters through to dynamicService.
        if (field.getFormField() == null || field.getFormField().getId() == null || formTableFieldDao.getByFieldId(field) == null) {
            createFormFieldBase(field, formId, user);
            List<FormTableField> list = new ArrayList<FormTableField>();
            list.add(field);
            // Drops the new record again when the column cannot be added.
            dynamicService.dynamicFormTableAddColumn(formId, tableName, list, installerSave, param, user);
        } else {
            updateFormField(field, formId, user);
        }
    }

    @Override
    @Transactional
    public void saveFormFieldBase(FormTableField field, Long formId, SimpleEmployee user) {
        // A table-field id that is already set selects the update path; a field without one gets
        // its id from checkFeild while it is being created.
        if (field.getId() != null) {
            updateFormFieldBase(field, formId, user);
        } else {
            createFormFieldBase(field, formId, user);
        }
    }

    @Override
    @Transactional
    public void createFormFieldBase(FormTableField field, Long formId, SimpleEmployee user) {
        // checkFeild must run first. It settles the column name, id, type and length that the
        // insert writes, and it throws before anything is stored when the name is invalid or
        // already taken.
        checkFeild(field);
        field.setTenantKey(user.getTenantKey());
        formTableFieldDao.insert(field);
    }

    @Override
    @Transactional
    public void updateFormFieldBase(FormTableField field, Long formId, SimpleEmployee user) {
        // checkFeild always assigns a freshly generated id. The caller's id is therefore saved
        // here and put back right after, so the update still targets the existing record.
        Long id = field.getId();
        checkFeild(field);
        field.setId(id);
        field.setTenantKey(user.getTenantKey());
        Long fieldId = field.getFormField().getId();
        FormTableField oldField = formTableFieldDao.getByFid(fieldId, user);
        // If the stored and new column names match, ignoring case, the method returns without
        // writing anything. This path therefore only ever persists a column rename.
        if (oldField.getColumnName().equalsIgnoreCase(field.getColumnName())) {
            return;
        }
        SubForm oldSubForm = oldField.getFormField().getSubForm();
        Form oldForm = oldField.getFormField().getForm();
        Form newForm = field.getFormField().getForm();
        SubForm newSubForm = field.getFormField().getSubForm();
        // The field must stay on the same form, and on the same sub-form or on none. The clause
        // order matters: a stored sub-form with no new one is caught by the second clause before
        // the last clause would call newSubForm.getId().
        if (newForm != null && !newForm.getId().equals(oldForm.getId()) ||
                (oldSubForm != null && newSubForm == null) ||
                (oldSubForm == null && newSubForm != null) ||
                (oldSubForm != null && !oldSubForm.getId().equals(newSubForm.getId()))) {
            throw new FormTableFieldException("此列不可修改字段位置.");
        }
        // Reaching this line means the two names differ, so any counted row makes the rename check
        // below throw.
        Integer count = formTableDataDao.getDataCountNotPhysical(fieldId, user);
        if (count > 0) {
            if (!field.getColumnName().equalsIgnoreCase(oldField.getColumnName())) {
                throw new FormTableFieldException("此列已存在数据不可修改数据库字段名称.");
            }
            if (!field.getFormField().getComponentKey().equalsIgnoreCase(oldField.getFormField().getComponentKey())) {
                throw new FormTableFieldException("此列已存在数据不可修改列的数据类型.");
            }
        }
        formTableFieldDao.update(field);
    }

    @Override
    @Transactional
    public void batchCreateFormField(List<FormTableField> fieldList, Long formId, SimpleEmployee user) {
        List<Integer> columnLens = new ArrayList<Integer>();
        List<Long> fieldIds = new ArrayList<Long>();
        for (FormTableField field : fieldList) {
            checkFeild(field);
            field.setTenantKey(user.getTenantKey());
            // For the row-length total, Text, TextArea and Email lengths count three times over,
            // except that 999 counts as a flat 48. For example, typeLen 100 counts as 300. Every
            // other component counts its typeLen unchanged.
            if (ComponentType.Text.name().equalsIgnoreCase(field.getComponentKey())
                    || ComponentType.TextArea.name().equalsIgnoreCase(field.getComponentKey())
                    || ComponentType.Email.name().equalsIgnoreCase(field.getComponentKey())) {
                if (field.getTypeLen() == 999) {
                    columnLens.add(48);
                } else {
                    columnLens.add(field.getTypeLen() * 3);
                }
            } else {
                columnLens.add(field.getTypeLen());
            }
            fieldIds.add(field.getFormField().getId());
        }
        // The total covers every field in the list, including fields that turn out below to update
        // existing records. It is compared with the current row length by the list overload of
        // checkRowLen.
        if (checkRowLen(formId, columnLens, user)) {
            logger.error(" 行长度超限  超过65535 的限制 不能新增列 formId=" + formId);
            throw new FormTableFieldException(212);
        }
        // Checks room for one more field here; the check is repeated below with the real number of
        // fields being added.
        checkFieldCount(formId, user);
        List<FormTableField> fieldOldList = formTableFieldDao.getByFieldIds(fieldIds, user);
        List<FormTableField> fieldAddList = new ArrayList<FormTableField>();
        List<FormTableField> fieldUpdateList = new ArrayList<FormTableField>();
        // Each incoming field is matched to the stored records by form field id. A match takes
        // over the stored record's id, replacing the one checkFeild generated, and goes to
        // updateFormField; a field with no match goes on the add list.
        for (FormTableField newField : fieldList) {
            int j = 0;
            for (FormTableField field : fieldOldList) {
                if (newField.getFormField().getId().equals(field.getFormField().getId())) {
                    fieldUpdateList.add(newField);
                    newField.setId(field.getId());
                    j++;
                }
            }
            if (j == 0) {
                fieldAddList.add(newField);
            }
        }
        if (fieldAddList.size() > 0) {
            logger.info("批量添加字段开始 formId={} size={}", formId, fieldAddList.size());
            checkFieldCount(formId, fieldAddList.size(), user);
            // Physical columns are added before the records are batch-inserted, so a failure while
            // adding columns stops the method before any record from this batch is inserted.
            dynamicService.dynamicFormTableAddColumn(formId, fieldAddList, user);
            formTableFieldDao.batchInsert(fieldAddList);
            logger.info("批量添加字段结束 formId={}  size={}", formId, fieldAddList.size());
        }
        if (fieldUpdateList.size() > 0) {
            logger.info("批量修改字段开始 formId={}  size={}", formId, fieldUpdateList.size());
            // Updates run one at a time, and each goes through the complete updateFormField
            // checks; the first failing field stops the rest.
            for (FormTableField newField : fieldUpdateList) {
                updateFormField(newField, formId, user);
            }
            logger.info("批量修改字段结束 formId={}  size={}", formId, fieldUpdateList.size());
        }
    }

    /**
     * Validates and completes a table-field before it is stored. It derives the column name if
     * none is set, checks the name, assigns a new id, fills column type, length and scale from
     * ComponentConfig, and finally makes sure the name is neither taken nor reserved. Each failure
     * is a FormTableFieldException, and many of them carry the form-to-field map built below.
     */
    private void checkFeild(FormTableField res) {
        String newFieldName = res.getColumnName();
        FormField formField1 = res.getFormField();
        // A null, blank or literal "null" name counts as no name. The data key is used unless it
        // is blank or "-1". Otherwise a position component whose otherProperties JSON has
        // hasExtendColumn true gets its bare form field id, and any other field gets "f_" plus the
        // id, so field id 1024 becomes f_1024.
        if (newFieldName == null || newFieldName.trim().length() == 0 || "null".equalsIgnoreCase(newFieldName)) {
            if (StringUtils.isNotBlank(formField1.getDataKey()) && !"-1".equalsIgnoreCase(formField1.getDataKey())) {
                newFieldName = formField1.getDataKey();
            } else {
                if (ComponentType.PositionComponent.name().equalsIgnoreCase(res.getFormField().getComponentKey()) && StringUtils.isNotBlank(formField1.getOtherProperties())) {
                    JSONObject jsonObject = JSONObject.parseObject(formField1.getOtherProperties());
                    if (jsonObject != null && Boolean.TRUE.equals(jsonObject.getBoolean("hasExtendColumn"))) {
                        newFieldName = res.getFormField().getId().toString();
                    } else {
                        newFieldName = "f_" + res.getFormField().getId();
                    }
                } else {
                    newFieldName = "f_" + res.getFormField().getId();
                }
            }
        }
        List<Map<String, Object>> error = new ArrayList<Map<String, Object>>();
        // Holds a single entry that maps the form id to the form field id, both as strings. The
        // field's form must be non-null at this point.
        error.add(new HashMap<String, Object>() {
            private static final long serialVersionUID = 7258023061060326044L;

            {
                put(formField1.getForm().getId().toString(), formField1.getId().toString());
            }
        });
        Map<String, Object> checkDataKey = CommonUtils.checkDataKey(newFieldName, formField1.getTitle(), SystemEnv.getHtmlLabelName(120551L, "数据库字段名称"));
        // A complaint returned by CommonUtils.checkDataKey, signalled by a msg key, is forgiven
        // only when the map also has maxLen, the field belongs to a complex field with an id, and
        // the name has at most 22 characters. Any other complaint is thrown with its msg text.
        if (checkDataKey.containsKey("msg")) {
            if (checkDataKey.containsKey("maxLen") && formField1.getComplexField() != null && formField1.getComplexField().getId() != null && (newFieldName.length()) <= 22) {
                checkDataKey.clear();
            } else {
                throw new FormTableFieldException(checkDataKey.get("msg").toString(), error);
            }
        }

        // The checks run in a fixed order, so a name that fails several of them reports only the
        // first code: more than 30 characters after trimming (201), then StringUtils.checkChinese
        // (202), startWithNumber (203) and checkSpecial (204).
        if (newFieldName.trim().length() > 30) {
            throw new FormTableFieldException(201, error);
        }

        if (StringUtils.checkChinese(newFieldName)) {
            throw new FormTableFieldException(202, error);
        }

        if (StringUtils.startWithNumber(newFieldName)) {
            throw new FormTableFieldException(203, error);
        }

        if (StringUtils.checkSpecial(newFieldName)) {
            throw new FormTableFieldException(204, error);
        }

        res.setColumnName(newFieldName);
        if (res.getFormField() == null || res.getFormField().getId() == null) {
            logger.error("saveFormFieldName：Field_Id不能为空");
            throw new FormTableFieldException("Field_Id不能为空");
        }
        // Runs on every call, even for fields that already have a record, which is why updating
        // callers restore or replace the id afterwards.
        res.setId(IdGenerator.generate());

        // For a component that has a single mode, a field marked single takes radioType, and
        // radioLen when it is configured, whatever length it already had. Every other case takes
        // type, and fills len and scale only where the field left them at 0; scale is looked at
        // only when len was filled here.
        Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(res.getFormField().getComponentKey());
        if (ComponentConfig.isHasSingleComponent(res.getFormField().getComponentKey())) {
            if (formField1.getSingle() != null && formField1.getSingle()) {
                res.setColumnType(componentProperties.get("radioType").toString());
                if (componentProperties.get("radioLen") != null) {
                    res.setTypeLen(Integer.parseInt(componentProperties.get("radioLen").toString()));
                }
            } else {
                res.setColumnType(componentProperties.get("type").toString());
                if (res.getTypeLen() == 0) {
                    if (componentProperties.get("len") != null) {
                        res.setTypeLen(Integer.parseInt(componentProperties.get("len").toString()));
                        if (res.getScale() == 0) {
                            if (componentProperties.get("scale") != null) {
                                res.setScale(Integer.parseInt(componentProperties.get("scale").toString()));
                            }
                        }
                    }
                }
            }
        } else {
            res.setColumnType(componentProperties.get("type").toString());
            if (res.getTypeLen() == 0) {
                if (componentProperties.get("len") != null) {
                    res.setTypeLen(Integer.parseInt(componentProperties.get("len").toString()));
                    if (res.getScale() == 0) {
                        if (componentProperties.get("scale") != null) {
                            res.setScale(Integer.parseInt(componentProperties.get("scale").toString()));
                        }
                    }
                }
            }
        }
        // A VARCHAR or DECIMAL column must end up with a length. A value of 0 here means neither
        // the caller nor the component config supplied one.
        if ((TableDataType.VARCHAR.name().equals(res.getColumnType()) || TableDataType.DECIMAL.name().equals(res.getColumnType())) && res.getTypeLen() == 0) {
            throw new FormTableFieldException(207, error);
        }

        List<FormTableField> list = new ArrayList<FormTableField>();
        list.add(res);
        // Runs last, so that the duplicate lookup uses the final column name.
        checkRepeatFieldName(list);
    }

    private void checkFieldCount(Long formId, SimpleEmployee employee) {
        checkFieldCount(formId, 1, employee);
    }

    private void checkFieldCount(Long formId, int addCount, SimpleEmployee employee) {
        // Counts the form's stored records, with a null second filter. For example, 995 stored
        // plus 6 new makes 1001, which exceeds MAX_FIELD_COUNT.
        int count = formTableFieldDao.getFieldCount(formId, null, employee);
        if ((count + addCount) > MAX_FIELD_COUNT) {
            throw new FormTableFieldException(213);
        }
    }

    @Override
    public void checkRepeatFieldName(List<FormTableField> list) {
        // A stored record with the same column name is a clash (210) unless it belongs to the same
        // form field. A name found in either reserved list, compared ignoring case, is refused
        // (215) unless a stored record under that name already belongs to this form field. The
        // first offending entry throws, and later entries go unchecked.
        for (FormTableField res : list) {
            FormTableField fieldName1 = formTableFieldDao.getByFieldName(res);
            if (fieldName1 != null &&
                    (res.getFormField() == null ||
                            (res.getFormField() != null &&
                                    !res.getFormField().getId().equals(fieldName1.getFormField().getId())))) {
                throw new FormTableFieldException(210);
            }
            for (String fixColumnName : PhysicalTableDataUtils.FIX_COLUMN_NAMES) {
                if (res.getColumnName().equalsIgnoreCase(fixColumnName)) {
                    if (res.getFormField() == null
                            || (res.getFormField() != null
                            && (fieldName1 == null || !res.getFormField().getId().equals(fieldName1.getFormField().getId())))) {
                        throw new FormTableFieldException(215);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(CommonUtils.FIX_COLUMN_NAMES_EXT)) {
                for (String fixColumnName : CommonUtils.FIX_COLUMN_NAMES_EXT) {
                    if (res.getColumnName().equalsIgnoreCase(fixColumnName)) {
                        if (res.getFormField() == null
                                || (res.getFormField() != null
                                && (fieldName1 == null || !res.getFormField().getId().equals(fieldName1.getFormField().getId())))) {
                            throw new FormTableFieldException(215);
                        }
                    }
                }
            }
        }
    }


    @Override
    @Transactional
    public void batchDeleteFormField(List<FormField> list, SimpleEmployee user) {
        // Deletes one record per form field, keyed by the form field's id; an empty list does
        // nothing.
        for (FormField field : list) {
            formTableFieldDao.delete(field.getId(), user);
        }
    }

    @Override
    @Transactional
    public void batchDeleteFormFieldByIds(List<Long> fieldIds, SimpleEmployee user) {
        formTableFieldDao.deleteFormFieldByIds(fieldIds, user);
    }

    @Override
    @Transactional
    public void batchDeleteFormFieldByIds(List<Long> fieldIds, int deleteType, SimpleEmployee user) {
        // The DAO receives deleteType together with the configured delete prefix and suffix. The
        // options of the same fields are then marked with the same deleteType under the user's
        // tenant.
        formTableFieldDao.deleteCompleteFormFieldByIds(fieldIds, deleteType, getDelFieldNamePrefix(), getDelFieldNameSuffix(), user);
        fieldOptionDao.updateDeleteByIds(null, fieldIds, deleteType, user.getTenantKey());
    }

    @Override
    @Transactional
    public void updateFormField(FormTableField newField, Long formId, SimpleEmployee user) {
        // A missing name falls back only to the data key or to "f_" plus the form field id. Unlike
        // checkFeild, there is no literal "null" case and no position case, and the derived name
        // is written back onto newField.
        String newFieldName = newField.getColumnName();
        FormField formField = newField.getFormField();
        String reMindMsg = newField.getFormField().getTitle();
        if (newFieldName == null || newFieldName.trim().length() == 0) {
            if (StringUtils.isNotBlank(formField.getDataKey()) && !"-1".equalsIgnoreCase(formField.getDataKey())) {
                newFieldName = formField.getDataKey();
                newField.setColumnName(newFieldName);
            } else {
                newFieldName = "f_" + newField.getFormField().getId();
                newField.setColumnName(newFieldName);
            }
        }

        // Same name checks, in the same order, as in checkFeild, but each error carries the field
        // title instead of the form map.
        if (newFieldName.trim().length() > 30) {
            throw new FormTableFieldException(201, reMindMsg);
        }

        if (StringUtils.checkChinese(newFieldName)) {
            throw new FormTableFieldException(202, reMindMsg);
        }

        if (StringUtils.startWithNumber(newFieldName)) {
            throw new FormTableFieldException(203, reMindMsg);
        }

        if (StringUtils.checkSpecial(newFieldName)) {
            throw new FormTableFieldException(204, reMindMsg);
        }

        // With no stored record the field is created instead, which runs the whole createFormField
        // path, including the row-length check and the column add.
        FormTableField oldField = formTableFieldDao.getByFieldId(newField);
        if (oldField == null) {
            createFormField(newField, formId, user);
            return;
        }
        // The stored id and index are carried over so the update targets the stored record and
        // keeps its index. If the result then equals the stored record, nothing is changed.
        if (oldField.getId() != null) {
            newField.setId(oldField.getId());
        }
        if (oldField.getIndex() != null) {
            newField.setIndex(oldField.getIndex());
        }
        newField.getColumnType();
        newField.getTypeLen();
        oldField.getColumnType();
        oldField.getTypeLen();
        if (newField.equals(oldField)) {
            return;
        }
        SubForm oldSubForm = oldField.getFormField().getSubForm();
        Form oldForm = oldField.getFormField().getForm();
        Form newForm = newField.getFormField().getForm();
        SubForm newSubForm = newField.getFormField().getSubForm();
        // The placement rule matches updateFormFieldBase: the field may not move to another form,
        // or onto, off or between sub-forms.
        if ((newForm != null && !newForm.getId().equals(oldForm.getId())) ||
                (oldSubForm != null && newSubForm == null) ||
                (oldSubForm == null && newSubForm != null) ||
                (oldSubForm != null && !oldSubForm.getId().equals(newSubForm.getId()))) {
            throw new FormTableFieldException(newField.getFormField().getTitle() + " 此列不可修改字段位置.");
        }

        // Column renamed or column type changed
        if (!oldField.getColumnName().equalsIgnoreCase(newField.getColumnName()) || !oldField.getColumnType().equalsIgnoreCase(newField.getColumnType())) {
            logger.info("oldColumnName={},newFieldColumnName={}", oldField.getColumnName(), newField.getColumnName());
            // A rename or type change is blocked by any returned data row when the name or the
            // component differs. It is also blocked outright when the stored field's
            // otherProperties JSON marks it as encrypted or desensitized.
            List<FormTableColumnData> columnData = formTableDataService.getColumnData(oldField, 1, user);
            if (columnData.size() > 0) {
                if (!newField.getColumnName().equalsIgnoreCase(oldField.getColumnName())) {
                    throw new FormTableFieldException(reMindMsg + " 此列已存在数据不可修改数据库字段名称.");
                }
                if (!newField.getFormField().getComponentKey().equalsIgnoreCase(oldField.getFormField().getComponentKey())) {
                    throw new FormTableFieldException(reMindMsg + " 此列已存在数据不可修改列的数据类型.");
                }
            }
            String otherProperties = oldField.getFormField().getOtherProperties();
            if (StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                if ((jsonObject.containsKey("isEncrypted") && jsonObject.getBoolean("isEncrypted")) || (jsonObject.containsKey("isDesensitized") && jsonObject.getBoolean("isDesensitized"))) {
                    throw new FormTableFieldException(reMindMsg + " 此列已存加密、脱敏设置不能更改数据库列名称.");
                }
            }
        }
        // Column statistics are read from the form's physical table. A position field's column
        // carries the addr_ prefix, so a stored name loc is looked up as addr_loc.
        FormTable tableName = formTableDao.getByFormId(formId, user);
        String oldColumnName = oldField.getColumnName();
        if (oldField.checkIsPosition()) {
            oldColumnName = "addr_" + oldColumnName;
        }
        Map<String, Object> columnDataType = formTableDynamicDao.getColumnDataType(tableName.getTableName(), oldColumnName, user);
        // A positive sumcount means the column holds data. The component may then not change
        // (216). A new length below maxlen (0 when absent) is refused for Text when maxlen is at
        // most 200, and otherwise raised to maxlen capped at 1000: on Text, maxlen 150 with new
        // length 100 throws, while maxlen 1500 with new length 800 becomes 1000.
        if (null != columnDataType && columnDataType.get("sumcount") != null && Integer.parseInt(columnDataType.get("sumcount").toString()) > 0) {
            if (!newField.getFormField().getComponentKey().equalsIgnoreCase(oldField.getFormField().getComponentKey())) {
                throw new FormTableFieldException(216, reMindMsg);
            }
            int columnMaxLen = Integer.parseInt(columnDataType.get("maxlen") != null ? columnDataType.get("maxlen").toString() : "0");
            int fieldTypeLen = newField.getTypeLen();
            if (fieldTypeLen < columnMaxLen) {
                if (ComponentType.Text.name().equalsIgnoreCase(newField.getFormField().getComponentKey()) && columnMaxLen <= 200) {
                    throw new FormTableException("【" + newField.getFormField().getTitle() + "】当前字段已存在数据，最大数据长度为" + columnMaxLen + ",不可调整列长度小于此值。");
                }
                int min = Math.min(columnMaxLen, 1000);
                newField.setTypeLen(min);
            }
            // Raising the length can make the new field equal the stored one, so the comparison is
            // repeated.
            if (newField.equals(oldField)) {
                return;
            }
        }
        // Only the change in length is added to the current row length: 200 widened to 500 adds
        // 300, and narrowing gives a negative amount. The form id is taken from the table's form,
        // not from the formId argument.
        if (checkRowLen(tableName.getForm().getId(), (newField.getTypeLen() - oldField.getTypeLen()), user)) {
            throw new FormTableFieldException(212, reMindMsg);
        }
        // Changes the physical column first, then updates the record by form field id.
        execUpdateField(newField, oldField, formId, user);

    }

    @Override
    public List<FormField> listComplexFields(List<Long> fieldIds, SimpleEmployee employee) {
        return formTableFieldDao.listComplexFields(fieldIds, employee);
    }

    @Override
    public List<FormTableField> installCheckNoFormFieldData(String tenantKey) {
        return formTableFieldDao.installCheckNoFormFieldData(tenantKey);
    }

    /**
     * True when the current row length plus len is more than 65000; a total of exactly 65000 still
     * passes.
     */
    private boolean checkRowLen(Long formId, int len, SimpleEmployee user) {
        long rowLen = dynamicService.getRowLen(formId, null, user);
        if (rowLen + len > 65000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sums every entry in lens, adding 0 for a null or empty list. Unlike the single-length
     * overload it returns true at exactly 65000: a row length of 64000 plus lengths 600 and 400 is
     * refused.
     */
    private boolean checkRowLen(Long formId, List<Integer> lens, SimpleEmployee user) {
        long rowLen = dynamicService.getRowLen(formId, null, user);
        int columnsLens = 0;
        if (lens != null && lens.size() > 0) {
            for (Integer i : lens) {
                columnsLens = columnsLens + i;
            }
        }
        if (rowLen + columnsLens >= 65000) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    @Transactional
    public void batchUpdateFormField(List<FormTableField> list, Long formId, SimpleEmployee user) {
        // Chooses per entry by table-field id; the first exception stops the loop, leaving the
        // remaining entries untouched.
        for (FormTableField res : list) {
            if (res.getId() != null) {
                updateFormField(res, formId, user);
            } else {
                createFormField(res, formId, user);
            }
        }
    }

    @Override
    public List<FormTableField> selectFormFieldListByPage(Long formId, int startPageNum, int pageSize, SimpleEmployee employee) {
        // Turns a 1-based page number into a start offset and an end position, so page 3 of size
        // 20 gives 40 and 60. The DAO receives the end position in the size slot.
        startPageNum = (startPageNum - 1) * pageSize;
        pageSize = startPageNum + pageSize;
        return formTableFieldDao.getFieldListByFormId(formId, startPageNum, pageSize, employee);
    }

    @Override
    public List<FormTableField> selectFormFieldAllByFormId(Long formId, SimpleEmployee employee) {
        // checkFormTableField may create records and physical columns for loaded fields that have
        // no column name before the list is returned.
        List<FormTableField> fieldAllByFormId = formTableFieldDao.getFieldAllByFormId(formId, new ArrayList<>(), null, employee);
        checkFormTableField(fieldAllByFormId, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(fieldAllByFormId);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> selectUsableFormFieldByFormId(Long formId, SimpleEmployee employee) {
        List<FormTableField> formTableFieldList = formTableFieldDao.listUsableFormFieldByFormId(formId, employee);
        checkFormTableField(formTableFieldList, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(formTableFieldList);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> selectFormFieldAllByFormIds(List<Long> formIds, SimpleEmployee employee) {
        return formTableFieldDao.getFieldAllByFormIds(formIds, employee);
    }

    @Override
    public List<FormTableField> simpleSeachFormField(Long formId, String fieldName, int startPageNum, int pageSize, SimpleEmployee employee) {
        // Same page arithmetic as selectFormFieldListByPage. The filter carries only a title, set
        // to the search text.
        startPageNum = (startPageNum - 1) * pageSize;
        pageSize = startPageNum + pageSize;
        FormTableField filter = new FormTableField();
        FormField field = new FormField();
        field.setTitle(fieldName);
        filter.setFormField(field);
        return formTableFieldDao.selectFieldByFilter(formId, filter, startPageNum, pageSize, employee);
    }

    @Override
    public List<FormTableField> advanceSeachFormField(Long formId, FormTableField fieldRes, int startPageNum, int pageSize, SimpleEmployee employee) {
        startPageNum = (startPageNum - 1) * pageSize;
        pageSize = startPageNum + pageSize;
        return formTableFieldDao.selectFieldByFilter(formId, fieldRes, startPageNum, pageSize, employee);
    }

    @Override
    public FormTableField getByFieldId(Long fieldId, SimpleEmployee employee) {
        // Builds a probe that carries the form field id and the employee's tenant key, which the
        // DAO looks up by.
        FormTableField res = new FormTableField();
        res.setFormField(new FormField(fieldId));
        res.setTenantKey(employee.getTenantKey());
        return formTableFieldDao.getByFieldId(res);
    }

    @Override
    public FormTableField getByFieldIdJoinTableField(Long fieldId, SimpleEmployee employee) {
        return formTableFieldDao.getByFieldIdJoinTableField(fieldId, employee);
    }

    @Override
    public List<FormTableField> getByFieldIds(List<Long> fieldIds, SimpleEmployee employee) {
        return formTableFieldDao.getByFieldIds(fieldIds, employee);
    }

    @Override
    @Transactional
    public int deleteFieldRes(Long fieldId, SimpleEmployee employee) {
        return formTableFieldDao.deleteFieldRes(null, fieldId, employee);
    }

    @Override
    @Transactional
    public int delete(Long fieldId, SimpleEmployee employee) {
        return formTableFieldDao.delete(fieldId, employee);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee employee) {
        return this.getFieldAndTableInfoByFieldIds(fieldIds, employee, Integer.valueOf(0));
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee employee, boolean isContainDelete) {
        // When deleted fields are included, the query uses the contain-delete status.
        if (isContainDelete) {
            return this.getFieldAndTableInfoByFieldIds(fieldIds, employee, Integer.valueOf(-999));
        }
        return this.getFieldAndTableInfoByFieldIds(fieldIds, employee, Integer.valueOf(0));
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee employee, Integer deleteStatus, boolean needTrans) {
        // A null or empty id list returns a new empty list without a query.
        if (fieldIds == null || fieldIds.size() == 0) {
            return new ArrayList<>();
        }
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldDao.getFieldAndTableInfoByFieldIds(fieldIds, deleteStatus, employee);
        checkFormTableField(fieldAndTableInfoByFieldIds, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(fieldAndTableInfoByFieldIds);
        // With needTrans the list goes to getFormTablePositionFields. Otherwise each position
        // component on the list from copyFormTableField just gets the addr_ prefix, so loc becomes
        // addr_loc.
        if (needTrans) {
            return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
        }
        for (FormTableField formTableField : resultList) {
            if (ComponentType.PositionComponent.name().equalsIgnoreCase(formTableField.getFormField().getComponentKey())) {
                formTableField.setColumnName("addr_" + formTableField.getColumnName());
            }
        }
        return resultList;
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee employee, boolean needCurrency, Integer deleteStatus) {
        if (fieldIds == null || fieldIds.size() == 0) {
            return new ArrayList<>();
        }
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldDao.getFieldAndTableInfoByFieldIds(fieldIds, deleteStatus, employee);
        checkFormTableField(fieldAndTableInfoByFieldIds, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(fieldAndTableInfoByFieldIds);
        // Unlike the other id-list overloads, the caller's needCurrency is passed straight to
        // getFormTablePositionFields instead of TRUE.
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, needCurrency);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, SimpleEmployee employee, Integer deleteStatus) {
        if (fieldIds == null || fieldIds.size() == 0) {
            return new ArrayList<>();
        }
        List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldDao.getFieldAndTableInfoByFieldIds(fieldIds, deleteStatus, employee);
        checkFormTableField(fieldAndTableInfoByFieldIds, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(fieldAndTableInfoByFieldIds);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFormId(Long formId, String componentKeys, boolean needCurrency, SimpleEmployee employee) {
        List<FormTableField> allFieldAndTableInfoByFormId = formTableFieldDao.getAllFieldAndTableInfoByFormId(formId, componentKeys, null, employee);
        checkFormTableField(allFieldAndTableInfoByFormId, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(allFieldAndTableInfoByFormId);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, needCurrency);
    }

    @PhysicalRedisCacheable(attrName = "formId", returnType = "List<FormTableField>")
    @Override
    public List<FormTableField> getFieldAndTableInfoByFormId(Long formId, String componentKeys, SimpleEmployee employee, boolean needTrans) {
        List<FormTableField> allFieldAndTableInfoByFormId = formTableFieldDao.getAllFieldAndTableInfoByFormId(formId, componentKeys, null, employee);
        checkFormTableField(allFieldAndTableInfoByFormId, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(allFieldAndTableInfoByFormId);
        if (needTrans) {
            return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
        }
        return resultList;
    }

    @Override
    @PhysicalRedisCacheable(attrName = "formId", returnType = "List<FormTableField>")
    public List<FormTableField> getFieldAndTableInfoByFormId(Long formId, String componentKeys, boolean needCurrency, Integer deleteStatus, SimpleEmployee employee) {
        List<FormTableField> allFieldAndTableInfoByFormId = formTableFieldDao.getAllFieldAndTableInfoByFormId(formId, componentKeys, new HashMap<String, Object>(3) {
            private static final long serialVersionUID = 2539665096913462998L;

            {
                // Only the delete status goes into the filter map, under the isDelete key.
                put("isDelete", deleteStatus);
            }
        }, employee);
        checkFormTableField(allFieldAndTableInfoByFormId, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(allFieldAndTableInfoByFormId);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, needCurrency);
    }

    @Override
    @PhysicalRedisCacheable(attrName = "formId", returnType = "List<FormTableField>")
    public List<FormTableField> getFieldAndTableInfoByFormId(Long formId, Long subFormId, String componentKeys, SimpleEmployee employee) {
        List<FormTableField> fieldAndTableInfoByFormId = formTableFieldDao.getFieldAndTableInfoByFormId(formId, componentKeys, new HashMap<String, Object>(3) {
            private static final long serialVersionUID = 2539665096913462998L;

            {
                // The sub-form id is passed in the filter map, and may be null.
                put("subFormId", subFormId);
            }
        }, employee);
        checkFormTableField(fieldAndTableInfoByFormId, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(fieldAndTableInfoByFormId);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFormDataId(Long formDataId, String componentKeys, SimpleEmployee employee) {
        List<FormTableField> fieldAndTableInfoByformDataId = formTableFieldDao.getFieldAndTableInfoByformDataId(formDataId, componentKeys, null, employee);
        checkFormTableField(fieldAndTableInfoByformDataId, employee);
        List<FormTableField> resultList = PhysicalTableDataUtils.copyFormTableField(fieldAndTableInfoByformDataId);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFormDataId(Long formDataId, Long subFormId, List<Long> fieldIds, String componentKeys, Integer deleteStatus, SimpleEmployee employee) {
        List<FormTableField> fieldAndTableInfoByformDataId = formTableFieldDao.getFieldAndTableInfoByformDataId(formDataId, componentKeys, new HashMap<String, Object>(3) {
            private static final long serialVersionUID = 3319511615513973075L;

            {
                put("subFormId", subFormId);
                put("fieldIds", fieldIds);
                put("deleteStatus", deleteStatus);
            }
        }, employee);
        checkFormTableField(fieldAndTableInfoByformDataId, employee);
        // Only the list is new; its elements are the objects the DAO returned, so position
        // handling works on them directly instead of on copyFormTableField's result.
        List<FormTableField> resultList = new ArrayList<>(fieldAndTableInfoByformDataId);
        return PhysicalTableDataUtils.getFormTablePositionFields(resultList, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFieldIds(List<Long> fieldIds, String componentKeys, SimpleEmployee employee) {
        List<FormTableField> fieldIds1 = formTableFieldDao.getFieldAndTableInfoByFieldId(null, componentKeys, new HashMap<String, Object>(3) {
            private static final long serialVersionUID = -3390579003513426736L;

            {
                put("fieldIds", fieldIds);
            }
        }, employee);
        checkFormTableField(fieldIds1, employee);
        fieldIds1 = PhysicalTableDataUtils.copyFormTableField(fieldIds1);
        return PhysicalTableDataUtils.getFormTablePositionFields(fieldIds1, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByFieldIds(Long formId, List<Long> fieldIds, String componentKeys, SimpleEmployee employee) {
        List<FormTableField> fieldIds1 = formTableFieldDao.getFieldAndTableInfoByFieldId(formId, componentKeys, new HashMap<String, Object>(3) {
            private static final long serialVersionUID = -3390579003513426736L;

            {
                put("fieldIds", fieldIds);
            }
        }, employee);
        checkFormTableField(fieldIds1, employee);
        List<FormTableField> fieldIds2 = PhysicalTableDataUtils.copyFormTableField(fieldIds1);
        return PhysicalTableDataUtils.getFormTablePositionFields(fieldIds2, Boolean.TRUE);
    }

    @Override
    public List<FormTableField> getFieldAndTableInfoByComplexFieldIds(List<Long> complexFieldIds, String componentKeys, SimpleEmployee employee) {
        // Returns the DAO list as it is, without checkFormTableField or position handling.
        return formTableFieldDao.getFieldAndTableInfoByFieldId(null, componentKeys, new HashMap<String, Object>(3) {
            private static final long serialVersionUID = -5103478901944347234L;

            {
                put("complexFieldIds", complexFieldIds);
            }
        }, employee);
    }


    @Override
    public FormTableField getPhysicalFieldOptions(Long fieldId, SimpleEmployee employee, boolean isMust) {
        // An empty lookup returns null. A field whose checkOption() is true gets its option record
        // from the DAO. A multi-row field, or any field when isMust is set, gets options rebuilt
        // from stored data. Any other field is returned as loaded.
        long startTime = System.currentTimeMillis();
        List<FormTableField> fieldResList = this.getFieldAndTableInfoByFieldIds(new ArrayList<Long>() {
            private static final long serialVersionUID = 7786736391160830135L;

            {
                add(fieldId);
            }
        }, employee);
        logger.info("    getFieldAndTableInfoByFieldIds 执行时间统计（{}）ms   ", (System.currentTimeMillis() - startTime));
        if (fieldResList.size() == 0) {
            return null;
        }
        FormTableField field = fieldResList.get(0);
        if (field.checkOption()) {
            long star = System.currentTimeMillis();
            FormTableField res = formTableFieldDao.getPhysicalFieldOptions(fieldId, employee);
            // tempContent from the field loaded above is set on the DAO's result before it is
            // returned.
            res.setTempContent(field.getTempContent());
            logger.info("    getPhysicalFieldOptions 执行时间统计（{}）ms   ", (System.currentTimeMillis() - star));
            return res;
        } else if (field.checkIsMultiRows() || isMust) {
            long star = System.currentTimeMillis();
            // The map's content and id entries are comma-joined strings read in parallel:
            // contents[i] is used with the i-th row id below, so content needs at least as many
            // entries as id. A null or empty map returns the field without options.
            Map<String, Object> map = formTableFieldDao.getFieldOptionByTable(field.getTempContent(), field, employee);
            logger.info("    getFieldOptionByTable 执行时间统计（{}）ms   ", (System.currentTimeMillis() - star));
            if (map == null || map.size() == 0) {
                return field;
            }
            List<Long> rowIds = new ArrayList<Long>();
            String[] contents = map.get("content") != null ? map.get("content").toString().split(",") : new String[0];
            String[] rowIdArray = map.get("id") != null ? map.get("id").toString().split(",") : new String[0];
            // Each id entry must parse as a long, or Long.parseLong throws.
            for (String id : rowIdArray) {
                rowIds.add(Long.parseLong(id));
            }
            Map<String, Object> reddData = new HashMap<String, Object>(3);
            // TextArea fields and row-less results skip this step. For a redundancy record of this
            // field whose table row matches row i, the option ids in contents[i] are paired with
            // the record's comma-split names by position, and the first name found for an id wins:
            // content "11,12" with names "Red,Blue" gives 11→Red and 12→Blue.
            if (rowIds.size() > 0 && !field.getFormField().getComponentKey().equals(ComponentType.TextArea.name())) {
                star = System.currentTimeMillis();
                List<FormTableDataRedundancy> reddRelList = formTableDataRedundancyDao.getByRowIds(new ArrayList<Long>(rowIds), fieldId, employee);
                logger.info("    getByRowIds 执行时间统计（{}）ms   ", (System.currentTimeMillis() - star));
                reddRelList.forEach(reddRel -> {
                    if (reddRel.getField().getId().toString().equals(fieldId.toString())) {
                        for (int i = 0; i < rowIds.size(); i++) {
                            Long id = rowIds.get(i);
                            // A "|，|" sequence inside one entry is turned into a plain comma
                            // before that entry is split into option ids.
                            String conts = contents[i].replaceAll("\\|，\\|", ",");
                            if (reddRel.getFormTable().getId().equals(id)) {
                                String[] opIds = conts.split(",");
                                String[] opName = reddRel.getContent().split(",");
                                for (int j = 0; j < opIds.length; j++) {
                                    if (!reddData.containsKey(opIds[j])) {
                                        if (j < opName.length) {
                                            if (field.checkIsMultiRows()) {
                                                reddData.put(opIds[j], opName[j].replaceAll("\\$\\|\\$，\\$\\|\\$", ","));
                                            } else {
                                                reddData.put(opIds[j], opName[j]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // When no names were paired, each distinct non-blank content value maps to itself,
            // after the same "|，|" replacement.
            if (reddData.size() == 0) {
                for (String s : contents) {
                    String content = s.replaceAll("\\|，\\|", ",");
                    if (content.trim().length() == 0 || reddData.containsKey(content)) {
                        continue;
                    }
                    reddData.put(content, content);
                }
            }
            List<FieldOption> options = new ArrayList<FieldOption>();
            // HashMap iteration decides the option order. Numeric keys become option ids while
            // other keys leave the id unset, and the mapped value becomes the name.
            reddData.keySet().forEach(key -> {
                FieldOption option = new FieldOption();
                if (PhysicalTableDataUtils.isNumeric(key)) {
                    option.setId(Long.parseLong(key));
                }
                option.setName(reddData.get(key).toString());
                options.add(option);
            });
            field.setOptions(options);
            logger.info("    getPhysicalFieldOptions 执行时间统计（{}）ms   ", (System.currentTimeMillis() - startTime));

            return field;
        }
        return field;
    }

    @Override
    public Form getFormByfieldId(Long fieldId, SimpleEmployee employee) {
        return formTableFieldDao.getFormByFieldId(fieldId, employee);
    }

    @Override
    public Form getFormByComplexfieldId(Long complexFieldId, SimpleEmployee employee) {
        return formTableFieldDao.getFormByComplexFieldId(complexFieldId, employee);
    }

    @Override
    public Page<FormTableField> pageBySearchEntity(FormFieldSearchEntity entity, Page<FormTableField> page, SimpleEmployee employee) {
        formTableFieldDao.pageBySearchEntity(entity, employee, page);
        List<FormTableField> result = page.getResult();
        // columnType is overwritten with the component's description for display. A component key
        // that is not a ComponentType constant makes valueOf throw IllegalArgumentException.
        result.forEach(m -> m.setColumnType(ComponentType.valueOf(m.getFormField().getComponentKey()).getDescription()));
        return page;
    }

    @Override
    public Page<FormTableField> pageBySearchEntityForEncryptConfig(FormFieldSearchEntity entity, Page<FormTableField> page, SimpleEmployee employee) {
        formTableFieldDao.pageBySearchEntityForEncryptConfig(entity, employee, page);
        List<FormTableField> result = page.getResult();
        result.forEach(m -> m.setColumnType(ComponentType.valueOf(m.getFormField().getComponentKey()).getDescription()));
        return page;
    }

    @Override
    public List<FormTableField> getTableFieldInfoByFormId(Long formId, String componentKeys, SimpleEmployee employee) {
        Map<String, Object> param = new HashMap<>(3);
        param.put("isDelete", 0);
        return formTableFieldDao.getAllFieldAndTableInfoByFormId(formId, componentKeys, param, employee);
    }

    @Override
    @PhysicalExecTime
    public FormTableField getPhysicalFieldOptions(Long fieldId, SimpleEmployee employee) {
        // Same as the three-argument form with isMust false, so fields that are neither
        // option-based nor multi-row come back without options.
        return this.getPhysicalFieldOptions(fieldId, employee, false);
    }

    @Override
    public FormTableField getById(Long id) {
        return formTableFieldDao.getByFieldId(new FormTableField(id));
    }

    /**
     * Checks only the form field id, then changes the physical column before updating the record,
     * so a column change that throws stops the method before the record is written.
     */
    private void execUpdateField(FormTableField newField, FormTableField oldField, Long formId, SimpleEmployee employee) {
        if (newField.getFormField() == null || newField.getFormField().getId() == null) {
            logger.error("saveFormFieldName：Field_Id不能为空");
            throw new FormTableFieldException("Field_Id不能为空");
        }
        dynamicService.dynamicFormTableChangeColumn(formId, newField, oldField, employee);
        formTableFieldDao.updateByFieldId(newField);
    }

    @Override
    @Transactional
    public void create(FormTableField entity, SimpleEmployee employee) {
        // Skips checkFeild: the record is inserted as given, gets an id only when it has none, and
        // no physical column is added.
        if (entity.getId() == null) {
            entity.setId(IdGenerator.generate());
        }
        formTableFieldDao.insert(entity);
    }

    @Override
    @Transactional
    public void batchInsert(List<FormTableField> fields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        for (FormTableField entity : fields) {
            if (entity.getId() == null) {
                entity.setId(IdGenerator.generate());
            }
        }
        // Below the batch size the list is inserted in one call. Otherwise it is sent in chunks:
        // with a batch size of 500, 1200 fields go as 500, 500 and 200.
        if (fields.size() < CommonUtils.getBatchSize()) {
            formTableFieldDao.batchInsert(fields);
        } else {
            List<FormTableField> entities = new ArrayList<>();
            for (FormTableField entity : fields) {
                entities.add(entity);
                if (entities.size() % CommonUtils.getBatchSize() == 0) {
                    formTableFieldDao.batchInsert(entities);
                    entities.clear();
                }
            }
            if (entities.size() > 0) {
                formTableFieldDao.batchInsert(entities);
                entities.clear();
            }
        }
    }

    /**
     * For each loaded field with no column name, the data key becomes the name and the field goes
     * through createFormField, against its sub-form's id when it has one, otherwise its form's id.
     * A read can therefore add physical columns and insert records, and a failing name or
     * row-length check makes that read throw.
     */
    private void checkFormTableField(List<FormTableField> fields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        for (FormTableField field : fields) {
            String columnName = field.getColumnName();
            FormField formField = field.getFormField();
            Form form = formField.getForm();
            SubForm subForm = formField.getSubForm();
            Long formId = (subForm == null || subForm.getId() == null) ? form.getId() : subForm.getId();
            if (null == columnName) {
                field.setColumnName(formField.getDataKey());
                createFormField(field, formId, employee);
            }
        }
    }

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    /** The prefix of the name a deleted field's column is kept under. */
    @Value("${form.physical.del-field-prefix:del_}")
    private String delFieldNamePrefix;

    /** The suffix of the name a deleted field's column is kept under. */
    @Value("${form.physical.del-field-suffix:_d}")
    private String delFieldNameSuffix;

    @Override
    public Map<String, List<Map<String, Object>>> listComponentProperties(String componentType, String propertyName) {
        // Passes an empty map as the extra parameters of the property lookup.
        return formComponentPropertyService.getComponentProperty(componentType, propertyName, new HashMap<>());
    }

    @Override
    @Transactional
    public int deleteFormTableField(Long fieldId, SimpleEmployee employee) {
        return formTableFieldDao.deleteFormTableField(null, fieldId, employee);
    }

    @Override
    @Transactional
    public void batchUpdateFormTableId(List<Long> ids, Long formTableId, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(ids)) {
            formTableFieldDao.batchUpdateFormTableId(ids, formTableId, employee);
        }
    }

    @Override
    public String getDelFieldNamePrefix() {
        return delFieldNamePrefix;
    }

    @Override
    public String getDelFieldNameSuffix() {
        return delFieldNameSuffix;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public List<FormTableField> getByFieldIdsPropagationNew(List<Long> fieldIds, SimpleEmployee employee) {
        // Runs in its own transaction, with the caller's transaction suspended until it returns;
        // an empty list returns before any query is made.
        if (CollectionUtils.isEmpty(fieldIds)) {
            return new ArrayList<>();
        }
        return formTableFieldDao.getByFieldIdsPropagationNew(fieldIds, employee);
    }

    @Override
    public Form getFormByPanelFieldId(Long panelFieldId, SimpleEmployee employee) {
        return formTableFieldDao.getFormByPanelFieldId(panelFieldId, employee);
    }

    @Override
    @Transactional
    public void updateFormField(FormTableField newField, Long formId, SimpleEmployee user, boolean checkData) {
        if (checkData) {
            updateFormField(newField, formId, user);
            return;
        }
        // Without the data checks: the stored field's column is changed into the new one as it is
        // (e.g. a deleted field's column takes its delete-style name).
        FormTableField oldField = formTableFieldDao.getByFieldId(newField);
        if (oldField == null) {
            createFormField(newField, formId, user);
            return;
        }
        if (oldField.getId() != null) {
            newField.setId(oldField.getId());
        }
        // None of updateFormField's name, placement, data, encryption or row-length checks run
        // here; execUpdateField's form field id check is the only guard.
        execUpdateField(newField, oldField, formId, user);
    }

    @Override
    public Map<String, Object> listComponentCategory(Long formId, Map<String, Object> params) {
        // Copies params into a new map, so the caller's map is left unchanged; a categoryMap key
        // already in params is replaced.
        Map<String, Object> result = params == null ? new HashMap<>() : new HashMap<>(params);
        result.put("categoryMap", formComponentPropertyService.getComponentCategory());
        return result;
    }

    @Override
    public List<FormTableField> getByFieldIds(Long formId, List<Long> fieldIds, SimpleEmployee employee) {
        // Delegates to the id-list lookup without using formId.
        return getByFieldIds(fieldIds, employee);
    }

    @Override
    public void setTableNameInField(List<FormField> fields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        List<Long> fieldIds = new ArrayList<>();
        // Maps each form field id to the column name of its stored record. Fields without a record
        // keep their current column name, and with duplicate ids the last record read wins.
        fields.forEach(field -> fieldIds.add(field.getId()));
        Map<Long, String> columnNames = new HashMap<>();
        getByFieldIds(fieldIds, employee).forEach(tableField -> columnNames.put(tableField.getFormField().getId(), tableField.getColumnName()));
        fields.forEach(field -> {
            if (columnNames.containsKey(field.getId())) {
                field.setColumnName(columnNames.get(field.getId()));
            }
        });
    }

    @Override
    public List<FormTableField> listFieldInfosByFormId(Long formId, boolean containDelete, SimpleEmployee employee) {
        Map<String, Object> param = new HashMap<>(3);
        // Including deleted fields uses -999 as the isDelete value, and 0 otherwise, the same
        // values getFieldAndTableInfoByFieldIds uses for its flag.
        param.put("isDelete", containDelete ? -999 : 0);
        return getTableFieldInfoByFormId(formId, null, param, employee);
    }

    @Override
    public FormTableField fillFormTableId(Long formId, Long subFormId, FormTableField field, SimpleEmployee employee) {
        // Only fills a formTableId that is missing. The sub-form's table is preferred when
        // subFormId is given, and the field is returned unchanged when no table is found.
        if (field != null && field.getFormTableId() == null) {
            FormTable table = formTableDao.getByFormId(subFormId != null ? subFormId : formId, employee);
            if (table != null) {
                field.setFormTableId(table.getId());
            }
        }
        return field;
    }

    @Override
    public List<FormTableField> getTableFieldInfoByFormId(Long formId, String componentKeys, Map<String, Object> param, SimpleEmployee employee) {
        // A null param becomes an empty map. Unlike the lookups above, this skips
        // checkFormTableField and position handling.
        return formTableFieldDao.getAllFieldAndTableInfoByFormId(formId, componentKeys, param == null ? new HashMap<>() : param, employee);
    }

    @Override
    public List<FormTableField> listTableFieldByFormTableId(Long formTableId, SimpleEmployee employee) {
        // A null formTableId returns a new empty list without a query.
        return formTableId == null ? new ArrayList<>() : formTableFieldDao.listTableFieldByFormTableId(formTableId, employee);
    }

    @Override
    @Transactional
    public void batchCreateFormField(List<FormTableField> fields, Map<Long, FormTableField> oldFieldMap, Long formId, SimpleEmployee employee) {
        // Delegates to the three-argument form, which looks stored records up itself by form field
        // id.
        batchCreateFormField(fields, formId, employee);
    }

    @Override
    public Map<String, List<TableFieldDto>> listTitleByColumnNames(Map<String, List<TableFieldDto>> tableColumns, SimpleEmployee employee) {
        Map<String, List<TableFieldDto>> result = new HashMap<>();
        if (tableColumns == null) {
            return result;
        }
        // Per table, collects the non-null column entries. A null table name, a null list or no
        // names leaves that table out of the result, and employee must be non-null because its
        // tenant key scopes the lookup.
        tableColumns.forEach((tableName, columns) -> {
            List<String> names = new ArrayList<>();
            if (tableName != null && columns != null) {
                columns.stream().filter(Objects::nonNull).forEach(column -> names.add(column.getColumnName()));
            }
            if (names.isEmpty()) {
                return;
            }
            List<TableFieldDto> titled = new ArrayList<>();
            formTableFieldDao.listTitleByColumnNames(tableName, names, employee.getTenantKey()).forEach(tableField -> {
                TableFieldDto dto = new TableFieldDto();
                dto.setTableName(tableName);
                // Column names come back lowercased, and the title is null when the record has no
                // form field.
                dto.setColumnName(tableField.getColumnName().toLowerCase());
                dto.setTitle(tableField.getFormField() == null ? null : tableField.getFormField().getTitle());
                titled.add(dto);
            });
            result.put(tableName, titled);
        });
        return result;
    }

    @Override
    public List<FormTableField> listFormTableFieldByFormTableIds(List<Long> formTableIds, Integer deleteType, SimpleEmployee employee, Map<String, Object> params) {
        // A null or empty id list returns a new empty list without a query.
        if (CollectionUtils.isEmpty(formTableIds)) {
            return new ArrayList<>();
        }
        return formTableFieldDao.listFormTableFieldByFormTableIds(formTableIds, deleteType, employee, params);
    }

    @Override
    public List<FormTableField> listTableFieldForSystemTable(Long formId, SimpleEmployee employee) {
        // Wraps the single form id in a list for the DAO, which takes several form ids.
        List<Long> formIds = new ArrayList<>();
        formIds.add(formId);
        return formTableFieldDao.listTableFieldForSystemTable(formIds, employee);
    }
}
