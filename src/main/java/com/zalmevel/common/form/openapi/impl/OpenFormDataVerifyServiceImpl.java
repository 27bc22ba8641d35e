/*
 * Checks form data sent from outside against a layout's field configuration and, when every check
 * passes, builds a FormData and hands it to a remote save service chosen by module. Four public
 * entry points take the data in different shapes: a JSON body of fieldId or complexId items, a
 * JSON body of fieldId/fieldValue arrays, a map keyed by field id, and a map keyed by data key.
 * Each one screens the submitted fields against configuration, component type and permissions,
 * then sorts values into detail-table and non-detail maps. Three of them compare row counts of
 * required detail fields per table. Each then sets every editable component's content, runs its
 * checkValue, and builds the detail rows before saving. A true return means refusal or failure,
 * with an OpenAPIReturnMessage under "message" in the result map; false means success, with the
 * saved FormData under "formdata".
 */
package com.zalmevel.common.form.openapi.impl;

import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.CascaderComponent;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.constant.CodeConstants;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.openapi.base.OpenAPIReturnMessage;
import com.zalmevel.common.form.openapi.service.OpenFormDataVerifyService;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * All public methods here share one result convention. A return of true means the request was
 * refused or could not be saved, and result holds "message". A return of false means result holds
 * "formdata" with its id set. When a save comes back without an id, "formdata" is filled with an
 * empty FormData next to the save-failed message.
 */
@Service
@AopClass
public class OpenFormDataVerifyServiceImpl implements OpenFormDataVerifyService {

    private final static Logger logger = LoggerFactory.getLogger(OpenFormDataVerifyServiceImpl.class);

    /**
     * Supplies the field configuration for a layout. In the first three methods it is keyed by
     * field id with JSON-string values; in checkDataMapByDataKey it is keyed by data key with
     * fastjson objects. Every lookup of an incoming key goes through it.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private FormService formService;

    /**
     * Expands a complex control into its member fields through getByComplexId. When a multi-level
     * Select fails its check, it is also used to find the complex parent that the message names.
     */
    @Autowired
    private FormFieldService formFieldService;

    /**
     * Remote save target when module is workflow. saveFormData is used when no dataId was passed
     * and saveFieldData when one was.
     */
    @RpcReference(group = "workflow")
    private FreeFormService remoteFlowFreeFormService;

    /**
     * Remote save target for the biaoge module. It is the only service checkAndCreateFormData
     * saves through; the other methods pick it when module equals biaoge.
     */
    @RpcReference(group = "formdatareport")
    private FreeFormService remoteReportFreeFormService;

    /**
     * Used only by verifyFileComponent, with one getById call per submitted file id; a null result
     * means that id is refused as nonexistent.
     */
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Remote save target when FreeFormUtil.isCrmModule accepts the EntityType whose name equals
     * the module name.
     */
    @RpcReference(group = "crm")
    private FreeFormService remoteCrmFreeFormService;

    /**
     * Remote save target when module is hruserinfo, compared by identity as enum constants allow.
     */
    @RpcReference(group = "hr")
    protected FreeFormService remoteHrFreeFormService;

    /**
     * Produces the list of editable components for a form and layout. Each entry point walks that
     * list to assign content and run checkValue.
     */
    @Autowired 
    private FormDataImportAPIService formDataImportAPIService;

    /**
     * Builds two lookup maps before any component is checked, from the raw request in whatever
     * shape the entry point received: relate data keyed by field id and cascader data keyed by
     * template id.
     */
    @Autowired
    private OpenRelateDataUtils openRelateDataUtils;
    
    /**
     * Turns the sorted detail and non-detail value maps and the checked components into
     * FormDataDetail rows. When no dataId was given, it is also asked through buildDefaultDetails
     * to extend that list from the layout.
     */
    @Autowired 
    private OpenBuildDataDetailUtils openBuildDataDetailUtils;
    
    /**
     * Component keys the entry points refuse. checkAndCreateFormData and checkDataJson reject
     * every key listed here. checkDataMap and checkDataMapByDataKey exempt FileComponent and
     * ImageComponent, so those reach the component checks; file ids then go through
     * verifyFileComponent. Membership is tested with Collections.frequency greater than zero,
     * which behaves like contains.
     */
    public static List<String> compLIST = Arrays.asList("ImageComponent", "FileComponent",
            "SignatureComponent", "HandwritingSignature",
            "SerialNumber", "ImageCheckBox", "ImageRadioBox",
            "DataSource", "EinvoiceComponent",
            "ActivityComponent", "WorkreportComponent",
            "CompetitorComponent", "KpiFlowComponent",
            "AbnormalAttend", "EmployeeScope",
            "EmployeeOrganization", "DrivingRecord", "Reserve", "RelateODoc",
            "MobileInteraction", "VideoRecord", "AudioRecord", "EmployeeShare", "RelateIntegrate", "CashBook");

    /**
     * Checks a JSON body whose dataDetails array lists items by fieldId or by complexId, then
     * saves through the report service when the module is biaoge. A plain item carries fieldValue,
     * or subDetail rows shaped {dataIndex, fieldValue}. A complex item carries fields, a list of
     * member {fieldId, fieldValue}, or subDetail rows that each hold such a fields list. The
     * optional top-level keys presetDataId and isId are read and removed first. The first problem
     * found is written to result and the method returns true at once.
     */
    @Transactional
    @Override
    public boolean checkAndCreateFormData(Map<String, Object> result, Long dataId,
            Long formId, FormLayoutVersion layout, SimpleEmployee user,
            String jsonStr, Map<Long, Boolean> fieldWrites, ModuleSource module) {
        // An empty or missing configuration means no submitted field could match, so the request
        // is refused before the body is looked at. Each value is a JSON string that is read below
        // for componentKey, subFormId, required and isReadOnly.
        Map<String, String> formFieldMap = formLayoutService.buildFormFieldDetailMap(layout);
        if (formFieldMap == null || formFieldMap.size() == 0) {
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noField_error));
            return true;
        }
        //解析详细信息
        JSONObject object = JSONObject.fromObject(jsonStr);
        // The body has already been parsed with JSONObject.fromObject outside any try block, so
        // malformed JSON throws out of the method instead of producing a message. A missing
        // dataDetails and an empty array get the same refusal.
        Object detailsVal = object.get("dataDetails");
        if (detailsVal == null) {
            result.put("message", new OpenAPIReturnMessage("13000125&dataDetails" + SystemEnv.getHtmlLabelName(35694,"参数为空")));
            return true;
        }
        JSONArray detailsArray = JSONArray.fromObject(detailsVal);
        if (detailsArray.size() == 0) {
            result.put("message", new OpenAPIReturnMessage("13000125&dataDetails" + SystemEnv.getHtmlLabelName(35694,"参数为空")));
            return true;
        }
        // presetDataId and isId are optional control keys and are removed after reading, leaving
        // only field data. presetDataId goes through Long.parseLong, so a non-numeric value throws
        // NumberFormatException out of the method. isId defaults to true and uses
        // Boolean.parseBoolean, which gives false for any text other than "true" in any letter
        // case. It later becomes the id flag of the component listing.
        Long presetDataId = null;
        boolean isId = true;
        if (object.containsKey("presetDataId")) {
            presetDataId = Long.parseLong(object.getString("presetDataId"));
            object.remove("presetDataId");
        }
        if (object.containsKey("isId")) {
            isId = Boolean.parseBoolean(object.getString("isId"));
            object.remove("isId");
        }
        // Keys of subDataMap have the form "fieldId_dataIndex"; for example, field 205 in row 2
        // gives "205_2". The validation pass and buildFormDataDetailV3 rebuild the same key shape.
        // noSubDataMap keeps whole items keyed by field id, and their fieldValue is read later.
        Map<String, JSONObject> subDataMap = new HashMap<>(16);//所有明细表字段数据
        Map<String, JSONObject> noSubDataMap = new HashMap<>(16);//所有非明细表字段数据
        // Links each member field of a complex control to the complex id. The validation pass uses
        // this to find sibling members for multi-level Select parents and for date-range pairs.
        Map<String, String> fieldId_ComplexId_Map = new HashMap<>(16);
        Map<String, String> fieldId_SubFormId_Map = new HashMap<>(16);
        // Holds, per detail table, the row counts of its required fields. All counts for one table
        // must be equal, or the request is refused.
        Map<String, List<Integer>> subFormId_rowSize =new HashMap<>(16); //记录每个明细表和字段行数大小list
        // Holds the row count per detail field. It decides how many "fieldId_idx" keys the
        // validation pass reads for that field.
        Map<String, Integer> subFieldId_rows = new HashMap<>();
        int j;

        // Items are handled in array order. Each must name a fieldId or, failing that, a
        // complexId. A bad item ends the method at once, so later items are never looked at.
        for (Object detail : detailsArray) {
            JSONObject fieldItem = JSONObject.fromObject(detail);
            // optString yields empty text when the key is absent, so an item without fieldId falls
            // through to the complexId branch.
            String fieldId = fieldItem.optString("fieldId");
            String complexId = fieldItem.optString("complexId");
            if (StringUtils.isNotEmpty(fieldId)) {
                // An id missing from the layout's configuration refuses the whole request rather
                // than being skipped.
                if (formFieldMap.get(fieldId) == null) {
                    result.put("message", new OpenAPIReturnMessage("13000125&" + fieldId + SystemEnv.getHtmlLabelName(199734,":fieldId不存在")));
                    return true;
                }
                // Write permission is enforced only for the biaoge module, and only when
                // fieldWrites is non-empty. A field absent from the map counts as writable; only
                // an explicit false refuses. Long.parseLong is applied to the id for the lookup.
                if (fieldWrites != null && fieldWrites.size() > 0 && ModuleSource.biaoge.equals(module)){
                    Boolean write = fieldWrites.get(Long.parseLong(fieldId));
                    if (write != null && !write){
                        result.put("message", new OpenAPIReturnMessage("130001255&" + fieldId + SystemEnv.getHtmlLabelName(199608,":没有填写权限")));
                        return true;
                    }
                }
                // The field's configuration is parsed again for each item. componentKey is read
                // with getString, which throws JSONException when the key is missing; this happens
                // outside the try block.
                String fieldStr = formFieldMap.get(fieldId);
                JSONObject jsonObject = JSONObject.fromObject(fieldStr);
                String key = jsonObject.getString("componentKey");
                // Every compLIST key is refused here, including FileComponent and ImageComponent,
                // unlike the two map-based methods.
                if (Collections.frequency(compLIST, key) > 0) {
                    result.put("message", new OpenAPIReturnMessage(key + ",fieldId=" + fieldId + "," + CodeConstants.api_param_component_error));
                    return true;
                }
                //是否只读字段
                String isReadOnly = FreeFormUtil.object4String(jsonObject.get("isReadOnly"));
                // The field is treated as read-only, and the request refused, only when the
                // configured isReadOnly converts to the exact text "true".
                if (StringUtils.isNotEmpty(isReadOnly) && "true".equals(isReadOnly)) {
                	result.put("message", new OpenAPIReturnMessage("130001226&" + SystemEnv.getHtmlLabelName(20612, "字段") + fieldId + SystemEnv.getHtmlLabelName(199788, "只读，不可填写数据")));
                	return true;
                }
                // Monitor fields carry a separate isEdit flag. An explicit "false" refuses input
                // with the same read-only message, while a missing flag allows it.
                if ("Monitor".equals(key)) {
                    String isEdit = FreeFormUtil.object4String(jsonObject.get("isEdit"));
                    if (StringUtils.isNotEmpty(isEdit) && "false".equals(isEdit)) {
                        result.put("message", new OpenAPIReturnMessage("130001226&" + SystemEnv.getHtmlLabelName(20612, "字段") + fieldId + SystemEnv.getHtmlLabelName(199788, "只读，不可填写数据")));
                        return true; 
                    }
                }
                // Any non-empty subDetail sends the item to detail-table handling, which needs the
                // field's configured subFormId. A subDetail on a field without a subFormId is
                // refused instead of being read as a plain value.
                String subDetailStr = fieldItem.optString("subDetail");
                if (StringUtils.isNotEmpty(subDetailStr)) { //明细单独处理
                    String subFormId = jsonObject.optString("subFormId");
                     if (StringUtils.isEmpty(subFormId)) {
                        result.put("message", new OpenAPIReturnMessage("13000125&subFormId" + SystemEnv.getHtmlLabelName(18665,"不存在")));
                        return true;
                    }
                    // An empty subDetail array is refused for plain fields. The complex path
                    // further down accepts an empty one and simply adds no rows.
                    JSONArray subArray = JSONArray.fromObject(subDetailStr);
                    if (subArray == null || subArray.size() <= 0) {
                        result.put("message", new OpenAPIReturnMessage("13000125&subDetail" + SystemEnv.getHtmlLabelName(200016,"明细表参数为空")));
                        return true;
                    }
                    // A row's position is given by its dataIndex, which must be present, all
                    // digits, and equal to its 1-based place in the array. For rows with dataIndex
                    // "1" and "3", the second fails because 3 differs from 2. Values such as "-1"
                    // or "1.0" fail isDigits before that.
                    for (j = 0; j < subArray.size(); j++) { //每个明细行需要带index值，以便确定位置
                        Object obj = subArray.get(j);
                        JSONObject subObj = JSONObject.fromObject(obj);
                        String dataIdx = subObj.optString("dataIndex");
                        if (StringUtils.isEmpty(dataIdx)) {
                            result.put("message", new OpenAPIReturnMessage("13000125&subDetail" + SystemEnv.getHtmlLabelName(199917,"明细表index参数为空")));
                            return true;
                        }
                        if (!NumberUtils.isDigits(dataIdx)) {
                            result.put("message", new OpenAPIReturnMessage("13000125&subDetail" + SystemEnv.getHtmlLabelName(199901,"明细表index必须为整数")));
                            return true;
                        }
                        if (Integer.parseInt(dataIdx) != j + 1) {
                            result.put("message", new OpenAPIReturnMessage("13000125&subDetail" + SystemEnv.getHtmlLabelName(199583,"明细表index需要按顺序从1开始")));
                            return true;
                        }
                        //检测单行内是否有重复值
                        Class c = ComponentConfig.getComponentClass(key);
                        // Within one row, relate and option components may not repeat a value. The
                        // comma-split values go into a set, so "a,b,a" gives a set of 2 against 3
                        // values and is refused, while "a,b" passes.
                        if (RelateComponent.class.isAssignableFrom(c) || OptionComponent.class.isAssignableFrom(c)) {
                            String subVal = subObj.optString("fieldValue");
                            if (StringUtils.isNotEmpty(subVal)) {
                                String[] valueArray = subVal.split(",");
                                Set<String> set = new HashSet<>(Arrays.asList(valueArray));
                                if (set.size() < valueArray.length) {
                                    result.put("message", new OpenAPIReturnMessage("13000125&subDetail" +
                                            SystemEnv.getHtmlLabelName(199558,"明细表,") + fieldId
                                            + SystemEnv.getHtmlLabelName(199573,",单行存在重复项")));
                                    return true;
                                }
                            }
                        }
                        // Each row is stored under its "fieldId_dataIndex" key, so two items
                        // naming the same field overwrite each other row by row.
                        subDataMap.put(fieldId + "_" + dataIdx, subObj);
                        fieldId_SubFormId_Map.put(fieldId,subFormId);
                    }
                    // The recorded count is the array length, which the dataIndex rule makes equal
                    // to the highest index.
                    subFieldId_rows.put(fieldId, subArray.size());
                    // Only required detail fields take part in the row-count comparison. A new
                    // list starts with this field's count and then adds the counts already stored
                    // for the table. Two required fields with 3 and 2 rows leave [2, 3] under the
                    // subFormId, and the check below refuses the request.
                    String required = jsonObject.optString("required"); //明细校验非空
                    if ("true".equals(required)) {
                        List<Integer> rowsList = new ArrayList<>();
                        rowsList.add(subArray.size());
                        if (subFormId_rowSize.get(subFormId) != null){
                            List<Integer> oldList = subFormId_rowSize.get(subFormId);
                            rowsList.addAll(oldList);
                        }
                        subFormId_rowSize.put(subFormId,rowsList);
                    }
                } else {
                    // Plain non-detail items are kept whole; a later item with the same fieldId
                    // replaces the earlier one.
                    noSubDataMap.put(fieldId, fieldItem);
                }

            } else {
                // An item without fieldId must carry complexId; missing both gives the parameter
                // error.
                if (!StringUtils.isNotEmpty(complexId)) {
                    result.put("message", new OpenAPIReturnMessage("13000125&fieldId" + SystemEnv.getHtmlLabelName(16090,"参数错误")));
                    return true;
                }
                if (formFieldMap.get(complexId) == null) {
                    result.put("message", new OpenAPIReturnMessage("13000125&complexId" + SystemEnv.getHtmlLabelName(18665,"不存在")));
                    return true;
                }
                String complexFieldStr = formFieldMap.get(complexId);
                JSONObject complexJsonObject = JSONObject.fromObject(complexFieldStr);
                // A read-only complex control refuses all of its members at once, because the
                // members are only reached through it here.
                String isReadOnly = FreeFormUtil.object4String(complexJsonObject.get("isReadOnly"));
                if (StringUtils.isNotEmpty(isReadOnly) && "true".equals(isReadOnly)) {
                    result.put("message", new OpenAPIReturnMessage("130001226&" + SystemEnv.getHtmlLabelName(199931, "复合控件") + complexId + SystemEnv.getHtmlLabelName(199788, "只读，不可填写数据")));
                    return true;
                }
                // A complex item needs fields or subDetail. When both are present only fields is
                // used, because the subDetail branch is an else-if.
                String fields = fieldItem.optString("fields");
                String subDetailStr = fieldItem.optString("subDetail");
                if (StringUtils.isEmpty(fields) && StringUtils.isEmpty(subDetailStr)) {
                    result.put("message", new OpenAPIReturnMessage("13000125&" + SystemEnv.getHtmlLabelName(199771, "复合控件参数格式错误")));
                    return true;
                }
                if (StringUtils.isNotEmpty(fields)) {
                    JSONArray fieldsArray = JSONArray.fromObject(fields);
                    if (fieldsArray.size() == 0) {
                        result.put("message", new OpenAPIReturnMessage("13000125&" + SystemEnv.getHtmlLabelName(199771, "复合控件参数格式错误")));
                        return true;
                    }
                    // Members are checked like plain fields for existence and for biaoge write
                    // permission, but not for read-only state or compLIST. Each is stored in
                    // noSubDataMap under its own id and mapped back to the complex id.
                    for (Object obj : fieldsArray) {
                        JSONObject fieldObj = JSONObject.fromObject(obj);
                        String fieldid = fieldObj.optString("fieldId");
                        if (StringUtils.isEmpty(fieldid)) {
                            result.put("message", new OpenAPIReturnMessage("13000125&" + fieldid + SystemEnv.getHtmlLabelName(199870, "复合控件fieldId参数错误")));
                            return true;
                        }
                        if (formFieldMap.get(fieldid) == null) {
                            result.put("message", new OpenAPIReturnMessage("13000125&" + fieldid + SystemEnv.getHtmlLabelName(199696, "复合控件fieldId不存在")));
                            return true;
                        }
                        if (fieldWrites != null && fieldWrites.size() > 0 && ModuleSource.biaoge.equals(module)){
                            Boolean write = fieldWrites.get(Long.parseLong(fieldid));
                            if (write != null && !write){
                                result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noFieldAuth_error ));
                                return true;
                            }
                        }
                        noSubDataMap.put(fieldid, fieldObj);
                        fieldId_ComplexId_Map.put(fieldid,complexId);
                    }
                } else if (StringUtils.isNotEmpty(subDetailStr)) { //明细单独处理
                    // For complex controls inside a detail table, the subFormId comes from the
                    // complex control's own configuration, not from its members.
                    String complexStr = formFieldMap.get(complexId);
                    JSONObject jsonObject = JSONObject.fromObject(complexStr);
                    String subFormId = jsonObject.optString("subFormId");
                    if (StringUtils.isEmpty(subFormId)) {
                        result.put("message", new OpenAPIReturnMessage("13000125&" + SystemEnv.getHtmlLabelName(200004, "复合控件subFormId不存在")));
                        return true;
                    }
                    JSONArray subArray = JSONArray.fromObject(subDetailStr);
                    if (subArray != null && subArray.size() > 0) {
                        // The dataIndex rules are the same as on the plain detail path: present,
                        // digits only, and equal to the 1-based position.
                        for (int j1 = 0; j1 < subArray.size(); j1++) {
                            Object obj = subArray.get(j1);
                            JSONObject subObj = JSONObject.fromObject(obj);
                            String dataIdx = subObj.optString("dataIndex");
                            if (StringUtils.isEmpty(dataIdx)) {
                                result.put("message", new OpenAPIReturnMessage("13000125&" + SystemEnv.getHtmlLabelName(199700, "复合控件subDetail明细表index参数为空")));
                                return true;
                            }
                            if (!NumberUtils.isDigits(dataIdx)) {
                                result.put("message", new OpenAPIReturnMessage("13000125&" + SystemEnv.getHtmlLabelName(199641, "复合控件subDetail明细表index必须为整数")));
                                return true;
                            }
                            if (Integer.parseInt(dataIdx) != j1 + 1 ) {
                                result.put("message", new OpenAPIReturnMessage("13000125&" + SystemEnv.getHtmlLabelName(199822, "复合控件subDetail明细表index需要按顺序从1开始")));
                                return true;
                            }
                            // Member entries of each row are stored as "memberId_dataIndex", and
                            // every member's row count is set to the full subDetail length. Member
                            // ids here are not looked up in the configuration, and a row without
                            // fields adds nothing.
                            String subFields = subObj.optString("fields");
                            if (StringUtils.isNotEmpty(subFields)) {
                                JSONArray fieldsArray = JSONArray.fromObject(subFields);
                                for (Object subFieldObj : fieldsArray) {
                                    JSONObject fieldObj = JSONObject.fromObject(subFieldObj);
                                    String fieldid = fieldObj.optString("fieldId");
                                    subDataMap.put(fieldid + "_" + dataIdx, fieldObj);
                                    fieldId_ComplexId_Map.put(fieldid,complexId);
                                    fieldId_SubFormId_Map.put(fieldid,subFormId);
                                    logger.info("fieldId_SubFormId_Map"+fieldId_SubFormId_Map.get(fieldid));
                                    subFieldId_rows.put(fieldid,subArray.size());
                                }
                            }
                        }
                    }
                    String required = jsonObject.optString("required");
                    if ("true".equals(required)) {
                        List<Integer> rowsList = new ArrayList<>();
                        if (subFormId_rowSize.get(subFormId) != null){
                            List<Integer> oldList = subFormId_rowSize.get(subFormId);
                            rowsList.addAll(oldList);
                        }
                        subFormId_rowSize.put(subFormId,rowsList);
                    }
                }
            }
            // This comparison sits inside the item loop, so it runs after every item and refuses
            // at the first item that leaves a table with unequal counts. Stored counts [3, 3]
            // pass, [3, 2] fail, and a table with a single required field always passes.
            for (Map.Entry<String,List<Integer>> entry : subFormId_rowSize.entrySet()) {
                List<Integer> rowList = entry.getValue();
                Set<Integer> rowSet = new HashSet<>(rowList);
                if (rowSet.size() > 1) {
                    result.put("message", new OpenAPIReturnMessage(CodeConstants.api_subFormRows_noeq_error));
                    return true;
                }
            }
        }
        //校验数据的正确性
        List<EditableComponent> components = getListEditableComponent(formId, layout, isId, user);
        //根据不同的组件的类型，设置对应的content
        try {
            // Both lookup maps are built once from the full detailsArray before any component is
            // checked: relateDatas keyed by field id, cascaderDataMap by template id. Because they
            // are built inside the try, any failure here becomes a result message.
            Map<String, Map<String, RelateData>> relateDatas = openRelateDataUtils.buildRelateDataForV3(components, detailsArray, user, formId, module);
            Map<Long, Map<String, String>> cascaderDataMap = openRelateDataUtils.buildCascaderDataInfoForV3(components, detailsArray, user);
            // Every editable component of the form is visited, not only the submitted ones. Each
            // component object is reused: its content is overwritten for every value before
            // checkValue runs.
            for (EditableComponent component : components) {
            	String fieldId = component.getFieldId();
                // Whether a component is treated as a detail field depends on the component's own
                // subFormId from the layout, not on how the request sent it.
                String subFormId = component.getSubFormId();
                // A non-detail component that was not submitted gets empty content, so checkValue
                // still runs on it even when a dataId is given.
                if (StringUtils.isEmpty(subFormId)) {
                    String content = "";//非明细字段非必填，没有传默认为空
                    JSONObject obj = noSubDataMap.get(fieldId);
                    if (obj != null) {
                        content = obj.optString("fieldValue");
                    }
                    component.setContent(content);
                    // Relate components take their candidate data from the map built for their
                    // field id; a field with no entry gets null.
                    if (component instanceof RelateComponent) {
                        RelateComponent rc = (RelateComponent) component;
                        String key = rc.getFieldId();
                        rc.setRelateDataMap(relateDatas.get(key));
                    }
                    // comboIndex is the level of a multi-level Select. The parent of level n is
                    // the value sent for the member at position n-2 of getByComplexId's list, so
                    // comboIndex 3 uses the second member's value. Level 1 gets an empty parent.
                    // If the parent member was not submitted, the parent stays unset and the
                    // content keeps the value set above. An empty value only clears the parent.
                    if (component instanceof Select) {
                        Select select = (Select) component;
                        if (select.getComboIndex() != null) {
                            if (content != null && !"".equals(content)) {
                                //多级下拉组件值处理 , 通过复合控件传递的级联选择信息
                                String complexId = fieldId_ComplexId_Map.get(fieldId);
                                if (StringUtils.isNotEmpty(complexId)) {
                                    List<FormField> allList = formFieldService.getByComplexId(Long.valueOf(Long.parseLong(complexId)), user);
                                    if (select.getComboIndex().intValue() == 1) {
                                        select.setParent("");
                                        select.setContent(content);
                                    } else {
                                        String lastFieldId = allList.get(select.getComboIndex().intValue() - 2).getId().toString();
                                        JSONObject lastObj = noSubDataMap.get(lastFieldId);
                                        if (lastObj != null) {
                                            String lastContent = lastObj.optString("fieldValue");
                                            select.setParent(lastContent);
                                            select.setContent(content);
                                        }
                                    }
                                }
                            } else {
                                select.setParent("");
                            }
                        }
                    } else if (component instanceof CascaderComponent) {
                        CascaderComponent rc = (CascaderComponent) component;
                        String templateId = rc.getTemplateId();
                        if (StringUtils.isNotBlank(templateId)) {
                            Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                            rc.setCascaderDataMap(map);
                        }
                    }
                    //日期区间校验
                    if (component instanceof DateComponent) {
                        // Runs the date-range check for a date member of a complex control: the
                        // first member is the start and the second the end. Both are read from
                        // noSubDataMap and parsed with the component's own format. A start later
                        // than the end refuses the request and names the complex id. Both members
                        // pass through here, so the pair is compared twice. A ParseException lands
                        // in the catch below, which reports its message when it has one.
                        String complexId = fieldId_ComplexId_Map.get(fieldId);
                        if (StringUtils.isNotEmpty(complexId)) {
                            DateComponent dateComponent = (DateComponent) component;
                            List<FormField> allList = formFieldService.getByComplexId(Long.valueOf(Long.parseLong(complexId)), user);
                            if (CollectionUtils.isNotEmpty(allList)) {
                                JSONObject startObj = null;
                                JSONObject endObj = null;
                                if (fieldId.equals(allList.get(0).getId().toString())) { //开始时间
                                    startObj = noSubDataMap.get(fieldId);
                                    endObj = noSubDataMap.get(allList.get(1).getId().toString());
                                } else if (fieldId.equals(allList.get(1).getId().toString())) { //结束时间
                                    startObj = noSubDataMap.get(allList.get(0).getId().toString());
                                    endObj = noSubDataMap.get(fieldId);
                                }
                                String start = "";
                                String end = "";
                                if (startObj != null) {
                                    start = startObj.optString("fieldValue");
                                }
                                if (endObj != null) {
                                    end = endObj.optString("fieldValue");
                                }
                                if (StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat(dateComponent.getFormat());
                                    if (sdf.parse(start).compareTo((sdf.parse(end))) > 0) {
                                        result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804,"字段id:") + complexId + SystemEnv.getHtmlLabelName(199701,",开始时间不能大于结束时间!")));
                                        return true;
                                    }
                                }
                            }
                        }

                    }
                    // A literal "null" value is cleared to empty before checking.
                    if (component.getContent() != null && "null".equals(component.getContent())) {
                        component.setContent("");
                    }
                    // checkValue is invoked by reflection through ComponentConfig. A null
                    // CheckMessage counts as a pass, and the first failing field ends the method
                    // with its message.
                    CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                    if (msg != null && !msg.isSuccess()) {
                        result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804,"字段id:") + fieldId + "," + msg.getMessage()));
                        return true;
                    }
                } else { //处理明细字段
                    // Detail components are checked once per row. The count comes from
                    // subFieldId_rows and falls back to 1 when the map is empty or lacks the
                    // field. A field sent with 3 rows therefore reads "fid_1" to "fid_3", while an
                    // unsent field gets one pass with empty content and still goes through
                    // checkValue.
                    Integer rows = 1;
                    if (subFieldId_rows.size() > 0) {
                        rows = subFieldId_rows.get(fieldId);
                    }
                    if (rows == null) {
                        rows = 1;
                    }
                    if (rows > 0) {
                        for (int idx = 1; idx <= rows; idx++) {
                            // Row keys are rebuilt in the shape the sorting pass stored them; a
                            // missing row gives empty content.
                            JSONObject obj = subDataMap.get(fieldId + "_" + idx);
                            String content = "";
                            if (obj != null) {
                                content = obj.optString("fieldValue");
                            }
                            // Content is reset for every row so the previous row's value never
                            // reaches checkValue.
                            component.setContent(content);
                            if (component instanceof RelateComponent) {
                                RelateComponent rc = (RelateComponent) component;
                                String key = rc.getFieldId();
                                rc.setRelateDataMap(relateDatas.get(key));
                            }
                            if (component instanceof Select) {
                                Select select = (Select) component;
                                if (select.getComboIndex() != null) {
                                    if (content != null && !"".equals(content)) {
                                        //多级下拉组件值处理 , 通过复合控件传递的级联选择信息
                                        String complexId = fieldId_ComplexId_Map.get(fieldId);
                                        if (StringUtils.isNotEmpty(complexId)) {
                                            List<FormField> allList = formFieldService.getByComplexId(Long.valueOf(Long.parseLong(complexId)), user);
                                            if (select.getComboIndex().intValue() == 1) {
                                                select.setParent("");
                                                select.setContent(content);
                                            } else {
                                                String lastFieldId = allList.get(select.getComboIndex().intValue() - 2).getId().toString();
                                                // In detail rows, the parent level's value comes
                                                // from the same row index: comboIndex 2 in row 3
                                                // reads the first member's key with "_3".
                                                JSONObject lastObj = subDataMap.get(lastFieldId + "_" + idx);
                                                if (lastObj != null) {
                                                    String lastContent = lastObj.optString("fieldValue");
                                                    select.setParent(lastContent);
                                                    select.setContent(content);
                                                }
                                            }
                                        }
                                    } else {
                                        select.setParent("");
                                    }
                                }

                            } else if (component instanceof CascaderComponent) {
                                CascaderComponent rc = (CascaderComponent) component;
                                String templateId = rc.getTemplateId();
                                if (StringUtils.isNotBlank(templateId)) {
                                    Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                    rc.setCascaderDataMap(map);
                                }
                            }  //日期区间校验
                            // Uses the same start/end pairing as the non-detail branch, with both
                            // members read from the same row, so each row is compared on its own.
                            if (component instanceof DateComponent) {
                                String complexId = fieldId_ComplexId_Map.get(fieldId);
                                if (StringUtils.isNotEmpty(complexId)) {
                                    DateComponent dateComponent = (DateComponent) component;
                                    List<FormField> allList = formFieldService.getByComplexId(Long.valueOf(Long.parseLong(complexId)), user);
                                    JSONObject startObj = null;
                                    JSONObject endObj = null;
                                    if (fieldId.equals(allList.get(0).getId().toString())) { //开始时间
                                        startObj = subDataMap.get(fieldId + "_" + idx);
                                        endObj = subDataMap.get(allList.get(1).getId().toString() + "_" + idx);
                                    } else if (fieldId.equals(allList.get(1).getId().toString())) { //结束时间
                                        startObj = subDataMap.get(allList.get(0).getId().toString() + "_" + idx);
                                        endObj = subDataMap.get(fieldId + "_" + idx);
                                    }
                                    String start = "";
                                    String end = "";
                                    if (startObj != null) {
                                        start = startObj.optString("fieldValue");
                                    }
                                    if (endObj != null) {
                                        end = endObj.optString("fieldValue");
                                    }
                                    if (StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)) {
                                        SimpleDateFormat sdf = new SimpleDateFormat(dateComponent.getFormat());
                                        if (sdf.parse(start).compareTo((sdf.parse(end))) > 0) {
                                            result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + complexId + SystemEnv.getHtmlLabelName(199701, ",开始时间不能大于结束时间!")));
                                            return true;
                                        }
                                    }
                                }
                            }
                            if (component.getContent() != null && "null".equals(component.getContent())) {
                                component.setContent("");
                            }
                            // Every row is checked separately, and the first failing row ends the
                            // method with the field id in the message.
                            CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                            if (msg != null && !msg.isSuccess()) {
                                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + "," + msg.getMessage()));
                                return true;

                            }
                        }
                    }
                }
            }
            //保存数据
            FormLocalDto form = formService.getByIdCache(formId, user);
            // The record is assembled only after every component has passed. A null dataId means
            // creation; the client tag is "openapi", the status is submit, and the tenant key
            // comes from the cached form.
            FormData data = new FormData();
            data.setId(dataId);
            data.setForm(FormLocalDto.convertToForm(form));
            data.setFormLayout(layout);
            data.setCreateTime(new Date());
            data.setClient("openapi");
            data.setModule(module);
            data.setOperator(user);
            data.setDataStatus(FormDataStatus.submit);
            data.setTenantKey(form.getTenantKey());
            data.setPresetDataId(presetDataId);
            // Detail rows are built from the same maps the checks used, together with the complex
            // links and per-field row counts.
            List<FormDataDetail> detailList = openBuildDataDetailUtils.buildFormDataDetailV3(noSubDataMap, subDataMap, components, user, subFieldId_rows,fieldId_ComplexId_Map);
            if (dataId == null) {
                openBuildDataDetailUtils.buildDefaultDetails(detailList, layout, user, module);
            }
            data.setDataDetails(detailList);
            FormDataParam params = new FormDataParam();
            params.setFormData(data);
            //添加数据
            if (ModuleSource.biaoge.equals(module)) {
                // Only the biaoge module is saved through a remote service in this method.
                data = remoteReportFreeFormService.saveFormData(params, user);
            }
            // Success is recognised only by a returned object that carries an id.
            if (data != null && data.getId() != null) {
                result.put("formdata", data);
                return false;
            } else {
                result.put("formdata", new FormData());
                result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
                return true;
            }

        } catch (Exception e) {
            // Unexpected exceptions are logged and turned into a message. The exception's own text
            // is used when it is non-empty; otherwise the save-failed label is used, and the
            // method returns true below.
            logger.error("error", e);
            String msg =  e.getMessage();
            if (StringUtils.isNotEmpty(msg)) {
                result.put("message", new OpenAPIReturnMessage("13000000111&"  + msg));
                return true;
            }
            result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
        }
        return true;
    }

    /**
     * Asks the import service for the form's editable components with supportComponent set,
     * passing isId as the id flag. The three later entry points always pass false.
     */
    private List<EditableComponent> getListEditableComponent(Long formId, FormLayoutVersion layout, boolean isId, SimpleEmployee user){
    	FormDataImportEntity entity = new FormDataImportEntity();
    	entity.setFormId(formId);
    	entity.setLayout(layout);
    	entity.setIdFlag(isId);
    	entity.setSupportComponent(true);
    	return formDataImportAPIService.listImportComponentByFormId(entity, user);
    }
    
    /**
     * Checks a JSON body whose dataDetails items are {fieldId, fieldValue}, where fieldValue is
     * JSON array text. Plain fields send their values in it, detail fields send rows {index,
     * value}, and complex controls send one value per member. Complex items are rewritten into
     * per-member items before checking. A dataId means an update through saveFieldData that skips
     * unsent fields; without one the record is created through saveFormData. The save is routed by
     * module.
     */
    @Override
    public boolean checkDataJson(Map<String, Object> result, Long dataId, Long formId, FormLayoutVersion layout,
                                 SimpleEmployee user, String jsonStr, Map<Long, Boolean> fieldReads, ModuleSource module) {
        Map<String, String> formFieldMap = formLayoutService.buildFormFieldDetailMap(layout);
        if (formFieldMap == null || formFieldMap.size() == 0) {
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noField_error));
            return true;
        }
        try {
            // The outer try catches only JSONException, which gets the format error. Other
            // exceptions raised before the inner try, such as one from a non-numeric presetDataId,
            // leave the method.
            Map<String, List<Integer>> subFormId_rowSize = new HashMap<>(); //记录每个明细表和字段行数大小list
            Map<String, Object> subJsonMap = new HashMap<>(16);//所有明细表字段数据
            Map<String, Object> noSubJsonMap = new HashMap<>(16);//所有非明细表字段数据
            JSONObject object = JSONObject.fromObject(jsonStr);
            String name = object.optString("name"); //数据名称
            Object detailsVal = object.get("dataDetails");
            if (detailsVal == null) {
                result.put("message", new OpenAPIReturnMessage("13000125&json" + SystemEnv.getHtmlLabelName(199880, "参数格式错误")));
                return true;
            }
            // Workflow fields whose fieldReads entry is false are collected here instead of being
            // refused. They are later skipped by the checks and passed to the detail builder.
            List<Long> flowNoWriteFields = new ArrayList<>();//流程部分字段无填写权限，则不修改此字段值
            JSONArray detailsArray = JSONArray.fromObject(detailsVal);
            if (detailsArray.size() == 0) {
                result.put("message", new OpenAPIReturnMessage("13000125&json" + SystemEnv.getHtmlLabelName(199880, "参数格式错误")));
                return true;
            }
            Long presetDataId = null;
            if (object.containsKey("presetDataId")) {
                presetDataId = Long.parseLong(object.getString("presetDataId"));
                object.remove("presetDataId");
            }
            // The loop runs backwards because complex items are removed from detailsArray and
            // their member items added at the end. A removal only shifts indices already visited,
            // and the added entries lie past the starting index, so neither is processed again.
            for (int i = detailsArray.size() - 1; i >= 0; i--) {
                Object detail = detailsArray.get(i);
                JSONObject fieldItem = JSONObject.fromObject(detail);
                String fieldId = fieldItem.optString("fieldId");
                // Permissions are checked before the id is looked up, so every item's fieldId must
                // parse as a long. biaoge refuses an explicit false; workflow records it and
                // continues.
                if (fieldReads != null && fieldReads.size() > 0) {
                    if (ModuleSource.biaoge.equals(module)) {
                        Boolean read = fieldReads.get(Long.parseLong(fieldId));
                        if (read != null && !read) {
                            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noFieldAuth_error));
                            return true;
                        }
                    } else if (ModuleSource.workflow.equals(module)) {
                        Boolean read = fieldReads.get(Long.parseLong(fieldId));
                        if (read != null && !read) {
                            flowNoWriteFields.add(Long.parseLong(fieldId));
                        }
                    }
                }
                // Unlike the other entry points, an unknown field id is ignored here without a
                // message.
                String fieldStr = formFieldMap.get(fieldId);
                if (StringUtils.isEmpty(fieldStr)) { // fieldId错误不存在的fieldid
                    continue;
                }
                JSONObject fieldObj = JSONObject.fromObject(fieldStr);
                // These keys are read with optString, so a missing key gives empty text rather
                // than an exception.
                String key = fieldObj.optString("componentKey");
                String subFormId = fieldObj.optString("subFormId");
                String required = fieldObj.optString("required");
                if (Collections.frequency(compLIST, key) > 0) {
                    result.put("message", new OpenAPIReturnMessage(key + CodeConstants.api_param_component_error));
                    return true;
                }
                //复合控件则解析成一个个的组件处理
                List<FormField> fields = formFieldService.getByComplexId(Long.valueOf(Long.parseLong(fieldId)), user);
                // An id counts as a complex control when getByComplexId returns members. The
                // detail table is then taken from the first member's SubForm, and deleted members
                // are removed walking backwards so a removal never skips the next one. A complex
                // whose members are all deleted is refused just below.
                boolean isComplex = false;
                if (fields != null && fields.size() > 0) {
                    isComplex = true;
                    SubForm subForm = fields.get(0).getSubForm();
                    if (subForm != null) {
                        subFormId = subForm.getId() + "";
                    }
                    for (int k = fields.size() - 1; k >= 0; k--) {
                        FormField field = fields.get(k);
                        if (field.isDelete()) {
                            fields.remove(k);
                        }
                    }
                }
                if (isComplex && fields.size() == 0) {
                    result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_param_error));
                    return true;
                }
                Object fieldValueObj = fieldItem.optString("fieldValue");
                if (fieldValueObj == null) {
                    result.put("message", new OpenAPIReturnMessage("13000125&json" + SystemEnv.getHtmlLabelName(199880, "参数格式错误")));
                    return true;
                }
                // fieldValue must be JSON array text with at least one element, so "[]" is
                // refused. Text that is not an array raises JSONException, which the outer catch
                // reports as a format error.
                JSONArray fieldValueArray = JSONArray.fromObject(fieldValueObj);
                if (fieldValueArray.size() == 0) {
                    result.put("message", new OpenAPIReturnMessage("13000125&json" + SystemEnv.getHtmlLabelName(199880, "参数格式错误")));
                    return true;
                }
                // Detail values must be rows that each carry an index; one missing index refuses
                // the request.
                if (StringUtils.isNotEmpty(subFormId)) {
                    for (Object val : fieldValueArray) { //每个明细行需要带index值，以便确定位置
                        JSONObject valObj = JSONObject.fromObject(val);
                        String index = valObj.optString("index");
                        if (StringUtils.isEmpty(index)) {
                            result.put("message", new OpenAPIReturnMessage("13000125&json" + SystemEnv.getHtmlLabelName(199880, "参数格式错误")));
                            return true;
                        }
                    }
                    // Row counts of required detail fields are recorded per table, with the newest
                    // count first and earlier counts after it.
                    if (StringUtils.isNotEmpty(required) && "true".equals(required)) {
                        List<Integer> rows = new ArrayList<>();
                        rows.add(fieldValueArray.size());
                        if (subFormId_rowSize.get(subFormId) != null) {
                            List<Integer> oldList = subFormId_rowSize.get(subFormId);
                            rows.addAll(oldList);
                        }
                        subFormId_rowSize.put(subFormId, rows);
                    }
                    if (isComplex) {//复合控件拆分为各子字段的数据
                        // Only the first row's value array is compared with the number of live
                        // members. A complex with two live members needs a first row like
                        // {index:1, value:["s","e"]}.
                        JSONObject tempRow = JSONObject.fromObject(fieldValueArray.get(0));
                        JSONArray tempRowVal = JSONArray.fromObject(tempRow.optString("value"));
                        if (fields.size() != tempRowVal.size()) {
                            result.put("message", new OpenAPIReturnMessage("13000126&" + SystemEnv.getHtmlLabelName(199789, "日期区间或多级下拉控件值错误")));
                            return true;
                        }
                        for (int k = 0; k < fields.size(); k++) {
                            FormField field = fields.get(k);
                            String oneId = field.getId() + "";
                            JSONObject temObj = new JSONObject();
                            temObj.put("fieldId", oneId);
                            // For every row, date member k receives an object {index,
                            // value:"[v_k]"}. A row {index:1, value:["s","e"]} gives the first
                            // member ["s"] and the second ["e"]. An empty value array in any row
                            // is refused.
                            if ("DateComponent".equals(field.getComponentKey())) { //日期区间
                                JSONArray fleldValArray = new JSONArray();
                                for (Object o : fieldValueArray) {
                                    JSONObject rowObj = JSONObject.fromObject(o);
                                    Object rowIndex = rowObj.optString("index");
                                    Object rowValue = rowObj.optString("value");
                                    if (rowValue == null) {
                                        result.put("message", new OpenAPIReturnMessage("13000127&" + SystemEnv.getHtmlLabelName(199651, "明细表值错误")));
                                        return true;
                                    }
                                    JSONArray rowValArray = JSONArray.fromObject(rowValue);
                                    if (rowValArray.size() == 0) {
                                        result.put("message", new OpenAPIReturnMessage("13000127&" + SystemEnv.getHtmlLabelName(199651, "明细表值错误")));
                                        return true;
                                    }
                                    Object oneVal = rowValArray.get(k);
                                    JSONArray array = new JSONArray();
                                    array.add(oneVal);
                                    JSONObject oneObj = new JSONObject();
                                    oneObj.put("index", rowIndex);
                                    oneObj.put("value", array.toString());
                                    fleldValArray.add(oneObj);
                                }
                                temObj.put("fieldValue", fleldValArray.toString());
                                subJsonMap.put(oneId, fleldValArray);
                            } else if ("Select".equals(field.getComponentKey())) { //多级下拉框的值
                                temObj.put("fieldValue",fieldValueArray.toString());
                                subJsonMap.put(oneId, fieldValueArray);
                            }
                            // The new member items are added to the array so the relate and
                            // cascader builders see them, and the complex item itself is then
                            // removed.
                            detailsArray.add(temObj);
                        }
                        //移除复合控件参数
                        detailsArray.remove(detail);
                    } else {
                        subJsonMap.put(fieldId, fieldValueObj);
                    }
                } else {
                    // Outside a detail table the array must hold exactly one value per live
                    // member. A date member gets a one-element array with its own value, for
                    // example ["s"] from ["s","e"]; a Select member gets the whole array.
                    if (isComplex) { //数据结构非明细
                        if (fields.size() != fieldValueArray.size()) {
                            result.put("message", new OpenAPIReturnMessage("13000126&" + SystemEnv.getHtmlLabelName(199789, "日期区间或多级下拉控件值错误")));
                            return true;
                        }
                        for (int k = 0; k < fields.size(); k++) {
                            FormField field = fields.get(k);
                            String oneId = field.getId() + "";
                            JSONObject temObj = new JSONObject();
                            temObj.put("fieldId", oneId);
                            if ("DateComponent".equals(field.getComponentKey())) { //日期区间
                                Object oneVal = fieldValueArray.get(k);
                                JSONArray array = new JSONArray();
                                array.add(oneVal);
                                temObj.put("fieldValue", array.toString());
                                noSubJsonMap.put(oneId, array);
                            } else if ("Select".equals(field.getComponentKey())) { //多级下拉框的值
                                temObj.put("fieldValue",fieldValueArray.toString());
                                noSubJsonMap.put(oneId, fieldValueArray);
                            }
                            detailsArray.add(temObj);
                        }
                        //移除复合控件参数
                        detailsArray.remove(detail);
                    } else {
                        noSubJsonMap.put(fieldId, fieldValueObj);
                    }
                }
            }
            //校验数据的正确性
            List<EditableComponent> components = getListEditableComponent(formId, layout, false, user);
            //根据不同的组件的类型，设置对应的content
            try {
                // Built from the rewritten detailsArray, so complex controls appear as their
                // member fields.
                Map<String, Map<String, RelateData>> relateDatas =  openRelateDataUtils.buildRelateDataByJson(components, detailsArray, user, true, formId, module);
                Map<Long, Map<String, String>> cascaderDataMap = openRelateDataUtils.buildCascaderDataByJson(components, detailsArray, user);
                for (EditableComponent component : components) {
                    String fieldId = component.getFieldId();
                    // Fields collected as not writable in workflow are not checked at all. The
                    // same list is also handed to the detail builder.
                    if (flowNoWriteFields.isEmpty() == false && flowNoWriteFields.contains(Long.parseLong(fieldId))) {
                        continue;
                    }
                    String subFormId = component.getSubFormId();
                    // The required flag comes from the component, which is what decides whether a
                    // missing detail field is refused.
                    boolean required = component.isRequired();
                    if (StringUtils.isEmpty(subFormId)) {
                        String content = "";//非明细字段非必填，没有传默认为空
                        Object fieldValueObj = noSubJsonMap.get(fieldId);
                        // On update, unsent fields are skipped. On creation they are checked with
                        // empty content, so checkValue still sees them.
                        if (fieldValueObj == null) {//编辑时未传的字段不处理
                            if (dataId != null) {
                                continue;
                            }
                        } else {
                            content = fieldValueObj.toString();
                            //空数组按空值处理
                            JSONArray contentArray = JSONArray.fromObject(content);
                            if (contentArray.size() == 0) {
                                content = "";
                            }
                        }
                        component.setContent(content);
                        if (component instanceof RelateComponent) {
                            RelateComponent rc = (RelateComponent) component;
                            String key = rc.getFieldId();
                            rc.setRelateDataMap(relateDatas.get(key));
                        } else if (component instanceof CascaderComponent) {
                            CascaderComponent rc = (CascaderComponent) component;
                            String templateId = rc.getTemplateId();
                            if (StringUtils.isNotBlank(templateId)) {
                                Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                rc.setCascaderDataMap(map);
                            }
                        }
                        // For a multi-level Select the array holds one value per level. ["p","c"]
                        // with comboIndex 2 gives parent "p" and content "c"; comboIndex 1 gives
                        // content "p" and an empty parent.
                        if (component instanceof Select) {
                            Select select = (Select) component;
                            if (select.getComboIndex() != null) {
                                if (content != null && !"".equals(content)) {
                                    JSONArray fieldValueArray = JSONArray.fromObject(fieldValueObj);
                                    if (select.getComboIndex().intValue() == 1) {
                                        select.setParent("");
                                        select.setContent(fieldValueArray.get(0).toString());
                                    } else {
                                        select.setParent(fieldValueArray.get(select.getComboIndex().intValue() - 2).toString());
                                        select.setContent(fieldValueArray.get(select.getComboIndex().intValue() - 1).toString());
                                    }
                                } else {
                                    select.setParent("");
                                }
                                // The Select is checked here, and a failure message names its
                                // complex parent and title. The complex field is looked up before
                                // the result is read, so the lookup happens even on success. The
                                // general checkValue below then runs on the same component again.
                                CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                                FormField formField = formFieldService.getById(Long.parseLong(select.getFieldId()), user);
                                Long ComplexId = formField.getComplexField().getId();
                                if (msg != null && !msg.isSuccess()) {
                                    result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(200018, "父级字段id:") + ComplexId + SystemEnv.getHtmlLabelName(199722, "下,") + select.getTitle() + "," + msg.getMessage()));
                                    return true;
                                }
                            }
                        }
                        if (component.getContent() != null && "null".equals(component.getContent())) {
                            component.setContent("");
                        }
                        CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                        if (msg != null && !msg.isSuccess()) {
                            result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + "," + msg.getMessage()));
                            return true;
                        }
                    } else { //明细单独处理
                        // A detail field missing from the request is skipped on update. On
                        // creation it is refused only when the component is required.
                        Object fieldValueObj = subJsonMap.get(fieldId);
                        if (fieldValueObj == null) {
                            if (dataId != null) {
                                continue;
                            }
                            if (required) {
                                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + SystemEnv.getHtmlLabelName(199899, ",该字段不能为空")));
                                return true;
                            }
                            continue;
                        }
                        JSONArray fieldValueArray = JSONArray.fromObject(fieldValueObj);
                        // Each row's value is checked in array order; the row's index is not used
                        // here.
                        for (Object subValObj : fieldValueArray) {
                            JSONObject subValJsonObj = JSONObject.fromObject(subValObj);
                            // A row value that is itself an array arrives as its JSON text, for
                            // example ["p","c"], which the Select branch parses again.
                            Object rowVal = subValJsonObj.optString("value");
                            String content = rowVal.toString();
                            component.setContent(content);
                            if (component instanceof RelateComponent) {
                                RelateComponent rc = (RelateComponent) component;
                                String key = rc.getFieldId();
                                rc.setRelateDataMap(relateDatas.get(key));
                            }
                            if (component instanceof Select) {
                                Select select = (Select) component;
                                if (select.getComboIndex() != null) {
                                    // An empty row value only clears the parent. Otherwise the row
                                    // value is parsed as the level array; the level at comboIndex
                                    // is trimmed into content and the level before it becomes the
                                    // parent.
                                    if ("".equals(content)) {
                                        select.setParent("");
                                    } else {
                                        JSONArray rowValArray = JSONArray.fromObject(rowVal);
                                        if (select.getComboIndex().intValue() == 1) {
                                            select.setParent("");
                                            select.setContent(rowValArray.get(0).toString().trim());
                                        } else {
                                            select.setParent(rowValArray.get(select.getComboIndex().intValue() - 2).toString().trim());
                                            select.setContent(rowValArray.get(select.getComboIndex().intValue() - 1).toString().trim());
                                        }
                                    }
                                    CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                                    FormField formField = formFieldService.getById(Long.parseLong(select.getFieldId()), user);
                                    Long ComplexId = formField.getComplexField().getId();
                                    if (msg != null && !msg.isSuccess()) {
                                        result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(200018, "父级字段id:") + ComplexId + SystemEnv.getHtmlLabelName(199722, "下,") + select.getTitle() + "," + msg.getMessage()));
                                        return true;
                                    }

                                }

                            } else if (component instanceof CascaderComponent) {
                                CascaderComponent rc = (CascaderComponent) component;
                                String templateId = rc.getTemplateId();
                                if (StringUtils.isNotBlank(templateId)) {
                                    Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                    rc.setCascaderDataMap(map);
                                }
                            }
                            // A literal "null" value in a row is cleared to empty before that row
                            // is checked.
                            if (component.getContent() != null && "null".equals(component.getContent())) {
                                component.setContent("");
                            }
                            CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                            if (msg != null && !msg.isSuccess()) {
                                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + "," + msg.getMessage()));
                                return true;
                            }
                        }

                    }
                }
                //保存数据
                FormLocalDto form = formService.getByIdCache(formId, user);
                // The record is assembled only after every component has passed. A null dataId
                // means creation; the tenant key comes from the cached form and presetDataId from
                // the body.
                FormData data = new FormData();
                data.setId(dataId);
                data.setForm(FormLocalDto.convertToForm(form));
                data.setFormLayout(layout);
                data.setCreateTime(new Date());
                data.setClient("openapi");
                data.setModule(module);
                data.setOperator(user);
                data.setDataStatus(FormDataStatus.submit);
                data.setTenantKey(form.getTenantKey());
                data.setPresetDataId(presetDataId);
                // The detail builder receives flowNoWriteFields together with both value maps and
                // the checked components.
                List<FormDataDetail> detailList = openBuildDataDetailUtils.buildFormDataDetailByJson(noSubJsonMap,
                		subJsonMap, components, user, flowNoWriteFields);
                if (dataId == null) {
                    openBuildDataDetailUtils.buildDefaultDetails(detailList, layout, user, module);
                }
                data.setDataDetails(detailList);
                FormDataParam params = new FormDataParam();
                params.setFormData(data);
                //添加数据
                if (ModuleSource.biaoge.equals(module)) {
                    // The save is routed by module: biaoge to the report service, workflow to the
                    // workflow service, CRM modules to the CRM service, and hruserinfo to the HR
                    // service. In each case a dataId updates through saveFieldData, and no dataId
                    // creates through saveFormData.
                    if (dataId != null) {
                        data = remoteReportFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteReportFreeFormService.saveFormData(params, user);
                    }
                } else if (ModuleSource.workflow.equals(module)) {
                    if (dataId != null) {
                        data = remoteFlowFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteFlowFreeFormService.saveFormData(params, user);
                    }
                } else if (FreeFormUtil.isCrmModule(EntityType.valueOf(module.name()))) {
                    if (dataId != null) {
                        data = remoteCrmFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteCrmFreeFormService.saveFormData(params, user);
                    }
                } else if (ModuleSource.hruserinfo == module) {
                    if (dataId != null) {
                        data = remoteHrFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteHrFreeFormService.saveFormData(params, user);
                    }
                }

                // Success requires a returned object with an id. Otherwise an empty FormData and
                // the save-failed message are stored.
                if (data != null && data.getId() != null) {
                    result.put("formdata", data);
                    return false;
                } else {
                    result.put("formdata", new FormData());
                    result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
                    return true;
                }
            } catch (Exception e) {
                // Any exception during component checks or saving is logged and reported with the
                // save-failed label, whatever its own text; the method then returns true.
                logger.error("error", e);
                result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
            }
        } catch (JSONException e) {
            // JSON that cannot be parsed during the sorting phase gets the format error.
            logger.info(e.getMessage());
            result.put("message", new OpenAPIReturnMessage("13000125&json" + SystemEnv.getHtmlLabelName(199880, "参数格式错误")));
            return true;
        }
        return true;
    }

    /**
     * Checks a map keyed by field id with plain values. Multi-level Select levels are separated by
     * commas, and detail-table values join their rows with "_*", for example "a_*b_*c" for three
     * rows. The map is changed in place: "name" and "presetDataId" are removed. A
     * FormDataException from checking or saving is rethrown instead of becoming a message, and
     * FormContext is cleaned once checking has started.
     */
    @Override
    public boolean checkDataMap(Map<String, Object> result, Long dataId, Long formId, FormLayoutVersion layout, SimpleEmployee user, Map<String, Object> dataMap, Map<Long, Boolean> fieldReads, ModuleSource module) {
        // An empty map is refused before anything is looked up.
        if (dataMap == null || dataMap.size() == 0) {
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_param_error));
            return true;
        }
        String formDataName = "";
        if (dataMap.get("name") != null) {
            formDataName = String.valueOf(dataMap.get("name"));
            dataMap.remove("name");
        }
        // presetDataId goes through Long.parseLong on its string form, so a non-numeric value
        // throws out of the method.
        Long presetDataId = null;
        if (dataMap.get("presetDataId") != null) {
            presetDataId = Long.parseLong(String.valueOf(dataMap.get("presetDataId")));
            dataMap.remove("presetDataId");
        }
        Map<String, String> formFieldMap = formLayoutService.buildFormFieldDetailMap(layout);
        if (formFieldMap == null || formFieldMap.size() == 0) {
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noField_error));
            return true;
        }
        // Every remaining key must be a configured field id; a single unknown key refuses the
        // whole map.
        List<String> paramFieldIds = new ArrayList<>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            if (formFieldMap.get(entry.getKey()) == null) {
                result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_fieldNameNotFix_error));
                return true;
            }
            paramFieldIds.add(entry.getKey());
        }
        List<Long> flowNoWriteFields = new ArrayList<>();//流程部分字段无填写权限，则不修改此字段值
        // For biaoge and workflow, a submitted field with an explicit false in fieldReads is
        // refused. Workflow also records every fieldReads entry that is not TRUE, null values
        // included. Those fields, sent or not, are then skipped by the checks and passed to the
        // detail builder.
        if (fieldReads != null && fieldReads.size() > 0) {
            if (ModuleSource.biaoge.equals(module)) {
                for (String paramFieldIdStr : paramFieldIds) {
                    Long paramFieldId = Long.parseLong(paramFieldIdStr);
                    Boolean read = fieldReads.get(paramFieldId);
                    if (read != null && !read) {
                        result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noFieldAuth_error));
                        return true;
                    }
                }
            } else if (ModuleSource.workflow.equals(module)) {
                for (String paramFieldIdStr : paramFieldIds) {
                    Long paramFieldId = Long.parseLong(paramFieldIdStr);
                    Boolean read = fieldReads.get(paramFieldId);
                    if (read != null && !read) {
                        result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noFieldAuth_error));
                        return true;
                    }
                }
                for (Map.Entry<Long, Boolean> entry : fieldReads.entrySet()) {
                    if (!Boolean.TRUE.equals(entry.getValue())) {
                        flowNoWriteFields.add(entry.getKey());
                    }
                }
            }
        }
        String fieldIdStr = "";
        // Unsupported components are refused except FileComponent and ImageComponent. A
        // configuration that cannot be parsed is only logged, and the field goes on to the next
        // steps.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) { // 校验不支持的组件类型，文件和图片组件除外
            fieldIdStr = entry.getKey();
            try {
                String jsonStr = formFieldMap.get(fieldIdStr);
                JSONObject jsonObject = JSONObject.fromObject(jsonStr);
                String key = jsonObject.getString("componentKey");
                if (!"FileComponent".equals(key) && !"ImageComponent".equals(key)) {
                    if (Collections.frequency(compLIST, key) > 0) {
                        result.put("message", new OpenAPIReturnMessage(key + CodeConstants.api_param_component_error));
                        return true;
                    }
                }
            } catch (JSONException e) {
                logger.error("error",e);
            }

        }
        Map<String, Object> subDataMap = new HashMap<>();//所有明细表字段数据
        Map<String, Object> noSubDataMap = new HashMap<>();//所有非明细表字段数据
        String fieldId = "";
        Map<String, List<Integer>> subFormId_rowSize =new HashMap<>(); //记录每个明细表和字段行数大小list
        // Each entry is sorted by its configured subFormId. A complex control is replaced by its
        // live DateComponent and Select members, each receiving the whole value under its own id.
        // Members of other types are dropped, and the detail table is taken from the first live
        // member.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            fieldIdStr = entry.getKey();
            try {
                String jsonStr = formFieldMap.get(fieldIdStr);
                JSONObject jsonObject = JSONObject.fromObject(jsonStr);
                String subFormId = jsonObject.optString("subFormId");
                String required = jsonObject.optString("required");
                List<FormField> fields = formFieldService.getByComplexId(Long.valueOf(Long.parseLong(fieldIdStr)), user);
                if (fields != null && fields.size() > 0) {
                    for (int i = fields.size() - 1; i >= 0; i--) {
                        FormField field = fields.get(i);
                        if (field.isDelete()) {
                            fields.remove(i);
                        }
                    }
                    // The detail table is taken from the first member left after deleted members
                    // were removed.
                    if (fields.size() > 0) {
                        SubForm subForm = fields.get(0).getSubForm();
                        if (subForm != null) {
                            subFormId = subForm.getId() + "";
                        }
                    }
                }

                if (!(subFormId == null || "".equals(subFormId))) {
                    if (fields != null && fields.size() > 0) {
                        for (FormField field : fields) {
                            if ("DateComponent".equals(field.getComponentKey()) || "Select".equals(field.getComponentKey())) {
                                //对于日期和多级下拉传递id
                                subDataMap.put(field.getId() + "", entry.getValue());
                            }
                        }
                    } else {
                        subDataMap.put(entry.getKey(), entry.getValue());
                    }
                    // Rows are counted by splitting on the literal "_*", so "x_*y_*z" gives 3.
                    // String.split drops trailing empty parts, so "x_*y_*" counts 2.
                    if ("true".equals(required)) {
                        String subFieldValue = String.valueOf(entry.getValue());
                        String [] rows = subFieldValue.split("_\\*");
                        List<Integer> rowsList = new ArrayList<>();
                        rowsList.add(rows.length);
                        if (subFormId_rowSize.get(subFormId) != null){
                            List<Integer> oldList = subFormId_rowSize.get(subFormId);
                            rowsList.addAll(oldList);
                        }
                        subFormId_rowSize.put(subFormId,rowsList);
                    }
                } else {
                    if (fields != null && fields.size() > 0) {
                        for (FormField field : fields) {
                            if ("DateComponent".equals(field.getComponentKey()) || "Select".equals(field.getComponentKey())) {
                                //对于日期和多级下拉传递id
                                noSubDataMap.put(field.getId() + "", entry.getValue());
                            }
                        }
                    } else {
                        noSubDataMap.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                logger.error("error", e);
            }
        }
            // A table whose required fields report different row counts is refused; counts [3, 2]
            // give a set of two sizes.
            for (Map.Entry<String,List<Integer>> entry : subFormId_rowSize.entrySet()) {
                List<Integer> rowList = entry.getValue();
                Set<Integer> rowSet = new HashSet<>(rowList);
                if (rowSet.size() > 1) {
                    result.put("message", new OpenAPIReturnMessage(CodeConstants.api_subFormRows_noeq_error));
                    return true;
                }
            }
            //校验数据的正确性
            FormLocalDto form = formService.getByIdCache(formId, user);
            // The form must be found in the cache before any component is checked.
            if (form == null) {
                result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_param_error));
                return true;
            }
            List<EditableComponent> components = getListEditableComponent(formId, layout, false, user);
            //根据不同的组件的类型，设置对应的content
            try {
                // dataMap is already keyed by field id, so it goes to the relate and cascader
                // builders unchanged.
                Map<String, Map<String, RelateData>> relateDatas = openRelateDataUtils.buildRelateDataByMap(components, dataMap, user, formId, module);
                Map<Long, Map<String, String>> cascaderDataMap = openRelateDataUtils.buildCascaderDataInfoMap(components, dataMap, user);
                for (EditableComponent component : components) {
                    fieldId = component.getFieldId();
                    // Workflow fields without write permission are skipped entirely and never
                    // reach checkValue.
                    if (flowNoWriteFields.size() > 0 && flowNoWriteFields.contains(Long.parseLong(fieldId))) {
                        continue;
                    }
                    String subFormId = component.getSubFormId();
                    boolean required = component.isRequired();
                    if (subFormId == null || "".equals(subFormId)) {
                        String content = "";//非明细字段非必填，没有传默认为空
                        // A missing value is skipped on update; on creation the component is
                        // checked with empty content.
                        Object obj = noSubDataMap.get(fieldId);
                        if (obj == null) {
                            if (dataId != null) {
                                continue;
                            }
                        } else {
                            content = String.valueOf(obj);
                        }
                        component.setContent(content);
                        if (component instanceof RelateComponent) {
                            RelateComponent rc = (RelateComponent) component;
                            String key = rc.getFieldId();
                            rc.setRelateDataMap(relateDatas.get(key));
                        }
                        if (component instanceof Select) {
                            Select select = (Select) component;
                            if (select.getComboIndex() != null) {
                                // Levels are split on commas and trimmed: "a, b ,c" with
                                // comboIndex 2 gives parent "a" and content "b". When fewer levels
                                // are sent than comboIndex, as with "a" and comboIndex 2, the
                                // content is cleared instead of reading past the array.
                                if (content != null && !"".equals(content)) {
                                    String[] opts = content.split(",");
                                    if (select.getComboIndex().intValue() == 1) {
                                        select.setParent("");
                                        select.setContent(opts[0].trim());
                                    } else {
                                        int optsLength = opts.length;
                                        if (optsLength >= select.getComboIndex().intValue()) {
                                            select.setParent(opts[select.getComboIndex().intValue() - 2].trim());
                                            select.setContent(opts[select.getComboIndex().intValue() - 1].trim());
                                        } else {
                                            component.setContent("");
                                        }
                                    }
                                } else {
                                    select.setParent("");
                                }
                                // The Select is checked once here with a message naming its
                                // complex parent; the getById lookup runs before the result is
                                // read. Unless it is a file component, checkValue runs on it again
                                // below.
                                CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                                FormField formField = formFieldService.getById(Long.parseLong(select.getFieldId()), user);
                                Long ComplexId = formField.getComplexField().getId();
                                if (msg != null && !msg.isSuccess()) {
                                    result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(200018, "父级字段id:") + ComplexId + SystemEnv.getHtmlLabelName(199722, "下,") + select.getTitle() + "," + msg.getMessage()));
                                    return true;
                                }

                            }

                        } else if (component instanceof CascaderComponent) {
                            CascaderComponent rc = (CascaderComponent) component;
                            String templateId = rc.getTemplateId();
                            if (StringUtils.isNotBlank(templateId)) {
                                Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                rc.setCascaderDataMap(map);
                            }
                        }

                        if (component.getContent() != null && "null".equals(component.getContent())) {
                            component.setContent("");
                        }

                        // File components skip checkValue. verifyFileComponent checks their
                        // comma-separated ids and writes its own message when it returns true.
                        if(ComponentType.FileComponent == component.getComponentKey()){
                            boolean res = verifyFileComponent(result, component, fieldId);
                            if (res){
                                return true;
                            }
                        } else {
                            CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                            if (msg != null && !msg.isSuccess()) {
                                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + "," + msg.getMessage()));
                                return true;
                            }
                        }
                    } else { //明细单独处理
                        // String.valueOf turns a missing entry into the text "null", which is not
                        // empty, so the second test is what catches absence.
                        String subVal = String.valueOf(subDataMap.get(fieldId));
                        if (StringUtils.isEmpty(subVal) || subDataMap.get(fieldId) == null) { //明细整个表都没有值
                            if (dataId != null) {
                                continue;
                            }
                            if (required) {
                                // For a required non-file field, only an empty text value gets the
                                // not-empty message. An absent value, seen as "null", falls
                                // through to the row loop, where "null" is cleared to empty before
                                // checkValue. Required file components with no value are skipped.
                                if (!(component.getComponentKey() == ComponentType.FileComponent)) {
                                    if (StringUtils.isEmpty(subVal)) {
                                        result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + SystemEnv.getHtmlLabelName(199899, ",该字段不能为空")));
                                        return true;
                                    }
                                }else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                        // Each "_*"-separated row is checked in turn with the same component
                        // object, and the first failing row ends the method.
                        String[] subValArray = subVal.split("_\\*"); //明细表的每个值可以分割，逐个设置content,并检验
                        for (String content : subValArray) {
                            component.setContent(content);
                            if (component instanceof RelateComponent) {
                                RelateComponent rc = (RelateComponent) component;
                                String key = rc.getFieldId();
                                rc.setRelateDataMap(relateDatas.get(key));
                            }
                            if (component instanceof Select) {
                                Select select = (Select) component;
                                if (select.getComboIndex() != null) {
                                    if (content != null && !"".equals(content)) {
                                        // Each row's value is split into levels the same way as a
                                        // non-detail Select, for example "a,b" with comboIndex 2
                                        // gives parent "a" and content "b".
                                        String[] opts = content.split(",");
                                        if (select.getComboIndex().intValue() == 1) {
                                            select.setParent("");
                                            select.setContent(opts[0].trim());
                                        } else {
                                            int optsLength = opts.length;
                                            if (optsLength >= select.getComboIndex().intValue()) {
                                                select.setParent(opts[select.getComboIndex().intValue() - 2].trim());
                                                select.setContent(opts[select.getComboIndex().intValue() - 1].trim());
                                            } else {
                                                component.setContent("");
                                            }
                                        }
                                    } else {
                                        select.setParent("");
                                    }
                                    CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                                    FormField formField = formFieldService.getById(Long.parseLong(select.getFieldId()), user);
                                    Long ComplexId = formField.getComplexField().getId();
                                    if (msg != null && !msg.isSuccess()) {
                                        result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(200018, "父级字段id:") + ComplexId + SystemEnv.getHtmlLabelName(199722, "下,") + select.getTitle() + "," + msg.getMessage()));
                                        return true;
                                    }
                                }

                            } else if (component instanceof CascaderComponent) {
                                CascaderComponent rc = (CascaderComponent) component;
                                String templateId = rc.getTemplateId();
                                if (StringUtils.isNotBlank(templateId)) {
                                    Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                    rc.setCascaderDataMap(map);
                                }
                            }

                            if (component.getContent() != null && "null".equals(component.getContent())) {
                                component.setContent("");
                            }

                            // Inside detail rows, file ids are checked per row by
                            // verifyFileComponent, so each row's list must pass on its own.
                            if(ComponentType.FileComponent == component.getComponentKey()){
                                boolean res = verifyFileComponent(result, component, fieldId);
                                if (res){
                                    return true;
                                }
                            } else {
                                CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                                if (msg != null && !msg.isSuccess()) {
                                    result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + "," + msg.getMessage()));
                                    return true;
                                }
                            }
                        }
                    }
                }
                //保存数据
                FormData data = new FormData();
                // The record is built only after every component has passed. A null dataId means
                // creation; the tenant key comes from the cached form checked above.
                data.setId(dataId);
                data.setForm(FormLocalDto.convertToForm(form));
                data.setFormLayout(layout);
                data.setCreateTime(new Date());
                data.setClient("openapi");
                data.setModule(module);
                data.setOperator(user);
                data.setDataStatus(FormDataStatus.submit);
                data.setTenantKey(form.getTenantKey());
                data.setPresetDataId(presetDataId);
                // The detail builder receives flowNoWriteFields together with both value maps and
                // the checked components.
                List<FormDataDetail> detailList = openBuildDataDetailUtils.buildFormDataDetailByMap(noSubDataMap, subDataMap, components, user, flowNoWriteFields);
                if (dataId == null) {
                    openBuildDataDetailUtils.buildDefaultDetails(detailList, layout, user, module);
                }
                data.setDataDetails(detailList);
                FormDataParam params = new FormDataParam();
                params.setFormData(data);
                //添加数据
                if (ModuleSource.biaoge.equals(module)) {
                    // The module routing is the same as in checkDataJson: biaoge, workflow, CRM
                    // and hruserinfo each have their own service. A dataId selects saveFieldData;
                    // no dataId selects saveFormData.
                    if (dataId != null) {
                        data = remoteReportFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteReportFreeFormService.saveFormData(params, user);
                    }
                } else if (ModuleSource.workflow.equals(module)) {
                    if (dataId != null) {
                        data = remoteFlowFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteFlowFreeFormService.saveFormData(params, user);
                    }
                } else if (FreeFormUtil.isCrmModule(EntityType.valueOf(module.name()))) {
                    if (dataId != null) {
                        data = remoteCrmFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteCrmFreeFormService.saveFormData(params, user);
                    }
                } else if (ModuleSource.hruserinfo == module) {
                    if (dataId != null) {
                        data = remoteHrFreeFormService.saveFieldData(params, user);
                    } else {
                        data = remoteHrFreeFormService.saveFormData(params, user);
                    }
                }
                // Success requires a returned object with an id; otherwise an empty FormData and
                // the save-failed message are stored.
                if (data != null && data.getId() != null) {
                    result.put("formdata", data);
                    return false;
                } else {
                    result.put("formdata", new FormData());
                    result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
                    return true;
                }
            } catch (FormDataException e) {
                // A FormDataException is rethrown as a new FormDataException carrying its action
                // message, so it leaves the method instead of becoming a result message.
                throw new FormDataException(e.getActionMsg().getMessage());
            } catch (Exception e) {
                // Other exceptions are logged and reported with the save-failed label, after which
                // the method returns true.
                logger.error("error", e);
                result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
            }finally {
                // FormContext is cleaned on every exit from this try, including returns and the
                // rethrow. Refusals that happen before the try leave FormContext untouched.
                FormContext.clean();
            }
        return true;
    }

    /**
     * Checks a map keyed by data key instead of field id, and only for forms that checkNewForm
     * accepts. A detail table appears as one key whose value is a map from sub-field data keys to
     * "_*"-joined row values. The form name arrives under formId followed by "_name" and, like
     * presetDataId, is removed from the map. Permissions, sorting and relate lookups translate
     * keys to field ids through the configured fieldId, while messages name the data key.
     */
    @Override
    public boolean checkDataMapByDataKey(Map<String, Object> result, Long dataId, Long formId, FormLayoutVersion layout, SimpleEmployee user, Map<String, Object> dataMap, Map<Long, Boolean> fieldReads, ModuleSource module) {
        if (dataMap == null || dataMap.size() == 0) {
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_param_error));
            return true;
        }
        // Forms that checkNewForm rejects get the version error before any data is read.
        boolean newForm = formService.checkNewForm(formId,user);
        if (!newForm){
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_version_error));
            return true;
        }
        String formDataName = "";
        // For form 42 the name arrives under "42_name".
        if (dataMap.get(formId +"_name") != null) {
            formDataName = String.valueOf(dataMap.get(formId +"_name"));
            dataMap.remove(formId +"_name");
        }
        // The configurations here are fastjson objects keyed by data key. A detail table's entry
        // has no componentKey and holds one nested configuration per sub-field data key.
        Map<String, com.alibaba.fastjson.JSONObject> formFieldMap = formLayoutService.buildFormFieldDetailMap(layout,false,true,user);
        if (formFieldMap == null || formFieldMap.size() == 0) {
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noField_error));
            return true;
        }
        Long presetDataId = null;
        // presetDataId goes through Long.parseLong, so a non-numeric value throws out of the
        // method.
        if (dataMap.get("presetDataId") != null) {
            presetDataId = Long.parseLong(String.valueOf(dataMap.get("presetDataId")));
            dataMap.remove("presetDataId");
        }
        List<String> paramFieldIds = new ArrayList<>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            Object value = entry.getValue();
            com.alibaba.fastjson.JSONObject jsonObject = formFieldMap.get(entry.getKey());
            if (jsonObject == null) {
                result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_fieldNameNotFix_error));
                return true;
            }
            // A detail table's value must be a Map, otherwise the cast throws. Each of its sub
            // keys must be a configured sub-field, or the map is refused.
            if (!jsonObject.containsKey("componentKey") && jsonObject.containsKey(entry.getKey())){ //明细
                //校验明细表字段的key是否正确
                Map<String,Object> subFormFields = (Map<String,Object>)value;
                for (Map.Entry<String, Object> subFormFieldsEntry : subFormFields.entrySet()) {
                    String dataKey = subFormFieldsEntry.getKey();
                    if (jsonObject.get(dataKey) == null) {
                        result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_fieldNameNotFix_error));
                        return true;
                    }
                }
            }
            paramFieldIds.add(entry.getKey());
        }
        List<Long> flowNoWriteFields = new ArrayList<>();//流程部分字段无填写权限，则不修改此字段值
        if (fieldReads != null && fieldReads.size() > 0) {
            if (ModuleSource.biaoge.equals(module)) {
                for (String paramFieldIdStr : paramFieldIds) {
                    // Permissions are looked up by the configuration's fieldId, not by the data
                    // key.
                    Long paramFieldId = formFieldMap.get(paramFieldIdStr).getLong("fieldId");
                    Boolean read = fieldReads.get(paramFieldId);
                    if (read != null && !read) {
                        result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noFieldAuth_error));
                        return true;
                    }
                }
            } else if (ModuleSource.workflow.equals(module)) {
                for (String paramFieldIdStr : paramFieldIds) {
                    // Workflow refuses an explicitly unreadable submitted field first, then
                    // records every fieldReads entry that is not TRUE so the checks can skip it.
                    Long paramFieldId = formFieldMap.get(paramFieldIdStr).getLong("fieldId");
                    Boolean read = fieldReads.get(paramFieldId);
                    if (read != null && !read) {
                        result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_noFieldAuth_error));
                        return true;
                    }
                }
                for (Map.Entry<Long, Boolean> entry : fieldReads.entrySet()) {
                    if (!Boolean.TRUE.equals(entry.getValue())) {
                        flowNoWriteFields.add(entry.getKey());
                    }
                }
            }
        }
        String fieldIdStr = "";
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) { // 校验不支持的组件类型，文件和图片组件除外
            fieldIdStr = entry.getKey();
            Object value1 = entry.getValue();
            try {
                com.alibaba.fastjson.JSONObject jsonObject = formFieldMap.get(fieldIdStr);
                String key = jsonObject.getString("componentKey");
                // For a detail table, each sub-field's component is checked. The AtomicInteger is
                // a flag set before leaving the inner loop, so the method can return after it.
                // Only the first unsupported sub-field is reported.
                if (key == null && jsonObject.containsKey(fieldIdStr)){
                    AtomicInteger j = new AtomicInteger();
                    Map<String,Object> subDtas = (Map<String,Object>)value1;
                    if (subDtas != null && subDtas.size() > 0) {
                        for (Map.Entry<String, Object> entryMap : subDtas.entrySet()) {
                            com.alibaba.fastjson.JSONObject jsonObj = jsonObject.getJSONObject(entryMap.getKey());
                            String componentKey = jsonObj.getString("componentKey");
                            if (!"FileComponent".equals(componentKey) && !"ImageComponent".equals(componentKey)) {
                                if (Collections.frequency(compLIST, componentKey) > 0) {
                                    result.put("message", new OpenAPIReturnMessage(componentKey + CodeConstants.api_param_component_error));
                                    j.getAndIncrement();
                                    break;
                                }
                            }
                        }
                    }
                    if (j.get() > 0) {
                        return true;
                    }

                }
                // A detail table's key is null and matches nothing in compLIST, so only plain
                // fields can be refused here.
                if (!"FileComponent".equals(key) && !"ImageComponent".equals(key)) {
                    if (Collections.frequency(compLIST, key) > 0) {
                        result.put("message", new OpenAPIReturnMessage(key + CodeConstants.api_param_component_error));
                        return true;
                    }
                }
            } catch (JSONException e) {
                logger.error("error",e);
            }

        }
        Map<String, Object> subDataMap = new HashMap<>();//所有明细表字段数据
        Map<String, Object> noSubDataMap = new HashMap<>();//所有非明细表字段数据
        String fieldId = "";
        Map<String, List<Integer>> subFormId_rowSize =new HashMap<>(); //记录每个明细表和字段行数大小list
        // Detail-table values are flattened: each sub-field entry is sorted through
        // dealKeyValueToMap with its own configured subFormId, required and fieldId. A detail
        // table whose value is not a Map adds nothing.
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            String datakey = entry.getKey();
            Object dataValue = entry.getValue();
            try {
                com.alibaba.fastjson.JSONObject jsonObject = formFieldMap.get(datakey);
                // fastjson's getString and getLong return null for a missing key;
                // dealKeyValueToMap treats a null subFormId like an empty one.
                String subFormId = jsonObject.getString("subFormId");
                String required = jsonObject.getString("required");
                Long fieldId1 = jsonObject.getLong("fieldId");
                String key = jsonObject.getString("componentKey");
                if (key == null && jsonObject.containsKey(datakey)){
                    if (dataValue instanceof Map){
                        Map<String,Object> subFieldMap = (Map<String,Object>)dataValue;
                        for (Map.Entry<String, Object> subFieldEntry : subFieldMap.entrySet()) {
                            datakey = subFieldEntry.getKey();
                            dataValue = subFieldEntry.getValue();
                            com.alibaba.fastjson.JSONObject subFormFieldConfigs = jsonObject.getJSONObject(datakey);
                            subFormId = subFormFieldConfigs.getString("subFormId");
                            required = subFormFieldConfigs.getString("required");
                            fieldId1 = subFormFieldConfigs.getLong("fieldId");
                            this.dealKeyValueToMap(datakey, dataValue, required, fieldId1, subFormId, subFormId_rowSize, subDataMap, noSubDataMap, user);
                        }
                    }
                } else {
                    this.dealKeyValueToMap(datakey, dataValue, required, fieldId1, subFormId, subFormId_rowSize, subDataMap, noSubDataMap, user);
                }
            } catch (JSONException e) {
                logger.error("error", e);
            }

        }
        // A table whose required sub-fields report different "_*" row counts is refused, for
        // example "a_*b" next to "c".
        for (Map.Entry<String,List<Integer>> entry : subFormId_rowSize.entrySet()) {
            List<Integer> rowList = entry.getValue();
            Set<Integer> rowSet = new HashSet<>(rowList);
            if (rowSet.size() > 1) {
                result.put("message", new OpenAPIReturnMessage(CodeConstants.api_subFormRows_noeq_error));
                return true;
            }
        }
        //校验数据的正确性
        FormLocalDto form = formService.getByIdCache(formId, user);
        // The form must be found in the cache before any component is checked.
        if (form == null) {
            result.put("message", new OpenAPIReturnMessage(CodeConstants.api_form_param_error));
            return true;
        }
        List<EditableComponent> components = getListEditableComponent(formId, layout, false, user);
        //根据不同的组件的类型，设置对应的content
        try {
            // The relate and cascader builders look values up by field id, so the data-key map is
            // first turned into one keyed by field id.
            Map<String, Object> dataFieldIdMap = dealDataMapToDataFieldIdMap(dataMap,formFieldMap);
            Map<String, Map<String, RelateData>> relateDatas = openRelateDataUtils.buildRelateDataByMap(components, dataFieldIdMap, user, formId, module);
            Map<Long, Map<String, String>> cascaderDataMap = openRelateDataUtils.buildCascaderDataInfoMap(components, dataFieldIdMap, user);
            for (EditableComponent component : components) {
                fieldId = component.getFieldId();
                // The component's data key names the field in refusal messages, matching the keys
                // the caller sent.
                String dataKey = component.getDataKey();
                if (flowNoWriteFields.size() > 0 && flowNoWriteFields.contains(Long.parseLong(fieldId))) {
                    continue;
                }
                String subFormId = component.getSubFormId();
                boolean required = component.isRequired();
                if (subFormId == null || "".equals(subFormId)) {
                    String content = "";//非明细字段非必填，没有传默认为空
                    // Values were stored under field ids by dealKeyValueToMap. A missing value is
                    // skipped on update and checked as empty on creation.
                    Object obj = noSubDataMap.get(fieldId);
                    if (obj == null) {
                        if (dataId != null) {
                            continue;
                        }
                    } else {
                        content = String.valueOf(obj);
                    }
                    component.setContent(content);
                    if (component instanceof RelateComponent) {
                        RelateComponent rc = (RelateComponent) component;
                        String key = rc.getFieldId();
                        rc.setRelateDataMap(relateDatas.get(key));
                    } else if (component instanceof CascaderComponent) {
                        CascaderComponent rc = (CascaderComponent) component;
                        String templateId = rc.getTemplateId();
                        if (StringUtils.isNotBlank(templateId)) {
                            Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                            rc.setCascaderDataMap(map);
                        }
                    }
                    if (component instanceof Select) {
                        Select select = (Select) component;
                        if (select.getComboIndex() != null) {
                            if (content != null && !"".equals(content)) {
                                // Levels are split on commas and trimmed: "a,b,c" with comboIndex
                                // 3 gives parent "b" and content "c". Too few levels clear the
                                // content.
                                String[] opts = content.split(",");
                                if (select.getComboIndex().intValue() == 1) {
                                    select.setParent("");
                                    select.setContent(opts[0].trim());
                                } else {
                                    int optsLength = opts.length;
                                    if (optsLength >= select.getComboIndex().intValue()) {
                                        select.setParent(opts[select.getComboIndex().intValue() - 2].trim());
                                        select.setContent(opts[select.getComboIndex().intValue() - 1].trim());
                                    } else {
                                        component.setContent("");
                                    }
                                }
                            } else {
                                select.setParent("");
                            }
                            // The Select is checked here with a message naming its complex parent;
                            // the lookup runs before the result is read. Unless it is a file
                            // component, checkValue runs on it again below.
                            CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                            FormField formField = formFieldService.getById(Long.parseLong(select.getFieldId()), user);
                            Long ComplexId = formField.getComplexField().getId();
                            if (msg != null && !msg.isSuccess()) {
                                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199941, "父级字段:") + ComplexId + SystemEnv.getHtmlLabelName(199722, "下,") + select.getTitle() + "," + msg.getMessage()));
                                return true;
                            }

                        }

                    }

                    if (component.getContent() != null && "null".equals(component.getContent())) {
                        component.setContent("");
                    }

                    // File components go through verifyFileComponent instead of checkValue.
                    if(ComponentType.FileComponent == component.getComponentKey()){
                        boolean res = verifyFileComponent(result, component, fieldId);
                        if (res){
                            return true;
                        }
                    } else {
                        CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                        if (msg != null && !msg.isSuccess()) {
                            result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199707, "字段Key:") + dataKey + "," + msg.getMessage()));
                            return true;
                        }
                    }
                } else { //明细单独处理
                    // A missing entry becomes the text "null" here, so absence is caught by the
                    // second test in the condition below.
                    String subVal = String.valueOf(subDataMap.get(fieldId));
                    if (StringUtils.isEmpty(subVal) || subDataMap.get(fieldId) == null) { //明细整个表都没有值
                        if (dataId != null) {
                            continue;
                        }
                        if (required) {
                            // For a required non-file field, only an empty text value is refused
                            // by data key. An absent value falls through as "null" and is cleared
                            // to empty before checkValue. Required file components with no value
                            // are skipped.
                            if (!(component.getComponentKey() == ComponentType.FileComponent)) {
                                if (StringUtils.isEmpty(subVal)) {
                                    result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(20612, "字段") + "key:" + dataKey + SystemEnv.getHtmlLabelName(199899, ",该字段不能为空")));
                                    return true;
                                }
                            }else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                    // Each "_*"-separated row is checked in turn with the same component object,
                    // and the first failing row ends the method.
                    String[] subValArray = subVal.split("_\\*"); //明细表的每个值可以分割，逐个设置content,并检验
                    for (String content : subValArray) {
                        component.setContent(content);
                        if (component instanceof RelateComponent) {
                            RelateComponent rc = (RelateComponent) component;
                            String key = rc.getFieldId();
                            rc.setRelateDataMap(relateDatas.get(key));
                        }

                        if (component instanceof Select) {
                            Select select = (Select) component;
                            if (select.getComboIndex() != null) {
                                if (content != null && !"".equals(content)) {
                                    String[] opts = content.split(",");
                                    if (select.getComboIndex().intValue() == 1) {
                                        select.setParent("");
                                        select.setContent(opts[0].trim());
                                    } else {
                                        int optsLength = opts.length;
                                        if (optsLength >= select.getComboIndex().intValue()) {
                                            select.setParent(opts[select.getComboIndex().intValue() - 2].trim());
                                            select.setContent(opts[select.getComboIndex().intValue() - 1].trim());
                                        } else {
                                            component.setContent("");
                                        }
                                    }
                                } else {
                                    select.setParent("");
                                }
                                // The Select is checked per row, and a failure names the complex
                                // parent and the Select's title.
                                CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                                FormField formField = formFieldService.getById(Long.parseLong(select.getFieldId()), user);
                                Long ComplexId = formField.getComplexField().getId();
                                if (msg != null && !msg.isSuccess()) {
                                    result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199941, "父级字段:") + ComplexId + SystemEnv.getHtmlLabelName(199722, "下,") + select.getTitle() + "," + msg.getMessage()));
                                    return true;
                                }
                            }

                        } else if (component instanceof CascaderComponent) {
                            CascaderComponent rc = (CascaderComponent) component;
                            String templateId = rc.getTemplateId();
                            if (StringUtils.isNotBlank(templateId)) {
                                Map<String, String> map = cascaderDataMap.get(FormBaseUtils.getLongValue(templateId));
                                rc.setCascaderDataMap(map);
                            }
                        }

                        if (component.getContent() != null && "null".equals(component.getContent())) {
                            component.setContent("");
                        }

                        if(ComponentType.FileComponent == component.getComponentKey()){
                            boolean res = verifyFileComponent(result, component, fieldId);
                            if (res){
                                return true;
                            }
                        } else {
                            // Failures of ordinary detail fields are reported with the data key
                            // rather than the field id.
                            CheckMessage msg = (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
                            if (msg != null && !msg.isSuccess()) {
                                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(20612, "字段") + "key:" + dataKey + "," + msg.getMessage()));
                                return true;
                            }
                        }
                    }
                }
            }
            //保存数据
            FormData data = new FormData();
            // The record is built only after every component has passed. A null dataId means
            // creation, and the tenant key comes from the cached form.
            data.setId(dataId);
            data.setForm(FormLocalDto.convertToForm(form));
            data.setFormLayout(layout);
            data.setCreateTime(new Date());
            data.setClient("openapi");
            data.setModule(module);
            data.setOperator(user);
            data.setDataStatus(FormDataStatus.submit);
            data.setTenantKey(form.getTenantKey());
            data.setPresetDataId(presetDataId);
            // The detail builder receives maps keyed by field id, even though this entry point was
            // called with data keys.
            List<FormDataDetail> detailList = openBuildDataDetailUtils.buildFormDataDetailByMap(noSubDataMap, subDataMap, components, user, flowNoWriteFields);
            if (dataId == null) {
                openBuildDataDetailUtils.buildDefaultDetails(detailList, layout, user, module);
            }
            data.setDataDetails(detailList);
            FormDataParam params = new FormDataParam();
            params.setFormData(data);
            //添加数据
            if (ModuleSource.biaoge.equals(module)) {
                // The save is routed by module as in the other entry points. A dataId selects
                // saveFieldData; no dataId selects saveFormData.
                if (dataId != null) {
                    data = remoteReportFreeFormService.saveFieldData(params, user);
                } else {
                    data = remoteReportFreeFormService.saveFormData(params, user);
                }
            } else if (ModuleSource.workflow.equals(module)) {
                if (dataId != null) {
                    data = remoteFlowFreeFormService.saveFieldData(params, user);
                } else {
                    data = remoteFlowFreeFormService.saveFormData(params, user);
                }
            } else if (FreeFormUtil.isCrmModule(EntityType.valueOf(module.name()))) {
                if (dataId != null) {
                    data = remoteCrmFreeFormService.saveFieldData(params, user);
                } else {
                    data = remoteCrmFreeFormService.saveFormData(params, user);
                }
            } else if (ModuleSource.hruserinfo == module) {
                if (dataId != null) {
                    data = remoteHrFreeFormService.saveFieldData(params, user);
                } else {
                    data = remoteHrFreeFormService.saveFormData(params, user);
                }
            }
            // Success requires a returned object with an id; otherwise an empty FormData and the
            // save-failed message are stored.
            if (data != null && data.getId() != null) {
                result.put("formdata", data);
                return false;
            } else {
                result.put("formdata", new FormData());
                result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
                return true;
            }
        }catch (FormDataException e) {
            // A FormDataException is rethrown as a new FormDataException with its action message
            // instead of becoming a result message.
            throw new FormDataException(e.getActionMsg().getMessage());

        }catch (Exception e) {
            // Other exceptions are logged and reported with the save-failed label, and the method
            // then returns true.
            logger.error("error", e);
            result.put("message", new OpenAPIReturnMessage("1300011&" + SystemEnv.getHtmlLabelName(199751,"数据保存失败！")));
        }
        return true;
    }

    /**
     * Turns a data-key map into one keyed by field id, flattening detail tables so each
     * sub-field's row values sit under its own field id. For example, {"amount": 5, "items":
     * {"qty": "1_*2"}} becomes a map with amount's fieldId to 5 and qty's fieldId to "1_*2". The
     * LinkedHashMap keeps the order in which dataMap was walked. A detail-table key whose value is
     * not a Map is dropped.
     */
    private Map<String, Object> dealDataMapToDataFieldIdMap(Map<String, Object> dataMap,Map<String, com.alibaba.fastjson.JSONObject> fieldConfigs) {
        Map<String, Object> dataFieldIdMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            String datakey = entry.getKey();
            Object dataValue = entry.getValue();
            try {
                com.alibaba.fastjson.JSONObject jsonObject = fieldConfigs.get(datakey);
                Long fieldId = jsonObject.getLong("fieldId");
                String key = jsonObject.getString("componentKey");
                if (key == null && jsonObject.containsKey(datakey)){
                    if (dataValue instanceof Map){
                        Map<String,Object> subFieldMap = (Map<String,Object>)dataValue;
                        for (Map.Entry<String, Object> subFieldEntry : subFieldMap.entrySet()) {
                            datakey = subFieldEntry.getKey();
                            dataValue = subFieldEntry.getValue();
                            com.alibaba.fastjson.JSONObject subFormFieldConfigs = jsonObject.getJSONObject(datakey);
                            fieldId = subFormFieldConfigs.getLong("fieldId");
                            dataFieldIdMap.put(fieldId.toString(), dataValue);
                        }
                    }
                } else {
                    dataFieldIdMap.put(fieldId.toString(), dataValue);
                }
            } catch (JSONException e) {
                logger.error("error", e);
            }

        }
        return dataFieldIdMap;
    }

    /**
     * Sorts one data-key entry into subDataMap or noSubDataMap under field id strings, the same
     * rules checkDataMap applies inline. Complex controls are expanded to their DateComponent and
     * Select members, and the detail table is taken from the first remaining member when there is
     * one. For required detail fields a new list of the "_*" row count followed by the counts
     * already stored under subFormId replaces them, for the row-count comparison.
     */
    private void dealKeyValueToMap(String dataKey, Object dataValue, String required, Long fieldId, String subFormId,
                                   Map<String, List<Integer>> subFormId_rowSize, Map<String, Object> subDataMap,
                                   Map<String, Object> noSubDataMap, SimpleEmployee user){
        logger.info("dataKey"+dataKey);
        // fieldId is used both to look up complex members and, for plain fields, as the map key.
        List<FormField> fields = formFieldService.getByComplexId(fieldId, user);
        if (fields != null && fields.size() > 0) {
            // Members marked deleted are removed walking backwards, so each removal leaves the
            // indices still to visit unchanged. A complex with every member deleted is then
            // treated like a plain field and stored under its own id.
            for (int i = fields.size() - 1; i >= 0; i--) {
                FormField field = fields.get(i);
                if (field.isDelete()) {
                    fields.remove(i);
                }
            }
            if (fields.size() > 0) {
                SubForm subForm = fields.get(0).getSubForm();
                if (subForm != null) {
                    subFormId = subForm.getId() + "";
                }
            }
        }

        if (!(subFormId == null || "".equals(subFormId))) {
            if (fields != null && fields.size() > 0) {
                for (FormField field : fields) {
                    if ("DateComponent".equals(field.getComponentKey()) || "Select".equals(field.getComponentKey())) {
                        //对于日期和多级下拉传递id
                        subDataMap.put(field.getId() + "", dataValue);
                    }
                }
            } else {
                subDataMap.put(fieldId.toString(), dataValue);
            }
            // A required value "x_*y" adds a count of 2 for its table.
            if ("true".equals(required)) {
                String subFieldValue = String.valueOf(dataValue);
                String [] rows = subFieldValue.split("_\\*");
                List<Integer> rowsList = new ArrayList<>();
                rowsList.add(rows.length);
                if (subFormId_rowSize.get(subFormId) != null){
                    List<Integer> oldList = subFormId_rowSize.get(subFormId);
                    rowsList.addAll(oldList);
                }
                subFormId_rowSize.put(subFormId,rowsList);
            }
        } else {
            if (fields != null && fields.size() > 0) {
                for (FormField field : fields) {
                    if ("DateComponent".equals(field.getComponentKey()) || "Select".equals(field.getComponentKey())) {
                        //对于日期和多级下拉传递id
                        noSubDataMap.put(field.getId() + "", dataValue);
                    }
                }
            } else {
                noSubDataMap.put(fieldId.toString(), dataValue);
            }
        }
    }

    /**
     * Checks a file component's comma-separated content and returns true after writing a message
     * when it fails. Each id must be all digits and must exist according to fileClientService.
     * After that, a non-empty value is refused on a read-only component, and on a single-file
     * component when more than one id is given. Empty content passes without any check.
     */
    private boolean verifyFileComponent(Map<String, Object> result, EditableComponent component, String fieldId){
        boolean res = false;
        if (component.getContent() != null && StringUtils.isNotEmpty(component.getContent().toString())) {
            String[] fileIds = component.getContent().toString().split(",");
            for (String fileId : fileIds) {
                // isNumeric rejects "12a", "-3" and the empty part in "4,,5"; the first bad id
                // ends the check.
                if (!StringUtils.isNumeric(fileId)) { //判断id是否为纯数字
                    result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + SystemEnv.getHtmlLabelName(200005, ",文件id格式错误，只能为纯数字")));
                    return true;
                }
                // Each id needs one remote lookup, so n ids mean n calls before the read-only and
                // single-file rules are reached.
                FileObj fileObj = fileClientService.getById(Long.parseLong(fileId));
                if (fileObj == null) { //文件不存在
                    result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + SystemEnv.getHtmlLabelName(199574, ",文件id不存在：") + fileId));
                    return true;
                }
            }
            // The read-only rule applies only when a value is present and all its ids exist.
            if (component.getIsReadOnly()) {
                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + SystemEnv.getHtmlLabelName(199616, ",该控件为只读")));
                return true;
            }
            // "4,5" on a single-file component gives 2 ids and is refused, while "4" passes.
            if (component.getIsSingle() && fileIds.length > 1) {
                result.put("message", new OpenAPIReturnMessage("13000000&" + SystemEnv.getHtmlLabelName(199804, "字段id:") + fieldId + SystemEnv.getHtmlLabelName(199777, ",只能单文件上传")));
                return true;
            }
        }
        return res;
    }
}
