/*
 * Looks up layout components by property value and attaches to each component the form that owns
 * its page. The layout component service returns components grouped by property value. Their page
 * ids are resolved to layout versions and then to forms in one batch query, which builds a page id
 * to form map. A second pass copies each component into a FormLayoutComponentPropDto and sets the
 * converted form wherever the map has one. The result keeps one entry per group key and is always
 * wrapped as a success, including when it is empty.
 */
package com.zalmevel.common.form.other.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.other.FormLayoutComponentPropDto;
import com.zalmevel.common.form.other.FormOtherService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.ebuilder.common.module.designer.dto.LayoutComponentPropDto;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("formOtherService")
public class FormOtherServiceImpl implements FormOtherService {

    @Resource
    private LayoutComponentService layoutComponentService;

    @Resource
    private FormLayoutVersionService formLayoutVersionService;

    @Resource
    private FormService formService;

    @Override
    public WeaResult<Map<String, List<FormLayoutComponentPropDto>>> getCompByPropValues(List<String> propValues, SimpleEmployee employee) {
        // A LinkedHashMap keeps the keys in the order that the component service's map yields
        // them.
        Map<String, List<FormLayoutComponentPropDto>> result = new LinkedHashMap<>();
        // The employee must not be null, because its tenant key is read here.
        Map<String, List<LayoutComponentPropDto>> values = this.layoutComponentService.getCompByPropValues(propValues, employee.getTenantKey());
        if(MapUtils.isNotEmpty(values)){
            // pageId list
            Set<Long> pageIdList = new HashSet<>();
            // First pass: collect the distinct non-null page ids from every group, so that a page
            // shared by many components is fetched only once.
            for(Map.Entry<String, List<LayoutComponentPropDto>> value : values.entrySet()){
                if(CollectionUtils.isNotEmpty(value.getValue())){
                    for(LayoutComponentPropDto dto : value.getValue()){
                        if(dto.getPageId() != null)
                            pageIdList.add(dto.getPageId());
                    }
                }
            }
            // get pageId -> form map
            Map<Long, Form> layoutFormMap = new HashMap<>(8);
            if(CollectionUtils.isNotEmpty(pageIdList)){
                Set<Long> formIdList = new HashSet<>();
                Map<Long, Long> layoutFormIdMap = new HashMap<>(8);
                // Page ids are used directly as layout version ids, and the results are keyed by
                // layout.getId().
                List<FormLayoutVersion> layoutList =
                        this.formLayoutVersionService.findFormLayoutByIds(new ArrayList<>(pageIdList), employee);
                if(CollectionUtils.isNotEmpty(layoutList)){
                    for(FormLayoutVersion layout : layoutList){
                        // Layouts with no form or no form id are skipped, so their components end
                        // up without a form.
                        if(layout.getForm() != null && layout.getForm().getId() != null){
                            layoutFormIdMap.put(layout.getId(), layout.getForm().getId());
                            formIdList.add(layout.getForm().getId());
                        }
                    }
                }
                if(CollectionUtils.isNotEmpty(formIdList)){
                    // A single batch query loads every distinct form at once.
                    List<Form> formList = this.formService.queryFormByIds(new ArrayList<>(formIdList));
                    // id -> form map
                    Map<Long, Form> formMap = FormUtils.listObjToMapKey(formList, Long.class, IdEntity::getId);
                    if(MapUtils.isNotEmpty(formMap)){
                        // Joins the page-to-form-id map with the id-to-form map. For example,
                        // pages 11 and 12 that both point to form 5 each map to form 5, while a
                        // form id missing from the query result leaves its page unmapped.
                        for(Map.Entry<Long, Long> entry : layoutFormIdMap.entrySet()){
                            Long formId = entry.getValue();
                            if(formMap.containsKey(formId)){
                                layoutFormMap.put(entry.getKey(), formMap.get(formId));
                            }
                        }
                    }
                }
            }

            // Second pass: every key from the component service appears in the result, with an
            // empty list when its component list is null or empty.
            for(Map.Entry<String, List<LayoutComponentPropDto>> value : values.entrySet()){
                List<FormLayoutComponentPropDto> formPropDtoList = new ArrayList<>();
                if(CollectionUtils.isNotEmpty(value.getValue())){
                    for(LayoutComponentPropDto dto : value.getValue()){
                        FormLayoutComponentPropDto formPropDto = new FormLayoutComponentPropDto(null, null);
                        // Properties with matching names are copied from the source DTO, and the
                        // form is set separately below.
                        BeanUtils.copyProperties(dto, formPropDto);
                        Long pageId = dto.getPageId();
                        if(pageId != null){
                            if(MapUtils.isNotEmpty(layoutFormMap) && layoutFormMap.containsKey(pageId)){
                                Form form = layoutFormMap.get(pageId);
                                if(form != null){
                                    // The form is converted to a DTO before it is attached, rather
                                    // than storing the Form entity.
                                    formPropDto.setForm(FormDto.convertToDtoSapi((form)));
                                }
                            }
                        }
                        // Components with no page id or no resolved form are still added, without
                        // a form being set here.
                        formPropDtoList.add(formPropDto);
                    }
                }
                result.put(value.getKey(), formPropDtoList);
            }
        }

        return WeaResult.success(result);
    }
}
