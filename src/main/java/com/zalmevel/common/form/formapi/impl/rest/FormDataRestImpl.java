/*
 * Converts incoming FormDataDto payloads into FormData entities and hands them to FormDataService
 * for storage, alongside a few read pass-throughs. Single saves run convertFormDataDto or
 * convertFormDataDtoByContent, which resolve a layout version, map each FormDataDetailDto by
 * component type (options, text areas, money, numbers, dates, positions, validated text) and align
 * sub-form row ids and data indexes with stored rows. Batch saves first fill the per-form
 * FormContext (layout version, field map, new-form, physical and module flags), then match
 * incoming rows to stored records and rows by field values and DataUpdatePolicy. Save methods such
 * as saveFormData and saveFormDatasByCondition clear FormContext in a finally block.
 */
package com.zalmevel.common.form.formapi.impl.rest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.FormFunc;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.MonitorService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.component.map.biz.api.BaseMapSetting;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.excel.validator.PhoneLocale;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.util.CommonUtils;
import java.util.stream.Collectors;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.util.ConstantUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.ValidationUtil;
import com.zalmevel.component.map.api.BaseMap;
import com.zalmevel.component.map.context.MapApiContext;
import com.zalmevel.component.map.entity.MapApiParam;
import com.zalmevel.component.map.entity.MapApiResult;
import com.zalmevel.component.map.entity.MapEntity;
import com.zalmevel.component.map.entity.MapType;
import com.zalmevel.eteams.file.client.file.FileObj;
import java.util.Arrays;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.common.form.dto.datasource.FormDataTemplateDto;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import java.util.LinkedHashMap;
import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.BeanUtils;
import com.zalmevel.common.form.dto.data.ReplaceDataDto;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;
import java.util.concurrent.atomic.AtomicInteger;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataUpdateDto;
import com.zalmevel.common.form.dto.data.FormDataUpdateParam;
import com.zalmevel.common.form.dto.data.SubFormMatchDto;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.teams.core.entity.IdEntity;
import java.util.Collection;
import java.util.function.Function;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.formdataimport.FormDataImportService;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import java.util.Locale;
import java.util.Optional;
import com.zalmevel.common.form.param.table.FormDataDetailParam;

/**
 * 表单数据操作接口实现
 */
@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    /**
     * Remote file client injected through RpcReference. It resolves file, image, audio, video and
     * signature ids into FileObj records during option conversion.
     */
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Source of the operator's map configuration. getMapGeocode reads its defaultMap entry to pick
     * the geocoding map type and key.
     */
    @Autowired
    private BaseMapSetting baseMapSetting;

    @Autowired
    private FormService formService;

    /**
     * Used only to list FormFunc entries. Their field ids are dropped from incoming details under
     * execIgnoreParam, or from merged stored rows under addNotNeedOldData.
     */
    @Autowired
    private MonitorService monitorService;

    @Resource
    private FdBrowserDataService fdBrowserDataService;

    @Autowired
    private FormBaseConfig formBaseConfig;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    /**
     * Same service type as formLayoutVersionService. This reference is used only to build
     * component maps in saveFormDatasByCondition.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormOptionDataService formOptionDataService;
    /**
     * Runs database-level validation of updated rows in saveFormDatasByCondition before they are
     * saved.
     */
    @Autowired
    private FormDataImportAPIService formDataImportApiService;
    @Resource
    private SubFormService subFormService;

    /**
     * Option matching mode from the configured match type property, default "value". In
     * dealDataDtailDto, "name" (any case) or a value containing the operator's tenant key sends
     * option content through name lookup in convertOptionsDetailDto. Otherwise the values are
     * taken as the option ids given.
     */
    @Value("${weaver.form.field.option.match.type:value}")
    private String fieldOptionMatchType = "value";

    /**
     * The five FormUser overloads convert the user with toEmployee and delegate to the
     * SimpleEmployee variant of the same method. They add no logic of their own.
     */
    @Transactional
    @Override
    public FormDataDto createFormData(FormDataDto formDataDto, FormUser formUser) {
        return this.createFormData(formDataDto, formUser.toEmployee());
    }

    @Transactional
    @Override
    public FormDataDto saveFormData(FormDataDto formDataDto, FormUser formUser) {
        return this.saveFormData(formDataDto, formUser.toEmployee());
    }

    @Transactional
    @Override
    public FormDataDto saveSubFormData(FormDataDto formDataDto, Long subFormId, FormUser formUser) {
        return this.saveSubFormData(formDataDto, subFormId, formUser.toEmployee());
    }

    @Transactional
    @Override
    public FormDataDto saveFieldData(FormDataDto formDataDto, FormUser formUser) {
        return this.saveFieldData(formDataDto, formUser.toEmployee());
    }

    @Transactional
    @Override
    public List<FormDataDto> saveFormDatas(List<FormDataDto> formDataDtos, FormUser formUser) {
        return this.saveFormDatas(formDataDtos, formUser.toEmployee());
    }

    /**
     * Creation shares the saveFormData path and has no separate insert logic, so a dto with a
     * dataId is handled exactly as saveFormData would handle it.
     */
    @Transactional
    @Override
    public FormDataDto createFormData(FormDataDto formDataDto, SimpleEmployee employee) {
        return this.saveFormData(formDataDto, employee);
    }

    /**
     * Converts the dto (layout version, detail rows, row alignment), saves it through
     * FormDataService, then copies the resulting data id and record id back onto the same dto,
     * which is returned. The finally block clears FormContext even when conversion or saving
     * throws, so cached fields and flags do not carry into the next call.
     */
    @Transactional
    @Override
    public FormDataDto saveFormData(FormDataDto formDataDto, SimpleEmployee employee) {//NOSONAR
        try {
            FormData formData = this.convertFormDataDto(formDataDto, employee);
            formDataService.saveFormData(formData, employee);
            formDataDto.setDataId(formData.getId());
            formDataDto.setRecordId(formData.getRecordId());
            return formDataDto;
        } finally {
            FormContext.clean();
        }

    }

    /**
     * Converts every detail the same way saveFormData does, but FormDataService.saveSubFormData
     * receives subFormId to scope the write. Nothing is copied back, so the caller gets its own
     * dto without a data id or record id from this save.
     */
    @Transactional
    @Override
    public FormDataDto saveSubFormData(FormDataDto formDataDto, Long subFormId, SimpleEmployee employee) {
        try {
            FormData formData = this.convertFormDataDto(formDataDto, employee);
            formDataService.saveSubFormData(formData, subFormId, employee);
            return formDataDto;
        } finally {
            FormContext.clean();
        }
    }

    /**
     * Partial update of an existing record. A null dto or null dataId logs and returns null
     * without touching storage. Requests carrying replaceDataDtos switch to content-matched
     * updates. Otherwise every sub-form flagged true in coverMap is emptied first; the remaining
     * details are then converted and saved with relate and monitor processing, and the record id
     * is copied back.
     */
    @Transactional
    @Override
    public FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee employee) {//NOSONAR
        if (formDataDto == null || formDataDto.getDataId() == null) {
            logger.info("formDataDto 为空，不在继续。");
            return null;
        }
        try {
            // Replace requests locate their target rows by matching old row content.
            // saveFormDataByContent handles them entirely.
            if (CollectionUtils.isNotEmpty(formDataDto.getReplaceDataDtos())) {
                return this.saveFormDataByContent(formDataDto, employee);
            }
            Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
            // With nothing to write and no sub-form to clear, the dto is returned unchanged.
            if (CollectionUtils.isEmpty(formDataDto.getDataDetails()) && MapUtils.isEmpty(coverMap)) {
                return formDataDto;
            }
            Long dataId = formDataDto.getDataId();
            Long formId = formDataDto.getFormId();
            //先处理删除的明细数据
            if (coverMap != null) {
                List<FormDataDelDto> dataDelDtos = new ArrayList<>();
                // Only true values mean cover. A false value (append) leaves stored rows in place,
                // so only covered sub-forms are collected for deletion.
                for (Map.Entry<Long, Boolean> entry : coverMap.entrySet()) {
                    if (!entry.getValue()) {
                        continue;
                    }
                    Long subFormId = entry.getKey();
                    FormDataDelDto formDataDelDto = new FormDataDelDto();
                    formDataDelDto.setSubFormId(subFormId);
                    dataDelDtos.add(formDataDelDto);
                }
                if (CollectionUtils.isNotEmpty(dataDelDtos)) {
                    // Each entry names only a sub-form, so every stored row of those sub-forms for
                    // this record is removed before the new rows are written. A covered sub-form
                    // therefore ends up holding exactly the incoming rows.
                    formDataService.cleanSubformDatas(formId, dataId, dataDelDtos, employee);
                }
            }

            // A request that only sets coverMap ends here. The covered sub-forms have been emptied
            // and there is nothing new to write.
            if (CollectionUtils.isEmpty(formDataDto.getDataDetails())) {
                return formDataDto;
            }
            FormData formData = this.convertFormDataDto(formDataDto, employee);
            formDataService.saveFieldDataRelateAndMonitor(formData, employee);
            formDataDto.setRecordId(formData.getRecordId());
        } finally {
            FormContext.clean();
        }
        return formDataDto;
    }

    /**
     * Saves field data and treats sub-forms differently depending on coverMap membership. Without
     * a coverMap this is plain saveFormData. With one, it first collects sub-form details whose
     * sub-form is missing from coverMap. When any exist, those details and the main-table details
     * are saved in a clone, with all stored rows of the clone's sub-forms marked for deletion. The
     * details of sub-forms listed in coverMap are then saved in a second call on the same record
     * id.
     */
    @Transactional
    @Override
    public FormDataDto saveFieldDataHasNoCoverMap(FormDataDto formDataDto, SimpleEmployee employee) {//NOSONAR
        try {
            FormContextParam formContextParam = FormContext.get(formDataDto.getFormId());
            // Copies the request's needUpdateDataUpdateTime into the shared context before any
            // conversion or save in this call reads it.
            formContextParam.setNeedUpdateDataUpdateTime(formDataDto.getNeedUpdateDataUpdateTime());
            if (formDataDto.getCoverMap() == null) {
                return this.saveFormData(formDataDto, employee);
            }
            //新建或者仅仅更新覆盖过的字表记录
            final Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
            Map<String, Object> customParams = formDataDto.getCustomParams();
            if (customParams == null) {
                customParams = new HashMap<>(3);
            }
            // convertNeedRowId makes conversion map covered sub-form rows onto stored row ids,
            // even on forms that are not new. addNotNeedOldData strips FormFunc-driven fields from
            // the stored rows merged back into append sub-forms. convertDataDetailDto reads both
            // flags back.
            customParams.put("convertNeedRowId", true);
            customParams.put("addNotNeedOldData", true);
            formDataDto.setCustomParams(customParams);
            FormData formData = this.convertFormDataDto(formDataDto, employee);
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            List<FormDataDetail> subFormDetails = new ArrayList<>();
            Iterator<FormDataDetail> iterator = dataDetails.iterator();
            FormDataDetail detail;
            // The iterator lets matching details be moved out of the list while walking it.
            // Afterwards dataDetails holds only main-table details and details of sub-forms named
            // in coverMap.
            while (iterator.hasNext()) {
                detail = iterator.next();
                if (detail != null && detail.getFormField() != null
                        && detail.getFormField().getSubForm() != null
                        && !coverMap.containsKey(detail.getFormField().getSubForm().getId())) {
                    subFormDetails.add(detail);
                    iterator.remove();
                }
            }
            //不更新覆盖的字表数据
            if (!subFormDetails.isEmpty()) {
                // The clone carries the record header for the first save. Main-table details,
                // identified here by a null sub-form on the detail, are moved into it, so the
                // remaining list holds only coverMap sub-forms.
                FormData clone = formData.clone();
                dataDetails.removeIf(d -> {
                    if (d.getSubForm() == null) {
                        subFormDetails.add(d);
                        return true;
                    }
                    return false;
                });
                clone.setDataDetails(subFormDetails);
                // With delMainTable false, only the clone's sub-forms get delete entries. Those
                // sub-forms are replaced by the incoming rows while the main row is kept.
                this.setDelDataRows(clone, false, employee);
                formDataService.saveFieldDataRelateAndMonitor(clone, employee);
                // The first save may assign the record id. It is written to the dto and to the
                // original entity so the second save targets the same record.
                formDataDto.setDataId(clone.getId());
                formData.setId(clone.getId());
            }
            //保存剩余的明细数据
            if (CollectionUtils.isEmpty(formData.getDataDetails())) {
                return formDataDto;
            }
            // The second save writes whatever the first did not take, on the record id carried
            // over from it.
            formDataService.saveFieldDataRelateAndMonitor(formData,employee);
            formDataDto.setDataId(formData.getId());
        } finally {
            FormContext.clean();
        }
        return formDataDto;
    }

    /**
     * Variant that also adds the main-table delete entry.
     */
    private void setDelDataRows(FormData data, SimpleEmployee employee) {
        this.setDelDataRows(data, true, employee);
    }

    /**
     * Fills data.dataDelRows, replacing any earlier list, for every sub-form present in the
     * details. Stored row ids of those sub-forms are looked up for this record. With no result,
     * one entry per sub-form is added without a row id; otherwise one entry is added per returned
     * row. A main-table entry (row id = data id, sub-form id = form id) is added only when
     * delMainTable is true and at least one main-table detail exists. Null data or no details
     * leaves the entity untouched.
     */
    private void setDelDataRows(FormData data, boolean delMainTable, SimpleEmployee employee) {
        if (data == null || CollectionUtils.isEmpty(data.getDataDetails())) {
            return;
        }
        List<FormDataDelDto> dataDelDtos = new ArrayList<>();
        List<FormDataDetail> dataDetails = data.getDataDetails();
        Set<Long> subFormIds = new LinkedHashSet<>();
        Set<Long> formDataIds = new LinkedHashSet<>();
        FormDataDelDto mainDelDto = new FormDataDelDto();
        dataDetails.forEach(d -> {
            if (d.getSubForm() != null && d.getSubForm().getId() != null) {
                subFormIds.add(d.getSubForm().getId());
            } else if (mainDelDto.getRowId() == null) {
                // Only the first main-table detail records the entry. Later ones see a non-null
                // rowId and are skipped.
                mainDelDto.setRowId(data.getId());
                mainDelDto.setSubFormId(data.getForm().getId());
            }
        });
        formDataIds.add(data.getId());
        FormDataSearchEntity entity = new FormDataSearchEntity();
        entity.setFtStatusList(FormUtils.newArrayList(new Integer[]{0}));
        entity.setFormId(data.getForm().getId());
        Map<String, Object> rowMaps = formDataDetailService.listRowIdsBySubFormIds(new ArrayList<>(subFormIds), new ArrayList<>(formDataIds), entity, employee);
        if (rowMaps == null || rowMaps.isEmpty()) {
            for (Long subFormId : subFormIds) {
                FormDataDelDto dataDelDto = new FormDataDelDto();
                dataDelDto.setSubFormId(subFormId);
                dataDelDtos.add(dataDelDto);
            }
        } else {
            // Keys are sub-form ids as strings, and values are lists of row id strings. Ids of at
            // least 15 characters are used as row ids; shorter ones produce an entry holding only
            // the sub-form id. Example: "12" gives (sub-form, no row), while a 19-digit id gives
            // (sub-form, that id).
            rowMaps.forEach((k, v) -> {
                List<String> rowIds = (List<String>) v;
                rowIds.forEach(rowId -> {
                    FormDataDelDto dataDelDto = new FormDataDelDto();
                    dataDelDto.setSubFormId(Long.parseLong(k));
                    if (rowId.length() >= 15) {
                        dataDelDto.setRowId(Long.parseLong(rowId));
                    }
                    dataDelDtos.add(dataDelDto);
                });
            });
        }
        // The main row is deleted only when asked, so callers that replace sub-forms alone pass
        // false.
        if (mainDelDto.getRowId() != null && delMainTable) {
            dataDelDtos.add(mainDelDto);
        }
        data.setDataDelRows(dataDelDtos);

    }

    /**
     * Loads the record. Unless its module is workflow or formdatareport, it replaces the record's
     * layout with the form's current layout version and sets newLayout true; those two modules
     * keep the layout returned by getById. A null record, or one without a form, is returned as
     * loaded.
     */
    @Override
    public FormData getFormdataAndLayoutById(Long dataId, SimpleEmployee user) {

        FormData formData = formDataService.getById(dataId, user);
        if (formData != null && formData.getForm() != null) {
            if (ModuleSource.workflow != formData.getModule() && ModuleSource.formdatareport != formData.getModule()) {
                formData.setFormLayout(formLayoutVersionService.getByFormId(formData.getForm().getId()));
                formData.setNewLayout(true);
            }

        }
        return formData;
    }

    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        return formDataService.getFullFormData(formDataId, employee);
    }


    @Transactional
    @Override
    public FormData createFormData(Long formId, SimpleEmployee employee) {
        return formDataService.createFormData(formId, employee);
    }

    /**
     * The argument order differs from the service: isSave is passed last.
     */
    @Transactional
    @Override
    public FormData createFormData(FormLayoutVersion layout, boolean isSave, SimpleEmployee employee) {
        return formDataService.createFormData(layout, employee, isSave);
    }

    /**
     * Returns null for an entity without an id instead of creating a record.
     */
    @Transactional
    @Override
    public FormData saveFieldData(FormData formData, List<Long> fieldIds, String sources, Long sourceId, boolean isRelate, SimpleEmployee user) {
        if (formData == null || formData.getId() == null) {
            return null;
        }
        return formDataService.saveFieldData(formData, fieldIds, sources, sourceId, isRelate, user);
    }

    @Override
    public List<FormDataDetail> getFormDataDetailByFieldId(FormData formData, Long fieldId, Long dataIndex) {
        return formDataDetailService.getFormDataDetailByFieldId(formData, fieldId, dataIndex);
    }

    @Override
    public List<FormDataDetail> getFormDataDetailByFieldId(List<FormDataDetail> formDataDetails, Long fieldId, Long dataIndex) {
        return formDataDetailService.getFormDataDetailByFieldId(formDataDetails, fieldId, dataIndex);
    }

    @Override
    public List<Map<String, String>> getMaxSubFormIndex(Long formDataId, SimpleEmployee user) {
        return formDataDetailService.getMaxSubFormIndex(formDataId, user);
    }

    /**
     * Resolves the layout version for the form, data id, layoutMultiId and newLayout; null means
     * no layout is bound, and FormDataException(102) is thrown. Unlike
     * convertFormDataDtoByContent, it always asks the relevance service and ignores any version
     * cached in FormContext. The header is built first. dataKey-based identifiers are then turned
     * into ids by wrapping the dto in a single-element param, and finally the details are
     * converted against the resolved version.
     */
    protected FormData convertFormDataDto(FormDataDto formDataDto, SimpleEmployee employee) {
        Long layoutMultiId = formDataDto.getLayoutMultiId();
        Long layoutVersionId = formDataLayoutRelevanceService
                .getVersionId(formDataDto.getFormId(), formDataDto.getDataId(), layoutMultiId, formDataDto.isNewLayout(), employee);
        if (layoutVersionId != null) {
            FormData formData = this.convertFormData(formDataDto, employee);
            formData.setFormLayout(new FormLayoutVersion(layoutVersionId));
            FormDataDtoParam param = new FormDataDtoParam();
            param.setFormDataDtos(Collections.singletonList(formDataDto));
            // get(0) returns the same dto instance, now with fieldId and subFormId filled in from
            // dataKeys. FormContext also receives the field map as a side effect.
            formDataDto = coverSubFormDataKeyToSubFormId(formDataDto.getFormId(), param, employee).get(0);
            formData.setDataDetails(convertDataDetailDto(formDataDto, layoutVersionId, employee));
            return formData;
        } else {
            throw new FormDataException(102);
        }
    }

    /**
     * 转换formData对象
     *
     * @param formDataDto
     * @param employee
     */
    private FormData convertFormData(FormDataDto formDataDto, SimpleEmployee employee) {
        // Copies header values only; callers set the details. Data status is always submit, client
        // defaults to "pc" when blank, the tenant key comes from the operator, and dataDelRows are
        // taken from the dto's delRowIds. ModuleSource.valueOf throws IllegalArgumentException for
        // an unknown module name and NullPointerException for a null one.
        FormData formData = new FormData();
        formData.setId(formDataDto.getDataId());
        formData.setForm(new Form(formDataDto.getFormId()));
        formData.setModule(ModuleSource.valueOf(formDataDto.getModule()));
        formData.setOperator(employee);
        formData.setDataStatus(FormDataStatus.submit);
        formData.setObjectId(formDataDto.getObjectId());
        formData.setClient(StringUtils.isBlank(formDataDto.getClient()) ? "pc" : formDataDto.getClient());
        formData.setTenantKey(employee.getTenantKey());
        formData.setRelationId(formDataDto.getRelationId());
        formData.setExecMonitor(formDataDto.getExecMonitor());
        formData.setExecRelate(formDataDto.getExecRelate());
        formData.setRefId(formDataDto.getRefId());
        formData.setNewLayout(formDataDto.isNewLayout());
        formData.setType(formDataDto.getType());
        formData.setDataDelRows(formDataDto.getDelRowIds());
        formData.setSimpleFormDataLog(formDataDto.getSimpleFormDataLog());
        formData.setDeleteType(formDataDto.getDeleteType());
        formData.setPresetDataId(formDataDto.getPresetDataId());
        return formData;
    }

    /**
     * 按内容转换formData对象
     *
     * @param formDataDto 数据
     * @param dataDetailsMap 旧的数据明细
     * @param employee 操作人
     */
    protected FormData convertFormDataDtoByContent(FormDataDto formDataDto, List<FormDataDetail> dataDetailsMap, SimpleEmployee employee) {
        // Gives the same outcome as convertFormDataDto but is used by batch paths. It prefers the
        // version cached in FormContext by getLayoutId. It skips dataKey translation because the
        // batch caller already ran it. When dataDetailsMap is non-empty, it supplies the stored
        // rows for row alignment instead of a database read. A null version still throws
        // FormDataException(102).
        Long layoutMultiId = formDataDto.getLayoutMultiId();

        Long formId = formDataDto.getFormId();
        FormContextParam formContextParam = FormContext.get(formId);
        Long layoutVersionId = formContextParam.getVersionId() != null ? formContextParam.getVersionId() :
                formDataLayoutRelevanceService.getVersionId(formDataDto.getFormId(), formDataDto.getDataId(), layoutMultiId,
                        formDataDto.isNewLayout(), employee);

        if (layoutVersionId != null) {
            FormData formData = this.convertFormData(formDataDto, employee);
            formData.setFormLayout(new FormLayoutVersion(layoutVersionId));
            formData.setDataDetails(convertDataDetailDtoByContent(formDataDto, layoutVersionId, dataDetailsMap, employee));
            return formData;
        } else {
            throw new FormDataException(102);
        }
    }

    /**
     * 转换明细数据
     *
     * @param formDataDto
     */
    private List<FormDataDetail> convertDataDetailDto(FormDataDto formDataDto, Long layoutVersionId, SimpleEmployee employee) {

        // Turns detail dtos into FormDataDetail entities, then aligns them with stored rows. The
        // crossLayout, convertNeedRowId and addNotNeedOldData flags come from customParams, and
        // FormFunc field ids are collected when needed. dealDataDtailDto converts each detail.
        // coverMap then decides per sub-form between appending (new data indexes, stored rows
        // merged back) and covering (stored row ids reused). Finally, main-table rows on new forms
        // take the data id as row id, and "+"/"-" details are resolved against stored values.
        List<FormDataDetailDto> dataDetailDtoList = formDataDto.getDataDetails();
        Long formId = formDataDto.getFormId();
        Map<String, Object> customParams = formDataDto.getCustomParams();
        if (customParams == null) {
            customParams = new HashMap<>(3);
        }
        // Each flag accepts a Boolean or a String; its toString must equal "true", ignoring case.
        // Example: Boolean.TRUE or "TRUE" gives true, "yes" gives false, and a key present with a
        // null value throws NullPointerException.
        boolean crossLayout = customParams.containsKey("crossLayout") && "true".equalsIgnoreCase(customParams.get("crossLayout").toString());
        boolean convertNeedRowId = customParams.containsKey("convertNeedRowId") && "true".equalsIgnoreCase(customParams.get("convertNeedRowId").toString());
        boolean addNotNeedOldData = customParams.containsKey("addNotNeedOldData") && "true".equalsIgnoreCase(customParams.get("addNotNeedOldData").toString());
        List<String> removeFieldIds = new ArrayList<>();
        // FormFunc field ids are needed in two places. Under execIgnoreParam they are removed from
        // the incoming details; under addNotNeedOldData they are removed from the stored rows
        // merged back in compareAndSetDataIndex.
        if (addNotNeedOldData || formDataDto.getExecIgnoreParam()) {
            List<FormFunc> formFuncs = monitorService.buildFormFuncs(formId, layoutVersionId, employee);
            if (CollectionUtils.isNotEmpty(formFuncs)) {
                for (FormFunc formFunc : formFuncs) {
                    String fieldId = formFunc.getFieldId();
                    removeFieldIds.add(fieldId);
                }
            }
        }
        // execIgnoreParam implies addNotNeedOldData. The removal mutates the dto's own detail
        // list, so callers see it afterwards. Ids are compared as strings, hence the
        // concatenation.
        if (formDataDto.getExecIgnoreParam()) {
            addNotNeedOldData = true;
            dataDetailDtoList.removeIf(formDataDetail -> removeFieldIds.contains(formDataDetail.getFieldId() + ""));
        }
        FormContextParam formContextParam = FormContext.get(formId);
        List<FormDataDetail> formDataDetails = new ArrayList<>();
        Map<String, SimpleFormField> simpleFormFields = formContextParam.getSimpleFormFieldMap();
        // Without a prepared context, the field map of the whole form is loaded (layout id null).
        if (MapUtils.isEmpty(simpleFormFields)) {
            simpleFormFields = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
        }
        //判断是否是新表单
        boolean newForm = formService.checkNewForm(formId, employee);
        FormParam param = new FormParam();
        param.setFormId(formId);
        boolean physical = formService.checkIsPhysical(param, employee);
        // A null needOldData counts as true: stored rows are merged unless the context explicitly
        // says false.
        final boolean needAddOldData = formContextParam.getNeedOldData() == null || formContextParam.getNeedOldData();
        final Boolean needNewName = formContextParam.getNeedNewName();
        final Boolean needOptionName = formContextParam.getNeedOptionName();
        //缓存中的值临时改了，用于赋值，赋值完成后还原
        formContextParam.setNeedOptionName(false);
        formContextParam.setNeedNewName(false);
        if (CollectionUtils.isNotEmpty(dataDetailDtoList)) {
            this.dealDataDtailDto(formDataDetails, formDataDto, dataDetailDtoList, formId, layoutVersionId, simpleFormFields, crossLayout, newForm, physical, employee);
        }

        Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
        // A false value means append: incoming rows get data indexes past the stored maximum, and
        // stored rows are merged back. True or null means cover: rows are mapped onto stored row
        // ids, but only when convertNeedRowId is set or the form is new.
        if (coverMap != null && !coverMap.isEmpty()) {
            List<Long> addSubforms = new ArrayList<>();
            List<Long> covertSubforms = new ArrayList<>();
            for (Map.Entry<Long, Boolean> cover : coverMap.entrySet()) {
                if (cover.getValue() == null || cover.getValue()) {
                    if (convertNeedRowId || newForm) {
                        covertSubforms.add(cover.getKey());
                    }
                    continue;
                }
                addSubforms.add(cover.getKey());
            }
            if (!addSubforms.isEmpty()) {
                this.compareAndSetDataIndex(formDataDetails, formDataDto.getDataId(), addSubforms, coverMap, addNotNeedOldData,
                        needAddOldData, removeFieldIds, newForm, null, employee);
            }
            if (!covertSubforms.isEmpty()) {
                this.compareAndSetRowId(formId, formDataDetails, formDataDto.getDataId(), covertSubforms, null, employee);
            }
        } else {
            // Without a coverMap, every sub-form present in the details is aligned by row id.
            // Missing row ids are taken from stored rows with the same data index, and given row
            // ids pull their stored data index.
            Set<Long> covertSubforms = new HashSet<>();
            for (FormDataDetail formDataDetail : formDataDetails) {
                if (formDataDetail.getSubForm() != null && formDataDetail.getSubForm().getId() != null) {
                    covertSubforms.add(formDataDetail.getSubForm().getId());
                }
            }
            this.compareAndSetRowId(formId, formDataDetails, formDataDto.getDataId(), new ArrayList<>(covertSubforms), null, employee);
        }
        // Main-table row ids are set after alignment and before operateDetailDto. That method keys
        // stored values by rowId_fieldId_dataIndex and so needs the final row ids.
        dealNewFormRowId(newForm, formDataDto, formDataDetails);
        this.operateDetailDto(formDataDto.getDataId(), formDataDetails, employee);
        formContextParam.setNeedOptionName(needOptionName);
        formContextParam.setNeedNewName(needNewName);

        return formDataDetails;
    }

    /**
     * 新表单主表字段设置行ID
     */
    private void dealNewFormRowId(boolean newForm, FormDataDto formDataDto, List<FormDataDetail> formDataDetails) {
        // Applies only to new forms with a known dataId. Every main-table detail, recognized by a
        // null sub-form on both the detail and its field, gets the data id as its row id,
        // overwriting any row id it carried.
        if (newForm && formDataDto.getDataId() != null) {
            Long mainTableRowId = formDataDto.getDataId();
            for (FormDataDetail formDataDetail : formDataDetails) {
                if (formDataDetail.getSubForm() == null &&
                        formDataDetail.getFormField() != null &&
                        formDataDetail.getFormField().getSubForm() == null) {
                    formDataDetail.setRowId(mainTableRowId);
                }
            }
        }
    }

    /**
     * 处理数据明细（从FormDataDetailDto中提取，填充到DetailList中）
     *
     * @param formDataDetails 数据明细List（填充此List）
     * @param dataDetailDtoList 数据明细DtoList（填充上面的List）
     */
    private void dealDataDtailDto(List<FormDataDetail> formDataDetails, FormDataDto formDataDto,
      List<FormDataDetailDto> dataDetailDtoList, Long formId, Long layoutVersionId, Map<String, SimpleFormField> fieldMap,
      boolean crossLayout, boolean newForm, boolean physical, SimpleEmployee employee) {
        // Converts each detail dto by component type and appends the result to formDataDetails in
        // input order; i is the 1-based position used as errorInfo_dataMark when the dto has no
        // dataMark. Dtos whose fieldId is absent from fieldMap are skipped silently. A
        // FormException for one detail is written into that detail's extendParams (errorInfo_*
        // keys, read later by checkDatas) and the loop continues, so every bad detail is marked.
        // Afterwards the last caught FormException is rethrown. Any other exception ends the loop
        // at once.
        int i = 0;
        FormException firstException = null;
        for (FormDataDetailDto dataDetailDto : dataDetailDtoList) {
            i++;
            SimpleFormField field = null;
            if (dataDetailDto.getFieldId() != null) {
                field = fieldMap.get(dataDetailDto.getFieldId().toString());
            }
            try {
                if (field != null) {//非法的fieldId会导致返回空
                    String componentKey = field.getComponentKey();
                    String client = formDataDto.getClient();
                    String content = dataDetailDto.getContent();
                    FormDataDetail formDataDetail = new FormDataDetail();
                    formDataDetail.setFormField(new FormField(field.getId(), componentKey));
                    if(field.getSubFormId() != null) {
                        formDataDetail.setSubForm(new SubForm(field.getSubFormId()));
                    }
                    formDataDetail.setDataIndex(dataDetailDto.getDataIndex());
                    formDataDetail.setRowId(dataDetailDto.getRowId());
                    String tenantKey = employee != null ? employee.getTenantKey() : "";
                    // Caller-supplied dataOptions take priority over content for option components
                    // and EmployeeAuthShare. The name-lookup condition holds when the client is
                    // not FD_LINKAGE and any of these is true: match type "name", match type
                    // containing the tenant key, getOptionNewName, matchByName, or a non-private
                    // deployment with a non-physical form. When it holds, missing contents of
                    // multi-type employee options are filled first. The dtos are then copied as
                    // they are.
                    if (dataDetailDto.getDataOptions() != null
                            && (ComponentConfig.isOptionComponent(componentKey) || ComponentType.EmployeeAuthShare.name().equals(componentKey))) {
                        if (!"FD_LINKAGE".equalsIgnoreCase(client)
                                && ("name".equalsIgnoreCase(fieldOptionMatchType)
                                || (fieldOptionMatchType != null && fieldOptionMatchType.contains(tenantKey))
                                || formDataDto.getGetOptionNewName() || dataDetailDto.getMatchByName() || (!formBaseConfig.isPrivate() && !physical))) {
                            convertOptionDetailDto(formId, dataDetailDto, field, employee);
                        }
                        convertOptionDetailDto(componentKey, field, formDataDto, formDataDetail, dataDetailDto, employee);
                    } else if (StringUtils.isNotEmpty(content)) {
                        // This branch is reached only with non-empty content; empty or null
                        // content is handled by the final else branch. Option components here
                        // resolve the content values into option lists.
                        if (ComponentConfig.isOptionComponent(componentKey)) {
                            List<FormDataOption> options;
                            // Same name-lookup condition as above. With it, content values are
                            // resolved to options by id, valueKey or name. Without it, the values
                            // are taken as option ids and content comes only from extendParams.
                            if (!"FD_LINKAGE".equalsIgnoreCase(client)
                                    && ("name".equalsIgnoreCase(fieldOptionMatchType)
                                    || (fieldOptionMatchType != null && fieldOptionMatchType.contains(tenantKey))
                                    || formDataDto.getGetOptionNewName() || dataDetailDto.getMatchByName() || (!formBaseConfig.isPrivate() && !physical))) {
                                options = convertOptionsDetailDto(formId, componentKey, formDataDto, dataDetailDto, field, layoutVersionId, employee);
                                formDataDetail.setDataOptions(options);
                            } else {
                                options = convertOptionsDetailDtoNoName(componentKey, formDataDto, dataDetailDto);
                                formDataDetail.setDataOptions(options);
                            }
                            boolean needCopy = dataDetailDto.getNeedCopy();
                            // File and image fields may ask for their files to be copied. That
                            // requires objectId, and without one packageErrorMsg throws. The
                            // options have already been resolved at this point.
                            if (ComponentType.FileComponent.toString().equals(componentKey)
                                    || ComponentType.ImageComponent.toString().equals(componentKey)) { //附件字段
                                if (needCopy && formDataDto.getObjectId() == null) {//必须指定文件所属的事项ID,否则不能复制
                                    packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300806L, " 附件不能复制，未传递事项ID "), field, employee);
                                }
                                formDataDetail.setNeedCopy(dataDetailDto.getNeedCopy());

                            }
                        } else if (ComponentConfig.isTextAreaComponent(componentKey)) {
                            formDataDetail.setDataText(convertTextAreaDetailDto(field, content, crossLayout, newForm, employee));
                        } else if (ComponentConfig.isPositionComponent(componentKey)) {
                            formDataDetail.setContent(content);
                            convertPositionDetailDto(dataDetailDto, formDataDetail, content, employee);
                        } else if (ComponentConfig.isMoneyComponent(componentKey)) {
                            // Rounds to the field's pointSize with HALF_UP when pointSize is a
                            // number; a blank pointSize or "sel" only checks that the content
                            // parses. Example: pointSize "2" turns "3.14159" into "3.14" and
                            // "2.005" into "2.01". A parse failure throws through packageErrorMsg
                            // unless dataKeyNoFindIgnore is true, in which case the raw content is
                            // kept and still stored.
                            Integer pointSizeInt = null;
                            try{
                                if (field.getPointSize() != null){
                                    String pointSize = field.getPointSize().trim();
                                    if(StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")){
                                        pointSizeInt = Integer.parseInt(pointSize);
                                        content = new BigDecimal(content).setScale(pointSizeInt, RoundingMode.HALF_UP).toPlainString();
                                    } else {
                                        new BigDecimal(content);
                                    }
                                }else{
                                    new BigDecimal(content);
                                }
                            }catch (Exception e){
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    logger.error(" 金额控件 field_id={} 异常值={} 小数位={} 格式异常 {} ", field.getId(), content, pointSizeInt , e.getMessage(), e);
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            }

                            formDataDetail.setContent(content);
                            // Money type and statistic description are set after the content; see
                            // convertMoneyDetailDto.
                            convertMoneyDetailDto(field, formDataDetail, dataDetailDto, crossLayout, formDataDto.getMoneyTypeUseDefault(), formDataDto, employee);
                        } else if (ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)) {
                            formDataDetail.setContent(content);
                            convertTimeDetailDto(formDataDetail, field, formDataDto, employee);
                        } else if (ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)) {
                            formDataDetail.setContent(content);
                            convertDateDetailDto(formDataDetail, field, formDataDto, employee);
                        } else if (ComponentConfig.isNumberComponent(componentKey)) {
                            // Same rounding as money, followed by clamping for ProgressBar.
                            // Example: pointSize "0" turns "120.6" into "121", which is clamped to
                            // "100", and "-3" becomes "0". Unlike money, content is set only on
                            // success, so with dataKeyNoFindIgnore an unparsable number leaves the
                            // detail without content.
                            Integer pointSizeInt = null;
                            try{
                                if (field.getPointSize() != null){
                                    String pointSize = field.getPointSize().trim();
                                    if(StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")){
                                        pointSizeInt = Integer.parseInt(pointSize);
                                        content = new BigDecimal(content).setScale(pointSizeInt, RoundingMode.HALF_UP).toPlainString();
                                    } else {
                                        new BigDecimal(content);
                                    }
                                }else{
                                    new BigDecimal(content);
                                }
                                if (ComponentType.ProgressBar.name().equalsIgnoreCase(componentKey)) {
                                    if (new BigDecimal(content).compareTo(new BigDecimal("100")) > 0) {
                                        content = "100";
                                    }else if (new BigDecimal(content).compareTo(new BigDecimal("0")) < 0) {
                                        content = "0";
                                    }
                                }
                                formDataDetail.setContent(content);
                            } catch (Exception e){
                                logger.error(" 数字控件 field_id={} 异常值={} 小数位={} 格式异常 {} ", field.getId(), content, pointSizeInt , e.getMessage(), e);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            }
                        } else if (ComponentType.Phone.name().equalsIgnoreCase(componentKey)) {
                            // Phone, IDCard, Email and Mobile (checked with the zh_CN locale) keep
                            // content only when valid. Invalid input throws unless
                            // dataKeyNoFindIgnore is true, in which case the detail is still added
                            // but carries no content.
                            if (!Validator.isPhone(content)) {
                                logger.info(" 手机控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        } else if (ComponentType.IDCard.name().equalsIgnoreCase(componentKey)) {
                            if (!Validator.isIDCard(content)) {
                                logger.info(" 身份证控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        } else if (ComponentType.Email.name().equalsIgnoreCase(componentKey)) {
                            if (!Validator.isEmail(content)) {
                                logger.info(" 邮箱控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " " + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        } else if (ComponentType.Mobile.name().equalsIgnoreCase(componentKey)) {
                            if (!Validator.isMobilePhone(content, PhoneLocale.zh_CN)) {
                                logger.info(" 电话控件 field_id={} 异常值={} ", field.getId(), content);
                                if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                                    packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s " + SystemEnv.getHtmlLabelName(300807L, " 格式不正确，异常值=") + content, field, employee);
                                }
                            } else {
                                formDataDetail.setContent(content);
                            }
                        }
                        else {
                            // Any other component stores its content unchanged.
                            formDataDetail.setContent(content);
                        }
                    } else {
                        // Empty-string content clears the value: an empty FormDataText for text
                        // areas, an empty option list for option fields, and empty content for
                        // number, text and date-time fields. Null content, or any other component
                        // type, adds the detail with nothing set.
                        if (content != null) {
                            if (ComponentConfig.isTextAreaComponent(componentKey) && StringUtils.isBlank(content)) {
                                formDataDetail.setDataText(convertTextAreaDetailDto(field, content, crossLayout, newForm, employee));
                            } else if (ComponentConfig.isOptionComponent(componentKey) && StringUtils.isBlank(content)) {
                                formDataDetail.setDataOptions(new ArrayList<>());
                            } else if (ComponentConfig.isNumberComponent(componentKey) || ComponentConfig.isTextComponent(componentKey)) {
                                formDataDetail.setContent(content);
                            } else if (ComponentConfig.isDateTimeComponent(componentKey)) {
                                formDataDetail.setContent(content);
                            }
                        }
                    }
                    // Carries the requested operation; operateDetailDto later resolves "+" or "-"
                    // against stored values. contentObj is passed through unchanged.
                    formDataDetail.setStatDescribe(dataDetailDto.getOperate());
                    formDataDetail.setContentObj(dataDetailDto.getContentObj());
                    formDataDetails.add(formDataDetail);
                }
            } catch (Exception e) {
                // Error details for check mode. errorInfo_dataIndex prefers rowId, then dataIndex,
                // else empty. errorInfo_content is the JSON of dataOptions when present, otherwise
                // the raw content. A new map is created when the dto had none.
                if (e instanceof FormException) {
                    Map<String, String> extendParams = dataDetailDto.getExtendParams();
                    if (extendParams == null) {
                        extendParams = new HashMap<>();
                    }
                    extendParams.put("errorInfo_dataMark", formDataDto.getDataMark() == null ? i + "" : formDataDto.getDataMark().toString());
                    extendParams.put("errorInfo_dataIndex", dataDetailDto.getRowId() == null ? (dataDetailDto.getDataIndex() == null ? "" : dataDetailDto.getDataIndex() + "") : dataDetailDto.getRowId() + "");
                    extendParams.put("errorInfo_fieldId", dataDetailDto.getFieldId() == null ? "" : dataDetailDto.getFieldId() + "");
                    extendParams.put("errorInfo_message", e.getMessage());
                    extendParams.put("errorInfo_content", CollectionUtils.isNotEmpty(dataDetailDto.getDataOptions()) ? JSON.toJSONString(dataDetailDto.getDataOptions()) : dataDetailDto.getContent());
                    dataDetailDto.setExtendParams(extendParams);
                    firstException = (FormException) e;
                } else {
                    throw e;
                }
            }
        }
        // Raised after the loop so that every failing detail carries its errorInfo before the
        // caller sees a single exception.
        if (firstException != null) {
            throw firstException;
        }
    }

    /**
     * 根据内容转换成数据明细
     */
    private List<FormDataDetail> convertDataDetailDtoByContent(FormDataDto formDataDto, Long layoutVersionId, List<FormDataDetail> dataDetailsMap, SimpleEmployee employee) {
        // Content-based counterpart of convertDataDetailDto, used by batch and condition saves.
        // New-form and physical flags are taken from FormContext when getData set them. FormFunc
        // field ids removed under execIgnoreParam are kept in customParams as
        // execIgnoreParamAndRemoveFieldIds, so callers can forward them to appendDefaultData.
        // customParams is written back onto the dto. When supplied, dataDetailsMap replaces
        // database reads of stored rows.
        List<FormDataDetailDto> dataDetailDtoList = formDataDto.getDataDetails();
        Long formId = formDataDto.getFormId();
	    FormContextParam formContext = FormContext.get(formId);
        Map<String, Object> customParams = formDataDto.getCustomParams();
        if (customParams == null) {
            customParams = new HashMap<>(3);
        }
        boolean crossLayout = customParams.containsKey("crossLayout") && "true".equalsIgnoreCase(customParams.get("crossLayout").toString());
        //无rowId接口新增或编辑传递相同的行标识，后台转换rowId
        boolean convertNeedRowId = customParams.containsKey("convertNeedRowId") && "true".equalsIgnoreCase(customParams.get("convertNeedRowId").toString());
        boolean addNotNeedOldData = customParams.containsKey("addNotNeedOldData") && "true".equalsIgnoreCase(customParams.get("addNotNeedOldData").toString());
        List<String> removeFieldIds = new ArrayList<>();
        if(addNotNeedOldData || formDataDto.getExecIgnoreParam()){
            List<FormFunc> formFuncs = monitorService.buildFormFuncs(formId, layoutVersionId, employee);
            if(CollectionUtils.isNotEmpty(formFuncs)) {
                for(FormFunc formFunc : formFuncs){
                    String fieldId = formFunc.getFieldId();
                    removeFieldIds.add(fieldId);
                }
            }
        }
        if(formDataDto.getExecIgnoreParam()) {
            addNotNeedOldData = true;
            dataDetailDtoList.removeIf(formDataDetail ->
                    removeFieldIds.contains(formDataDetail.getFieldId()+""));
            customParams.put("execIgnoreParamAndRemoveFieldIds", removeFieldIds);
        }
        // Written back even when it was null before, so later readers of the dto find the map,
        // including any execIgnoreParamAndRemoveFieldIds entry.
        formDataDto.setCustomParams(customParams);
        List<FormDataDetail> formDataDetails = new ArrayList<>();
	    Map<String, SimpleFormField> formFieldMap = formContext.getSimpleFormFieldMap();
	    if (MapUtils.isEmpty(formFieldMap)) {
            //上下文中没有字段时，按表单获取全量字段
	        formFieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
        }
	    // Context values filled by getData are used first; FormService is asked only when the
	    // context was not prepared.
	    boolean newForm = formContext.getNewForm() != null ?  formContext.getNewForm() : formService.checkNewForm(formId, employee);
        FormParam param = new FormParam();
        param.setFormId(formId);
	    boolean physical = formContext.getIsPhysical() != null ? formContext.getIsPhysical() : formService.checkIsPhysical(param, employee);
	    //默认需要老数据，除非参数明确不需要老数据
        boolean needAddOldData = formContext.getNeedOldData() == null || formContext.getNeedOldData();
        Boolean needNewName = formContext.getNeedNewName();
	    Boolean needOptionName = formContext.getNeedOptionName();
	    //处理数据期间暂时设置不返回名称，处理完成后恢复
	    formContext.setNeedOptionName(false);
	    // As in convertDataDetailDto, name lookups are off during conversion and restored at the
	    // end on normal return.
	    formContext.setNeedNewName(false);

	    logger.info("layoutVersionId ===> {}", layoutVersionId);

        if (CollectionUtils.isNotEmpty(dataDetailDtoList)) {
            dealDataDtailDto(formDataDetails, formDataDto, dataDetailDtoList, formId, layoutVersionId, formFieldMap, crossLayout, newForm, physical, employee);
        }
        Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
        if (coverMap != null && !coverMap.isEmpty()) {
            List<Long> addSubforms = new ArrayList<>();
            List<Long> covertSubforms = new ArrayList<>();
            for (Map.Entry<Long, Boolean> cover : coverMap.entrySet()) {
                // Same split as convertDataDetailDto: only an explicit false appends. True or null
                // covers, and covering aligns row ids only with convertNeedRowId or a new form.
                if (cover.getValue() != null && !cover.getValue()) {
                    addSubforms.add(cover.getKey());
                } else if (convertNeedRowId || newForm) {
                    covertSubforms.add(cover.getKey());
                }
            }
            if (!addSubforms.isEmpty()){
                compareAndSetDataIndex(formDataDetails, formDataDto.getDataId(), addSubforms, coverMap, addNotNeedOldData, needAddOldData, removeFieldIds, newForm, dataDetailsMap, employee);
            }
            if (!covertSubforms.isEmpty()) {
                compareAndSetRowId(formId, formDataDetails, formDataDto.getDataId(), covertSubforms, dataDetailsMap, employee);
            }
        } else {
            Set<Long> covertSubforms = new HashSet<>();
            formDataDetails.forEach(formDataDetail -> {
                if (formDataDetail.getSubForm()!=null && formDataDetail.getSubForm().getId() != null) {
                    covertSubforms.add(formDataDetail.getSubForm().getId());
                }
            });
            compareAndSetRowId(formId, formDataDetails, formDataDto.getDataId(), new ArrayList<>(covertSubforms), dataDetailsMap, employee);
        }
        dealNewFormRowId(newForm, formDataDto, formDataDetails);
        operateDetailDto(formDataDto.getDataId(), formDataDetails,employee);
	    formContext.setNeedOptionName(needOptionName);
	    formContext.setNeedNewName(needNewName);
        return formDataDetails;
    }

    /**
     * Handles append sub-forms (coverMap false). Incoming new rows get data indexes after the
     * stored maximum, rows with a row id take the stored row's index, and stored rows are merged
     * into formDataDetails so the save keeps them. Stored rows come from oldDataDetails when the
     * form is new and they are non-empty; otherwise they are read from the database for the listed
     * sub-forms. A null dataId (a record being created), or no stored rows, leaves everything
     * unchanged.
     */
    private void compareAndSetDataIndex(List<FormDataDetail> formDataDetails, Long dataId, List<Long> subFormIds,
        Map<Long, Boolean> coverMap, boolean addNotNeedOldData, boolean needAddOldData,
        List<String> removeFieldIds, boolean newForm, List<FormDataDetail> oldDataDetails,
        SimpleEmployee employee) {
        if (dataId == null) {
            return;
        }
        List<FormDataDetail> oldFormData = !CollectionUtils.isEmpty(oldDataDetails) && newForm ? oldDataDetails : formDataDetailService.getByFormDataIdAndSub(dataId, subFormIds, null, employee);
        if (oldFormData != null && !oldFormData.isEmpty()) {
            // Computes the maximum stored data index per sub-form, counting a null index as 1.
            // Example: stored indexes 1, 3 and 2 in sub-form 7 give 3.
            Map<Long, Long> maxSubDataIndex = new HashMap<>(3);
            oldFormData.forEach(oldDataDetail -> {
                Long dataIndex = oldDataDetail.getDataIndex() == null ? 1L : oldDataDetail.getDataIndex();
                if (oldDataDetail.getSubForm() != null && !maxSubDataIndex.containsKey(oldDataDetail.getSubForm().getId())) {
                    maxSubDataIndex.put(oldDataDetail.getSubForm().getId(), dataIndex);
                } else if (oldDataDetail.getSubForm() != null && maxSubDataIndex.containsKey(oldDataDetail.getSubForm().getId()) && maxSubDataIndex.get(oldDataDetail.getSubForm().getId()) < dataIndex) {
                    maxSubDataIndex.put(oldDataDetail.getSubForm().getId(), dataIndex);
                }
            });
            // Maps subFormId_originalIndex to the index already assigned, so every field of one
            // incoming row lands on the same new index.
            Map<String, Long> newDataDetailDataIndexMap = new HashMap<>();
            Map<String, List<Long>> oldFormRemove = new HashMap<>();
            for (FormDataDetail newDataDetail : formDataDetails) {
                if (newDataDetail.getSubForm() == null) {
                    continue;
                }
                Boolean cover = coverMap.get(newDataDetail.getSubForm().getId());
                if (cover != null && !cover) {
                    // A row without a row id, in a sub-form that has stored rows, is new. Example:
                    // stored max 3, incoming fields A and B at index 1. A gets 4 (max becomes 4,
                    // and 7_1 maps to 4), B finds 7_1 and also gets 4, and a field at index 2 gets
                    // 5. Sub-forms without stored rows keep their indexes.
                    if (maxSubDataIndex.containsKey(newDataDetail.getSubForm().getId()) && newDataDetail.getRowId() == null)  {
                        Long dataIndex = newDataDetail.getDataIndex() == null ? 1L : newDataDetail.getDataIndex();
                        Long subFormId = newDataDetail.getSubForm().getId();
                        if (newDataDetailDataIndexMap.containsKey(subFormId + "_" + dataIndex)) {
                            newDataDetail.setDataIndex(newDataDetailDataIndexMap.get(subFormId + "_" + dataIndex));
                            continue;
                        }
                        newDataDetail.setDataIndex(1L + maxSubDataIndex.get(newDataDetail.getSubForm().getId()));
                        maxSubDataIndex.put(newDataDetail.getSubForm().getId(), newDataDetail.getDataIndex());
                        newDataDetailDataIndexMap.put(subFormId + "_" + dataIndex, newDataDetail.getDataIndex());
                    } else if (maxSubDataIndex.containsKey(newDataDetail.getSubForm().getId()) && newDataDetail.getRowId() != null) {
                        // A row with a row id is looked up among stored rows: new forms match by
                        // row id, other forms by the same data index. A hit copies the stored data
                        // index. When the field also matches, the stored detail id is taken and
                        // the field is recorded in oldFormRemove, so the stored copy is not merged
                        // back as well.
                        Iterator<FormDataDetail> iterator = oldFormData.iterator();
                        int i = 0;
                        while (iterator.hasNext()) {
                            FormDataDetail m = iterator.next();
                            if (m.getSubForm() != null && m.getSubForm().getId() != null && m.getSubForm().getId().equals(newDataDetail.getSubForm().getId()) && newForm && m.getRowId().equals(newDataDetail.getRowId())) {
                                newDataDetail.setDataIndex(m.getDataIndex());
                                i += 1;
                                if (m.getFormField().getId().equals(newDataDetail.getFormField().getId())) {
                                    newDataDetail.setId(m.getId());
                                    List<Long> fieldIds = oldFormRemove.getOrDefault(newDataDetail.getRowId().toString(), new ArrayList<>());
                                    fieldIds.add(m.getFormField().getId());
                                    oldFormRemove.put(newDataDetail.getRowId().toString(), fieldIds);
                                    break;
                                }
                            }
                            if (m.getSubForm() != null && m.getSubForm().getId() != null && m.getSubForm().getId().equals(newDataDetail.getSubForm().getId()) && newDataDetail.getRowId() != null && !newForm && newDataDetail.getDataIndex().equals(m.getDataIndex())) {
                                Long dataIndex = newDataDetail.getDataIndex() == null ? 1L : newDataDetail.getDataIndex();
                                Long subFormId = newDataDetail.getSubForm().getId();
                                newDataDetail.setDataIndex(m.getDataIndex());
                                String key = subFormId + "_" + dataIndex;
                                i += 1;
                                if (m.getFormField().getId().equals(newDataDetail.getFormField().getId())) {
                                    newDataDetail.setId(m.getId());
                                    List<Long> fieldIds = oldFormRemove.getOrDefault(key, new ArrayList<>());
                                    fieldIds.add(m.getFormField().getId());
                                    oldFormRemove.put(key, fieldIds);
                                    break;
                                }
                            }
                        }

                        //当前表单新增数据 前台传递rowId无效 传递为null !newForm
                        if (!newForm && newDataDetail.getRowId() != null) {
                            // On forms that are not new, row ids sent by the caller are dropped
                            // once the index has been resolved.
                            newDataDetail.setRowId(null);
                        }

                        // No stored row matched, so the row is handled as new with the same
                        // next-index rule.
                        if (i == 0) {
                            Long dataIndex =
                                newDataDetail.getDataIndex() == null ? 1L : newDataDetail.getDataIndex();
                            Long subFormId = newDataDetail.getSubForm().getId();
                            if (newDataDetailDataIndexMap.containsKey(subFormId + "_" + dataIndex)) {
                                newDataDetail
                                    .setDataIndex(newDataDetailDataIndexMap.get(subFormId + "_" + dataIndex));
                                continue;
                            }
                            newDataDetail.setDataIndex(
                                1L + maxSubDataIndex.get(newDataDetail.getSubForm().getId()));
                            maxSubDataIndex.put(newDataDetail.getSubForm().getId(),
                                newDataDetail.getDataIndex());
                            newDataDetailDataIndexMap
                                .put(subFormId + "_" + dataIndex, newDataDetail.getDataIndex());
                        }


                    }
                }

            }

            // Removes stored details that an incoming detail now replaces. The key is
            // subFormId_dataIndex for other forms and the row id for new forms, and only the
            // recorded field ids are removed.
            if (!oldFormData.isEmpty() && !oldFormRemove.isEmpty()) {
                Iterator<FormDataDetail> iterator = oldFormData.iterator();
                while (iterator.hasNext()) {
                    FormDataDetail oldFormDatum = iterator.next();
                    if (oldFormDatum.getSubForm() != null) {
                        Long fieldId = oldFormDatum.getFormField().getId();
                        Long dataIndex = oldFormDatum.getDataIndex() == null ? 1L : oldFormDatum.getDataIndex();
                        Long subFormId = oldFormDatum.getSubForm().getId();
                        Long rowId = oldFormDatum.getRowId();
                        String key = subFormId + "_" + dataIndex;
                        if (!newForm && oldFormRemove.containsKey(key)) {
                            List<Long> list = oldFormRemove.get(key);
                            if (list.contains(fieldId)) {
                                iterator.remove();
                            }
                        } else if (newForm && rowId != null && oldFormRemove.containsKey(rowId.toString())) {
                            List<Long> list = oldFormRemove.get(rowId.toString());
                            if (list.contains(fieldId)) {
                                iterator.remove();
                            }
                        }
                    } 
                }
            }

            // With addNotNeedOldData, FormFunc fields are stripped from stored rows first. Stored
            // rows are then appended unless the form is new and needOldData is false, which is the
            // setting saveFormDatasByCondition makes.
            if (!oldFormData.isEmpty()) {
                if (addNotNeedOldData) {
                    oldFormData.removeIf(next -> next != null && next.getFormField() != null && next.getFormField().getId() != null && removeFieldIds.contains(next.getFormField().getId().toString()));
                }

                if (!newForm || needAddOldData) {
                    formDataDetails.addAll(oldFormData);
                }
            }
        }

    }

    /**
     * Aligns covered sub-form rows with stored ones in two directions. A row without a row id
     * takes the stored row id of the same data index; a row with a row id takes that stored row's
     * data index. Stored rows come from oldDataDetails when non-empty; otherwise they are read
     * from the database with needNewName switched off and then restored. A null dataId or an empty
     * sub-form list returns at once.
     */
    private void compareAndSetRowId(Long formId, List<FormDataDetail> formDataDetails, Long dataId,
        List<Long> subFormIds, List<FormDataDetail> oldDataDetails, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(subFormIds) || dataId == null) {
            return;
        }
        FormContextParam formContextParam = FormContext.get(formId);
        Boolean needNewName = formContextParam.getNeedNewName();
        formContextParam.setNeedNewName(false);
        List<FormDataDetail> oldFormData = CollectionUtils.isEmpty(oldDataDetails) ? formDataDetailService.getByFormDataIdAndSub(dataId, subFormIds, null, employee) : oldDataDetails;
        formContextParam.setNeedNewName(needNewName);
        if (CollectionUtils.isNotEmpty(oldFormData)) {
            // 存放上次流程的明细表关联的rowId
            Map<Long, Map<String, Long>> subFormRowIds = new HashMap<>(3);
            // 存放上次流程的明细表数据排序
            Map<Long, Map<Long, Long>> subFormDataIndexList = new HashMap<>(3);
            // Builds two lookups per sub-form from stored rows: data index (as a string) to row
            // id, and row id to data index. Stored details must carry a data index. Example:
            // stored row 9001 at index 2 lets an incoming index-2 row without an id take 9001, and
            // moves an incoming row 9001 sent at index 5 back to index 2.
            oldFormData.forEach(oldFormDatum -> {
                if (oldFormDatum.getSubForm() != null && oldFormDatum.getSubForm().getId() != null) {
                    Long subFormId = oldFormDatum.getSubForm().getId();
                    Map<String, Long> rowIdDataIndex = subFormRowIds.getOrDefault(subFormId, new HashMap<>(3));
                    rowIdDataIndex.put(oldFormDatum.getDataIndex().toString(), oldFormDatum.getRowId());
                    subFormRowIds.put(subFormId, rowIdDataIndex);
                    Map<Long, Long> dataIndexRowIdMap = subFormDataIndexList.getOrDefault(subFormId, new HashMap<>(3));
                    dataIndexRowIdMap.put(oldFormDatum.getRowId(), oldFormDatum.getDataIndex());
                    subFormDataIndexList.put(subFormId, dataIndexRowIdMap);
                }
            });
            for (FormDataDetail newDataDetail : formDataDetails) {
                //设置上次流程 rowId 相同的排序
                if (newDataDetail.getSubForm() != null && newDataDetail.getSubForm().getId() != null) {
                    Long subFormId = newDataDetail.getSubForm().getId();
                    Map<String, Long> rowIdDataIndex = subFormRowIds.get(subFormId);
                    if (MapUtils.isNotEmpty(rowIdDataIndex) && newDataDetail.getRowId() == null && rowIdDataIndex.containsKey(newDataDetail.getDataIndex().toString())) {
                        Long rowId = rowIdDataIndex.get(newDataDetail.getDataIndex().toString());
                        if (rowId != null) {
                            newDataDetail.setRowId(rowId);
                        }
                    } else {
                        Map<Long, Long> dataIndexRowIdMap = subFormDataIndexList.get(subFormId);
                        Long rowId = newDataDetail.getRowId();
                        if (MapUtils.isNotEmpty(dataIndexRowIdMap) && rowId != null && dataIndexRowIdMap.containsKey(rowId)) {
                            newDataDetail.setDataIndex(dataIndexRowIdMap.get(rowId));
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves relative updates for details whose statDescribe is "+" or "-". This covers number
     * fields and option fields that CommonUtils.checkIsSingle reports as not single. Each is
     * combined with the stored value of the same row, field and data index. Numbers become stored
     * plus or minus incoming, with missing values counting as 0. Options get incoming ids appended
     * or removed, then duplicates by option id are dropped. Nothing happens for a new record (null
     * dataId).
     */
    private void operateDetailDto(Long dataId, List<FormDataDetail> formDataDetails,
        SimpleEmployee employee) {
        if (dataId == null) {
            return;
        }
        if (formDataDetails != null && !formDataDetails.isEmpty()) {
            List<FormDataDetail> sourceNumDetails = new ArrayList<>();
            List<FormDataDetail> sourceOptionDetails = new ArrayList<>();
            List<Long> sourceIds = new ArrayList<>();
            List<Long> numFieldIds = new ArrayList<>();
            List<Long> optionFieldIds = new ArrayList<>();
            // Component property map that checkIsSingle needs to tell single-choice option
            // components from multi-choice ones.
            Map<String, Object> componentParamMap = formComponentPropertyService.getComponentPropertyAndCategory();
            for (FormDataDetail dto : formDataDetails) {
                if (dto.getStatDescribe() != null && (dto.getStatDescribe().equalsIgnoreCase("-") || dto.getStatDescribe().equalsIgnoreCase("+"))) {
                    FormField field = dto.getFormField();
                    if (field != null && (ComponentConfig.isNumberComponent(field.getComponentKey()) || (ComponentConfig.isOptionComponent(field.getComponentKey()) && Boolean.FALSE.equals(CommonUtils.checkIsSingle(field, componentParamMap))))) {
                        if (ComponentConfig.isNumberComponent(field.getComponentKey())) {
                            sourceNumDetails.add(dto);
                            numFieldIds.add(field.getId());
                        }
                        if (ComponentConfig.isOptionComponent(field.getComponentKey())) {
                            sourceOptionDetails.add(dto);
                            optionFieldIds.add(field.getId());
                        }

                        sourceIds.add(field.getId());
                    }
                }
            }
            if (!sourceIds.isEmpty()) {

                List<FormDataDetail> targetDetails = formDataDetailService.getByFormDataIdAndField(dataId,
                    sourceIds, employee);
                Map<String, String> numFieldValueMap = new HashMap<>(16);
                Map<String, List<FormDataOption>> optionFieldValueMap = new HashMap<>(16);
                if (targetDetails != null && !targetDetails.isEmpty()) {
                    for (FormDataDetail detail : targetDetails) {
                        // Main-table details may have a null row id. Using -1 on both the stored
                        // and the incoming side keeps their keys lined up.
                        Long rowId = detail.getRowId() == null ? -1L : detail.getRowId();
                        Long fieldId = detail.getFormField().getId();
                        if (numFieldIds.contains(fieldId) && StringUtils.isNotEmpty(detail.getContent())) {
                            numFieldValueMap.put(rowId + "_" + fieldId + "_" + detail.getDataIndex(), detail.getContent());
                        } else if (optionFieldIds.contains(fieldId)) {
                            optionFieldValueMap.put(rowId + "_" + fieldId + "_" + detail.getDataIndex(), detail.getDataOptions());
                        }
                    }
                }
                // Example: stored 10 and incoming "3" give "7" for "-" and "13" for "+". With no
                // stored value, the result is "-3" or "3". Empty incoming content counts as 0.
                for (FormDataDetail source : sourceNumDetails) {
                    //原单据数据
                    Long rowId = source.getRowId() == null ? -1L : source.getRowId();
                    BigDecimal sourceValue = StringUtils.isNotEmpty(source.getContent()) ? new BigDecimal(source.getContent()) : new BigDecimal(0);
                    //目标单据数据
                    BigDecimal targetValue = numFieldValueMap.containsKey(rowId + "_" + source.getFormField().getId() + "_" + source.getDataIndex()) ? new BigDecimal(numFieldValueMap.get(rowId + "_" + source.getFormField().getId() + "_" + source.getDataIndex())) : new BigDecimal(0);
                    switch (source.getStatDescribe()) {
                        case "-":
                            source.setContent(targetValue.subtract(sourceValue).toString());
                            break;
                        case "+":
                            source.setContent(targetValue.add(sourceValue).toString());
                            break;
                        default: break;
                    }
                }
                for (FormDataDetail source : sourceOptionDetails) {
                    Long rowId = source.getRowId() == null ? -1L : source.getRowId();
                    List<FormDataOption> dataOptions = source.getDataOptions();
                    if (dataOptions ==null) {
                        dataOptions = new ArrayList<>();
                    }
                    List<FormDataOption> options = optionFieldValueMap.get(rowId + "_" + source.getFormField().getId() + "_" + source.getDataIndex());
                    switch (source.getStatDescribe()) {
                        case "-":
                            // A "-" with no stored options yields an empty list; the incoming
                            // options are not kept.
                            if (CollectionUtils.isEmpty(options)) {
                                options = new ArrayList<>();
                                break;
                            }
                            Set<String> removeOptionIds = new HashSet<>();
                            for (FormDataOption dataOption : dataOptions) {
                                removeOptionIds.add(dataOption.getOptionId());
                            }
                            options.removeIf(option -> removeOptionIds.contains(option.getOptionId()));
                            break;
                        // Example: stored [a, b] with incoming "+" [b, c] becomes [a, b, b, c].
                        // Deduplication by option id then leaves [a, b, c], keeping the first
                        // occurrence.
                        case "+":
                            if (CollectionUtils.isEmpty(options)) {
                                options = new ArrayList<>();
                            }
                            options.addAll(dataOptions);
                            break;
                        default: break;
                    }

                    // LinkedHashSet.add returns false for a repeated id, so the filter keeps the
                    // first option per id in list order.
                    Set<String> existingOptionIds = new LinkedHashSet<>();
                    List<FormDataOption> newOptionList = options.stream()
                            .filter(option -> existingOptionIds.add(option.getOptionId()))
                            .collect(Collectors.toList());
                    source.setDataOptions(newOptionList);
                }
            }
        }
    }

    /**
     * richContent always holds the raw input, and plain content does too, except for rich-editor
     * fields on forms that are not new. For those, jsoup extracts the text. Example: "<p>Hi
     * <b>there</b></p>" becomes "Hi there". With no field, crossLayout gives a text-only result.
     * Otherwise packageErrorMsg throws, so the final return null is never reached.
     */
    private FormDataText convertTextAreaDetailDto(SimpleFormField field, String content,
        boolean crossLayout, boolean newForm, SimpleEmployee employee) {
        if (field != null) {
            FormDataText dataText = new FormDataText();
            // 富文本处理
            boolean richEditor = false;
            if (field.getRichEditor() != null) {
                richEditor = field.getRichEditor();
            }
            dataText.setRichContent(content);
            if (richEditor) {
                if (newForm) {
                    dataText.setContent(content);
                } else {
                    Document doc = Jsoup.parse(content);
                    dataText.setContent(doc.text());
                }
            } else {
                dataText.setContent(content);
            }
            return dataText;
        } else if (crossLayout) {
            FormDataText dataText = new FormDataText();
            Document doc = Jsoup.parse(content);
            dataText.setContent(doc.text());
            return dataText;
        }
        packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300808L, "未找到布局配置！"), null,
            employee);
        return null;
    }

    /**
     * Explicit latitude and longitude in extendParams win and are parsed as doubles; a malformed
     * number throws NumberFormatException to the caller. Otherwise the content is geocoded as an
     * address. Any failure there is logged at info and leaves the coordinates unset.
     */
    private void convertPositionDetailDto(FormDataDetailDto dto, FormDataDetail detail,
        String content, SimpleEmployee employee) {
        // 支持直接传经纬度参数
        Map<String, String> extendParams = dto.getExtendParams();
        if (extendParams != null && extendParams.containsKey("latitude") && StringUtils.isNotEmpty(extendParams.get("latitude"))
                && extendParams.containsKey("longitude") && StringUtils.isNotEmpty(extendParams.get("longitude"))) {
            logger.info("传入经纬度 extendParams ==》 {}", extendParams);
            detail.setLatitude(Double.parseDouble(extendParams.get("latitude")));
            detail.setLongitude(Double.parseDouble(extendParams.get("longitude")));
        } else {
            try {
                Map<String, Double> lngAndLatMap = getMapGeocode(content, employee);
                detail.setLongitude(lngAndLatMap.get("lng"));
                detail.setLatitude(lngAndLatMap.get("lat"));
            } catch (Exception e) {
                logger.info("convertPositionDetailDto " + e.getMessage(), e);
            }
        }
    }


    /**
     * Reads the operator's default map settings: mapServiceKey (falling back to mapKey) and
     * mapType. For the four known MapType values, it builds a geocode request for the address and
     * takes the request url from the result's inner map; getLngAndLat then fetches and parses it.
     * Every exception is logged and an empty map is returned, so callers must expect missing lng
     * and lat keys.
     */
    public Map<String, Double> getMapGeocode(String address, SimpleEmployee employee) {
        Map<String, Double> lngAndLatMap = new HashMap<>(3);
        try {
            Map<String, Object> mapConfig = baseMapSetting.getMapConfig(employee.getTenantKey(), employee.getUserId().toString());
            Object defaultData = mapConfig.get("defaultMap");
            JSONObject defaultObject = JSONObject.parseObject(JSON.toJSONString(defaultData));
            String mapKey = defaultObject.getString("mapServiceKey");
            if (StringUtils.isEmpty(mapKey)) {
                mapKey = defaultObject.getString("mapKey");
            }
            String mapType = defaultObject.getString("mapType");
            MapApiResult result = new MapApiResult();
            if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
                //百度
                MapEntity addressParam = MapApiParam.build(MapType.BAIDU)
                        .setAddress(address);
                BaseMap baiDuMap = MapApiContext.getBaiduContext(mapKey);
                result = baiDuMap.geoCode(addressParam).getResult(MapType.BAIDU);
            } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
                //腾讯
                MapEntity addressParam = MapApiParam.build(MapType.TENCENT)
                        .setAddress(address);
                BaseMap tencentContext = MapApiContext.getTencentContext(mapKey);
                result = tencentContext.geoCode(addressParam).getResult(MapType.TENCENT);
            } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
                //高德
                MapEntity addressParam = MapApiParam.build(MapType.GAODE)
                        .setAddress(address);
                BaseMap gaodeContext = MapApiContext.getGaodeContext(mapKey);
                result = gaodeContext.geoCode(addressParam).getResult(MapType.BAIDU);
            } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
                //谷歌
                MapEntity addressParam = MapApiParam.build(MapType.GOOGLE)
                        .setAddress(address);
                BaseMap googleContext = MapApiContext.getGoogleContext(mapKey);
                result = googleContext.geoCode(addressParam).getResult(MapType.BAIDU);
            }
            if (logger.isInfoEnabled()) {
                logger.info("\u83b7\u53d6\u5730\u56fe\u63a7\u4ef6\u7ecf\u7eac\u5ea6" + JSON.toJSONString(result));
            }
            Map<String, Object> urlMap = result.getInnerMap();
            String url = (String) urlMap.get("url");
            lngAndLatMap = getLngAndLat(url, mapType);

        } catch (Exception e) {
            logger.error("\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u7ecf\u7eac\u5ea6\u5f02\u5e38{}", e.getMessage(), e);
        }

        return lngAndLatMap;
    }

    /**
     * Fetches the url through FreeFormUtil.loadJson and reads coordinates per map type. Two
     * branches take result.location only when status is "0". A third reads geocodes[0].location as
     * a "lng,lat" string; for example, "116.4,39.9" gives lng 116.4 and lat 39.9. The last reads
     * results[1].geometry.location. Unknown types return an empty map, and parse errors propagate
     * to the caller.
     */
    public Map<String, Double> getLngAndLat(String url, String mapType) {
        Map<String, Double> lngAndLatResult = new HashMap<>(3);
        String json = FreeFormUtil.loadJson(url);
        net.sf.json.JSONObject obj = net.sf.json.JSONObject.fromObject(json);
        if (logger.isInfoEnabled()) {
            logger.info("\u7ecf\u7eac\u5ea6\u7ed3\u679c" + JSON.toJSONString(obj));
        }
        if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                //当status为0时 才可取经纬度
                double lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                double lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }
        } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                //当status为0时 才可取经纬度
                double lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                double lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }
        } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
            String location = JSONPath.read(json, "$.geocodes[0].location", String.class);
            String[] locationArr = location.split(",");
            lngAndLatResult.put("lng", Double.parseDouble(locationArr[0]));
            lngAndLatResult.put("lat", Double.parseDouble(locationArr[1]));
        } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
            JSONObject jsonObject = JSONPath.read(json, "$.results[1].geometry.location", JSONObject.class);
            lngAndLatResult.put("lng", jsonObject.getDouble("lng"));
            lngAndLatResult.put("lat", jsonObject.getDouble("lat"));
        }

        return lngAndLatResult;
    }

    /**
     * Resolves option values given as content into FormDataOption lists. Content is split first:
     * radio keeps it whole, Cascader and gov components other than Country use multiContentSplit
     * (default ";"), and all others use ",". Handling then depends on the component family:
     * select-like fields, files and images, audio and video, signatures, or browser-style sources.
     * The result passes through a LinkedHashSet, which drops entries equal under
     * FormDataOption.equals and keeps order.
     */
    @SuppressWarnings("unchecked")
    private List<FormDataOption> convertOptionsDetailDto(Long formId, String componentKey, FormDataDto formDataDto
            , FormDataDetailDto dto, SimpleFormField field, Long layoutVersionId, SimpleEmployee employee) {
        String[] opts;
        if (ComponentConfig.isRadioComponent(componentKey)) {
            opts = new String[]{dto.getContent()};
        } else if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) ||
                (ComponentConfig.isGovComponent(componentKey) && !ComponentType.Country.name().equalsIgnoreCase(componentKey))) {
            opts = dto.getContent().split(formDataDto.getMultiContentSplit() == null ? ";" : formDataDto.getMultiContentSplit());
        } else {
            opts = dto.getContent().split(",");
        }
        List<String> list = Arrays.asList(opts);
        List<String> optsList = new ArrayList<>(list);
        Long templateId = null;
        List<FormDataOption> options = new ArrayList<>();
        List<String> listOpt = FormUtils.newArrayList(opts);
        // Covers Select, TreeSelect, Cascader and Matrix. Template-backed fields delegate to
        // convertTemplateOptions. Otherwise values are resolved in three rounds, each removing
        // what it matched from optsList: numeric values by option id, then the rest by valueKey,
        // then by name. The id and valueKey rounds retry against complexId when the field itself
        // returns an empty list.
        if (ComponentConfig.isSelectComponent(componentKey)
                || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString())
                || componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())
                || componentKey.equalsIgnoreCase(ComponentType.MatrixComponent.toString())) {
            if (field.getDataTemplateId() != null) {
                templateId = field.getDataTemplateId();
            }
            if (templateId != null) {
                return convertTemplateOptions(componentKey, opts, templateId,
                        formDataDto.getOptionNoFindIgnore(), field, employee);
            }
            List<String> optIds = new ArrayList<>();
            for (String opt : opts) {
                if (ValidationUtil.isNumber(opt)) {
                    optIds.add(opt);
                }
            }
            List<FieldOption> optionList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(optIds)) {
                List<FieldOption> optionByIds = fieldOptionService.listForFieldIdAndIds(dto.getFieldId(), optIds, employee);
                if (optionByIds != null && optionByIds.isEmpty() && field.getComplexId() != null) {
                    optionByIds = fieldOptionService.listForFieldIdAndIds(field.getComplexId(), optIds, employee);
                }
                if (CollectionUtils.isNotEmpty(optionByIds)) {
                    optionList.addAll(optionByIds);
                    List<String> ids = FormUtils.listObjToList(optionByIds, String.class,
                            fieldOption -> FreeFormUtil.parseString(fieldOption.getId()));
                    List<String> valueKeys = FormUtils.listObjToList(optionByIds, String.class, FieldOption::getValueKey);
                    // Matched options can be referenced by either id or valueKey, so both are
                    // removed from the pending list.
                    optsList.removeAll(ids);
                    optsList.removeAll(valueKeys);
                }
            }
            if (!CollectionUtils.isEmpty(optsList)) {
                List<FieldOption> optionByValueKeys = fieldOptionService.listByFieldIdAndValueKeys(dto.getFieldId(), optsList, 0, employee);
                if (optionByValueKeys != null && optionByValueKeys.isEmpty() && field.getComplexId() != null) {
                    optionByValueKeys = fieldOptionService.listByFieldIdAndValueKeys(field.getComplexId(), optsList, 0, employee);
                }
                if (CollectionUtils.isNotEmpty(optionByValueKeys)) {
                    optionList.addAll(optionByValueKeys);
                    List<String> keys = new ArrayList<>();
                    for (FieldOption fieldOption : optionByValueKeys) {
                        if (StringUtils.isNotEmpty(fieldOption.getValueKey())) {
                            keys.add(fieldOption.getValueKey());
                        }
                    }
                    optsList.removeAll(keys);
                }
            }
            if (!CollectionUtils.isEmpty(optsList)) {
                List<FieldOption> optionByNames = fieldOptionService.getByFieldIdAndNames(dto.getFieldId(), optsList, employee, false);
                if (CollectionUtils.isNotEmpty(optionByNames)) {
                    optionList.addAll(optionByNames);
                }
                if (optionByNames == null) {
                    optionByNames = new ArrayList<>();
                }
                // If names still miss and matchByName is set, the first unmatched value becomes
                // the field's "other" option, named after that value. The search stops after that
                // first miss.
                if (optionByNames.size() < optsList.size() && dto.getMatchByName()) {
                    for (String optionId : optsList) {
                        int i = 0;
                        for (FieldOption optionByName : optionByNames) {
                            if (optionId.equalsIgnoreCase(optionByName.getId().toString()) || optionId.equalsIgnoreCase(optionByName.getName())) {
                                i++;
                                break;
                            }
                        }
                        if (i == 0) {
                            FieldOptionSearchEntity param = new FieldOptionSearchEntity();
                            Long fieldId = field.getComplexId() != null ? field.getComplexId() : dto.getFieldId();
                            param.setFieldId(fieldId);
                            param.setOtherOption(true);
                            param.setDeleteType(0);
                            Map<Long, List<FieldOption>> otherOptionMap = fieldOptionService.listFieldOptionsByParam(param, employee);
                            if (!MapUtils.isEmpty(otherOptionMap) && otherOptionMap.containsKey(dto.getFieldId())) {
                                List<FieldOption> fieldOptions = otherOptionMap.get(dto.getFieldId());
                                if (CollectionUtils.isNotEmpty(fieldOptions)) {
                                    FieldOption otherOption = fieldOptions.get(0);
                                    otherOption.setName(optionId);
                                    optionList.add(otherOption);
                                }
                            }
                            break;
                        }
                    }
                }
                // distinct drops repeats when a value matched in more than one round, to the
                // extent FieldOption.equals recognizes them.
                optionList = optionList.stream().distinct().collect(Collectors.toList());

            }
            // Checks the count against the number of split values. Example: "1,2,x" resolving to
            // two options throws "not found" unless optionNoFindIgnore is set, in which case the
            // two found are kept.
            boolean hasOptions=(CollectionUtils.isEmpty(optionList) || optionList.size() != opts.length)&&!formDataDto.getOptionNoFindIgnore();
            if (hasOptions) {
                packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300809L, "\u9009\u9879\u672a\u627e\u5230\uff01"), field, employee);
            }
            // Option id prefers valueKey over the numeric id. For "other" options, content comes
            // from extendParams optionOther, else the entry keyed by the option id, else the
            // option name; it is also stored as optionObj {id: content}.
            if (CollectionUtils.isNotEmpty(optionList)) {
                for (FieldOption fieldOption : optionList) {
                    FormDataOption option = new FormDataOption();
                    String optionContent = fieldOption.getName();
                    if (StringUtils.isNotEmpty(fieldOption.getValueKey())) {
                        option.setOptionId(fieldOption.getValueKey());
                    } else {
                        option.setOptionId(FreeFormUtil.parseString(fieldOption.getId()));
                    }
                    if (fieldOption.isOther()) {
                        Map<String, String> extendParams = dto.getExtendParams();
                        if (extendParams != null && extendParams.containsKey("optionOther") && StringUtils.isNotEmpty(extendParams.get("optionOther"))) {
                            optionContent = extendParams.get("optionOther");
                        } else if (extendParams != null && extendParams.containsKey(option.getOptionId()) && StringUtils.isNotEmpty(extendParams.get(option.getOptionId()))) {
                            optionContent = extendParams.get(option.getOptionId());
                        }
                        JSONObject optionObj = new JSONObject();
                        optionObj.put(option.getOptionId(), optionContent);
                        option.setOptionObj(optionObj);
                    }
                    option.setContent(optionContent);
                    options.add(option);
                }
            }
        } else if (ComponentType.FileComponent.toString().equals(componentKey) ||
                ComponentType.ImageComponent.toString().equals(componentKey)) {
            // Ids are parsed with FreeFormUtil.parseLong and fetched in one call. Only returned
            // files become options, so ids the file service does not return are dropped without
            // error.
            if (opts.length > 0) {
                ModuleSource type = ComponentType.FileComponent.toString().equals(componentKey) ? ModuleSource.file : ModuleSource.imageFile;
                List<Long> fileIds = new ArrayList<>();
                for (String optId : opts) {
                    fileIds.add(FreeFormUtil.parseLong(optId));
                }
                List<FileObj> fileObjs = fileClientService.findFileObjs(employee.getTenantKey(), fileIds, employee.getId(), true);
                if (fileObjs != null && !fileObjs.isEmpty()) {
                    for (FileObj fileObj : fileObjs) {
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(fileObj.getId() + "");
                        option.setContent(fileObj.getName()); //文件名称
                        option.setOptionObj(fileObj);
                        option.setType(type);
                        options.add(option);
                    }
                }
            }
        } else if (ComponentType.AudioRecord.toString().equals(componentKey) ||
                ComponentType.VideoRecord.toString().equals(componentKey)) {
            // Same lookup, but files whose lowercased type is not in AUDIO_FORMAT or VIDEO_FORMAT
            // are logged and skipped.
            if (opts.length > 0) {
                ModuleSource type = ComponentType.AudioRecord.toString().equals(componentKey) ? ModuleSource.audio : ModuleSource.video;
                List<Long> fileIds = new ArrayList<>();
                for (String optId : opts) {
                    fileIds.add(FreeFormUtil.parseLong(optId));
                }
                List<FileObj> fileObjs = fileClientService.findFileObjs(employee.getTenantKey(), fileIds, employee.getId(), true);
                if (fileObjs != null && !fileObjs.isEmpty()) {
                    for (FileObj fileObj : fileObjs) {
                        String objType = fileObj.getType();
                        if (ComponentType.AudioRecord.toString().equals(componentKey)) {
                            if (!ConstantUtils.AUDIO_FORMAT.contains(objType.toLowerCase())) {
                                logger.info(" \u97f3\u9891\u6587\u4ef6\u683c\u5f0f\u4e0d\u6b63\u786e fieldId={} \u6570\u636e\u683c\u5f0f={}", field.getId(), objType);
                                continue;
                            }
                        } else {
                            if (!ConstantUtils.VIDEO_FORMAT.contains(objType.toLowerCase())) {
                                logger.info(" \u89c6\u9891\u6587\u4ef6\u683c\u5f0f\u4e0d\u6b63\u786e fieldId={} \u6570\u636e\u683c\u5f0f={}", field.getId(), objType);
                                continue;
                            }
                        }

                        FormDataOption option = new FormDataOption();
                        option.setOptionId(fileObj.getId() + "");
                        option.setContent(fileObj.getName()); //文件名称
                        option.setOptionObj(fileObj);
                        option.setType(type);
                        options.add(option);
                    }
                }
            }
        } else if (ComponentType.SignatureComponent.toString().equals(componentKey) || ComponentType.HandwritingSignature.toString().equals(componentKey)) {
            // Signatures are looked up one id at a time. The option id is the input string, and
            // the content is the file name.
            for (String optId : opts) {
                FileObj fileObj = fileClientService.getById(FreeFormUtil.parseLong(optId));
                if (fileObj != null) {
                    FormDataOption option = new FormDataOption();
                    option.setOptionId(optId);
                    option.setContent(fileObj.getName()); //文件名称
                    option.setType(ModuleSource.imageFile);
                    options.add(option);
                }
            }
        } else {
            // Browser-style fields pick a BrowserFieldTypeConfig. DataSource uses the field's
            // source module and, when set, its template. RelateBrowser builds one from module,
            // type and optional params in browserTypeParams. Gov components map to fixed "bcw"
            // types, and all others look up by component key. A missing config throws before any
            // lookup.
            BrowserFieldTypeConfig browserFieldTypeConfig = null;
            if (componentKey.equalsIgnoreCase(ComponentType.DataSource.toString())) {
                if (field.getDataTemplateId() != null) {
                    templateId = field.getDataTemplateId();
                }
                if (field.getSourceModule() != null) {
                    browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(field.getSourceModule().name());
                }
            } else if (componentKey.equalsIgnoreCase(ComponentType.RelateBrowser.toString())) {
                if (field.getBrowserTypeParams() != null) {
                    Map<String, Object> browserTypeJson = field.getBrowserTypeParams();
                    if (browserTypeJson != null && browserTypeJson.containsKey("module") && browserTypeJson.containsKey("type")) {
                        browserFieldTypeConfig = new BrowserFieldTypeConfig(browserTypeJson.get("module").toString(),
                                browserTypeJson.get("type").toString());
                        if (browserTypeJson.containsKey("params") && browserTypeJson.get("params") != null) {
                            JSONObject params = JSONObject.parseObject(browserTypeJson.get("params").toString());
                            browserFieldTypeConfig.setParams(params);
                        }
                    }
                }
            } else if (ComponentConfig.isGovComponent(componentKey)) {
                if (ComponentType.Country.name().equalsIgnoreCase(componentKey)) {
                    browserFieldTypeConfig = new BrowserFieldTypeConfig("bcw", "country");
                } else if (ComponentType.Province.name().equalsIgnoreCase(componentKey)) {
                    browserFieldTypeConfig = new BrowserFieldTypeConfig("bcw", "province");
                } else if (ComponentType.City.name().equalsIgnoreCase(componentKey)) {
                    browserFieldTypeConfig = new BrowserFieldTypeConfig("bcw", "city");
                } else if (ComponentType.District.name().equalsIgnoreCase(componentKey)) {
                    browserFieldTypeConfig = new BrowserFieldTypeConfig("bcw", "district");
                } else if (ComponentType.SourceCountry.name().equalsIgnoreCase(componentKey)) {
                    browserFieldTypeConfig = new BrowserFieldTypeConfig("bcw", "country");
                }
                // Gov entries may hold comma-separated paths, so the lookup list is flattened to
                // single ids. Example: opts ["1,11,111", "2"] give listOpt [1, 11, 111, 2].
                List<String> listOpts = new ArrayList<>();
                for (String opt : opts) {
                    if (opt.contains(",")) {
                        Collections.addAll(listOpts, opt.split(","));
                    } else {
                        listOpts.add(opt);
                    }
                }
                listOpt.clear();
                listOpt.addAll(listOpts);
            } else {
                browserFieldTypeConfig = FreeFormUtil.findBrowserFieldTypeConfig(componentKey);
            }
            if (browserFieldTypeConfig == null) {
                packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300810L, "\u914d\u7f6e\u672a\u627e\u5230\uff01"), field, employee);
            }
            if (templateId != null) {
                options = convertTemplateOptions(componentKey, opts, templateId, formDataDto.getOptionNoFindIgnore(), field, employee);
            } else {
                // Without a template, the field is rebuilt as a FormField, and an appid is passed
                // on as otherProperties {"appId": ...} before the option service is queried.
                FormField formField = SimpleFormField.toFormField(field, formId);
                if (field.getAppid() != null) {
                    formField.setOtherProperties("{\"appId\":\"" + field.getAppid() + "\"}");
                }
                options = formDataOptionService.getFormDataOptions(formDataDto, formField, layoutVersionId
                        , listOpt, browserFieldTypeConfig, employee);
                // Gov results are regrouped per original entry: ids are joined by "," and names by
                // the field's levelSeparator (default "/"). Example: entry "1,11" whose ids
                // resolve to A and B gives option id "1,11" and content "A/B".
                if (ComponentConfig.isGovComponent(componentKey) && !options.isEmpty()) {
                    List<FormDataOption> optionList = new ArrayList<>();
                    String nameSeparator = "/";
                    if (StringUtils.isNotEmpty(field.getLevelSeparator()))
                        nameSeparator = field.getLevelSeparator();
                    for (String opt : opts) {
                        FormDataOption optionResult = new FormDataOption();
                        StringBuilder optionId = new StringBuilder();
                        StringBuilder optionName = new StringBuilder();
                        String[] split = opt.split(",");
                        for (String optId : split) {
                            for (FormDataOption option : options) {
                                if (optId.equals(option.getOptionId())) {
                                    optionId.append(option.getOptionId()).append(",");
                                    optionName.append(option.getContent()).append(nameSeparator);
                                    break;
                                }
                            }
                        }
                        optionId.deleteCharAt(optionId.length() - 1);
                        optionName.deleteCharAt(optionName.length() - 1);
                        optionResult.setOptionId(optionId.toString());
                        optionResult.setContent(optionName.toString());
                        optionList.add(optionResult);
                    }
                    return new ArrayList<>(new LinkedHashSet(optionList));
                }
            }
        }
        return new ArrayList<>(new LinkedHashSet(options));
    }

    // 选项不查名称，内容取自扩展参数
    private List<FormDataOption> convertOptionsDetailDtoNoName(String componentKey, FormDataDto formDataDto,
                                                               FormDataDetailDto dto) {
        // Builds options from the split ids without any lookup. Splitting matches
        // convertOptionsDetailDto, except that radio content is split by ","; the ids pass through
        // FormUtils.listBasicRepeat. Content comes only from extendParams: optionOther applies to
        // every option, otherwise the entry keyed by the option id is used. Options with content
        // also get optionObj {id: content}; the others keep null content.
        String[] opts;
        if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) || (ComponentConfig.isGovComponent(componentKey) && !ComponentType.Country.name().equalsIgnoreCase(componentKey))) {
            opts = dto.getContent().split(formDataDto.getMultiContentSplit() == null ? ";" : formDataDto.getMultiContentSplit());
        } else {
            opts = dto.getContent().split(",");
        }
        List<String> optionIdList = FormUtils.listBasicRepeat(FormUtils.newArrayList(opts));
        List<FormDataOption> options = new ArrayList<>();
        for (String opt : optionIdList) {
            FormDataOption option = new FormDataOption();
            option.setOptionId(opt);
            Map<String, String> extendParams = dto.getExtendParams();
            String optionContent = null;
            if (extendParams != null && extendParams.containsKey("optionOther") && StringUtils.isNotEmpty(extendParams.get("optionOther"))) {
                optionContent = extendParams.get("optionOther");
            } else if (extendParams != null && extendParams.containsKey(option.getOptionId()) && StringUtils.isNotEmpty(extendParams.get(option.getOptionId()))) {
                optionContent = extendParams.get(option.getOptionId());
            }
            option.setContent(optionContent);
            if (StringUtils.isNotEmpty(optionContent)) {
                JSONObject optionObj = new JSONObject();
                optionObj.put(opt, option.getContent());
                option.setOptionObj(optionObj);
            }
            options.add(option);
        }
        return options;
    }

    /**
     * Resolves values against a data template through formOptionDataService. Cascader entries may
     * be comma paths: all ids are flattened for one query, and each entry is rebuilt with ids
     * joined by "," and names by "/". Other components get one option per returned detail, in the
     * service's order, with valueKey preferred over id. If anything in the try throws, the older
     * queryDetailsByIdsOrName is used with the raw values.
     */
    private List<FormDataOption> convertTemplateOptions(String componentKey, String[] opts, Long templateId,
                                                        boolean ignore, SimpleFormField field, SimpleEmployee employee) {
        List<FormDataOption> options = new ArrayList<>();
        List<String> optionList = Arrays.asList(opts);
        List<String> optionIds = new ArrayList<>();
        if (CollectionUtils.isEmpty(optionList)) {
            return options;
        }
        FormdataTemplate formdataTemplate = new FormdataTemplate();
        formdataTemplate.setId(templateId);
        try {
            if (ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
                for (String optionStr : optionList) {
                    if (optionStr != null) {
                        if (optionStr.contains(",")) {
                            optionIds.addAll(Arrays.asList(optionStr.split(",")));
                        } else {
                            optionIds.add(optionStr);
                        }
                    }
                }
            } else {
                optionIds.addAll(Arrays.asList(opts));
            }
            FormDataTemplateDto formDataTemplateDto =
                    formOptionDataService.queryDetailsByIdsAndValueKeys(templateId, false, optionIds, null, null);
            List<FormDataTemplateDetailDto> detailsList = formDataTemplateDto.getDetailsList();

            // The primary query fails only when nothing at all is found; partial matches pass. A
            // "not found" error raised here is itself caught below, so the fallback query still
            // runs before the final error.
            boolean hasOptions = CollectionUtils.isEmpty(detailsList) && !ignore;
            if (hasOptions) {
                packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300809L, "选项未找到！"), field, employee);
            }
            if (CollectionUtils.isNotEmpty(detailsList)) {
                if (ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
                    for (String optionOrder : optionList) {
                        StringBuilder optionId = new StringBuilder();
                        StringBuilder optionName = new StringBuilder();
                        String[] split = optionOrder.split(",");
                        for (String optionKey : split) {
                            for (FormDataTemplateDetailDto templateDetail : detailsList) {
                                // Matching is case-insensitive against valueKey or id. Example:
                                // entry "a,b" with details a named North and b named City gives
                                // option id "a,b" and content "North/City".
                                boolean hasOptionValueKey = (optionKey != null) && (optionKey.equalsIgnoreCase(templateDetail.getValueKey()) || optionKey.equalsIgnoreCase(templateDetail.getId()));
                                if (hasOptionValueKey) {
                                    String valueKey = templateDetail.getValueKey();
                                    String id =
                                            StringUtils.isNotEmpty(valueKey) ? valueKey : templateDetail.getId();
                                    String name = templateDetail.getName();
                                    if (optionId.length() > 0) {
                                        optionId.append(",");
                                    }
                                    optionId.append(id);
                                    if (optionName.length() > 0) {
                                        optionName.append("/");
                                    }
                                    optionName.append(name);
                                }
                            }
                        }
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(optionId.toString());
                        option.setContent(optionName.toString());
                        options.add(option);
                    }
                } else {
                    for (FormDataTemplateDetailDto templateDetail : detailsList) {
                        FormDataOption option = new FormDataOption();
                        if (StringUtils.isNotEmpty(templateDetail.getValueKey())) {
                            option.setOptionId(templateDetail.getValueKey());
                        } else {
                            option.setOptionId(templateDetail.getId());
                        }
                        option.setContent(templateDetail.getName());
                        options.add(option);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("调用新开数据源rpc接口异常{}", e.getMessage(), e);
            // 新开数据源接口异常时，改用当前版本的查询
            formdataTemplate = formOptionDataService.queryDetailsByIdsOrName(formdataTemplate, optionList);
            List<FormdataTemplateDetails> detailsList = formdataTemplate.getDetailsList();
            // The fallback is stricter: unless ignore is set, the number of returned details must
            // equal the number of values.
            boolean hasOptions = (CollectionUtils.isEmpty(detailsList) || !(detailsList.size() == opts.length)) && !ignore;
            if (hasOptions) {
                packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300809L, "选项未找到！"), field, employee);
            }
            if (CollectionUtils.isNotEmpty(detailsList)) {
                for (FormdataTemplateDetails templateDetail : detailsList) {
                    FormDataOption option = new FormDataOption();
                    if (StringUtils.isNotEmpty(templateDetail.getValueKey())) {
                        option.setOptionId(templateDetail.getValueKey());
                    } else {
                        option.setOptionId(FreeFormUtil.parseString(templateDetail.getId()));
                    }
                    option.setContent(templateDetail.getName());
                    options.add(option);
                }
            }
        }
        return options;
    }

    //金额字段格式
    private void convertMoneyDetailDto(SimpleFormField field, FormDataDetail detail, FormDataDetailDto dto,
                                       boolean crossLayout, boolean moneyTypeUseDefault, FormDataDto dataDto,
                                       SimpleEmployee employee) {
        // Sets the money type only when moneyTypeIgnore is explicitly FALSE; null or TRUE skips
        // typing. With submitSel on the field, the type must come from extendParams moneyType,
        // unless moneyTypeUseDefault allows the field's own type. An unknown type name throws
        // through packageErrorMsg, and the type's description becomes statDescribe. Without a
        // field, crossLayout takes the type from extendParams; otherwise "layout not found" is
        // thrown.
        Boolean moneyTypeIgnore = dataDto.getMoneyTypeIgnore();
        if (field != null) {
            Boolean submitSel = field.getSubmitSel();
            String typeShort = field.getMoneyType();
            if (Boolean.TRUE.equals(submitSel) && Boolean.FALSE.equals(moneyTypeIgnore)) {
                Map<String, String> extendParams = dto.getExtendParams();
                if (extendParams != null && extendParams.containsKey("moneyType") && StringUtils.isNotEmpty(extendParams.get("moneyType"))) {
                    typeShort = extendParams.get("moneyType");
                } else if (!moneyTypeUseDefault) {
                    packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300811L, "未传递金额类型！"), field, employee);
                }
            }
            if (StringUtils.isNotBlank(typeShort) && Boolean.FALSE.equals(moneyTypeIgnore)) {
                try {
                    detail.setType(FieldDescribeType.valueOf(typeShort));
                } catch (Exception e) {
                    packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300812L, "的金额类型有误！"), field, employee);
                }
                logger.info("type ===> {} Describe ===> {}", detail.getType().toString(),
                        detail.getType().getDescription());
                detail.setStatDescribe(detail.getType().getDescription());
            }
        } else {
            // 无字段配置时，跨布局的金额类型取自扩展参数
            if (crossLayout && Boolean.FALSE.equals(moneyTypeIgnore)) {
                Map<String, String> extendParams = dto.getExtendParams();
                if (extendParams != null && extendParams.containsKey("moneyType") && StringUtils.isNotEmpty(extendParams.get("moneyType"))) {
                    String typeShort = extendParams.get("moneyType");
                    detail.setType(FieldDescribeType.valueOf(typeShort));
                    detail.setStatDescribe(detail.getType().getDescription());
                }
                return;
            }
            packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300808L, "未找到布局配置！"), null, employee);
        }
    }

    // 时间字段
    private void convertTimeDetailDto(FormDataDetail detail, SimpleFormField field, FormDataDto formDataDto,
                                      SimpleEmployee employee) {
        // Reformats content with the field's format, or "HH:mm:ss" when there is none, through
        // PhysicalTableDataUtils.getFormatTime. A failure throws unless dataKeyNoFindIgnore is
        // true, which keeps the original content. A null field leaves the content unchanged.
        String content = detail.getContent();
        try {
            if (field != null) {
                String formatTime;
                if (field.getFormat() != null) {
                    formatTime = PhysicalTableDataUtils.getFormatTime(content, field.getFormat());
                } else {
                    formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm:ss");
                }
                detail.setContent(formatTime);
            }
        } catch (Exception e) {
            logger.error(" convertTimeDetailDto 时间、日期格式异常 {} fieldId={}", e.getMessage(), field.getId(), e);
            if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s "
                        + SystemEnv.getHtmlLabelName(0L, " 格式不正确，异常值=") + content, field, employee);
            }
        }
    }

    // 日期字段
    private void convertDateDetailDto(FormDataDetail detail, SimpleFormField field, FormDataDto formDataDto,
                                      SimpleEmployee employee) {
        // Reformats only when the field has a non-blank format; otherwise content is stored as
        // given. Failure handling matches convertTimeDetailDto.
        String content = detail.getContent();
        try {
            if (StringUtils.isNotEmpty(field.getFormat())) {
                String format = field.getFormat();
                if (StringUtils.isNotBlank(format)) {
                    detail.setContent(PhysicalTableDataUtils.getFormatTime(content, format));
                }
            }
        } catch (Exception e) {
            logger.error(" convertTimeDetailDto 时间、日期格式异常 {} fieldId={}", e.getMessage(), field.getId(),
                    e);
            if (!Boolean.TRUE.equals(formDataDto.getDataKeyNoFindIgnore())) {
                packageErrorMsg(SystemEnv.getHtmlLabelName(257858L, "当前字段") + field.getId() + " %s "
                        + SystemEnv.getHtmlLabelName(0L, " 格式不正确，异常值=") + content, field, employee);
            }
        }
    }

    // 选择类型
    private void convertOptionDetailDto(String componentKey, SimpleFormField field, FormDataDto formDataDto,
                                        FormDataDetail detail, FormDataDetailDto dto, SimpleEmployee employee) {
        // Copies caller-supplied option dtos into FormDataOption with Spring
        // BeanUtils.copyProperties, a shallow copy by matching property names. The same file and
        // image copy precondition as the content path is checked first.
        if (ComponentType.FileComponent.toString().equals(componentKey) || ComponentType.ImageComponent.toString().equals(componentKey)) {
            if (dto.getNeedCopy() && formDataDto.getObjectId() == null) {
                packageErrorMsg("%s" + SystemEnv.getHtmlLabelName(300806L, " 附件不能复制，未传递事项ID"), field,
                        employee);
            }
            detail.setNeedCopy(dto.getNeedCopy());
        }
        List<FormDataOption> options = new ArrayList<>();
        for (FormDataOptionDto dataOptionDto : dto.getDataOptions()) {
            FormDataOption dataOption = new FormDataOption();
            BeanUtils.copyProperties(dataOptionDto, dataOption);
            options.add(dataOption);
        }
        detail.setDataOptions(options);
    }

    /**
     * 根据详情传递的选项集合，查询浏览按钮类型的数据
     */
    private void convertOptionDetailDto(Long formId, FormDataDetailDto dto, SimpleFormField formField, SimpleEmployee employee) {
        // Fills option content for multi-type employee fields through the browser data service.
        // Options without content are grouped by ModuleSource type name and sent in one query,
        // keyed by the detail's row id (else data index, else -1) and field id. Every option dto
        // then gets its content set from the returned id-to-content map. Returns early for other
        // components, no options, or an empty result.
        if (dto == null || CollectionUtils.isEmpty(dto.getDataOptions()) || !ComponentConfig.isMultiTypeEmployeeComponent(formField.getComponentKey())) {
            return;
        }
        List<FormDataOptionDto> dataOptions = dto.getDataOptions();
        long rowId =
                dto.getRowId() == null ? (dto.getDataIndex() == null ? -1 : dto.getDataIndex()) : dto.getRowId();
        Map<String, List<FdBrowserDataDto>> dataDtoMap = new LinkedHashMap<>();
        Map<String, Object> typeOptions = new HashMap<>();
        Set<String> allOptionIds = new LinkedHashSet<>();
        for (FormDataOptionDto dataOption : dataOptions) {
            if (StringUtils.isNotBlank(dataOption.getContent())) {
                continue;
            }
            String optionId = dataOption.getOptionId();
            ModuleSource type = dataOption.getType();
            // A null type throws NullPointerException here, so every option still needing content
            // must carry a type.
            List<String> optionIds = (List<String>) typeOptions.getOrDefault(type.name(), new ArrayList<>());
            optionIds.add(optionId);
            typeOptions.put(type.name(), optionIds);
            allOptionIds.addAll(optionIds);
        }
        List<FdBrowserDataDto> optionDatas = dataDtoMap.getOrDefault(Long.toString(rowId), new ArrayList<>());
        optionDatas.add(new FdBrowserDataDto.Builder().rowId(Long.toString(rowId)).fieldId(formField.getId().toString()).browserDataIds(new ArrayList<>(allOptionIds)).browserCustomParam(FormUtils.newHashMap().put("dataType", typeOptions).builder()).build());
        dataDtoMap.put(Long.toString(rowId), optionDatas);
        Map<String, Map<String, List<FormBrowserEntityDto>>> browserDataByMap = fdBrowserDataService.queryBrowserDataByDataMap(new FdBrowserDto.Builder().formId(formId).needReserve(false).build(), dataDtoMap, employee);
        if (MapUtils.isEmpty(browserDataByMap)) {
            return;
        }
        for (Map.Entry<String, Map<String, List<FormBrowserEntityDto>>> entry : browserDataByMap.entrySet()) {
            //rowId
            Map<String, List<FormBrowserEntityDto>> fieldIdAndOptions = entry.getValue();
            List<FormBrowserEntityDto> formBrowserEntityDtos = fieldIdAndOptions.get(formField.getId().toString());
            if (CollectionUtils.isEmpty(formBrowserEntityDtos)) {
                // A result entry without this field ends the whole method, not just this
                // iteration.
                return;
            }
            Map<String, String> optionIdMap = formBrowserEntityDtos.stream().collect(Collectors.toMap(FormBrowserEntityDto::getId, FormBrowserEntityDto::getContent));
            for (FormDataOptionDto dataOption : dataOptions) {
                String optionId = dataOption.getOptionId();
                dataOption.setContent(optionIdMap.get(optionId));
            }
        }
    }

    /**
     * Saves each dto separately through saveFormData, in list order, inside one transaction. Each
     * call converts, saves and clears FormContext on its own. Null or empty input is returned as
     * is.
     */
    @Transactional
    public List<FormDataDto> saveFormDatas(List<FormDataDto> formDataDtos, SimpleEmployee employee) {
        if (formDataDtos != null && !formDataDtos.isEmpty()) {
            for (FormDataDto formData : formDataDtos) {
                saveFormData(formData, employee);
            }
        }
        return formDataDtos;
    }

    /**
     * Batch creation for one form. The list is first validated through checkFormDataListValidate.
     * FormContext is filled from the first dto, dataKeys are translated, and defaults are loaded
     * when asked. Each dto then gets the batch settings copied in and createDataDetails applied,
     * is converted by content, and is assigned an id (presetDataId, else generated), after which
     * defaults are appended. All are saved in one batchSaveFormDatas call. Failures are logged
     * with the payload and rethrown as FormException with the same message, or as a generic
     * FormDataException.
     */
    @Transactional
    public List<FormDataDto> saveFormDatas(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        Long formId = param.getFormId();
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return formDataDtos;
        }
        try {
            formDataDtos = formDataService.checkFormDataListValidate(param, formDataDtos, employee);
            if (CollectionUtils.isEmpty(formDataDtos)) {
                return new ArrayList<>();
            }
            List<FormData> formDataList = new ArrayList<>();
            // Must run before conversion, because it caches the layout version, field map and form
            // flags that convertFormDataDtoByContent reads. The layout is resolved from the first
            // dto only, so every dto in the batch uses it.
            getLayoutId(formDataDtos.get(0), formId, employee);
            FormContextParam formContextParam = FormContext.get(formId);
            formDataDtos = coverSubFormDataKeyToSubFormId(formId, param, employee);
            // 需要默认值时，先取表单的默认数据
            Map<String, Object> defaultFormDataDetailMap = new HashMap<>();
            if (BooleanUtils.isTrue(param.getNeedDefaultValue())) {
                defaultFormDataDetailMap = formDataService.getDefaultFormDataDetailMap(formId,
                        formContextParam.getVersionId(), employee);
            }
            for (FormDataDto formDataDto : formDataDtos) {
                //判断集合中的formId 不相等的时候需要抛出异常
                if (formDataDto.getFormId() != null && !formDataDto.getFormId().equals(formId)) {
                    // A dto naming another form aborts the whole batch; a null formId is filled
                    // from the param.
                    throw new FormDataException(
                            SystemEnv.getHtmlLabelName(271045L, "批量接口必须是同表数据"));
                }
                formDataDto.setFormId(formId);
                formDataDto.setModule(param.getModule());
                formDataDto.setClient(param.getClient());
                formDataDto.setNewLayout(param.isNewLayout());
                formDataDto.setLayoutMultiId(param.getLayoutMultiId());
                if (param.getSimpleFormDataLog() != null) {
                    formDataDto.setSimpleFormDataLog(param.getSimpleFormDataLog());
                }
                if (StringUtils.isNotBlank(param.getName())) {
                    formDataDto.setName(param.getName());
                }
                formDataDto.setOptionNoFindIgnore(param.getOptionNoFindIgnore());
                formDataDto.setDataKeyNoFindIgnore(param.getDataKeyNoFindIgnore());
                formDataDto.setGetOptionNewName(param.getGetOptionNewName());
                formDataDto.setMoneyTypeUseDefault(param.getMoneyTypeUseDefault());
                needReplaceNewDataDetailWhenCreateData(formDataDto);
                FormData formData = convertFormDataDtoByContent(formDataDto, null, employee);
                // New records get their id here, before defaults are appended and the batch is
                // saved, and the dto receives it for the caller.
                if (formData.getId() == null) {
                    if (formData.getPresetDataId() != null) {
                        formData.setId(formData.getPresetDataId());
                    } else {
                        formData.setId(IdGenerator.generate());
                    }
                    formDataDto.setDataId(formData.getId()); // 设置返回值的ID
                }
                // 追加默认值
                if (BooleanUtils.isTrue(param.getNeedDefaultValue()) && MapUtils.isNotEmpty(defaultFormDataDetailMap)) {
                    // Default values are appended per record, together with the cached version id
                    // and any field ids removed under execIgnoreParam.
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put("versionId", formContextParam.getVersionId());
                    customParams.putAll(defaultFormDataDetailMap);
                    if (formDataDto.getCustomParams() != null) {
                        customParams.put("execIgnoreParamAndRemoveFieldIds",
                                formDataDto.getCustomParams().get("execIgnoreParamAndRemoveFieldIds"));
                    }
                    formDataService.appendDefaultData(formId, Collections.singletonList(formData), customParams,
                            employee);
                }
                formDataList.add(formData);
            }
            // Set just before the batch save, after all conversions, from the param's value.
            formContextParam.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
            formDataService.batchSaveFormDatas(formDataList, param.getExecRelate(), param.getExecMonitor(), employee);
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("saveFormDatas formData ==> {}", JSONObject.toJSONString(formDataDtos));
            }
            logger.error(" saveFormDatas 异常 {}", e.getMessage(), e);
            if (e instanceof FormException) {
                throw new FormException(e.getMessage());
            }
            throw new FormDataException(SystemEnv.getHtmlLabelName(257859L, "批量数据保存失败"));
        } finally {
            FormContext.clean();
        }
        return formDataDtos;
    }

    /**
     *
     * @param formDataDto FormDataDto对象
     * @param formId Long类型
     * @param employee SimpleEmployee类型
     */
    private void getLayoutId(FormDataDto formDataDto, Long formId, SimpleEmployee employee) {
        // Resolves the layout version for the given dto, stores it in FormContext, and loads
        // fields and form flags through getData. Later conversions depend on this context state
        // rather than on a return value.
        FormContextParam formContextParam = FormContext.get(formId);
        Long layoutVersionId = formDataLayoutRelevanceService.getVersionId(formId, formDataDto.getDataId(), formDataDto.getLayoutMultiId(), formDataDto.isNewLayout(), employee);
        formContextParam.setVersionId(layoutVersionId);
        getData(formId, employee, layoutVersionId);
    }

    /**
     *
     * @param formId Long类型
     * @param employee SimpleEmployee类型
     * @param layoutVersionId Long类型
     */
    private void getData(Long formId, SimpleEmployee employee, Long layoutVersionId) {
        // Caches the layout's field map and the form's multi, physical-table and module flags in
        // FormContext. newForm here is FormLocalDto.isMulti, and the module is later used to find
        // the module's FormDataImportService.
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, SimpleFormField> fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, layoutVersionId, employee);
        formContextParam.setSimpleFormFieldMap(fieldMap);
        FormLocalDto form = formService.getByIdCache(formId, employee);
        formContextParam.setNewForm(form.isMulti());
        formContextParam.setIsPhysical(form.isPhysicalTable());
        formContextParam.setModule(form.getModule().name());
    }


    /**
     * 根据formdatadto 明细id 存储数据
     * @param formDataDto FormDataDto对象
     * @param employee SimpleEmployee对象
     * @return
     */
    @Transactional
    public FormDataDto saveFormDataByRowIds(FormDataDto formDataDto, SimpleEmployee employee) {
        // Updates specific rows of a record. Details without a dataIndex are treated as new rows,
        // so their fields' sub-forms enter coverMap as false (append) unless already listed. After
        // conversion, customParams updateOnly set to true keeps only details whose row id already
        // exists in storage; if none exists, it returns without saving. The delete list handed to
        // saveFieldDataByRowIds is never null.
        try {

            List<FormDataDetailDto> formDataDetails = formDataDto.getDataDetails();
            Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
            if (coverMap == null) {
                coverMap = new HashMap<>(3);
            }
            FormContextParam formContextParam = FormContext.get(formDataDto.getFormId());
            formContextParam.setNeedUpdateDataUpdateTime(formDataDto.getNeedUpdateDataUpdateTime());
            if (CollectionUtils.isNotEmpty(formDataDetails)) {
                Set<Long> fieldIds = new HashSet<>();
                for (FormDataDetailDto detail : formDataDetails) {
                    if (detail.getDataIndex() == null) {
                        fieldIds.add(detail.getFieldId());
                    }
                }
                if (!fieldIds.isEmpty()) {
                    // Field metadata is needed only to learn each field's sub-form, and one lookup
                    // covers all distinct field ids.
                    List<FormField> formFields = formFieldService.getFieldByIds(new ArrayList<>(fieldIds), 0, employee);
                    if (CollectionUtils.isNotEmpty(formFields)) {
                        for (FormDataDetailDto detail : formDataDetails) {
                            if (detail.getDataIndex() == null) {
                                for (FormField formField : formFields) {
                                    if (formField.getId().equals(detail.getFieldId()) && formField.getSubForm() != null
                                            && formField.getSubForm().getId() != null
                                            && !coverMap.containsKey(formField.getSubForm().getId())) {
                                        coverMap.put(formField.getSubForm().getId(), false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            formDataDto.setCoverMap(coverMap);

            FormData formData = convertFormDataDto(formDataDto, employee);

            Map<String, Object> customParams = formDataDto.getCustomParams();
            if (customParams != null && customParams.containsKey("updateOnly")) {
                // updateOnly must be a Boolean; a String value would fail the cast with
                // ClassCastException.
                if (customParams.get("updateOnly") != null && (Boolean) customParams.get("updateOnly")) {
                    List<FormDataDetail> dataDetails = formData.getDataDetails();

                    Set<Long> rowIds = new HashSet<>();
                    Set<Long> fieldIds = new HashSet<>();
                    for (FormDataDetail dataDetail : dataDetails) {
                        if (dataDetail.getRowId() != null) {
                            rowIds.add(dataDetail.getRowId());
                            fieldIds.add(dataDetail.getFormField().getId());
                        }
                    }

                    FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
                    formDataSearchEntity.setDataId(formData.getId());
                    formDataSearchEntity.setFieldIds(new ArrayList<>(fieldIds));
                    formDataSearchEntity.setRowIds( new ArrayList<>(rowIds));
                    formDataSearchEntity.setFormId(formData.getForm().getId());


                    List<FormDataDetail> detailsByRowIds = formDataDetailService.getDetailsByRowIds(formDataSearchEntity,employee);

                    if (CollectionUtils.isEmpty(detailsByRowIds)) {
                        return formDataDto;
                    }
                    Set<Long> existsRowIds = new HashSet<>();
                    detailsByRowIds.forEach(detail -> existsRowIds.add(detail.getRowId()));
                    // Every detail whose row id the lookup did not return is dropped, which
                    // discards new rows in update-only mode.
                    dataDetails.removeIf(dataDetail -> !existsRowIds.contains(dataDetail.getRowId()));
                }
            }
            // Without incoming delete rows, a single entry with rowId and subFormId -9999 is set,
            // so saveFieldDataByRowIds never receives a null delete list.
            if (formData.getDataDelRows() == null) {
                List<FormDataDelDto> delRowIds = new ArrayList<>();
                FormDataDelDto formDataDelDto = new FormDataDelDto();
                formDataDelDto.setRowId(-9999L);
                formDataDelDto.setSubFormId(-9999L);
                delRowIds.add(formDataDelDto);
                formData.setDataDelRows(delRowIds);
            }
            formDataService.saveFieldDataByRowIds(formData, true, employee);
            formDataDto.setDataId(formData.getId());
            return formDataDto;
        }finally {
            FormContext.clean();
        }
    }


    /**
     * 根据formDataDto里面的内容新增数据
     * @param dto FormDataDto对象
     * @param employee SimpleEmployee对象
     * @return
     */
    @Transactional
    public FormDataDto saveFormDataByContent(FormDataDto dto, SimpleEmployee employee) {
        // Entry point for replace-by-content updates. Each ReplaceDataDto is processed in turn
        // against the form's full field list, which is needed to find every field's sub-form or
        // main table. Returns the same dto: dataId and recordId reflect the last save, and each
        // ReplaceDataDto's newRowData is replaced by the rows sent to storage. A null dto gives
        // null. With no replace requests or no fields, the dto is returned unchanged.
        if (dto == null) {
            return null;
        }

        List<ReplaceDataDto> replaceDataDtos = dto.getReplaceDataDtos();
        Map<Long, Boolean> coverMap = dto.getCoverMap() != null ? dto.getCoverMap() : new HashMap<>(3);
        if (CollectionUtils.isEmpty(replaceDataDtos)) {
            return dto;
        }
        List<FormField> allFormFields = formFieldService.findFieldByFormId(dto.getFormId(), employee);
        if (CollectionUtils.isEmpty(allFormFields)) {
            return dto;
        }
        replaceDataDtos.forEach(replaceDataDto -> dealReplaceDataDto(replaceDataDto, allFormFields, dto.getDataId(), employee, coverMap, dto));
        return dto;
    }

    /**
     * Handles one replace request. oldRowData supplies match conditions grouped by sub-form and
     * row index. newRowData is grouped the same way and split between covered sub-forms (any
     * coverMap entry) and matched ones. Matched rows get row ids through catchRowId and dealData's
     * policies. Covered rows are saved first, with all stored rows of their sub-forms marked for
     * deletion; matched rows are then saved on the same record.
     */
    private void dealReplaceDataDto(ReplaceDataDto replaceDataDto, List<FormField> allFormFields, Long dataId, SimpleEmployee employee, Map<Long, Boolean> coverMap, FormDataDto dto){
        List<FormDataDetailDto> oldRowData = replaceDataDto.getOldRowData();
        List<FormDataDetailDto> newRowData = replaceDataDto.getNewRowData();
        if (CollectionUtils.isEmpty(newRowData)) {
            return;
        }

        Long formId = dto.getFormId();
        boolean newForm = formService.checkNewForm(formId, employee);
        // K -- 子表id,  V -- Map<key="明细标识", val="属于该行的所有字段集合">
        Map<String, Map<String, List<FormDataDetailDto>>> rowConditions = new HashMap<>(3);
        // 非全覆盖
        Map<String, Map<String, List<FormDataDetailDto>>> newDataGroup = new HashMap<>(3);
        // 全覆盖
        Map<String, Map<String, List<FormDataDetailDto>>> newDataConverMap = new HashMap<>(3);
        DataQueryCondition oldDataQueryCondition = replaceDataDto.getOldDataQueryCondition();
        if (CollectionUtils.isNotEmpty(oldRowData)) {
            oldRowData.forEach(oldRowD -> {
                // A missing dataIndex counts as 0. Main-table fields are grouped under the form
                // id, so index 0 there stands for the main row.
                long dataIndex = oldRowD.getDataIndex() == null ? 0 : oldRowD.getDataIndex();
                Long fieldId = oldRowD.getFieldId();
                String subFormId = getSubFormIdFromList(allFormFields, fieldId);
                if (subFormId == null) {
                    return;
                }
                // Covered sub-forms are replaced wholesale, so their old-row conditions are
                // ignored.
                if (coverMap.get(Long.parseLong(subFormId)) != null) {
                    return ;
                }
                // Option fields given only as comma content are turned into option dtos, so the
                // matcher compares option ids.
                if (CollectionUtils.isEmpty(oldRowD.getDataOptions()) && StringUtils.isNotBlank(oldRowD.getContent()) && isOptionField(allFormFields, fieldId)) {
                    List<FormDataOptionDto> optionDtos = new ArrayList<>();
                    String[] opts = oldRowD.getContent().split(",");
                    for (String opt : opts) {
                        FormDataOptionDto optionDto = new FormDataOptionDto();
                        optionDto.setOptionId(opt);
                        optionDtos.add(optionDto);
                    }
                    oldRowD.setDataOptions(optionDtos);
                }
                Map<String, List<FormDataDetailDto>> orDefault = rowConditions.getOrDefault(subFormId, new HashMap<>(3));

                // 此子表 对应 的对应行的info
                List<FormDataDetailDto> oldRowList = orDefault.getOrDefault(Long.toString(dataIndex), new ArrayList<>());
                oldRowList.add(oldRowD);
                orDefault.put(Long.toString(dataIndex), oldRowList);
                rowConditions.put(subFormId, orDefault);
            });
        }
        newRowData.forEach(newRowD -> {
            long dataIndex = newRowD.getDataIndex() == null ? 0 : newRowD.getDataIndex();
            Long fieldId = newRowD.getFieldId();
            String subFormId = getSubFormIdFromList(allFormFields, fieldId);
            if (subFormId == null) {
                return ;
            }
            // On new forms, main-row data (index 0) without a row id takes the record id as its
            // row id.
            if (dataIndex == 0 && dataId != null && newRowD.getRowId() == null && newForm) {
                newRowD.setRowId(dataId);
            }
            if (coverMap.get(Long.parseLong(subFormId)) != null) {
                Map<String, List<FormDataDetailDto>> orDefault = newDataConverMap.getOrDefault(subFormId, new HashMap<>(3));
                List<FormDataDetailDto> oldRowList = orDefault.getOrDefault(Long.toString(dataIndex), new ArrayList<>());
                oldRowList.add(newRowD);
                orDefault.put(Long.toString(dataIndex), oldRowList);
                newDataConverMap.put(subFormId, orDefault);
            } else {
                Map<String, List<FormDataDetailDto>> orDefault = newDataGroup.getOrDefault(subFormId, new HashMap<>(3));
                List<FormDataDetailDto> oldRowList = orDefault.getOrDefault(Long.toString(dataIndex), new ArrayList<>());
                oldRowList.add(newRowD);
                orDefault.put(Long.toString(dataIndex), oldRowList);
                newDataGroup.put(subFormId, orDefault);
            }
        });
        int maxRows = replaceDataDto.getMaxRows();
        Map<String, List<Map<String, Object>>> subFormMapData = catchRowId(formId, rowConditions, oldDataQueryCondition, dto.getDataId(), employee);
        List<Map<String, String>> maxSubFormIndex = new ArrayList<>();
        // Current maximum row index per sub-form. dealData raises the maxIndex values in place as
        // it allocates new rows.
        if (dataId != null) {
            maxSubFormIndex.addAll(formDataDetailService.getMaxSubFormIndex(dataId, employee));
        }
        // When there are no usable new rows (every field unknown), newRowData is cleared so the
        // caller sees that nothing was written.
        if (newDataGroup.isEmpty() && newDataConverMap.isEmpty()) {
            replaceDataDto.setNewRowData(new ArrayList<>());
            return;
        }
        dealData(subFormMapData, newDataGroup, replaceDataDto.getNoMatch(), replaceDataDto.getMatchMore(), maxRows, maxSubFormIndex, formId, dataId, newForm);
        if (newDataGroup.isEmpty() && newDataConverMap.isEmpty()) {
            replaceDataDto.setNewRowData(new ArrayList<>());
            return;
        }
        List<FormDataDetailDto> detailDtos = new ArrayList<>();
        newDataGroup.forEach((subFormId, rowData) -> {
            if (rowData.isEmpty()) {
                return ;
            }
            rowData.forEach((k, v) -> {
                detailDtos.addAll(v);
            });
        });
        // Matched rows are saved through a copy of the request dto with coverMap cleared, so
        // conversion aligns rows by row id instead of applying cover or append rules.
        FormDataDto dataDto = new FormDataDto();
        BeanUtils.copyProperties(dto, dataDto);
        dataDto.setCoverMap(null);
        dataDto.setDataDetails(detailDtos);
        // When the request has no delete rows, one entry with rowId and subFormId -9999 is set,
        // keeping the delete list non-empty.
        if (CollectionUtils.isEmpty(dataDto.getDelRowIds())) {
            List<FormDataDelDto> delRowIds = new ArrayList<>();
            FormDataDelDto formDataDelDto = new FormDataDelDto();
            formDataDelDto.setRowId(-9999L);
            formDataDelDto.setSubFormId(-9999L);
            delRowIds.add(formDataDelDto);
            dataDto.setDelRowIds(delRowIds);
        }
        FormData formData = convertFormDataDto(dataDto, employee);

        List<FormDataDetailDto> detailDtos1 = new ArrayList<>();
        if (!newDataConverMap.isEmpty()) {
            newDataConverMap.forEach((subFormId, rowData) -> {
                rowData.forEach((k, v) -> {
                    if (v.isEmpty()) {
                        return;
                    }
                    detailDtos1.addAll(v);
                });
            });
            // Covered rows get their own copy of the request, which keeps the original coverMap.
            FormDataDto dataDto1 = new FormDataDto();
            BeanUtils.copyProperties(dto, dataDto1);
            dataDto1.setDataDetails(detailDtos1);
            FormData formData1 = convertFormDataDto(dataDto1, employee);
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            // Once a covered save runs, main-table details are removed from the matched save.
            dataDetails.removeIf(detail -> detail.getSubForm() == null);
            // All stored rows of the covered sub-forms, plus the main-row entry, are marked for
            // deletion before saving. Those sub-forms therefore end up with exactly the new rows.
            setDelDataRows(formData1, employee);
            formDataService.saveFieldDataRelateAndMonitor(formData1, employee);
            // The record id from the covered save is carried into the matched entity, so both
            // saves hit the same record.
            dto.setDataId(formData1.getId());
            dto.setRecordId(formData1.getRecordId());
            formData.setId(formData1.getId());
        }
        // When nothing matched remains, the rows written are reported and no second save runs.
        if (CollectionUtils.isEmpty(formData.getDataDetails())) {
            detailDtos.addAll(detailDtos1);
            replaceDataDto.setNewRowData(detailDtos);
            return ;
        }
        formDataService.saveFieldDataRelateAndMonitor(formData, employee);
        dto.setDataId(formData.getId());
        dto.setRecordId(formData.getRecordId());
        detailDtos.addAll(detailDtos1);
        replaceDataDto.setNewRowData(detailDtos);
    }

    /**
     * 根据匹配策略处理数据contentData
     *
     * @param subFormMapData  主键匹配的子表数据
     * @param newDataGroup    表单数据
     * @param noMatch         未匹配数据策略
     * @param matchMore       多条匹配策略
     * @param maxRows         最大行数
     * @param maxSubFormIndex 各子表当前最大行index
     * @param formId          表id
     * @param dataId          主表数据id
     * @param newForm         是否新表单
     */
    @SuppressWarnings("unchecked")
    private void dealData(Map<String, List<Map<String, Object>>> subFormMapData, Map<String, Map<String, List<FormDataDetailDto>>> newDataGroup,
                          DataUpdatePolicy noMatch, DataUpdatePolicy matchMore, Integer maxRows, List<Map<String, String>> maxSubFormIndex, Long formId, Long dataId, boolean newForm) {
        // Assigns row ids and data indexes to matched rows per sub-form under DataUpdatePolicy. A
        // sub-form with empty match results follows noMatch: EXCEPTION throws, ADD allocates new
        // indexes, and ZERO drops its rows. With results, hits are counted per incoming row index.
        // Several hits follow matchMore (EXCEPTION, ZERO drop, ALL keep all, FIRST or LAST keep
        // one, MORE cap at maxRows), and fillRowId then expands the rows. Groups without
        // conditions then go through noMatch. Finally, row ids are cleared or filtered by form
        // type.
        if (newDataGroup.isEmpty()) {
            return;
        }
        // 不带id的按照顺序号生成数据行号
        subFormMapData.forEach((subFormId, mapDatas) -> {
            if (CollectionUtils.isEmpty(mapDatas)) {
                switch (noMatch) {
                    case EXCEPTION:
                        throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                    case ADD: {
                        // 确认子表还有没有可用的数据行
                        Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                        // 重新梳理数据结构 以数据行index划分，再去填充rowId ，最大行index也得填充不然生成的行索引就不对了
                        stringListMap.forEach((dataIndex, listData) -> {
                            // Each incoming row index gets the next index in turn. Example:
                            // maxIndex "5" with two row groups gives 6, then 7; a missing maxIndex
                            // counts as 1, giving 2. With no maxSubFormIndex entry for the
                            // sub-form, the indexes stay unchanged.
                            for (Map<String, String> mapData : maxSubFormIndex) {
                                if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                    // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                    Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                    mapData.put("maxIndex", maxIndex.toString());
                                    listData.forEach(detailData -> {
                                        // 填充dataIndex 顺序填充即可
                                        Map<String, String> extendParams = detailData.getExtendParams();
                                        if (extendParams == null || extendParams.isEmpty()) {
                                            extendParams = new HashMap<>(3);
                                        }
                                        extendParams.put("addDataIndex", "true");
                                        detailData.setExtendParams(extendParams);
                                        detailData.setDataIndex(maxIndex);
                                    });
                                    break;
                                }
                            }
                        });
                        break;
                    }
                    case ZERO: {
                        Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                        if (stringListMap != null) {
                            stringListMap.clear();
                        }
                        break;
                    }
                    default:
                        throw new FormDataException(SystemEnv.getHtmlLabelName(299901L, "未正确匹配策略，不能继续执行，进行操作回滚。"));
                }
            } else {
                // Counts hits per incoming row index (in_data_index). Each hit contributes its
                // row_id, or its data_index when row_id is null. It also contributes its
                // data_index (0 when absent; Double values are truncated to long).
                Map<String, Map<String, Object>> dataIndexCount = new HashMap<>(3);
                mapDatas.forEach(mapRowIdData -> {
                    String inDataIndex = mapRowIdData.get("in_data_index").toString();
                    Map<String, Object> data = dataIndexCount.getOrDefault(inDataIndex, new HashMap<>(3));
                    // 命中行数
                    Integer inDataCount = (Integer) data.getOrDefault("inDataIndex", 0);
                    inDataCount++;
                    data.put("inDataIndex", inDataCount);
                    // rowID
                    List<Long> rowIdList = (List<Long>) data.getOrDefault("rowIdList", new ArrayList<>());
                    // dataIndexList
                    List<Long> dataIndexList = (List<Long>) data.getOrDefault("dataIndexList", new ArrayList<>());
                    // rowId为空时用dataIndex代替
                    Object rowId = mapRowIdData.get("row_id");
                    // data_index为空时取0
                    Object dataIndex = mapRowIdData.get("data_index") == null ? 0 : mapRowIdData.get("data_index");
                    if (dataIndex instanceof Double) {
                        dataIndex = ((Double) dataIndex).longValue();
                    }
                    rowIdList.add(rowId == null ? Long.valueOf(dataIndex.toString()) : Long.valueOf(rowId.toString()));
                    data.put("rowIdList", rowIdList);
                    // 子表顺序号
                    dataIndexList.add(Long.parseLong(dataIndex.toString()));
                    data.put("dataIndexList", dataIndexList);
                    dataIndexCount.put(inDataIndex, data);
                });
                dataIndexCount.forEach((k, map) -> {
                    Integer inDataCount = (Integer) map.getOrDefault("inDataIndex", -1);
                    List<Long> rowIdList = (List<Long>) map.getOrDefault("rowIdList", new ArrayList<>());
                    List<Long> dataIndexList = (List<Long>) map.getOrDefault("dataIndexList", new ArrayList<>());
                    List<FormDataDetailDto> formDataDetailDtos = newDataGroup.get(subFormId).get(k);
                    if (inDataCount > 1) {
                        switch (matchMore) {
                            case EXCEPTION:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299903L, "存在匹配多个的数据，不能继续执行，进行操作回滚。"));
                            // ZERO drops an incoming row entirely when it matches several stored
                            // rows.
                            case ZERO: {
                                Map<String, List<FormDataDetailDto>> stringListMap1 = newDataGroup.get(subFormId);
                                if (stringListMap1 != null) {
                                    stringListMap1.remove(k);
                                }
                                break;
                            }
                            case ALL:
                                break;
                            // FIRST and LAST keep one hit's row id and data index. Example: hits
                            // r1, r2 and r3 keep r1 with FIRST and r3 with LAST.
                            case FIRST:
                                Long aLong = rowIdList.get(0);
                                rowIdList.clear();
                                rowIdList.add(aLong);
                                Long aLong1 = dataIndexList.get(0);
                                dataIndexList.clear();
                                dataIndexList.add(aLong1);
                                break;
                            case LAST:
                                Long aLongLast = rowIdList.get(rowIdList.size() - 1);
                                rowIdList.clear();
                                rowIdList.add(aLongLast);
                                Long aLongLast1 = dataIndexList.get(dataIndexList.size() - 1);
                                dataIndexList.clear();
                                dataIndexList.add(aLongLast1);
                                break;
                            // Keeps the first maxRows hits. Example: maxRows 2 with hits r1, r2
                            // and r3 keeps r1 and r2.
                            case MORE:
                                if (rowIdList.size() > maxRows) {
                                    rowIdList = rowIdList.subList(0, maxRows);
                                }
                                break;
                            default:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299904L, "匹配多个的策略不正确，不能继续执行，进行操作回滚。"));
                        }
                    } else if (inDataCount <= 0) {
                        switch (noMatch) {
                            case EXCEPTION:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                            case ADD: {
                                for (Map<String, String> mapData : maxSubFormIndex) {
                                    if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                        // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                        Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                        // 填充dataIndex 填充计算得到的maxIndex
                                        formDataDetailDtos.forEach(detailData -> {
                                            Map<String, String> extendParams = detailData.getExtendParams();
                                            if (extendParams == null || extendParams.isEmpty()) {
                                                extendParams = new HashMap<>(3);
                                            }
                                            if (!extendParams.containsKey("addDataIndex")) {
                                                extendParams.put("addDataIndex", "true");
                                                detailData.setExtendParams(extendParams);
                                                detailData.setDataIndex(maxIndex);
                                                mapData.put("maxIndex", maxIndex.toString());
                                            }
                                        });
                                        break;
                                    }
                                }
                                break;
                            }
                            case ZERO:
                                newDataGroup.get(subFormId).remove(k);
                                break;
                            default:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299905L, "未匹配策略不正确，不能继续执行，进行操作回滚。"));
                        }
                    }
                    // 主表数据未匹配到行时使用dataId作为行id
                    if (subFormId.equals(formId.toString()) && dataId != null && rowIdList.isEmpty()) {
                        // A main-table group with no row id left uses the record id with data
                        // index 0, which fillRowId treats as "keep the incoming index".
                        rowIdList.add(dataId);
                        dataIndexList.clear();
                        dataIndexList.add(0L);
                    }
                    // 更改主键ID之后，需要重新梳理数据结构，将对应的ID填充进去
                    fillRowId(formDataDetailDtos, rowIdList, dataIndexList);
                });
            }
        });
        // 处理缺失的行
        if (!newDataGroup.isEmpty()) {
            // Second pass over the remaining groups. Sub-forms that had no conditions at all, and
            // rows in matched sub-forms still without a row id, are handled by noMatch.
            Set<String> subFormIdSet = new HashSet<>();
            newDataGroup.forEach((subFormId, map) -> {
                // AtomicInteger serves as a counter the lambda can update, since captured locals
                // must be effectively final.
                AtomicInteger i = new AtomicInteger(0);
                subFormMapData.forEach((subFormId1, list) -> {
                    if (subFormId.equals(subFormId1)) {
                        i.getAndIncrement();
                    }
                });
                if (i.get() == 0) {
                    switch (noMatch) {
                        case EXCEPTION:
                            throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                        case ADD: {
                            Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                            // 重新梳理数据结构 以数据行index划分，再去填充rowId ，最大行index也得填充不然生成的行索引就不对了
                            stringListMap.forEach((dataIndex, listData) -> {
                                for (Map<String, String> mapData : maxSubFormIndex) {
                                    if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                        // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                        Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                        listData.forEach(detailData -> {
                                            // 填充dataIndex 顺序填充即可
                                            Map<String, String> extendParams = detailData.getExtendParams();
                                            if (extendParams == null || extendParams.isEmpty()) {
                                                extendParams = new HashMap<>(3);
                                            }
                                            if (!extendParams.containsKey("addDataIndex")) {
                                                extendParams.put("addDataIndex", "true");
                                                detailData.setExtendParams(extendParams);
                                                detailData.setDataIndex(maxIndex);
                                                mapData.put("maxIndex", maxIndex.toString());
                                            }
                                            // 主表数据使用dataId作为行id
                                            if (subFormId.equals(formId.toString()) && dataId != null) {
                                                detailData.setRowId(dataId);
                                            }
                                        });
                                        break;
                                    }
                                }
                                // 主表数据使用dataId作为行id
                                if (subFormId.equals(formId.toString()) && dataId != null) {
                                    listData.forEach(detailData -> detailData.setRowId(dataId));
                                }
                            });
                            break;
                        }
                        case ZERO:
                            subFormIdSet.add(subFormId);
                            break;
                        default:
                            throw new FormDataException(SystemEnv.getHtmlLabelName(299905L, "未匹配策略不正确，不能继续执行，进行操作回滚。"));
                    }
                } else {
                    Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                    Set<String> removeDataIndex = new HashSet<>();
                    stringListMap.forEach((dataIndex, listData) -> {
                        // The first detail's row id stands for the whole row, since fillRowId
                        // gives all fields of a row the same id.
                        if (CollectionUtils.isNotEmpty(listData) && listData.get(0).getRowId() == null) {
                            switch (noMatch) {
                                case EXCEPTION:
                                    throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                                case ADD:
                                    // 确认子表还有没有可用的数据行
                                    for (Map<String, String> mapData : maxSubFormIndex) {
                                        if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                            // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                            Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                            // 填充dataIndex 顺序填充即可
                                            listData.forEach(detailData -> {
                                                Map<String, String> extendParams = detailData.getExtendParams();
                                                if (extendParams == null || extendParams.isEmpty()) {
                                                    extendParams = new HashMap<>(3);
                                                }
                                                if (!extendParams.containsKey("addDataIndex")) {
                                                    extendParams.put("addDataIndex", "true");
                                                    detailData.setExtendParams(extendParams);
                                                    detailData.setDataIndex(maxIndex);
                                                    mapData.put("maxIndex", maxIndex.toString());
                                                }
                                            });
                                            break;
                                        }
                                    }
                                    // 主表数据使用dataId作为行id
                                    if (subFormId.equals(formId.toString()) && dataId != null) {
                                        listData.forEach(detailData -> detailData.setRowId(dataId));
                                    }
                                    break;
                                case ZERO:
                                    removeDataIndex.add(dataIndex);
                                    break;
                                default:
                                    throw new FormDataException(SystemEnv.getHtmlLabelName(299901L, "未正确匹配策略，不能继续执行，进行操作回滚。"));
                            }
                        }
                    });
                    removeDataIndex.forEach(stringListMap::remove);
                    if (stringListMap.isEmpty()) {
                        subFormIdSet.add(subFormId);
                    }
                }

            });
            subFormIdSet.forEach(newDataGroup::remove);

            // 非新表单时清空全部rowId；新表单时rowId不足15位视为新增数据，清空rowId
            if (!newForm) {
                // On forms that are not new, every row id is cleared. On new forms, ids shorter
                // than 15 characters are cleared, which covers data_index values used above in
                // place of a missing row_id; ids of 15 or more characters are kept.
                newDataGroup.forEach((subformId,rowDatas)->{
                    rowDatas.forEach((rowId,listDatas)->{
                        for (FormDataDetailDto listData : listDatas) {
                            if(listData.getRowId()!=null){
                                listData.setRowId(null);
                            }
                        }
                    });
                });
            }else {
                newDataGroup.forEach((subformId, rowDatas) -> {
                    rowDatas.forEach((rowId, listDatas) -> {
                        for (FormDataDetailDto listData : listDatas) {
                            if ((listData.getRowId() != null && listData.getRowId().toString().length() < 15)) {
                                listData.setRowId(null);
                            }
                        }
                    });
                });
            }
        }
    }

    /**
     * 按行id复制明细数据，并填充行id和dataIndex
     *
     * @param detailDtos    明细数据
     * @param rowIds        行id
     * @param dataIndexList 行顺序号
     */
    private void fillRowId(List<FormDataDetailDto> detailDtos, List<Long> rowIds, List<Long> dataIndexList) {
        if (CollectionUtils.isEmpty(rowIds) || CollectionUtils.isEmpty(detailDtos)) {
            return;
        }
        List<FormDataDetailDto> newDetails = new ArrayList<>();
        for (int i = 0; i < rowIds.size(); i++) {
            int finalI = i;
            detailDtos.forEach(detail -> {
                FormDataDetailDto detailDto = new FormDataDetailDto();
                BeanUtils.copyProperties(detail, detailDto);
                detailDto.setRowId(rowIds.get(finalI));
                // 顺序号为0时保留原dataIndex
                Long aLong = dataIndexList.get(finalI);
                if (aLong != 0) {
                    detailDto.setDataIndex(aLong);
                }
                newDetails.add(detailDto);
            });
        }
        detailDtos.clear();
        detailDtos.addAll(newDetails);
    }

    /**
     * 根据rowDatas 匹配，获取行id
     *
     * @param formId                表id
     * @param rowConditions         子表数据
     * @param oldDataQueryCondition 匹配规则
     * @param formDataId            数据id
     * @param employee              当前用户
     * @return 按子表id分组的匹配数据
     */
    private Map<String, List<Map<String, Object>>> catchRowId(Long formId, Map<String, Map<String, List<FormDataDetailDto>>> rowConditions, DataQueryCondition oldDataQueryCondition, Long formDataId, SimpleEmployee employee) {
        Map<String, List<Map<String, Object>>> subFormMapData = new HashMap<>(3);
        if (rowConditions != null && !rowConditions.isEmpty()) {
            rowConditions.forEach((subFormId, rowData) -> {
                List<String> dataIndexs = new ArrayList<>();
                List<FormDataDetailDto> formDataDetailDtos = new ArrayList<>();
                rowData.forEach((dataIndex, value) -> {
                    dataIndexs.add(dataIndex);
                    formDataDetailDtos.addAll(value);
                });
                List<Map<String, Object>> maps = formDataDetailService.listMatchRowDataByContent(formId, formDataDetailDtos, dataIndexs, Long.valueOf(subFormId), formDataId, oldDataQueryCondition, employee);
                subFormMapData.put(subFormId, maps);
            });
            return subFormMapData;
        }
        return subFormMapData;
    }

    /**
     * 从fields中获取字段所属的子表id，不在子表中时返回表单id
     *
     * @param fields  字段列表
     * @param fieldId 字段id
     * @return 子表id或表单id，未找到时为null
     */
    private String getSubFormIdFromList(List<FormField> fields, Long fieldId) {
        for (FormField f : fields) {
            if (f.getId().equals(fieldId)) {
                Long formId = f.getSubForm() != null ? f.getSubForm().getId() : f.getForm().getId();
                return formId.toString();
            }
        }
        return null;
    }

    /**
     * 从fields中判断是否是Option组件
     *
     * @param fields  字段列表
     * @param fieldId 字段id
     * @return 是否是Option组件
     */
    private Boolean isOptionField(List<FormField> fields, Long fieldId) {
        for (FormField f : fields) {
            if (f.getId().equals(fieldId) && ComponentConfig.isOptionComponent(f.getComponentKey())) {
                return true;
            }
        }
        return false;
    }

    @Transactional
    public List<FormDataDto> saveFieldDatas(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        Long formId = param.getFormId();
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return formDataDtos;
        }
        try {
            formDataDtos = formDataService.checkFormDataListValidate(param, formDataDtos, employee);
            if (CollectionUtils.isEmpty(formDataDtos)) {
                return new ArrayList<>();
            }
            List<FormData> formDataList = new ArrayList<>();
            // 获取布局信息
            getLayoutId(formDataDtos.get(0), formId, employee);
            FormContextParam formContextParam = FormContext.get(formId);
            // 保存前先覆盖子表或明细表的key
            formDataDtos = coverSubFormDataKeyToSubFormId(formId, param, employee);
            Map<String, Object> defaultFormDataDetailMap = new HashMap<>();
            if (BooleanUtils.isTrue(param.getNeedDefaultValue())) {
                defaultFormDataDetailMap = formDataService.getDefaultFormDataDetailMap(formId, formContextParam.getVersionId(), employee);
            }

            for (FormDataDto formDataDto : formDataDtos) {
                // 格式整理和默认值填充
                if (formDataDto.getFormId() != null && !formDataDto.getFormId().equals(formId)) {
                    throw new FormDataException(SystemEnv.getHtmlLabelName(271045L, "批量接口必须是同表数据"));
                }
                formDataDto.setFormId(formId);
                formDataDto.setModule(param.getModule());
                formDataDto.setExecIgnoreParam(param.getExecIgnoreParam());
                formDataDto.setClient(param.getClient());
                formDataDto.setNewLayout(param.isNewLayout());
                formDataDto.setLayoutMultiId(param.getLayoutMultiId());
                if (StringUtils.isNotBlank(param.getName()))
                    formDataDto.setName(param.getName());
                formDataDto.setOptionNoFindIgnore(param.getOptionNoFindIgnore());
                formDataDto.setDataKeyNoFindIgnore(param.getDataKeyNoFindIgnore());
                formDataDto.setGetOptionNewName(param.getGetOptionNewName());
                formDataDto.setMoneyTypeUseDefault(param.getMoneyTypeUseDefault());
                FormData formData = this.convertFormDataDtoByContent(formDataDto, null, employee);

                // 默认值进行增量处理
                if (BooleanUtils.isTrue(param.getNeedDefaultValue()) && MapUtils.isNotEmpty(defaultFormDataDetailMap)) {
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put("versionId", formContextParam.getVersionId());
                    customParams.putAll(defaultFormDataDetailMap);
                    if (formDataDto.getCustomParams() != null) {
                        customParams.put("execIgnoreParamAndRemoveFieldIds", formDataDto.getCustomParams().get("execIgnoreParamAndRemoveFieldIds"));
                    }
                    formDataService.appendDefaultData(formId, Collections.singletonList(formData), customParams, employee);
                }
                formDataList.add(formData);
            }
            formContextParam.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
            // 业务保存，动作和验证
            formDataService.batchSaveFieldDatas(formDataList, param.getExecRelate(), param.getExecMonitor(), employee);
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("saveFieldDatas formData ==> {}", JSONObject.toJSONString(formDataDtos));
            }
            logger.error(" saveFieldDatas 异常 {}", e.getMessage(), e);
            if (e instanceof FormException) {
                throw new FormException(e.getMessage());
            }
            throw new FormDataException(SystemEnv.getHtmlLabelName(257859L, "批量数据保存失败"));
        } finally {
            FormContext.clean();
        }
        return formDataDtos;
    }

    /**
     * 按条件批量新增或更新表单数据，无dataId的数据新增，有dataId的数据更新
     * @param param 批量参数
     * @param employee 当前用户
     * @return 处理后的数据列表
     */
    @Override
    public List<FormDataDto> saveFormDatasByCondition(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return new ArrayList<>();
        }

        // 前置处理
        formDataDtos = formDataService.checkFormDataListValidate(param, formDataDtos, employee);

        if (CollectionUtils.isEmpty(formDataDtos)) {
            return new ArrayList<>();
        }

        Long formId = param.getFormId();
        boolean execMonitor = param.getExecMonitor();
        boolean execRelate = param.getExecRelate();

        //开始创建上下文
        FormDataDto formDataDto = formDataDtos.get(0);
        this.getLayoutId(formDataDto, formId, employee);
        try {
            if (Boolean.TRUE.equals(param.getNeedCheckData())) {
                this.checkIds(param, employee);

                if (param.getCheckResult() != null && !param.getCheckResult().isEmpty()) {
                    return param.getFormDataDtos();
                }
            }

            formDataDtos = this.coverSubFormDataKeyToSubFormId(formId, param, employee);
            Map<Long, SubFormMatchDto> subFormMatchFields = param.getSubFormMatchFields();
            for (FormDataDto dataDto : formDataDtos) {
                if (dataDto.getFormId() != null && !dataDto.getFormId().equals(formId)) {
                    throw new FormDataException(SystemEnv.getHtmlLabelName(271045L, "批量接口必须是同表数据"));
                } else {
                    dataDto.setExecIgnoreParam(param.getExecIgnoreParam());
                    dataDto.setFormId(formId);
                    dataDto.setModule(param.getModule());
                    dataDto.setClient(StringUtils.isBlank(dataDto.getClient()) ? param.getClient() : dataDto.getClient());
                    dataDto.setNewLayout(param.isNewLayout());
                    dataDto.setLayoutMultiId(param.getLayoutMultiId());
                    if (param.getSimpleFormDataLog() != null) {
                        dataDto.setSimpleFormDataLog(param.getSimpleFormDataLog());
                    }

                    if (StringUtils.isNotBlank(param.getName())) {
                        dataDto.setName(param.getName());
                    }

                    dataDto.setOptionNoFindIgnore(param.getOptionNoFindIgnore());
                    dataDto.setGetOptionNewName(param.getGetOptionNewName());
                    dataDto.setMoneyTypeUseDefault(param.getMoneyTypeUseDefault());
                    dataDto.setDataKeyNoFindIgnore(param.getDataKeyNoFindIgnore());
                    dataDto.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
                }
            }

            List<FormDataDto> formDataList = this.getDataIdByFieldIds(param, employee);
            FormContextParam formContextParam = FormContext.get(formId);
            Boolean newForm = formContextParam.getNewForm();
            Boolean needCheckDataDetail = formContextParam.getNeedCheckDataDetail();

            formContextParam.setNeedCheckDataDetail(false);
            formContextParam.setNeedOldData(false);
            formContextParam.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
            this.getRowIdByFieldIds(param, formDataList, employee);
            this.needReplaceSubFormNewDataDetailWhenCreateData(formId, formDataList, employee);
            this.getDeleteRowIdsByFieldIds(param, formDataList, employee);
            Set<Long> dataIds = new HashSet<>();
            Set<Long> subFormIds = new HashSet<>(subFormMatchFields.keySet());

            for (FormDataDto updateFormData : formDataList) {
                if (updateFormData.getDataId() != null) {
                    dataIds.add(updateFormData.getDataId());
                    Map<Long, Boolean> coverMap = updateFormData.getCoverMap();
                    if (coverMap != null) {
                        subFormIds.addAll(coverMap.keySet());
                    }
                }
            }

            Map<String, Map<String, Set<Long>>> dataRowMaps = new HashMap<>();
            Map<Long, List<FormDataDetail>> dataDetailsMap = new HashMap<>();
            if (!Boolean.FALSE.equals(newForm)) {
                FormDataSearchEntity entity = new FormDataSearchEntity();
                entity.setFtStatusList(FormUtils.newArrayList(new Integer[]{0}));
                entity.setFormId(formId);
                dataDetailsMap.putAll(this.formDataDetailService.listSimpleDataDetailsBySubFormIds(new ArrayList<>(subFormIds), new ArrayList<>(dataIds), entity, employee));
                dataRowMaps.putAll(this.getOldDataDetail(dataDetailsMap));
            }

            List<FormData> addFormDataList = new ArrayList<>();
            List<FormData> updateFormDataList = new ArrayList<>();
            List<FormDataDto> updateFormDataDtoList = new ArrayList<>();

            Map<String, Object> defaultFormDataDetailMap = new HashMap<>();
            if (BooleanUtils.isTrue(param.getNeedDefaultValue())) {
                defaultFormDataDetailMap = formDataService.getDefaultFormDataDetailMap(formId,formContextParam.getVersionId(),employee);
            }
            for (FormDataDto updateFormData : formDataList) {
                FormData data;

                if (updateFormData.getDataId() == null) {
                    final long newDataId;
                    if (updateFormData.getPresetDataId() != null) {
                        newDataId = updateFormData.getPresetDataId();
                    } else {
                        newDataId = IdGenerator.generate();
                    }
                    this.setNewRowId(updateFormData.getDataDetails(), newDataId, formId);
                    this.needReplaceNewDataDetailWhenCreateData(updateFormData);
                    try {
                        data = convertFormDataDtoByContent(updateFormData, null, employee);
                    } catch (Exception e) {
                        this.checkDatas(param, updateFormData);
                        if (CollectionUtils.isNotEmpty(param.getCheckResult())) {
                            continue;
                        }
                        throw e;
                    }
                    /**补充默认值**/
                    if (BooleanUtils.isTrue(param.getNeedDefaultValue()) && MapUtils.isNotEmpty(defaultFormDataDetailMap)) {
                        Map<String, Object> customParams = new HashMap<>();
                        customParams.put("versionId", formContextParam.getVersionId());
                        customParams.putAll(defaultFormDataDetailMap);

                        if (updateFormData.getCustomParams() != null) {
                            customParams.put("execIgnoreParamAndRemoveFieldIds", updateFormData.getCustomParams().get("execIgnoreParamAndRemoveFieldIds"));
                        }

                        formDataService.appendDefaultData(formId, Collections.singletonList(data), customParams, employee);
                    }


                    data.setId(newDataId);
                    updateFormData.setDataId(data.getId());
                    data.setRecordId(IdGenerator.generate());
                    updateFormData.setRecordId(data.getRecordId());
                    if (Boolean.FALSE.equals(newForm)) {
                        for (FormDataDetail dataDetail : data.getDataDetails()) {
                            dataDetail.setRowId(null);
                        }
                    }
                    addFormDataList.add(data);
                } else {
                    if (!Boolean.FALSE.equals(newForm)) {
                        this.cleanWrongSubFormRowIds(param, updateFormData, subFormMatchFields, updateFormData.getDataId(), dataRowMaps.get(updateFormData.getDataId().toString()), employee);
                    }
                    this.dealDelSubFormRowIds(updateFormData, subFormMatchFields);
                    this.setNewRowId(updateFormData.getDataDetails(), updateFormData.getDataId(), formId);
                    try {
                        data = convertFormDataDtoByContent(updateFormData, dataDetailsMap.get(updateFormData.getDataId()), employee);
                    } catch (Exception e) {
                        this.checkDatas(param, updateFormData);
                        if (CollectionUtils.isNotEmpty(param.getCheckResult())) {
                            continue;
                        }
                        throw e;
                    }
                    if (CollectionUtils.isEmpty(data.getDataDetails())) {
                        continue;
                    }
                    if (Boolean.FALSE.equals(newForm)) {
                        for (FormDataDetail dataDetail : data.getDataDetails()) {
                            dataDetail.setRowId(null);
                        }
                    }
                    updateFormDataDtoList.add(updateFormData);
                    data.setRecordId(IdGenerator.generate());
                    updateFormDataList.add(data);
                    updateFormData.setRecordId(data.getRecordId());
                }
            }
            if (CollectionUtils.isNotEmpty(param.getCheckResult())) {
                return param.getFormDataDtos();
            }
            Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
            FormLayoutVersion formLayout;
            Map<String, Component> componentMap;
            if (!addFormDataList.isEmpty()) {
                formLayout = addFormDataList.get(0).getFormLayout();
                componentMap = new HashMap<>(16);
                if (formLayout != null) {
                    componentMap = this.formLayoutService.buildAllComponentMap(formId, employee);
                }
                addFormDataList = this.formDataService.executeRelateAndMonitors(addFormDataList, execRelate, execMonitor, true, componentMap, employee);
                this.formDataDetailService.checkFormDataDetailsBySimpleFields(addFormDataList, fieldMap, false);
            }

            if (!updateFormDataList.isEmpty()) {
                formLayout = updateFormDataList.get(0).getFormLayout();
                componentMap = new HashMap<>(16);
                if (formLayout != null) {
                    componentMap = this.formLayoutService.buildAllComponentMap(formId, employee);
                }
                updateFormDataList = this.formDataService.executeRelateAndMonitors(updateFormDataList, execRelate, execMonitor, componentMap, employee);
                this.formDataDetailService.checkFormDataDetailsBySimpleFields(updateFormDataList, fieldMap, true);

                List<FormDataImportCheckEntity> checkEntities = new ArrayList<>();
                this.formDataImportApiService.checkImportDataValidateDB(formId, param.getValidate(), checkEntities, updateFormDataDtoList, employee);
                if (CollectionUtils.isNotEmpty(checkEntities)) {
                    param.setCheckEntities(checkEntities);
                    List<String> errorIndexList = FormUtils.listObjToList(checkEntities, String.class,
                            checkEntity -> String.valueOf(checkEntity.getIndex()));
                    updateFormDataList.removeIf((updateFormDataDto) -> {
                        return errorIndexList.contains(updateFormDataDto.getRefId());
                    });
                }
            }
            if (!addFormDataList.isEmpty()) {
                this.formDataService.batchSaveFormDatas(addFormDataList, execRelate, execMonitor, employee);
            }

            if (!updateFormDataList.isEmpty()) {
                this.formDataService.batchSaveFieldDatas(updateFormDataList, execRelate, execMonitor, employee);
            }

            formContextParam.setNeedCheckDataDetail(needCheckDataDetail);
            return formDataList;
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("saveFormDatasByCondition param ==> {}", JSONObject.toJSONString(param));
            }
            logger.error(" saveFormDatasByCondition 异常 {}", e.getMessage(), e);
            if (e instanceof FormException) {
                throw new FormException(e.getMessage());
            }
            throw new FormDataException(SystemEnv.getHtmlLabelName(257857L, "批量修改数据失败") + ":" + e.getMessage());
        } finally {
            FormContext.clean();
        }
    }

    /**
     * 检查FormDataUpdateParam参数的合法性
     *
     * @param formDataUpdateParam 包含表单数据更新信息的参数
     * @param employee            当前用户
     * @return 校验通过返回true
     */
    public boolean checkFormDataUpdateDtos(FormDataUpdateParam formDataUpdateParam, SimpleEmployee employee) {
        FormDataDtoParam formDataDtoParam = this.coverFormDataUpdateDtoToFormDataDtoParam(formDataUpdateParam, employee);
        this.checkFormDataDetailDto(formDataDtoParam, employee);
        return true;
    }

    public List<FormDataDto> batchUpdateOrCreateByParam(FormDataUpdateParam formDataUpdateParam, SimpleEmployee employee) {
        FormDataDtoParam formDataDtoParam = this.coverFormDataUpdateDtoToFormDataDtoParam(formDataUpdateParam, employee);
        if (Boolean.TRUE.equals(formDataUpdateParam.getNeedCheckData())) {
            this.checkFormDataDetailDto(formDataDtoParam, employee);
        }
        return this.saveFormDatasByCondition(formDataDtoParam, employee);
    }

    /**
     * 将FormDataUpdateParam转换成FormDataDtoParam
     *
     * @param formDataUpdateParam 包含表单数据更新信息的参数
     * @param employee            当前用户
     * @return 转换后的批量参数
     */
    private FormDataDtoParam coverFormDataUpdateDtoToFormDataDtoParam(FormDataUpdateParam formDataUpdateParam, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formDataUpdateParam.getFormDataUpdateDtos()) || employee == null || employee.getId() == null || employee.getTenantKey() == null || formDataUpdateParam.getFormId() == null) {
            throw new FormDataException("formDataDtos、employee、employeeId、tenantKey、formId " + SystemEnv.getHtmlLabelName(256822L, "参数不能为空"));
        }

        List<FormField> fieldByStatus = this.formFieldService.getFieldByStatus(formDataUpdateParam.getFormId(), 0, employee);

        if (CollectionUtils.isEmpty(fieldByStatus)) {
            throw new FormDataException("formId" + SystemEnv.getHtmlLabelName(199732L, "暂无自定义字段"));
        }

        List<FormDataUpdateDto> formDataUpdateDtos = formDataUpdateParam.getFormDataUpdateDtos();

        Map<Long, Long> subFields = new HashMap<>(formDataUpdateDtos.size() * 5);
        Map<Long, FormField> fieldByIds = new HashMap<>(fieldByStatus.size() * 5);

        for (FormField field : fieldByStatus) {
            fieldByIds.put(field.getId(), field);
            if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                subFields.put(field.getId(), field.getSubForm().getId());
            }
        }
        List<FormDataDto> formDataDtos = new ArrayList<>(formDataUpdateParam.getFormDataUpdateDtos().size());
        //按照格式进行FormDataDto构造
        for (FormDataUpdateDto formDataUpdateDto : formDataUpdateDtos) {
            FormDataDto formData = new FormDataDto();
            formData.setFormId(formDataUpdateParam.getFormId());
            formData.setDataId(formDataUpdateDto.getDataId());
            formData.setPresetDataId(formDataUpdateDto.getPresetDataId());
            formData.setModule(formDataUpdateParam.getModule());
            formData.setDataDetails(formDataUpdateDto.getDataDetails());
            //是否在创建时忽略无法找到的选项
            formData.setOptionNoFindIgnore(Boolean.TRUE.equals(formDataUpdateParam.getOptionNoFindIgnore()));
            formData.setType(OperationType.BATCH_SAVE);
            //校验fieldId是否与字段对应
            if (CollectionUtils.isNotEmpty(formDataUpdateDto.getDataDetails())) {
                formDataUpdateDto.getDataDetails().forEach(t -> {
                    if (t.getSubFormId() != null) {
                        if (t.getRowId() == null || t.getDataIndex() == null) {
                            throw new FormDataException("[" + t.getContent() + "]" + SystemEnv.getHtmlLabelName(271043L, "所在明细表的rowId或dataIndex") + SystemEnv.getHtmlLabelName(12737L, "不能为空"));
                        }
                    }
                    if (t.getFieldId() == null || !fieldByIds.containsKey(t.getFieldId())) {
                        throw new FormDataException("fieldId" + SystemEnv.getHtmlLabelName(18665L, "不存在"));
                    }
                });
            }
            formDataDtos.add(formData);
        }

        Map<Long, SubFormMatchDto> subFormMatchFields = new HashMap<>(formDataUpdateDtos.size() * 5);
        SubFormMatchDto subFormMatchDto = new SubFormMatchDto();
        subFormMatchDto.setSubFormMatchMore(DataUpdatePolicy.ZERO);
        subFormMatchDto.setSubFormNoMatch(DataUpdatePolicy.ADD);

        for (FormDataUpdateDto formDataDto : formDataUpdateDtos) {
            if (CollectionUtils.isNotEmpty(formDataDto.getDataDetails())) {
                for (FormDataDetailDto dataDetail : formDataDto.getDataDetails()) {
                    if (subFields.containsKey(dataDetail.getFieldId()) && subFields.get(dataDetail.getFieldId()) != null) {
                        subFormMatchFields.put(subFields.get(dataDetail.getFieldId()), subFormMatchDto);
                    }
                }
            }
        }

        FormDataDtoParam param = new FormDataDtoParam();
        param.setModule(formDataUpdateParam.getModule());
        param.setFormId(formDataUpdateParam.getFormId());
        param.setFieldList(fieldByStatus);
        param.setFormDataDtos(formDataDtos);
        param.setNoMatch(DataUpdatePolicy.ZERO);
        param.setMatchMore(DataUpdatePolicy.ALL);
        param.setSubFormMatchFields(subFormMatchFields);
        param.setOptionNoFindIgnore(formDataUpdateParam.getOptionNoFindIgnore());
        return param;
    }

    private void checkFormDataDetailDto(FormDataDtoParam formDataDtoParam, SimpleEmployee current) {
        long time = System.currentTimeMillis();

        List<FormDataDto> formDataDtos = formDataDtoParam.getFormDataDtos();
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return;
        }
        List<FormField> fieldList = formDataDtoParam.getFieldList();
        if (CollectionUtils.isEmpty(fieldList)) {
            fieldList = formFieldService.getFieldByStatus(formDataDtoParam.getFormId(), 0, current);
        }

        if (CollectionUtils.isEmpty(fieldList)) {
            throw new FormDataException(SystemEnv.getHtmlLabelName(199732L, "暂无自定义字段"));
        }

        Map<Long, FormField> fieldMapByFormId = fieldList.stream().collect(Collectors.toMap(IdEntity::getId, Function.identity()));

        List<String> errorMsgList = new ArrayList<>();

        Map<Long, Set<String>> optionFieldMap = new HashMap<>(16);

        Map<Long, Map<String, String>> extendParamsMap = new HashMap<>(16); // 按字段存储扩展参数

        List<FormDataDetailDto> formDataDetailDtos = new ArrayList<>();


        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 基础参数 --> " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        // 多类型人员组件去掉
        for (FormDataDto formDataDto : formDataDtos) {
            if (CollectionUtils.isNotEmpty(formDataDto.getDataDetails())) {
                formDataDto.getDataDetails().removeIf(t -> ComponentConfig.isMultiTypeEmployeeComponent(fieldMapByFormId.get(t.getFieldId()).getComponentKey()));
            }
        }

        // 按字段分组明细数据
        Map<Long, List<FormDataDetailDto>> formDataDetailMap = formDataDtos.stream()
                .map(FormDataDto::getDataDetails)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(FormDataDetailDto::getFieldId));

        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 组装formDataDetailMap --> " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        if (MapUtils.isNotEmpty(formDataDetailMap)) {
            formDataDetailMap.keySet().forEach(fieldId -> {
                if (CollectionUtils.isNotEmpty(errorMsgList)) {
                    return;
                }
                FormField formField = fieldMapByFormId.get(fieldId);

                if (StringUtils.isEmpty(formField.getOtherProperties())) {
                    errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271044L, "没有配置其他属性"));
                    return;
                }
                if (ComponentConfig.isOptionComponent(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (dataDetail.getMatchByName() && StringUtils.isNotEmpty(dataDetail.getContent())) {
                            optionFieldMap.computeIfAbsent(dataDetail.getFieldId(), k -> new HashSet<>()).add(dataDetail.getContent());
                            if (dataDetail.getExtendParams() != null) {
                                extendParamsMap.computeIfAbsent(dataDetail.getFieldId(), k -> new HashMap<>(3)).putAll(dataDetail.getExtendParams());
                            }
                            formDataDetailDtos.add(dataDetail);
                        }
                    });
                } else if (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey())) {
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    int maxLen = 100;
                    if (jsonObject.containsKey("maxLen") && jsonObject.getInteger("maxLen") != null) {
                        maxLen = jsonObject.getInteger("maxLen");
                    }
                    int finalMaxLen = maxLen;
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent()) && (dataDetail.getContent().length() > finalMaxLen)) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271042L, "最大长度为") + finalMaxLen + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }
                    });
                } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    String pointSize = "0";
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    if (jsonObject.containsKey("pointSize") && jsonObject.get("pointSize") != null && StringUtils.isNumeric(jsonObject.getString("pointSize"))) {
                        pointSize = jsonObject.getString("pointSize");
                    }
                    Integer maxNum = null;
                    if (jsonObject.containsKey("maxNum") && jsonObject.get("maxNum") != null && StringUtils.isNumeric(jsonObject.getString("maxNum"))) {
                        maxNum = jsonObject.getInteger("maxNum");
                    }
                    Integer minNum = null;
                    if (jsonObject.containsKey("minNum") && jsonObject.get("minNum") != null && StringUtils.isNumeric(jsonObject.getString("minNum"))) {
                        minNum = jsonObject.getInteger("minNum");
                    }
                    Integer finalMaxNum = maxNum;
                    Integer finalMinNum = minNum;
                    String finalPointSize = pointSize;
                    // 小数位数 pointSize【intValue】

                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {

                        if (StringUtils.isEmpty(dataDetail.getContent())) {
                            return;
                        }
                        // 数字格式校验
                        if (!dataDetail.getContent().matches("[-+]?\\d*\\.?\\d+")) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            return;
                        }
                        BigDecimal bigDecimal = new BigDecimal(dataDetail.getContent());
                        // 数字小数位校验
                        if (StringUtils.isNumeric(finalPointSize) && bigDecimal.scale() > Integer.parseInt(finalPointSize)) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271124L, "小数位数不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }
                        if (finalMaxNum != null && bigDecimal.compareTo(new BigDecimal(finalMaxNum)) > 0) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271041L, "最大值为") + finalMaxNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }
                        if (finalMinNum != null && bigDecimal.compareTo(new BigDecimal(finalMinNum)) < 0) {
                            errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271040L, "最小值为") + finalMinNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                        }

                    });
                } else if (ComponentType.Money.name().equalsIgnoreCase(formField.getComponentKey())) {
                    String pointSize = "2";
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    if (jsonObject.containsKey("pointSize") && jsonObject.get("pointSize") != null && StringUtils.isNumeric(jsonObject.getString("pointSize"))) {
                        pointSize = jsonObject.getString("pointSize");
                    }

                    Integer maxNum = null;
                    if (jsonObject.containsKey("maxNum") && jsonObject.get("maxNum") != null && StringUtils.isNumeric(jsonObject.getString("maxNum"))) {
                        maxNum = jsonObject.getInteger("maxNum");
                    }
                    Integer minNum = null;
                    if (jsonObject.containsKey("minNum") && jsonObject.get("minNum") != null && StringUtils.isNumeric(jsonObject.getString("minNum"))) {
                        minNum = jsonObject.getInteger("minNum");
                    }
                    Integer finalMaxNum = maxNum;
                    Integer finalMinNum = minNum;
                    String finalPointSize = pointSize;
                    // 小数位数 pointSize【intValue】

                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {

                        if (StringUtils.isEmpty(dataDetail.getContent())) {
                            return;
                        }
                        try {
                            BigDecimal bigDecimal = new BigDecimal(dataDetail.getContent());
                            // 数字小数位校验
                            if (StringUtils.isNumeric(finalPointSize) && bigDecimal.scale() > Integer.parseInt(finalPointSize)) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271124L, "小数位数不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                            if (finalMaxNum != null && bigDecimal.compareTo(new BigDecimal(finalMaxNum)) > 0) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271041L, "最大值为") + finalMaxNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                            if (finalMinNum != null && bigDecimal.compareTo(new BigDecimal(finalMinNum)) < 0) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271040L, "最小值为") + finalMinNum + "，" + SystemEnv.getHtmlLabelName(271039L, "超过限制") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        } catch (Exception e) {
                            String message = SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent();
                            logger.info(message, e);
                            errorMsgList.add(message);
                        }
                    });
                } else if (ComponentType.TimeComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            String content = dataDetail.getContent();
                            try {
                                if (jsonObject.containsKey("showSeconds")) {
                                    String formatTime;
                                    Boolean showSeconds = jsonObject.getBoolean("showSeconds");
                                    if (showSeconds != null && showSeconds) {
                                        formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm:ss");
                                    } else {
                                        formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm");
                                    }
                                    dataDetail.setContent(formatTime);
                                } else {
                                    String formatTime = PhysicalTableDataUtils.getFormatTime(content, "HH:mm:ss");
                                    dataDetail.setContent(formatTime);
                                }
                            } catch (Exception e) {
                                String message = SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent();
                                logger.info(message, e);
                                errorMsgList.add(message);
                            }
                        }
                    });
                } else if (ComponentType.DateComponent.name().equalsIgnoreCase(formField.getComponentKey())) {
                    JSONObject jsonObject = JSONObject.parseObject(formField.getOtherProperties());
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        String content = dataDetail.getContent();
                        try {
                            if (jsonObject.containsKey("format")) {
                                String format = jsonObject.getString("format");
                                if (StringUtils.isNotBlank(format)) {
                                    dataDetail.setContent(PhysicalTableDataUtils.getFormatTime(content, format));
                                }
                            }
                        } catch (Exception e) {
                            String message = SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + jsonObject.getOrDefault("format", "") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent();
                            logger.info(message, e);
                            errorMsgList.add(message);
                        }
                    });
                } else if (ComponentType.Email.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            //校验邮箱格式
                            if (!Validator.isEmail(dataDetail.getContent())) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                } else if (ComponentType.Mobile.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            //校验手机格式
                            if (!Validator.isMobilePhone(dataDetail.getContent(), PhoneLocale.zh_CN)) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                } else if (ComponentType.Phone.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            if (!Validator.isPhone(dataDetail.getContent())) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                } else if (ComponentType.IDCard.name().equalsIgnoreCase(formField.getComponentKey())) {
                    formDataDetailMap.get(fieldId).forEach(dataDetail -> {
                        if (StringUtils.isNotEmpty(dataDetail.getContent())) {
                            if (!Validator.isIDCard(dataDetail.getContent())) {
                                errorMsgList.add(SystemEnv.getHtmlLabelName(240881L, "字段") + "[" + formField.getTitle() + "]" + SystemEnv.getHtmlLabelName(271038L, "输入值格式不正确") + "，" + SystemEnv.getHtmlLabelName(271037L, "异常数据") + "：" + dataDetail.getContent());
                            }
                        }
                    });
                }
            });
        }
        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 基础数据校验 --> " + (System.currentTimeMillis() - time));

        if (CollectionUtils.isNotEmpty(errorMsgList)) {
            throw new FormDataException(errorMsgList.get(0));
        }
        if (MapUtils.isEmpty(optionFieldMap)) {
            return;
        }
        time = System.currentTimeMillis();
        List<SearchRelateEntity> searchRelateEntities = optionFieldMap.entrySet().parallelStream().map(entry -> {
            Set<String> value = entry.getValue();
            FormField formField = fieldMapByFormId.get(entry.getKey());

            SearchRelateEntity searchRelateEntity = new SearchRelateEntity();
            searchRelateEntity.setFormField(formField);

            if (ComponentConfig.isRadioComponent(formField.getComponentKey())) {
                searchRelateEntity.setNames(new ArrayList<>(value));
            } else {
                List<String> names = value.stream().flatMap(s -> Arrays.stream(s.split(","))).distinct().collect(Collectors.toList());
                searchRelateEntity.setNames(names);
            }
            return searchRelateEntity;
        }).collect(Collectors.toList());
        Map<String, Map<String, RelateData>> optionInfoByParam = formDataOptionService.getOptionInfoByParam(searchRelateEntities, current);
        Map<Long, List<FormDataOption>> fielOptionMap = new HashMap<>();
        if (MapUtils.isNotEmpty(optionInfoByParam)) {
            fielOptionMap = optionInfoByParam.entrySet().parallelStream().collect(Collectors.toMap(t -> Long.parseLong(t.getKey()), entry -> {
                return entry.getValue().values().stream().map(t -> {
                    FormDataOption formDataOption = new FormDataOption();
                    formDataOption.setOptionId(t.getRelateId());
                    formDataOption.setContent(t.getName());
                    return formDataOption;
                }).collect(Collectors.toList());
            }
            ));
        }

        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 查询option值 --> " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        boolean optionNoFindIgnore = formDataDtoParam.getOptionNoFindIgnore();
        Map<Long, List<FormDataOption>> finalFielOptionMap = fielOptionMap;
        formDataDetailDtos.stream().collect(Collectors.groupingBy(FormDataDetailDto::getFieldId)).forEach((fieldId, dataDetails) -> {
            if (CollectionUtils.isNotEmpty(errorMsgList)) {
                return;
            }
            FormField field = fieldMapByFormId.get(fieldId);
            if (field != null && CollectionUtils.isNotEmpty(dataDetails) && finalFielOptionMap.containsKey(fieldId)) {
                Map<String, String> map = finalFielOptionMap.get(fieldId).stream().collect(Collectors.toMap(FormDataOption::getContent, FormDataOption::getOptionId));
                for (FormDataDetailDto formDataDetailDto : dataDetails) {
                    Map<String, String> extendParams = formDataDetailDto.getExtendParams();
                    if (ComponentConfig.isRadioComponent(field.getComponentKey())) {
                        for (String optionName : new String[]{formDataDetailDto.getContent()}) {
                            if (map.containsKey(optionName) || optionNoFindIgnore) {
                                formDataDetailDto.setContent(map.getOrDefault(optionName, ""));
                                if (extendParams != null && extendParams.containsKey(optionName)) {
                                    String s = extendParams.get(optionName);
                                    extendParams.put(map.get(optionName), s);
                                    formDataDetailDto.setExtendParams(extendParams);
                                }
                                formDataDetailDto.setMatchByName(false);
                            } else {
                                errorMsgList.add("[" + field.getTitle() + "]：" + SystemEnv.getHtmlLabelName(10754L, "选项") + "[" + optionName + "]" + SystemEnv.getHtmlLabelName(18665L, "不存在"));
                            }
                        }
                    } else {
                        // 级联和行政区划组件（国家除外）用 ; 拼接选项
                        String contentSplit = ",";
                        if (field.getComponentKey().equalsIgnoreCase(ComponentType.Cascader.toString()) || (ComponentConfig.isGovComponent(field.getComponentKey()) && !ComponentType.Country.name().equalsIgnoreCase(field.getComponentKey()))) {
                            contentSplit = ";";
                        }
                        StringBuilder sb = new StringBuilder();
                        for (String optionName : formDataDetailDto.getContent().split(",")) {
                            if (map.containsKey(optionName) || optionNoFindIgnore) {
                                if (map.get(optionName) != null) {
                                    sb.append(map.get(optionName)).append(contentSplit);

                                    if (extendParams != null && extendParams.containsKey(optionName)) {
                                        String s = extendParams.get(optionName);
                                        extendParams.put(map.get(optionName), s);
                                        formDataDetailDto.setExtendParams(extendParams);
                                    }
                                } else {
                                    formDataDetailDto.setContent("");
                                }
                            } else {
                                errorMsgList.add("[" + field.getTitle() + "]：" + SystemEnv.getHtmlLabelName(10754L, "选项") + "[" + optionName + "]" + SystemEnv.getHtmlLabelName(18665L, "不存在"));
                            }
                        }
                        if (sb.toString().endsWith(contentSplit)) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        formDataDetailDto.setContent(sb.toString());
                        formDataDetailDto.setMatchByName(false);
                    }
                }
            }
        });
        logger.info("kai-->checkFormDataDetailDto 校验耗时-- 选项回填 --> " + (System.currentTimeMillis() - time));
        // 没有对应的option值时 报错
        if (CollectionUtils.isNotEmpty(errorMsgList)) {
            throw new FormDataException(errorMsgList.get(0));
        }
    }

	// 为没有rowId的明细行按子表id与行序号生成新的rowId，主表行使用dataId
	protected void setNewRowId(List<FormDataDetailDto> detailDtos, Long dataId, Long formId) {
		if (CollectionUtils.isEmpty(detailDtos) || dataId == null) {
			return;
		}
		Boolean newForm = FormContext.get(formId).getNewForm();
		if (newForm != null && !newForm) {
			return;
		}
		Map<String, Long> indexAndRowId = new HashMap<>();
		for (FormDataDetailDto detailDto : detailDtos) {
			Long dataIndex = detailDto.getDataIndex();
			Long subFormId = detailDto.getSubFormId();
			if (dataIndex == null && detailDto.getSubFormId() != null) {
				continue;
			}
			if (dataIndex == null) {
				detailDto.setRowId(dataId);
			}
			String newDataIndex = subFormId + "_" + dataIndex;
			Long rowId = detailDto.getRowId();
			Long saveRowId = indexAndRowId.get(newDataIndex);
			if (rowId == null && saveRowId == null) {
				indexAndRowId.put(newDataIndex, IdGenerator.generate());
			}
		}
		for (FormDataDetailDto detailDto : detailDtos) {
			Long dataIndex = detailDto.getDataIndex();
			Long rowId = detailDto.getRowId();
			Long subFormId = detailDto.getSubFormId();
			if (rowId == null && subFormId != null && dataIndex != null) {
				detailDto.setRowId(indexAndRowId.get(subFormId + "_" + dataIndex));
			}
		}
	}

	protected List<FormDataDto> getDataIdByFieldIds(FormDataDtoParam dtoParam, SimpleEmployee employee) {
		List<FormDataDto> formDataDtoList = new ArrayList<>();
		List<FormDataDto> dataDtos = dtoParam.getFormDataDtos();
		Long formId = dtoParam.getFormId();
		List<Long> fieldIds = dtoParam.getFieldIds();
		DataUpdatePolicy noMatch = dtoParam.getNoMatch();
		DataUpdatePolicy matchMore = dtoParam.getMatchMore();
		List<FormDataDto> errorList = dtoParam.getErrorDatas();
		Integer singleDataMaxRows = dtoParam.getSingleDataMaxRows();
		Integer allDataMaxRows = dtoParam.getAllDataMaxRows();
		if (errorList == null) {
			errorList = new ArrayList<>();
			dtoParam.setErrorDatas(errorList);
		}

		if (CollectionUtils.isEmpty(dataDtos)) {
			return new ArrayList<>();
		}

		if (CollectionUtils.isEmpty(fieldIds) && CollectionUtils.isEmpty(dtoParam.getFixFieldIds())) {
			Set<Long> dataIds = new HashSet<>();

			for (FormDataDto formDataDto : dataDtos) {
				if (formDataDto.getDataId() != null) {
					dataIds.add(formDataDto.getDataId());
				}
			}

			if (!dataIds.isEmpty()) {
				checkErrorId(dataIds, noMatch, dataDtos, employee);
			}

			return dataDtos;
		} else {
			Set<Long> dataIds = new HashSet<>();

			for (FormDataDto dto : dataDtos) {
				if (dto.getDataId() != null) {
					dataIds.add(dto.getDataId());
				}
			}

			if (!dataIds.isEmpty()) {
				checkErrorId(dataIds, noMatch, dataDtos, employee);
			}

			if (CollectionUtils.isEmpty(dataDtos)) {
				return new ArrayList<>();
			}

			Map<String, SimpleFormField> fieldMap = FormContext.get(formId).getSimpleFormFieldMap();
			Map<Long, FormDataDto> allDataMaps = new HashMap<>(3);

			for (FormDataDto dto : dataDtos) {
				List<FormDataDetailDto> dataDetails = dto.getDataDetails();

				for (FormDataDetailDto dataDetail : dataDetails) {
					Long fieldId = dataDetail.getFieldId();
					if (fieldId == null) {
						continue;
					}
					SimpleFormField formField = fieldMap.get(fieldId.toString());
					if (formField != null && formField.getSubFormId() != null) {
						dataDetail.setSubFormId(formField.getSubFormId());
					}
				}
			}

			List<String> fixFieldIds = dtoParam.getFixFieldIds();
			Map<String, Object> customParams = dtoParam.getCustomParams();
			if (customParams == null) {
				customParams = new HashMap<>();
			}
			if (allDataMaxRows != null) {
				customParams.put("allDataMaxRows", allDataMaxRows + 1);
			}

			List<Map<String, Object>> maps = getDataIdByCondition(formId, formDataDtoList, allDataMaps, dataDtos, fieldIds, fieldMap, fixFieldIds, customParams, employee);
			// 没有需要按条件匹配的数据时，直接合并已有dataId的数据
			if (maps == null && (!formDataDtoList.isEmpty())) {
				return mergeFormData(formDataDtoList, fieldMap);
			}

			if (CollectionUtils.isEmpty(maps)) {
				switch (noMatch) {
					case ADD:
						for (Map.Entry<Long, FormDataDto> entry : allDataMaps.entrySet()) {
							FormDataDto formData = entry.getValue();
							if (!formDataDtoList.contains(formData)) {
								formData.setDataId(null);
								formDataDtoList.add(formData);
							}
						}
						return formDataDtoList;
					default:
						errorList.addAll(dataDtos);
						return new ArrayList<>();
					case EXCEPTION:
						errorList.addAll(dataDtos);
						throw new FormDataException(SystemEnv.getHtmlLabelName(299906L, "没有找到对应的dataId"));
				}
			}

			List<Long> removeDataIds = new ArrayList<>();
			Map<Long, List<Map<String, Long>>> newDataIdMap = new HashMap<>(3);
			if (allDataMaxRows != null && maps.size() > allDataMaxRows) {
				throw new FormDataException(SystemEnv.getHtmlLabelName(304587L, "最大更新行数不能超过")
						+ allDataMaxRows);
			}

			for (Map<String, Object> dataIdMap : maps) {
				if (dataIdMap.containsKey("new_data_id")) {
					Long newDataId = Long.parseLong(dataIdMap.get("new_data_id").toString());
					Long formDataId = Long.parseLong(dataIdMap.get("form_data").toString());
					Long rowId = dataIdMap.get("row_id") == null ? null : Long.valueOf(Long.parseLong(dataIdMap.get("row_id").toString()));
					List<Map<String, Long>> dataList = newDataIdMap.getOrDefault(newDataId, new ArrayList<>());
					Map<String, Long> dataMap = new HashMap<>(3);
					if (dataIdMap.containsKey("errorMsg")) {
						dataList.clear();
					} else {
						dataMap.put("form_data", formDataId);
						dataMap.put("row_id", rowId);
						dataList.add(dataMap);
					}
					newDataIdMap.put(newDataId, dataList);
				}
			}

			for (Map.Entry<Long, FormDataDto> entry : allDataMaps.entrySet()) {
				Long newDataId = entry.getKey();
				FormDataDto formData = entry.getValue();
				List<Map<String, Long>> formDataIdList = newDataIdMap.get(newDataId);
				if (CollectionUtils.isEmpty(formDataIdList)) {
					switch (noMatch) {
						case ADD:
							Long dataId = formData.getDataId();
							if (dataId.equals(-1L)) {
								removeDataIds.add(newDataId);
								formData = null;
							} else {
								formData.setDataId(null);
							}
							break;
						case ZERO:
							removeDataIds.add(newDataId);
							formData = null;
							break;
						case EXCEPTION:
							throw new FormDataException(
									SystemEnv.getHtmlLabelName(299906L, "没有找到对应的dataId"));
						default:
							break;
					}
				} else if (formDataIdList.size() > 1) {
					switch (matchMore) {
						case FIRST:
							Map<String, Long> matchData = formDataIdList.get(0);
							formData.setDataId(matchData.get("form_data"));
							break;
						case LAST:
							Map<String, Long> matchDataLast = formDataIdList.get(formDataIdList.size() - 1);
							formData.setDataId(matchDataLast.get("form_data"));
							break;
						case ZERO:
							removeDataIds.add(newDataId);
							formData = null;
							break;
						case EXCEPTION:
							throw new FormDataException(
									SystemEnv.getHtmlLabelName(299907L, "找到多个dataId，更新失败"));

						case ALL:
							if (singleDataMaxRows != null && formDataIdList.size() > singleDataMaxRows) {
								throw new FormDataException(SystemEnv.getHtmlLabelName(304659L,
										"单条数据最大更新行数不能超过") + singleDataMaxRows);
							}

							int i = 0;

							for (Map<String, Long> matchEntry : formDataIdList) {
								if (i == formDataIdList.size() - 1) {
									formData.setDataId(matchEntry.get("form_data"));
									Long rowId = matchEntry.get("row_id");
									List<FormDataDetailDto> formDataDetails = formData.getDataDetails();

									for (FormDataDetailDto formDataDetail : formDataDetails) {
										if (rowId != null && formDataDetail.getSubFormId() == null) {
											formDataDetail.setRowId(rowId);
										} else {
											formDataDetail.setRowId(null);
										}
									}

									formData.setDataDetails(formDataDetails);
								} else {
									FormDataDto clone = new FormDataDto();
									BeanUtils.copyProperties(formData, clone);
									clone.setDataId(matchEntry.get("form_data"));
									Long rowId = matchEntry.get("row_id");
									List<FormDataDetailDto> formDataDetails = formData.getDataDetails();
									List<FormDataDetailDto> formDataDetailNews = new ArrayList<>();

									for (FormDataDetailDto formDataDetail : formDataDetails) {
										FormDataDetailDto detailClone = new FormDataDetailDto();
										BeanUtils.copyProperties(formDataDetail, detailClone);
										if (rowId != null && formDataDetail.getSubFormId() == null) {
											detailClone.setRowId(rowId);
										} else {
											detailClone.setRowId(null);
										}

										formDataDetailNews.add(detailClone);
									}

									clone.setDataDetails(formDataDetailNews);
									formDataDtoList.add(clone);
								}

								++i;
							}
							break;
						default:
							break;
					}
				} else {
					Map<String, Long> matchData = formDataIdList.get(0);
					formData.setDataId(matchData.get("form_data"));
				}

				if (formData != null) {
					formDataDtoList.add(formData);
				}
			}

			if (!removeDataIds.isEmpty()) {

				for (Long dataId : removeDataIds) {
					errorList.add(allDataMaps.get(dataId));
				}

				removeDataIds.forEach(allDataMaps::remove);
			}

			return mergeFormData(formDataDtoList, fieldMap);
		}
	}

	private void checkErrorId(Set<Long> dataIds, DataUpdatePolicy noMatch, List<FormDataDto> dataDtos,
							  SimpleEmployee currentEmployee) {
		List<FormData> formDataIds = formDataService.getFormDatasByIds(dataIds, currentEmployee);
		if (CollectionUtils.isEmpty(formDataIds) || formDataIds.size() != dataIds.size()) {
			switch (noMatch) {
				case ADD:
					break;
				case ZERO:
					Iterator<FormDataDto> iterator = dataDtos.iterator();

					while (iterator.hasNext()) {
						FormDataDto formDataDto = iterator.next();
						int i = 0;
						if (CollectionUtils.isNotEmpty(formDataIds)) {
							for (FormData formData : formDataIds) {
								if (formDataDto.getDataId().equals(formData.getId())) {
									++i;
								}
							}
						}

						if (i == 0) {
							iterator.remove();
						}
					}
					break;
				default:
					throw new FormDataException(
							SystemEnv.getHtmlLabelName(299910L, "匹配不到对应的dataId,请确保dataId是正确的。"));
			}
		}
	}

	// 根据条件获取dataId并赋值
	protected List<Map<String, Object>> getDataIdByCondition(Long formId, List<FormDataDto> formDataDtoList,
															 Map<Long, FormDataDto> allDataMaps, List<FormDataDto> dataDtos, List<Long> fieldIds, Map<String, SimpleFormField> fieldMap, List<String> fixFieldIds, Map<String, Object> customMap, SimpleEmployee employee) {
		Map<Long, List<FormDataDetailDto>> dataMaps = new HashMap<>(16);

		Long dataId;
		for (FormDataDto dataDto : dataDtos) {
			List<FormDataDetailDto> dataDetails = dataDto.getDataDetails();
			dataId = dataDto.getDataId();
			if (dataId == null) {
				dataId = IdGenerator.generate();
				dataDto.setDataId(dataId);
				for (FormDataDetailDto dataDetail : dataDetails) {
					if (dataDetail.getFieldId() != null && fieldIds.contains(dataDetail.getFieldId())) {
						List<FormDataDetailDto> dataDetailDtos = dataMaps.getOrDefault(dataId, new ArrayList<>());
						SimpleFormField formField = fieldMap.get(dataDetail.getFieldId().toString());
						if (formField == null) {
							throw new FormException(SystemEnv.getHtmlLabelName(257860L, "没找到fieldId对应的字段,fieldId=") + dataDetail.getFieldId());
						}
						String componentKey = formField.getComponentKey();
						if (ComponentConfig.isOptionComponent(componentKey)
								|| ComponentConfig.isRelateComponent(componentKey)) {
							// 选项与关联类字段 单独处理
							FormDataDetailDto dataDetailDto = new FormDataDetailDto();
							BeanUtils.copyProperties(dataDetail, dataDetailDto);
							dataDetailDto.setDataOptions(packageDataOptions(dataDetail, componentKey));
							dataDetailDtos.add(dataDetailDto);
						} else {
							dataDetailDtos.add(dataDetail);
						}
						dataMaps.put(dataId, dataDetailDtos);
					} else if (dataDetail.getDataKey() != null && fixFieldIds != null && fixFieldIds.contains(dataDetail.getDataKey())) {
						// 读取固定字段
						List<FormDataDetailDto> dataDetailDtos = dataMaps.getOrDefault(dataId, new ArrayList<>());
						dataDetailDtos.add(dataDetail);
						dataMaps.put(dataId, dataDetailDtos);
					}
				}
			} else {
				formDataDtoList.add(dataDto);
			}
			allDataMaps.put(dataId, dataDto);
		}

		if (dataMaps.isEmpty()) {
			if (!formDataDtoList.isEmpty()) {
				return null;
			}
			throw new FormFieldException(SystemEnv.getHtmlLabelName(299931L, "根据字段id匹配dataId失败，字段id不存在对应的数据信息"));
		}


		String module = FormContext.get(formId).getModule();
		FormDataImportService formDataImportService = (FormDataImportService) SpringContext.getRealService(module, "FormDataImportService", FormDataImportService.class);

		List<Map<String, Object>> dataIdByConditionCustom = formDataImportService.getDataIdByConditionCustomAndSimpleFormField(formId, dataMaps, fieldIds, fixFieldIds, fieldMap, customMap, employee);
		for (FormDataDto dataDto : dataDtos) {
			dataDto.getDataDetails().removeIf(next -> next.getFieldId() == null && StringUtils.isNotBlank(next.getDataKey()));
			Long newDataId = dataDto.getDataId();
			for (Map<String, Object> dataMap : dataIdByConditionCustom) {
				Object newDataId1 = dataMap.get("new_data_id");

				if (dataMap.containsKey("errorMsg") && newDataId.toString().equals(newDataId1.toString())) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("errorMsg", dataMap.get("errorMsg"));
					dataDto.setCustomParams(map);
					dataDto.setDataId(-1L);
					dataMap.put("form_data", -1L);
					break;
				}
			}
		}
		return dataIdByConditionCustom;
	}

	// 根据dataId合并多条formData
	protected List<FormDataDto> mergeFormData(List<FormDataDto> dataDtos, Map<String, SimpleFormField> fieldMap) {
		Map<Long, List<FormDataDto>> datas = new LinkedHashMap<>();
		if (CollectionUtils.isEmpty(dataDtos)) {
			return dataDtos;
		}
		List<FormDataDto> formDataDtos = new ArrayList<>();
		for (FormDataDto dataDto : dataDtos) {
			Long dataId = dataDto.getDataId();
			if (dataId == null) {
				formDataDtos.add(dataDto);
				continue;
			}
			List<FormDataDto> singleDataIdList = datas.getOrDefault(dataId, new ArrayList<>());
			singleDataIdList.add(dataDto);
			datas.put(dataId, singleDataIdList);
		}
		for (Map.Entry<Long, List<FormDataDto>> entry : datas.entrySet()) {
			List<FormDataDto> values = entry.getValue();
			if (values.size() > 1) {
				FormDataDto formDataDto = mergeSingleFormData(values, fieldMap);
				if (formDataDto != null) {
					formDataDtos.add(formDataDto);
				}
			} else {
				formDataDtos.addAll(values);
			}
		}
		return formDataDtos;
	}

	protected FormDataDto mergeSingleFormData(List<FormDataDto> dataDtos, Map<String, SimpleFormField> fieldMap) {
		Map<String, FormDataDetailDto> fieldDetailMaps = new LinkedHashMap<>();
		FormDataDto lastFormData = null;
		Map<Long, Boolean> coverMap = new HashMap<>();
		for (FormDataDto dataDto : dataDtos) {
			Map<Long, Boolean> coverMap1 = dataDto.getCoverMap();
			List<FormDataDetailDto> dataDetails = dataDto.getDataDetails();
			if (CollectionUtils.isEmpty(dataDetails)) {
				continue;
			}
			if (coverMap1 != null) {
				for (Map.Entry<Long, Boolean> entry : coverMap1.entrySet()) {
					Long key = entry.getKey();
					boolean value = entry.getValue() != null && entry.getValue();
					if (coverMap.containsKey(key) && value) {
						cleanSubFormData(fieldDetailMaps, fieldMap, key);
						coverMap.put(key, true);
					} else if (!coverMap.containsKey(key)) {
						coverMap.put(key, value);
					}
				}
			}

			lastFormData = dataDto;
			for (FormDataDetailDto dataDetail : dataDetails) {
				Long fieldId = dataDetail.getFieldId();
				Long dataIndex = dataDetail.getDataIndex() == null ? 0L : dataDetail.getDataIndex().longValue();
				fieldDetailMaps.put(fieldId + "_" + dataIndex, dataDetail);
			}

		}
		if (lastFormData == null) {
			return null;
		}
		lastFormData.setDataDetails(new ArrayList<>(fieldDetailMaps.values()));
		lastFormData.setCoverMap(coverMap);
		return lastFormData;
	}

	private void cleanSubFormData(Map<String, FormDataDetailDto> fieldDetailMaps, Map<String, SimpleFormField> fieldMap, Long subFormId) {
		for (Map.Entry<String, SimpleFormField> entry : fieldMap.entrySet()) {
			SimpleFormField formField = entry.getValue();
			if (formField.getSubFormId() != null && formField.getSubFormId().equals(subFormId)) {
				fieldDetailMaps.entrySet().removeIf(next -> next.getKey().startsWith(formField.getId().toString()));
			}
		}
	}

	private List<FormDataOptionDto> packageDataOptions(FormDataDetailDto detailDto, String componentKey) {
		if (detailDto == null) {
			return null;
		}
		String content = detailDto.getContent();
		if (CollectionUtils.isNotEmpty(detailDto.getDataOptions())) {
			return detailDto.getDataOptions();
		} else {
			if (StringUtils.isBlank(detailDto.getContent())) {
				return null;
			}
			String[] optionIds;
			if (content.contains(";") || ComponentConfig.isGovComponent(componentKey) || ComponentType.Cascader.name().equalsIgnoreCase(componentKey)) {
				optionIds = content.split(";");
			} else {
				optionIds = content.split(",");
			}
			List<FormDataOptionDto> optionDtos = new ArrayList<>();
			for (String optionId : optionIds) {
				FormDataOptionDto optionDto = new FormDataOptionDto();
				optionDto.setOptionId(optionId);
				optionDtos.add(optionDto);
			}
			return optionDtos;
		}
	}

    private void cleanWrongSubFormRowIds(FormDataDtoParam param, FormDataDto data, Map<Long, SubFormMatchDto> subFormMatchFields, Long formDataId, Map<String, Set<Long>> rowMaps, SimpleEmployee employee) {
        List<FormDataDetailDto> dataDetails = data.getDataDetails();
        if (dataDetails.isEmpty() || subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            return;
        }
        String refType = param.getRefType();
        DataUpdatePolicy noMatch = param.getNoMatch();
        if (StringUtils.isEmpty(refType) || !refType.equalsIgnoreCase("empty")) {
            return;
        }
        FormContextParam formContextParam = FormContext.get(param.getFormId());
        Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
        if (MapUtils.isEmpty(fieldMap)) {
            fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(param.getFormId(), null, employee);
        }
        Map<Long, Map<String, SimpleFormField>> dataKeyMap = new HashMap<>(3);
        Map<String, SimpleFormField> finalFieldMap = fieldMap;
        if (!fieldMap.isEmpty()) {
            fieldMap.forEach((fieldId, formField) -> {
                Long subId = formField.getSubFormId() != null ? formField.getSubFormId() : param.getFormId();
                Map<String, SimpleFormField> subFormDataKeyMaps = dataKeyMap.getOrDefault(subId, new HashMap<>(3));
                if (formField.getDataKey() != null) {
                    subFormDataKeyMaps.put(formField.getDataKey().toLowerCase(Locale.ROOT), formField);
                    dataKeyMap.put(subId, subFormDataKeyMaps);
                }
            });
        }
        if (MapUtils.isEmpty(rowMaps)) {
            rowMaps = new HashMap<>();
        }
        Iterator<FormDataDetailDto> iterator = dataDetails.iterator();
        while (iterator.hasNext()) {
            FormDataDetailDto dataDetail = iterator.next();
            SimpleFormField formField;
            Long fieldId = dataDetail.getFieldId();
            String dataKey = dataDetail.getDataKey();
            Long sfId = dataDetail.getSubFormId();
            if (dataKey != null && sfId != null) {
                Map<String, SimpleFormField> stringFormFieldMap = dataKeyMap.get(sfId);
                formField = stringFormFieldMap != null ? stringFormFieldMap.get(dataKey) : null;
            } else {
                formField = finalFieldMap.get(fieldId.toString());
            }
            if (formField == null || formField.getSubFormId() == null) {
                continue;
            }
            Long subFormId = formField.getSubFormId();
            SubFormMatchDto subFormMatchDto = subFormMatchFields.get(subFormId);
            if (subFormMatchDto != null && subFormMatchDto.getSubFormNoMatch() != null) {
                noMatch = subFormMatchDto.getSubFormNoMatch();
            }
            if (dataDetail.getRowId() != null && !dataDetail.getRowId().equals(formDataId)) {
                Set<Long> rowIds = rowMaps.getOrDefault(subFormId.toString(), new HashSet<>());
                if (rowIds == null || !rowIds.contains(dataDetail.getRowId())) {
                    if (noMatch == null) {
                        dataDetail.setRowId(null);
                        continue;
                    }
                    switch (noMatch) {
                        case ZERO:
                            iterator.remove();
                            break;
                        case EXCEPTION:
                            throw new FormDataException("rowId not exists!");
                        default:
                            dataDetail.setRowId(null);
                            Map<Long, Boolean> coverMap = data.getCoverMap();
                            if (coverMap == null) {
                                coverMap = new HashMap<>(3);
                            } else if (subFormMatchDto != null && CollectionUtils.isEmpty(subFormMatchDto.getSubFieldIds()) && !subFormMatchDto.getSubFormDataUpdatePolicy().equals(DataUpdatePolicy.DELETE) && coverMap.get(subFormId) != null && coverMap.get(subFormId)) {
                                continue;
                            }
                            coverMap.put(subFormId, false);
                            data.setCoverMap(coverMap);
                            break;
                    }

                }
            }
            if (dataDetail.getRowId() == null && dataDetail.getDataIndex() != null) {
                if (noMatch == null) {
                    dataDetail.setRowId(null);
                    continue;
                }
                switch (noMatch) {
                    case ZERO:
                        iterator.remove();
                        break;
                    case EXCEPTION:
                        throw new FormDataException("rowId not exists!");
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 处理删除子表行id
     *
     * @param data
     * @param subFormMatchFields
     */
    private void dealDelSubFormRowIds(FormDataDto data, Map<Long, SubFormMatchDto> subFormMatchFields) {
        List<FormDataDelDto> dataDelDtos = new ArrayList<>();

        if (subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            data.setDelRowIds(null);
            return;
        }
        Set<Long> subFormIds = new HashSet<>();
        subFormMatchFields.forEach((subFormId, subDto) -> {
            //如果子表策略覆盖法
            if (subDto.getCover() != null && subDto.getCover()) {
                subFormIds.add(subFormId);
            } else if (subDto.getCover() != null && !subDto.getCover()) {
                Map<Long, Boolean> coverMap = data.getCoverMap();
                if (coverMap == null) {
                    coverMap = new HashMap<>(3);
                }
                if (!coverMap.containsKey(subFormId)) {
                    coverMap.put(subFormId, false);
                    data.setCoverMap(coverMap);
                }
            }
        });

        Map<Long, Boolean> coverMap = data.getCoverMap();
        if (coverMap == null) {
            coverMap = new HashMap<>(3);
        }
        coverMap.forEach((subFormId, cover) -> {
            if (cover != null && cover) {
                subFormIds.add(subFormId);
            } else if (cover != null) {
                subFormIds.remove(subFormId);
            }
        });
        if (subFormIds.isEmpty()) {
            return;
        }
        for (Long subFormId : subFormIds) {
            FormDataDelDto dataDelDto = new FormDataDelDto();
            dataDelDto.setSubFormId(subFormId);
            dataDelDtos.add(dataDelDto);
        }

        if (dataDelDtos.isEmpty()) {
            data.setDelRowIds(null);
            return;
        }
        data.setDelRowIds(dataDelDtos);
    }


    /**
     * 通过fieldId获取子表对应的详情
     *
     * @param param
     * @param formDataList
     */
    protected void getRowIdByFieldIds(FormDataDtoParam param, List<FormDataDto> formDataList, SimpleEmployee employee) {
        Map<Long, SubFormMatchDto> subFormMatchFields = param.getSubFormMatchFields();
        if (MapUtils.isEmpty(subFormMatchFields)) {
            return;
        }
        Boolean dataKeyNoFindIgnore = param.getDataKeyNoFindIgnore();
        Long formId = param.getFormId();
        // [subformId, [dataId, [row_1, [detail1, detail2]]]
        Map<String, Map<String, Map<String, Object>>> subRowDatas = new HashMap<>(3);
        Map<String, SimpleFormField> fieldMap = FormContext.get(formId).getSimpleFormFieldMap();
        Collection<SimpleFormField> formFields = fieldMap.values();
        Map<String, SimpleFormField> fieldDataKeyMap = formFields.stream().collect(Collectors.toMap(field -> (field.getSubFormId() != null) ? (field.getSubFormId()) + "_" + (field.getDataKey()) : (field.getDataKey()), formField -> formField, (first, second) -> second));

        Boolean newForm = FormContext.get(formId).getNewForm();
        for (FormDataDto formData : formDataList) {
            List<FormDataDetailDto> dataDetails = formData.getDataDetails();

            if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                continue;
            }
            Long dataId = formData.getDataId();
            if (dataId == null) {
                continue;
            }
            for (FormDataDetailDto dataDetail : dataDetails) {
                SimpleFormField field = null;
                if (dataDetail.getFieldId() != null) {
                    field = fieldMap.get(dataDetail.getFieldId().toString());
                } else if (StringUtils.isNotEmpty(dataDetail.getDataKey())) {
                    Long subFormId = dataDetail.getSubFormId();
                    field = fieldDataKeyMap.get(subFormId == null ? dataDetail.getDataKey() : (subFormId)+"_"+(dataDetail.getDataKey()));
                }
                if (field == null) {
                    logger.info(" getRowIdByFieldIds  没找到fieldId对应的字段 fieldId={}", dataDetail.getFieldId());
                    if (!Boolean.TRUE.equals(dataKeyNoFindIgnore)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(257860L, "没找到fieldId对应的字段,fieldId=") + dataDetail.getFieldId());
                    }
                    continue;
                }
                if (dataDetail.getFieldId() == null || field.getSubFormId() == null) {
                    if (dataDetail.getRowId() == null && newForm != null && newForm) {
                        dataDetail.setRowId(dataId);
                    }
                    continue;
                }
                Long subFormId = field.getSubFormId();
                //子表id
                dataDetail.setSubFormId(subFormId);
                //行id
                Long rowId = dataDetail.getDataIndex();
                //字段id
                Long fieldId = dataDetail.getFieldId();
                if (!subFormMatchFields.containsKey(subFormId)) {
                    continue;
                }
                SubFormMatchDto subFormMatchDto = subFormMatchFields.get(subFormId);
                if (subFormMatchDto == null) {
                    continue;
                }
                DataUpdatePolicy subFormDataUpdatePolicy = subFormMatchDto.getSubFormDataUpdatePolicy();

                List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                if (CollectionUtils.isEmpty(subFieldIds) || subFormDataUpdatePolicy.equals(DataUpdatePolicy.DELETE) || !subFieldIds.contains(fieldId)) {
                    continue;
                }
                Map<String, Map<String, Object>> subRowData = subRowDatas.getOrDefault(subFormId.toString(), new LinkedHashMap<>(3));
                Map<String, Object> dataMap = subRowData.getOrDefault(dataId.toString(), new LinkedHashMap<>(5));
                List<FormDataDetailDto> rowData = (List<FormDataDetailDto>) dataMap.getOrDefault(rowId.toString(), new ArrayList<>());
                rowData.add(dataDetail);
                dataMap.put(rowId.toString(), rowData);
                subRowData.put(dataId.toString(), dataMap);
                subRowDatas.put(subFormId.toString(), subRowData);
            }
        }
        if (subRowDatas.isEmpty()) {
            return;
        }
        Map<String, List<Map<String, Object>>> subFormMapData = new LinkedHashMap<>(5);
        List<FormDataMatchRowDatasParam> paramList = new ArrayList<>();
        subRowDatas.forEach((subFormKey,subFormMap)->{
            for (Map.Entry<String, Map<String, Object>> subFormEntry : subFormMap.entrySet()) {
                FormDataMatchRowDatasParam datasParam = new FormDataMatchRowDatasParam();
                datasParam.setSubFormId(Long.parseLong(subFormKey));
                datasParam.setCondition(DataQueryCondition.AND.name());
                String dataId1 = subFormEntry.getKey();
                Map<String, Object> rowData1 = subFormEntry.getValue();
                datasParam.setDataId(Long.parseLong(dataId1));
                // 格式转换
                Map<String, List<FormDataDetailDto>> dataIndexKeyDataMap = new LinkedHashMap<>(5);
                rowData1.forEach((rowKey, val) ->{
                    if (val instanceof List) {
                        List<FormDataDetailDto> details = (List<FormDataDetailDto>) val;

                        for (FormDataDetailDto detail : details) {
                            SimpleFormField formField = fieldMap.get(detail.getFieldId().toString());
                            String componentKey = formField.getComponentKey();
                            Long dataIndex = detail.getDataIndex();
                            String key1 = dataId1+"_"+subFormKey+"_"+dataIndex;
                            List<FormDataDetailDto> dataDetailDtoList = dataIndexKeyDataMap.getOrDefault(key1, new ArrayList<>());
                            if (ComponentConfig.isOptionComponent(componentKey) || ComponentConfig.isRelateComponent(componentKey)) {
                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                dataDetailDto.setDataIndex(null);
                                dataDetailDto.setDataOptions(packageDataOptions(detail, componentKey));
                                dataDetailDtoList.add(dataDetailDto);
                            } else {

                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                dataDetailDto.setDataIndex(null);
                                dataDetailDtoList.add(dataDetailDto);
                            }
                            dataIndexKeyDataMap.put(key1, dataDetailDtoList);
                        }
                    }
                });

                datasParam.setDetailDtos(dataIndexKeyDataMap);
                paramList.add(datasParam);
            }
        });


        List<Map<String, Object>> maps = formDataDetailService.listMatchRowDatasByContent(formId, paramList, employee);
        if(!maps.isEmpty()){
            for (Map<String, Object> rowData : maps) {
                String key = rowData.get("in_data_index").toString();
                List<Map<String, Object>> mapList = subFormMapData.getOrDefault(key, new ArrayList<>());
                mapList.add(rowData);
                subFormMapData.put(key, mapList);
            }
        }

        this.dealSubFormDatasMatchRowId(subFormMatchFields,formDataList,subFormMapData,Boolean.TRUE.equals(newForm));
    }

    protected void getDeleteRowIdsByFieldIds(FormDataDtoParam dataParam, List<FormDataDto> dataList, SimpleEmployee employee) {
        Map<Long, SubFormMatchDto> subFormMatchFields = dataParam.getSubFormMatchFields();
        if (MapUtils.isEmpty(subFormMatchFields)) {
            return;
        }
        Boolean dataKeyNoFindIgnore = dataParam.getDataKeyNoFindIgnore();

        Long formId = dataParam.getFormId();
        Boolean newForm = FormContext.get(formId).getNewForm();
        if (!Boolean.TRUE.equals(newForm)) {
            //非新建不需要进行数据设置
            return;
        }
        //按子表id -> 主表数据id -> dataIndex 归集需要匹配删除的明细数据
        Map<String, Map<String, Map<String, Object>>> subRowDatas = new HashMap<>(3);
        //获取需要进行数据行设置的字段
        Map<String, SimpleFormField> fieldMap = FormContext.get(formId).getSimpleFormFieldMap();
        Collection<SimpleFormField> formFields = fieldMap.values();
        Map<String, SimpleFormField> fieldDataKeyMap = formFields.stream().collect(Collectors.toMap(field1 -> {
            return field1.getSubFormId() != null ?
                    field1.getSubFormId() + "_" + field1.getDataKey() : field1.getDataKey();
        }, formField -> formField, (t1, t2) -> t2));
        Map<Long, List<FormDataDetailDto>> removeDatas = new HashMap<>();
        Map<Long, List<FormDataDelDto>> dataDelRowIdMap = new HashMap<>();
        for (FormDataDto formData : dataList) {
            List<FormDataDetailDto> dataDetails = formData.getDataDetails();
            Long dataId = formData.getDataId();
            if (dataId == null) {
                continue;
            }
            List<FormDataDelDto> delRowIds = formData.getDelRowIds();
            if (CollectionUtils.isNotEmpty(delRowIds)) {
                dataDelRowIdMap.put(dataId, delRowIds);
            }
            List<FormDataDetailDto> dataDelDtos = removeDatas.get(dataId);
            if (CollectionUtils.isEmpty(dataDelDtos)) {
                dataDelDtos = new ArrayList<>();
            }
            for (FormDataDetailDto dataDetail : dataDetails) {
                SimpleFormField field = null;
                if (dataDetail.getFieldId() != null) {
                    field = fieldMap.get(dataDetail.getFieldId().toString());
                } else if (StringUtils.isNotEmpty(dataDetail.getDataKey())) {
                    Long subFormId = dataDetail.getSubFormId();
                    field = fieldDataKeyMap.get(subFormId == null ? dataDetail.getDataKey() : subFormId + "_" + dataDetail.getDataKey());
                }
                if (field == null) {
                    logger.info(" getDeleteRowIdsByFieldIds  没找到fieldId对应的字段 fieldId={}", dataDetail.getFieldId());
                    if (!Boolean.TRUE.equals(dataKeyNoFindIgnore)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(257860L, "没找到fieldId对应的字段" + ",fieldId=") + dataDetail.getFieldId());
                    }
                    continue;
                }
                if (dataDetail.getFieldId() != null && field.getSubFormId() != null) {
                    Long subFormId = field.getSubFormId();
                    dataDetail.setSubFormId(subFormId);
                    Long rowId = dataDetail.getDataIndex();
                    Long fieldId = dataDetail.getFieldId();

                    if (!subFormMatchFields.containsKey(subFormId)) {
                        continue;
                    }
                    SubFormMatchDto subFormMatchDto = subFormMatchFields.get(subFormId);
                    if (subFormMatchDto == null) {
                        continue;
                    }
                    DataUpdatePolicy subFormDataUpdatePolicy = subFormMatchDto.getSubFormDataUpdatePolicy();
                    if (!subFormDataUpdatePolicy.equals(DataUpdatePolicy.DELETE)) {
                        continue;
                    }
                    dataDelDtos.add(dataDetail);
                    List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                    if (CollectionUtils.isEmpty(subFieldIds)) {
                        continue;
                    }
                    if (!subFieldIds.contains(fieldId)) {
                        continue;
                    }
                    Map<String, Map<String, Object>> subRowData = subRowDatas.getOrDefault(subFormId.toString(), new LinkedHashMap<>(3));
                    Map<String, Object> dataMap = subRowData.getOrDefault(dataId.toString(), new LinkedHashMap<>(5));
                    List<FormDataDetailDto> rowData = (List<FormDataDetailDto>) dataMap.getOrDefault(rowId.toString(), new ArrayList<>());
                    rowData.add(dataDetail);
                    dataMap.put(rowId.toString(), rowData);
                    subRowData.put(dataId.toString(), dataMap);
                    subRowDatas.put(subFormId.toString(), subRowData);
                } else {
                    if (dataDetail.getRowId() == null) {
                        //设置主表默认的rowId为dataId
                        dataDetail.setRowId(dataId);
                    }
                }
            }
            removeDatas.put(dataId, dataDelDtos);

        }
        if (subRowDatas.isEmpty()) {
            if (MapUtils.isNotEmpty(dataDelRowIdMap)) {
                this.dealDeleteRowIdByMap(dataDelRowIdMap, dataList.get(0), formId, employee);
            }
            return;
        }

        Map<String, List<Map<String, Object>>> subFormMapData = new LinkedHashMap<>(5);
        List<FormDataMatchRowDatasParam> paramList = new ArrayList<>();
        subRowDatas.forEach((subFormId, subFormMap) -> {
            for (Map.Entry<String, Map<String, Object>> subFormEntry : subFormMap.entrySet()) {
                FormDataMatchRowDatasParam datasParam = new FormDataMatchRowDatasParam();
                datasParam.setSubFormId(Long.parseLong(subFormId));
                datasParam.setCondition(DataQueryCondition.AND.name());
                String dataId = subFormEntry.getKey();
                Map<String, Object> rowData = subFormEntry.getValue();
                datasParam.setDataId(Long.parseLong(dataId));
                Map<String, List<FormDataDetailDto>> dataIndexKeyDataMap = new LinkedHashMap<>(5);
                rowData.forEach((rowId, val) -> {
                    if (val instanceof List) {
                        List<FormDataDetailDto> details = (List<FormDataDetailDto>) val;
                        for (FormDataDetailDto detail : details) {
                            SimpleFormField formField = fieldMap.get(detail.getFieldId().toString());
                            String componentKey = formField.getComponentKey();
                            Long dataIndex = detail.getDataIndex();
                            String key = dataId + "_" + subFormId + "_" + dataIndex;
                            List<FormDataDetailDto> dataDetailDtoList = dataIndexKeyDataMap.getOrDefault(key, new ArrayList<>());
                            //选项组件和关联组件需要额外填充选项数据,匹配时过滤dataIndex
                            if (ComponentConfig.isOptionComponent(componentKey) || ComponentConfig.isRelateComponent(componentKey)) {
                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                dataDetailDto.setDataIndex(null);
                                dataDetailDto.setDataOptions(packageDataOptions(detail, componentKey));
                                dataDetailDtoList.add(dataDetailDto);
                            } else {
                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                dataDetailDto.setDataIndex(null);
                                dataDetailDtoList.add(dataDetailDto);
                            }
                            dataIndexKeyDataMap.put(key, dataDetailDtoList);
                        }
                    }
                });
                datasParam.setDetailDtos(dataIndexKeyDataMap);
                paramList.add(datasParam);
            }
        });
        List<Map<String, Object>> maps = formDataDetailService.listMatchRowDatasByContent(formId, paramList, employee);
        if (!maps.isEmpty()) {
            for (Map<String, Object> rowData : maps) {
                String key = rowData.get("in_data_index").toString();
                List<Map<String, Object>> mapList = subFormMapData.getOrDefault(key, new ArrayList<>());
                mapList.add(rowData);
                subFormMapData.put(key, mapList);
            }
        }
        this.dealSubFormDatasMatchDeleteRowIds(subFormMatchFields, dataList, subFormMapData);
        for (FormDataDto formData : dataList) {
            Long dataId = formData.getDataId();
            List<FormDataDetailDto> formDataDetailDtos = removeDatas.get(dataId);
            if (!CollectionUtils.isEmpty(formDataDetailDtos)) {
                formData.getDataDetails().removeAll(formDataDetailDtos);
            }
            List<FormDataDelDto> delRowIds = formData.getDelRowIds();
            if (!CollectionUtils.isEmpty(delRowIds)) {
                if (dataId == null) {
                    continue;
                }
                dataDelRowIdMap.put(dataId, delRowIds);
            }
        }
        if (MapUtils.isNotEmpty(dataDelRowIdMap)) {
            this.dealDeleteRowIdByMap(dataDelRowIdMap, dataList.get(0), formId, employee);
        }
    }

    protected void dealSubFormDatasMatchRowId(Map<Long, SubFormMatchDto> subFormMatchFields, List<FormDataDto> dataList,
                                              Map<String, List<Map<String, Object>>> subFormMapData, boolean newForm) {
        if (subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            return;
        }
        if (subFormMapData.isEmpty()) {
            Map<Long, Set<Long>> dataIdAndSubFormIdMap = new LinkedHashMap<>(16);
            for (FormDataDto formDataDto : dataList) {
                if (formDataDto.getDataId() == null) {
                    continue;
                }
                List<FormDataDetailDto> dataDetails = formDataDto.getDataDetails();
                Set<Long> subFormIds = new HashSet<>();
                for (FormDataDetailDto dataDetail : dataDetails) {
                    if (dataDetail.getSubFormId() != null) {
                        subFormIds.add(dataDetail.getSubFormId());
                    }
                }
                dataIdAndSubFormIdMap.put(formDataDto.getDataId(), subFormIds);
            }
            for (Map.Entry<Long, Set<Long>> entry : dataIdAndSubFormIdMap.entrySet()) {
                Long dataId = entry.getKey();
                Set<Long> subFormIds = entry.getValue();
                subFormMatchFields.forEach((subFormId, subFormMatchDto) -> {
                    if (subFormIds.contains(subFormId)) {
                        DataUpdatePolicy subFormNoMatch = subFormMatchDto.getSubFormNoMatch();
                        List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                        this.dealNoMatch(subFieldIds, subFormNoMatch, dataList, subFormId, dataId, null);
                    }
                });
            }
        } else {
            Map<String, List<FormDataDetailDto>> dataDetailMaps = new LinkedHashMap<>(16);
            for (FormDataDto formData : dataList) {
                List<FormDataDetailDto> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                    continue;
                }
                Long dataId = formData.getDataId();
                if (dataId == null) {
                    continue;
                }
                for (FormDataDetailDto dataDetail : dataDetails) {
                    if (dataDetail.getSubFormId() == null) {
                        continue;
                    }
                    Long subFormId = dataDetail.getSubFormId();
                    String key = dataId + "_" + subFormId + "_" + dataDetail.getDataIndex();
                    List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                    FormDataDetailDto dataDetailNew = new FormDataDetailDto();
                    BeanUtils.copyProperties(dataDetail, dataDetailNew);
                    details.add(dataDetailNew);
                    dataDetailMaps.put(key, details);
                }
            }

            dataDetailMaps.forEach((key, datas) -> {
                String[] subFormIds = key.split("_");
                long subFormId = Long.parseLong(subFormIds[1]);
                long dataId = Long.parseLong(subFormIds[0]);
                long dataIndex = Long.parseLong(subFormIds[2]);

                SubFormMatchDto subFormMatchDto = subFormMatchFields.get(Long.parseLong(subFormIds[1]));
                if (subFormMatchDto == null) {
                    return;
                }
                DataUpdatePolicy subFormNoMatch = subFormMatchDto.getSubFormNoMatch();
                DataUpdatePolicy subFormMatchMore = subFormMatchDto.getSubFormMatchMore();
                List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                if (CollectionUtils.isEmpty(subFieldIds)) {
                    return;
                }
                if (subFormMapData.containsKey(key)) {
                    List<Map<String, Object>> data = subFormMapData.get(key);
                    if (data != null && data.size() > 1) {
                        this.dealMatchMore(subFormMatchMore, datas, data, newForm);
                    } else if (data != null && !data.isEmpty()) {
                        Map<String, Object> stringObjectMap = data.get(0);
                        Object rowId = stringObjectMap.get("row_id");
                        Object oldDataIndex = stringObjectMap.get("data_index");
                        datas.forEach((detail) -> {
                            if (rowId == null) {
                                //未查到rowId时,非新建表单给一个负数rowId
                                if (!newForm) {
                                    detail.setRowId(-99L);
                                }
                            } else {
                                detail.setRowId(Long.parseLong(rowId.toString()));
                            }
                            detail.setDataIndex((long) Double.parseDouble(oldDataIndex.toString()));
                        });
                    } else {
                        this.dealNoMatch(subFieldIds, subFormNoMatch, dataList, subFormId, dataId, dataIndex);
                    }
                } else {
                    //当前条数据在数据库中没找到数据
                    this.dealNoMatch(subFieldIds, subFormNoMatch, dataList, subFormId, dataId, dataIndex);
                }

            });

            Iterator<FormDataDto> dataIterator = dataList.iterator();
            while (dataIterator.hasNext()) {
                FormDataDto formData = dataIterator.next();
                List<FormDataDetailDto> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                    continue;
                }
                Long dataId = formData.getDataId();
                if (dataId == null) {
                    continue;
                }
                Iterator<FormDataDetailDto> iterator = dataDetails.iterator();
                Set<String> keys = new LinkedHashSet<>();
                while (iterator.hasNext()) {
                    FormDataDetailDto dataDetail = iterator.next();
                    if (dataDetail.getSubFormId() == null) {
                        continue;
                    }
                    Long subFormId = dataDetail.getSubFormId();
                    String key = dataId + "_" + subFormId + "_" + dataDetail.getDataIndex();
                    List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                    if (details != null) {
                        if (!details.isEmpty()) {
                            keys.add(key);
                        }
                        iterator.remove();
                    }
                }
                if (!keys.isEmpty()) {
                    for (String key : keys) {
                        List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                        dataDetails.addAll(details);
                    }
                }
                if (dataDetails.isEmpty()) {
                    dataIterator.remove();
                }
            }

        }

    }

    protected void dealSubFormDatasMatchDeleteRowIds(Map<Long, SubFormMatchDto> subFormMatchFields, List<FormDataDto> dataList,
                                                     Map<String, List<Map<String, Object>>> subFormMapData) {
        if (subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            return;
        }
        if (subFormMapData.isEmpty()) {
            return;
        }
        Map<String, List<FormDataDetailDto>> dataDetailMaps = new LinkedHashMap<>(16);
        Map<Long, FormDataDto> dataMap = new HashMap<>();
        for (FormDataDto formData : dataList) {
            List<FormDataDetailDto> dataDetails = formData.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                continue;
            }
            Long dataId = formData.getDataId();
            if (dataId == null) {
                continue;
            }
            for (FormDataDetailDto dataDetail : dataDetails) {
                if (dataDetail.getSubFormId() == null) {
                    continue;
                }
                Long subFormId = dataDetail.getSubFormId();
                String key = dataId + "_" + subFormId + "_" + dataDetail.getDataIndex();
                List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                FormDataDetailDto dataDetailNew = new FormDataDetailDto();
                BeanUtils.copyProperties(dataDetail, dataDetailNew);
                details.add(dataDetailNew);
                dataDetailMaps.put(key, details);
            }
            dataMap.put(dataId, formData);
        }

        dataDetailMaps.forEach((key, datas) -> {
            String[] subFormIds = key.split("_");
            long subFormId = Long.parseLong(subFormIds[1]);
            long dataId = Long.parseLong(subFormIds[0]);

            SubFormMatchDto subFormMatchDto = subFormMatchFields.get(Long.parseLong(subFormIds[1]));
            if (subFormMatchDto == null) {
                return;
            }
            if (subFormMapData.containsKey(key)) {
                List<Map<String, Object>> dataRowIds = subFormMapData.get(key);
                FormDataDto formDataDto = dataMap.get(dataId);
                Set<FormDataDelDto> dataDelDtos = new HashSet<>();
                for (Map<String, Object> dataRowId : dataRowIds) {
                    if (dataRowId.containsKey("row_id")) {
                        FormDataDelDto formDataDelDto = new FormDataDelDto();
                        formDataDelDto.setSubFormId(subFormId);
                        formDataDelDto.setRowId(Long.parseLong(dataRowId.get("row_id").toString()));
                        dataDelDtos.add(formDataDelDto);
                    }
                }
                if (!dataDelDtos.isEmpty()) {
                    List<FormDataDelDto> delRowIds = formDataDto.getDelRowIds();
                    if (delRowIds == null) {
                        delRowIds = new ArrayList<>();
                    }
                    delRowIds.addAll(dataDelDtos);
                    formDataDto.setDelRowIds(delRowIds);
                }
            }
        });
    }


    protected void dealNoMatch(List<Long> subMatchFieldIds, DataUpdatePolicy subFormNoMatch, List<FormDataDto> dataList,
                               Long subFormId, Long dataId, Long index) {
        switch (subFormNoMatch) {
            case EXCEPTION:
                throw new FormDataException(SystemEnv.getHtmlLabelName(299911L, "存在明细表数据匹配不到对应的rowId"));
            case ZERO:
                Iterator<FormDataDto> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    FormDataDto data = iterator.next();
                    if (dataId != null && !dataId.equals(data.getDataId())) {
                        continue;
                    }

                    List<FormDataDetailDto> dataDetails = data.getDataDetails();
                    Iterator<FormDataDetailDto> formDataDetailIterator = dataDetails.iterator();
                    while (formDataDetailIterator.hasNext()) {
                        FormDataDetailDto formDataDetail = formDataDetailIterator.next();
                        if (formDataDetail.getSubFormId() != null && formDataDetail.getSubFormId().equals(subFormId)) {
                            if (index != null && !index.equals(formDataDetail.getDataIndex())) {
                                continue;
                            }
                            formDataDetailIterator.remove();
                        }
                    }
                    if (CollectionUtils.isEmpty(dataDetails)) {
                        iterator.remove();
                    }
                }
                break;
            case ADD:
                for (FormDataDto formDataDto : dataList) {
                    if (formDataDto.getDataId() != null && formDataDto.getDataId().equals(dataId)) {
                        Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
                        if (coverMap == null) {
                            coverMap = new HashMap<>(3);
                        } else {
                            if (CollectionUtils.isEmpty(subMatchFieldIds)) {
                                if (coverMap.get(subFormId) != null && coverMap.get(subFormId)) {
                                    break;
                                }
                            }
                        }
                        coverMap.put(subFormId, false);
                        formDataDto.setCoverMap(coverMap);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理dataDetails 存在一对多的匹配rowId的处理逻辑
     *
     * @param newForm          是否新建流程
     */
    protected void dealMatchMore(DataUpdatePolicy subFormMatchMore, List<FormDataDetailDto> details, List<Map<String, Object>> rowIds, boolean newForm) {
        // 更新策略
        switch (subFormMatchMore) {
            case ZERO: {
                // 清空明细
                details.clear();
                break;
            }
            case FIRST: {

                Object rowIdFirst = rowIds.get(0).get("row_id");
                Object dataIndexFirst = rowIds.get(0).get("data_index");
                details.forEach((detail) -> {
                    detail.setRowId(rowIdFirst == null ? null : Long.parseLong(rowIdFirst.toString()));
                    double dataIndexValue = Double.parseDouble(dataIndexFirst.toString());
                    detail.setDataIndex((long) dataIndexValue);
                });
                break;
            }
            case LAST: {
                Object rowId = rowIds.get(rowIds.size() - 1).get("row_id");
                Object dataIndex = rowIds.get(rowIds.size() - 1).get("data_index");
                details.forEach((detail) -> {
                    detail.setRowId(rowId == null ? null : Long.parseLong(rowId.toString()));
                    double dataIndexValue = Double.parseDouble(dataIndex.toString());
                    detail.setDataIndex((long) dataIndexValue);
                });
                break;
            }
            case ALL: {

                List<FormDataDetailDto> dataDetailList = new ArrayList<>();
                for (Map<String, Object> rowId : rowIds) {
                    details.forEach(detail -> {
                        FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                        BeanUtils.copyProperties(detail, dataDetailDto);
                        Object rowIdValue = rowId.get("row_id");
                        dataDetailDto.setRowId(rowIdValue == null ? null : Long.parseLong(rowIdValue.toString()));
                        double dataIndexValue = Double.parseDouble(rowId.get("data_index").toString());
                        dataDetailDto.setDataIndex((long) dataIndexValue);
                        dataDetailList.add(dataDetailDto);
                    });
                }

                details.clear();
                details.addAll(dataDetailList);
                break;
            }
            case EXCEPTION:
                throw new FormDataException(SystemEnv.getHtmlLabelName(299912, "存在匹配到多个rowId"));
        }
        // 非新建时将 rowId 标记为 -99
        for (FormDataDetailDto detail : details) {
            if (!newForm) {
                detail.setRowId(-99L);
            }
        }
    }

    /**
     * 获取表单数据对应明细的所有数据行
     * key为表单数据id，value为子表id对应的rowId集合
     */
    private Map<String, Map<String, Set<Long>>> getOldDataDetail(Map<Long, List<FormDataDetail>> dataDetailsMap) {
        Map<String, Map<String, Set<Long>>> dataMaps = new HashMap<>();

        //组装数据 以form data id 为key
        for (Map.Entry<Long, List<FormDataDetail>> entry : dataDetailsMap.entrySet()) {
            Long formDataId = entry.getKey();
            List<FormDataDetail> formDataDetails = entry.getValue();
            Map<String, Set<Long>> rowMaps = new HashMap<>();
            for (FormDataDetail formDataDetail : formDataDetails) {
                Long subFormId = formDataDetail.getSubForm().getId();
                Set<Long> rowIds = rowMaps.getOrDefault(subFormId.toString(), new HashSet<>());
                rowIds.add(formDataDetail.getRowId());
                rowMaps.put(subFormId.toString(), rowIds);
            }
            dataMaps.put(String.valueOf(formDataId), rowMaps);
        }
        return dataMaps;
    }

    /**
     * 删除明细数据
     */
    private void dealDeleteRowIdByMap(Map<Long, List<FormDataDelDto>> delRowIdMap, FormDataDto formDataDto, Long formId, SimpleEmployee employee) {
        if (MapUtils.isEmpty(delRowIdMap)) {
            return;
        }
        List<FormData> formDataList = new ArrayList<>();
        for (Map.Entry<Long, List<FormDataDelDto>> entry : delRowIdMap.entrySet()) {
            Long dataId = entry.getKey();
            List<FormDataDelDto> dataDelDtos = entry.getValue();
            FormData data = convertFormData(formDataDto, employee);
            data.setId(dataId);
            data.setForm(new Form(formId));
            data.setDataDelRows(dataDelDtos);
            formDataList.add(data);
        }
        formDataService.cleanSubformDatas(formId, formDataList, employee);
    }

    /**
     * 处理创建数据流程时新生成的新数据
     * 由接口调用时传入的 createDataDetails 字段与DataDetail比较后得到的结果
     */
    private void needReplaceNewDataDetailWhenCreateData(FormDataDto formData){
        if(BooleanUtils.isTrue(formData.getNeedCreateData()) && MapUtils.isNotEmpty(formData.getCreateDataDetails())){

            try{
                if(formData.getDataDetails() == null){
                    formData.setDataDetails(new ArrayList<>());
                }
                Map<String, FormDataDetailDto> oldDataDetailIndex = formData.getDataDetails().stream().collect(Collectors.toMap(t -> t.getFieldId().toString() + "_" + t.getDataIndex(), Function.identity(), (k1, k2) -> k1));
                formData.getCreateDataDetails().forEach((fieldId, dataDetails) -> {
                    if(CollectionUtils.isEmpty(dataDetails)){
                        //新建明细为空时 先删除该字段的数据
                        formData.getDataDetails().removeIf(t -> t.getFieldId().equals(fieldId));
                    }else{
                        for (FormDataDetailDto dataDetail : dataDetails) {
                            formData.getDataDetails().add(dataDetail);
                            FormDataDetailDto formDataDetailDto = oldDataDetailIndex.get(dataDetail.getFieldId().toString() + "_" + dataDetail.getDataIndex());
                            if(formDataDetailDto != null){
                                //旧明细与新建明细的 fieldId 和 dataIndex 相同时 以新建数据为准 删除旧数据
                                formData.getDataDetails().remove(formDataDetailDto);
                            }
                        }
                    }
                });
            }catch (Exception e){
                logger.error(" needReplaceNewDataDetailWhenCreateData-Exception--error--",e);
            }
        }
    }

    /**
     * 处理创建数据流程时新生成的新数据 子表字段使用
     * 由接口调用时传入的 createDataDetails 字段与DataDetail比较后得到的结果
     */
    private void needReplaceSubFormNewDataDetailWhenCreateData(Long formId, List<FormDataDto> formDataList, SimpleEmployee employee) {

        if (CollectionUtils.isEmpty(formDataList)) {
            return;
        }
        try {
            FormContextParam formContextParam = FormContext.get(formId);
            Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
            if (MapUtils.isEmpty(fieldMap)) {
                fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
            }
            for (FormDataDto formDataDto : formDataList) {

                if (MapUtils.isEmpty(formDataDto.getCreateDataDetails())) {
                    continue;
                }
                if (formDataDto.getDataDetails() == null) {
                    formDataDto.setDataDetails(new ArrayList<>());
                }
                Map<String, SimpleFormField> finalFieldMap = fieldMap;
                Map<String, Map<String, FormDataDetailDto>> oldDataDetailIndex = formDataDto.getDataDetails().stream().peek(dataDetail -> {
                    // 给明细数据的字段设置主子表信息
                    SimpleFormField formField = finalFieldMap.get(dataDetail.getFieldId().toString());
                    if (formField != null && formField.getSubFormId() != null) {
                        dataDetail.setSubFormId(formField.getSubFormId());
                    }
                }).filter(t -> t.getSubFormId() != null && t.getRowId() == null).collect(Collectors.groupingBy(t -> t.getSubFormId() + "_" + t.getDataIndex(), Collectors.toMap(t -> t.getFieldId() + "_" + t.getDataIndex(), Function.identity())));
                List<FormDataDetailDto> removeOldDataDetailList = new ArrayList<>();
                List<FormDataDetailDto> allNewDataDetailList = new ArrayList<>();
                formDataDto.getCreateDataDetails().forEach((fieldId, dataDetails) -> {
                    SimpleFormField formField = finalFieldMap.get(fieldId.toString());
                    // 仅处理子表字段的新数据
                    if (formField != null && formField.getSubFormId() != null) {
                        if (CollectionUtils.isEmpty(dataDetails)) {
                            //新建明细为空时 先删除该字段的数据
                            formDataDto.getDataDetails().removeIf(t -> t.getFieldId().equals(fieldId));
                            return;
                        }
                        for (FormDataDetailDto dataDetail : dataDetails) {
                            dataDetail.setSubFormId(formField.getSubFormId());
                            oldDataDetailIndex.forEach((key, value) -> {
                                FormDataDetailDto formDataDetailDto = value.get(dataDetail.getFieldId() + "_" + dataDetail.getDataIndex());
                                if (formDataDetailDto == null) {
                                    // 旧数据中没有该字段时 仅加入到同一子表同一 dataIndex 的行
                                    if (key.equals(formField.getSubFormId() + "_" + dataDetail.getDataIndex())) {
                                        allNewDataDetailList.add(dataDetail);
                                    }
                                } else {
                                    removeOldDataDetailList.add(formDataDetailDto);
                                    allNewDataDetailList.add(dataDetail);
                                }
                            });
                        }
                    }
                });
                formDataDto.getDataDetails().removeAll(removeOldDataDetailList);
                formDataDto.getDataDetails().addAll(allNewDataDetailList);
            }
        } catch (Exception e) {
            logger.error(formId + " needReplaceSubFormNewDataDetailWhenCreateData-Exception--error--", e);
        }
    }

    /**
     * 将明细中的 dataKey 和子表 dataKey 转换为字段id和子表id
     */
    private List<FormDataDto> coverSubFormDataKeyToSubFormId(Long formId, FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        List<String> fixFieldIds = param.getFixFieldIds();
        if (CollectionUtils.isEmpty(fixFieldIds)) {
            fixFieldIds = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return formDataDtos;
        }

        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
        if (MapUtils.isEmpty(fieldMap)) {
            fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
        }
        if (MapUtils.isEmpty(fieldMap)) {
            return formDataDtos;
        }
        formContextParam.setSimpleFormFieldMap(fieldMap);

        Map<Long, Map<String, Long>> dataKeyMap = new HashMap<>(3);
        fieldMap.forEach((fieldId, field) -> {
            Long subId = field.getSubFormId() != null ? field.getSubFormId() : formId;
            Map<String, Long> subFormDataKeyMaps = dataKeyMap.getOrDefault(subId, new HashMap<>(3));
            if (StringUtils.isNotBlank(field.getDataKey())) {
                subFormDataKeyMaps.put(field.getDataKey().toLowerCase(Locale.ROOT), field.getId());
                dataKeyMap.put(subId, subFormDataKeyMaps);
            }
        });


        List<SubForm> subFormListByFormId = subFormService.getSubFormListbyFormId(formId, 0, employee);
        Map<String, Long> subFormMap = subFormListByFormId.stream().filter(t -> StringUtils.isNotBlank(t.getDataKey())).collect(Collectors.toMap(t -> t.getDataKey().toLowerCase(Locale.ROOT), IdEntity::getId));
        List<Long> subFormIds = new ArrayList<>(subFormMap.values());
        if (MapUtils.isNotEmpty(param.getSubFormDataKeyMatchFields())) {
            Map<Long, SubFormMatchDto> subFormMatchFields = Optional.ofNullable(param.getSubFormMatchFields()).orElse(new HashMap<>(3));
            param.getSubFormDataKeyMatchFields().forEach((subFormDataKey, subFormMatchDto) -> {
                if(subFormMap.get(subFormDataKey) != null && !subFormMatchFields.containsKey(subFormMap.get(subFormDataKey))){
                    subFormMatchFields.put(subFormMap.get(subFormDataKey), subFormMatchDto);
                }
            });
            subFormMatchFields.keySet().removeIf(t -> !subFormIds.contains(t));
            param.setSubFormMatchFields(subFormMatchFields);
        }
        for (FormDataDto formDataDto : formDataDtos) {
            if (MapUtils.isNotEmpty(formDataDto.getCoverMapByDataKey())) {
                //对 dataKey 形式的Key转换成 subFormId形式
                Map<Long, Boolean> coverMap = Optional.ofNullable(formDataDto.getCoverMap()).orElse(new HashMap<>(3));
                formDataDto.getCoverMapByDataKey().forEach((subFormDataKey, subFormType) -> {
                    //子表存在dataKey
                    if(subFormMap.get(subFormDataKey) != null && !coverMap.containsKey(subFormMap.get(subFormDataKey))){
                        coverMap.put(subFormMap.get(subFormDataKey), subFormType);
                    }
                });
                coverMap.keySet().removeIf(t -> !subFormIds.contains(t));
                formDataDto.setCoverMap(coverMap);
            }
            if (CollectionUtils.isEmpty(formDataDto.getDataDetails())) {
                continue;
            }
            for (FormDataDetailDto dataDetail : formDataDto.getDataDetails()) {
                if (StringUtils.isNotBlank(dataDetail.getSubFormDataKey())) {
                    String dataKey = dataDetail.getSubFormDataKey().toLowerCase(Locale.ROOT);
                    if (subFormMap.get(dataKey) != null) {
                        dataDetail.setSubFormId(subFormMap.get(dataKey));
                    } else if (!BooleanUtils.isTrue(formDataDto.getDataKeyNoFindIgnore()) && !fixFieldIds.contains(dataKey)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(257856, "没找到dataKey对应的字段id,dataKey=") + dataKey);
                    }
                }
                if (StringUtils.isNotBlank(dataDetail.getDataKey())) {
                    String dataKey = dataDetail.getDataKey().toLowerCase(Locale.ROOT);
                    try {
                        Map<String, Long> stringFormFieldIdMap;
                        if (dataDetail.getSubFormId() != null) {
                            stringFormFieldIdMap = dataKeyMap.get(dataDetail.getSubFormId());
                        } else {
                            stringFormFieldIdMap = dataKeyMap.get(formId);
                        }
                        if (stringFormFieldIdMap != null && stringFormFieldIdMap.get(dataKey) != null) {
                            dataDetail.setFieldId(stringFormFieldIdMap.get(dataKey));
                        } else if (!BooleanUtils.isTrue(formDataDto.getDataKeyNoFindIgnore()) && !fixFieldIds.contains(dataKey)) {
                            throw new FormException(SystemEnv.getHtmlLabelName(257856, "没找到dataKey对应的字段id,dataKey=") + dataKey);
                        }
                    } catch (Exception e) {
                        logger.error(" dealDataDtailDto  没找到dataKey对应的字段id {} dataKey={}", e.getMessage(), dataKey, e);
                        if (!BooleanUtils.isTrue(formDataDto.getDataKeyNoFindIgnore()) && !fixFieldIds.contains(dataKey)) {
                            throw new FormException(SystemEnv.getHtmlLabelName(257856, "没找到dataKey对应的字段id,dataKey=") + dataKey);
                        }
                    }
                }
                if (dataDetail.getFieldId() == null) {
                    continue;
                }
                SimpleFormField formField = fieldMap.get(dataDetail.getFieldId().toString());
                if (formField != null && formField.getSubFormId() != null) {
                    dataDetail.setSubFormId(formField.getSubFormId());
                }
            }
        }
        return formDataDtos;

    }

    /**
     * 校验字段id和数据id，错误信息写入 checkResult
     */
    private void checkIds(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        if (formDataDtos == null || formDataDtos.isEmpty()) {
            return;
        }

        List<Map<String, Object>> checkResult = new ArrayList<>();
        Long formId = param.getFormId();
        FormContextParam formContextParam = FormContext.get(formId);

        List<Long> fieldIds = new ArrayList<>();
        List<Long> dataIds = new ArrayList<>();
        // 获取所有字段Id和数据Id
        for (int i = 0; i < formDataDtos.size(); i++) {
            FormDataDto formDataDto = formDataDtos.get(i);
            List<FormDataDetailDto> dataDetailDtos = formDataDto.getDataDetails();
            if (dataDetailDtos == null || dataDetailDtos.isEmpty()) {
                continue;
            }
            Long dataId = formDataDto.getDataId();
            if (dataId != null) {
                dataIds.add(dataId);
            }

            for (FormDataDetailDto dto : dataDetailDtos) {
                Long dataIndex = dto.getDataIndex() == null ? 0L : dto.getDataIndex();
                if (dto.getFieldId() == null) {
                    Map<String, Object> errObj = new HashMap<>();

                    errObj.put("reqIndex", formDataDto.getDataMark() != null ? formDataDto.getDataMark().intValue() : (i + 1));
                    errObj.put("dataIndex", dataIndex);
                    errObj.put("message", SystemEnv.getHtmlLabelName(282309, "字段ID为空"));
                    errObj.put("data", dto);
                    checkResult.add(errObj);
                    continue;
                }

                if (!fieldIds.contains(dto.getFieldId())) {
                    fieldIds.add(dto.getFieldId());
                }
            }
        }

        Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();

        List<FormData> formDatas = formDataService.getFormDatasByIds(new HashSet<>(dataIds), employee);
        // 验证FieldIds和dataIds
        for (int i = 0; i < formDataDtos.size(); i++) {
            FormDataDto formDataDto = formDataDtos.get(i);
            List<FormDataDetailDto> dataDetailDtos = formDataDto.getDataDetails();
            if (dataDetailDtos == null || dataDetailDtos.isEmpty()) {
                continue;
            }

            FormData formData = formDatas.stream().filter(savedData -> savedData.getId().equals(formDataDto.getDataId())).findAny().orElse(null);
            if (formData == null) {
                Map<String, Object> errObj = new HashMap<>();

                errObj.put("dataMark", formDataDto.getDataMark() != null ? formDataDto.getDataMark().intValue() : (i + 1));
                errObj.put("dataId", formDataDto.getDataId());
                errObj.put("message", SystemEnv.getHtmlLabelName(282310, "数据ID有误"));
                checkResult.add(errObj);
            }

            for (FormDataDetailDto dto : dataDetailDtos) {
                Long dataIndex = dto.getDataIndex() == null ? 0L : dto.getDataIndex();
                // 字段ID为空的已在上面记录
                if (dto.getFieldId() == null) {
                    continue;
                }
                SimpleFormField field = fieldMap.get(dto.getFieldId().toString());
                if (field == null) {
                    Map<String, Object> errObj = new HashMap<>();

                    errObj.put("dataMark", formDataDto.getDataMark() != null ? formDataDto.getDataMark().intValue() : (i + 1));
                    errObj.put("dataIndex", dataIndex);
                    errObj.put("message", SystemEnv.getHtmlLabelName(282311, "字段ID有误"));
                    checkResult.add(errObj);
                }
            }
        }


        if (!checkResult.isEmpty()) {
            param.setCheckResult(checkResult);
        }
    }
  private void checkDatas(FormDataDtoParam param, FormDataDto formDataDto) {
    if (!Boolean.TRUE.equals(param.getNeedCheckData())
        || formDataDto == null ||
        formDataDto.getDataDetails() == null ) {
      return;
    }
    List<Map<String, Object>> checkResult = param.getCheckResult();
    if (checkResult == null) {
      checkResult = new ArrayList<>();
    }
    List<FormDataDetailDto> dataDetailDtos = formDataDto.getDataDetails();
    for (FormDataDetailDto detail : dataDetailDtos) {
      Map<String, String> extendParams = detail.getExtendParams();
      if (extendParams!=null && extendParams.containsKey ("errorInfo_message")) {
        Map<String, Object> errObj = new HashMap<>();
        errObj.put("dataMark", extendParams.get("errorInfo_dataMark"));
        errObj.put("dataIndex", extendParams.get("errorInfo_dataIndex"));
        errObj.put("message", extendParams.get("errorInfo_message"));
        errObj.put("fieldId", extendParams.get("errorInfo_fieldId"));
        errObj.put("content", extendParams.get("errorInfo_content"));
        //处理完成后 移除
        extendParams.remove("errorInfo_dataMark");
        extendParams.remove("errorInfo_dataIndex");
        extendParams.remove("errorInfo_message");
        extendParams.remove("errorInfo_fieldId");
        extendParams.remove("errorInfo_content");
        checkResult.add(errObj);
      }
    }
    if (!checkResult.isEmpty()) {
      param.setCheckResult(checkResult);
    }
  }
  @Override
  public List<FormDataDetail> getFormDataDetailsByFormDataDetailParam(FormDataDetailParam param, SimpleEmployee employee) {
    FormDataSearchEntity entity = new FormDataSearchEntity();
    entity.setDataIds(new ArrayList<>(param.getDataIds()));
    entity.setFieldIds(new ArrayList<>(param.getFieldIds()));
    entity.setNeedField(false);
    entity.setFormId(param.getFormId());
    return formDataDetailService.getByFormDataIdsAndField(entity, employee);
  }
  private void packageErrorMsg(String errorMsg, SimpleFormField field,
      SimpleEmployee employee) {
    if (field != null) {
      FormField formField = (FormField) formFieldService.getById(field.getId(), employee);
      String format = String.format(errorMsg, formField.getTitle());
      logger.error("packageErrorMsg = {}", format);
      throw new FormDataException(format);
    } else {
      logger.error("packageErrorMsg = {}", errorMsg);
      throw new FormDataException(errorMsg);
    }
  }

    @Override
    public List<FormDataDto> getFormDataByIds(Long formId, List<Long> dataIds, SimpleEmployee user) {
        return FormUtils.listObjToList(formDataService.getFullFormDatasByIds(dataIds, formId, user), FormDataDto.class, FormDataDto::toFormDataDto);
    }

    @Override
    public List<FormDataDto> listBySearchEntity(FormDataSearchEntity searchEntity, SimpleEmployee user) {
        return FormUtils.listObjToList(formDataService.listBySearchEntity(searchEntity, user), FormDataDto.class, FormDataDto::toFormDataDto);
    }

    @Override
    public FormData getFormdataAndLayoutById(Long dataId, Long formId, SimpleEmployee user) {
        return getFormdataAndLayoutById(dataId, user);
    }

    @Override
    public FormData getFullFormData(Long mainFormId, Long dataId, SimpleEmployee user) {
        return formDataService.getFullFormData(dataId, user);
    }
}
