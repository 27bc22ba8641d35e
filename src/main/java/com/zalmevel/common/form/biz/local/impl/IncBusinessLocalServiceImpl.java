/*
 * Supplies form business-field metadata for an invoice object and is registered as a Spring
 * service. listBusinessField delegates straight to listBrowserFieldInc, which returns ten invoice
 * fields whenever the parameter carries a non-empty module and null otherwise. Unlike the HR
 * variant, it never inspects the browser param. getBusinessData does no lookup and returns an
 * empty value map that echoes the data id. The list and update methods return null.
 */
package com.zalmevel.common.form.biz.local.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.defimpl.biz.BusinessRestImpl;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.local.BusinessLocalService;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.biz.util.BusinessTool;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class IncBusinessLocalServiceImpl extends BusinessRestImpl implements BusinessLocalService {

    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {


        // There is no fallback, so a null from listBrowserFieldInc reaches the caller unchanged.
        return listBrowserFieldInc(param);
    }

    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        // No data source is consulted. Any id, including null, gets back a result with a non-null,
        // empty map of initial capacity 0.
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
     * StringUtils.isNotEmpty is false for both null and "", so either yields null. The module
     * value is never compared with a name, so any non-empty string returns the full list. The
     * fields use the shared BusinessTool.dataRelateScenarioEnums rather than a locally built
     * scenario list.
     */
    private List<BusinessField> listBrowserFieldInc(BaseBusinessFieldParam param) {

        // 发票对象
        if (StringUtils.isNotEmpty(param.getModule())) {

            // Each field keeps valueKey and desc identical and takes its name from
            // SystemEnv.getHtmlLabelName with a default label text.
            BusinessField type = new BusinessField.Builder().valueKey("type").name(SystemEnv.getHtmlLabelName(0L, "类型")).desc("type").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            BusinessField pcompany = new BusinessField.Builder().valueKey("pcompany").name(SystemEnv.getHtmlLabelName(0L, "收款方")).desc("pcompany").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            BusinessField bcompany = new BusinessField.Builder().valueKey("bcompany").name(SystemEnv.getHtmlLabelName(0L, "抬头")).desc("bcompany").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            // The value type stays TEXT while the view type is DATE. The field is matched against
            // the date relate list.
            BusinessField date = new BusinessField.Builder().valueKey("date").name(SystemEnv.getHtmlLabelName(0L, "开票时间")).desc("date").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates).build();

            BusinessField number = new BusinessField.Builder().valueKey("number").name(SystemEnv.getHtmlLabelName(0L, "发票号码")).desc("number").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            BusinessField code = new BusinessField.Builder().valueKey("code").name(SystemEnv.getHtmlLabelName(0L, "发票代码")).desc("code").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            // total, amount and ttax share the same setup: TEXT value type, NUMBER view type, and
            // the number-text relate list.
            BusinessField total = new BusinessField.Builder().valueKey("total").name(SystemEnv.getHtmlLabelName(0L, "加税合计金额")).desc("total").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.NUMBER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldNumberTexts).build();

            BusinessField amount = new BusinessField.Builder().valueKey("amount").name(SystemEnv.getHtmlLabelName(0L, "不含税金额")).desc("amount").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.NUMBER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldNumberTexts).build();

            BusinessField ttax = new BusinessField.Builder().valueKey("ttax").name(SystemEnv.getHtmlLabelName(0L, "税额")).desc("ttax").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.NUMBER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldNumberTexts).build();

            // This relate-match list is built inline rather than taken from BusinessTool. It holds
            // one BusinessField that sets only the valueKey "FileComponent".
            BusinessField url = new BusinessField.Builder().valueKey("url").name(SystemEnv.getHtmlLabelName(0L, "发票PDF")).desc("url").scenarios(BusinessTool.dataRelateScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder().valueKey("FileComponent").build())).build();


            // The list order given here is the order in which callers receive the ten fields.
            return FormUtils.newArrayList(type, pcompany, bcompany, date, number, code, total, amount, ttax, url);
        }

        return null;
    }
}
