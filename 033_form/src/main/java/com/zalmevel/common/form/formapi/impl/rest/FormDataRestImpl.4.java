package com.zalmevel.common.form.formapi.impl.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.util.ConstantUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.ValidationUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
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
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@AopClass
public abstract class FormDataRestImpl implements FormDataRest {
    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);
    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    private FormDataOptionService formDataOptionService;
    @RpcReference
    private FileClientService fileClientService;
    @Autowired
    private BaseMapSetting baseMapSetting;


    /**
     * This geocodes an address through the employee's default map provider, matched
     * case-insensitively against MapType names. Any exception is logged and an empty map is
     * returned, so callers must treat missing "lng"/"lat" keys as a failure.
     */
    public Map<String, Double> getMapGeocode(String address, SimpleEmployee employee) {
        Map<String, Double> lngAndLatMap = new HashMap<>(3);
        try {
            Map<String, Object> mapConfig = baseMapSetting.getMapConfig(employee.getTenantKey(), employee.getUserId().toString());
            Object defaultData = mapConfig.get("defaultMap");
            JSONObject defaultObject = JSONObject.parseObject(JSON.toJSONString(defaultData));
            String mapKey = defaultObject.getString("mapServiceKey");
            // mapServiceKey wins, and mapKey is used only when it is null or empty.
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
            // The provider call yields a request URL. The HTTP fetch and parsing happen in
            // getLngAndLat, dispatched on the same mapType string.
            lngAndLatMap = getLngAndLat(url, mapType);

        } catch (Exception e) {
            logger.error("\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u7ecf\u7eac\u5ea6\u5f02\u5e38{}", e.getMessage(), e);
        }

        return lngAndLatMap;
    }

    /**
     * This fetches the request URL and parses the response according to the provider named by
     * mapType. An unrecognised mapType returns an empty map.
     */
    public Map<String, Double> getLngAndLat(String url, String mapType) {
        Map<String, Double> lngAndLatResult = new HashMap<>(3);
        String json = FreeFormUtil.loadJson(url);
        net.sf.json.JSONObject obj = net.sf.json.JSONObject.fromObject(json);
        if (logger.isInfoEnabled()) {
            logger.info("\u7ecf\u7eac\u5ea6\u7ed3\u679c" + JSON.toJSONString(obj));
        }
        if (MapType.BAIDU.name().equalsIgnoreCase(mapType)) {
            // Baidu and Tencent coordinates are read only when status is "0". Any other status
            // returns an empty map.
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
            // Gaode returns location as a "lng,lat" string, so "116.4,39.9" gives lng 116.4 and
            // lat 39.9. A missing geocodes entry makes split throw, and that exception reaches the
            // caller.
            String location = JSONPath.read(json, "$.geocodes[0].location", String.class);
            String[] locationArr = location.split(",");
            lngAndLatResult.put("lng", Double.parseDouble(locationArr[0]));
            lngAndLatResult.put("lat", Double.parseDouble(locationArr[1]));
        } else if (MapType.GOOGLE.name().equalsIgnoreCase(mapType)) {
            // This reads results[1], the second result. If that path is absent, jsonObject is null
            // and getDouble throws.
            JSONObject jsonObject = JSONPath.read(json, "$.results[1].geometry.location", JSONObject.class);
            lngAndLatResult.put("lng", jsonObject.getDouble("lng"));
            lngAndLatResult.put("lat", jsonObject.getDouble("lat"));
        }

        return lngAndLatResult;
    }

    /**
     * This converts a submitted content string into options, according to the component kind of
     * the field.
     */
    @SuppressWarnings("unchecked")
    private List<FormDataOption> convertOptionsDetailDto(Long formId, String componentKey, FormDataDto formDataDto
            , FormDataDetailDto dto, SimpleFormField field, Long layoutVersionId, SimpleEmployee employee) {
        String[] opts;
        if (ComponentConfig.isRadioComponent(componentKey)) {
            opts = new String[]{dto.getContent()};
        } else if (componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) ||
                (ComponentConfig.isGovComponent(componentKey) && !ComponentType.Country.name().equalsIgnoreCase(componentKey))) {
            // Cascader and government-region values other than Country split on multiContentSplit,
            // ";" by default, because one entry can itself be a comma-joined path of ids. With the
            // default, "1,2;3,4" gives the entries "1,2" and "3,4".
            opts = dto.getContent().split(formDataDto.getMultiContentSplit() == null ? ";" : formDataDto.getMultiContentSplit());
        } else {
            opts = dto.getContent().split(",");
        }
        List<String> list = Arrays.asList(opts);
        // Arrays.asList is fixed-size, so it is copied into an ArrayList. removeAll can then
        // shrink it as tokens get matched.
        List<String> optsList = new ArrayList<>(list);
        Long templateId = null;
        List<FormDataOption> options = new ArrayList<>();
        // This is a separate copy handed to formDataOptionService. The government branch replaces
        // its contents with the flattened ids.
        List<String> listOpt = FormUtils.newArrayList(opts);
        if (ComponentConfig.isSelectComponent(componentKey)
                || componentKey.equalsIgnoreCase(ComponentType.TreeSelect.toString())
                || componentKey.equalsIgnoreCase(ComponentType.Cascader.toString())
                || componentKey.equalsIgnoreCase(ComponentType.MatrixComponent.toString())) {
            if (field.getDataTemplateId() != null) {
                templateId = field.getDataTemplateId();
            }
            // A data template takes over the whole conversion and skips the field-option lookups.
            if (templateId != null) {
                return convertTemplateOptions(componentKey, opts, templateId,
                        formDataDto.getOptionNoFindIgnore(), field, employee);
            }
            // The lookup runs in three stages: numeric tokens by id, then the remaining tokens by
            // valueKey, then what is still left by name. Each stage sees only the tokens that
            // earlier stages did not remove from optsList.
            List<String> optIds = new ArrayList<>();
            for (String opt : opts) {
                if (ValidationUtil.isNumber(opt)) {
                    optIds.add(opt);
                }
            }
            List<FieldOption> optionList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(optIds)) {
                List<FieldOption> optionByIds = fieldOptionService.listForFieldIdAndIds(dto.getFieldId(), optIds, employee);
                // The complexId is tried only when the first lookup returns an empty, non-null
                // list. The same rule applies to the valueKey lookup below.
                if (optionByIds != null && optionByIds.isEmpty() && field.getComplexId() != null) {
                    optionByIds = fieldOptionService.listForFieldIdAndIds(field.getComplexId(), optIds, employee);
                }
                if (CollectionUtils.isNotEmpty(optionByIds)) {
                    optionList.addAll(optionByIds);
                    List<String> ids = FormUtils.listObjToList(optionByIds, String.class,
                            fieldOption -> FreeFormUtil.parseString(fieldOption.getId()));
                    List<String> valueKeys = FormUtils.listObjToList(optionByIds, String.class, FieldOption::getValueKey);
                    // Both the ids and the valueKeys of the options found are removed, since a
                    // numeric token may equal an option's valueKey rather than its id.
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
                // This runs only when matchByName is set and fewer options matched by name than
                // tokens remain. The first unmatched token is shown through the field's "other"
                // option, with the token as its name. The outer break stops after that first
                // token, so at most one "other" option is added, even when none is found.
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
                            // The search may use the complexId, but the result is read under
                            // dto.getFieldId().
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
                // This removes an option found by more than one stage, relying on FieldOption
                // equality.
                optionList = optionList.stream().distinct().collect(Collectors.toList());

            }
            // True means some token did not resolve, unless optionNoFindIgnore is set. The check
            // compares the found count with opts.length, so repeated input such as "1,1" resolves
            // to one option and still reports the error.
            boolean hasOptions=(CollectionUtils.isEmpty(optionList) || optionList.size() != opts.length)&&!formDataDto.getOptionNoFindIgnore();
            if (hasOptions) {
                packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300809L, "\u9009\u9879\u672a\u627e\u5230\uff01"), field, employee);
            }
            if (CollectionUtils.isNotEmpty(optionList)) {
                for (FieldOption fieldOption : optionList) {
                    FormDataOption option = new FormDataOption();
                    String optionContent = fieldOption.getName();
                    // optionId prefers the valueKey and falls back to the numeric id.
                    if (StringUtils.isNotEmpty(fieldOption.getValueKey())) {
                        option.setOptionId(fieldOption.getValueKey());
                    } else {
                        option.setOptionId(FreeFormUtil.parseString(fieldOption.getId()));
                    }
                    // For the "other" option, the content is the "optionOther" extend param, else
                    // the param keyed by the option id, else the option name, which may be the raw
                    // token set above.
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
            // Output order follows what findFileObjs returns. Ids with no file object produce no
            // option, and no error is reported.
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
            if (opts.length > 0) {
                ModuleSource type = ComponentType.AudioRecord.toString().equals(componentKey) ? ModuleSource.audio : ModuleSource.video;
                List<Long> fileIds = new ArrayList<>();
                for (String optId : opts) {
                    fileIds.add(FreeFormUtil.parseLong(optId));
                }
                List<FileObj> fileObjs = fileClientService.findFileObjs(employee.getTenantKey(), fileIds, employee.getId(), true);
                if (fileObjs != null && !fileObjs.isEmpty()) {
                    for (FileObj fileObj : fileObjs) {
                        // Files whose type, lower-cased, is not in AUDIO_FORMAT or VIDEO_FORMAT
                        // are logged and skipped. The type must be non-null for toLowerCase.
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
            // Signature files are fetched one at a time. optionId keeps the raw token, and tokens
            // with no file are skipped.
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
            // A null config reports the error but the conversion still goes on to the template or
            // service lookup.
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
                // SourceCountry resolves through the same "country" config as Country.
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
                // Entries are flattened so the service resolves every level id. For example, opts
                // ["1,2","3"] becomes listOpt ["1","2","3"]. opts itself keeps the grouped form
                // for the rebuild below.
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
                FormField formField = SimpleFormField.toFormField(field, formId);
                if (field.getAppid() != null) {
                    // The appId is passed to the service as a JSON string in otherProperties.
                    formField.setOtherProperties("{\"appId\":\"" + field.getAppid() + "\"}");
                }
                options = formDataOptionService.getFormDataOptions(formDataDto, formField, layoutVersionId
                        , listOpt, browserFieldTypeConfig, employee);
                // Government values are rebuilt per original entry. Resolved ids are joined with
                // "," and their names with the level separator, "/" by default. If "1,2" resolves
                // to names A and B, the result has optionId "1,2" and content "A/B". Ids that did
                // not resolve are left out.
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
                        // Each entry needs at least one resolved id. With none, both builders stay
                        // empty and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
                        optionId.deleteCharAt(optionId.length() - 1);
                        optionName.deleteCharAt(optionName.length() - 1);
                        optionResult.setOptionId(optionId.toString());
                        optionResult.setContent(optionName.toString());
                        optionList.add(optionResult);
                    }
                    // LinkedHashSet collapses equal rebuilt entries and keeps their input order.
                    return new ArrayList<>(new LinkedHashSet(optionList));
                }
            }
        }
        // Duplicates are removed by FormDataOption equality, keeping the first-seen order.
        return new ArrayList<>(new LinkedHashSet(options));
    }
}
