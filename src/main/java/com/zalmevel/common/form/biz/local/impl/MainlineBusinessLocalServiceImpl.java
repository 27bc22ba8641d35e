/*
 * Supplies field metadata for the browser whose module is "project" and whose type is
 * "mainlineBrowser", as a Spring service behind the BusinessLocalService contract.
 * listBusinessField hands the request to a private builder. When the browser parameter matches,
 * the builder returns eleven BusinessField definitions, each tagged with the single
 * BROWSER_DATA_RELATE scenario and a set of match fields naming what it may be related to.
 * getBusinessData loads nothing: it echoes the requested data id back with an empty value map. No
 * mutable state is held, so each call builds fresh objects.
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
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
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
 * 项目
 *
 * @Title: MainlineBusinessLocalServiceImpl
 */
@Service
public class MainlineBusinessLocalServiceImpl extends BusinessRestImpl implements BusinessLocalService {

    /**
     * The request's browser module and type must equal these two values exactly before any fields
     * come back; for example, module "project" with type "mainlineGroupBrowser" gets null.
     */
    private static final String MAINLINE_MODULE = "project";
    private static final String MAINLINE_TYPE = "mainlineBrowser";

    /**
     * Only the request's browser parameter decides the result; nothing else in the request is read
     * on this path.
     */
    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        return listBrowserFieldMainLine(param);
    }

    /**
     * Returns a shell rather than stored values: the data id is copied from the request and the
     * value map is a new empty HashMap with initial capacity zero, so callers reading values see
     * none.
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
     * The request must be non-null, because getBrowserParam is called on it without a check; a
     * missing or non-matching browser parameter yields null instead of a list.
     */
    private List<BusinessField> listBrowserFieldMainLine(BaseBusinessFieldParam param) {
        // The nonNull test short-circuits before getModule and getType run, and the constants sit
        // on the left of equals, so a null module or type is a plain mismatch rather than an
        // exception.
        if (Objects.nonNull(param.getBrowserParam()) && MAINLINE_MODULE.equals(param.getBrowserParam().getModule()) && MAINLINE_TYPE.equals(param.getBrowserParam().getType())) {

            // This one scenario list is handed to every builder below, so all eleven fields
            // declare BROWSER_DATA_RELATE as their only scenario.
            List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(
                    BusinessScenarioEnum.BROWSER_DATA_RELATE

            );
            // Each field reuses its valueKey as its desc and takes its display name from
            // SystemEnv.getHtmlLabelName with a Chinese caption; every value type in this class is
            // TEXT, while the view type and the BusinessTool match list vary with the kind of
            // data.
            BusinessField name = new BusinessField.Builder()
                    .valueKey("name")
                    .name(SystemEnv.getHtmlLabelName(0L, "姓名"))
                    .desc("name")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts)
                    .build();

            // The person fields (manager, creator, participants, sharers) pair a TEXT value type
            // with a BROWSER view and take their match targets from
            // BusinessTool.relateMatchFieldEmployees.
            BusinessField manager = new BusinessField.Builder()
                    .valueKey("manager")
                    .name(SystemEnv.getHtmlLabelName(0L, "负责人"))
                    .desc("manager")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();

            BusinessField creator = new BusinessField.Builder()
                    .valueKey("creator")
                    .name(SystemEnv.getHtmlLabelName(0L, "创建人"))
                    .desc("creator")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();

            BusinessField participanters = new BusinessField.Builder()
                    .valueKey("participanters")
                    .name(SystemEnv.getHtmlLabelName(0L, "参与人"))
                    .desc("participanters")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();


            BusinessField sharers = new BusinessField.Builder()
                    .valueKey("sharers")
                    .name(SystemEnv.getHtmlLabelName(0L, "共享人"))
                    .desc("sharers")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();


            // The four time fields (created, start, due, closed) use a DATE view and take their
            // match targets from BusinessTool.relateMatchFieldDates.
            BusinessField createTime = new BusinessField.Builder()
                    .valueKey("createTime")
                    .name(SystemEnv.getHtmlLabelName(0L, "创建时间"))
                    .desc("createTime")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();

            BusinessField startTime = new BusinessField.Builder()
                    .valueKey("startTime")
                    .name(SystemEnv.getHtmlLabelName(0L, "起始时间"))
                    .desc("startTime")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();
            BusinessField endTime = new BusinessField.Builder()
                    .valueKey("endTime")
                    .name(SystemEnv.getHtmlLabelName(0L, "到期时间"))
                    .desc("endTime")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();

            BusinessField finishTime = new BusinessField.Builder()
                    .valueKey("finishTime")
                    .name(SystemEnv.getHtmlLabelName(0L, "关闭时间"))
                    .desc("finishTime")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();

            // The description is plain text, like the name, and shares the text match list.
            BusinessField description = new BusinessField.Builder()
                    .valueKey("description")
                    .name(SystemEnv.getHtmlLabelName(0L, "描述"))
                    .desc("description")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts)
                    .build();


            //项目分类
            BusinessField group = new BusinessField.Builder()
                    .valueKey("group")
                    .name(SystemEnv.getHtmlLabelName(0L, "项目分类"))
                    .desc("group")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                            .valueKey("DataSource")
                            .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam("project", "mainlineGroupBrowser"))
                            .build(), new BusinessField.Builder()
                            .valueKey("RelateBrowser")
                            .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam("project", "mainlineGroupBrowser"))
                            .build(
                    )))
                    .build();


            // The list keeps this order: name, four person fields, four time fields, description,
            // then group. Unlike the others, group builds its own two match entries, DataSource
            // and RelateBrowser, each carrying a browser parameter of module "project" and type
            // "mainlineGroupBrowser", so it points at that browser rather than at a shared
            // BusinessTool list.
            return FormUtils.newArrayList(
                    name,
                    manager,
                    creator,
                    participanters,
                    sharers,
                    createTime,
                    startTime,
                    endTime,
                    finishTime,
                    description
                    ,group
            );
        }
        // Requests for any other browser, or with no browser parameter, end here with null, not an
        // empty list.
        return null;
    }
}
