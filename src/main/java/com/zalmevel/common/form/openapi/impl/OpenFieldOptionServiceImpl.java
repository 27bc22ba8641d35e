/*
 * Returns one page of selectable options for a form field as id/name pairs. getFieldOption looks
 * up the field and picks a source. If the field has a data template, it delegates to
 * listFormDataTemplateDetails; otherwise it pages the field's stored options through the option
 * DAO. When the field sits in a complex field and that first lookup yields no rows, it falls back
 * to a template id kept in the complex field's JSON properties. An unknown field id yields an
 * empty page that carries only the requested page number and size.
 */
package com.zalmevel.common.form.openapi.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.openapi.bean.OpenFieldOption;
import com.zalmevel.common.form.openapi.service.OpenFieldOptionService;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpenFieldOptionServiceImpl implements OpenFieldOptionService {
    /**
     * JSON key in a complex field's otherProperties that names the fallback data template.
     */
    private static final String TEMPLATE_ID = "templateId";
    /**
     * Request parameter key whose value decides whether option names are localized.
     */
    private static final String NEED_MULTI_LANGUAGE = "needMultiLanguage";
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;
    @Autowired
    private FieldOptionDao fieldOptionDao;
    @Resource
    private FormOptionDataService formOptionDataService;

    @Override
    public Page<OpenFieldOption> getFieldOption(int pageNo,
                                                int pageSize,
                                                Long fieldId,
                                                String optionName,
                                                Map<String, Object> prams,
                                                SimpleEmployee employee) {
        // Starts empty, so an unknown field or a source that finds nothing still returns a page
        // with the caller's paging values.
        Page<OpenFieldOption> pageResult = new Page<>(pageNo, pageSize);
        FormField formField = formFieldService.getById(fieldId, employee);
        boolean needMultiLanguage = false;
        // The value is read through toString and Boolean.parseBoolean, so only the text true, in
        // any case, enables localization; values such as yes or 1 leave it false.
        if (prams.get(NEED_MULTI_LANGUAGE) != null) {
            needMultiLanguage = Boolean.parseBoolean(prams.get(NEED_MULTI_LANGUAGE).toString());
        }
        if (formField != null) {
            Long complexFieldId = null;
            if (formField.getComplexField() != null) {
                complexFieldId = formField.getComplexField().getId();
            }
            if (formField.getDataTemplateId() != null) {
                Long templateId = formField.getDataTemplateId();
                Integer level = 1;
                if (complexFieldId != null) {
                    // Inside a complex field, this child's depth picks which template level is
                    // listed; a standalone field uses level 1.
                    level = complexFieldService.getComboSelectChildComponentLevel(complexFieldId, fieldId, employee);
                }
                // Cascader and TreeSelect are compared ignoring case. A null level leaves
                // detailsLevel unset on the query, so no single level is requested for them.
                if (ComponentType.Cascader.name().equalsIgnoreCase(formField.getComponentKey())
                        || ComponentType.TreeSelect.name().equalsIgnoreCase(formField.getComponentKey())) {
                    level = null;
                }
                pageResult = this.listFormDataTemplateDetails(level, pageNo, pageSize, templateId, optionName, employee, needMultiLanguage);
            } else {
                Page<FieldOption> pageFieldOption = new Page<>(pageNo, pageSize);
                FieldOptionSearchEntity searchEntity = new FieldOptionSearchEntity();
                searchEntity.setFieldId(fieldId);
                searchEntity.setKeywords(optionName);
                // CheckBox and RadioBox are matched case-sensitively here, unlike the template
                // branch. Inside a complex field, their options are searched under the complex
                // field's id instead of their own.
                boolean checkCondition = (ComponentType.CheckBox.name().equals(formField.getComponentKey())
                        || ComponentType.RadioBox.name().equals(formField.getComponentKey()))
                        && complexFieldId != null;
                if (checkCondition) {
                    fieldId = formField.getComplexField().getId();
                }
                searchEntity.setFieldId(fieldId);
                fieldOptionDao.listFieldOptionsBySearchEntity(searchEntity, pageFieldOption, employee);
                List<FieldOption> fieldOptionList = pageFieldOption.getResult();
                // When the DAO finds no rows, the result stays unset, and the fallback check below
                // treats that the same as an empty list.
                if (fieldOptionList != null && fieldOptionList.size() > 0) {
                    if (needMultiLanguage) {
                        // Names are localized in place before they are copied into the output
                        // pairs.
                        FormI18NUtils.dealOptionI18n(fieldOptionList, employee);
                    }
                    List<OpenFieldOption> openFieldOptionList = new ArrayList<>();
                    for (FieldOption fieldOption : fieldOptionList) {
                        OpenFieldOption openFieldOption = new OpenFieldOption();
                        openFieldOption.setId(fieldOption.getValueKey());
                        openFieldOption.setName(fieldOption.getName());
                        openFieldOptionList.add(openFieldOption);
                    }
                    pageResult.setResult(openFieldOptionList);
                    // Total count and hasNext are taken from the DAO page, so the caller sees the
                    // query's real paging state.
                    pageResult.setTotalCount(pageFieldOption.getTotalCount());
                    pageResult.setHasNext(pageFieldOption.isHasNext());
                }
            }
            // The fallback runs only for complex-field members whose first lookup produced no
            // rows, whichever branch produced them.
            boolean checkCondition = (complexFieldId != null) &&
                    (pageResult.getResult() == null || pageResult.getResult().size() <= 0);
            if (checkCondition) {
                List<Long> complexIds = new ArrayList<>();
                complexIds.add(formField.getComplexField().getId());
                // Only the first complex field returned is used.
                List<ComplexField> complexFields = complexFieldService.queryByIds(complexIds);
                if (complexFields != null && complexFields.size() > 0) {
                    ComplexField complexField = complexFields.get(0);
                    String otherProperties = complexField.getOtherProperties();
                    if (StringUtils.isNotEmpty(otherProperties)) {

                        JSONObject propertiesObject = JSONObject.parseObject(otherProperties);

                        // Without properties or without a templateId key, the empty page from
                        // above is returned unchanged.
                        if (propertiesObject.containsKey(TEMPLATE_ID)) {
                            Long templateId = propertiesObject.getLong(TEMPLATE_ID);
                            // The field's own id is used, since fieldId may hold the complex field
                            // id for CheckBox and RadioBox.
                            Integer level = complexFieldService.getComboSelectChildComponentLevel(complexFieldId, formField.getId(), employee);
                            // This assignment replaces pageResult entirely, so an empty page from
                            // the template query is what the caller gets.
                            pageResult = this.listFormDataTemplateDetails(level, pageNo, pageSize, templateId, optionName, employee, needMultiLanguage);
                        }
                    }
                }
            }
        }
        return pageResult;
    }

    /**
     * Queries one page of a template's detail rows, filtered by level and by a name keyword, and
     * maps each row's valueKey and name to an id/name pair.
     */
    private Page<OpenFieldOption> listFormDataTemplateDetails(Integer level, int pageNo, int pageSize, Long templateId, String keyWords, SimpleEmployee employee, Boolean needMultiLanguage) {
        Page<FormdataTemplateDetails> pageTemplateDetail = new Page<>(pageNo, pageSize);
        Page<OpenFieldOption> pageResult = new Page<>(pageNo, pageSize);
        FormdataTemplateDetails formdataTemplateDetails = new FormdataTemplateDetails();
        if (level == null) {
            formdataTemplateDetails.setDetailsLevel(null);
        } else {
            // The level is stored as text, so level 2 becomes "2".
            formdataTemplateDetails.setDetailsLevel(Integer.toString(level));

        }
        formdataTemplateDetails.setTemplateId(templateId);
        formdataTemplateDetails.setName(keyWords);
        // Localization is left to the detail query itself, whereas the field-option path applies
        // it afterwards.
        formdataTemplateDetails.setNeedMultiLanguage(needMultiLanguage);

        // The page returned by the service is used from here on, not the one passed in.
        pageTemplateDetail = formOptionDataService.queryDetailsPageByEntity(formdataTemplateDetails, pageTemplateDetail, employee);
        List<FormdataTemplateDetails> formDataTemplateDetailsList = pageTemplateDetail.getResult();
        if (formDataTemplateDetailsList != null && formDataTemplateDetailsList.size() > 0) {
            List<OpenFieldOption> openFieldOptionList = new ArrayList<>();
            for (FormdataTemplateDetails detail : formDataTemplateDetailsList) {
                OpenFieldOption openFieldOption = new OpenFieldOption();
                openFieldOption.setId(detail.getValueKey());
                openFieldOption.setName(detail.getName());
                openFieldOptionList.add(openFieldOption);
            }
            pageResult.setResult(openFieldOptionList);
            pageResult.setTotalCount(pageTemplateDetail.getTotalCount());
            // Paging totals come from the detail query, so they match the rows that were mapped.
            pageResult.setHasNext(pageTemplateDetail.isHasNext());
        }

        // With no detail rows, this is an empty page holding only pageNo and pageSize.
        return pageResult;
    }
}
