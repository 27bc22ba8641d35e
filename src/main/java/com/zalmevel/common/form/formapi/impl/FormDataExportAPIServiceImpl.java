/*
 * Builds exports of form data. Each method either turns records into HTML through the HTML export
 * service or, for print templates, turns them into print fill requests for the print fill service.
 * The single-record methods load the full record by id and pick its layout version through the
 * layout relevance service. They then pack record, layout and server addresses into a
 * FormDataExportEntity. The batch methods take either preloaded records or a list of ids, and load
 * the records themselves when only ids are given. File-id lookups and export checks go straight to
 * the check service.
 */
package com.zalmevel.common.form.formapi.impl;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.formapi.FormDataExportAPIService;
import com.zalmevel.common.form.formdataexport.FormDataExport;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.common.form.formdataexport.FormDataExportEntity;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.common.form.formdataexport.FormDataExportMessage;
import com.zalmevel.common.form.formdataexport.FormDataExportServer;
import com.zalmevel.common.form.formdataexport.check.FormDataExportCheckService;
import com.zalmevel.common.form.formdataexport.html.FormDataExportHtmlService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.print.bean.dto.DataMergeDto;
import com.zalmevel.print.bean.dto.fill.PrintFillDto;
import com.zalmevel.print.bean.vo.fill.PrintFillVo;
import com.zalmevel.print.core.service.fill.PrintFillService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.exception.PrintException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FormDataExportAPIServiceImpl implements FormDataExportAPIService {
    protected static final Logger logger = LoggerFactory.getLogger(FormDataExportAPIServiceImpl.class);
    @Autowired
    private FormDataExportHtmlService formDataExportHtmlService;
    @Autowired
    private FormDataExportCheckService formDataExportCheckService;
    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;
    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormLayoutVersionService   formLayoutService;
    @Autowired
    private FormService formService;
    @Autowired
    private PrintFillService printFillService;
    /**
     * Read from primary.domain and empty when that property is absent; every entity built here
     * uses this one value for its base, file and batch-file server addresses.
     */
    @Value("${primary.domain:}")
    private String baseDomain;

    @Override
    public List<String> findFileIdByFormData(Long formDataId, SimpleEmployee simpleEmployee) {
        return formDataExportCheckService.findFileIdByFormData(formDataId,simpleEmployee);
    }

    @Override
    public List<FormDataExportFileDto> findFileDtoByFormData(Long formDataId, SimpleEmployee simpleEmployee) {
        return formDataExportCheckService.findFileDtoByFormData(formDataId,simpleEmployee);
    }

    @Override
    public FormDataExportMessage checkExportFile(List<FormData> formDataList, SimpleEmployee simpleEmployee) {
        return formDataExportCheckService.checkExportFile(formDataList,simpleEmployee);
    }

    @Override
    public String exportFormDataHtml(FormDataExportDto formDataExportDto, SimpleEmployee simpleEmployee) {
        // A null result means no record was found for this id under this employee; the method then
        // returns a localized not-found label with the id appended instead of HTML, so callers get
        // a string either way.
        FormData formData = formDataService.getFullFormData(formDataExportDto.getFormDataId(), simpleEmployee);
        if (formData == null) {
            return SystemEnv.getHtmlLabelName(200130L, "未查询到表单数据") + formDataExportDto.getFormDataId();
        }
        boolean newLayout = formDataExportDto.isNewLayout();
        Long formDataId = formDataExportDto.getFormDataId();
        Long formId = formData.getForm().getId();
        Long multiLayoutId = formDataExportDto.getMultiLayoutId();
        // The layout version is chosen from form id, record id, requested multi-layout id and the
        // newLayout flag. The loaded version becomes the entity's only layout, paired with its
        // only record.
        Long formLayoutId = formDataLayoutRelevanceService.getVersionId(formId, formDataId, multiLayoutId, newLayout, simpleEmployee);
        FormLayoutVersion formLayoutVersion = formLayoutService.getEBFormLayoutById(formLayoutId);

        FormDataExportEntity formDataExportEntity = new FormDataExportEntity();
        formDataExportEntity.setFormId(formData.getForm().getId());
        formDataExportEntity.setFormDatas(new ArrayList<>(Arrays.asList(formData)));
        formDataExportEntity.setFormLayouts(new ArrayList<>(Arrays.asList(formLayoutVersion)));
        formDataExportEntity.setFileFolderAddress(formDataExportDto.getFileFolderAddress());
        formDataExportEntity.setInFile(formDataExportDto.isInFile());
        formDataExportEntity.setServer(new FormDataExportServer.Build().base(baseDomain).file(baseDomain).batchFile(baseDomain).build());
        formDataExportEntity.setExtParam(formDataExportDto.getExtParam());

        // Delegates to the map-returning overload and picks this record's HTML by the requested
        // id; Map.get gives null when the map has no entry for that id.
        Map<Long, String> dataHtmlMap = exportFormDataHtml(formDataExportEntity, simpleEmployee);
        return dataHtmlMap.get(formDataId);
    }

    @Override
    public Map<Long, String> exportFormDataHtml(FormDataExportEntity formDataExportEntity,SimpleEmployee simpleEmployee) {
        return this.formDataExportHtmlService.exportFormDataHtml(formDataExportEntity,simpleEmployee);
    }

    @Override
    public FormDataExport exportFormDataHtmlInfo(FormDataExportDto formDataExportDto, SimpleEmployee simpleEmployee) {
        // Starts empty and is returned as is when the record cannot be loaded, so callers get an
        // export without content rather than an exception.
        FormDataExport formDataExport = new FormDataExport();
        FormData formData = formDataService.getFullFormData(formDataExportDto.getFormDataId(), simpleEmployee);
        if (formData == null) {
            return formDataExport;
        }
        boolean newLayout = formDataExportDto.isNewLayout();
        Long formDataId = formDataExportDto.getFormDataId();
        Long formId = formData.getForm().getId();
        Long multiLayoutId = formDataExportDto.getMultiLayoutId();

        FormDataExportEntity formDataExportEntity = new FormDataExportEntity();
        formDataExportEntity.setFormId(formData.getForm().getId());
        formDataExportEntity.setFormDatas(new ArrayList<>(Arrays.asList(formData)));

        // New-style forms carry only the multi-layout id and get no layout list; other forms have
        // their layout version resolved here in the same way as in exportFormDataHtml.
        boolean isNewForm = formService.checkNewForm(formId, simpleEmployee);
        if (isNewForm) {
            formDataExportEntity.setMultiLayoutId(multiLayoutId);
        } else {
            Long formLayoutId = formDataLayoutRelevanceService.getVersionId(formId, formDataId, multiLayoutId, newLayout, simpleEmployee);
            FormLayoutVersion formLayoutVersion = formLayoutService.getEBFormLayoutById(formLayoutId);
            formDataExportEntity.setFormLayouts(new ArrayList<>(Arrays.asList(formLayoutVersion)));
        }
        formDataExportEntity.setFileFolderAddress(formDataExportDto.getFileFolderAddress());
        formDataExportEntity.setInFile(formDataExportDto.isInFile());
        formDataExportEntity.setServer(new FormDataExportServer.Build().base(baseDomain).file(baseDomain).batchFile(baseDomain).build());
        formDataExportEntity.setExtParam(formDataExportDto.getExtParam());
        // Unlike the string-returning variant, this one also passes the newLayout flag on to the
        // HTML service.
        formDataExportEntity.setNewLayout(newLayout);

        return formDataExportHtmlService.exportFormDataHtmlInfo(formDataExportEntity,simpleEmployee);
    }

    @Override
    public FormDataExport batchExportFormDataHtml(FormDataExportEntity formDataExportEntity, SimpleEmployee simpleEmployee) {
        // Ids are loaded only when no records were supplied, and ids whose record cannot be loaded
        // are dropped. With ids [1, 2, 3] and record 2 missing, the entity ends up with two
        // records. The caller's entity is changed in place.
        if(CollectionUtils.isEmpty(formDataExportEntity.getFormDatas()) && CollectionUtils.isNotEmpty(formDataExportEntity.getFormDataIdList())){
            List<FormData> formDataList = new ArrayList<>();
            for(Long dataId : formDataExportEntity.getFormDataIdList()){
                FormData fullFormData = formDataService.getFullFormData(dataId, simpleEmployee);
                if(null != fullFormData){
                    formDataList.add(fullFormData);
                }
            }
            formDataExportEntity.setFormDatas(formDataList);
        }
        return this.formDataExportHtmlService.exportFormDataHtmlInfo(formDataExportEntity,simpleEmployee);
    }

    @Override
    public FormDataExport batchExportFormDataTemplateDetail(FormDataExportEntity entity, SimpleEmployee simpleEmployee) {
        FormDataExport formDataExport = new FormDataExport();
        List<FormData> formDataList = entity.getFormDatas();
        // Same id fallback as the batch HTML export, but the loaded list stays local and the
        // entity's own record list is left untouched.
        if(CollectionUtils.isEmpty(formDataList) && CollectionUtils.isNotEmpty(entity.getFormDataIdList())){
            formDataList = new ArrayList<>();
            for(Long dataId : entity.getFormDataIdList()){
                FormData fullFormData = formDataService.getFullFormData(dataId, simpleEmployee);
                if(null != fullFormData){
                    formDataList.add(fullFormData);
                }
            }
        }
        // With no records at all, setExportFileIdList is never called and the export is returned
        // as first created.
        if(CollectionUtils.isNotEmpty(formDataList)){
            //设置数据
            PrintFillDto fillDto = new PrintFillDto();
            // The parent request carries template, target, merge options and the overall file
            // name. The per-record requests built below go into its fill list.
            fillDto.setTemplateId(entity.getPrintTemplateId());
            fillDto.setTargetId(entity.getPrintTargetId());
            DataMergeDto mergeDto = new DataMergeDto();
            mergeDto.setMerge(entity.getPrintMerge());
            mergeDto.setMergeSize(entity.getPrintMergeSize());
            fillDto.setDataMergeDto(mergeDto);
            fillDto.setFillFileName(entity.getPrintFillFileName());

            Long formId = entity.getFormId();
            Form form = (Form)this.formService.getById(formId, simpleEmployee);
            FormLayoutVersion formLayout = new FormLayoutVersion();
            // The layout is looked up by form id with a null type, and this one layout object is
            // shared by every child request.
            formLayout = this.formLayoutService.getByFormIdAndType(formId, null, simpleEmployee);

            // The module goes to the print service as the name() string of the form's module.
            fillDto.setModule(form.getModule().name());

            List<PrintFillDto> childFillDtoList = new ArrayList<>();

            Map<Long, Map<String, String>> printDataMaps = entity.getPrintDataMaps();
            Map<Long, String> printFillFileNameMap = entity.getPrintFillFileNameMap();
            for(int i=0; i<formDataList.size(); i++){
                PrintFillDto childFillDto = new PrintFillDto();
                FormData formData = formDataList.get(i);
                childFillDto.setFormId(formId);
                childFillDto.setFormLayout(formLayout);
                childFillDto.setFormData(formData);

                // The file name comes from printFillFileNameMap when it holds the record id,
                // otherwise from form name, underscore and id. For form "Leave" and record 1001
                // with no map entry this gives "Leave_1001".
                childFillDto.setFillFileName(printFillFileNameMap != null && printFillFileNameMap.containsKey(formData.getId()) ? printFillFileNameMap.get(formData.getId()) : form.getName() + "_" + formData.getId());
                // Records without an entry in printDataMaps get a null data map.
                childFillDto.setDataMap(printDataMaps != null && printDataMaps.containsKey(formData.getId()) ? printDataMaps.get(formData.getId()) : null);

                childFillDtoList.add(childFillDto);
            }
            fillDto.setFillDtoList(childFillDtoList);
            fillDto.setFileWatermarkParam(entity.getFileWatermarkParam());

            List<Long> exportFileIdList = new ArrayList<>();

            // A PrintException is logged and swallowed, so the export comes back with an empty
            // file id list instead of failing; other exceptions still propagate.
            try {
                PrintFillVo printFillVo = printFillService.batchFillFile(fillDto, simpleEmployee);
                exportFileIdList = printFillVo.getFileIdList();
            }catch (PrintException e){
                logger.error("error",e);
            }

            formDataExport.setExportFileIdList(exportFileIdList);
        }

        return formDataExport;
    }
}
