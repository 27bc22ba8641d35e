/*
 * Serves the stored values of form records to the rest of the form module: reads, batch writes,
 * deletes, checks before a save, serial numbering and display fix-ups. Most reads go through
 * isPhysical and then to either the physical table service or the detail DAO; virtual results get
 * their options attached by withOptions, and nonNull turns null results into empty lists. New
 * details, texts and options get generated ids in prepareNew and prepareOptions, which tie texts
 * and options to their detail id. Detail rows are inserted before their texts and options, while
 * deletes run the other way round. Overloads without a user read the current one through
 * getEmployee.
 */
package com.zalmevel.common.form.data.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.dao.FormDataDetailBaseDao;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionDao;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.data.text.FormDataTextService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.dto.data.serial.SerialNumberBatchOperateDto;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.field.DepartmentDisplayLevel;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.param.ValidationFieldParams;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Form data details: the field values of a form record, main-table fields and sub-form rows.
 * <p>
 * A form keeps its values either in the virtual tables (formdata_detail with formdata_option and
 * formdata_text, through FormDataDetailDao) or in its own physical tables
 * (FormTableDataService). Reads choose the store the way FormDataServiceImpl does, by the form id
 * when given, else by the record id; writes and deletes go to the virtual tables, because callers
 * route physical writes themselves.
 * <p>
 * Parameter names follow what the callers pass, where they differ from the interface's names
 * (e.g. the "...New(Long, Long, ...)" reads take the form id first, as their callers do).
 */
@Service
@AopClass
public class FormDataDetailServiceImpl implements FormDataDetailService {

    private static final Logger logger = LoggerFactory.getLogger(FormDataDetailServiceImpl.class);

    /**
     * Reads and writes detail rows in the virtual tables; it also runs the virtual match, count
     * and paging queries.
     */
    @Autowired
    private FormDataDetailDao formDataDetailDao;
    /**
     * Used only to find record ids from row ids, when a row-id search in getDetailsByRowIds names
     * no record.
     */
    @Autowired
    private FormDataDetailBaseDao formDataDetailBaseDao;
    /**
     * Used only by updateFormTableData, to batch-update the records themselves.
     */
    @Autowired
    private FormDataDao formDataDao;
    @Autowired
    private FormFieldDao formFieldDao;
    @Autowired
    private FormDataOptionService formDataOptionService;
    /**
     * The read side of options: withOptions loads the options of details it has read through this
     * DAO, by detail id. Writes and deletes of options go through formDataOptionService instead.
     */
    @Autowired
    private FormDataOptionDao formDataOptionDao;
    @Autowired
    private FormDataTextService formDataTextService;
    @Autowired
    private FormFieldService formFieldService;
    /**
     * Reads the physical tables, usually behind an isPhysical check; getByNewMapNotDecrypt calls
     * it directly.
     */
    @Autowired
    private FormTableDataService formTableDataService;
    /**
     * Answers whether a form or a record uses physical tables; isPhysical and saveFormSerialNumber
     * ask it.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormDataSerialService formDataSerialService;
    @Autowired
    private FormFieldEncryptService formFieldEncryptService;
    @Autowired
    private EmployeeShareService employeeShareService;
    @Autowired
    private FormBaseSettingService formBaseSettingService;
    /**
     * Supplies the component category map that ComponentConfig.checkFormat receives in the save
     * and check paths.
     */
    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Used by the data import to type a file option as image or file by its name.
     */
    public static boolean checkFileIsImage(String fileName) {
        // Static, so the import can call it without the bean; it only forwards to
        // FormCommonService.
        return FormCommonService.checkFileIsImage(fileName);
    }

    // ------------------------------------------------------------------ single detail

    @Override
    public FormDataDetail getById(Long id, SimpleEmployee employee) {
        // Reads the virtual tables only; there is no isPhysical check here.
        return formDataDetailDao.getById(id, employee);
    }

    /**
     * Callers pass (rowId, fieldId, user, limit): the details of one field in one row.
     */
    @Override
    public List<FormDataDetail> getByRowId(Long rowId, Long fieldId, SimpleEmployee employee, Integer limit) {
        // The limit is handed to the DAO unchanged; saveFormDataDetailsByRowIds passes 1 because
        // it only needs to know whether a row already holds the field.
        return formDataDetailDao.getByRowId(rowId, fieldId, employee, limit);
    }

    @Override
    @Transactional
    public void save(FormDataDetail data, SimpleEmployee employee) {
        // A missing id means a new detail. Any id, even one that is not stored, takes the update
        // path.
        if (data.getId() == null) {
            create(data, employee);
        } else {
            update(data, employee);
        }
    }

    @Override
    @Transactional
    public FormDataDetail create(FormDataDetail data, SimpleEmployee employee) {
        // prepareNew gives the detail a freshly generated id, replacing any id it had, and
        // collects its text and options tied to that id. So they are prepared before the detail
        // insert and inserted only after it.
        List<FormDataText> texts = new ArrayList<>();
        List<FormDataOption> options = new ArrayList<>();
        prepareNew(data, tenantOf(data.getTenantKey(), employee), texts, options);
        // Operator and create time are filled only when missing, so values set by the caller are
        // kept.
        if (data.getOperator() == null) {
            data.setOperator(employee);
        }
        if (data.getCreateTime() == null) {
            data.setCreateTime(new Date());
        }
        formDataDetailDao.insert(data, employee);
        insertTextsAndOptions(texts, options, employee);
        return data;
    }

    /**
     * Updates the detail row; its stored options are replaced by the given ones when it carries
     * options.
     */
    @Override
    @Transactional
    public void update(FormDataDetail data, SimpleEmployee employee) {
        // The detail row is updated first. Options are touched only when the detail carries some,
        // so a null or empty option list leaves the stored options in place instead of clearing
        // them.
        formDataDetailDao.update(data, employee);
        if (CollectionUtils.isNotEmpty(data.getDataOptions())) {
            // Options are replaced by delete then insert: the detail's old options go, then
            // prepareOptions gives the new ones generated ids tied to data.getId().
            formDataOptionService.deleteByDetail(Collections.singletonList(data.getId()), employee);
            List<FormDataOption> options = new ArrayList<>();
            prepareOptions(data, tenantOf(data.getTenantKey(), employee), options);
            formDataOptionService.batchInsert(options, employee);
        }
        FormDataText text = data.getDataText();
        // Only a text that already has an id is updated; a text without an id is not inserted
        // here.
        if (text != null && text.getId() != null) {
            formDataTextService.update(text, employee);
        }
    }

    @Override
    @Transactional
    public void delete(Long id, SimpleEmployee employee) {
        if (id == null) {
            return;
        }
        deleteDetailRecords(Collections.singletonList(id), employee);
    }

    // ------------------------------------------------------------------ deletes (virtual tables)

    @Override
    public void deleteByIds(List<Long> ids) {
        // Overloads without a user take the current one from getEmployee, which falls back to an
        // empty SimpleEmployee.
        deleteByIds(ids, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByIds(List<Long> ids, SimpleEmployee employee) {
        deleteDetailRecords(ids, employee);
    }

    @Override
    public void deleteByFormDataId(Long formDataId) {
        deleteByFormDataId(formDataId, getEmployee());
    }

    @Override
    @Transactional
    public void deleteByFormDataId(Long formDataId, SimpleEmployee employee) {
        // Options and texts of the record go before its detail rows, the same order
        // deleteDetailRecords keeps.
        if (formDataId == null) {
            return;
        }
        formDataOptionService.deleteByFormDataId(formDataId, employee);
        formDataTextService.deleteByFormDataId(formDataId, employee);
        formDataDetailDao.deleteByFormDataId(formDataId, employee);
    }

    @Override
    @Transactional
    public void deleteByFormDataIds(List<Long> formDataIds, SimpleEmployee employee) {
        // For each list of record ids that listPartitionsVoid passes, the same three deletes run:
        // options, texts, then details. The lambda returns null because it has nothing to give
        // back.
        listPartitionsVoid(formDataIds, ids -> {
            formDataOptionService.deleteByFormDataIds(ids, employee);
            formDataTextService.deleteByFormDataIds(ids, employee);
            formDataDetailDao.deleteByFormDataIds(ids, employee);
            return null;
        });
    }

    /**
     * The caller passes the ids of form records whose details are all replaced.
     */
    @Override
    public void deleteDetailByDataIds(List<Long> formDataIds, SimpleEmployee employee) {
        // Delegates with no form id. The three-argument overload does not use the form id anyway
        // and always deletes from the virtual tables.
        deleteDetailByDataIds(null, formDataIds, employee);
    }

    @Override
    public void deleteDetailByDataIds(Long formId, List<Long> formDataIds, SimpleEmployee user) {
        // formId is not read: the records are cleared by id from the virtual tables.
        deleteByFormDataIds(formDataIds, user);
    }

    @Override
    @Transactional
    public void deleteByMap(Map map, SimpleEmployee employee) {
        // The same map filters all three deletes, with options and texts removed before the detail
        // rows.
        formDataOptionService.deleteByMap(map, employee);
        formDataTextService.deleteByMap(map, employee);
        formDataDetailDao.deleteByMap(map, employee);
    }

    /**
     * Clears one field's values in one record.
     */
    @Override
    public void cleanByFormDataId(Long formDataId, Long fieldId, SimpleEmployee user) {
        // Without a field there is nothing to narrow by, so nothing is cleared.
        if (fieldId == null) {
            return;
        }
        // Only the field list narrows the search, so the main row and every sub-form row of the
        // record lose this field's values.
        deleteDataDetailMap(formDataId, null, null, Collections.singletonList(fieldId), user);
    }

    /**
     * Callers pass (formDataId, subFormId, dataIndexes, fieldIds): deletes the matching details;
     * with no sub-form, indexes and fields, all details of the record.
     */
    @Override
    @Transactional
    public void deleteDataDetailMap(Long formDataId, Long subFormId, List<Long> dataIndexes, List<Long> fieldIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return;
        }
        // With nothing to narrow by, deleteByFormDataId clears the whole record without reading
        // its details first.
        if (subFormId == null && CollectionUtils.isEmpty(dataIndexes) && CollectionUtils.isEmpty(fieldIds)) {
            deleteByFormDataId(formDataId, employee);
            return;
        }
        // In the narrowed case the matching details are read first and then deleted by id,
        // together with their options and texts. Empty filter lists are passed as null.
        List<FormDataDetail> details = formDataDetailDao.getByFormDataIdAndFieldAndRowIdsORDataIndexs(formDataId,
                subFormId == null ? null : Collections.singletonList(subFormId), emptyToNull(fieldIds), null,
                emptyToNull(dataIndexes), employee);
        deleteDetailRecords(idsOf(details), employee);
    }

    /**
     * Callers pass (formDataId, subFormId, rowIds, fieldIds).
     */
    @Override
    @Transactional
    public void deleteDataDetailMapByRowIds(Long formDataId, Long subFormId, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return;
        }
        // Unlike deleteDataDetailMap there is no whole-record shortcut: the lookup runs with
        // whatever filters are given.
        List<FormDataDetail> details = formDataDetailDao.getByFormDataIdAndFieldAndRowIds(formDataId,
                subFormId == null ? null : Collections.singletonList(subFormId), emptyToNull(fieldIds), emptyToNull(rowIds), employee);
        deleteDetailRecords(idsOf(details), employee);
    }

    @Override
    public void deleteDataDetail(Long formDataId, Long subFormId, Long dataIndex, List<Long> fieldIds) {
        deleteDataDetail(formDataId, subFormId, dataIndex, fieldIds, getEmployee());
    }

    /**
     * Callers pass (formDataId, subFormId, dataIndex, fieldIds); all null but the record deletes
     * all its details.
     */
    @Override
    public void deleteDataDetail(Long formDataId, Long subFormId, Long dataIndex, List<Long> fieldIds, SimpleEmployee employee) {
        deleteDataDetailMap(formDataId, subFormId, dataIndex == null ? null : Collections.singletonList(dataIndex), fieldIds, employee);
    }

    /**
     * Callers pass (formDataId, rowIds, fieldIds).
     */
    @Override
    public void deleteDataDetailByRowIds(Long formDataId, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee) {
        deleteDataDetailByRowIds(formDataId, rowIds, fieldIds, null, employee);
    }

    /**
     * Callers pass (formDataId, rowIds, fieldIds, subFormIds).
     */
    @Override
    @Transactional
    public void deleteDataDetailByRowIds(Long formDataId, List<Long> rowIds, List<Long> fieldIds, List<Long> subFormIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return;
        }
        // If all three filters are empty, nothing is deleted. This is the opposite of
        // deleteDataDetailMap, where a call with nothing to narrow by clears the record.
        if (CollectionUtils.isEmpty(rowIds) && CollectionUtils.isEmpty(fieldIds) && CollectionUtils.isEmpty(subFormIds)) {
            return;
        }
        List<FormDataDetail> details = formDataDetailDao.getByFormDataIdAndFieldAndRowIds(formDataId, emptyToNull(subFormIds),
                emptyToNull(fieldIds), emptyToNull(rowIds), employee);
        deleteDetailRecords(idsOf(details), employee);
    }

    @Override
    @Transactional
    public void deleteDataDetailsAndRowIds(List<Long> formDataIds, List<Long> subFormIds, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formDataIds)) {
            return;
        }
        // The records are read through listPartitions with the same sub-form, field and row
        // filters for each list, and all the details found are deleted together.
        List<FormDataDetail> details = listPartitions(formDataIds, ids -> formDataDetailDao.getByDataDetailsByRowIds(ids,
                emptyToNull(subFormIds), emptyToNull(fieldIds), emptyToNull(rowIds), employee));
        deleteDetailRecords(idsOf(details), employee);
    }

    /**
     * Deletes the given (old) details by their ids.
     */
    @Override
    @Transactional
    public void deleteDataDetail(List<FormDataDetail> details, SimpleEmployee employee) {
        // Only the ids of the given details matter; idsOf skips details without an id.
        deleteDetailRecords(idsOf(details), employee);
    }

    // ------------------------------------------------------------------ reads by record

    @Override
    public List<FormDataDetail> getByDataDetail(FormDataDetail data) {
        return getByDataDetail(data, getEmployee());
    }

    @Override
    public List<FormDataDetail> getByDataDetail(FormDataDetail data, SimpleEmployee employee) {
        return formDataDetailDao.getByDataDetail(data, employee);
    }

    @Override
    public List<FormDataDetail> getByFormData(Long formDataId) {
        return getByFormData(null, formDataId, getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormDataNew(Long formDataId, Long formId) {
        return getByFormData(formId, formDataId, getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormData(Long formDataId, SimpleEmployee employee) {
        return getByFormData(null, formDataId, employee);
    }

    /**
     * Callers pass (formId, formDataId, user); the form id may be null.
     */
    @Override
    public List<FormDataDetail> getByFormData(Long formId, Long formDataId, SimpleEmployee employee) {
        return getByFormData(formId, formDataId, null, employee);
    }

    @Override
    public List<FormDataDetail> getByFormData(Long formId, Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        // A null record gives an empty list rather than null, as the list reads in this class do.
        if (formDataId == null) {
            return new ArrayList<>();
        }
        // A physical record comes back as a FormData, which detailsOf unwraps, tying each detail
        // to the record. A known form id selects the ...New variant of the read.
        if (isPhysical(formId, formDataId, employee)) {
            return detailsOf(formId == null
                    ? formTableDataService.findFormData(formDataId, employee, true, emptyToNull(fieldIds))
                    : formTableDataService.findFormDataNew(formId, formDataId, employee, true, emptyToNull(fieldIds)));
        }
        // For virtual records, withOptions then attaches the stored options to the details by
        // detail id.
        return withOptions(nonNull(formDataDetailDao.getByFormDataIdAndField(formDataId, null, emptyToNull(fieldIds), employee)), employee);
    }

    @Override
    public List<FormDataDetail> resetFormDataDetails(Long formDataId, List<FormDataDetail> details, SimpleEmployee employee) {
        // The record id fills in only details that have no record set; details that name another
        // record keep it.
        List<FormDataDetail> result = resetFormDataDetails(details, employee);
        if (formDataId != null) {
            for (FormDataDetail detail : result) {
                if (detail.getFormData() == null) {
                    detail.setFormData(new FormData(formDataId));
                }
            }
        }
        return result;
    }

    /**
     * Brings details read from the physical tables, or changed by relate and monitor steps, back
     * to the stored form: the content of an option field is the text of its options.
     */
    @Override
    public List<FormDataDetail> resetFormDataDetails(List<FormDataDetail> details, SimpleEmployee employee) {
        if (details == null) {
            return new ArrayList<>();
        }
        for (FormDataDetail detail : details) {
            // Only details with options get new content, and any existing content is overwritten.
            // For example, options with contents "A", none and "B" give "A,B".
            if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                detail.setContent(joinOptionContent(detail.getDataOptions()));
            }
        }
        return details;
    }

    /**
     * Employee-share fields store their conditions as options; these are replaced by the
     * conditions' query content.
     */
    @Override
    public List<FormDataDetail> convertEmployeeShare(List<FormDataDetail> details, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(details)) {
            return details;
        }
        for (FormDataDetail detail : details) {
            // Details without a field or without options are skipped. The component key is
            // compared with the enum names ignoring case.
            if (detail == null || detail.getFormField() == null || CollectionUtils.isEmpty(detail.getDataOptions())) {
                continue;
            }
            String componentKey = detail.getFormField().getComponentKey();
            if (ComponentType.EmployeeShare.name().equalsIgnoreCase(componentKey)
                    || ComponentType.EmployeeAuthShare.name().equalsIgnoreCase(componentKey)) {
                // The option list is replaced by whatever the share service returns, not edited in
                // place.
                detail.setDataOptions(employeeShareService.replaceEmployeeShareData(detail.getDataOptions(), employee));
            }
        }
        return details;
    }

    @Override
    public List<FormDataDetail> getByFormDataAndKey(Long formDataId, String componentKey) {
        // The single-key overloads wrap the key in a one-element list and share
        // getByFormDataAndKeysNew. A null form id lets the record decide the store.
        return getByFormDataAndKeysNew(null, formDataId, Collections.singletonList(componentKey), getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormDataAndKeyNew(Long formId, Long formDataId, String componentKey) {
        return getByFormDataAndKeysNew(formId, formDataId, Collections.singletonList(componentKey), getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormDataAndKey(Long formDataId, String componentKey, SimpleEmployee employee) {
        return getByFormDataAndKeysNew(null, formDataId, Collections.singletonList(componentKey), employee);
    }

    /**
     * Callers pass (formId, formDataId, componentKey, user); the form id may be null.
     */
    @Override
    public List<FormDataDetail> getByFormDataAndKeyNew(Long formId, Long formDataId, String componentKey, SimpleEmployee employee) {
        return getByFormDataAndKeysNew(formId, formDataId, Collections.singletonList(componentKey), employee);
    }

    @Override
    public List<FormDataDetail> getByFormDataAndKeys(Long formDataId, List<String> componentKeys) {
        return getByFormDataAndKeysNew(null, formDataId, componentKeys, getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormDataAndKeysNew(Long formId, Long formDataId, List<String> componentKeys) {
        return getByFormDataAndKeysNew(formId, formDataId, componentKeys, getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormDataAndKeys(Long formDataId, List<String> componentKeys, SimpleEmployee employee) {
        return getByFormDataAndKeysNew(null, formDataId, componentKeys, employee);
    }

    @Override
    public List<FormDataDetail> getByFormDataAndKeysNew(Long formId, Long formDataId, List<String> componentKeys, SimpleEmployee employee) {
        // A null record or an empty key list returns an empty list without asking the store.
        if (formDataId == null || CollectionUtils.isEmpty(componentKeys)) {
            return new ArrayList<>();
        }
        if (isPhysical(formId, formDataId, employee)) {
            return detailsOf(formId == null
                    ? formTableDataService.findFormDataByComponentKeys(formDataId, employee, true, componentKeys)
                    : formTableDataService.findFormDataByComponentKeysNew(formId, formDataId, employee, true, componentKeys));
        }
        // One key uses the single-key DAO query and several keys use the list query; both results
        // come back through nonNull.
        if (componentKeys.size() == 1) {
            return nonNull(formDataDetailDao.getByFormDataAndKey(formDataId, componentKeys.get(0), employee));
        }
        return nonNull(formDataDetailDao.getByFormDataAndKeys(formDataId, componentKeys, employee));
    }

    @Override
    public List<FormDataDetail> getByFormDataIdAndField(Long formDataId, List<Long> fieldIds) {
        return getByFormDataIdAndField(formDataId, fieldIds, null, getEmployee());
    }

    /**
     * Same read as getByFormDataIdAndField: this service translates no labels of its own.
     */
    @Override
    public List<FormDataDetail> getByFormDataIdAndFieldWithOutI18n(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return getByFormDataIdAndField(formDataId, fieldIds, null, employee);
    }

    @Override
    public List<FormDataDetail> getByFormDataIdAndField(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return getByFormDataIdAndField(formDataId, fieldIds, null, employee);
    }

    /**
     * Callers pass delete types as the third argument: only details in those states are read.
     */
    @Override
    public List<FormDataDetail> getByFormDataIdAndField(Long formDataId, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee) {
        // This overload takes no form id, so the record always decides the store.
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(null, formDataId, employee)) {
            // Without delete types the plain physical read is used. With them, the state-filtered
            // read is used, with null passed for rows.
            if (CollectionUtils.isEmpty(deleteTypes)) {
                return detailsOf(formTableDataService.findFormData(formDataId, employee, true, emptyToNull(fieldIds)));
            }
            return detailsOf(formTableDataService.findFormDataAndDeleteTypes(formDataId, employee, deleteTypes, true, emptyToNull(fieldIds), null));
        }
        // This virtual read returns the DAO's details as they are; it does not go through
        // withOptions as getByFormData does.
        if (CollectionUtils.isEmpty(deleteTypes)) {
            return nonNull(formDataDetailDao.getByFormDataIdAndField(formDataId, null, emptyToNull(fieldIds), employee));
        }
        return nonNull(formDataDetailDao.getByFormDataIdAndFieldByDeleteTypes(formDataId, null, emptyToNull(fieldIds), deleteTypes, employee));
    }

    @Override
    public List<FormDataDetail> getByFormDataIdAndField(FormDataShowContentParam param, SimpleEmployee employee) {
        // Forwards to the read over several records, so the param's record ids, fields and delete
        // types apply.
        return getByFormDataIdsAndField(param, employee);
    }

    /**
     * Data rules read the stored values whatever the user's field rights; this service applies no
     * field rights, so it is the plain read.
     */
    @Override
    public List<FormDataDetail> getByFormDataIdAndFieldForDataRule(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return getByFormDataIdAndField(formDataId, fieldIds, null, employee);
    }

    @Override
    public List<FormDataDetail> listBySearchEntity(FormDataDeatilSearchEntity searchEntity, SimpleEmployee user) {
        // Virtual tables only; the search entity goes to the DAO unchanged.
        return nonNull(formDataDetailDao.listBySearchEntity(searchEntity, user));
    }

    /**
     * Callers pass (formDataId, subFormIds, fieldIds, user): the details of those sub-forms.
     */
    @Override
    public List<FormDataDetail> getByFormDataIdAndSub(Long formDataId, List<Long> subFormIds, List<Long> fieldIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(null, formDataId, employee)) {
            // This physical read is not narrowed by sub-form, so sub-forms are filtered
            // afterwards. When sub-forms are listed, details outside them are removed, including
            // main-table details whose sub-form id is null.
            List<FormDataDetail> details = detailsOf(formTableDataService.findFormData(formDataId, employee, true, emptyToNull(fieldIds)));
            if (CollectionUtils.isNotEmpty(subFormIds)) {
                details.removeIf(d -> !subFormIds.contains(subFormIdOf(d)));
            }
            return details;
        }
        return nonNull(formDataDetailDao.getByFormDataIdAndField(formDataId, emptyToNull(subFormIds), emptyToNull(fieldIds), employee));
    }

    @Override
    public List<FormDataDetail> getByFormDataIds(List<Long> formDataIds) {
        // The list becomes a LinkedHashSet, keeping order and dropping duplicates, and then a list
        // again inside getByFormDataIdsAndField.
        return getByFormDataIdsAndField(null, toSet(formDataIds), null, getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(Set<Long> formDataIds, Set<Long> fieldIds) {
        return getByFormDataIdsAndField(null, formDataIds, fieldIds, getEmployee());
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(Set<Long> formDataIds, Set<Long> fieldIds, SimpleEmployee user) {
        return getByFormDataIdsAndField(null, formDataIds, fieldIds, user);
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(Long formId, Set<Long> formDataIds, Set<Long> fieldIds, SimpleEmployee user) {
        // The sets are copied into lists. A null set stays null, which getByFormDataIds treats as
        // no records (giving an empty result) or as no field filter.
        return getByFormDataIds(formId, formDataIds == null ? null : new ArrayList<>(formDataIds),
                fieldIds == null ? null : new ArrayList<>(fieldIds), null, user);
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(FormDataSearchEntity searchEntity, SimpleEmployee user) {
        if (searchEntity == null) {
            return new ArrayList<>();
        }
        // Uses the search's form id, record ids and field ids, without delete types.
        return getByFormDataIds(searchEntity.getFormId(), searchEntity.getDataIds(), searchEntity.getFieldIds(), null, user);
    }

    @Override
    public List<FormDataDetail> getByFormDataIdsAndField(FormDataShowContentParam param, SimpleEmployee user) {
        if (param == null) {
            return new ArrayList<>();
        }
        return getByFormDataIds(param.getFormId(), param.getDataIds(), param.getFieldIds(), param.getDeleteTypes(), user);
    }

    /**
     * Rows of the main table (isMain TRUE), of sub-forms (FALSE) or both (null), matched by the
     * keys the params carry.
     */
    @Override
    public List<FormDataDetail> getByMap(Map<String, Object> params, Boolean isMain, SimpleEmployee employee) {
        // Virtual tables only; filterMain applies isMain afterwards, in memory.
        return filterMain(nonNull(formDataDetailDao.getByMap(params, employee)), isMain);
    }

    /**
     * The physical-table counterpart of getByMap (its values decrypted): the params name the
     * records (formDataId or formDataIds), and may narrow to formId, rowIds and fieldIds.
     */
    @Override
    public List<FormDataDetail> getByNewMap(Map<String, Object> params, Boolean isMain, SimpleEmployee employee) {
        // Decryption uses the params' formId, which is null when the params name only records.
        List<FormDataDetail> details = getByNewMapNotDecrypt(params, isMain, employee);
        formFieldEncryptService.batchDecrypts(longOf(params, "formId"), details, employee);
        return details;
    }

    @Override
    public List<FormDataDetail> getByNewMapNotDecrypt(Map<String, Object> params, Boolean isMain, SimpleEmployee employee) {
        if (params == null) {
            return new ArrayList<>();
        }
        // Record ids from both keys are merged, and values that are not numbers are dropped. For
        // example, formDataIds [1, "2"] and formDataId 3 give [1, 2, 3]; a formDataId already in
        // the list is not added again.
        List<Long> dataIds = longsOf(params, "formDataIds");
        Long dataId = longOf(params, "formDataId");
        if (dataId != null && !dataIds.contains(dataId)) {
            dataIds.add(dataId);
        }
        if (dataIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> rowIds = longsOf(params, "rowIds");
        List<Long> fieldIds = longsOf(params, "fieldIds");
        // There is no isPhysical check: this always reads the physical tables, with empty row and
        // field lists passed as null.
        List<FormData> datas = formTableDataService.listBySearchEntity(dataIds, longOf(params, "formId"),
                emptyToNull(rowIds), emptyToNull(fieldIds), employee);
        List<FormDataDetail> details = new ArrayList<>();
        if (datas != null) {
            // Each returned record is unwrapped with detailsOf, so its details carry the record
            // id.
            datas.forEach(d -> details.addAll(detailsOf(d)));
        }
        return filterMain(details, isMain);
    }

    /**
     * The serial numbering's read of the records being saved: isNew is whether the form keeps
     * physical tables; the map names them as formDataIds.
     */
    @Override
    public List<FormDataDetail> batchGetByMap(Map<String, Object> queryParam, boolean isNew, SimpleEmployee employee) {
        // Physical records are read without decryption and with both main-table and sub-form
        // details, since isMain is null.
        if (isNew) {
            return getByNewMapNotDecrypt(queryParam, null, employee);
        }
        return nonNull(formDataDetailDao.getBatchData(queryParam, employee));
    }

    // ------------------------------------------------------------------ fields, indexes, sub-forms

    @Override
    public List<Long> getFieldsByFormData(Long formDataId) {
        return getFieldsByFormData(formDataId, null, getEmployee());
    }

    @Override
    public List<Long> getFieldsByFormDataNew(Long formDataId, Long formId) {
        return getFieldsByFormData(formDataId, formId, getEmployee());
    }

    @Override
    public List<Long> getFieldsByFormData(Long formDataId, SimpleEmployee user) {
        return getFieldsByFormData(formDataId, null, user);
    }

    @Override
    public List<Long> getFieldsByFormData(Long formDataId, Long formId, SimpleEmployee user) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(formId, formDataId, user)) {
            // The field ids come from the full physical read, with nulls dropped and duplicates
            // removed in first-seen order.
            return getByFormData(formId, formDataId, user).stream().map(FormDataDetailServiceImpl::fieldIdOf)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
        }
        return nonNull(formDataDetailDao.getFieldsByFormData(formDataId, user));
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formDataId) {
        return getMaxSubFormIndex(formDataId, null, getEmployee());
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndexNew(Long formDataId, Long formId) {
        return getMaxSubFormIndex(formDataId, formId, getEmployee());
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formDataId, SimpleEmployee employee) {
        return getMaxSubFormIndex(formDataId, null, employee);
    }

    /**
     * One map per sub-form of the record: "subFormId" and the highest row index "maxIndex".
     */
    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formDataId, Long formId, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        // The physical tables need the form id. When it is not given, it is looked up from the
        // record; an unknown record gives an empty list.
        if (isPhysical(formId, formDataId, employee)) {
            Long realFormId = formId;
            if (realFormId == null) {
                com.zalmevel.common.form.metadata.Form form = formTableDataService.getFormByDataId(formDataId, employee);
                realFormId = form == null ? null : form.getId();
            }
            if (realFormId == null) {
                return new ArrayList<>();
            }
            return nonNull(formTableDataService.getMaxSubFormIndex(realFormId, formDataId, employee));
        }
        // Virtual rows arrive as Object maps, and their keys and values are turned into strings, a
        // null value staying null. For example, {subFormId=7, maxIndex=3} becomes
        // {"subFormId"="7", "maxIndex"="3"}.
        List<Map<String, String>> result = new ArrayList<>();
        List<Map<Object, Object>> rows = formDataDetailDao.getMaxSubFormIndex(formDataId, null, employee);
        if (rows != null) {
            for (Map<Object, Object> row : rows) {
                if (row == null) {
                    continue;
                }
                Map<String, String> map = new HashMap<>(4);
                row.forEach((k, v) -> map.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
                result.add(map);
            }
        }
        return result;
    }

    @Override
    public List<Long> getSubFormIdsByFormData(Long formDataId) {
        SimpleEmployee employee = getEmployee();
        if (formDataId == null) {
            return new ArrayList<>();
        }
        // For physical records the sub-form ids are collected from all details of the record;
        // main-table details, which have a null sub-form, are left out.
        if (isPhysical(null, formDataId, employee)) {
            return getByFormData(null, formDataId, employee).stream().map(FormDataDetailServiceImpl::subFormIdOf)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
        }
        return nonNull(formDataDetailDao.getSubFormIdsByFormData(formDataId, employee));
    }

    @Override
    public List<FormDataDetail> queryAllDetailByFormDataAndFieldId(Long formDataId, List<Long> fieldIds) {
        return queryAllDetailByFormDataAndFieldId(formDataId, fieldIds, getEmployee());
    }

    @Override
    public List<FormDataDetail> queryAllDetailByFormDataAndFieldId(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        // Physical records use the plain field read of getByFormData.
        if (isPhysical(null, formDataId, employee)) {
            return getByFormData(null, formDataId, fieldIds, employee);
        }
        return nonNull(formDataDetailDao.queryAllDetailByFormDataAndFieldId(formDataId, emptyToNull(fieldIds), employee));
    }

    /**
     * The fields' details with the rows of the sub-forms they hold.
     */
    @Override
    public List<FormDataDetail> queryAllDetailAndSubByFormDataAndFieldId(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(null, formDataId, employee)) {
            // Physical records get the same plain field read as in
            // queryAllDetailByFormDataAndFieldId.
            return getByFormData(null, formDataId, fieldIds, employee);
        }
        return nonNull(formDataDetailDao.queryAllDetailAndSubByFormDataAndFieldId(formDataId, emptyToNull(fieldIds), employee));
    }

    /**
     * The values of a record's fields outside sub-forms (fieldIds) and inside them (subFieldIds).
     */
    @Override
    public List<FormDataDetail> queryContentByFormDataAndField(Long formDataId, List<Long> fieldIds, List<Long> subFieldIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(null, formDataId, employee)) {
            // Both lists are merged for one physical read. When both are empty the result is
            // empty, rather than an empty filter being passed on.
            List<Long> all = new ArrayList<>();
            if (fieldIds != null) {
                all.addAll(fieldIds);
            }
            if (subFieldIds != null) {
                all.addAll(subFieldIds);
            }
            return all.isEmpty() ? new ArrayList<>() : getByFormData(null, formDataId, all, employee);
        }
        return nonNull(formDataDetailDao.queryContentByFormDataAndField(formDataId, emptyToNull(fieldIds), emptyToNull(subFieldIds), employee));
    }

    @Override
    public FormDataDetail queryDetailByFieldIdAndDataId(Long formDataId, Long fieldId, Long subFormId, Integer dataIndex) {
        return queryDetailByFieldIdAndDataId(formDataId, fieldId, subFormId, dataIndex, getEmployee());
    }

    /**
     * Callers pass (formDataId, fieldId, subFormId, dataIndex): one value of a field, in a
     * sub-form row when subFormId and dataIndex are given.
     */
    @Override
    public FormDataDetail queryDetailByFieldIdAndDataId(Long formDataId, Long fieldId, Long subFormId, Integer dataIndex, SimpleEmployee employee) {
        // Both the record and the field are required; unlike the list reads, this returns null,
        // not an empty list.
        if (formDataId == null || fieldId == null) {
            return null;
        }
        if (isPhysical(null, formDataId, employee)) {
            for (FormDataDetail detail : getByFormData(null, formDataId, Collections.singletonList(fieldId), employee)) {
                // The first detail whose sub-form and row index match is returned; a null
                // subFormId or dataIndex matches any value. A detail with no index counts as index
                // 0, so dataIndex 0 finds a main-table detail whose index is null.
                if ((subFormId == null || subFormId.equals(subFormIdOf(detail)))
                        && (dataIndex == null || sameIndex(detail.getDataIndex(), dataIndex.longValue()))) {
                    return detail;
                }
            }
            return null;
        }
        return formDataDetailDao.queryDetailByFieldIdAndDataId(formDataId, fieldId, subFormId, dataIndex, employee);
    }

    @Override
    public List<FormDataDetail> getDataDetailsAndFieldByFormData(Long formDataId, SimpleEmployee user) {
        return getDataDetailsAndFieldByFormDataNew(null, formDataId, user);
    }

    /**
     * Callers pass (formId, formDataId, user); the form id may be null.
     */
    @Override
    public List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formId, Long formDataId, SimpleEmployee user) {
        return getDataDetailsAndFieldByFormDataNew(formId, formDataId, null, user);
    }

    @Override
    public List<FormDataDetail> getDataDetailsAndFieldByFormData(Long formDataId, List<Integer> statusList, SimpleEmployee user) {
        return getDataDetailsAndFieldByFormDataNew(null, formDataId, statusList, user);
    }

    /**
     * The record's details with their fields; with a status list only details in those states.
     */
    @Override
    public List<FormDataDetail> getDataDetailsAndFieldByFormDataNew(Long formId, Long formDataId, List<Integer> statusList, SimpleEmployee user) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(formId, formDataId, user)) {
            // Without statuses the plain getByFormData read is used. With them the status-filtered
            // read is used, its variant chosen by whether a form id is known.
            if (CollectionUtils.isEmpty(statusList)) {
                return getByFormData(formId, formDataId, user);
            }
            return detailsOf(formId == null ? formTableDataService.findFormDataByStatus(formDataId, user, statusList)
                    : formTableDataService.findFormDataByStatusNew(formId, formDataId, user, statusList));
        }
        if (CollectionUtils.isEmpty(statusList)) {
            return nonNull(formDataDetailDao.getDataDetailsAndFieldByFormData(formDataId, user));
        }
        return nonNull(formDataDetailDao.getDataDetailsAndFieldByFormDataAndStatus(formDataId, statusList, user));
    }

    @Override
    public List<FormDataDetail> queryDetailByFormDataAndFieldId(List<Long> formDataIds, List<Long> fieldIds) {
        return queryDetailByFormDataAndFieldId(formDataIds, fieldIds, getEmployee());
    }

    @Override
    public List<FormDataDetail> queryDetailByFormDataAndFieldId(List<Long> formDataIds, List<Long> fieldIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formDataIds)) {
            return new ArrayList<>();
        }
        // The first record decides the store for all of them, so the ids must belong to forms of
        // the same kind of store.
        if (isPhysical(null, formDataIds.get(0), employee)) {
            return getByFormDataIds(null, formDataIds, fieldIds, null, employee);
        }
        // Virtual reads go through listPartitions, with the same field filter for each list of
        // ids.
        return listPartitions(formDataIds, ids -> nonNull(formDataDetailDao.queryDetailByFormDataAndFieldId(ids, emptyToNull(fieldIds), employee)));
    }

    @Override
    public List<FormDataDetail> queryFieldValue(Long formDataId, List<Long> fieldIds) {
        return queryFieldValueAndDeleteTypes(formDataId, fieldIds, null, getEmployee());
    }

    @Override
    public List<FormDataDetail> queryFieldValue(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return queryFieldValueAndDeleteTypes(formDataId, fieldIds, null, employee);
    }

    @Override
    public List<FormDataDetail> queryFieldValueAndDeleteTypes(Long formDataId, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee) {
        // All queryFieldValue overloads end in getByFormDataIdAndField, which handles both
        // physical and virtual records.
        return getByFormDataIdAndField(formDataId, fieldIds, deleteTypes, employee);
    }

    // ------------------------------------------------------------------ batch writes

    @Override
    @Transactional
    public void batchInsert(List<FormDataDetail> details, SimpleEmployee employee) {
        // Inserts only the detail rows; texts and options are left to the caller, as
        // saveFormDataDetails does through insertTextsAndOptions.
        listPartitionsVoid(details, list -> {
            formDataDetailDao.batchInsert(list, employee);
            return null;
        });
    }

    @Override
    @Transactional
    public void batchUpdate(List<FormDataDetail> list, SimpleEmployee employee) {
        listPartitionsVoid(list, part -> {
            formDataDetailDao.batchUpdate(part, employee);
            return null;
        });
    }

    @Override
    @Transactional
    public void batchUpdateByRowIds(List<FormDataDetail> list, SimpleEmployee employee) {
        // saveFormDataDetailsByRowIds fills this with details whose ids were taken from the stored
        // row of the same field.
        listPartitionsVoid(list, part -> {
            formDataDetailDao.batchUpdateByRowIds(part, employee);
            return null;
        });
    }

    @Override
    public void saveFormDataDetails(FormData formData, SimpleEmployee employee) {
        // Defaults to a new record, so empty values are skipped instead of being stored to clear
        // old ones.
        saveFormDataDetails(formData, employee, true);
    }

    /**
     * Inserts the record's details with their texts and options (the caller deleted the old ones
     * first). A detail whose value is empty is not stored; on an update (isNew false) an emptied
     * value still is, so that it clears the old one.
     */
    @Override
    @Transactional
    public void saveFormDataDetails(FormData formData, SimpleEmployee employee, boolean isNew) {
        if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }
        // Fetched once for the whole record and handed to every checkFormat call.
        Map<String, String> categoryMap = formComponentPropertyService.getComponentCategory();
        String tenantKey = tenantOf(formData.getTenantKey(), employee);
        Date createTime = new Date();
        // A single FormData built from the record's id alone is shared by all details as their
        // owner, so the details do not hold the caller's full record.
        FormData owner = new FormData(formData.getId());
        // Duplicates are removed before row ids are handed out, so only the kept details take part
        // in row-id assignment.
        keepLastOfEqual(formData.getDataDetails());
        // Row ids are given out before the loop, so every detail has one, even a detail that is
        // then skipped; see assignRowIds for how rows share them.
        assignRowIds(formData);
        List<FormDataDetail> details = new ArrayList<>();
        List<FormDataText> texts = new ArrayList<>();
        List<FormDataOption> options = new ArrayList<>();
        for (FormDataDetail detail : formData.getDataDetails()) {
            if (detail == null || detail.getFormField() == null || detail.getFormField().getId() == null) {
                continue;
            }
            // checkFormat receives !isNew as its update flag. A detail that fails the check is
            // skipped without an error.
            if (!ComponentConfig.checkFormat(detail, !isNew, categoryMap, null)) {
                continue;
            }
            // fillOwner overwrites the layout, record, operator, create time and tenant of each
            // kept detail. prepareNew then gives it a new id and collects its text and options.
            fillOwner(detail, formData, owner, createTime, tenantKey, employee);
            prepareNew(detail, tenantKey, texts, options);
            details.add(detail);
        }
        // Details are inserted first, then texts and options, which point at the detail ids set in
        // prepareNew.
        batchInsert(details, employee);
        insertTextsAndOptions(texts, options, employee);
    }

    @Override
    public void saveFormDatasDetails(List<FormData> formDatas, SimpleEmployee employee) {
        if (formDatas == null) {
            return;
        }
        for (FormData formData : formDatas) {
            // Each record is saved as new, one after the other; a null record or one without
            // details returns early inside saveFormDataDetails.
            saveFormDataDetails(formData, employee, true);
        }
    }

    @Override
    public void saveFormDataDetailsByRowIds(FormData formData, SimpleEmployee employee) {
        saveFormDataDetailsByRowIds(formData, employee, true);
    }

    /**
     * Saves by row: a detail whose row already holds a value of its field is updated in place
     * (its options replaced), any other one is inserted; details of one sub-form row share a row
     * id. On a new record (isNew) nothing is stored yet, so all are inserted.
     */
    @Override
    @Transactional
    public void saveFormDataDetailsByRowIds(FormData formData, SimpleEmployee employee, boolean isNew) {
        if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }
        Map<String, String> categoryMap = formComponentPropertyService.getComponentCategory();
        String tenantKey = tenantOf(formData.getTenantKey(), employee);
        Date createTime = new Date();
        FormData owner = new FormData(formData.getId());
        // Duplicates are removed first here too. Unlike saveFormDataDetails, row ids are not
        // assigned up front, because a detail's own row id is what finds its stored value.
        keepLastOfEqual(formData.getDataDetails());
        List<FormDataDetail> inserts = new ArrayList<>();
        List<FormDataDetail> updates = new ArrayList<>();
        List<FormDataText> texts = new ArrayList<>();
        List<FormDataText> textUpdates = new ArrayList<>();
        List<FormDataOption> options = new ArrayList<>();
        List<Long> replacedOptionDetailIds = new ArrayList<>();
        for (FormDataDetail detail : formData.getDataDetails()) {
            if (detail == null || detail.getFormField() == null || detail.getFormField().getId() == null) {
                continue;
            }
            // fillOwner runs before the format check here, so skipped details are stamped too. The
            // check always runs as an update, so emptied values pass it.
            fillOwner(detail, formData, owner, createTime, tenantKey, employee);
            if (!ComponentConfig.checkFormat(detail, true, categoryMap, null)) {
                continue;
            }
            // A new record, or a detail with no row id, skips the lookup. Otherwise one stored
            // detail of the same row and field is enough to decide.
            List<FormDataDetail> stored = isNew || detail.getRowId() == null ? null
                    : formDataDetailDao.getByRowId(detail.getRowId(), detail.getFormField().getId(), employee, 1);
            if (CollectionUtils.isEmpty(stored)) {
                // An inserted detail drops any id it came with; prepareNew gives it a fresh one
                // later.
                detail.setId(null);
                inserts.add(detail);
                continue;
            }
            // An update takes over the stored detail's id, so both the row update and the option
            // replacement point at that stored row.
            detail.setId(stored.get(0).getId());
            updates.add(detail);
            // Any non-null option list, even an empty one, marks the stored options for deletion,
            // so an empty list clears them; prepareOptions adds nothing for it.
            if (detail.getDataOptions() != null) {
                replacedOptionDetailIds.add(detail.getId());
                prepareOptions(detail, tenantKey, options);
            }
            FormDataText text = detail.getDataText();
            // Only a text with content or rich content is updated, tied to the stored detail id;
            // an empty text leaves the stored one as it was.
            if (text != null && (StringUtils.isNotEmpty(text.getContent()) || StringUtils.isNotEmpty(text.getRichContent()))) {
                text.setDataDetails(new FormDataDetail(detail.getId()));
                text.setTenantKey(tenantKey);
                textUpdates.add(text);
            }
        }
        // Only the inserts get row ids. They are grouped in a FormData with the record's id, so
        // main-table rows still get that id.
        FormData newRows = new FormData(formData.getId());
        newRows.setDataDetails(inserts);
        assignRowIds(newRows);
        for (FormDataDetail detail : inserts) {
            prepareNew(detail, tenantKey, texts, options);
        }
        // The order matters: inserts and updates run first, then the old options of the updated
        // details are deleted, and only after that are the new options inserted. Deleting after
        // the insert would also remove the new options of those details.
        batchInsert(inserts, employee);
        batchUpdateByRowIds(updates, employee);
        if (!replacedOptionDetailIds.isEmpty()) {
            formDataOptionService.deleteByDetail(replacedOptionDetailIds, employee);
        }
        if (!textUpdates.isEmpty()) {
            formDataTextService.batchUpdate(textUpdates, employee);
        }
        insertTextsAndOptions(texts, options, employee);
    }

    // ------------------------------------------------------------------ checks before a save

    @Override
    public void checkFormDataDetail(FormData formData, List<Long> fieldIds, SimpleEmployee employee) {
        checkFormDataDetail(formData, fieldIds, false, employee);
    }

    /**
     * fieldIds, when given, are the fields the user may write: the details of other fields are
     * dropped before the common check.
     */
    @Override
    public void checkFormDataDetail(FormData formData, List<Long> fieldIds, boolean isNew, SimpleEmployee employee) {
        if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }
        if (fieldIds != null) {
            // Details of other fields are removed from the caller's list in place. Details with no
            // field id pass this filter, but the common check removes them because it needs a
            // known field.
            formData.getDataDetails().removeIf(d -> d != null && fieldIdOf(d) != null && !fieldIds.contains(fieldIdOf(d)));
        }
        checkFormDataDetail(formData, null, null, isNew, employee);
    }

    @Override
    public void checkFormDataDetail(FormData formData, Map<String, JSONObject> fieldTypeMap, Map<Long, FormField> fieldMap, SimpleEmployee employee) {
        checkFormDataDetail(formData, fieldTypeMap, fieldMap, false, employee);
    }

    /**
     * Makes the submitted details fit for a save: each gets its full field (from fieldMap, else
     * the form's fields; a field without component key takes the one of its layout config in
     * fieldTypeMap, keyed by field id) and the field's sub-form; details without a known, undeleted
     * field are dropped; of equal details (same field, row index and row) the last one is kept; the
     * rest get the record, tenant, operator and time. The check is the same for new and stored
     * records (callers pass isNew true for partial saves of stored ones too).
     */
    @Override
    public void checkFormDataDetail(FormData formData, Map<String, JSONObject> fieldTypeMap, Map<Long, FormField> fieldMap,
                                    boolean isNew, SimpleEmployee employee) {
        if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }
        // An empty map counts as none; the fields are then loaded for the form, or by the details'
        // field ids.
        Map<Long, FormField> fields = fieldMap;
        if (fields == null || fields.isEmpty()) {
            fields = loadFieldMap(formData, employee);
        }
        checkDetails(formData, fieldTypeMap, fields, tenantOf(formData.getTenantKey(), employee), employee);
    }

    @Override
    public void checkFormDataDetails(List<FormData> formDatas, Map<String, JSONObject> fieldTypeMap, Map<Long, FormField> fieldMap,
                                     boolean isNew, SimpleEmployee employee) {
        if (formDatas == null) {
            return;
        }
        for (FormData formData : formDatas) {
            checkFormDataDetail(formData, fieldTypeMap, fieldMap, isNew, employee);
        }
    }

    /**
     * The same check with the form's simple fields (keyed by field id string), as the batch data
     * routes hold them; the operator of each record stands for the user.
     */
    @Override
    public void checkFormDataDetailsBySimpleFields(List<FormData> formDatas, Map<String, SimpleFormField> fieldMap, boolean isNew) {
        if (formDatas == null || fieldMap == null) {
            return;
        }
        for (FormData formData : formDatas) {
            if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
                continue;
            }
            // The field map is rebuilt for each record because toFormField takes that record's
            // form id. Entries without an id are left out.
            Long formId = formData.getForm() == null ? null : formData.getForm().getId();
            Map<Long, FormField> fields = new HashMap<>();
            fieldMap.forEach((k, v) -> {
                if (v != null && v.getId() != null) {
                    fields.put(v.getId(), SimpleFormField.toFormField(v, formId));
                }
            });
            SimpleEmployee operator = formData.getOperator();
            // The record's operator supplies both the tenant fallback and the user; a record with
            // no operator passes null for both.
            checkDetails(formData, null, fields, tenantOf(formData.getTenantKey(), operator), operator);
        }
    }

    /**
     * Options whose field limits how often they may be chosen: refuses the save when an option
     * chosen here is already chosen as often as allowed by the form's other records.
     */
    @Override
    public void checkDataDetailOptionLimit(Long formId, Long formDataId, List<FormDataDetail> details, SimpleEmployee employee) {
        if (formId == null || CollectionUtils.isEmpty(details)) {
            return;
        }
        // The tenant comes from the user; with no user the query gets a null tenant.
        List<SelectFieldDto> limitFields = formFieldDao.listOptionLimitFields(formId, employee == null ? null : employee.getTenantKey());
        if (CollectionUtils.isEmpty(limitFields)) {
            return;
        }
        // Limits are keyed fieldId_selectionId, so field 10 with selection 3 gives "10_3". Only
        // options marked as limited, with a count and a selection id, are kept, and fieldIds
        // collects each field that has at least one.
        Map<String, FieldOptionDto> limits = new HashMap<>();
        List<Long> fieldIds = new ArrayList<>();
        for (SelectFieldDto field : limitFields) {
            if (field == null || field.getFieldId() == null || field.getOptions() == null) {
                continue;
            }
            for (FieldOptionDto option : field.getOptions()) {
                if (option != null && Boolean.TRUE.equals(option.getIsLimit()) && option.getOptionNum() != null && option.getSelectionId() != null) {
                    limits.put(field.getFieldId() + "_" + option.getSelectionId(), option);
                    if (!fieldIds.contains(field.getFieldId())) {
                        fieldIds.add(field.getFieldId());
                    }
                }
            }
        }
        if (limits.isEmpty()) {
            return;
        }
        Map<String, Integer> chosen = new HashMap<>();
        // Options chosen in this save are counted under the same key, with the option id in place
        // of the selection id. Choosing option 3 of field 10 twice gives {"10_3"=2}.
        for (FormDataDetail detail : details) {
            Long fieldId = fieldIdOf(detail);
            if (fieldId == null || !fieldIds.contains(fieldId) || detail.getDataOptions() == null) {
                continue;
            }
            for (FormDataOption option : detail.getDataOptions()) {
                if (option != null && option.getOptionId() != null) {
                    chosen.merge(fieldId + "_" + option.getOptionId(), 1, Integer::sum);
                }
            }
        }
        if (chosen.isEmpty()) {
            return;
        }
        Map<String, Integer> used = new HashMap<>();
        // The stored counts come from the option service. Column names are tried in several
        // spellings, and counts of the same key are added together.
        List<Map<String, Object>> times = formDataOptionService.querySelectedTimesByFieldIds(formDataId, formId, fieldIds, employee);
        if (times != null) {
            for (Map<String, Object> row : times) {
                Object fieldId = valueOf(row, "fieldid", "field_id", "fieldId");
                Object optionId = valueOf(row, "optionid", "option_id", "optionId");
                Object count = valueOf(row, "times", "count");
                if (fieldId != null && optionId != null && count != null) {
                    // The count is parsed from its text with Integer.parseInt, so a count whose
                    // text is not an integer, such as "3.0", throws NumberFormatException.
                    used.merge(fieldId + "_" + optionId, Integer.parseInt(count.toString()), Integer::sum);
                }
            }
        }
        for (Map.Entry<String, Integer> entry : chosen.entrySet()) {
            FieldOptionDto limit = limits.get(entry.getKey());
            // Stored plus chosen must not exceed the limit. With a limit of 5, 4 stored and 2
            // chosen give 6 and the save is refused; 3 stored and 2 chosen give 5 and pass.
            if (limit != null && used.getOrDefault(entry.getKey(), 0) + entry.getValue() > limit.getOptionNum()) {
                // Thrown at the first key found over its limit; the message names the option and
                // its limit.
                throw new FormException("选项[" + limit.getName() + "]已达可选次数上限(" + limit.getOptionNum() + ")");
            }
        }
    }

    // ------------------------------------------------------------------ serial numbers

    @Override
    public void saveFormSerialNumber(FormData formData, SimpleEmployee employee) {
        // Plain saves check the origin and count as new.
        saveFormSerialNumber(formData, true, true, employee);
    }

    @Override
    public void saveFormSerialNumber(FormData formData, SimpleEmployee employee, boolean isNew) {
        saveFormSerialNumber(formData, true, isNew, employee);
    }

    /**
     * Numbers the record's serial-number fields through the serial service. isCheckOrigin keeps
     * the numbers a stored record already has (an update); without it the record is numbered as
     * new.
     */
    @Override
    public void saveFormSerialNumber(FormData formData, boolean isCheckOrigin, boolean isNew, SimpleEmployee employee) {
        // The insert flag is isNew || !isCheckOrigin. Only an update that checks its origin (isNew
        // false, isCheckOrigin true) keeps existing numbers; isNew false with isCheckOrigin false
        // is numbered as new. No layout map is passed.
        saveFormSerialNumber(null, formData, employee, isNew || !isCheckOrigin);
    }

    @Override
    public void saveFormSerialNumber(Map<String, JSONObject> fieldTypeMap, FormData formData, SimpleEmployee employee, boolean isNew) {
        // Without a form id and a layout id nothing is numbered, and no error is raised.
        if (formData == null || formData.getForm() == null || formData.getForm().getId() == null
                || formData.getFormLayout() == null || formData.getFormLayout().getId() == null) {
            return;
        }
        Long formId = formData.getForm().getId();
        SerialNumberBatchOperateDto dto = new SerialNumberBatchOperateDto();
        dto.setFormId(formId);
        // The record goes into a mutable one-element list for the batch operation.
        dto.setFormDataList(new ArrayList<>(Collections.singletonList(formData)));
        dto.setInsert(isNew);
        dto.setLayoutDetailMap(fieldTypeMap);
        // The serial service is told whether the form uses physical tables; this is asked afresh
        // on each save.
        dto.setPhysicalTable(formTableDynamicService.isPhysicalTable(formId, employee));
        formDataSerialService.batchOperateSerialNumber(dto, employee);
    }

    // ------------------------------------------------------------------ finding old details

    /**
     * Callers pass (formDataId, subFormId, dataIndex, fieldIds).
     */
    @Override
    public List<FormDataDetail> findFormDetails(Long formDataId, Long subFormId, Long dataIndex, List<Long> fieldIds, SimpleEmployee employee) {
        // The sub-form and index overload, without row ids.
        return findFormDetails(formDataId, null, subFormId, fieldIds, dataIndex, employee);
    }

    /**
     * Callers pass (formDataId, rowIds, fieldIds).
     */
    @Override
    public List<FormDataDetail> findFormDetails(Long formDataId, List<Long> rowIds, List<Long> fieldIds, SimpleEmployee employee) {
        // The row-id overload, without sub-form and index.
        return findFormDetails(formDataId, rowIds, null, fieldIds, null, employee);
    }

    /**
     * The details of the given sub-forms, fields and rows of a record.
     */
    @Override
    public List<FormDataDetail> findFormDetailList(Long formDataId, List<Long> subFormIds, List<Long> fieldIds, List<Long> rowIds, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(null, formDataId, employee)) {
            // The physical read narrows by fields and rows, and sub-forms are filtered in memory.
            // When sub-forms are listed, main-table details are dropped.
            List<FormDataDetail> details = detailsOf(formTableDataService.findFormData(formDataId, employee, true, emptyToNull(fieldIds), emptyToNull(rowIds)));
            if (CollectionUtils.isNotEmpty(subFormIds)) {
                details.removeIf(d -> !subFormIds.contains(subFormIdOf(d)));
            }
            return details;
        }
        return nonNull(formDataDetailDao.getByFormDataIdAndFieldAndRowIds(formDataId, emptyToNull(subFormIds), emptyToNull(fieldIds), emptyToNull(rowIds), employee));
    }

    /**
     * Callers pass (formDataId, rowIds, subFormId, fieldIds, dataIndex): a record's details,
     * narrowed by rows, sub-form, fields and row index where given.
     */
    @Override
    public List<FormDataDetail> findFormDetails(Long formDataId, List<Long> rowIds, Long subFormId, List<Long> fieldIds, Long dataIndex, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        if (isPhysical(null, formDataId, employee)) {
            List<FormDataDetail> details = detailsOf(formTableDataService.findFormData(formDataId, employee, true, emptyToNull(fieldIds), emptyToNull(rowIds)));
            // Sub-form and row index are checked in memory, and a detail with no index counts as
            // index 0.
            details.removeIf(d -> (subFormId != null && !subFormId.equals(subFormIdOf(d)))
                    || (dataIndex != null && !sameIndex(d.getDataIndex(), dataIndex)));
            return details;
        }
        // The virtual query gets one-element lists for the single sub-form and index, or null
        // where they are missing.
        return nonNull(formDataDetailDao.getByFormDataIdAndFieldAndRowIdsORDataIndexs(formDataId,
                subFormId == null ? null : Collections.singletonList(subFormId), emptyToNull(fieldIds), emptyToNull(rowIds),
                dataIndex == null ? null : Collections.singletonList(dataIndex), employee));
    }

    // ------------------------------------------------------------------ in-memory lookups

    @Override
    public List<FormDataDetail> getFormDataDetailByFieldId(FormData formData, Long fieldId, Long dataIndex) {
        // A null record is treated as having no details and gives an empty list.
        return getFormDataDetailByFieldId(formData == null ? null : formData.getDataDetails(), fieldId, dataIndex);
    }

    /**
     * The details of one field; with a row index only that row's.
     */
    @Override
    public List<FormDataDetail> getFormDataDetailByFieldId(List<FormDataDetail> details, Long fieldId, Long dataIndex) {
        // Null details are dropped. fieldId is compared with Objects.equals, so a null fieldId
        // matches details whose field or field id is null.
        return filter(details, d -> Objects.equals(fieldIdOf(d), fieldId) && (dataIndex == null || sameIndex(d.getDataIndex(), dataIndex)));
    }

    @Override
    public List<FormDataDetail> getFormDataDetailByComplexId(List<FormDataDetail> details, Long fieldId, Long rowId) {
        // rowId is matched exactly when given; a null rowId keeps all rows of the field.
        return filter(details, d -> Objects.equals(fieldIdOf(d), fieldId) && (rowId == null || rowId.equals(d.getRowId())));
    }

    @Override
    public List<FormDataDetail> getFormDataDetailByFieldIds(List<FormDataDetail> details, List<Long> fieldIds, List<Long> rowIds) {
        // Empty or null filters do not narrow, so with both empty every non-null detail is
        // returned in a new list.
        return filter(details, d -> (CollectionUtils.isEmpty(fieldIds) || fieldIds.contains(fieldIdOf(d)))
                && (CollectionUtils.isEmpty(rowIds) || rowIds.contains(d.getRowId())));
    }

    /**
     * The signing of a record's contract reads its details through their record: each detail is
     * tied to the record it belongs to.
     */
    @Override
    public void buildSignContractParams(Long formDataId, List<FormDataDetail> details, SimpleEmployee employee) {
        if (formDataId == null || details == null) {
            return;
        }
        for (FormDataDetail detail : details) {
            // Details that already name a record with an id keep it. Those with no record, or with
            // a record that has no id, get this one.
            if (detail != null && (detail.getFormData() == null || detail.getFormData().getId() == null)) {
                detail.setFormData(new FormData(formDataId));
            }
        }
    }

    /**
     * As above, each detail tied to the record of the first detail that names one.
     */
    @Override
    public void buildSignContractParams(List<FormDataDetail> details, SimpleEmployee employee) {
        if (details == null) {
            return;
        }
        // The first detail whose record has an id supplies that id. If none has one, formDataId is
        // null and nothing changes.
        Long formDataId = details.stream().filter(d -> d != null && d.getFormData() != null).map(d -> d.getFormData().getId())
                .filter(Objects::nonNull).findFirst().orElse(null);
        buildSignContractParams(formDataId, details, employee);
    }

    /**
     * Options of fields that store their object (ComponentConfig.isSaveOptionObjComponents) keep
     * it as JSON text; the object is parsed back where the option has none.
     */
    @Override
    public List<FormDataDetail> convertFieldObj(List<FormDataDetail> details, SimpleEmployee employee) {
        if (details == null) {
            return new ArrayList<>();
        }
        for (FormDataDetail detail : details) {
            if (detail == null || detail.getFormField() == null || detail.getFormField().getComponentKey() == null
                    || CollectionUtils.isEmpty(detail.getDataOptions())
                    || !ComponentConfig.isSaveOptionObjComponents(detail.getFormField().getComponentKey())) {
                continue;
            }
            for (FormDataOption option : detail.getDataOptions()) {
                // Only options that lack an object but hold non-blank stored text are parsed, and
                // an option that already has an object keeps it. JSON.parse yields a JSONObject, a
                // JSONArray or a plain value, depending on the text.
                if (option != null && option.getOptionObj() == null && StringUtils.isNotBlank(option.getOptionObjContent())) {
                    option.setOptionObj(JSON.parse(option.getOptionObjContent()));
                }
            }
        }
        return details;
    }

    // ------------------------------------------------------------------ counts and sums

    @Override
    public Long getFieldValueUsedTimes(List<Long> formDataIds, Long formId, Long fieldId, List<String> values, SimpleEmployee employee) {
        // By default the given records are counted, not excluded.
        return getFieldValueUsedTimes(formDataIds, formId, fieldId, values, employee, false);
    }

    /**
     * Callers pass (formDataIds, formId, fieldId, values, user, isExcludeDataId): how often the
     * values are stored in the field, in the given records or (isExcludeDataId) outside them.
     */
    @Override
    public Long getFieldValueUsedTimes(List<Long> formDataIds, Long formId, Long fieldId, List<String> values, SimpleEmployee employee, boolean isExcludeDataId) {
        if (fieldId == null || CollectionUtils.isEmpty(values)) {
            return 0L;
        }
        // Here only the form decides the store, as there is no single record; a null form id means
        // the virtual tables. A null count becomes 0.
        Long times = isPhysical(formId, null, employee)
                ? formTableDataService.getPhysicalFieldValueUsedTimes(formDataIds, fieldId, values, employee, isExcludeDataId)
                : formDataDetailDao.getFieldValueUsedTimes(formDataIds, formId, fieldId, values, employee, isExcludeDataId);
        return times == null ? 0L : times;
    }

    @Override
    public BigDecimal getFieldValuesFun(List<Long> formDataIds, Integer pointSize, Long formId, Long fieldId, String funType, SimpleEmployee employee) {
        return getFieldValuesFun(formDataIds, pointSize, formId, fieldId, funType, employee, false);
    }

    /**
     * Callers pass (formDataIds, pointSize, formId, fieldId, funType, user, isExcludeDataId): the
     * SUM, AVG or COUNT of the field's numbers.
     */
    @Override
    public BigDecimal getFieldValuesFun(List<Long> formDataIds, Integer pointSize, Long formId, Long fieldId, String funType, SimpleEmployee employee, boolean isExcludeDataId) {
        // A missing field or function name gives zero without a query.
        if (fieldId == null || StringUtils.isEmpty(funType)) {
            return BigDecimal.ZERO;
        }
        BigDecimal value = isPhysical(formId, null, employee)
                ? formTableDataService.getPhysicalFieldValuesFun(funType, pointSize, formDataIds, fieldId, employee, isExcludeDataId)
                : formDataDetailDao.getFieldValuesFun(formDataIds, pointSize, formId, fieldId, funType, employee, isExcludeDataId);
        // A null result from either store becomes zero.
        return value == null ? BigDecimal.ZERO : value;
    }

    // ------------------------------------------------------------------ reads by row ids

    /**
     * The search names the form, the record (or records), the rows and the fields; values come
     * decrypted.
     */
    @Override
    public List<FormDataDetail> getDetailsByRowIds(FormDataSearchEntity searchEntity, SimpleEmployee employee) {
        List<FormDataDetail> details = getDetailsByRowIds(searchEntity, null, employee);
        // Details are decrypted after the read, with the search's form id, or null for a null
        // search.
        formFieldEncryptService.batchDecrypts(searchEntity == null ? null : searchEntity.getFormId(), details, employee);
        return details;
    }

    @Override
    public List<FormDataDetail> getDetailsByRowIdsNotDecrypt(FormDataSearchEntity search, SimpleEmployee employee) {
        return getDetailsByRowIds(search, null, employee);
    }

    /**
     * As getDetailsByRowIds, limited to the states in the search's ftStatusList.
     */
    @Override
    public List<FormDataDetail> getDetailsByRowIdsAndDeleteTypes(FormDataSearchEntity searchEntity, SimpleEmployee employee) {
        if (searchEntity == null) {
            return new ArrayList<>();
        }
        // A null or empty status list is passed as null, which getDetailsByRowIds reads as no
        // state filter.
        List<FormDataDetail> details = getDetailsByRowIds(searchEntity, emptyToNull(searchEntity.getFtStatusList()), employee);
        formFieldEncryptService.batchDecrypts(searchEntity.getFormId(), details, employee);
        return details;
    }

    // ------------------------------------------------------------------ matching by content

    /**
     * Callers pass (formId, details, dataIndexes, subFormId, formDataId, rule, user): the
     * sub-form rows whose values match the given ones.
     */
    @Override
    public List<Map<String, Object>> listMatchRowDataByContent(Long formId, List<FormDataDetailDto> fieldDetails, List<String> dataIndexes,
                                                               Long subFormId, Long formDataId, DataQueryCondition rule, SimpleEmployee employee) {
        // The rule goes on as its enum name, or null when there is no rule. The store is decided
        // by the form id, else by the record id.
        String condition = rule == null ? null : rule.name();
        if (isPhysical(formId, formDataId, employee)) {
            return nonNull(formTableDataService.listMatchRowDataByContent(formId, fieldDetails, dataIndexes, subFormId, formDataId, condition, employee));
        }
        return nonNull(formDataDetailDao.listMatchRowDataByContent(fieldDetails, dataIndexes, subFormId, formDataId, condition, employee));
    }

    @Override
    public List<Map<String, Object>> listMatchRowDatasByContent(Long targetFormId, List<FormDataMatchRowDatasParam> paramList, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(paramList)) {
            return new ArrayList<>();
        }
        // The target form alone decides the store.
        if (isPhysical(targetFormId, null, employee)) {
            return nonNull(formTableDataService.listMatchRowDatasByContent(targetFormId, paramList, employee));
        }
        return nonNull(formDataDetailDao.listMatchRowDatasByContent(paramList, employee));
    }

    @Override
    public List<Map<String, Object>> listMatchDataIdByContent(Long formId, Map<Long, List<FormDataDetailDto>> fieldDetailsMap, DataQueryCondition rule, SimpleEmployee employee) {
        return listMatchDataIdByContent(formId, fieldDetailsMap, rule, null, employee);
    }

    /**
     * The records of the form whose values match the given ones per field (e.g. the import's
     * duplicate check).
     */
    @Override
    public List<Map<String, Object>> listMatchDataIdByContent(Long formId, Map<Long, List<FormDataDetailDto>> fieldDetailsMap, DataQueryCondition rule,
                                                              Map<String, Object> formParams, SimpleEmployee employee) {
        if (fieldDetailsMap == null || fieldDetailsMap.isEmpty()) {
            return new ArrayList<>();
        }
        String condition = rule == null ? null : rule.name();
        if (isPhysical(formId, null, employee)) {
            // formParams selects the physical overload that takes them; the virtual query does not
            // receive them and gets null as its second argument.
            return nonNull(formParams == null
                    ? formTableDataService.listMatchDataIdByContent(formId, fieldDetailsMap, condition, employee)
                    : formTableDataService.listMatchDataIdByContent(formId, fieldDetailsMap, condition, formParams, employee));
        }
        return nonNull(formDataDetailDao.listMatchDataIdByContent(fieldDetailsMap, null, formId, condition, employee));
    }

    @Override
    public List<Map<String, Object>> listMatchDataByContent(Long formId, List<ValidationFieldParams> fieldValue, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fieldValue)) {
            return new ArrayList<>();
        }
        if (isPhysical(formId, null, employee)) {
            return nonNull(formTableDataService.listMatchDataByContent(formId, fieldValue, employee));
        }
        return nonNull(formDataDetailDao.listMatchDataByContent(fieldValue, formId, employee));
    }

    /**
     * The details of the given rows, read from the store of the record, ordered by row index;
     * a delete type narrows to details in that state.
     */
    @Override
    public List<FormDataDetail> getNewFormDataDetails(Long formDataId, List<Long> rowIds, Integer deleteType, SimpleEmployee employee) {
        if (formDataId == null) {
            return new ArrayList<>();
        }
        // A single delete type is wrapped in a list; null means no state filter.
        List<Integer> deleteTypes = deleteType == null ? null : Collections.singletonList(deleteType);
        List<FormDataDetail> details;
        if (isPhysical(null, formDataId, employee)) {
            details = deleteTypes == null
                    ? detailsOf(formTableDataService.findFormData(formDataId, employee, true, null, emptyToNull(rowIds)))
                    : detailsOf(formTableDataService.findFormDataAndDeleteTypes(formDataId, employee, deleteTypes, true, null, emptyToNull(rowIds)));
        } else {
            details = nonNull(formDataDetailDao.getByFormDataIdAndFieldAndRowIdsORDataIndexsDeleteTypes(formDataId, null, null,
                    emptyToNull(rowIds), null, deleteTypes, employee));
        }
        // Sorted by row index with null indexes first. List.sort is stable, so details with the
        // same index keep their read order.
        details.sort(Comparator.comparing(FormDataDetail::getDataIndex, Comparator.nullsFirst(Comparator.naturalOrder())));
        return details;
    }

    // ------------------------------------------------------------------ organisation paths

    /**
     * Where the form's base setting shows departments or sub-companies by their full path, the
     * options of those fields get the path (levels joined by the setting's separator, "/" by
     * default) as their content.
     */
    @Override
    public FormData getDepartmentAllPath(FormData formData, SimpleEmployee employee) {
        if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails()) || formData.getForm() == null
                || formData.getForm().getId() == null) {
            return formData;
        }
        // The setting is read for the record's form and its module name, or a null module when the
        // record has none.
        FormBaseSettingDto setting = formBaseSettingService.getBaseSettingSimple(formData.getForm().getId(),
                formData.getModule() == null ? null : formData.getModule().name(), FormUser.createFormUser(employee), null);
        if (setting == null) {
            return formData;
        }
        // An empty separator falls back to "/", so levels A, B and C give "A/B/C".
        String separator = StringUtils.isEmpty(setting.getLevelSeparator()) ? "/" : setting.getLevelSeparator();
        String tenantKey = employee == null ? null : employee.getTenantKey();
        // Departments and sub-companies are handled in turn, each with its own display level, and
        // the option contents are changed in place.
        applyOrgPath(formData.getDataDetails(), ComponentType.Department, setting.getDepartmentLevel(), separator, tenantKey);
        applyOrgPath(formData.getDataDetails(), ComponentType.Subcompany, setting.getSubCompanyLevel(), separator, tenantKey);
        return formData;
    }

    /**
     * Folder paths of file fields come from the document service of the suite, which this
     * project does not hold; the record is returned as it is.
     */
    @Override
    public FormData getFolderAllPath(Long formId, FormData formData, SimpleEmployee employee) {
        return formData;
    }

    @Override
    public List<FormData> batchGetDepartmentAllPath(List<FormData> formDatas, SimpleEmployee employee) {
        if (formDatas == null) {
            return new ArrayList<>();
        }
        for (FormData formData : formDatas) {
            // Each record is changed in place, and the same list is returned.
            getDepartmentAllPath(formData, employee);
        }
        return formDatas;
    }

    // ------------------------------------------------------------------ show content

    /**
     * dealShowContent for one field (or all when null).
     */
    @Override
    public void dealShowContent(Long fieldId, Long formId, List<FormDataDetail> details, SimpleEmployee employee) {
        // A fresh param asks for show content; without a field id it filters no fields.
        FormDataShowContentParam param = new FormDataShowContentParam();
        param.setFormId(formId);
        param.setNeedShowContent(true);
        if (fieldId != null) {
            param.setFieldIds(Collections.singletonList(fieldId));
        }
        dealShowContent(formId, null, details, param, employee);
    }

    /**
     * Sets the content that option fields show: the text of their options; and, when the param
     * asks for it, department full paths. Other formats (numbers, times, colours, flow results)
     * are left to the caller.
     */
    @Override
    public void dealShowContent(Long formId, List<Long> formDataIds, List<FormDataDetail> details, FormDataShowContentParam param, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        List<Long> fieldIds = param == null ? null : param.getFieldIds();
        // Only details of the param's fields are handled, or all when none are listed. The
        // filtered list holds the same detail objects, so changes reach the caller's list.
        List<FormDataDetail> targets = filter(details, d -> CollectionUtils.isEmpty(fieldIds) || fieldIds.contains(fieldIdOf(d)));
        // A null param, or a flag that is not FALSE (null included), means the show content is
        // set.
        if (param == null || !Boolean.FALSE.equals(param.getNeedShowContent())) {
            for (FormDataDetail detail : targets) {
                // Existing content is kept; only empty content is filled from the options.
                if (CollectionUtils.isNotEmpty(detail.getDataOptions()) && StringUtils.isEmpty(detail.getContent())) {
                    detail.setContent(joinOptionContent(detail.getDataOptions()));
                }
            }
        }
        // The explicit form id wins over the param's. Without either, no paths are set.
        Long realFormId = formId != null ? formId : (param == null ? null : param.getFormId());
        if (realFormId != null && (param == null || !Boolean.FALSE.equals(param.getNeedShowAllDepartmentPath()))) {
            // A holder record with only the form id and the target details lets
            // getDepartmentAllPath be reused. Since the holder has no module, the setting is read
            // for a null module.
            FormData holder = new FormData();
            holder.setForm(new com.zalmevel.common.form.metadata.Form(realFormId));
            holder.setDataDetails(targets);
            getDepartmentAllPath(holder, employee);
        }
    }

    // ------------------------------------------------------------------ sub-form rows

    /**
     * Callers pass (subFormIds, formDataIds, search, user): the row ids of those sub-forms in
     * those records, as sub-form id (string) to row ids (strings).
     */
    @Override
    public Map<String, Object> listRowIdsBySubFormIds(List<Long> subFormIds, List<Long> formDataIds, FormDataSearchEntity fds, SimpleEmployee employee) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (CollectionUtils.isEmpty(formDataIds)) {
            return result;
        }
        Long formId = fds == null ? null : fds.getFormId();
        // The first record decides the store. The physical service receives the sub-form list as
        // it is, while the virtual DAO gets null when it is empty.
        List<Map<String, Object>> rows = isPhysical(formId, formDataIds.get(0), employee)
                ? formTableDataService.listRowIdBySubFormIds(formDataIds, subFormIds, fds, employee)
                : formDataDetailDao.listRowIdBySubFormIds(formDataIds, emptyToNull(subFormIds), fds, employee);
        if (rows == null) {
            return result;
        }
        for (Map<String, Object> row : rows) {
            // Column names are tried in several spellings. For example, rows (7, 101), (7, 102),
            // (7, 101) give {"7": ["101", "102"]}: duplicates are dropped and first-seen order is
            // kept.
            Object subFormId = valueOf(row, "sub_form_id", "subFormId", "form_id");
            Object rowId = valueOf(row, "row_id", "rowId", "id");
            if (subFormId == null || rowId == null) {
                continue;
            }
            @SuppressWarnings("unchecked")
            List<String> ids = (List<String>) result.computeIfAbsent(subFormId.toString(), k -> new ArrayList<String>());
            if (!ids.contains(rowId.toString())) {
                ids.add(rowId.toString());
            }
        }
        return result;
    }

    /**
     * Callers pass (subFormIds, formDataIds, search, user): per record, one detail for each row of
     * those sub-forms (carrying its sub-form and row id), in the states of the search's
     * ftStatusList.
     */
    @Override
    public Map<Long, List<FormDataDetail>> listSimpleDataDetailsBySubFormIds(List<Long> subFormIds, List<Long> formDataIds, FormDataSearchEntity fds, SimpleEmployee employee) {
        Map<Long, List<FormDataDetail>> result = new LinkedHashMap<>();
        if (CollectionUtils.isEmpty(formDataIds) || CollectionUtils.isEmpty(subFormIds)) {
            return result;
        }
        Long formId = fds == null ? null : fds.getFormId();
        List<Integer> states = fds == null ? null : emptyToNull(fds.getFtStatusList());
        // All details of the records are read, narrowed only by the search's fields and states,
        // and then reduced here to one detail per row.
        List<FormDataDetail> details = getByFormDataIds(formId, formDataIds, fds == null ? null : fds.getFieldIds(), states, employee);
        Set<String> seen = new HashSet<>();
        for (FormDataDetail detail : details) {
            Long subFormId = subFormIdOf(detail);
            Long dataId = detail.getFormData() == null ? null : detail.getFormData().getId();
            // Seen keys are recordId_rowId, so the first detail read for a row stands for it and
            // later ones are skipped. Details outside the listed sub-forms, or without a record or
            // row id, are skipped too.
            if (subFormId == null || dataId == null || !subFormIds.contains(subFormId) || detail.getRowId() == null
                    || !seen.add(dataId + "_" + detail.getRowId())) {
                continue;
            }
            result.computeIfAbsent(dataId, k -> new ArrayList<>()).add(detail);
        }
        return result;
    }

    /**
     * Stamps the records' update time (the content columns kept with the record: update time,
     * operator).
     */
    @Override
    @Transactional
    public void updateFormTableData(List<FormData> datas, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        // One timestamp serves the whole batch, and an operator already set is kept.
        Date now = new Date();
        for (FormData data : datas) {
            data.setUpdateTime(now);
            if (data.getOperator() == null) {
                data.setOperator(employee);
            }
        }
        formDataDao.batchUpdate(datas, employee);
    }

    /**
     * Gives every detail a row id: main-table fields (row index 0 or none) the record's id, each
     * sub-form row one shared new id; row ids already present stay.
     */
    @Override
    public void checkAndSetRowId(FormData formData, SimpleEmployee employee) {
        if (formData != null) {
            // A null record is ignored; see assignRowIds for how ids are chosen.
            assignRowIds(formData);
        }
    }

    /**
     * Whether every detail names its field and holds a value fit to be stored.
     */
    @Override
    public boolean checkFormDataDetailsCorrect(List<FormDataDetail> formDataDetails, SimpleEmployee employee) {
        if (formDataDetails == null) {
            // A null list counts as incorrect, while an empty one counts as correct, since the
            // loop has nothing to refuse.
            return false;
        }
        Map<String, String> categoryMap = formComponentPropertyService.getComponentCategory();
        for (FormDataDetail detail : formDataDetails) {
            if (detail == null || detail.getFormField() == null || detail.getFormField().getId() == null
                    || !ComponentConfig.checkFormat(detail, detail.getRowId() != null, categoryMap, null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Record id to its rows (row id, row index and the cells of the search's fields).
     */
    @Override
    public Map<Long, List<RowDataDto>> listDataDetailsByDataIds(FormDataSearchEntity fds, SimpleEmployee employee) {
        Map<Long, List<RowDataDto>> result = new LinkedHashMap<>();
        if (fds == null || CollectionUtils.isEmpty(fds.getDataIds())) {
            return result;
        }
        // The first record decides the store; for physical records the table service builds the
        // rows itself, and a null result becomes an empty map.
        if (isPhysical(fds.getFormId(), fds.getDataIds().get(0), employee)) {
            Map<Long, List<RowDataDto>> rows = formTableDataService.listDataDetailsByDataIds(fds, employee);
            return rows == null ? result : rows;
        }
        // Fields come from the search's field ids, else from the whole form; with neither, or with
        // none found, the result is empty.
        List<FormField> fields = CollectionUtils.isNotEmpty(fds.getFieldIds()) ? formFieldService.getByIds(fds.getFieldIds(), employee)
                : (fds.getFormId() == null ? null : formFieldService.getByForm(fds.getFormId(), employee));
        if (CollectionUtils.isEmpty(fields)) {
            return result;
        }
        List<FormFieldDto> fieldDtos = fields.stream().map(FormField::toDto).filter(Objects::nonNull).collect(Collectors.toList());
        // The cells of all records are read through listPartitions with the search; fields that
        // give no DTO are dropped from the DTO list.
        List<Map<String, Object>> cells = listPartitions(fds.getDataIds(), ids -> nonNull(formDataDetailDao.listRowDataByDataIds(ids, null, fds, employee)));
        Map<Long, Map<Long, List<Map<String, Object>>>> byDataAndRow = new LinkedHashMap<>();
        Map<Long, Long> rowIndexes = new HashMap<>();
        for (Map<String, Object> cell : cells) {
            Long dataId = toLong(valueOf(cell, "form_data_id", "formDataId"));
            Long rowId = toLong(valueOf(cell, "row_id", "rowId"));
            if (dataId == null || rowId == null) {
                continue;
            }
            // Cells are grouped by record, then by row, both in read order; cells without a record
            // or row id are skipped.
            byDataAndRow.computeIfAbsent(dataId, k -> new LinkedHashMap<>()).computeIfAbsent(rowId, k -> new ArrayList<>()).add(cell);
            Long index = toLong(valueOf(cell, "data_index", "dataIndex"));
            if (index != null) {
                // The row index is remembered per row id across all records, and the last cell
                // with an index wins.
                rowIndexes.put(rowId, index);
            }
        }
        byDataAndRow.forEach((dataId, rows) -> {
            List<RowDataDto> list = new ArrayList<>();
            rows.forEach((rowId, rowCells) -> {
                // toRowData builds a row from its cells and the field DTOs; a null result drops
                // the row.
                RowDataDto row = RowDataDto.toRowData(rowId, rowIndexes.get(rowId), rowCells, fieldDtos);
                if (row != null) {
                    list.add(row);
                }
            });
            result.put(dataId, list);
        });
        return result;
    }

    /**
     * Callers pass (subFormId, formId, formDataId, fieldIds, page, user): one page of the rows of
     * a sub-form (or the main table when subFormId is null) of a record.
     */
    @Override
    public Page<FormDataDetail> listFormDataDetailsByPage(Long subFormId, Long formId, Long formDataId, List<Long> fieldIds,
                                                          Page<FormDataDetail> page, SimpleEmployee employee) {
        // Physical forms are paged by the table service with the same arguments.
        if (isPhysical(formId, formDataId, employee)) {
            return formTableDataService.listTableDataByPage(formId, formDataId, subFormId, fieldIds, page, employee);
        }
        String tenantKey = employee == null ? null : employee.getTenantKey();
        // Paging takes two steps: the DAO pages the row ids first and then reads the details of
        // only those rows, so a page holds whole rows. An empty page of row ids skips the second
        // query.
        List<Long> rowIds = formDataDetailDao.listRowIdByPage(formId, subFormId, formDataId, emptyToNull(fieldIds), tenantKey, page);
        List<FormDataDetail> details = CollectionUtils.isEmpty(rowIds) ? new ArrayList<>()
                : nonNull(formDataDetailDao.listFormDataByPage(formId, subFormId, formDataId, emptyToNull(fieldIds), tenantKey, rowIds));
        // The page object passed in is filled and returned.
        page.setResult(details);
        return page;
    }

    /**
     * Gives the details of the form that still carry row id 0 their real row id.
     */
    @Override
    @Transactional
    public void updateDetailRowIdByFormId(Long formId, SimpleEmployee employee) {
        if (formId == null) {
            return;
        }
        formDataDetailDao.updateNewRowId(formId, employee);
    }

    // ================================================================== helpers

    private List<FormDataDetail> getDetailsByRowIds(FormDataSearchEntity search, List<Integer> deleteTypes, SimpleEmployee employee) {
        // Shared by the three row-id reads; a null search gives an empty list.
        if (search == null) {
            return new ArrayList<>();
        }
        Long formId = search.getFormId();
        Long dataId = search.getDataId();
        List<Long> rowIds = emptyToNull(search.getRowIds());
        List<Long> fieldIds = emptyToNull(search.getFieldIds());
        List<Long> dataIds = new ArrayList<>();
        // A single dataId wins over the dataIds list; the two are not merged.
        if (dataId != null) {
            dataIds.add(dataId);
        } else if (CollectionUtils.isNotEmpty(search.getDataIds())) {
            dataIds.addAll(search.getDataIds());
        }
        // The store is decided by the form id, else by the first record; with neither, the virtual
        // tables are read.
        if (isPhysical(formId, dataIds.isEmpty() ? null : dataIds.get(0), employee)) {
            List<FormDataDetail> details = new ArrayList<>();
            // Physical records are read one at a time, the variant chosen by whether delete types
            // and a form id are given.
            for (Long id : dataIds) {
                details.addAll(detailsOf(deleteTypes == null
                        ? (formId == null ? formTableDataService.findFormData(id, employee, true, fieldIds, rowIds)
                        : formTableDataService.findFormDataNew(formId, id, employee, true, fieldIds, rowIds))
                        : (formId == null ? formTableDataService.findFormDataAndDeleteTypes(id, employee, deleteTypes, true, fieldIds, rowIds)
                        : formTableDataService.findFormDataAndDeleteTypesNew(formId, id, employee, deleteTypes, true, fieldIds, rowIds))));
            }
            return details;
        }
        if (dataIds.isEmpty() && rowIds != null) {
            // Rows alone: their records are found through the rows' stored details.
            List<Map<String, Object>> rows = formDataDetailBaseDao.listDataIdByRowIds(rowIds, null, employee);
            if (rows != null) {
                for (Map<String, Object> row : rows) {
                    // Only the form_data_id column is read, and duplicate record ids are skipped.
                    Long id = toLong(valueOf(row, "form_data_id"));
                    if (id != null && !dataIds.contains(id)) {
                        dataIds.add(id);
                    }
                }
            }
        }
        if (dataIds.isEmpty()) {
            return new ArrayList<>();
        }
        // Without states there is one query for each list of ids; with states there is one query
        // per record.
        if (deleteTypes == null) {
            return listPartitions(dataIds, ids -> nonNull(formDataDetailDao.getByDataDetailsByRowIds(ids, null, fieldIds, rowIds, employee)));
        }
        List<FormDataDetail> details = new ArrayList<>();
        for (Long id : dataIds) {
            details.addAll(nonNull(formDataDetailDao.getByFormDataIdAndFieldAndRowIdsORDataIndexsDeleteTypes(id, null, fieldIds, rowIds, null, deleteTypes, employee)));
        }
        return details;
    }

    /**
     * The details of several records, from the store of the form (or of the first record).
     */
    private List<FormDataDetail> getByFormDataIds(Long formId, List<Long> formDataIds, List<Long> fieldIds, List<Integer> deleteTypes, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formDataIds)) {
            return new ArrayList<>();
        }
        List<Long> fields = emptyToNull(fieldIds);
        List<Integer> states = emptyToNull(deleteTypes);
        // With states the physical read goes record by record; without them, one list call covers
        // all records.
        if (isPhysical(formId, formDataIds.get(0), employee)) {
            List<FormDataDetail> details = new ArrayList<>();
            if (states == null) {
                List<FormData> datas = formTableDataService.findAllFormDataList(formDataIds, employee, fields);
                if (datas != null) {
                    datas.forEach(d -> details.addAll(detailsOf(d)));
                }
            } else {
                for (Long id : formDataIds) {
                    details.addAll(detailsOf(formTableDataService.findFormDataAndDeleteTypes(id, employee, states, true, fields, null)));
                }
            }
            return details;
        }
        if (states == null) {
            // Without states, the virtual read passes ids and fields as LinkedHashSets, keeping
            // order and dropping duplicates, with the flag true, and options are then attached.
            // With states, each record is read on its own.
            return withOptions(listPartitions(formDataIds, ids -> nonNull(formDataDetailDao.getByFormDataIdsAndField(new LinkedHashSet<>(ids),
                    fields == null ? null : new LinkedHashSet<>(fields), true, employee))), employee);
        }
        List<FormDataDetail> details = new ArrayList<>();
        for (Long id : formDataIds) {
            details.addAll(nonNull(formDataDetailDao.getByFormDataIdAndFieldByDeleteTypes(id, null, fields, states, employee)));
        }
        return withOptions(details, employee);
    }

    /** Details read from the shared tables get the options picked in them (formdata_option, kept apart on save). */
    private List<FormDataDetail> withOptions(List<FormDataDetail> details, SimpleEmployee employee) {
        // Details without an id are left out of the lookup and keep whatever options they had, as
        // do details for which no option is stored.
        List<Long> ids = new ArrayList<>();
        for (FormDataDetail detail : details) {
            if (detail != null && detail.getId() != null) {
                ids.add(detail.getId());
            }
        }
        if (ids.isEmpty()) {
            return details;
        }
        Map<Long, List<FormDataOption>> byDetail = new HashMap<>();
        // Options are read for each list of detail ids and grouped by the detail they point at;
        // options that name no detail are ignored.
        for (FormDataOption option : listPartitions(ids, part -> nonNull(formDataOptionDao.getByDataDetailIds(part, employee)))) {
            if (option.getDataDetails() != null) {
                byDetail.computeIfAbsent(option.getDataDetails().getId(), k -> new ArrayList<>()).add(option);
            }
        }
        for (FormDataDetail detail : details) {
            if (detail != null && byDetail.containsKey(detail.getId())) {
                detail.setDataOptions(byDetail.get(detail.getId()));
            }
        }
        return details;
    }

    /**
     * Whether the record's values live in physical tables: decided by the form when known, else
     * by the record; neither known means the virtual tables.
     */
    private boolean isPhysical(Long formId, Long formDataId, SimpleEmployee employee) {
        // The form id wins when both are given, so (formId 5, formDataId 9) asks only about form
        // 5.
        if (formId != null) {
            return formTableDynamicService.isPhysicalTable(formId, employee);
        }
        if (formDataId != null) {
            return formTableDynamicService.isPhysicalTableByDataId(formDataId, employee);
        }
        return false;
    }

    private void checkDetails(FormData formData, Map<String, JSONObject> fieldTypeMap, Map<Long, FormField> fields, String tenantKey,
                              SimpleEmployee employee) {
        Date createTime = new Date();
        FormData owner = new FormData(formData.getId());
        // An Iterator is used so that unusable details can be removed from the caller's list while
        // it is being walked.
        Iterator<FormDataDetail> it = formData.getDataDetails().iterator();
        while (it.hasNext()) {
            FormDataDetail detail = it.next();
            Long fieldId = fieldIdOf(detail);
            FormField field = fieldId == null || fields == null ? null : fields.get(fieldId);
            // Details of unknown or deleted fields are removed, and a detail without a field id
            // finds no field and is removed too.
            if (field == null || field.isDelete()) {
                it.remove();
                continue;
            }
            // The layout config is looked up by the field id as a string, and it only fills a
            // component key the field lacks. It changes the FormField held in the map itself, so
            // later details of that field see the key.
            JSONObject config = fieldTypeMap == null ? null : fieldTypeMap.get(fieldId.toString());
            if (StringUtils.isEmpty(field.getComponentKey()) && config != null && StringUtils.isNotEmpty(config.getString("componentKey"))) {
                field.setComponentKey(config.getString("componentKey"));
            }
            // The detail's own field is replaced by the full one from the map.
            detail.setFormField(field);
            // A sub-form already set on the detail is kept; otherwise the field's sub-form is used
            // when it has an id.
            if (detail.getSubForm() == null && field.getSubForm() != null && field.getSubForm().getId() != null) {
                detail.setSubForm(field.getSubForm());
            }
            // Progress bar fields get "%" as their stat description and the percentage type.
            if ("ProgressBar".equalsIgnoreCase(field.getComponentKey())) {
                detail.setStatDescribe("%");
                detail.setType(FieldDescribeType.percentage);
            }
            fillOwner(detail, formData, owner, createTime, tenantKey, employee);
        }
        // Duplicates are removed last, once each detail holds its full field.
        keepLastOfEqual(formData.getDataDetails());
    }

    private Map<Long, FormField> loadFieldMap(FormData formData, SimpleEmployee employee) {
        Long formId = formData.getForm() == null ? null : formData.getForm().getId();
        if (formId != null) {
            // The form's field map is preferred. A missing or empty one falls back to fetching the
            // details' distinct field ids.
            Map<Long, FormField> map = formFieldService.getFieldMapByFormId(formId, employee);
            if (map != null && !map.isEmpty()) {
                return map;
            }
        }
        List<Long> ids = formData.getDataDetails().stream().map(FormDataDetailServiceImpl::fieldIdOf).filter(Objects::nonNull)
                .distinct().collect(Collectors.toList());
        Map<Long, FormField> map = new HashMap<>();
        if (!ids.isEmpty()) {
            List<FormField> fields = formFieldService.getByIds(ids, employee);
            if (fields != null) {
                fields.forEach(f -> map.put(f.getId(), f));
            }
        }
        return map;
    }

    /**
     * Of equal details (FormDataDetail.equals: field, row index, row) the last one submitted is
     * kept, the order of the others stays. Details without a field id (which equals cannot
     * compare) stay as they are.
     */
    private static void keepLastOfEqual(List<FormDataDetail> details) {
        Set<FormDataDetail> seen = new HashSet<>();
        List<FormDataDetail> kept = new ArrayList<>();
        // Walking from the end lets the set keep the last detail of each equal group, and the kept
        // list is then reversed back. For example, [A, B, A2] with A equal to A2 gives [B, A2].
        for (int i = details.size() - 1; i >= 0; i--) {
            FormDataDetail detail = details.get(i);
            if (fieldIdOf(detail) == null || seen.add(detail)) {
                kept.add(detail);
            }
        }
        Collections.reverse(kept);
        // The caller's list is changed in place, not replaced.
        details.clear();
        details.addAll(kept);
    }

    private static void assignRowIds(FormData formData) {
        if (CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }
        // Keys are subFormId_index, or just the index for main-table details, with a null index
        // counting as 0, so all details of one row share one id.
        Map<String, Long> rowIds = new HashMap<>();
        for (FormDataDetail detail : formData.getDataDetails()) {
            if (detail == null) {
                continue;
            }
            long index = detail.getDataIndex() == null ? 0L : detail.getDataIndex();
            Long subFormId = subFormIdOf(detail);
            String key = (subFormId == null ? "" : subFormId + "_") + index;
            // An existing row id is kept and claims its key for the later details of that row,
            // unless an earlier detail has already claimed the key.
            if (detail.getRowId() != null) {
                rowIds.putIfAbsent(key, detail.getRowId());
                continue;
            }
            Long rowId = rowIds.get(key);
            if (rowId == null) {
                // Main-table details and sub-form row 0 take the record's id, and other sub-form
                // rows a generated one; a record without an id gets a generated id as well. For
                // record 500, main fields and key 7_0 get 500, while key 7_2 gets one new id
                // shared by all its details.
                rowId = subFormId == null || index == 0L ? formData.getId() : Long.valueOf(IdGenerator.generate());
                if (rowId == null) {
                    rowId = IdGenerator.generate();
                }
                rowIds.put(key, rowId);
            }
            detail.setRowId(rowId);
        }
    }

    private static void fillOwner(FormDataDetail detail, FormData formData, FormData owner, Date createTime, String tenantKey,
                                  SimpleEmployee employee) {
        detail.setFormLayout(formData.getFormLayout());
        detail.setFormData(owner);
        // The record's operator wins. Otherwise the user is used, but only if it has an id, so an
        // empty SimpleEmployee from getEmployee is not stamped.
        detail.setOperator(formData.getOperator() != null ? formData.getOperator()
                : (employee != null && employee.getId() != null ? employee : null));
        detail.setCreateTime(createTime);
        detail.setTenantKey(tenantKey);
    }

    /**
     * A new id for the detail, and its text and options (tied to it) added to the lists.
     */
    private static void prepareNew(FormDataDetail detail, String tenantKey, List<FormDataText> texts, List<FormDataOption> options) {
        // Every call makes a new id, so a detail prepared twice gets two different ids, and texts
        // and options prepared the first time point at the old one.
        detail.setId(IdGenerator.generate());
        // The detail's own tenant key wins, while its text and options always take the tenant key
        // passed in.
        if (detail.getTenantKey() == null) {
            detail.setTenantKey(tenantKey);
        }
        FormDataText text = detail.getDataText();
        // A text is kept only when it has content or rich content; an empty text is neither given
        // an id nor inserted.
        if (text != null && (StringUtils.isNotEmpty(text.getContent()) || StringUtils.isNotEmpty(text.getRichContent()))) {
            text.setDataDetails(new FormDataDetail(detail.getId()));
            text.setTenantKey(tenantKey);
            text.setId(IdGenerator.generate());
            texts.add(text);
        }
        prepareOptions(detail, tenantKey, options);
    }

    private static void prepareOptions(FormDataDetail detail, String tenantKey, List<FormDataOption> options) {
        if (CollectionUtils.isEmpty(detail.getDataOptions())) {
            return;
        }
        FormField field = detail.getFormField();
        String componentKey = field == null ? null : field.getComponentKey();
        for (FormDataOption option : detail.getDataOptions()) {
            if (option == null) {
                continue;
            }
            // Options of relevance fields are typed with their field's module source.
            if (field != null && FreeFormUtil.isRelevanceField(field)) {
                option.setType(FreeFormUtil.getModuleSourceByFormField(field));
            }
            // Every option is tied to the detail's current id and given a new id of its own, so
            // prepareOptions must run after the detail has its final id.
            option.setDataDetails(new FormDataDetail(detail.getId()));
            option.setTenantKey(tenantKey);
            option.setId(IdGenerator.generate());
            // The object is serialised to JSON only for components that store it. For all other
            // options, and for options without an object, the stored JSON text is cleared.
            if (option.getOptionObj() != null && componentKey != null && ComponentConfig.isSaveOptionObjComponents(componentKey)) {
                option.setOptionObjContent(JSONObject.toJSONString(option.getOptionObj()));
            } else {
                option.setOptionObjContent(null);
            }
            options.add(option);
        }
    }

    private void insertTextsAndOptions(List<FormDataText> texts, List<FormDataOption> options, SimpleEmployee employee) {
        // Empty lists skip the insert calls.
        if (!texts.isEmpty()) {
            formDataTextService.batchInsert(texts, employee);
        }
        if (!options.isEmpty()) {
            formDataOptionService.batchInsert(options, employee);
        }
    }

    /**
     * Deletes detail rows with their options and texts.
     */
    private void deleteDetailRecords(List<Long> detailIds, SimpleEmployee employee) {
        listPartitionsVoid(detailIds, ids -> {
            // For each list of ids listPartitionsVoid passes, options and texts are deleted first,
            // then the detail rows.
            formDataOptionService.deleteByDetail(ids, employee);
            formDataTextService.deleteByDetail(ids, employee);
            formDataDetailDao.deleteByIds(ids, employee);
            return null;
        });
    }

    private static void applyOrgPath(List<FormDataDetail> details, ComponentType type, DepartmentDisplayLevel level, String separator, String tenantKey) {
        // Only the three full-path levels take effect; any other level, or none, leaves the
        // contents unchanged.
        if (level == null || (level != DepartmentDisplayLevel.allDepartmentPath && level != DepartmentDisplayLevel.allorganizationPath
                && level != DepartmentDisplayLevel.allSubCompanyPath)) {
            return;
        }
        List<FormDataOption> options = new ArrayList<>();
        List<Long> orgIds = new ArrayList<>();
        for (FormDataDetail detail : details) {
            // The component key is compared with the enum name, such as Department or Subcompany,
            // ignoring case.
            if (detail == null || detail.getFormField() == null || !type.name().equalsIgnoreCase(detail.getFormField().getComponentKey())
                    || detail.getDataOptions() == null) {
                continue;
            }
            for (FormDataOption option : detail.getDataOptions()) {
                // Option ids are turned into numbers, and non-numeric ones are skipped. An id
                // shared by several options is looked up once, but every one of those options gets
                // the path.
                Long id = option == null ? null : toLong(option.getOptionId());
                if (id != null) {
                    options.add(option);
                    if (!orgIds.contains(id)) {
                        orgIds.add(id);
                    }
                }
            }
        }
        if (orgIds.isEmpty()) {
            return;
        }
        // The level's name must also name a HrmOrgBrowserLevelType constant, since valueOf throws
        // IllegalArgumentException otherwise.
        Map<Long, String> paths = HrmBrowserUtil.buildOrgPathName(orgIds, tenantKey, new HrmOrgBrowserLevelConfig()
                .setLevelType(HrmOrgBrowserLevelType.valueOf(level.name())).setLevelSeparator(separator));
        if (paths == null) {
            return;
        }
        for (FormDataOption option : options) {
            String path = paths.get(toLong(option.getOptionId()));
            // An org without a path keeps its old content.
            if (StringUtils.isNotEmpty(path)) {
                option.setContent(path);
            }
        }
    }

    private static String joinOptionContent(List<FormDataOption> options) {
        // Null options and empty contents are skipped, so contents "A", none and "B" give "A,B".
        return options.stream().filter(Objects::nonNull).map(FormDataOption::getContent).filter(StringUtils::isNotEmpty)
                .collect(Collectors.joining(","));
    }

    /**
     * The details of a record read from the physical tables, each tied to the record.
     */
    private static List<FormDataDetail> detailsOf(FormData data) {
        List<FormDataDetail> details = new ArrayList<>();
        // A null record or detail list gives an empty list, and null details are dropped.
        if (data == null || data.getDataDetails() == null) {
            return details;
        }
        for (FormDataDetail detail : data.getDataDetails()) {
            if (detail == null) {
                continue;
            }
            // A detail that already names a record keeps it; otherwise it gets a new FormData
            // built from the id alone.
            if (detail.getFormData() == null && data.getId() != null) {
                detail.setFormData(new FormData(data.getId()));
            }
            details.add(detail);
        }
        return details;
    }

    private static List<FormDataDetail> filterMain(List<FormDataDetail> details, Boolean isMain) {
        if (isMain == null) {
            return details;
        }
        // A detail belongs to the main table when it has no sub-form id. TRUE keeps those and
        // FALSE keeps the others, and the list is changed in place.
        details.removeIf(d -> (subFormIdOf(d) == null) != isMain);
        return details;
    }

    private static List<FormDataDetail> filter(List<FormDataDetail> details, Predicate<FormDataDetail> test) {
        if (details == null) {
            return new ArrayList<>();
        }
        // Always returns a new list, with null details removed before the test.
        return details.stream().filter(Objects::nonNull).filter(test).collect(Collectors.toList());
    }

    private static Long fieldIdOf(FormDataDetail detail) {
        return detail == null || detail.getFormField() == null ? null : detail.getFormField().getId();
    }

    private static Long subFormIdOf(FormDataDetail detail) {
        SubForm subForm = detail == null ? null : detail.getSubForm();
        return subForm == null ? null : subForm.getId();
    }

    private static boolean sameIndex(Long index, long wanted) {
        // A null index counts as 0, so main-table details match a wanted index of 0.
        return (index == null ? 0L : index) == wanted;
    }

    private static List<Long> idsOf(List<FormDataDetail> details) {
        List<Long> ids = new ArrayList<>();
        if (details != null) {
            for (FormDataDetail detail : details) {
                if (detail != null && detail.getId() != null) {
                    ids.add(detail.getId());
                }
            }
        }
        return ids;
    }

    private static <T> List<T> nonNull(List<T> list) {
        // A non-null list is returned as it is, so later changes by the caller reach the DAO's
        // result.
        return list == null ? new ArrayList<>() : list;
    }

    private static <T> List<T> emptyToNull(List<T> list) {
        // Null and empty lists both become null, so callers can pass either to the stores alike.
        return list == null || list.isEmpty() ? null : list;
    }

    private static Set<Long> toSet(List<Long> ids) {
        // The LinkedHashSet keeps first-seen order and drops duplicates.
        return ids == null ? null : new LinkedHashSet<>(ids);
    }

    private static Object valueOf(Map<String, Object> row, String... keys) {
        // The first key with a non-null value wins, so keys ("fieldid", "field_id") read field_id
        // when fieldid is absent.
        if (row == null) {
            return null;
        }
        for (String key : keys) {
            Object value = row.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static Long toLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // Numbers are truncated to long, so 3.9 gives 3. Text is trimmed and must be digits
            // only: " 42 " gives 42, while "-1" or "1.5" give null. A digit string too long for a
            // long makes Long.valueOf throw NumberFormatException.
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        return StringUtils.isNumeric(text) && !text.isEmpty() ? Long.valueOf(text) : null;
    }

    private static Long longOf(Map<String, Object> params, String key) {
        return params == null ? null : toLong(params.get(key));
    }

    private static List<Long> longsOf(Map<String, Object> params, String key) {
        List<Long> ids = new ArrayList<>();
        Object value = params == null ? null : params.get(key);
        // Only iterable values are read, so [1, "2", "x"] gives [1, 2]; a single value that is not
        // iterable gives an empty list.
        if (value instanceof Iterable) {
            for (Object o : (Iterable<?>) value) {
                Long id = toLong(o);
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static String tenantOf(String tenantKey, SimpleEmployee employee) {
        // An empty or null tenant key is replaced by the user's; with no user the given key is
        // returned unchanged.
        return StringUtils.isEmpty(tenantKey) && employee != null ? employee.getTenantKey() : tenantKey;
    }

    private SimpleEmployee getEmployee() {
        // With no current user an empty SimpleEmployee is returned, so this method never returns
        // null.
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        return employee == null ? new SimpleEmployee() : employee;
    }
}
