/*
 * Supplies field metadata for the browser with module "performance" and type "performanceBrowser",
 * through the same BusinessLocalService contract as the other browser services. listBusinessField
 * passes the request to a private builder. On a matching browser parameter, the builder returns
 * four BusinessField definitions, all tagged with the BROWSER_DATA_RELATE scenario.
 * getBusinessData returns only the requested id with an empty value map.
 */
package com.zalmevel.common.form.biz.local.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.defimpl.biz.BusinessRestImpl;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.local.BusinessLocalService;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.biz.util.BusinessTool;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * 绩效考核浏览按钮
 *
 * @Title: PerformanceBusinessLocalServiceImpl
 */
@Service
public class PerformanceBusinessLocalServiceImpl extends BusinessRestImpl implements BusinessLocalService {

    /**
     * Both must equal the request's browser module and type; a request for module "performance"
     * with any type other than "performanceBrowser" gets no fields.
     */
    private static final String KPI_FLOW_MODULE = "performance";
    private static final String KPI_FLOW_TYPE = "performanceBrowser";

    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        return listBrowserFieldKpiFlow(param);
    }

    /**
     * Nothing is looked up: the result carries the request's data id and a new empty map, so this
     * method never fills in values for this browser.
     */
    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        BusinessData bizData = new BusinessData();
        bizData.setDataId(param.getDataId());
        bizData.setValueMap(new HashMap<>(0));
        return bizData;
    }

    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        return null;
    }

    @Override
    public WeaResult<Boolean> updateBusinessData(BusinessDataParam param, BusinessData businessData) {
        return null;
    }

    @Override
    public WeaResult<Boolean> updateBusinessDatas(BusinessDataParam param, List<BusinessData> businessDatas) {
        return null;
    }

    /**
     * Returns null unless the browser parameter is present and matches both constants; a null
     * request throws, because getBrowserParam is called on it directly.
     */
    private List<BusinessField> listBrowserFieldKpiFlow(BaseBusinessFieldParam param) {
        // Checking nonNull first keeps getModule and getType from running on null, and
        // constant-first equals turns a null module or type into a plain mismatch.
        if (Objects.nonNull(param.getBrowserParam()) && KPI_FLOW_MODULE.equals(param.getBrowserParam().getModule()) && KPI_FLOW_TYPE.equals(param.getBrowserParam().getType())) {

            // The same single-scenario list is passed to all four builders below.
            List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(
                    BusinessScenarioEnum.BROWSER_DATA_RELATE
            );

            //名称
            BusinessField schemeName = new BusinessField.Builder()
                    .valueKey("schemeName")
                    .name(SystemEnv.getHtmlLabelName(0L, "名称"))
                    .desc("schemeName")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts)
                    .build();

            //考核时间
            BusinessField realPeriod = new BusinessField.Builder()
                    .valueKey("realPeriod")
                    .name(SystemEnv.getHtmlLabelName(0L, "考核时间"))
                    .desc("realPeriod")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();
            //考核对象
            BusinessField kpiUser = new BusinessField.Builder()
                    .valueKey("kpiUser")
                    .name(SystemEnv.getHtmlLabelName(0L, "考核对象"))
                    .desc("kpiUser")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();
            //得分
            BusinessField score = new BusinessField.Builder()
                    .valueKey("score")
                    .name(SystemEnv.getHtmlLabelName(0L, "得分"))
                    .desc("score")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.NUMBER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldMoneyTexts)
                    .build();


            // The list keeps the order name, assessment period, assessed user, score. Every value
            // type stays TEXT, but the views and match lists differ: the name is a TEXT view on
            // the text match list, the period a DATE view on the date match list, the assessed
            // user a BROWSER view matched against employee fields, and the score a NUMBER view
            // matched through BusinessTool.relateMatchFieldMoneyTexts.
            return FormUtils.newArrayList(
                    schemeName,
                    realPeriod,
                    kpiUser,
                    score
            );
        }
        // Non-matching requests get null, not an empty list.
        return null;
    }
}
