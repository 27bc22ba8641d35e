package com.zalmevel.common.form.formapi.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetailServiceImpl;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.ComplexUtils;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.component.map.api.BaseMap;
import com.zalmevel.component.map.biz.api.BaseMapSetting;
import com.zalmevel.component.map.context.MapApiContext;
import com.zalmevel.component.map.entity.MapApiParam;
import com.zalmevel.component.map.entity.MapApiResult;
import com.zalmevel.component.map.entity.MapEntity;
import com.zalmevel.component.map.entity.MapType;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.framework.spring.annotation.AopClass;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {

    protected static final Logger logger = LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);

    @Autowired
    private BaseMapSetting baseMapSetting;

    /**
     * Resolves one value by option name. With isIdFlag the stored content becomes the option's
     * objId instead of the name. A name with no match goes to otherOption when one exists and is
     * dropped otherwise.
     */
    private void processContent(String str, Boolean isIdFlag, Map<String, Option> optionMapByName, Option otherOption, List<FormDataOptionDto> formDataOptionDtoList) {
        boolean isOther = true;
        Option op = optionMapByName.get(str);
        if (op != null) {
            FormDataOptionDto dataOption = new FormDataOptionDto();
            dataOption.setContent(str);
            if (Boolean.TRUE.equals(isIdFlag)) {
                dataOption.setContent(op.getObjId());
            }
            dataOption.setOptionId(op.getValueKey());
            formDataOptionDtoList.add(dataOption);
            isOther = false;
        }
        if (isOther && otherOption != null) {
            FormDataOptionDto dataOption = new FormDataOptionDto();
            dataOption.setContent(str);
            dataOption.setOptionId(otherOption.getValueKey());
            formDataOptionDtoList.add(dataOption);
        }
    }

    private FormDataDetailDto buildFormDataDetailDto(FormField field, List<Long> fieldIds, EditableComponent component, Map<String, Map<String, RelateData>> relateDataMapCollection, Integer dataIndex, String splitStr, String value, Map<Long, Map<String, String>> cascaderData, Map<String, FileObj> fileObjMap, Boolean isIdFlag) {
        FormDataDetailDto data = null;
        String content = value;
        String componentKey = field.getComponentKey();
        if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
            Money money = (Money) component;
            String pointSize = money.getPointSize();
            if (pointSize != null && !pointSize.isEmpty() && !"sel".equals(pointSize)) {
                // Any pointSize other than empty, "sel" or null must be numeric. Otherwise
                // parseInt throws NumberFormatException, which is not caught here.
                int pointSizeNum = Integer.parseInt(pointSize);
                content = Validator.formatNum(value, pointSizeNum, true, true);
            } else {
                content = Validator.formatNum(value, 2, false, true);
            }
        } else if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
            com.zalmevel.common.form.component.editable.Number number = (com.zalmevel.common.form.component.editable.Number) component;
            String pointSize = number.getPointSize();
            if (pointSize != null && !pointSize.isEmpty() && !"sel".equals(pointSize)) {
                int pointSizeNum = Integer.parseInt(pointSize);
                content = Validator.formatNum(value, pointSizeNum, true, false);
            } else {
                // A Number whose pointSize is empty or "sel" keeps the raw value. Only a null
                // pointSize falls back to formatting with 2 digits. Money uses 2 digits in all
                // three cases.
                if(pointSize != null){
                    content = value;
                }else{
                    content = Validator.formatNum(value, 2, false, false);
                }
            }
        }
        // A detail is built for any non-empty content. An empty string only yields a detail for
        // fields listed in fieldIds, and null never does. In every other case the method returns
        // null.
        if (StringUtils.isNotEmpty(content) || (CollectionUtils.isNotEmpty(fieldIds) && fieldIds.contains(field.getId()) && content != null)) {
            data = new FormDataDetailDto();
            data.setFieldId(field.getId());
            if (null != component.getSubFormId() && !component.getSubFormId().trim().isEmpty()) {
                // A non-numeric subFormId throws NumberFormatException. A subform row with no
                // index is stored as row 1.
                long subFormId = Long.parseLong(component.getSubFormId().trim());
                data.setSubFormId(subFormId);
                if (dataIndex != null) {
                    data.setDataIndex(dataIndex.longValue());
                } else {
                    data.setDataIndex(1L);
                }
            }
            if (ComponentConfig.isTextAreaComponent(componentKey)) {
                data.setContent(content);
            } else if (componentKey.equalsIgnoreCase(ComponentType.Money.toString())) {
                Money money = (Money) component;
                FieldDescribeType typeShort = money.getTypeShort();
                Map<String, String> extendParams = new HashMap<String, String>(1);
                // A Money field with no typeShort is tagged "RMB".
                extendParams.put("moneyType", typeShort == null ? "RMB": typeShort.toString());
                data.setExtendParams(extendParams);
                data.setContent(content);
            } else if (componentKey.equalsIgnoreCase(ComponentType.CheckBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.SelectMultiple.toString())) {
                List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                // The boolean is true only for CheckBox and SelectMultiple. The single-choice
                // branches below pass false.
                List<FormDataOptionDto> formDataOptions = buildFormDataOptionDto(options,content,true, splitStr,isIdFlag);
                data.setDataOptions(formDataOptions);
            } else {
                // This check must stay ahead of the Select/RadioBox branch. A combo select also
                // carries a Select component key and would otherwise be resolved against its plain
                // option list.
                if (ComplexUtils.isComboSelect(component)) {
                    Select select = (Select) component;
                    if (select.getComplexOptCons() == null) {
                        data.setDataOptions(buildFormDataOptionDto(new ArrayList<Option>(),content,false, splitStr,isIdFlag));
                    } else {
                        Option option = ComplexUtils.getOptionByTreeOption(select.getComplexOptCons(), select.getTreeOptions());
                        data.setDataOptions(buildFormDataOptionDto(FormUtils.newArrayList(new Option[]{option}),content,false, splitStr,isIdFlag));
                    }
                } else if (componentKey.equalsIgnoreCase(ComponentType.Select.toString()) || componentKey.equalsIgnoreCase(ComponentType.RadioBox.toString()) || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString()) || componentKey.equalsIgnoreCase(ComponentType.Switch.toString())) {
                    List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                    List<FormDataOptionDto> formDataOptions = buildFormDataOptionDto(options,content,false, splitStr,isIdFlag);
                    data.setDataOptions(formDataOptions);
                } else if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())) {
                    String templateId = component.getTemplateId();
                    if (templateId != null) {
                        // cascaderData is keyed by Long, so the template id is converted before
                        // the lookup. With no mapping for the template, no options are set at all.
                        Map<String, String> cascaderMap = cascaderData.get(FormBaseUtils.getLongValue(templateId));
                        if (MapUtils.isNotEmpty(cascaderMap)) {
                            // keep the comma in company suffixes from being treated as a separator
                            content = content.replace("Co.,Ltd", "Co.;Ltd").replace("CO.,LTD", "CO.;LTD").replace("co.,ltd","co.;ltd");
                            // splitStr goes to String.split, so it is a regular expression.
                            // Separators such as "|" or "." must arrive already escaped, while the
                            // company-suffix masking above uses literal replace.
                            String[] strArray = content.split(splitStr);
                            List<FormDataOptionDto> options = new ArrayList<FormDataOptionDto>();
                            for (String str : strArray) {
                                // This reverses the masking for each piece, so "Acme Co.,Ltd,Beta"
                                // split on "," gives "Acme Co.,Ltd" and "Beta". A piece with no
                                // key in cascaderMap is dropped without notice.
                                str = str.replace(".;", ".,");
                                if (cascaderMap.containsKey(str)) {
                                    String cascader = cascaderMap.get(str);
                                    FormDataOptionDto option = new FormDataOptionDto();
                                    option.setContent(str);
                                    option.setOptionId(cascader);
                                    options.add(option);
                                }
                            }
                            data.setDataOptions(options);
                        }
                    }
                } else if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString())) {
                    DateComponent dateComponent = (DateComponent) component;
                    String format = dateComponent.getFormat();
                    // A new instance is built per call because SimpleDateFormat must not be shared
                    // across threads. Parsing is lenient, so an out-of-range month rolls into the
                    // next year. Unparseable input is stored as an empty string.
                    DateFormat dateFormat = new SimpleDateFormat(format);
                    String str = "";
                    try {
                        str = dateFormat.format(dateFormat.parse(content));
                    } catch (ParseException e) {
                        logger.error("import date error{}", content);
                    }
                    data.setContent(str);
                } else if (componentKey.equalsIgnoreCase(ComponentType.FileComponent.toString()) || componentKey.equalsIgnoreCase(ComponentType.ImageComponent.toString())) {
                    List<FormDataOptionDto> options = new ArrayList<FormDataOptionDto>();
                    // A unique component treats the whole content as one file key. Others split it
                    // and resolve each piece, skipping pieces not in fileObjMap.
                    if (component.getUnique()) {
                        buildFileImageOptions(fileObjMap, componentKey, options, content);
                    } else {
                        if (StringUtils.isNotBlank(content)) {
                            String[] strArray = content.split(splitStr);
                            for (String str : strArray) {
                                buildFileImageOptions(fileObjMap, componentKey, options, str);
                            }
                        }
                    }
                    data.setDataOptions(options);
                } else if (component instanceof RelateComponent) {
                    RelateComponent relateComponent = (RelateComponent) component;
                    String fieldId = relateComponent.getFieldId();
                    Long sFormId = null;
                    if (componentKey.equalsIgnoreCase(ComponentType.FormComponent.toString())) {
                        FormComponent formComponent = (FormComponent) relateComponent;
                        sFormId = formComponent.getSformId();
                    } else if (field.getComponentKey().equalsIgnoreCase(ComponentType.Workflow.toString())) {
                        Workflow workflow = (Workflow) component;
                        sFormId = workflow.getSformId();
                    }
                    Map<String, RelateData> relateDataMap;
                    if (sFormId != null) {
                        // FormComponent and Workflow relations are looked up as fieldId + "_" +
                        // sFormId, for example "123_45". Every other relation, or one with no
                        // sFormId, uses fieldId alone.
                        relateDataMap = relateDataMapCollection.get(fieldId + "_" + sFormId);
                    } else {
                        relateDataMap = relateDataMapCollection.get(fieldId);
                    }
                    List<FormDataOptionDto> options = new ArrayList<FormDataOptionDto>();
                    if (relateComponent.getUnique()) {
                        if (relateDataMap != null) {
                            // A unique relation is looked up by the exact content, with no
                            // splitting or trimming.
                            RelateData relateData = relateDataMap.get(content);
                            if (relateData != null) {
                                FormDataOptionDto option = new FormDataOptionDto();
                                // The target name is shown when present, otherwise the plain name.
                                option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                                option.setOptionId(relateData.getRelateId());
                                options.add(option);
                            }
                        }
                    } else {
                        if (StringUtils.isNotBlank(content)) {
                            String[] strArray = content.split(splitStr);
                            for (String str : strArray) {
                                // There is no masking in this branch, but ".;" is still turned
                                // into ".,", so source text containing ".;" is looked up as ".,".
                                str = str.replace(".;", ".,");
                                if (relateDataMap != null) {
                                    // The exact piece is tried first, then its trimmed form. With
                                    // "a, b" split on ",", the piece " b" still matches the key
                                    // "b".
                                    if (relateDataMap.containsKey(str) || (StringUtils.isNotEmpty(str) && relateDataMap.containsKey(str.trim()))) {
                                        RelateData relateData = relateDataMap.containsKey(str) ? relateDataMap.get(str) : relateDataMap.get(str.trim());
                                        if (relateData != null) {
                                            FormDataOptionDto option = new FormDataOptionDto();
                                            option.setContent(StringUtils.isEmpty(relateData.getTargetName()) ? relateData.getName() : relateData.getTargetName());
                                            option.setOptionId(relateData.getRelateId());
                                            // The employee scope and organization type are set
                                            // only for multi-value relations, not in the unique
                                            // branch above.
                                            setOptionDtoTypeEmployeeScopeAndOrganization(component, str, option);
                                            options.add(option);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    data.setDataOptions(options);
                } else {
                    data.setContent(content);
                }
            }
        }
        return data;
    }

    /**
     * This mirrors buildFileImageOptions but fills FormDataOption instead of FormDataOptionDto.
     * Keep the type rules of the two in step.
     */
    private void buildFileImageFormOptions(Map<String, FileObj> fileObjMap, String componentKey, List<FormDataOption> options, String str) {
        if (fileObjMap != null && fileObjMap.containsKey(str)) {
            FileObj fileObj = fileObjMap.get(str);
            if (fileObj != null) {
                FormDataOption option = new FormDataOption();
                option.setContent(fileObj.getName());
                option.setOptionId(String.valueOf(fileObj.getId()));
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

    private void buildFileImageOptions(Map<String, FileObj> fileObjMap, String componentKey, List<FormDataOptionDto> options, String str) {
        if (fileObjMap != null && fileObjMap.containsKey(str)) {
            FileObj fileObj = fileObjMap.get(str);
            if (fileObj != null) {
                FormDataOptionDto option = new FormDataOptionDto();
                option.setContent(fileObj.getName());
                option.setOptionId(String.valueOf(fileObj.getId()));
                // A file field is typed image or file by its file name, while an image field is
                // always imageFile. A key mapped to null adds nothing.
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

    /**
     * Returns "lng" and "lat" from the configured default map. Any failure, including an
     * unrecognised mapType, is logged and yields an empty map, never null.
     */
    public Map<String, Double> getMapGeocode(String address) {
        Map<String, Double> lngAndLatMap = new HashMap<String, Double>(16);
        try {
            Map<String, Object> mapConfig = baseMapSetting.getMapConfig();
            Object defaultData = mapConfig.get("defaultMap");
            // The config value is converted to JSON and back so it can be read as a JSONObject
            // whatever its runtime type.
            JSONObject defaultObject = JSONObject.parseObject(JSON.toJSONString(defaultData));
            String mapKey = defaultObject.getString("mapServiceKey");
            // mapServiceKey takes precedence, and mapKey is used only when it is empty.
            if (StringUtils.isEmpty(mapKey)) {
                mapKey = defaultObject.getString("mapKey");
            }
            String mapType = defaultObject.getString("mapType");
            MapApiResult result = new MapApiResult();
            if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
                // 百度地图
                MapEntity addressParam = MapApiParam.build(MapType.BAIDU).setAddress(address);
                BaseMap baiDuMap = MapApiContext.getBaiduContext(mapKey);
                result = baiDuMap.geoCode(addressParam).getResult(MapType.BAIDU);
            } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
                // 腾讯地图
                MapEntity addressParam = MapApiParam.build(MapType.TENCENT).setAddress(address);
                BaseMap tencentContext = MapApiContext.getTencentContext(mapKey);
                result = tencentContext.geoCode(addressParam).getResult(MapType.TENCENT);
            } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
                // 高德地图
                MapEntity addressParam = MapApiParam.build(MapType.GAODE).setAddress(address);
                BaseMap gaodeContext = MapApiContext.getGaodeContext(mapKey);
                result = gaodeContext.geoCode(addressParam).getResult(MapType.BAIDU);
            } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
                // 谷歌地图
                MapEntity addressParam = MapApiParam.build(MapType.GOOGLE).setAddress(address);
                BaseMap googleContext = MapApiContext.getGoogleContext(mapKey);
                result = googleContext.geoCode(addressParam).getResult(MapType.BAIDU);
            }
            Map<String, Object> urlMap = result.getInnerMap();
            // The provider result carries the request URL rather than coordinates. That URL is
            // fetched below to obtain them.
            String url = (String) urlMap.get("url");
            lngAndLatMap = getLngAndLat(url, mapType);
        } catch (Exception e) {
            logger.error("获取地理位置经纬度异常{}", e.getMessage(), e);
        }
        return lngAndLatMap;
    }

    /**
     * BAIDU and TENCENT fill the map only when status is "0". GAODE and GOOGLE read the first
     * geocode result. A missing path there throws, and getMapGeocode catches it.
     */
    public Map<String, Double> getLngAndLat(String url, String mapType) {
        Map<String, Double> lngAndLatResult = new HashMap<>(16);
        String json = loadJson(url);
        net.sf.json.JSONObject obj = net.sf.json.JSONObject.fromObject(json);
        if (logger.isInfoEnabled()) {
            logger.info("经纬度结果" + JSON.toJSONString(obj));
        }
        if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                double lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                double lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }
        } else if (MapType.TENCENT.name().equalsIgnoreCase(mapType)) {
            if ("0".equals(obj.get("status").toString())) {
                double lng = obj.getJSONObject("result").getJSONObject("location").getDouble("lng");
                double lat = obj.getJSONObject("result").getJSONObject("location").getDouble("lat");
                lngAndLatResult.put("lng", lng);
                lngAndLatResult.put("lat", lat);
            }

        } else if (MapType.GAODE.name().equalsIgnoreCase(mapType)) {
            String location = JSONPath.read(json, "$.geocodes[0].location", String.class);
            // The location string is "lng,lat", so "116.4,39.9" gives lng 116.4 and lat 39.9.
            String[] locationArr = location.split(",");
            lngAndLatResult.put("lng", Double.parseDouble(locationArr[0]));
            lngAndLatResult.put("lat", Double.parseDouble(locationArr[1]));
        } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
            JSONObject jsonObject = JSONPath.read(json, "$.results[0].geometry.location", JSONObject.class);
            lngAndLatResult.put("lng", jsonObject.getDouble("lng"));
            lngAndLatResult.put("lat", jsonObject.getDouble("lat"));
        }
        return lngAndLatResult;
    }

    /**
     * Lines are joined without separators. An IOException is logged and whatever was read so far,
     * possibly an empty string, is returned.
     */
    private String loadJson(String url) {
        StringBuilder json = new StringBuilder();
        try {
            URL oracle = new URL(url);
            URLConnection yc = oracle.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream(), StandardCharsets.UTF_8));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                json.append(inputLine);
            }
            in.close();
        } catch (IOException e) {
            logger.error("error", e);
        }
        return json.toString();
    }

}
