/*
 * For each form data record, builds a list of browser query descriptors, one per detail that has
 * selected options and a field present in the request's field list. The resulting map, keyed by
 * data id, is handed to FormBrowserApiService, which resolves the display data. Field metadata and
 * each relate component's parsed otherProperties JSON are first indexed by field id. Each detail
 * is then classified by component key into multi-level, relate or option handling to collect its
 * selected ids. Browser type, module and custom parameters are then layered on according to the
 * data type enum.
 */
package com.zalmevel.common.form.data.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.service.api.FormBrowserApiService;
import com.zalmevel.common.form.browser.util.FormBrowserUtil;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.service.FormDataBrowserService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * @Description 表单数据浏览框Service
 **/
@Service
public class FormDataBrowserServiceImpl implements FormDataBrowserService {

    @Resource
    private FormBrowserApiService formBrowserApiService;

    @Override
    public Map<String, Map<String, List<FormBrowserEntityDto>>> queryBrowserDataByData(FdBrowserDto param, List<FormData> formDataList, SimpleEmployee employee) {
        // Returns null, not an empty map, when the parameter, data list, employee, module or field
        // list is missing, so callers must handle null.
        if (param == null || CollectionUtils.isEmpty(formDataList) || employee == null || param.getModule() == null || CollectionUtils.isEmpty(param.getFormFieldList())) {
            return null;
        }
        Long formId = param.getFormId();
        String module = param.getModule();
        // 字段id -FormField
        Map<String, FormField> fieldMap = FormListTool.listObjToMapKey(param.getFormFieldList(),
            formField -> String.valueOf(formField.getId()));
        // 字段id - jsConfig
        Map<String, JSONObject> fieldConfigMap = FormListTool.listObjToMapKey(param.getFormFieldList(),
            formField -> String.valueOf(formField.getId()),
            formField -> ComponentConfig.isRelateComponent(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties()) ?
                JSON.parseObject(formField.getOtherProperties()) : null);
        // 业务id - 数据
        Map<String, List<FormBrowserDataDto>> dataDtoMap = FormListTool.listObjToMapKey(formDataList,
            formData -> String.valueOf(formData.getId()),
            formData -> CollectionUtils.isNotEmpty(formData.getDataDetails()) ? FormListTool.listObjToList(formData.getDataDetails(), (FormDataDetail dataDetail) -> {
                // A detail without a form field looks up a null key, which no String.valueOf key
                // equals, so it is skipped like a field that is absent from the request.
                FormField formField = fieldMap.get(Objects.nonNull(dataDetail.getFormField()) ? String.valueOf(dataDetail.getFormField().getId()) : null);
                // A detail with no selected options yields null in place of a descriptor.
                if (Objects.isNull(formField) || !CollectionUtils.isNotEmpty(dataDetail.getDataOptions())) {
                    return null;
                }
                String fieldId = String.valueOf(formField.getId());
                String componentKey = formField.getComponentKey();
                // 构建查询参数
                FormBrowserDataDto dataDto = new FormBrowserDataDto.Builder()
                    .fieldId(fieldId)
                    .build();
                // 设置自定义参数
                dataDto.setCustomParam(param.getCustomParam());
                // 标识是级联或树形控件，带其他选项
                if (ComponentType.Cascader.toString().equalsIgnoreCase(componentKey) || ComponentType.TreeSelect.toString().equalsIgnoreCase(componentKey)) {
                    // Cascader and TreeSelect fields get needOther=true merged into the custom
                    // parameters already copied from the request.
                    dataDto.setCustomParam(FormUtils.mapMerge(MapBuilder.<String, Object>create().put("needOther", true).builder(), dataDto.getCustomParam()));
                }
                // 判断是否为多层级组件
                if (FormBrowserUtil.isComponentMultiLevelType(componentKey)) {
                    // Multi-level components store comma-joined ids, so every option id is split
                    // and the pieces are flattened: options "1,2" and "3" give [1, 2, 3]. A blank
                    // id is passed to the list helper as null.
                    List<String> dataIds = FormListTool.listObjToListNest(dataDetail.getDataOptions(), (FormDataOption dataOption) -> FormListTool.listObjToList(StringUtils.isNotBlank(dataOption.getOptionId()) ? Arrays.asList(dataOption.getOptionId().split(",")) : null, String::toString));
                    dataDto.setBrowserDataIds(dataIds);
                } else if (ComponentConfig.isRelateComponent(componentKey)) {
                    // 通过id，模块，titleField等查内容。表单只存id
                    List<String> dataIds = FormListTool.listObjToList(dataDetail.getDataOptions(), (FormDataOption dataOption) -> dataOption.getOptionId());
                    // Relate components send the option ids as stored, one per option, with no
                    // splitting.
                    dataDto.setBrowserDataIds(dataIds);
                    // 特殊处理成员组织类型，返回格式不一样
                    if (ComponentType.EmployeeScope.toString().equals(componentKey) || ComponentType.EmployeeOrganization.toString().equals(componentKey)
                        || ComponentType.EmployeeShare.toString().equals(componentKey) || ComponentType.EmployeeAuthShare.toString().equals(componentKey)) {
                        // 根据type分别获取对应数据
                        Map<String, List<String>> dataTypeMap = FormListTool.listObjToMapGroup(dataDetail.getDataOptions(),
                            (FormDataOption dataOption) -> Objects.nonNull(dataOption.getType()) ? dataOption.getType().toString() : null,
                            (FormDataOption dataOption) -> Objects.nonNull(dataOption.getType()) ? dataOption.getOptionId() : null);
                        // For the four employee-related component keys, the option ids are also
                        // grouped by each option's type string and sent as the dataType browser
                        // parameter.
                        dataDto.setBrowserCustomParam(MapBuilder.<String, Object>create().put("dataType", dataTypeMap).builder());
                    }
                } else if (ComponentConfig.isOptionComponent(componentKey)) {
                    // 通过id，模块，titleField等查内容。表单只存id
                    List<String> dataIds = FormListTool.listObjToList(dataDetail.getDataOptions(), (FormDataOption dataOption) -> dataOption.getOptionId());
                    // Plain option components send the raw option ids; any other component leaves
                    // browser data ids unset.
                    dataDto.setBrowserDataIds(dataIds);
                }
                // These common fields are set on every descriptor, whichever branch ran above.
                dataDto.setModule(module);
                dataDto.setFormId(formId);
                dataDto.setComponentKey(componentKey);
                dataDto.setNeedAvatar(param.getNeedAvatar());
                // 构建查询参数
                dataDto.setDataTypeEnum(FormBrowserUtil.getDataTypeEnum(componentKey));
                // 自定义参数最后合并进来
                dataDto.setCustomParam(FormUtils.mapMerge(dataDto.getCustomParam(), param.getCustomParam()));
                // 如果是基础浏览框，设置数据
                if (FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE.equals(dataDto.getDataTypeEnum())) {
                    // In this branch RelateBrowser fields take type and module from their own
                    // otherProperties JSON. Every other component key takes them from the shared
                    // BrowserFieldTypeConfig lookup.
                    dataDto.setDataTypeEnum(FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE);
                    // 关联浏览框单独处理
                    if (ComponentType.RelateBrowser.toString().equals(componentKey)) {
                        // 已填了引用id的才构建浏览框参数
                        if (fieldConfigMap.containsKey(fieldId)) {
                            String browserTypeAttr = "type";
                            String browserModuleAttr = "module";
                            // The field's parsed otherProperties; its browserType object must
                            // carry both module and type before anything is set.
                            JSONObject jsonObject = fieldConfigMap.get(fieldId);
                            JSONObject browserTypeJson = jsonObject.getJSONObject("browserType");
                            // 浏览框的类型/模块都存在，才进行业务处理
                            if (browserTypeJson != null && browserTypeJson.containsKey(browserModuleAttr)  && browserTypeJson.containsKey(browserTypeAttr)) {
                                // refId, type and module come straight from browserType; if id is
                                // absent, fastjson getString gives null and refId is null.
                                dataDto.setRefId(browserTypeJson.getString("id"));
                                dataDto.setBrowserType(browserTypeJson.getString(browserTypeAttr));
                                dataDto.setBrowserModule(browserTypeJson.getString(browserModuleAttr));
                                // params is stringified first, so a nested JSON object and a JSON
                                // string are handled alike. Text that fails the fastjson format
                                // check gives a null map to the merge.
                                if (Objects.nonNull(browserTypeJson.get("params"))) {
                                    String params = String.valueOf(browserTypeJson.get("params"));
                                    // 设置custom配置参数
                                    Map<String, Object> browserCustomParam = FormUtils.isFastJsonFormat(params) ? FormUtils.fastJsonParseObject(params, Map.class,
                                        "Exception in custom parameter of browsing field. componentKey:"+componentKey+",params:" + params+"") : null;
                                    // 以对应条件参数为准，不覆盖
                                    dataDto.setBrowserCustomParam(FormUtils.mapMerge(browserCustomParam, dataDto.getBrowserCustomParam()));
                                }
                                // 如果配置有接口参数则优先根据配置接口查询 pc moduleSet、自定义参数有module配置
                                String settingModule = Optional.ofNullable(jsonObject.getJSONObject("relateExt")).map(relateExt -> relateExt.getJSONObject("moduleSetting"))
                                    .map(moduleSetting -> moduleSetting.getString("module")).orElse(null);
                                // relateExt.moduleSetting.module overrides the module just taken
                                // from browserType. A missing relateExt or moduleSetting leaves it
                                // unchanged; for example, relateExt {moduleSetting:{module:"x"}}
                                // sets module "x".
                                if (StringUtils.isNotEmpty(settingModule)) {
                                    dataDto.setBrowserModule(settingModule);
                                }
                            }
                        }
                    } else {
                        // A component key with no config entry leaves browser type and module
                        // unset.
                        BrowserFieldTypeConfig config = FormBrowserUtil.findBrowserFieldTypeConfig(componentKey);
                        if (Objects.nonNull(config)) {
                            dataDto.setBrowserType(config.getType());
                            dataDto.setBrowserModule(config.getModule());
                            // Ebuilder and FormComponent fields send appId and sformId from their
                            // otherProperties JSON, which are null when the field has no parsed
                            // config. They also send formParam, a JSON string naming this field,
                            // form and module. Workflow fields instead get needRichContent=true
                            // and the form id as businessId.
                            if (ComponentType.Ebuilder.toString().equals(componentKey) || ComponentType.FormComponent.toString().equals(componentKey)) {
                                String appId = Optional.ofNullable(fieldConfigMap.get(fieldId)).map(obj -> obj.getString("appId")).map(String::valueOf).orElse(null);
                                String sFormId = Optional.ofNullable(fieldConfigMap.get(fieldId)).map(obj -> obj.getString("sformId")).orElse(null);
                                // 设置表单字段条件参数
                                Map<String, Object> formParam = MapBuilder.<String, Object>create()
                                    .put("fieldId", fieldId)
                                    .put("formId", String.valueOf(formId))
                                    .put("module", module)
                                    .builder();
                                dataDto.setBrowserCustomParam(FormUtils.mapMerge(MapBuilder.<String, Object>create()
                                    .put("formParam", JSON.toJSONString(formParam))
                                    .put("appId", appId).put("objId", sFormId).builder(), dataDto.getBrowserCustomParam()));
                            } else if (ComponentType.Workflow.toString().equals(componentKey)) {
                                // 业务流程，定制化返回html的，需传固定参数
                                dataDto.setBrowserCustomParam(FormUtils.mapMerge(MapBuilder.<String, Object>create()
                                    .put("needRichContent", true).put("businessId", String.valueOf(formId)).builder(), dataDto.getBrowserCustomParam()));
                            }
                        }
                    }
                } else if (FormBrowserDataTypeEnum.BROWSER_OPTION_TYPE.equals(dataDto.getDataTypeEnum())) {
                    // Option-type browsers identify their source by the field's data template id,
                    // as a string, or null when the field has none.
                    dataDto.setTemplateId(Objects.nonNull(formField.getDataTemplateId()) ? String.valueOf(formField.getDataTemplateId()) : null);
                }
                return dataDto;
            }) : null);
        // The map keyed by data id holds null in place of a list for records without details, and
        // it is resolved in this single call.
        return formBrowserApiService.queryBrowserDataByList(dataDtoMap, employee);
    }
}
