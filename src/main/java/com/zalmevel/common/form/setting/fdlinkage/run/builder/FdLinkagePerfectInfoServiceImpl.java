/*
 * Fills in display names for the options of linkage run fields, changing the given option objects
 * in place. Each run field is matched by its id to a business field's value key. A list or object
 * field gets its names straight from the field's scenario options during the first pass. A browser
 * field with options instead becomes a request. All requests then go out in one batched browser
 * query, and the entities it returns, grouped by field id, fill each matching option's name and
 * data.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.builder;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.service.api.FormBrowserApiService;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * Description: 完善信息service
 * </pre>
 */
@Service
public class FdLinkagePerfectInfoServiceImpl implements FdLinkagePerfectInfoService {

    /**
     * Injected by Spring; called at most once per invocation, to resolve every browser request in
     * a single batch.
     */
    @Resource
    private FormBrowserApiService formBrowserApiService;

    @Override
    public void perfectFdLinkageBrowserDataDetail(List<FdLinkageRunFieldDto> runFieldDtoList, List<BusinessField> businessFields, String module, SimpleEmployee employee) {
        // Business fields are indexed by value key so each run field's id finds its definition
        // directly; run fields with no matching key produce no request and are left unchanged.
        Map<String, BusinessField> businessFieldMap = FormUtils.listObjToMapKey(businessFields, String.class, BusinessField::getValueKey);
        // The mapper returns a browser request only for browser fields that have options, and null
        // in every other case; list and object fields are named here as a side effect rather than
        // through the returned list.
        List<FormBrowserDataDto> browserDataDtoList = FormUtils.listObjToList(runFieldDtoList, FormBrowserDataDto.class, detailDto -> {
            String fieldId = detailDto.getFieldId();
            BusinessField fieldDto = businessFieldMap.get(fieldId);
            if (Objects.nonNull(fieldDto)) {
                BusinessBrowserParam browserParam = fieldDto.getScenarioBrowserParam();
                // If a browser param exists but the option list is empty, control still reaches
                // the list/object check below, so such a field makes no browser request.
                if (Objects.nonNull(browserParam) && CollectionUtils.isNotEmpty(detailDto.getOptionList())) {
                    List<String> dataIds = FormUtils.listObjToList(detailDto.getOptionList(), String.class, FdLinkageFieldOptionDto::getId);
                    // Both fieldId calls pass the same value, because the field was found under
                    // its value key; the selected option ids become the data ids to fetch.
                    FormBrowserDataDto browserDataDto = new FormBrowserDataDto.Builder().fieldId(fieldId).browserModule(browserParam.getModule()).
                            browserType(browserParam.getType()).browserDataIds(dataIds).module(module).
                            fieldId(fieldDto.getValueKey()).dataTypeEnum(FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE).build();
                    if (Objects.nonNull(browserParam.getParams())) {
                        // Custom params are parsed only when they look like JSON, otherwise null
                        // is stored; a parse error message carries the component key and the raw
                        // params.
                        Map<String, Object> browserCustomParam = FormUtils.isFastJsonFormat(browserParam.getParams()) ?
                                FormUtils.fastJsonParseObject(browserParam.getParams(), Map.class, "Exception in custom parameter of browsing field." +
                                        " componentKey:" + fieldDto.getValueKey() + ",params:" + browserParam.getParams() + "") : null;
                        browserDataDto.setBrowserCustomParam(browserCustomParam);
                    }
                    return browserDataDto;
                }
                // 不是浏览框的话，如果时列表或者关联对象，就查询字段明细情况--场景化选项
                else if (BusinessValueTypeEnum.LIST.equals(fieldDto.getValueType()) || BusinessValueTypeEnum.OBJECT.equals(fieldDto.getValueType())) {
                    List<BusinessFieldOption> scenarioFieldOptions = fieldDto.getScenarioFieldOptions();
                    if (CollectionUtils.isNotEmpty(scenarioFieldOptions)) {
                        // Example: a scenario option with id "a" and content "Red" gives a run
                        // option with id "a" the name "Red"; ids not found keep their current
                        // name.
                        Map<String, BusinessFieldOption> stringBusinessFieldOptionMap = FormUtils.listObjToMapKey(scenarioFieldOptions, String.class, BusinessFieldOption::getId);
                        if (CollectionUtils.isNotEmpty(detailDto.getOptionList())) {
                            for (FdLinkageFieldOptionDto fieldOptionDto : detailDto.getOptionList()) {
                                BusinessFieldOption fieldOption = stringBusinessFieldOptionMap.get(fieldOptionDto.getId());
                                if (Objects.nonNull(fieldOption)) {
                                    fieldOptionDto.setName(fieldOption.getContent());
                                }
                            }
                        }
                    }
                }
            }
            return null;
        });

        if (CollectionUtils.isNotEmpty(browserDataDtoList)) {
            // The result is keyed by field id, matching the fieldId set on each request built
            // above.
            Map<String, List<FormBrowserEntityDto>> browserDataMap = formBrowserApiService.queryBrowserDataByList(browserDataDtoList, employee);
            // On a null result browser options stay unnamed, while names already set for list and
            // object fields remain.
            if (browserDataMap == null) {
                return;
            }
            FormUtils.listForEach(runFieldDtoList, (detailDto, index) -> {
                String fieldId = detailDto.getFieldId();
                List<FormBrowserEntityDto> browserEntityList = browserDataMap.get(fieldId);
                if (Objects.nonNull(browserEntityList)) {
                    // Entities are indexed by id so each selected option finds its own entity;
                    // options with no returned entity keep their previous name and data.
                    Map<String, FormBrowserEntityDto> browserEntityMap = FormUtils.listObjToMapKey(browserEntityList, String.class, FormBrowserEntityDto::getId);
                    for (FdLinkageFieldOptionDto fieldOptionDto : detailDto.getOptionList()) {
                        FormBrowserEntityDto browserEntity = browserEntityMap.get(fieldOptionDto.getId());
                        if (Objects.nonNull(browserEntity)) {
                            // Both the display content and the whole entity are stored, so callers
                            // get the name and the rest of the record.
                            fieldOptionDto.setName(browserEntity.getContent());
                            fieldOptionDto.setData(browserEntity);
                        }
                    }
                }
            });
        }
    }
}
