/*
 * Maintains per-form physical stat tables whose columns mirror a form's fields, and copies or
 * removes form data rows in them. syncFormDataTable compares the field list with the table's
 * existing columns and adds the missing ones. When creating, it instead builds the table, fills
 * it, and clears the sharding cache. initStatFormData sweeps forms above two fill-count
 * thresholds: it first moves multi forms to physical storage, then creates stat tables, and
 * returns the resulting stat form ids.
 */
package com.zalmevel.common.form.data.table;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormDataSharding;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.service.FormTableAdvanceService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormDataTableServiceImpl implements FormDataTableService {

    protected final static Logger logger = LoggerFactory.getLogger(FormDataTableServiceImpl.class);

    @Autowired
    private FormDataTableDao formDataTableDao;

    @Autowired
    private FormDataSharding formDataSharding;

    @Autowired
    private FormService formService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormTableAdvanceService advanceService;

    /**
     * Fill-count threshold, overridable by form.data.physical.num, passed to
     * queryNewFormByFillCount to pick forms for the physical-table move.
     */
    @Value("${form.data.physical.num:5000}")
    public int NEW_FILL_COUNT = 5000;

    /**
     * Fill-count threshold, overridable by form.data.table.num, passed to queryFormByFillCount to
     * pick forms that get a stat table.
     */
    @Value("${form.data.table.num:20000}")
    public int FILL_COUNT = 20000;

    @Override
    @Transactional
    public void syncFormDataTable(Long formId, String tenantKey, boolean isCreate, SimpleEmployee employee) {
        // Without isCreate, only forms that FormDataSharding already reports as stat tables are
        // synced; the others return untouched.
        if (!isCreate && !formDataSharding.isStatTable(formId)) {
            return;
        }
        List<FormField> formFields = formFieldService.getFieldByStatus(formId, null, employee);
        if (formFields != null && formFields.size() > 0) {
            // The column lookup uses the bare table name plus a separate database, while the DDL
            // and insert below use the combined name from getTableNameAndDataBase.
            List<String> columns = formDataTableDao.queryFormDataTableField(formDataSharding.getTableName(formId, tenantKey), formDataSharding.getDataBase());
            String tableName = formDataSharding.getTableNameAndDataBase(formId, tenantKey);
            if (columns != null && columns.size() > 0) {
                List<FormField> news = new ArrayList<>();
                for (FormField field : formFields) {
                    // Each field maps to a column named C_ plus its id, so a field with id 42
                    // counts as present when the list holds C_42.
                    if (!columns.contains("C_" + field.getId())) {
                        news.add(field);
                    }
                }
                if (news.size() > 0) {
                    formDataTableDao.alterFormDataTable(tableName, news);
                }
            } else {
                // An empty column list means there is no table; it is built only when isCreate is
                // set.
                if (isCreate) {
                    List<String> errors = formDataTableDao.queryFormDataTableField(formDataSharding.getTableName(formId, tenantKey) + "_error", formDataSharding.getDataBase());
                    // A table with the same name plus an _error suffix blocks creation whenever it
                    // has any columns.
                    if (errors == null || errors.size() == 0) {
                        createFormDataTable(tableName, formFields);
                        insertFormDataSata(tableName, formId, formFields, null, tenantKey);
                        // Cleared after creation so that later isStatTable and getStatFormIds
                        // calls see the new table.
                        formDataSharding.clearStatTableCache();
                    }
                }
            }
        }
    }

    /**
     * Indexes only fields whose checkNumber() is true, in field order, up to 40. With 50 such
     * fields, the first 40 are indexed and the rest are still created as plain columns.
     */
    private void createFormDataTable(String tableName, List<FormField> formFields) {
        if (formFields != null && formFields.size() > 0) {
            List<FormField> indexFields = new ArrayList<>();
            for (FormField field : formFields) {
                if (!field.checkNumber()) {
                    continue;
                }
                if (indexFields.size() >= 40) {
                    break;
                }
                indexFields.add(field);
            }
            formDataTableDao.createFormDataTable(tableName, formFields, indexFields);
        }
    }

    @Override
    public List<Long> initStatFormData(SimpleEmployee employee) {
        //查询需要转成物理表的表单
        List<Form> forms = formService.queryNewFormByFillCount(NEW_FILL_COUNT);
        if (forms != null && forms.size() > 0) {
            for (Form form : forms) {
                // Only multi forms are moved. Each runs as the form's operator within the form's
                // tenant, and a failure is logged so the sweep continues.
                if (form.isMulti()) {
                    SimpleEmployee employee1 = new SimpleEmployee();
                    employee1.setId(form.getOperator().getId());
                    employee1.setTenantKey(form.getTenantKey());
                    try {
                        advanceService.saveDataToPhysical(form.getId(), employee1, true);
                    } catch (Exception e) {
                        logger.error(" 优化表单初始化异常 新表转物理表异常 {}", e.getMessage(), e);
                    }
                }
            }
        }
        //新db分表
        forms = formService.queryFormByFillCount(FILL_COUNT);
        // The second pass creates stat tables using the caller's employee; each form's failure is
        // logged and skipped.
        if (forms != null && forms.size() > 0) {
            for (Form form : forms) {
                try {
                    syncFormDataTable(form.getId(), form.getTenantKey(), true, employee);
                } catch (Exception e) {
                    logger.error(" 优化表单初始化异常 {}", e.getMessage(), e);
                }
            }
        }
        // Clearing before reading makes the returned ids include tables created in this call.
        formDataSharding.clearStatTableCache();
        return formDataSharding.getStatFormIds();
    }

    @Override
    @Transactional
    public void insertFormDataSata(String table, Long formId, List<FormField> formFields, List<Long> formDataIds, String tenantKey) {
        if (formFields != null && formFields.size() > 0) {
            //主表字段
            List<FormField> mainFields = new ArrayList<>();
            //明细字段
            List<FormField> subFields = new ArrayList<>();

            for (FormField field : formFields) {
                if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                    subFields.add(field);
                } else {
                    mainFields.add(field);
                }
            }
            formDataTableDao.insertFormDataSata(table, formId, formFields, mainFields, subFields, formDataIds, tenantKey);
        }
    }

    @Override
    @Transactional
    public void deleteFormDataSata(String table, List<Long> formDataIds, String tenantKey) {
        if (CollectionUtils.isEmpty(formDataIds)) {
            return;
        }
        Map<Long, Long> oldNewIdMap = new HashMap<>();
        for (Long formDataId : formDataIds) {
            oldNewIdMap.put(formDataId, IdGenerator.generate());
        }
        formDataTableDao.deleteFormDataSata(table, oldNewIdMap, tenantKey);
    }
}
