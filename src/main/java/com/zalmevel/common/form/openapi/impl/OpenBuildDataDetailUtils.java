/*
 * Turns incoming field values into FormDataDetail records ready to save, and adds coordinates for
 * position fields. Three builders accept different input shapes: JSON objects keyed by field id
 * with sub-form rows keyed "fieldId_row", JSON-array text with {index, value} rows, or plain text
 * with rows joined by "_*". Each builder hands every non-empty value to setDetailVal, which
 * dispatches on the component key and uses bulidFormDataOption, getStrArray and the cascader
 * helpers for option-like values. Position values go through getMapGeocode, then getLngAndLat and
 * loadJSON. buildDefaultDetails separately merges a module's default details fetched from a remote
 * service.
 */
package com.zalmevel.common.form.openapi.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.CascaderComponent;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailServiceImpl;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.component.map.api.BaseMap;
import com.zalmevel.component.map.biz.api.BaseMapSetting;
import com.zalmevel.component.map.context.MapApiContext;
import com.zalmevel.component.map.entity.MapApiParam;
import com.zalmevel.component.map.entity.MapApiResult;
import com.zalmevel.component.map.entity.MapEntity;
import com.zalmevel.component.map.entity.MapType;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpenBuildDataDetailUtils {
    protected static final Logger logger = LoggerFactory.getLogger(OpenBuildDataDetailUtils.class);

    /**
     * One remote FreeFormService per module group; buildDefaultDetails picks among these four by
     * ModuleSource.
     */
    @RpcReference(group = "workflow")
    private FreeFormService remoteFlowFreeFormService;

    @RpcReference(group = "formdatareport")
    private FreeFormService remoteReportFreeFormService;

    @RpcReference(group = "crm")
    private FreeFormService remoteCrmFreeFormService;

    @RpcReference(group = "hr")
    protected FreeFormService remoteHrFreeFormService;

    /**
     * Resolves the numeric ids of file and image fields to file objects whose names and ids become
     * data options in setDetailVal.
     */
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Source of the map configuration that getMapGeocode reads to choose the geocoding provider
     * and its key.
     */
    @Autowired
    private BaseMapSetting baseMapSetting;

    /**
     * Builds one detail per non-empty "fieldValue" found for each component. Main-form values come
     * from noSubDataMap under the field id. Sub-form values come from subDataMap under
     * "fieldId_row" for rows 1..N, where N is taken from subFieldId_rows and defaults to 1. This
     * is the only builder that passes isId=true to setDetailVal, so option matching reads object
     * ids into content. Example: N=3 for field 100 probes "100_1", "100_2" and "100_3"; missing or
     * empty rows are skipped, so data indexes may have gaps.
     */
    public List<FormDataDetail> buildFormDataDetailV3(Map<String, JSONObject> noSubDataMap, Map<String, JSONObject> subDataMap, List<EditableComponent> components, SimpleEmployee user,
                                                      Map<String, Integer> subFieldId_rows, Map<String, String> fieldId_ComplexId_Map) {
        List<FormDataDetail> detailList = new ArrayList<FormDataDetail>();
        for (EditableComponent component : components) {
            String fieldId = component.getFieldId();
            String subFormId = component.getSubFormId();
            String componentKey = component.getComponentKey().toString();
            FormField field = new FormField();
            // A field id that is not numeric throws NumberFormatException and aborts the whole
            // build, not just this component.
            field.setId(Long.parseLong(fieldId));
            field.setComponentKey(componentKey);
            // A null or empty sub-form id marks a main-form field, which produces at most one
            // detail.
            if (subFormId == null || "".equals(subFormId)) {
                if (noSubDataMap.get(fieldId) == null) {
                    continue;
                }
                JSONObject obj = noSubDataMap.get(fieldId);
                String content = obj.optString("fieldValue");
                if (StringUtils.isEmpty(content)) {
                    continue;
                }
                FormDataDetail dataDetail = new FormDataDetail();
                setDetailVal(dataDetail, component, componentKey, content, field, user, true, fieldId_ComplexId_Map, noSubDataMap);
                detailList.add(dataDetail); // add
            } else {
                SubForm sub = new SubForm();
                sub.setId(Long.parseLong(subFormId));
                // sub-form values are keyed as fieldId_rowIndex
                Integer rows = 1;
                // A non-empty map that lacks this field returns null here, which the next check
                // turns back into one row.
                if (subFieldId_rows != null && subFieldId_rows.size() > 0) {
                    rows = subFieldId_rows.get(fieldId);
                }
                if (rows == null) {
                    rows = 1;
                }
                // Zero or negative row counts produce no details for the field.
                if (rows > 0) {
                    for (int idx = 1; idx <= rows; idx++) {
                        if (subDataMap.get(fieldId + "_" + idx) != null) {
                            JSONObject obj = subDataMap.get(fieldId + "_" + idx);
                            String content = obj.optString("fieldValue");
                            if (StringUtils.isEmpty(content)) {
                                continue;
                            }
                            FormDataDetail dataDetail = new FormDataDetail();
                            dataDetail.setSubForm(sub);
                            // The data index is the 1-based row number used in the lookup key.
                            dataDetail.setDataIndex(Long.parseLong(idx + ""));
                            setDetailVal(dataDetail, component, componentKey, content, field, user, true, fieldId_ComplexId_Map, subDataMap);
                            detailList.add(dataDetail);
                        }
                    }
                }
            }
        }
        return detailList;
    }


    /**
     * Builds details from values that are JSON-array text. Main-form values sit in noSubJsonMap
     * under the field id. Sub-form values are a JSON array of {index, value} objects in
     * subJsonMap. Fields listed in flowNoWriteFields are skipped even when a value is present, and
     * setDetailVal runs with isId=false so content keeps the submitted names.
     */
    public List<FormDataDetail> buildFormDataDetailByJson(Map<String, Object> noSubJsonMap, Map<String, Object> subJsonMap, List<EditableComponent> components, SimpleEmployee user, List<Long> flowNoWriteFields) {
        List<FormDataDetail> detailList = new ArrayList<FormDataDetail>();
        for (EditableComponent component : components) {
            String fieldId = component.getFieldId();
            String subFormId = component.getSubFormId();
            String componentKey = component.getComponentKey().toString();
            // A field is skipped only when neither map holds it.
            if (noSubJsonMap.get(fieldId) == null && subJsonMap.get(fieldId) == null) continue;
            if (flowNoWriteFields != null && flowNoWriteFields.size() > 0) {
                if (flowNoWriteFields.contains(Long.parseLong(fieldId))) continue;
            }
            FormField field = new FormField();
            field.setId(Long.parseLong(fieldId));
            field.setComponentKey(componentKey);
            if (subFormId == null || "".equals(subFormId)) {
                FormDataDetail dataDetail = new FormDataDetail();
                String content = String.valueOf(noSubJsonMap.get(fieldId));
                if (StringUtils.isEmpty(content)) {
                    continue;
                }
                // JSONArray.fromObject throws for text that is not a JSON array, so such a value
                // aborts the call; an empty array such as "[]" is skipped on the next line.
                JSONArray contentArray = JSONArray.fromObject(content);
                if (contentArray.size() == 0) continue;
                setDetailVal(dataDetail, component, componentKey, content, field, user, false, null, null);
                detailList.add(dataDetail); // add
            } else {
                SubForm sub = new SubForm();
                sub.setId(Long.parseLong(subFormId));
                // sub-form values are an array of {index, value} rows
                String fieldValJsonStr = String.valueOf(subJsonMap.get(fieldId));
                if (!StringUtils.isNotEmpty(fieldValJsonStr)) continue;
                JSONArray fieldValueArray = JSONArray.fromObject(fieldValJsonStr);
                // Each row object carries its own index. Example: {"index":"2","value":"[\"A\"]"}
                // yields a detail for row 2 with content ["A"]; a non-numeric index throws on
                // parse.
                for (Object subValObj : fieldValueArray) {
                    JSONObject subValJsonObj = JSONObject.fromObject(subValObj);
                    String index = subValJsonObj.optString("index");
                    String rowVal = subValJsonObj.optString("value");
                    FormDataDetail dataDetail = new FormDataDetail();
                    dataDetail.setSubForm(sub);
                    dataDetail.setDataIndex(Long.parseLong(index));
                    String content = rowVal;
                    if (StringUtils.isEmpty(content)) {
                        continue;
                    }
                    JSONArray contentArray = JSONArray.fromObject(content);
                    if (contentArray.size() == 0) continue;
                    setDetailVal(dataDetail, component, componentKey, content, field, user, false, null, null);
                    detailList.add(dataDetail); // add
                }
            }
        }
        return detailList;
    }

    /**
     * Builds details from plain text values, with the same skipping of absent fields and
     * flowNoWriteFields as buildFormDataDetailByJson, and isId=false. Main-form text is passed
     * as-is. Sub-form text holds all rows joined by "_*", and each piece's position plus one
     * becomes its data index.
     */
    public List<FormDataDetail> buildFormDataDetailByMap(Map<String, Object> noSubDataMap, Map<String, Object> subDataMap, List<EditableComponent> components, SimpleEmployee user, List<Long> flowNoWriteFields) {
        List<FormDataDetail> detailList = new ArrayList<FormDataDetail>();
        for (EditableComponent component : components) {
            String fieldId = component.getFieldId();
            String subFormId = component.getSubFormId();
            String componentKey = component.getComponentKey().toString();
            if (noSubDataMap.get(fieldId) == null && subDataMap.get(fieldId) == null) continue;
            if (flowNoWriteFields != null && flowNoWriteFields.size() > 0) {
                if (flowNoWriteFields.contains(Long.parseLong(fieldId))) continue;
            }
            FormField field = new FormField();
            field.setId(Long.parseLong(fieldId));
            field.setComponentKey(componentKey);
            if (subFormId == null || "".equals(subFormId)) {
                FormDataDetail dataDetail = new FormDataDetail();
                String content = String.valueOf(noSubDataMap.get(fieldId));
                if (StringUtils.isEmpty(content)) {
                    continue;
                }
                setDetailVal(dataDetail, component, componentKey, content, field, user, false, null, null);
                detailList.add(dataDetail); // add
            } else {
                SubForm sub = new SubForm();
                sub.setId(Long.parseLong(subFormId));
                // sub-form rows are separated by "_*"
                String subValStr = String.valueOf(subDataMap.get(fieldId));
                if (subValStr == null || "".equals(subValStr)) {
                    continue;
                }
                // Example: "A_*_*B" splits into "A", "" and "B"; row 2 is empty and skipped, so B
                // keeps data index 3. Trailing empty pieces are dropped by split itself.
                String[] subValArray = subValStr.split("_\\*");
                for (int p = 0; p < subValArray.length; p++) {
                    FormDataDetail dataDetail = new FormDataDetail();
                    dataDetail.setSubForm(sub);
                    String index = (p + 1) + "";
                    dataDetail.setDataIndex(Long.parseLong(index));
                    String content = subValArray[p];
                    if (StringUtils.isEmpty(content)) {
                        continue;
                    }
                    setDetailVal(dataDetail, component, componentKey, content, field, user, false, null, null);
                    detailList.add(dataDetail); // add
                }
            }
        }
        return detailList;
    }

    /**
     * Adds the module's default details that are not yet in the list.
     *
     * @param detailList
     * @param layout
     * @param user
     * @param module
     */
    public void buildDefaultDetails(List<FormDataDetail> detailList, FormLayoutVersion layout, SimpleEmployee user, ModuleSource module) {

        // Chooses where defaults come from: workflow, biaoge, CRM modules (tested through the
        // EntityType of the same name) and hruserinfo each use their own remote service; any other
        // module leaves the list empty and nothing is added.
        List<FormDataDetail> defaultDetails = new ArrayList<>();
        if (ModuleSource.workflow == module) {
            defaultDetails = this.remoteFlowFreeFormService.createDataDetail(layout, user);

        } else if (ModuleSource.biaoge == module) {
            defaultDetails = this.remoteReportFreeFormService.createDataDetail(layout, user);
        } else if (FreeFormUtil.isCrmModule(EntityType.valueOf(module.name()))) {
            defaultDetails = this.remoteCrmFreeFormService.createDataDetail(layout, user);
        } else if (ModuleSource.hruserinfo == module) {
            defaultDetails = this.remoteHrFreeFormService.createDataDetail(layout, user);
        }

        if (defaultDetails != null && defaultDetails.size() > 0) {
            for (FormDataDetail detail : defaultDetails) {
                // Membership is decided by FormDataDetail.equals, so a default is added only when
                // no equal detail is already present; the clone is added rather than the instance
                // returned by the service.
                if (!detailList.contains(detail)) {
                    detailList.add(detail.clone());
                }
            }
        }
    }

    // whether the string parses as a JSON array
    private boolean isJsonArray(String str) {
        // Parse success decides the format for all later handling: JSON-array text such as ["a"]
        // is true, while plain comma text such as a,b makes the parser throw and counts as not
        // JSON.
        try {
            JSONArray.fromObject(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }




    /**
     * Fills one detail from one value and returns the same detail. Operator, creation time and
     * field are set first. Then the branches are tested in order and only the first match runs:
     * text area, checkbox/multi-select, select/radio/tree select, date, cascader, relate,
     * file/image, and finally plain content, where position fields are also geocoded. isId
     * switches option matching to the id-oriented rules of bulidFormDataOption and the cascader
     * and relate helpers.
     */
    private FormDataDetail setDetailVal(FormDataDetail dataDetail, EditableComponent component, String componentKey, String content, FormField field, SimpleEmployee user, boolean isId, Map<String, String> fieldId_ComplexId_Map, Map<String, JSONObject> dataMap) {

        // Computed once on the original value; later branches rewrite content but keep using this
        // flag, which is why the linked-select step re-wraps its result as a JSON array.
        boolean contentIsJson = isJsonArray(content);
        dataDetail.setOperator(user);
        dataDetail.setCreateTime(new Date());
        dataDetail.setFormField(field);
        // Text areas store the whole trimmed text, or only the first element when the value is a
        // JSON array.
        if (ComponentConfig.isTextAreaComponent(componentKey)) {
            FormDataText dataText = new FormDataText();
            dataText.setContent(content.trim());
            if (contentIsJson) {
                JSONArray array = JSONArray.fromObject(content);
                if (array != null && array.size() > 0) {
                    dataText.setContent(array.get(0).toString().trim());
                }
            }
            dataDetail.setDataText(dataText);
        } else if ((componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.toString())) && content.length() > 0) {
            // Options are fetched by reflection through getOptions; isSplit=true makes every comma
            // piece or array element match separately, so one value can yield several options.
            List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
            dataDetail.setDataOptions(bulidFormDataOption(options, content, null, true, contentIsJson, isId));
        } else if (componentKey.equalsIgnoreCase(ComponentType.Select.toString())
                || componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString())
                || (componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()) && content.length() > 0)) {
            List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
            String parent = null;
            // Select, radio and tree select all yield at most one option; only Select instances
            // can be linked, and only they get a parent value.
            if (component instanceof Select) {
                Select select = (Select) component;
                // linked selects: pick this level's value and its parent from the path
                if (select.getComboIndex() != null && !isId) {
                    if (content != null && !"".equals(content)) {
                        String[] opts = getStrArray(content, contentIsJson);
                        if (select.getComboIndex() == 1) {
                            parent = "";
                            content = opts[0];
                        } else {
                            if (opts.length >= select.getComboIndex()) {
                                parent = opts[(select.getComboIndex() - 2)];
                                content = opts[(select.getComboIndex() - 1)];
                            } else {
                                content = "";
                            }
                        }
                        // Re-wrapped so bulidFormDataOption, which still sees contentIsJson as
                        // true, unwraps it back to the single chosen value.
                        if (contentIsJson) {
                            JSONArray array = new JSONArray();
                            array.add(content);
                            content = array.toString();
                        }
                    } else {
                        parent = "";
                    }
                }
            }
            dataDetail.setDataOptions(bulidFormDataOption(options, content, parent, false, contentIsJson, isId));
        } else if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString()) && content.length() > 0) {
            // Parses the value with the component's own format and formats it again with that
            // format; on ParseException the error is logged and the stored content is the empty
            // string.
            DateComponent dateComponent = (DateComponent) component;
            String title = dateComponent.getTitle();
            String formate = dateComponent.getFormat();
            DateFormat dateFormat = new SimpleDateFormat(formate);
            String str = "";
            try {
                // With isId the value is used whole. Otherwise a JSON array contributes its first
                // element, and a range component picks the comma piece that matches its title: the
                // first piece for the start part, the second for the end part. A missing second
                // piece gives empty text, which then fails to parse.
                if (!isId) {
                    if (contentIsJson) {
                        JSONArray array = JSONArray.fromObject(content);
                        if (array != null && array.size() > 0) {
                            content = array.get(0).toString();
                        }
                    } else if(StringUtils.isNotEmpty(title) && title.contains("(\u5f00\u59cb")) {// date range: start part
                        String[] contentArray = content.split(",");
                        content = contentArray[0];
                    } else if(StringUtils.isNotEmpty(title) && title.contains("(\u7ed3\u675f")) {// date range: end part
                        String[] contentArray = content.split(",");
                        content = contentArray.length > 1 ? contentArray[1] : "";
                    }
                }
                content = content.trim();
                str = dateFormat.format(dateFormat.parse(content));
            } catch (ParseException e) {
                logger.error("error", e);
            }
            dataDetail.setContent(str);
        } else if (component instanceof CascaderComponent && content.length() > 0) {
            // Cascader values are looked up in getCascaderDataMap: unique mode needs the whole
            // value to be a key, while other mode matches each comma piece or array element.
            CascaderComponent cascaderComponent = (CascaderComponent) component;
            Map<String, String> cascaderDataMap = cascaderComponent.getCascaderDataMap();
            if (cascaderComponent.getUnique()) {
                processUniqueCase(cascaderDataMap, content, isId, dataDetail);
            } else {
                processNonUniqueCase(cascaderDataMap, content, contentIsJson, isId, dataDetail);
            }
        } else if (component instanceof RelateComponent && content.length() > 0) {
            // Relate values are looked up by text in getRelateDataMap, whose RelateData supplies
            // the option id (getRelateId). Option content is the text itself; with isId it becomes
            // the target name, or the name when the target name is empty; text containing "##"
            // always takes the target name.
            RelateComponent relateComponent = (RelateComponent) component;
            Map<String, RelateData> relateDataMap = relateComponent.getRelateDataMap();
            List<FormDataOption> options = new ArrayList<FormDataOption>();
            if (relateComponent.getUnique()) {
                if (contentIsJson) {
                    JSONArray array = JSONArray.fromObject(content);
                    if (array != null && array.size() > 0) {
                        content = array.get(0).toString();
                    }
                }
                content = content.trim();
                RelateData relateData = relateDataMap.get(content);
                if (relateData != null) {
                    FormDataOption option = new FormDataOption();
                    option.setContent(content);
                    if (isId) {
                        option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                    }
                    if(content.contains("##")) {
                        option.setContent(relateData.getTargetName());
                    }
                    option.setOptionId(relateData.getRelateId());
                    options.add(option);
                }
            } else {
                // protect commas inside company suffixes from the comma split
                if (!contentIsJson) {
                    content = content.replace("Co.,Ltd", "Co.;Ltd").replace("Co., Ltd", "Co.; Ltd")
                            .replace("Co.,  Ltd", "Co.;  Ltd").replace("Co.,LTD", "Co.;LTD").replace("Co., LTD", "Co.; LTD")
                            .replace("Co.,  LTD", "Co.;  LTD").replace("CO.,LTD", "CO.;LTD").replace("CO., LTD", "CO.; LTD")
                            .replace("CO.,  LTD", "CO.;  LTD").replace("co.,ltd", "co.;ltd").replace("co., ltd", "co.; ltd")
                            .replace("co.,  ltd", "co.;  ltd");
                }
                String[] strArray = getStrArray(content, contentIsJson);
                for (String str : strArray) {
                    if (!contentIsJson) {
                        str = str.replace(".;", ".,");
                    }
                    str = str.trim();
                    // Pieces that are not keys of the relate map are dropped without any fallback.
                    if (relateDataMap.containsKey(str)) {
                        RelateData relateData = relateDataMap.get(str);
                        if (relateData != null) {
                            FormDataOption option = new FormDataOption();
                            option.setContent(str);
                            if (isId) {
                                option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                            }
                            if(str.contains("##")) {
                                option.setContent(relateData.getTargetName());
                            }
                            option.setOptionId(relateData.getRelateId());
                            options.add(option);
                        }
                    }
                }
            }
            dataDetail.setDataOptions(options);
        } else if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString())
                || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString())) {
            List<FormDataOption> options = new ArrayList<FormDataOption>();
            // The value is a comma list of numeric file ids. FreeFormUtil.sToLong converts them,
            // and one batch call fetches the files.
            String[] fileIds = content.split(",");
            if (fileIds.length > 0) {
                List<String> fileIdList = Arrays.asList(fileIds);
                List<Long> fileLongIdList = FreeFormUtil.sToLong(fileIdList);
                long start = System.currentTimeMillis();
                List<FileObj> FileObjs = fileClientService.getByIds(fileLongIdList);
                logger.info("get file take time is {}ms" , (System.currentTimeMillis() - start));
                // Keyed by id so options follow the order of the submitted ids; ids the file
                // service does not return are dropped.
                Map<Long, FileObj> longFileObjMap = FormUtils.listObjToMapKey(FileObjs, Long.class, FileObj::getId);
                for (Long fileId : fileLongIdList) {
                    FileObj fileObj = longFileObjMap.get(fileId);
                    if (fileObj != null) {
                        FormDataOption option = new FormDataOption();
                        option.setContent(fileObj.getName());
                        option.setOptionId(FreeFormUtil.parseString(fileObj.getId())); // fileId
                        // File fields mark each entry as image or file by its name via
                        // checkFileIsImage; image fields mark every entry as imageFile.
                        if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString())) {
                            if (FormDataDetailServiceImpl.checkFileIsImage(fileObj.getName())) {
                                option.setType(ModuleSource.image);
                            } else {
                                option.setType(ModuleSource.file);
                            }
                        } else {
                            option.setType(ModuleSource.imageFile);
                        }
                        options.add(option);
                    }
                }
            }
            dataDetail.setDataOptions(options);
        } else {
            // Any other component stores plain text: the first element of a JSON array, or the
            // trimmed value.
            if (contentIsJson) {
                JSONArray array = JSONArray.fromObject(content);
                if (array != null && array.size() > 0) {
                    content = array.get(0).toString();
                }
            }
            content = content.trim();
            dataDetail.setContent(content);
            // Geocoding runs only for position components. A failure is logged, and the detail
            // keeps its text content.
            if (componentKey.equalsIgnoreCase(ComponentType.PositionComponent.toString())) {
                // resolve coordinates for the address
                try {
                    Map<String, Double> lngAndLatMap = getMapGeocode(content);
                    dataDetail.setLongitude(lngAndLatMap.get("lng"));
                    dataDetail.setLatitude(lngAndLatMap.get("lat"));
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }
        return dataDetail;
    }

    /**
     * Only an exact key match produces an option. Otherwise, and on null content or map, the
     * detail's data options are left untouched rather than set to an empty list.
     */
    private void processUniqueCase(Map<String, String> cascaderDataMap, String content, Boolean isId, FormDataDetail dataDetail) {
        if (content == null || cascaderDataMap == null) {
            return;
        }
        List<FormDataOption> options = new ArrayList<>();
        if (cascaderDataMap.containsKey(content)) {
            FormDataOption option = createFormDataOption(content, isId, cascaderDataMap);
            options.add(option);
            dataDetail.setDataOptions(options);
        }
    }

    /**
     * Every piece that is a key of the cascader map becomes an option, with pieces not trimmed;
     * the list is set even when empty.
     */
    private void processNonUniqueCase(Map<String, String> cascaderDataMap, String content, boolean contentIsJson, Boolean isId, FormDataDetail dataDetail) {
        if (content == null || cascaderDataMap == null) {
            return;
        }
        List<FormDataOption> allOptions = new ArrayList<>();
        String[] strArray = getStrArray(content, contentIsJson);
        for (String str : strArray) {
            if (cascaderDataMap.containsKey(str)) {
                FormDataOption option = createFormDataOption(str, isId, cascaderDataMap);
                allOptions.add(option);
            }
        }
        dataDetail.setDataOptions(allOptions);
    }

    /**
     * The cascader map is used in both directions. With isId the submitted key becomes the option
     * id with "/" replaced by ",", and its mapped value becomes the content. Otherwise the mapped
     * value is the option id and the key is the content. Example with isId: key "1/5/9" gives
     * option id "1,5,9".
     */
    private FormDataOption createFormDataOption(String content, Boolean isId, Map<String, String> cascaderDataMap) {
        FormDataOption option = new FormDataOption();
        if (Boolean.TRUE.equals(isId)) {
            String optionId = content.replace("/", ",");
            option.setOptionId(optionId);
            String value = cascaderDataMap.get(content);
            option.setContent(value);
        } else {
            String optionId = cascaderDataMap.get(content);
            option.setOptionId(optionId);
            option.setContent(content);
        }
        return option;
    }

    /**
     * Resolves longitude and latitude of an address with the configured map service.
     *
     * @param address
     */
    public Map<String, Double> getMapGeocode(String address) {
        // Reads the "defaultMap" entry of the map configuration, takes "mapServiceKey" or falls
        // back to "mapKey", and picks the provider from "mapType" ignoring case. The provider's
        // geocode result supplies a "url" in its inner map, which getLngAndLat fetches and parses.
        // Any exception along the way is logged, and an empty map is returned, so callers get null
        // for "lng" and "lat".
        Map<String, Double> lngAndLatMap = new HashMap<>();
        try {
            Map<String, Object> mapConfig = baseMapSetting.getMapConfig();
            Object defaultData = mapConfig.get("defaultMap");
            com.alibaba.fastjson.JSONObject defaultObject = com.alibaba.fastjson.JSONObject.parseObject(JSON.toJSONString(defaultData));
            String mapKey = defaultObject.getString("mapServiceKey");
            if (StringUtils.isEmpty(mapKey)) {
                mapKey = defaultObject.getString("mapKey");
            }
            String mapType = defaultObject.getString("mapType");
            MapApiResult result = new MapApiResult();
            if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
                MapEntity addressParam = MapApiParam.build(MapType.BAIDU).setAddress(address);
                BaseMap baiDuMap = MapApiContext.getBaiduContext(mapKey);
                MapApiResult mapApiResult = baiDuMap.geoCode(addressParam);
                result = mapApiResult.getResult(MapType.BAIDU);
            } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
                MapEntity addressParam = MapApiParam.build(MapType.TENCENT).setAddress(address);
                BaseMap tencentContext = MapApiContext.getTencentContext(mapKey);
                MapApiResult mapApiResult = tencentContext.geoCode(addressParam);
                result = mapApiResult.getResult(MapType.TENCENT);
            } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
                MapEntity addressParam = MapApiParam.build(MapType.GAODE).setAddress(address);
                BaseMap gaodeContext = MapApiContext.getGaodeContext(mapKey);
                MapApiResult mapApiResult = gaodeContext.geoCode(addressParam);
                result = mapApiResult.getResult(MapType.BAIDU);
            } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
                MapEntity addressParam = MapApiParam.build(MapType.GOOGLE).setAddress(address);
                BaseMap googleContext = MapApiContext.getGoogleContext(mapKey);
                MapApiResult mapApiResult = googleContext.geoCode(addressParam);
                result = mapApiResult.getResult(MapType.BAIDU);
            }
            if (logger.isInfoEnabled()) {
                logger.info("\u83b7\u53d6\u5730\u56fe\u63a7\u4ef6\u7ecf\u7eac\u5ea6" + JSON.toJSONString(result));
            }
            // The HTTP request is made only in getLngAndLat; this step just takes the request URL
            // from the provider result.
            Map<String, Object> urlMap = result.getInnerMap();
            String url = (String) urlMap.get("url");
            lngAndLatMap = getLngAndLat(url, mapType);
        } catch (Exception e) {
            logger.error("\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u7ecf\u7eac\u5ea6\u5f02\u5e38 {}", e.getMessage(), e);
        }
        return lngAndLatMap;
    }

    /**
     * Calls the geocode URL and reads longitude and latitude for the given map type.
     *
     * @param url
     * @param mapType
     * @return
     */
    public Map<String, Double> getLngAndLat(String url, String mapType) {
        // Fetches the URL through loadJSON and reads coordinates by provider. BAIDU and TENCENT
        // need status "0" and read result.location. GAODE reads geocodes[0].location as "lng,lat"
        // text; for example "116.4,39.9" gives lng 116.4 and lat 39.9. GOOGLE reads
        // results[1].geometry.location. A non-zero status or an unknown type returns an empty map.
        // Parse errors are thrown to the caller, which getMapGeocode catches.
        Map<String, Double> lngAndLatResult = new HashMap<>();
        double lng;
        double lat;
        String json = loadJSON(url);
        JSONObject obj = JSONObject.fromObject(json);
        if (logger.isInfoEnabled()) {
            logger.info("\u7ecf\u7eac\u5ea6\u7ed3\u679c" + JSON.toJSONString(obj));
        }
        if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }
        } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }
        } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
            String location = JSONPath.read(json, "$.geocodes[0].location", String.class);
            String[] locationArr = location.split(",");
            lngAndLatResult.put("lng", Double.parseDouble(locationArr[0]));
            lngAndLatResult.put("lat", Double.parseDouble(locationArr[1]));
        } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSONPath.read(json, "$.results[1].geometry.location", com.alibaba.fastjson.JSONObject.class);
            lngAndLatResult.put("lng", jsonObject.getDouble("lng"));
            lngAndLatResult.put("lat", jsonObject.getDouble("lat"));
        }
        return lngAndLatResult;
    }

    /**
     * Maps option text to FormDataOption entries by comparing names with the component's options;
     * null or empty options give an empty list. Single mode unwraps the first JSON element, trims
     * it and takes the first fitting name match. Split mode matches each piece separately and
     * ignores parents. When nothing matches and isId is false, the first non-archived "other"
     * option takes the raw text. Example: options Red, Blue and an "other" option, with split
     * content "Red,Green": Red matches directly, and Green is stored under the other option with
     * content "Green".
     */
    private List<FormDataOption> bulidFormDataOption(List<Option> options, String content, String parent, Boolean isSplit, boolean contentIsJson, boolean isId) {
        List<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
        if (options != null && options.size() > 0) {
            if (!isSplit) {
                boolean isOther = true;
                if (contentIsJson) {
                    JSONArray array = JSONArray.fromObject(content);
                    if (array != null && array.size() > 0) {
                        content = array.get(0).toString();
                    }
                }
                content = content.trim();
                for (Option op : options) {
                    if (content.equals(op.getName())) {
                        // An archived name match yields no option but still blocks the "other"
                        // fallback, so archived values are dropped rather than redirected.
                        if (op.getArchive()) {
                            isOther = false;
                            continue;
                        }
                        // A parentless option (empty or the text "null") matches on name alone. A
                        // child option must have a parent equal to the parent passed in, except
                        // with isId, where any name match is accepted and its object id becomes
                        // the content.
                        if (!StringUtils.isNotEmpty(op.getParent()) || "null".equals(op.getParent())) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(content);
                            if (isId) {
                                dataOption.setContent(op.getObjId());
                            }
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        } else if (op.getParent().equals(parent)) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(content);
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        } else if (isId) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(op.getObjId());
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        }
                    }
                }
                // With isId, unmatched values are dropped instead of falling back to "other".
                if (isId) {
                    isOther = false;
                }
                // no match: fall back to the "other" option
                if (isOther) {
                    for (Option op : options) {
                        if (op.getOther()) {
                            if (op.getArchive()) {
                                continue;
                            }
                            if (!StringUtils.isNotEmpty(op.getParent()) || "null".equals(op.getParent())) {
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setContent(content);
                                dataOption.setOptionId(op.getValueKey());
                                dataOptions.add(dataOption);
                                break;
                            } else if (op.getParent().equals(parent)) {
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setContent(content);
                                dataOption.setOptionId(op.getValueKey());
                                dataOptions.add(dataOption);
                                break;
                            }
                        }
                    }
                }
            } else {
                // Split mode: each comma piece or JSON element is trimmed and matched on its own,
                // so one value can yield several options.
                String[] strArray = getStrArray(content, contentIsJson);
                for (String str : strArray) {
                    str = str.trim();
                    boolean isOther = true;
                    for (Option op : options) {
                        if (str.equals(op.getName())) {
                            if (op.getArchive()) {
                                isOther = false;
                                continue;
                            }
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(str);
                            if (isId) {
                                dataOption.setContent(op.getObjId());
                            }
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        }
                    }
                    if (isId) {
                        isOther = false;
                    }
                    // no match: fall back to the "other" option
                    if (isOther) {
                        for (Option op : options) {
                            if (op.getOther()) {
                                if (op.getArchive()) {
                                    continue;
                                }
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setContent(str);
                                dataOption.setOptionId(op.getValueKey());
                                dataOptions.add(dataOption);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return dataOptions;
    }

    /**
     * JSON-array text becomes its elements as strings, and an empty array becomes an empty result.
     * Other text is split on commas without trimming, and split drops trailing empty pieces.
     * Example: "a,,b" gives "a", "" and "b".
     */
    private String[] getStrArray(String content, boolean contentIsJson) {
        String[] strArray = new String[0];
        if (contentIsJson) {
            JSONArray array = JSONArray.fromObject(content);
            if (array != null && array.size() > 0) {
                strArray = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    strArray[i] = array.get(i).toString();
                }
            }
        } else {
            strArray = content.split(",");
        }
        return strArray;
    }

    /**
     * Reads the response body of the given URL.
     *
     * @param url
     * @return the response text
     */
    private String loadJSON(String url) {
        // Joins the response lines as UTF-8 with no separators between them. An IOException is
        // logged, and whatever text was read so far, possibly empty, is returned.
        StringBuilder json = new StringBuilder();
        try {
            URL oracle = new URL(url);
            URLConnection yc = oracle.openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), StandardCharsets.UTF_8))) {
                String inputLine = null;
                while ((inputLine = in.readLine()) != null) {
                    json.append(inputLine);
                }
            }
        } catch (IOException e) {
            logger.error("error", e);
        }
        return json.toString();
    }

    /**
     * Applies the same matching rules as bulidFormDataOption, step for step: the single and split
     * modes, archive handling, parent checks, the isId content switch and the "other" fallback.
     */
    private List<FormDataOption> buildFormDataOptionValueKey(List<Option> options, String content, String parent, Boolean isSplit, boolean contentIsJson, boolean isId) {
        List<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
        if (options != null && options.size() > 0) {
            if (!isSplit) {
                boolean isOther = true;
                if (contentIsJson) {
                    JSONArray array = JSONArray.fromObject(content);
                    if (array != null && array.size() > 0) {
                        content = array.get(0).toString();
                    }
                }
                content = content.trim();
                for (Option op : options) {
                    if (content.equals(op.getName())) {
                        if (op.getArchive()) {
                            isOther = false;
                            continue;
                        }
                        if (!StringUtils.isNotEmpty(op.getParent()) || "null".equals(op.getParent())) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(content);
                            if (isId) {
                                dataOption.setContent(op.getObjId());
                            }
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        } else if (op.getParent().equals(parent)) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(content);
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        } else if (isId) {
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(op.getObjId());
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        }
                    }
                }
                if (isId) {
                    isOther = false;
                }
                if (isOther) {
                    // no match: fall back to the "other" option
                    for (Option op : options) {
                        if (op.getOther()) {
                            if (op.getArchive()) {
                                continue;
                            }
                            if (!StringUtils.isNotEmpty(op.getParent()) || "null".equals(op.getParent())) {
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setContent(content);
                                dataOption.setOptionId(op.getValueKey());
                                dataOptions.add(dataOption);
                                break;
                            } else if (op.getParent().equals(parent)) {
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setContent(content);
                                dataOption.setOptionId(op.getValueKey());
                                dataOptions.add(dataOption);
                                break;
                            }
                        }
                    }
                }
            } else {
                String[] strArray = getStrArray(content, contentIsJson);
                for (String str : strArray) {
                    str = str.trim();
                    boolean isOther = true;
                    for (Option op : options) {
                        if (str.equals(op.getName())) {
                            if (op.getArchive()) {
                                isOther = false;
                                continue;
                            }
                            FormDataOption dataOption = new FormDataOption();
                            dataOption.setContent(str);
                            if (isId) {
                                dataOption.setContent(op.getObjId());
                            }
                            dataOption.setOptionId(op.getValueKey());
                            dataOptions.add(dataOption);
                            isOther = false;
                            break;
                        }
                    }
                    if (isId) {
                        isOther = false;
                    }
                    if (isOther) {
                        // no match: fall back to the "other" option
                        for (Option op : options) {
                            if (op.getOther()) {
                                if (op.getArchive()) {
                                    continue;
                                }
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setContent(str);
                                dataOption.setOptionId(op.getValueKey());
                                dataOptions.add(dataOption);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return dataOptions;
    }
}
