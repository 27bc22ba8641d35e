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

    @RpcReference
    private FileClientService fileClientService;

    @Autowired
    private BaseMapSetting baseMapSetting;

    @Autowired
    private FormService formService;

    @Autowired
    private MonitorService monitorService;

    @Resource
    private FdBrowserDataService fdBrowserDataService;

    @Autowired
    private FormBaseConfig formBaseConfig;

    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormOptionDataService formOptionDataService;
    @Autowired
    private FormDataImportAPIService formDataImportApiService;
    @Resource
    private SubFormService subFormService;

    @Value("${weaver.form.field.option.match.type:value}")
    private String fieldOptionMatchType = "value";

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

    @Transactional
    @Override
    public FormDataDto createFormData(FormDataDto formDataDto, SimpleEmployee employee) {
        return this.saveFormData(formDataDto, employee);
    }

    @Transactional
    @Override
    public FormDataDto saveFormData(FormDataDto formDataDto, SimpleEmployee employee) {//NOSONAR
        // The form context is cleared in finally so that state cached during conversion is gone
        // even when the save throws.
        try {
            FormData formData = this.convertFormDataDto(formDataDto, employee);
            formDataService.saveFormData(formData, employee);
            // Id and record id are copied back onto the caller's dto, which is returned as the
            // result.
            formDataDto.setDataId(formData.getId());
            formDataDto.setRecordId(formData.getRecordId());
            return formDataDto;
        } finally {
            FormContext.clean();
        }

    }

    @Transactional
    @Override
    public FormDataDto saveSubFormData(FormDataDto formDataDto, Long subFormId, SimpleEmployee employee) {
        FormData formData = this.convertFormDataDto(formDataDto, employee);
        formDataService.saveSubFormData(formData, subFormId, employee);
        FormContext.clean();
        return formDataDto;
    }

    @Transactional
    @Override
    public FormDataDto saveFieldData(FormDataDto formDataDto, SimpleEmployee employee) {//NOSONAR
        // Without a data id there is no record to update, so null is returned rather than the dto.
        if (formDataDto == null || formDataDto.getDataId() == null) {
            logger.info("formDataDto 为空，不在继续。");
            return null;
        }
        try {
            // Replacement content takes its own path, and the cover map and details are ignored.
            if (CollectionUtils.isNotEmpty(formDataDto.getReplaceDataDtos())) {
                return this.saveFormDataByContent(formDataDto, employee);
            }
            Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
            if (CollectionUtils.isEmpty(formDataDto.getDataDetails()) && MapUtils.isEmpty(coverMap)) {
                return formDataDto;
            }
            Long dataId = formDataDto.getDataId();
            Long formId = formDataDto.getFormId();
            //先处理删除的明细数据
            if (coverMap != null) {
                List<FormDataDelDto> dataDelDtos = new ArrayList<>();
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
                    formDataService.cleanSubformDatas(formId, dataId, dataDelDtos, employee);
                }
            }

            // A request that only clears subforms stops here.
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
     * Splits the save in two when a cover map is present. Details of subforms missing from the
     * map, plus all main-table details, go into a clone. The clone's existing subform rows are
     * deleted and it is saved. The rest is then saved into the same record.
     */
    @Transactional
    @Override
    public FormDataDto saveFieldDataHasNoCoverMap(FormDataDto formDataDto, SimpleEmployee employee) {//NOSONAR
        try {
            // The flag is set on the shared form context before any conversion, so every later
            // step for this form reads it.
            FormContextParam formContextParam = FormContext.get(formDataDto.getFormId());
            formContextParam.setNeedUpdateDataUpdateTime(formDataDto.getNeedUpdateDataUpdateTime());
            // A null map falls back to a full save; an empty map still goes through the split.
            if (formDataDto.getCoverMap() == null) {
                return this.saveFormData(formDataDto, employee);
            }
            //新建或者仅仅更新覆盖过的字表记录
            final Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
            Map<String, Object> customParams = formDataDto.getCustomParams();
            if (customParams == null) {
                customParams = new HashMap<>(3);
            }
            // Forced on so that conversion matches row ids for covered subforms and skips loading
            // old data for appended ones.
            customParams.put("convertNeedRowId", true);
            customParams.put("addNotNeedOldData", true);
            formDataDto.setCustomParams(customParams);
            FormData formData = this.convertFormDataDto(formDataDto, employee);
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            List<FormDataDetail> subFormDetails = new ArrayList<>();
            Iterator<FormDataDetail> iterator = dataDetails.iterator();
            FormDataDetail detail;
            // Details whose field belongs to a subform not named in the cover map move to the
            // clone list. Covered subform details and main-table details stay on formData.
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
                FormData clone = formData.clone();
                // Main-table details (no subform on the detail) also move to the clone. The second
                // save then carries only covered subform rows.
                dataDetails.removeIf(d -> {
                    if (d.getSubForm() == null) {
                        subFormDetails.add(d);
                        return true;
                    }
                    return false;
                });
                clone.setDataDetails(subFormDetails);
                // False keeps the main record itself out of the delete list. Only the existing
                // rows of the moved subforms are removed.
                this.setDelDataRows(clone, false, employee);
                formDataService.saveFieldDataRelateAndMonitor(clone, employee);
                // The id is copied back so that the second save targets the record the clone was
                // saved as.
                formDataDto.setDataId(clone.getId());
                formData.setId(clone.getId());
            }
            //保存剩余的明细数据
            if (CollectionUtils.isEmpty(formData.getDataDetails())) {
                return formDataDto;
            }
            formDataService.saveFieldDataRelateAndMonitor(formData,employee);
            formDataDto.setDataId(formData.getId());
        } finally {
            FormContext.clean();
        }
        return formDataDto;
    }

    private void setDelDataRows(FormData data, SimpleEmployee employee) {
        this.setDelDataRows(data, true, employee);
    }

    /**
     * Builds the delete list for the subforms touched by the given details, replacing any delete
     * rows already on the data. Existing rows of those subforms are looked up for this data id,
     * restricted to status 0. When delMainTable is false, the main-table entry is still built but
     * never added.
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
        // A detail with no subform id counts as main table. The first such detail records the data
        // id as the row and the form id as the subform, and later ones are ignored.
        dataDetails.forEach(d -> {
            if (d.getSubForm() != null && d.getSubForm().getId() != null) {
                subFormIds.add(d.getSubForm().getId());
            } else if (mainDelDto.getRowId() == null) {
                mainDelDto.setRowId(data.getId());
                mainDelDto.setSubFormId(data.getForm().getId());
            }
        });
        formDataIds.add(data.getId());
        FormDataSearchEntity entity = new FormDataSearchEntity();
        entity.setFtStatusList(FormUtils.newArrayList(new Integer[]{0}));
        entity.setFormId(data.getForm().getId());
        Map<String, Object> rowMaps = formDataDetailService.listRowIdsBySubFormIds(new ArrayList<>(subFormIds), new ArrayList<>(formDataIds), entity, employee);
        // When the lookup finds no rows, one entry per subform is added with no row id set.
        if (rowMaps == null || rowMaps.isEmpty()) {
            for (Long subFormId : subFormIds) {
                FormDataDelDto dataDelDto = new FormDataDelDto();
                dataDelDto.setSubFormId(subFormId);
                dataDelDtos.add(dataDelDto);
            }
        } else {
            rowMaps.forEach((k, v) -> {
                // Keys must parse as Long subform ids and values must be lists of String row ids;
                // anything else throws during the cast or the parse.
                List<String> rowIds = (List<String>) v;
                rowIds.forEach(rowId -> {
                    FormDataDelDto dataDelDto = new FormDataDelDto();
                    dataDelDto.setSubFormId(Long.parseLong(k));
                    // Only ids of 15 or more characters become a row id. Shorter ones still add an
                    // entry for the subform, but with a null row id.
                    if (rowId.length() >= 15) {
                        dataDelDto.setRowId(Long.parseLong(rowId));
                    }
                    dataDelDtos.add(dataDelDto);
                });
            });
        }
        if (mainDelDto.getRowId() != null && delMainTable) {
            dataDelDtos.add(mainDelDto);
        }
        data.setDataDelRows(dataDelDtos);

    }

    @Override
    public FormData getFormdataAndLayoutById(Long dataId, SimpleEmployee user) {

        FormData formData = formDataService.getById(dataId, user);
        if (formData != null && formData.getForm() != null) {
            // Workflow and formdatareport data keep the layout returned by getById. Other modules
            // get the layout by form id and are flagged as new layout.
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

    @Transactional
    @Override
    public FormData createFormData(FormLayoutVersion layout, boolean isSave, SimpleEmployee employee) {
        return formDataService.createFormData(layout, employee, isSave);
    }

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
     * Resolves the layout version first. If none is found, FormDataException(102) is thrown before
     * anything is converted.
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
            // Subform keys in the details are rewritten to subform ids before conversion. The
            // rewritten dto is used only for the details; the header fields were already taken
            // from the original.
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
        FormData formData = new FormData();
        formData.setId(formDataDto.getDataId());
        formData.setForm(new Form(formDataDto.getFormId()));
        // valueOf requires the module string to match a ModuleSource constant exactly, otherwise
        // it throws.
        formData.setModule(ModuleSource.valueOf(formDataDto.getModule()));
        formData.setOperator(employee);
        // Every converted record is marked submit, whatever state the dto had.
        formData.setDataStatus(FormDataStatus.submit);
        formData.setObjectId(formDataDto.getObjectId());
        // A blank client defaults to "pc".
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
        Long layoutMultiId = formDataDto.getLayoutMultiId();

        Long formId = formDataDto.getFormId();
        FormContextParam formContextParam = FormContext.get(formId);
        // A version already cached in the form context wins over a fresh lookup.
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

        List<FormDataDetailDto> dataDetailDtoList = formDataDto.getDataDetails();
        Long formId = formDataDto.getFormId();
        Map<String, Object> customParams = formDataDto.getCustomParams();
        if (customParams == null) {
            customParams = new HashMap<>(3);
        }
        // Flags count as set when their string form equals "true" in any case. A Boolean true and
        // the text "TRUE" are treated alike.
        boolean crossLayout = customParams.containsKey("crossLayout") && "true".equalsIgnoreCase(customParams.get("crossLayout").toString());
        boolean convertNeedRowId = customParams.containsKey("convertNeedRowId") && "true".equalsIgnoreCase(customParams.get("convertNeedRowId").toString());
        boolean addNotNeedOldData = customParams.containsKey("addNotNeedOldData") && "true".equalsIgnoreCase(customParams.get("addNotNeedOldData").toString());
        List<String> removeFieldIds = new ArrayList<>();
        // Field ids of the form functions are collected as strings, so they are compared with the
        // detail field id turned into text.
        if (addNotNeedOldData || formDataDto.getExecIgnoreParam()) {
            List<FormFunc> formFuncs = monitorService.buildFormFuncs(formId, layoutVersionId, employee);
            if (CollectionUtils.isNotEmpty(formFuncs)) {
                for (FormFunc formFunc : formFuncs) {
                    String fieldId = formFunc.getFieldId();
                    removeFieldIds.add(fieldId);
                }
            }
        }
        if (formDataDto.getExecIgnoreParam()) {
            addNotNeedOldData = true;
            // With the ignore flag, details for those fields are dropped from the dto's own list,
            // and old data is not added.
            dataDetailDtoList.removeIf(formDataDetail -> removeFieldIds.contains(formDataDetail.getFieldId() + ""));
        }
        FormContextParam formContextParam = FormContext.get(formId);
        List<FormDataDetail> formDataDetails = new ArrayList<>();
        Map<String, SimpleFormField> simpleFormFields = formContextParam.getSimpleFormFieldMap();
        // If the context has no field map, it is loaded from the layout, passing no version.
        if (MapUtils.isEmpty(simpleFormFields)) {
            simpleFormFields = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
        }
        //判断是否是新表单
        boolean newForm = formService.checkNewForm(formId, employee);
        FormParam param = new FormParam();
        param.setFormId(formId);
        boolean physical = formService.checkIsPhysical(param, employee);
        // A null flag in the context means old data is needed.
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
        if (coverMap != null && !coverMap.isEmpty()) {
            List<Long> addSubforms = new ArrayList<>();
            List<Long> covertSubforms = new ArrayList<>();
            for (Map.Entry<Long, Boolean> cover : coverMap.entrySet()) {
                // A null or true entry means the subform is covered. Its rows get matched row ids
                // only when convertNeedRowId is set or the form is new. A false entry means rows
                // are appended and get data indexes instead.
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
            // Without a cover map, every subform that appears in the details goes through row-id
            // matching.
            Set<Long> covertSubforms = new HashSet<>();
            for (FormDataDetail formDataDetail : formDataDetails) {
                if (formDataDetail.getSubForm() != null && formDataDetail.getSubForm().getId() != null) {
                    covertSubforms.add(formDataDetail.getSubForm().getId());
                }
            }
            this.compareAndSetRowId(formId, formDataDetails, formDataDto.getDataId(), new ArrayList<>(covertSubforms), null, employee);
        }
        // Runs after matching, so main-table fields of a new form end up with the data id as their
        // row id.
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
        // Only details with neither a subform on the detail nor one on its field are main-table
        // fields. Nothing is set when the data id is null, for example on a first save.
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

}
