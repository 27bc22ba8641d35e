/*
 * Serves form component metadata as lookup maps keyed by component type. Most public methods walk
 * the form component definitions that getFormComponentDtoList loads lazily from ComponentCacheUtil
 * and keeps in the formComponentDtoList field, so after the first successful load every call reads
 * the same list. getComponentMultipleI18Name and getAllComponentEntity also read the designer
 * component entity list straight from ComponentCacheUtil. Property lists are always built in the
 * same order: forced properties from FormComponentPropertiesUtil, then optional keys, then custom
 * keys. Where two definitions share a type, the later one overwrites the earlier in every map
 * built here.
 */
package com.zalmevel.common.form.ebuilder.component.service.impl;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.util.FormComponentPropertiesUtil;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.searchentity.FormComponentSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.coms.api.util.ComponentCacheUtil;
import com.zalmevel.form.dto.FormComponentDto;
import com.zalmevel.form.dto.FormComponentPropertyDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FormComponentPropertyServiceImpl implements FormComponentPropertyService {

    /**
     * Used only by getComponentMultipleI18Name, to record exceptions it catches and does not
     * rethrow.
     */
    private static final Logger logger = LoggerFactory.getLogger(FormComponentPropertyServiceImpl.class);

    /**
     * Source of both lists read here: the form component DTOs and the designer component entities.
     */
    @Resource
    ComponentCacheUtil componentCacheUtil;

    /**
     * Lazy cache filled by getFormComponentDtoList. It stays null until the first non-empty load
     * and is never cleared by this class. The bean has Spring's default singleton scope, so the
     * list is shared by all callers.
     */
    private List<FormComponentDto> formComponentDtoList;

    /**
     * Maps each component type to its property keys. Each list is the forced properties followed
     * by that component's optional keys and then its custom keys.
     */
    @Override
    public Map<String, List<String>> getPropertiesMap() {
        Map<String, List<String>> propertiesMap = new HashMap<>(16);

        List<FormComponentDto> formComponentDtoList = this.getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            for (FormComponentDto formComponentDto : formComponentDtoList) {
                String type = formComponentDto.getType();
                // Forced properties come first in each list. The optional and custom keys are
                // appended to the list that getForceProperty returns.
                List<String> propertyList = FormComponentPropertiesUtil.getForceProperty();

                // 字段属性
                List<FormComponentPropertyDto> fieldProperties = formComponentDto.getOptionalProperties();
                if (CollectionUtils.isNotEmpty(fieldProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : fieldProperties) {
                        // Keys are not deduplicated. With forced [a, b], optional [c] and custom
                        // [b], the list becomes [a, b, c, b].
                        propertyList.add(formComponentPropertyDto.getPropertyKey());
                    }
                }

                // 自定义属性
                List<FormComponentPropertyDto> customProperties = formComponentDto.getCustomProperties();
                if (CollectionUtils.isNotEmpty(customProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : customProperties) {
                        propertyList.add(formComponentPropertyDto.getPropertyKey());
                    }
                }

                // A later DTO with the same type replaces the earlier DTO's list.
                propertiesMap.put(type, propertyList);
            }
        }

        return propertiesMap;
    }

    /**
     * Maps each type to its raw comCategory string. A null category is stored as a null value
     * rather than skipped.
     */
    @Override
    public Map<String, String> getComponentCategory() {
        Map<String, String> categoryMap = new HashMap<String,String>(16);

        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            for (FormComponentDto formComponentDto : formComponentDtoList) {
                categoryMap.put(formComponentDto.getType(), formComponentDto.getComCategory());
            }
        }
        return categoryMap;
    }

    @Override
    public Map<String, FormComponentDto> getFormComponentDto() {
        Map<String, FormComponentDto> formComponentDtoMap = new HashMap<String, FormComponentDto>(16);

        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            for (FormComponentDto formComponentDto : formComponentDtoList) {
                formComponentDtoMap.put(formComponentDto.getType(), formComponentDto);
            }
        }
        return formComponentDtoMap;
    }

    /**
     * Turns the category string into the enum by case-insensitive name match, so "datetime" maps
     * to DateTime. A category that matches none of the eight checked constants, or is null, leaves
     * the type out of the map.
     */
    @Override
    public Map<String, FormComponentCategory> getComponentCategoryEnum() {
        Map<String, FormComponentCategory> categoryMap = new HashMap<>(16);

        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            for (FormComponentDto formComponentDto : formComponentDtoList) {
                if (FormComponentCategory.Select.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.Select);
                } else if (FormComponentCategory.RichText.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.RichText);
                } else if (FormComponentCategory.Number.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.Number);
                } else if (FormComponentCategory.Relate.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.Relate);
                } else if (FormComponentCategory.DateTime.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.DateTime);
                } else if (FormComponentCategory.Text.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.Text);
                } else if (FormComponentCategory.File.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.File);
                } else if (FormComponentCategory.Editor.name().equalsIgnoreCase(formComponentDto.getComCategory())) {
                    categoryMap.put(formComponentDto.getType(), FormComponentCategory.Editor);
                }
            }
        }
        return categoryMap;
    }

    /**
     * Collects the types whose category is File, case-insensitively. The value repeats the key, so
     * callers can use the map as a set through containsKey.
     */
    @Override
    public Map<String, String> getNeedReturnOptionObjType() {
        Map<String, String> needReturnOptionObjTypeMap = new HashMap<>();
        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            for(FormComponentDto formComponentDto : formComponentDtoList){
                // 附件类组件需要返回optionObj
                if(FormComponentCategory.File.name().equalsIgnoreCase(formComponentDto.getComCategory())){
                    needReturnOptionObjTypeMap.put(formComponentDto.getType(),formComponentDto.getType());
                }
            }
        }
        return needReturnOptionObjTypeMap;
    }

    /**
     * Same property lists as getPropertiesMap, optionally limited to one category. searchEntity
     * must be non-null whenever the DTO list is non-empty, because it is dereferenced for every
     * component.
     */
    @Override
    public Map<String, List<String>> getPropertiesMapByEntity(FormComponentSearchEntity searchEntity) {
        Map<String, List<String>> propertiesMap = new HashMap<>(16);

        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {

            for (FormComponentDto formComponentDto : formComponentDtoList) {
                // A null category in searchEntity disables the filter. With category Number, a DTO
                // whose category is "number" is kept and one whose category is "select" is
                // skipped.
                if (searchEntity.getFormComponentCategory()!=null && !searchEntity.getFormComponentCategory().name().equalsIgnoreCase(formComponentDto.getComCategory())){
                    continue;
                }

                String type = formComponentDto.getType();
                List<String> propertyList = FormComponentPropertiesUtil.getForceProperty();

                // 字段属性
                List<FormComponentPropertyDto> fieldProperties = formComponentDto.getOptionalProperties();
                if (CollectionUtils.isNotEmpty(fieldProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : fieldProperties) {
                        propertyList.add(formComponentPropertyDto.getPropertyKey());
                    }
                }

                // 自定义属性
                List<FormComponentPropertyDto> customProperties = formComponentDto.getCustomProperties();
                if (CollectionUtils.isNotEmpty(customProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : customProperties) {
                        propertyList.add(formComponentPropertyDto.getPropertyKey());
                    }
                }

                propertiesMap.put(type, propertyList);
            }
        }

        return propertiesMap;
    }

    /**
     * Builds four maps in a single pass and returns them under fixed string keys. Callers must
     * look them up by those names and cast the values.
     */
    @Override
    public Map<String, Object> getComponentPropertyAndCategory() {
        Map<String, Object> resultMap =new HashMap<>();
        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        Map<String, String> categoryMap = new HashMap<>(16);
        Map<String, List<String>> propertiesMap =new HashMap<>(16);
        Map<String, String> needReturnOptionObjTypeMap =new HashMap<>();
        Map<String, List<String>> dataContentFormatMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            String type;
            List<String> propertyList;
            List<FormComponentPropertyDto> fieldProperties;
            List<FormComponentPropertyDto> customProperties;

            for (FormComponentDto formComponentDto : formComponentDtoList) {
                type = formComponentDto.getType();
                // Same forced, optional, custom ordering as getPropertiesMap, with no
                // deduplication.
                propertyList = FormComponentPropertiesUtil.getForceProperty();
                // 字段属性
                fieldProperties = formComponentDto.getOptionalProperties();
                if (CollectionUtils.isNotEmpty(fieldProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : fieldProperties) {
                        propertyList.add(formComponentPropertyDto.getPropertyKey());
                    }
                }
                // 自定义属性
                customProperties = formComponentDto.getCustomProperties();
                if (CollectionUtils.isNotEmpty(customProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : customProperties) {
                        propertyList.add(formComponentPropertyDto.getPropertyKey());
                    }
                }
                // This entry and the category and File entries below are written for every DTO.
                // The dataContentFormat entry is written only when the format yields at least one
                // token.
                propertiesMap.put(type, propertyList);

                //所属组件
                categoryMap.put(formComponentDto.getType(), formComponentDto.getComCategory());

                // 附件类组件需要返回optionObj
                if(FormComponentCategory.File.name().equalsIgnoreCase(formComponentDto.getComCategory())){
                    // File-category types map to themselves, as in getNeedReturnOptionObjType.
                    needReturnOptionObjTypeMap.put(formComponentDto.getType(),formComponentDto.getType());
                }

                //dataContentFormat
                if (StringUtils.isNotEmpty(formComponentDto.getDataContentFormatProperty())) {
                    // StringUtils.split drops empty tokens, so "a,,b," yields [a, b].
                    // Arrays.asList returns a fixed-size list, so callers cannot add to it.
                    List<String> dataContentFormats = Arrays.asList(StringUtils.split(formComponentDto.getDataContentFormatProperty(), ","));
                    // A format made only of commas, such as ",,,", splits to an empty array, and
                    // the type gets no entry.
                    if (CollectionUtils.isNotEmpty(dataContentFormats)) {
                        dataContentFormatMap.put(type, dataContentFormats);
                    }
                }
            }
        }
        // All four keys are always present, holding empty maps when no DTOs were loaded.
        resultMap.put("categoryMap", categoryMap);
        resultMap.put("propertiesMap", propertiesMap);
        resultMap.put("needReturnOptionObjTypeMap", needReturnOptionObjTypeMap);
        resultMap.put("dataContentFormatMap", dataContentFormatMap);
        return resultMap;
    }

    /**
     * For each matching component, lists one map per place where propertyName occurs. Plain
     * matches map the key to null. For "subColumnName", extra descriptor maps are added for
     * Select-category components, for the Frequency and ReminderMethod types, and for Relate
     * components whose format mentions dataOptionObj.
     */
    @Override
    public Map<String, List<Map<String, Object>>> getComponentProperty(String componentType, String propertyName, Map<String, Object> params) {
        Map<String, List<Map<String, Object>>> result = new HashMap<>();
        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            for (FormComponentDto formComponentDto : formComponentDtoList) {
                // A null or empty componentType matches every component.
                if (StringUtils.isNotEmpty(componentType) && !formComponentDto.getType().equals(componentType)) {
                    continue;
                }
                List<Map<String, Object>> propertyNameAndValueList = new ArrayList<>();
                // 所有组件强制有的属性
                List<String> propertyList = FormComponentPropertiesUtil.getForceProperty();
                if (CollectionUtils.isNotEmpty(propertyList)) {
                    for (String forceProperty : propertyList) {
                        // Each match adds a one-entry map whose value is null. A null propertyName
                        // matches nothing here, because equals(null) is false.
                        if (forceProperty.equals(propertyName)) {
                            Map<String, Object> propertyNameAndValue = new HashMap<>();
                            propertyNameAndValue.put(forceProperty, null);
                            propertyNameAndValueList.add(propertyNameAndValue);
                        }
                    }
                }

                // 字段属性
                List<FormComponentPropertyDto> fieldProperties = formComponentDto.getOptionalProperties();
                if (CollectionUtils.isNotEmpty(fieldProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : fieldProperties) {
                        // getPropertyKey is called on each DTO and its equals method is used, so a
                        // null key would throw here.
                        if (formComponentPropertyDto.getPropertyKey().equals(propertyName)) {
                            Map<String, Object> propertyNameAndValue = new HashMap<>();
                            propertyNameAndValue.put(formComponentPropertyDto.getPropertyKey(), null);
                            propertyNameAndValueList.add(propertyNameAndValue);
                        }
                    }
                }

                // 自定义属性
                List<FormComponentPropertyDto> customProperties = formComponentDto.getCustomProperties();
                if (CollectionUtils.isNotEmpty(customProperties)) {
                    for (FormComponentPropertyDto formComponentPropertyDto : customProperties) {
                        if (formComponentPropertyDto.getPropertyKey().equals(propertyName)) {
                            Map<String, Object> propertyNameAndValue = new HashMap<>();
                            propertyNameAndValue.put(formComponentPropertyDto.getPropertyKey(), null);
                            propertyNameAndValueList.add(propertyNameAndValue);
                        }
                    }
                }

                // Select-category components get a descriptor whose equalProperty is "other". The
                // "subColumnName" check ignores case.
                if (FormComponentCategory.Select.name().equalsIgnoreCase(formComponentDto.getComCategory()) && "subColumnName".equalsIgnoreCase(propertyName)) {
                    Map<String, Object> propertyNameAndValue = new HashMap<>();
                    propertyNameAndValue.put("suffix", "obj");
                    propertyNameAndValue.put("type", "MEDIUMTEXT");
                    propertyNameAndValue.put("len", 16);
                    propertyNameAndValue.put("equalProperty", "other");
                    propertyNameAndValue.put("optionProperty", true);
                    propertyNameAndValueList.add(propertyNameAndValue);
                }
                // This check goes by type, not category. A component that passes more than one of
                // these three checks gets one descriptor for each check it passes.
                if (("Frequency".equals(formComponentDto.getType()) || "ReminderMethod".equals(formComponentDto.getType())) && "subColumnName".equalsIgnoreCase(propertyName)) {
                    Map<String, Object> propertyNameAndValue = new HashMap<>();
                    propertyNameAndValue.put("suffix", "obj");
                    propertyNameAndValue.put("type", "MEDIUMTEXT");
                    propertyNameAndValue.put("len", 16);
                    propertyNameAndValue.put("equalProperty", "contentObj");
                    propertyNameAndValue.put("optionProperty", true);
                    propertyNameAndValueList.add(propertyNameAndValue);
                }
                // StringUtils.contains returns false for a null format. It is a substring test, so
                // a format of "text,dataOptionObj" qualifies and the descriptor's equalProperty is
                // "optionObj".
                if (FormComponentCategory.Relate.name().equalsIgnoreCase(formComponentDto.getComCategory()) && StringUtils.contains(formComponentDto.getDataContentFormatProperty(), "dataOptionObj") && "subColumnName".equalsIgnoreCase(propertyName)) {
                    Map<String, Object> propertyNameAndValue = new HashMap<>();
                    propertyNameAndValue.put("suffix", "obj");
                    propertyNameAndValue.put("type", "MEDIUMTEXT");
                    propertyNameAndValue.put("len", 16);
                    propertyNameAndValue.put("equalProperty", "optionObj");
                    propertyNameAndValue.put("optionProperty", true);
                    propertyNameAndValueList.add(propertyNameAndValue);
                }

                // Components with no match are left out, so an empty result means no component
                // matched propertyName.
                if (!propertyNameAndValueList.isEmpty()) {
                    result.put(formComponentDto.getType(), propertyNameAndValueList);
                }

            }
        }
        return result;
    }

    /**
     * Maps component types to display names in the employee's language. It falls back to the
     * entity's own name when no non-empty label text is found. Any failure is logged and the map
     * built so far is returned.
     */
    @Override
    public Map<String, String> getComponentMultipleI18Name(String componentType, SimpleEmployee employee) {
        Map<String, String> typeAndNameMap = new HashMap<>();
        try {
            //-1. 获取组件标题
            List<Long> labelIdList = new ArrayList<>();
            // Reads designer component entities directly from the cache utility, not from the
            // cached DTO list.
            List<ComponentEntity> componentEntityList = componentCacheUtil.getComponentList();
            if (CollectionUtils.isNotEmpty(componentEntityList)) {
                for (ComponentEntity componentEntity : componentEntityList) {
                    // The componentType filter only limits which label ids are requested. The
                    // second loop below visits every entity.
                    if (StringUtils.isNotEmpty(componentType) && !componentType.equals(componentEntity.getType())) {
                        continue;
                    }
                    try {
                        if (StringUtils.isNotEmpty(componentEntity.getLabelId())) {
                            // A label id that is not a valid long, such as "abc", throws
                            // NumberFormatException. It is logged here and the loop moves on to
                            // the next entity.
                            labelIdList.add(Long.parseLong(componentEntity.getLabelId()));
                        }
                    } catch (Exception e) {
                        logger.error("获取国际化id异常拦截{}", e.getMessage(), e);
                    }
                }
            }
            // The language is resolved from the employee id, and labels are looked up per tenant.
            // A null employee throws NullPointerException, which the outer catch logs, returning
            // an empty map.
            Map<String, String> labelMap = SystemEnv.getHtmlLabelNames(labelIdList, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey());
            if (CollectionUtils.isNotEmpty(componentEntityList)) {
                for (ComponentEntity componentEntity : componentEntityList) {
                    // labelMap is looked up by the raw string label id, not the parsed long.
                    if (StringUtils.isNotEmpty(componentEntity.getLabelId()) && labelMap != null && labelMap.containsKey(componentEntity.getLabelId())) {
                        // If label id "12" maps to empty text, the entity's name is used instead.
                        if (StringUtils.isNotEmpty(labelMap.get(componentEntity.getLabelId()))) {
                            typeAndNameMap.put(componentEntity.getType(), labelMap.get(componentEntity.getLabelId()));
                        } else {
                            typeAndNameMap.put(componentEntity.getType(), componentEntity.getName());
                        }
                    } else {
                        typeAndNameMap.put(componentEntity.getType(), componentEntity.getName());
                    }
                }
            }
        } catch (Exception e) {
            // Callers never see an exception from this method, only a possibly partial map.
            logger.error("获取国际化信息异常拦截{}", e.getMessage(), e);
        }
        return typeAndNameMap;
    }

    /**
     * Keeps only entities whose prop is exactly "FORM", keyed by type. Each is linked to its form
     * component DTO.
     */
    @Override
    public Map<String, ComponentEntity> getAllComponentEntity() {
        Map<String, ComponentEntity> allComponentEntityMap = new HashMap<>();
        List<ComponentEntity> componentEntityList = componentCacheUtil.getComponentList();
        Map<String, FormComponentDto> formComponentDtoMap = getFormComponentDto();
        if (CollectionUtils.isNotEmpty(componentEntityList)) {
            for (ComponentEntity componentEntity : componentEntityList) {
                // The comparison is case-sensitive, so "form" is excluded.
                if ("FORM".equals(componentEntity.getProp())) {
                    //增加内部描述数据
                    componentEntity.setFormComponent(formComponentDtoMap.get(componentEntity.getType()));
                    allComponentEntityMap.put(componentEntity.getType(), componentEntity);
                }
            }
        }
        return allComponentEntityMap;
    }

    /**
     * Lists the non-empty types of all form component DTOs in list order, keeping duplicates.
     */
    @Override
    public List<String> listAllFormComponentType() {
        List<String> result = new ArrayList<>();
        List<FormComponentDto> formComponentDtoList = getFormComponentDtoList();
        if (CollectionUtils.isNotEmpty(formComponentDtoList)) {
            for (FormComponentDto formComponentDto : formComponentDtoList) {
                // SourceCountry is excluded regardless of case.
                if (StringUtils.isNotEmpty(formComponentDto.getType()) && !ComponentType.SourceCountry.name().equalsIgnoreCase(formComponentDto.getType())) {
                    result.add(formComponentDto.getType());
                }
            }
        }
        return result;
    }

    /**
     * Lazy loader shared by most public methods.
     */
    private List<FormComponentDto> getFormComponentDtoList() {
        // The cache utility is queried again on each call while the field is null or empty. Once a
        // non-empty list is stored, it is reused for the life of the bean.
        if (CollectionUtils.isEmpty(formComponentDtoList)) {
            List<FormComponentDto> formComponentDtoCacheList = componentCacheUtil.getFormComponentDtoList();
            if (CollectionUtils.isNotEmpty(formComponentDtoCacheList)) {
                formComponentDtoList = formComponentDtoCacheList;
                return formComponentDtoList;
            }
        }
        // This may return null when no load has yet produced data. Callers guard with
        // CollectionUtils.isNotEmpty, which treats null as empty.
        return formComponentDtoList;
    }
}
