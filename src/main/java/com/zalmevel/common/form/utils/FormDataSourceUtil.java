/*
 * Turns a form's field descriptions into the source-field list of a data-source call. The first
 * builder reads a page layout's components and their configuration, and the second reads a map of
 * form fields plus their option lists. Both builders set module and form id from baseRefParam,
 * allow that parameter to be null, and return an empty list, never null, when there is nothing to
 * read. The class has no state, so each call stands alone.
 */
package com.zalmevel.common.form.utils;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.datasource.dto.FormSourceFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The source fields of a form's data-source (ESB) call: the form fields that the interface reads
 * and fills, described from the form's e-builder layout or from its field list.
 */
public final class FormDataSourceUtil {

    private FormDataSourceUtil() {
    }

    /**
     * One source field for each field component of the layout (components with a field id and a
     * known component key; detail tables themselves are not fields). The field's settings (format,
     * point size, star count...) come from the component's configuration.
     */
    public static List<FormSourceFieldDto> buildFieldDtoByEbComps(FormBaseRefParam baseRefParam, PageLayoutEntity pageLayoutEntity) {
        List<FormSourceFieldDto> result = new ArrayList<>();
        // With no layout or no components the result is empty, not null.
        if (pageLayoutEntity == null || CollectionUtils.isEmpty(pageLayoutEntity.getComps())) {
            return result;
        }
        for (LayoutComponentEntity comp : pageLayoutEntity.getComps()) {
            // The parsed configMap takes precedence over the raw config text. When both are empty,
            // config is null and the component is skipped.
            JSONObject config = MapUtils.isNotEmpty(comp.getConfigMap()) ? new JSONObject(comp.getConfigMap())
                    : (StringUtils.isNotBlank(comp.getConfig()) ? JSONObject.parseObject(comp.getConfig()) : null);
            // Only valid field components are kept. A DataTable component, a component without
            // fieldId, or one that FormLayoutUtil rejects is skipped.
            if (config == null || !FormLayoutUtil.isValidComponent(config)
                    || ComponentType.DataTable.name().equals(config.getString("componentKey"))
                    || config.get("fieldId") == null) {
                continue;
            }
            Map<String, String> configMap = new HashMap<>();
            // Every config value is kept as text, so a true flag becomes "true" and a nested
            // object becomes its JSON text. A null value stays null.
            config.forEach((key, value) -> configMap.put(key, value == null ? null : String.valueOf(value)));
            // The name is the title, or the config's fieldName when the title is blank. single is
            // true unless the config holds false: a missing flag gives true.
            FormSourceFieldDto fieldDto = new FormSourceFieldDto.Builder()
                    .module(baseRefParam == null ? null : baseRefParam.getModule())
                    .fieldId(config.getString("fieldId"))
                    .fieldName(StringUtils.defaultIfBlank(config.getString("title"), config.getString("fieldName")))
                    .componentKey(config.getString("componentKey"))
                    .subFormId(config.getString("subFormId"))
                    .dateFormat(config.getString("format"))
                    .single(!Boolean.FALSE.equals(config.getBoolean("single")))
                    .configMap(configMap)
                    .build();
            // formId and templateId are set on the built dto, and templateId is taken from the
            // component's dataTemplateId.
            fieldDto.setFormId(baseRefParam == null ? null : baseRefParam.getFormId());
            fieldDto.setTemplateId(config.getString("dataTemplateId"));
            // The browser is read only when browserType is an object. A plain string value leaves
            // the browser param unset.
            if (config.get("browserType") instanceof Map) {
                // A relate browser's component names its browser as {module, type}.
                JSONObject browserType = config.getJSONObject("browserType");
                FormBrowserParam browserParam = new FormBrowserParam();
                browserParam.setBrowserModule(browserType.getString("module"));
                browserParam.setBrowserType(browserType.getString("type"));
                fieldDto.setBrowserParam(browserParam);
            }
            result.add(fieldDto);
        }
        return result;
    }

    /**
     * One source field for each field of the form (key: field id), with the field's browser, data
     * template and the options of its option library (fieldOptionDtoMap, key: field id).
     */
    public static List<FormSourceFieldDto> buildFieldDtoByJsonFieldList(FormBaseRefParam baseRefParam,
                                                                        Map<String, List<FieldOptionDto>> fieldOptionDtoMap,
                                                                        Map<String, SimpleFormField> fieldMap) {
        List<FormSourceFieldDto> result = new ArrayList<>();
        // A null or empty field map gives an empty list.
        if (MapUtils.isEmpty(fieldMap)) {
            return result;
        }
        for (Map.Entry<String, SimpleFormField> entry : fieldMap.entrySet()) {
            SimpleFormField field = entry.getValue();
            if (field == null) {
                continue;
            }
            // The field's own id wins over the map key: key "a" with id 12 gives "12". Options are
            // looked up under this id.
            String fieldId = field.getId() == null ? entry.getKey() : String.valueOf(field.getId());
            List<FormOptionDto> optionDtoList = new ArrayList<>();
            List<FieldOptionDto> options = fieldOptionDtoMap == null ? null : fieldOptionDtoMap.get(fieldId);
            if (CollectionUtils.isNotEmpty(options)) {
                for (FieldOptionDto option : options) {
                    // An option's id is its valueKey. When that is blank, its selectionId as text
                    // is used, and when both are missing the id is null.
                    String id = StringUtils.isNotBlank(option.getValueKey()) ? option.getValueKey()
                            : (option.getSelectionId() == null ? null : String.valueOf(option.getSelectionId()));
                    // Options keep the order of the option list. A field without options still
                    // gets an empty list, not null.
                    optionDtoList.add(new FormOptionDto(id, option.getName(), option.getScore()));
                }
            }
            FormBrowserParam browserParam = null;
            // A browser param is built only for a non-blank browserType, and its module and custom
            // params are copied as they are.
            if (StringUtils.isNotBlank(field.getBrowserType())) {
                browserParam = new FormBrowserParam();
                browserParam.setBrowserModule(field.getBrowserModule());
                browserParam.setBrowserType(field.getBrowserType());
                browserParam.setBrowserCustomParam(field.getBrowserTypeParams());
            }
            // single is true unless the field says false, and a numeric subFormId is passed as
            // text.
            FormSourceFieldDto fieldDto = new FormSourceFieldDto.Builder()
                    .module(baseRefParam == null ? null : baseRefParam.getModule())
                    .fieldId(fieldId)
                    .componentKey(field.getComponentKey())
                    .subFormId(Objects.isNull(field.getSubFormId()) ? null : String.valueOf(field.getSubFormId()))
                    .single(!Boolean.FALSE.equals(field.getSingle()))
                    .browserParam(browserParam)
                    .optionDtoList(optionDtoList)
                    .build();
            fieldDto.setFormId(baseRefParam == null ? null : baseRefParam.getFormId());
            fieldDto.setTemplateId(Objects.isNull(field.getDataTemplateId()) ? null : String.valueOf(field.getDataTemplateId()));
            result.add(fieldDto);
        }
        return result;
    }
}
