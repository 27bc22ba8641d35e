/*
 * Turns stored form records and form field definitions into simplified shapes for outside callers.
 * Each of the three data queries loads a full FormData through FormDataService and calls
 * fillFieldTitle to refresh each detail's field title in place. It then flattens the details into
 * one of three shapes: a list of OpenDataDetail, a map holding OpenDataDetail entries with option
 * lists and URLs, or a title-keyed map where sub-form rows are grouped by row index. Image and
 * file options are resolved to permanent URLs through the remote file client under the employee's
 * tenant key. queryFormFieldsByFormId builds a field list from the page layout configuration and
 * folds the children of each complex field into one synthetic FormField.
 */
package com.zalmevel.common.form.openapi.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.openapi.bean.OpenDataDetail;
import com.zalmevel.common.form.openapi.bean.OpenDataOption;
import com.zalmevel.common.form.openapi.service.OpenFormDataService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no mutable fields of its own. Every method works only from its arguments and the
 * collaborators that Spring or the RPC framework injects.
 */
@Service
public class OpenFormDataServiceImpl implements OpenFormDataService {

    private static final Logger logger = LoggerFactory.getLogger(OpenFormDataServiceImpl.class);

    @Autowired
    private FormService formService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormFieldService formFieldService;


    /**
     * Remote file client used here only through generatePermanentUrl, which turns stored file ids
     * into permanent URLs for the caller's tenant.
     */
    @RpcReference
    private FileClientService fileClientService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private FormLayoutVersionService formLayoutService;
    /**
     * Used only when a form has no local layout and its module is workflow. The form is then
     * copied through this RPC group to obtain a layout.
     */
    @RpcReference(group = "workflow")
    private FreeFormService remoteFlowFreeFormService;

    /**
     * Counterpart of the workflow proxy, chosen when the form's module is biaoge.
     */
    @RpcReference(group = "formdatareport")
    private FreeFormService remoteReportFreeFormService;

    /**
     * Returns null when the record or its layout is missing. Otherwise it returns one
     * OpenDataDetail per readable detail, with the value flattened into a single content string. A
     * detail is dropped only when fieldReads maps its field id to false. A missing entry, a true
     * value, or a null or empty map keeps it.
     */
    @Override
    public List<OpenDataDetail> queryNewFormDataById(Long dataId, ModuleSource module, SimpleEmployee employee, Map<Long, Boolean> fieldReads) {
        FormData formData = formDataService.getFullFormData(dataId, employee);
        if (formData == null || formData.getFormLayout() == null) {
            return null;
        }
        fillFieldTitle(formData, employee);
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        List<OpenDataDetail> openDetails = new ArrayList<OpenDataDetail>();
        if (dataDetails != null && dataDetails.size() > 0) {
            for (FormDataDetail detail : dataDetails) {
                OpenDataDetail openDetail = new OpenDataDetail();
                // The detail's form field must be non-null here, because its id drives both the
                // read filter and the output.
                Long fieldId = detail.getFormField().getId();
                if (fieldReads != null && fieldReads.size() > 0) {
                    Boolean read = fieldReads.get(fieldId);
                    if (read != null && !read) {
                        continue;
                    }
                }
                SubForm subForm = detail.getSubForm();
                Long subFormId = null;
                if (subForm != null && subForm.getId() != null) {
                    subFormId = detail.getSubForm().getId();
                }
                openDetail.setFieldId(fieldId + "");
                // The title comes from fillFieldTitle, which ran just before. It is null if the
                // field service did not return this field.
                openDetail.setFieldName(detail.getFormField().getTitle());
                if (subFormId != null) {
                    openDetail.setSubFormId(subFormId + "");
                    // The Long row index is converted to int through its decimal text, so it must
                    // fit in an int or parsing throws NumberFormatException.
                    if (detail.getDataIndex() != null) {
                        openDetail.setDataIndex(Integer.parseInt(detail.getDataIndex() + ""));
                    }
                }
                StringBuilder content = new StringBuilder();
                List<Long> fileIds = new ArrayList<Long>();
                // Sources are checked in order of precedence: plain content first, then the option
                // list, then the text record. Only the first non-empty source is used.
                if (detail.getContent() != null) {
                    content = new StringBuilder(detail.getContent());
                } else if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
                    for (FormDataOption dataOption : detail.getDataOptions()) {
                        // Option names are joined with commas and the trailing comma is cut. For
                        // example, options "Red" and "Blue" give "Red,Blue,", which becomes
                        // "Red,Blue". A non-empty list always leaves at least one comma, so
                        // lastIndexOf is never -1.
                        content.append(dataOption.getContent()).append(",");
                        if (dataOption.getType() != null) {//如果选项的类别为图片或文件
                            if (ModuleSource.image == dataOption.getType() || ModuleSource.file == dataOption.getType()) {
                                // Image and file option ids are parsed to Long here. In this
                                // method they are only logged and never resolved to URLs.
                                fileIds.add(FreeFormUtil.parseLong(dataOption.getOptionId()));
                            }
                        }
                    }
                    content = new StringBuilder(content.substring(0, content.lastIndexOf(",")));
                } else if (detail.getContent() == null && detail.getDataText() != null) {//文本类型数据
                    content = new StringBuilder(detail.getDataText().getContent());
                }
                // Logs only the first collected file id. The returned content carries option
                // names, not addresses.
                if (fileIds.size() > 0) {
                    logger.info("fileIds(0)" + fileIds.get(0));
                }
                openDetail.setContent(content.toString());
                openDetails.add(openDetail);
            }
        }
        return openDetails;
    }

    /**
     * 获取字段的Map
     *
     * @param dataDetails  字段数据明细
     * @param fieldReadMap 字段读取权限map
     * @return Map<Long, FormField>
     */
    private Map<Long, FormField> getFormFieldMap(List<FormDataDetail> dataDetails
            , Map<Long, Boolean> fieldReadMap, SimpleEmployee employee) {
        // Gathers the ids of readable fields and fetches them in one getByIds call, keyed by id
        // through FormUtils.listObjToMapKey. Unlike fillFieldTitle it does not de-duplicate ids,
        // so a field repeated across sub-form rows is listed once per row. If there are no
        // details, or every field is hidden, the preallocated empty map is returned instead.
        Map<Long, FormField> formFieldMap = new HashMap<>(16);
        List<Long> fieldList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dataDetails)) {
            for (FormDataDetail detail : dataDetails) {
                Long fId = detail.getFormField().getId();
                if (fieldReadMap != null && fieldReadMap.size() > 0) {
                    Boolean read = fieldReadMap.get(fId);
                    if (read != null && !read) {
                        continue;
                    }
                }
                fieldList.add(fId);
            }
            if (!CollectionUtils.isEmpty(fieldList)) {
                List<FormField> formFields = formFieldService.getByIds(fieldList, employee);
                // Returns the freshly built map rather than formFieldMap. The empty map is used
                // only on the fall-through paths.
                return FormUtils.listObjToMapKey(formFields, Long.class, item -> item.getId());
            }
        }
        return formFieldMap;
    }


    /**
     * 获取文件地址的Map
     *
     * @param dataDetails  字段数据明细
     * @param fieldReadMap 字段读取权限map
     * @param employee     当前用户
     * @return Map<Long, String>
     */
    private Map<Long, String> getFileUrlMap(List<FormDataDetail> dataDetails
            , Map<Long, Boolean> fieldReadMap, SimpleEmployee employee) {
        // Collects image and file option ids from readable details and resolves them all in one
        // batch call, so queryFormDataById_V3 makes at most one remote file call per request. It
        // returns an empty map when nothing qualifies. The employee must be non-null whenever any
        // file id is found, since its tenant key is read.
        Map<Long, String> fileUrlMap = new HashMap<>(16);
        if (!CollectionUtils.isEmpty(dataDetails)) {
            List<Long> fileIds = new ArrayList<>();
            for (FormDataDetail detail : dataDetails) {
                Long fId = detail.getFormField().getId();
                if (fieldReadMap != null && fieldReadMap.size() > 0) {
                    Boolean read = fieldReadMap.get(fId);
                    if (read != null && !read) {
                        continue;
                    }
                }
                // Only details without plain content are scanned. This matches the callers, where
                // content takes precedence over options and file options under a content value are
                // never shown.
                if (detail.getContent() == null) {
                    if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
                        for (FormDataOption dataOption : detail.getDataOptions()) {
                            ModuleSource type = dataOption.getType();
                            if (type != null && (ModuleSource.image == type || ModuleSource.file == type)) {
                                fileIds.add(FreeFormUtil.parseLong(dataOption.getOptionId()));
                            }
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(fileIds)) {
                // Times the remote batch call and logs the duration in milliseconds.
                long start = System.currentTimeMillis();
                Map<Long, String> longStringMap = fileClientService.generatePermanentUrl(employee.getTenantKey(), fileIds);
                logger.info("function getFileUrlMap get files take time is " + (System.currentTimeMillis() - start) + "ms");
                return longStringMap;
            }
        }
        return fileUrlMap;
    }

    /**
     * 给dataDetails里的formfield设置title
     */
    public void fillFieldTitle(FormData formData, SimpleEmployee user) {
        // Reloads the distinct fields referenced by the details and overwrites each detail's
        // FormField title in place, so the caller's formData is mutated. Any exception is logged
        // and swallowed, and the caller continues with whatever titles were set before the
        // failure.
        try {
            if (formData == null || CollectionUtils.isEmpty(formData.getDataDetails())) {
                return;//没有不用执行
            }

            //获取所有的字段id
            List<Long> fieldIds = Lists.newArrayList();
            // Details with a null detail, field or field id are skipped. Ids are de-duplicated
            // with List.contains, which costs a linear scan per detail.
            for (FormDataDetail detail : formData.getDataDetails()) {
                if (detail != null && detail.getFormField() != null
                        && detail.getFormField().getId() != null && !fieldIds.contains(detail.getFormField().getId())) {
                    fieldIds.add(detail.getFormField().getId());
                }
            }
            if (CollectionUtils.isNotEmpty(fieldIds)) {
                List<FormField> formFields = formFieldService.getByIds(fieldIds, user);
                // If the service returns no fields, every title is left untouched rather than
                // cleared.
                if (CollectionUtils.isNotEmpty(formFields)) {
                    Map<Long, String> fieldTitleMap = Maps.newHashMap();
                    for (FormField formField : formFields) {
                        fieldTitleMap.put(formField.getId(), formField.getTitle());//获取map id-title
                    }

                    Long tempId = null;
                    for (FormDataDetail detail : formData.getDataDetails()) {//最终进行给每个FormField加title
                        if (detail != null && detail.getFormField() != null && detail.getFormField().getId() != null) {
                            tempId = detail.getFormField().getId();
                            // A field id missing from the service result gets a null title. For
                            // example, if details reference ids 5 and 6 but only 5 comes back,
                            // field 6's title becomes null.
                            detail.getFormField().setTitle(fieldTitleMap.get(tempId));//给title赋值
                        }
                    }
                }

            }
        } catch (Exception e) {
            logger.error("***fillFieldTitle给dataDetails里的formfield设置title出错:" + e.getMessage(), e);
        }
    }

    /**
     * Returns null when the record or its layout is missing. Otherwise it returns a map with "id"
     * and "dataDetails", where "dataDetails" is a list of OpenDataDetail that also carries field
     * key and complex id. Option details keep each option as a separate OpenDataOption with its
     * URL instead of a joined string. The read filter works as in queryNewFormDataById: only an
     * explicit false hides a field.
     */
    @Override
    public Map<String, Object> queryFormDataById_V3(Long dataId, ModuleSource module, SimpleEmployee employee,
                                                    Map<Long, Boolean> fieldReadMap) {
        FormData formData = formDataService.getFullFormData(dataId, employee);
        if (formData == null || formData.getFormLayout() == null) {
            return null;
        }
        fillFieldTitle(formData, employee);
        Map<String, Object> formdataMap = new HashMap<>(16);
        formdataMap.put("id", formData.getId() + "");
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        List<OpenDataDetail> openDetails = new ArrayList<>();
        if (dataDetails != null && dataDetails.size() > 0) {
            // Both lookup maps are built once, before the loop, with the same read filter. The
            // loop then only does map lookups instead of remote calls.
            Map<Long, FormField> formFieldMap = getFormFieldMap(dataDetails, fieldReadMap, employee);
            Map<Long, String> fileUrlMap = getFileUrlMap(dataDetails, fieldReadMap, employee);

            for (FormDataDetail detail : dataDetails) {
                OpenDataDetail openDetail = new OpenDataDetail();

                Long fId = detail.getFormField().getId();
                if (fieldReadMap != null && fieldReadMap.size() > 0) {
                    Boolean read = fieldReadMap.get(fId);
                    if (read != null && !read) {
                        continue;
                    }
                }
                // Sub-form id and row index are set only for details inside a sub-form. The index
                // must fit in an int, as it is parsed through its text.
                if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                    openDetail.setSubFormId(detail.getSubForm().getId() + "");//subFormId
                    if (detail.getDataIndex() != null) {
                        openDetail.setDataIndex(Integer.parseInt(detail.getDataIndex() + ""));//dataIndex
                    }
                }
                openDetail.setFieldId(fId + "");
                openDetail.setFieldName(detail.getFormField() == null ? "" : detail.getFormField().getTitle());//begin fieldName
                openDetail.setFieldKey(detail.getFormField() == null ? "" : detail.getFormField().getComponentKey());//fieldKey

                // The field map is used only to find the complex field id. complexId stays unset
                // when the field was not fetched or has no complex field.
                FormField tempField = formFieldMap.get(fId);
                if (tempField != null && tempField.getComplexField() != null && tempField.getComplexField().getId() != null) {//不是复合字段不查
                    openDetail.setComplexId(tempField.getComplexField().getId() + "");
                }

                // Content precedence matches the other queries: plain content, then options, then
                // the text record.
                if (detail.getContent() != null) {
                    openDetail.setContent(detail.getContent());
                } else if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
                    List<OpenDataOption> options = new ArrayList<>();
                    for (FormDataOption dataOption : detail.getDataOptions()) {
                        OpenDataOption openOption = new OpenDataOption();
                        openOption.setContent(dataOption.getContent());
                        // The option id is turned into text by concatenation, so a null id becomes
                        // the string "null".
                        openOption.setOptionId(dataOption.getOptionId() + "");
                        ModuleSource type = dataOption.getType();
                        if (type != null) {
                            openOption.setType(dataOption.getType().toString());
                            // Image and file options look up their URL in the prefetched map by
                            // parsed option id. If the id is missing or maps to an empty string,
                            // url stays unset.
                            if (ModuleSource.image == type || ModuleSource.file == type) {//图片或文件时设置下载地址
                                List<Long> fileIds = new ArrayList<>();
                                fileIds.add(FreeFormUtil.parseLong(dataOption.getOptionId()));
                                if (fileUrlMap != null && fileUrlMap.size() > 0) {
                                    for (Long id : fileIds) {
                                        String url = fileUrlMap.get(id);
                                        if (StringUtils.isNotEmpty(url)) {
                                            openOption.setUrl(url);//put下载地址
                                        }
                                    }
                                }
                            }
                        }
                        options.add(openOption);
                    }
                    openDetail.setOptions(options);
                } else if (detail.getContent() == null && detail.getDataText() != null) {//文本类型数据
                    openDetail.setContent(detail.getDataText().getContent());
                }
                openDetails.add(openDetail);
            }
        }
        // "dataDetails" is always present, as an empty list when there are no details or all are
        // hidden.
        formdataMap.put("dataDetails", openDetails);
        return formdataMap;
    }

    /**
     * Builds a map keyed by field title. Plain fields map to a string or, for files when needUrl
     * is true, to a list of FormDataOption. Sub-form fields map under "title_*" to a map from row
     * index to value. No read filter is applied. Module, dataStatus and createTime must be
     * non-null, since they are formatted without checks. Sub-form details are processed first,
     * then top-level details.
     */
    @Override
    public Map<String, Object> queryFormDataById(Long dataId, ModuleSource module, SimpleEmployee employee,
                                                 Boolean needUrl) {
        FormData formData = formDataService.getFullFormData(dataId, employee);
        if (formData == null || formData.getFormLayout() == null) {
            return null;
        }
        fillFieldTitle(formData, employee);
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        // A new formatter per call keeps this non-thread-safe class local to the request.
        // createTime is rendered as, for example, "2020-01-31 08:05:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> formdataMap = new HashMap<String, Object>(16);
        formdataMap.put("id", formData.getId() + "");
        formdataMap.put("module", formData.getModule().toString());
        formdataMap.put("dataStatus", formData.getDataStatus().toString());
        formdataMap.put("createTime", sdf.format(formData.getCreateTime()));
        // Holds download URLs when needUrl is not true. Top-level fields map title to a
        // comma-joined URL string. Sub-form fields map "title_*" to a map from row index to URLs.
        Map<String, Object> fileDownLoadMap = new HashMap<>(16);
        //存储字段内容
        Map<String, Object> dateDetailMap = new HashMap<>(16);
        if (dataDetails != null && dataDetails.size() > 0) {
            // Only the distinct sub-form ids are collected here. The grouping below then scans all
            // details once per sub-form id.
            Set<Long> subFormIdSet = new HashSet<Long>();//存储子表内的所有字段的subFormId
            for (FormDataDetail detail : dataDetails) {
                if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                    Long subFormId = detail.getSubForm().getId();
                    subFormIdSet.add(subFormId);
                }
            }
            if (subFormIdSet.size() > 0) {//子表内有字段被设置
                List<Long> subFormIdList = new ArrayList<Long>(subFormIdSet);
                //key=SubFormId,value=SubForm对应的明细(List<FormDataDetail>)
                Map<Long, Object> subFormMap = new HashMap<Long, Object>(16);
                for (Long subFormId : subFormIdList) {
                    List<FormDataDetail> list = new ArrayList<FormDataDetail>();
                    for (FormDataDetail detail : dataDetails) {
                        if (detail.getSubForm() != null && detail.getSubForm().getId() != null) {
                            Long subId = detail.getSubForm().getId();
                            if (subFormId.longValue() == subId.longValue()) {
                                list.add(detail);
                            }
                        }
                    }
                    subFormMap.put(subFormId, list);
                }
                if (subFormMap.size() > 0) {
                    for (Map.Entry<Long, Object> entry : subFormMap.entrySet()) {
                        List<FormDataDetail> subDetailList = (List<FormDataDetail>) entry.getValue();
                        Map<String, String> map = new HashMap<>(16);
                        // Each sub-form cell is encoded as key "fieldId_title*index" and value
                        // "index*content". For example, field 7 titled "Qty" in row 2 with content
                        // "5" gives key "7_Qty*2" and value "2*5".
                        for (FormDataDetail detail : subDetailList) {
                            Long fieldId = detail.getFormField().getId();
                            String title = detail.getFormField().getTitle();
                            Long index = detail.getDataIndex();
                            if (detail.getContent() != null) {
                                map.put(fieldId + "_" + title + "*" + index, index + "*" + detail.getContent());
                            } else if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
                                StringBuilder content = new StringBuilder();
                                StringBuilder optId = new StringBuilder();
                                for (FormDataOption dataOption : detail.getDataOptions()) {
                                    // Option names, and the ids of image or file options, are each
                                    // joined with ",,,". Later steps split on this marker.
                                    content.append(dataOption.getContent()).append(",,,");
                                    if (dataOption.getType() != null) {//如果选项的类别为图片或文件
                                        if (ModuleSource.image == dataOption.getType() || ModuleSource.file == dataOption.getType()) {
                                            Long optionId = FreeFormUtil.parseLong(dataOption.getOptionId());
                                            optId.append(optionId).append(",,,");
                                        }
                                    }
                                }
                                // The trailing ",,," is cut from each list when it is non-empty.
                                // For example, "a.png,,,b.png,,," becomes "a.png,,,b.png".
                                if (!"".equals(optId.toString())) {
                                    optId = new StringBuilder(optId.substring(0, optId.lastIndexOf(",,,")));
                                }
                                if (!"".equals(content.toString())) {
                                    content = new StringBuilder(content.substring(0, content.lastIndexOf(",,,")));
                                }
                                // When any file id exists, names and ids are joined by "^^", so
                                // row 2 with two files gives "2*a.png,,,b.png^^11,,,12". Without
                                // ids, the separators collapse back to commas.
                                if (needUrl != null && needUrl && !"".equals(optId.toString())) {//需要下载地址且有id
                                    map.put(fieldId + "_" + title + "*" + index, index + "*" + content + "^^" + optId);
                                } else if (!"".equals(optId.toString())) {//说明有id
                                    map.put(fieldId + "_" + title + "*" + index, index + "*" + content + "^^" + optId);
                                } else {
                                    content = new StringBuilder(content.toString().replaceAll(",,,", ","));//内容的分隔符还原成逗号
                                    map.put(fieldId + "_" + title + "*" + index, index + "*" + content);
                                }
                            } else if (detail.getContent() == null && detail.getDataText() != null) {
                                String content = detail.getDataText().getContent();
                                map.put(fieldId + "_" + title + "*" + index, index + "*" + content);
                            }
                        }
                        // Strips the "*index" part of each key, leaving one "fieldId_title" prefix
                        // per field of this sub-form.
                        Set<String> setStr = new HashSet<>();
                        if (map.size() > 0) {
                            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                                String key = mapEntry.getKey();
                                setStr.add(key.substring(0, key.indexOf("*")));
                            }
                            Map<String, Object> lastMap = new HashMap<>(16);
                            List<String> strList = new ArrayList<String>(setStr);
                            for (String str : strList) {
                                // The title is the text after the first underscore. Field ids are
                                // digits, so "7_Qty" gives "Qty".
                                String tit = str.substring(str.indexOf("_") + 1);
                                List<String> list = new ArrayList<String>();
                                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                                    String key = mapEntry.getKey();
                                    // Gathers the "index*content" values of every row for this
                                    // field.
                                    if (key.contains(str)) {
                                        String val = mapEntry.getValue();
                                        list.add(val);
                                    }
                                }
                                // Each sub-form field is stored under its title plus "_*", for
                                // example "Qty_*", which keeps it apart from top-level fields of
                                // the same title.
                                lastMap.put(tit + "_*", list);
                            }
                            if (lastMap.size() > 0) {
                                for (Map.Entry<String, Object> lastEntry : lastMap.entrySet()) {
                                    String subTitle = lastEntry.getKey();
                                    List<String> subvalList = (List<String>) lastEntry.getValue();
                                    Map<String, Object> valMap = new HashMap<>(16);
                                    Map<String, Object> downloadMap = new HashMap<>(16);
                                    for (String str : subvalList) {
                                        // Splits at the first '*', so "2*5" gives row index "2"
                                        // and value "5". Because the row index is the map key,
                                        // each row holds one value.
                                        String index = str.substring(0, str.indexOf("*"));
                                        String indexVal = str.substring(str.indexOf("*") + 1);
                                        //当是需要附件的时候会拼接名字和id
                                        if (needUrl != null && needUrl && indexVal.contains("^^")) {//需要下载地址且用^^分割名字和id（此时字段类型是图片或文件）
                                            // With needUrl true and a file value, names and ids
                                            // are split on ",,," and paired by position. Each file
                                            // gets its own generatePermanentUrl call and becomes a
                                            // new FormDataOption with name and URL, with its
                                            // tenant key cleared.
                                            String names = indexVal.substring(0, indexVal.indexOf("^^"));
                                            String[] nameArray = names.split(",,,");
                                            String ids = indexVal.substring(indexVal.indexOf("^^") + 2);
                                            String[] idArray = ids.split(",,,");
                                            List<FormDataOption> opts = new ArrayList<>();
                                            for (int i = 0; i < nameArray.length; i++) {
                                                String name = nameArray[i];
                                                String id = idArray[i];
                                                FormDataOption opt = new FormDataOption();
                                                opt.setTenantKey(null);
                                                opt.setContent(name);
                                                Map<Long, String> fileMap = fileClientService.generatePermanentUrl(employee.getTenantKey(), Lists.newArrayList(Long.parseLong(id)));
                                                if (fileMap != null && fileMap.size() > 0) {
                                                    if (StringUtils.isNotEmpty(id)) {//判空位不空的时候get不会报错
                                                        opt.setUrl(fileMap.get(Long.parseLong(id)));
                                                    }
                                                }
                                                opts.add(opt);
                                            }
                                            valMap.put(index, opts);//key必须唯一
                                        } else {//否则不需要下载地址
                                            // Without needUrl, the row keeps the file names joined
                                            // by plain commas. Its URLs are fetched one id per
                                            // remote call and stored comma-joined in downloadMap
                                            // under the same row index. For example,
                                            // "a.png,,,b.png^^11,,,12" gives names "a.png,b.png"
                                            // and URLs "u11,u12".
                                            if (indexVal.contains("^^")) {
                                                String fileNames = indexVal.substring(0, indexVal.indexOf("^^"));
                                                fileNames = fileNames.replaceAll(",,,", ",");
                                                valMap.put(index, fileNames);//key必须唯一
                                                String fileObjIds = indexVal.substring(indexVal.indexOf("^^") + 2);
                                                String[] idArray = fileObjIds.split(",,,");
                                                StringBuilder urls = new StringBuilder();
                                                for (String s : idArray) {
                                                    Long id = Long.parseLong(s);
                                                    Map<Long, String> fileMap = fileClientService.generatePermanentUrl(employee.getTenantKey(), Lists.newArrayList(id));
                                                    if (fileMap != null && fileMap.size() > 0) {
                                                        urls.append(fileMap.get(id)).append(",");
                                                    }
                                                }
                                                if (StringUtils.isNotEmpty(urls.toString())) {
                                                    urls = new StringBuilder(urls.substring(0, urls.lastIndexOf(",")));
                                                    downloadMap.put(index, urls.toString());//字段类型是图片或文件的时候才放putfileDownloadMap
                                                }
                                            } else {
                                                valMap.put(index, indexVal);//否则就是其他类型，直接标题对应内容即可，但是还要是一个集合
                                            }
                                        }
                                    }
                                    // Each sub-form field puts both maps in place, even when the
                                    // download map is empty because the field holds no files.
                                    dateDetailMap.put(subTitle, valMap);
                                    fileDownLoadMap.put(subTitle, downloadMap);
                                }
                            }
                        }
                    }
                }
            }
            //子表的放完了之后放不用子表的
            for (FormDataDetail detail : dataDetails) {//最终的dataDetails
                // Top-level details are keyed by title, so two fields sharing a title leave only
                // the last one. Each branch skips details that belong to a sub-form, because those
                // were stored above.
                String title = detail.getFormField().getTitle();
                if (detail.getContent() != null) {
                    if (detail.getSubForm() == null) {
                        dateDetailMap.put(title, detail.getContent());
                    }
                } else if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
                    if (detail.getSubForm() == null) {
                        StringBuilder content = new StringBuilder();
                        StringBuilder downUrls = new StringBuilder();
                        List<FormDataOption> opts = new ArrayList<>();
                        for (FormDataOption dataOption : detail.getDataOptions()) {
                            if (dataOption.getType() != null) {//如果选项的类别为图片或文件
                                if (ModuleSource.image == dataOption.getType() || ModuleSource.file == dataOption.getType()) {
                                    // With needUrl true, each image or file option becomes a
                                    // FormDataOption carrying its name and a URL from its own
                                    // remote call, instead of being added to the joined content.
                                    if (needUrl != null && needUrl) {
                                        //如果该参数为true则不能给content赋值而是给集合赋值
                                        Long fileId = FreeFormUtil.parseLong(dataOption.getOptionId());
                                        String fileName = dataOption.getContent();
                                        FormDataOption opt = new FormDataOption();
                                        opt.setTenantKey(null);
                                        opt.setContent(fileName);
                                        Map<Long, String> fileMap = fileClientService.generatePermanentUrl(employee.getTenantKey(), Lists.newArrayList(fileId));
                                        if (fileMap != null && fileMap.size() > 0) {
                                            opt.setUrl(fileMap.get(fileId));
                                        }
                                        opts.add(opt);
                                    } else {
                                        // Without needUrl, the file name goes into the
                                        // comma-joined content, and its URL, fetched per file,
                                        // into a parallel comma-joined URL list.
                                        Long fileId = FreeFormUtil.parseLong(dataOption.getOptionId());
                                        Map<Long, String> fileMap = fileClientService.generatePermanentUrl(employee.getTenantKey(), Lists.newArrayList(fileId));
                                        if (fileMap != null && fileMap.size() > 0) {
                                            String url = fileMap.get(fileId);
                                            downUrls.append(url).append(",");
                                        }
                                        content.append(dataOption.getContent()).append(",");
                                    }
                                } else {
                                    content.append(dataOption.getContent()).append(",");//不是文件图片的时候直接用逗号拼接名字
                                }
                            } else {
                                content.append(dataOption.getContent()).append(",");//没有类别的时候直接用逗号拼接名字
                            }
                        }
                        // Joined content takes priority over the option list. Under needUrl true,
                        // a detail mixing file options with plain options therefore yields only
                        // the plain option names. The URL list is stored only when content is
                        // non-empty.
                        if (!"".equals(content.toString())) {
                            content = new StringBuilder(content.substring(0, content.lastIndexOf(",")));
                            dateDetailMap.put(title, content.toString());
                            if (StringUtils.isNotEmpty(downUrls.toString())) {
                                downUrls = new StringBuilder(downUrls.substring(0, downUrls.lastIndexOf(",")));
                                fileDownLoadMap.put(title, downUrls.toString());//put字段名，文件路径集合
                            }
                        } else if (opts.size() > 0) {
                            dateDetailMap.put(title, opts);
                        }
                    }
                } else if (detail.getContent() == null && detail.getDataText() != null) {//文本类型数据
                    // Text data is stored only for top-level fields. Sub-form text cells were
                    // already encoded in the sub-form pass.
                    if (detail.getSubForm() == null) {//子表内字段已经放过了
                        String content = detail.getDataText().getContent();
                        dateDetailMap.put(title, content);
                    }
                }
            }
        }
        formdataMap.put("dataDetails", dateDetailMap);//封装字段以及字段内容
        // With needUrl true, URLs travel inside the option lists, so the separate
        // "fileDownload_Urls" map is added only when needUrl is null or false.
        if (needUrl == null || !needUrl) {//不需要下载地址时单独返回文件类型对应名称以及相应的地址
            formdataMap.put("fileDownload_Urls", fileDownLoadMap);//封装文件类型对应名称以及相应的地址
        }
        return formdataMap;
    }


    /**
     * Component keys whose fields queryFormFieldsByFormId leaves out of its result. Complex field
     * children are not checked against this list.
     */
    public static final List<String> COMP_LIST = Arrays.asList(
            "SignatureComponent", "HandwritingSignature", "SerialNumber",
            "ImageCheckBox", "ImageRadioBox", "DataSource", "EinvoiceComponent");

    /**
     * Returns the form's fields as laid out on its page. Each plain field is kept with its
     * required flag taken from the layout JSON. Fields of each complex field are replaced by one
     * synthetic FormField holding copies of its children. Non-complex fields come first, in
     * service order, followed by one entry per complex field found.
     */
    @Override
    public List<FormField> queryFormFieldsByFormId(Long formId, ModuleSource module, SimpleEmployee employee) {
        List<FormField> formFields = formFieldService.queryFormFieldsByFormId(formId, employee);
        // The form must exist. It is dereferenced whenever no layout is found.
        Form form = (Form) formService.getById(formId, employee);
        FormLayoutVersion layout = formLayoutService.getByFormId(formId);
        // A form with no layout but a source id is copied through the remote service picked by
        // module. For any other module the original form is kept. In every case the first entry of
        // getFormLayouts() is used, so that list must be non-empty.
        if (layout == null && form.getSourceId() != null) {
            if (ModuleSource.workflow.equals(form.getModule())) {
                form = remoteFlowFreeFormService.copyForm(form.getSourceId(), form.getName(), form.getOwnership(), form.getModule(), form, employee, ModuleSource.cloud);
            } else if (ModuleSource.biaoge.equals(form.getModule())) {
                form = remoteReportFreeFormService.copyForm(form.getSourceId(), form.getName(), form.getOwnership(), form.getModule(), form, employee, ModuleSource.cloud);
            }
            layout = (FormLayoutVersion) form.getFormLayouts().get(0);
            // The chosen layout is linked to a new Form that carries only the id of the copied or
            // original form.
            Form f = new Form();
            f.setId(form.getId());
            layout.setForm(f);
        }
        Map<String, String> map = new HashMap<>(16);
        if (layout != null) {
            // Maps each field id, as text, to its layout JSON. Without a layout the map stays
            // empty, so every field is dropped at the layout check below.
            map = formLayoutService.buildPageLayoutConfigMap(layout.getId(), true, employee);
        }

        //将复合字段过滤出来放入complexIds，不是复合字段的放入noComplexFields
        List<FormField> noComplexFields = new ArrayList<FormField>();
        Set<Long> complexIds = new HashSet<Long>();
        Map<Long, Boolean> complexRequireMap = new HashMap<>(16);
        if (formFields != null && formFields.size() > 0) {
            for (FormField field : formFields) {
                String fieldId = field.getId().toString();
                String comKey = field.getComponentKey();
                // frequency greater than zero is a membership test against COMP_LIST.
                if (Collections.frequency(COMP_LIST, comKey) > 0) {//过滤掉特定控件
                    continue;
                }
                // Any failure while reading the layout JSON is logged and the field is dropped,
                // because it is added only after parsing. org.json's get throws when "required" is
                // absent, so such fields are skipped as well.
                try {
                    String jsonStr = map.get(fieldId);
                    if (jsonStr == null) {//没布局的组件就不返回
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String required = FreeFormUtil.object4String(jsonObject.get("required"));
                    if (field.getComplexField() != null) {
                        // A complex field takes the required flag of the first of its children met
                        // in service order. For example, children A (true) then B (false) give
                        // true.
                        complexIds.add(field.getComplexField().getId());//复合字段的必填取第一个子字段的设置
                        Long complexFieldId = field.getComplexField().getId();
                        if (complexRequireMap.get(complexFieldId) == null) {
                            complexRequireMap.put(field.getComplexField().getId(), "true".equals(required));
                        }
                    } else {
                        field.setRequired("true".equals(required));
                        noComplexFields.add(field);
                    }
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }

        //存放最终的formfield、组装复合字段
        List<FormField> allFields = new ArrayList<FormField>(noComplexFields);
        List<Long> ids = new ArrayList<Long>(complexIds);
        if (ids.size() > 0) {//如果存在复合字段
            // Complex ids that the service does not return are dropped together with their
            // children.
            List<ComplexField> complexFields = complexFieldService.queryByIds(ids);//根据id查询complexField对象
            if (complexFields != null && complexFields.size() > 0) {//对于复合字段可以查到的情况
                for (ComplexField complexField : complexFields) {
                    FormField field = new FormField();
                    field.setId(complexField.getId());
                    field.setTitle(complexField.getTitle());
                    // Holds the flag recorded from the first laid-out child. It is null if none
                    // was recorded.
                    field.setRequired(complexRequireMap.get(complexField.getId()));
                    field.setComponentKey(complexField.getComponentKey());
                    field.setDelete(complexField.isDelete());//对于已经删除的，接口前端可以不处理
                    // Children come from getByComplexId, so they are not filtered by COMP_LIST or
                    // by the layout map. The list must be non-null.
                    List<FormField> fields = formFieldService.getByComplexId(complexField.getId(), employee);//根据id查询复合字段所有的子字段
                    List<FormField> newFields = new ArrayList<FormField>();
                    String childrenDataKey = null;
                    for (FormField f : fields) {
                        // Each child copy keeps only id, title, component key, delete flag and
                        // data key. Its required flag is not set.
                        FormField ff = new FormField();
                        ff.setId(f.getId());
                        ff.setTitle(f.getTitle());
                        ff.setComponentKey(f.getComponentKey());
                        ff.setDelete(f.isDelete());//对于已经删除的，接口前端可以不处理
                        ff.setDataKey(f.getDataKey());
                        // The first child's data key stands for the group. With no children it
                        // stays null, and the complex field's data key is null too.
                        if (childrenDataKey == null) {
                            childrenDataKey = f.getDataKey();
                        }
                        newFields.add(ff);
                    }
                    String complexFieldDataKey = this.getComplexFieldDataKey(childrenDataKey);
                    field.setDataKey(complexFieldDataKey);
                    field.setFields(newFields);
                    allFields.add(field);
                }
            }
        }
        return allFields;
    }

    /**
     * 由子字段的datakey获取复合字段的datakey
     */
    private String getComplexFieldDataKey(String dataKey) {
        // Drops the last underscore and everything after it, so "group_3_1" becomes "group_3". A
        // null key, or one without an underscore, is returned unchanged.
        if (dataKey != null && dataKey.contains("_")) {//去掉最后一个下划线及之后的部分
            return dataKey.substring(0, dataKey.lastIndexOf("_"));
        } else {
            return dataKey;
        }
    }

}
