/*
 * Collects the downloadable files referenced by form data records and checks whether they can be
 * exported in bulk. Every public entry point hands a list of records to findIdsByFormDatas, and
 * the id-based overloads first load the record. findIdsByFormDatas then calls encapsulationIds
 * once per record, and each call appends to one shared result list. encapsulationIds works in two
 * passes over a record's details. The first pass gathers ids of image options whose image info is
 * not loaded, those ids are batch-fetched through WeaFileApiService, and the second pass builds
 * one export entry per usable option. checkExportFile joins the collected ids and maps the file
 * client's size-check code to a localized message.
 */
package com.zalmevel.common.form.formdataexport.check;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.common.form.formdataexport.FormDataExportMessage;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.FileSizeCheck;
import com.zalmevel.eteams.file.client.file.ImageFile;
import com.zalmevel.eteams.file.client.param.FileInfoParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.file.ud.api.WeaFileApiService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose fields hold only injected collaborators, so each call's result depends on
 * its arguments and the remote lookups alone.
 */
@Service
public class FormDataExportCheckServiceImpl implements FormDataExportCheckService {
    /**
     * Used only to log how long the two remote file lookups in encapsulationIds take.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormDataExportCheckServiceImpl.class);

    /**
     * Loads a full record, with its details, for the overloads that take a record id.
     */
    @Autowired
    private FormDataService formDataService;
    /**
     * Injected as an RPC reference and used only by checkExportFile for the bulk size check.
     */
    @RpcReference
    private FileClientService fileClientService;
    /**
     * Provides the batch lookups of file objects and image files that encapsulationIds uses to
     * fill in names and ids missing from options.
     */
    @Autowired
    private WeaFileApiService weaFileApiService;


    /**
     * Returns null, not an empty list, when no record is found for the id. A found record that
     * holds no files yields an empty list.
     */
    @Override
    public List<FormDataExportFileDto> findFileDtoByFormData(Long formDataId, SimpleEmployee employee) {
        FormData formData = formDataService.getFullFormData(formDataId, employee);
        if (formData != null) {
            return findIdsByFormDatas(new ArrayList<FormData>(Collections.singletonList(formData)), employee);
        }
        return null;
    }

    /**
     * No lookup is done here, so the given record must already carry its data details, because
     * they are the only thing read from it besides its id.
     */
    @Override
    public List<FormDataExportFileDto> findFileDtoByFormData(FormData formData, SimpleEmployee employee) {
        if (formData != null) {
            return findIdsByFormDatas(new ArrayList<FormData>(Collections.singletonList(formData)), employee);
        }
        return null;
    }

    /**
     * Returns only the file ids, in the order the entries were built. An id can be null when a
     * looked-up file object has no file id.
     */
    @Override
    public List<String> findFileIdByFormData(Long formDataId, SimpleEmployee employee) {
        FormData formData = formDataService.getFullFormData(formDataId, employee);
        if (formData != null) {
            List<FormDataExportFileDto> fileDtoList = findIdsByFormDatas(new ArrayList<FormData>(Collections.singletonList(formData)), employee);
            return FormUtils.listObjToList(fileDtoList, String.class, (e) -> {
                return ((FormDataExportFileDto) e).getFileId();
            });
        }
        return null;
    }

    /**
     * The message starts as code 200 with empty text and is overwritten only when there is nothing
     * to export or the remote check reports a non-200 code.
     */
    @Override
    public FormDataExportMessage checkExportFile(List<FormData> formDatas, SimpleEmployee employee) {
        FormDataExportMessage message = new FormDataExportMessage(200, "");
        List<FormDataExportFileDto> fileDtoList = findIdsByFormDatas(formDatas, employee);
        // Ids are joined with commas, so entries with ids 11 and 12 give "11,12".
        String dataIds = FormUtils.listJoinString(fileDtoList, ",", (e) -> {
            return ((FormDataExportFileDto) e).getFileId();
        });
        // isEmpty is also true for null, so no collected ids means code 201 with the no-files
        // label, and the remote check is skipped.
        if (StringUtils.isEmpty(dataIds)) {
            message.setCodeMessage(201, SystemEnv.getHtmlLabelName(50480L, "没有需要导出的文件"));
        } else {
            // Reached only when there is at least one id, so the employee is dereferenced for its
            // tenant key only in this branch.
            FileSizeCheck fileSizeCheck = fileClientService.checkFileSize(dataIds, employee.getTenantKey());
            int code = fileSizeCheck.getCode();
            // The remote code 201, meaning the batch limit is exceeded, shares its number with the
            // local no-files case, so callers cannot tell the two apart by code alone.
            if (code == 201) {
                message.setCodeMessage(code, SystemEnv.getHtmlLabelName(199706L, "超过批量下载的最大值"));
            } else if (code == 400) {
                message.setCodeMessage(code, SystemEnv.getHtmlLabelName(50481L, "文件校验失败"));
            } else if (code != 200) {
                // For any other non-200 code the remote message is passed through as is. A remote
                // 200 leaves the default success message.
                message.setCodeMessage(code, fileSizeCheck.getMessage());
            }
        }
        return message;
    }

    /**
     * A null or empty list yields an empty list. Records are handled in list order, so entries
     * keep that order.
     */
    private List<FormDataExportFileDto> findIdsByFormDatas(List<FormData> formDatas, SimpleEmployee employee) {
        List<FormDataExportFileDto> fileDtoList = new ArrayList<>();
        if (formDatas != null && formDatas.size() > 0) {
            for (FormData formData : formDatas) {
                this.encapsulationIds(formData, fileDtoList, employee);
            }
        }
        return fileDtoList;
    }

    /**
     * Appends to fileDtoList the export entries for one record, which must be non-null. File
     * components read their id and name from the option's JSON object. Image choice components use
     * the option's target id. Image, signature and handwriting components use the loaded image or
     * a file object found by option id. Other component keys add nothing.
     */
    private void encapsulationIds(FormData formData, List<FormDataExportFileDto> fileDtoList, SimpleEmployee employee) {
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        // Ids sent to getFileObjsByParam: parsed option ids from image, signature and handwriting
        // options, plus target ids from image choice options.
        List<Long> imageFileIds = new ArrayList<>();
        // Ids sent to getImageFile: only target ids of image choice options. These are also put in
        // imageFileIds, so the second pass can fall back to a file object when no image file is
        // found.
        List<Long> imageIds = new ArrayList<>();
        if (dataDetails != null && dataDetails.size() > 0) {
            // First pass: collect ids of images whose file info is not loaded yet
            for (FormDataDetail dataDetail : dataDetails) {
                FormField formField = dataDetail.getFormField();
                if (formField != null) {
                    String componentKey = formField.getComponentKey();
                    if (StringUtils.isNotEmpty(componentKey)) {
                        List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                        if (dataOptions != null && dataOptions.size() > 0) {
                            // Options that already carry an ImageFile are skipped, because the
                            // second pass uses that object directly. Option ids that parseLong
                            // returns as null are dropped.
                            if ("ImageComponent".equalsIgnoreCase(componentKey) || "SignatureComponent".equalsIgnoreCase(componentKey) || "HandwritingSignature".equalsIgnoreCase(componentKey)) {
                                Iterator optionIterator = dataOptions.iterator();

                                while(optionIterator.hasNext()) {
                                    FormDataOption dataOption = (FormDataOption)optionIterator.next();
                                    ImageFile imageFile = dataOption.getImageFile();
                                    if (imageFile == null) {
                                        Long optionId = FreeFormUtil.parseLong(dataOption.getOptionId());
                                        if (optionId != null) {
                                            imageFileIds.add(optionId);
                                        }
                                    }
                                }
                            } else if ("ImageRadioBox".equalsIgnoreCase(componentKey) || "ImageCheckBox".equalsIgnoreCase(componentKey)) {
                                Iterator optionIterator = dataOptions.iterator();

                                while(optionIterator.hasNext()) {
                                    FormDataOption dataOption = (FormDataOption)optionIterator.next();
                                    ImageFile imageFile = dataOption.getImageFile();
                                    if (imageFile == null) {
                                        Long targetId = dataOption.getTargetId();
                                        if (targetId != null) {
                                            imageIds.add(targetId);
                                            imageFileIds.add(targetId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Both results stay null when their id list is empty. The second pass checks for null
            // before reading them, so it skips the fallbacks in that case.
            WeaResult<Map<Long, FileObj>> fileMap = null;
            WeaResult<Map<Long, ImageFile>> imageFileMap = null;
            FileInfoParam param;
            long start;
            // The employee id and tenant key are passed as the lookup context. The employee is
            // only dereferenced when there is something to look up.
            if (CollectionUtils.isNotEmpty(imageFileIds)) {
                param = new FileInfoParam();
                param.setEmployeeId(employee.getId());
                param.setTenantKey(employee.getTenantKey());
                start = System.currentTimeMillis();
                fileMap = this.weaFileApiService.getFileObjsByParam(imageFileIds, param);
                // Logs the elapsed milliseconds of the call.
                logger.info("weaFileApiService.getFileObjsByParam耗时_" + (System.currentTimeMillis() - start));
            }

            // The image lookup takes only the ids and no employee context.
            if (CollectionUtils.isNotEmpty(imageIds)) {
                start = System.currentTimeMillis();
                imageFileMap = this.weaFileApiService.getImageFile(imageIds);
                logger.info("weaFileApiService.getImageFile耗时_" + (System.currentTimeMillis() - start));
            }

            // Second pass: build export entries, using the fetched file info where needed
            Iterator detailIterator = dataDetails.iterator();

            FormDataExportFileDto fileDto;
            while(detailIterator.hasNext()) {
                FormDataDetail dataDetail = (FormDataDetail)detailIterator.next();
                FormField formField = dataDetail.getFormField();
                if (formField != null) {
                    String componentKey = formField.getComponentKey();
                    if (StringUtils.isNotEmpty(componentKey)) {
                        // Only options whose object converts to JSON with an "id" key become
                        // entries, and the name is read from that JSON's "name" key.
                        if ("FileComponent".equalsIgnoreCase(componentKey)) {
                            List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                            if (dataOptions != null && dataOptions.size() > 0) {
                                Iterator optionIterator = dataOptions.iterator();

                                while(optionIterator.hasNext()) {
                                    FormDataOption dataOption = (FormDataOption)optionIterator.next();
                                    Object obj = dataOption.getOptionObj();
                                    if (obj != null) {
                                        JSONObject jsonObj = JSONObject.fromObject(obj);
                                        if (jsonObj.has("id")) {
                                            fileDto = new FormDataExportFileDto();
                                            fileDto.setFileId(jsonObj.getString("id"));
                                            fileDto.setFileName(jsonObj.getString("name"));
                                            // The type is the option's type as text, or an empty
                                            // string when the option has no type.
                                            fileDto.setFileType(dataOption.getType() == null ? "" : dataOption.getType().toString());
                                            fileDto.setComponentKey(componentKey);
                                            fileDto.setFormDataId(formData.getId());
                                            fileDto.setFormFieldId(formField.getId());
                                            fileDtoList.add(fileDto);
                                        }
                                    }
                                }
                            }
                        } else if (!"ImageComponent".equalsIgnoreCase(componentKey) && !"SignatureComponent".equalsIgnoreCase(componentKey) && !"HandwritingSignature".equalsIgnoreCase(componentKey)) {
                            if ("ImageRadioBox".equalsIgnoreCase(componentKey) || "ImageCheckBox".equalsIgnoreCase(componentKey)) {
                                List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                                if (dataOptions != null && dataOptions.size() > 0) {
                                    Iterator optionIterator = dataOptions.iterator();

                                    while(optionIterator.hasNext()) {
                                        FormDataOption dataOption = (FormDataOption)optionIterator.next();
                                        ImageFile imageFile = dataOption.getImageFile();
                                        // A loaded image yields an entry right away, with the
                                        // target id as the file id and the image's name.
                                        if (imageFile != null) {
                                            fileDto = new FormDataExportFileDto();
                                            fileDto.setFileId(dataOption.getTargetId() + "");
                                            fileDto.setFileName(imageFile.getName());
                                            // A missing option type defaults to the image module
                                            // source.
                                            fileDto.setFileType(dataOption.getType() == null ? ModuleSource.image.toString() : dataOption.getType().toString());
                                            fileDto.setComponentKey(componentKey);
                                            fileDto.setFormDataId(formData.getId());
                                            fileDto.setFormFieldId(formField.getId());
                                            fileDtoList.add(fileDto);
                                        } else {
                                            // Without a loaded image, an entry is made only when
                                            // the target id is non-null and the image lookup
                                            // returned SUCCESS. The name comes from imageFileMap
                                            // first, then fileMap, and stays "" if neither has it.
                                            Long targetId = dataOption.getTargetId();
                                            String fileName = "";
                                            if (targetId != null && imageFileMap != null && WeaResultCodeEnum.SUCCESS.getCode() == imageFileMap.getCode()) {
                                                // For example, target 7 with a SUCCESS image map
                                                // that lacks 7 and a SUCCESS file map holding 7
                                                // gives the file object's name. If the image lookup
                                                // was not SUCCESS, no entry is made even when
                                                // fileMap holds the id.
                                                if (imageFileMap.getData() != null && ((Map)imageFileMap.getData()).get(targetId) != null) {
                                                    imageFile = (ImageFile)((Map)imageFileMap.getData()).get(targetId);
                                                    fileName = imageFile.getName();
                                                } else if (fileMap != null && WeaResultCodeEnum.SUCCESS.getCode() == fileMap.getCode()) {
                                                    Map<Long, FileObj> data = (Map)fileMap.getData();
                                                    if (data != null && data.get(targetId) != null) {
                                                        FileObj fileObj = (FileObj)data.get(targetId);
                                                        fileName = fileObj.getName();
                                                    }
                                                }

                                                fileDto = new FormDataExportFileDto();
                                                fileDto.setFileId(targetId + "");
                                                fileDto.setFileName(fileName);
                                                fileDto.setFileType(dataOption.getType() == null ? ModuleSource.image.toString() : dataOption.getType().toString());
                                                fileDto.setComponentKey(componentKey);
                                                fileDto.setFormDataId(formData.getId());
                                                fileDto.setFormFieldId(formField.getId());
                                                fileDtoList.add(fileDto);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Image, signature and handwriting options: a loaded image supplies
                            // the entry directly. Otherwise the parsed option id is looked up in
                            // fileMap.
                            List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                            if (dataOptions != null && dataOptions.size() > 0) {
                                Iterator optionIterator = dataOptions.iterator();

                                while(optionIterator.hasNext()) {
                                    FormDataOption dataOption = (FormDataOption)optionIterator.next();
                                    ImageFile imageFile = dataOption.getImageFile();
                                    if (imageFile != null) {
                                        fileDto = new FormDataExportFileDto();
                                        // For these components the image URL, not a numeric id, is
                                        // used as the file id.
                                        fileDto.setFileId(imageFile.getImageUrl() + "");
                                        fileDto.setFileName(imageFile.getName());
                                        fileDto.setFileType(dataOption.getType() == null ? "" : dataOption.getType().toString());
                                        fileDto.setComponentKey(componentKey);
                                        fileDto.setFormDataId(formData.getId());
                                        fileDto.setFormFieldId(formField.getId());
                                        fileDtoList.add(fileDto);
                                    } else {
                                        Long optionId = FreeFormUtil.parseLong(dataOption.getOptionId());
                                        // An entry is added only when the option id parses, the
                                        // file lookup returned SUCCESS, and the map holds a
                                        // non-null object for that id. Other options are silently
                                        // dropped.
                                        if (optionId != null && fileMap != null && WeaResultCodeEnum.SUCCESS.getCode() == fileMap.getCode()) {
                                            Map<Long, FileObj> data = (Map)fileMap.getData();
                                            if (data != null && data.containsKey(optionId)) {
                                                FileObj fileObj = (FileObj)data.get(optionId);
                                                if (fileObj != null) {
                                                    fileDto = new FormDataExportFileDto();
                                                    // A null fileid stays null rather than turning into
                                                    // the text "null", and the file object's fileid is
                                                    // used rather than the option id.
                                                    fileDto.setFileId(fileObj.getFileid() == null ? null : fileObj.getFileid() + "");
                                                    fileDto.setFileName(fileObj.getName());
                                                    // A missing option type defaults to the imageFile
                                                    // module source.
                                                    fileDto.setFileType(dataOption.getType() == null ? ModuleSource.imageFile.toString() : dataOption.getType().toString());
                                                    fileDto.setComponentKey(componentKey);
                                                    fileDto.setFormDataId(formData.getId());
                                                    fileDto.setFormFieldId(formField.getId());
                                                    fileDtoList.add(fileDto);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

}
