/*
 * Supplies field metadata for the browser with module "task" and type "taskBrowser" via the
 * BusinessLocalService contract. listBusinessField hands the request to a private builder, which
 * returns eleven BusinessField definitions when the browser parameter matches and null otherwise.
 * Every field carries only the BROWSER_DATA_RELATE scenario. getBusinessData returns a shell
 * holding the requested data id and an empty value map, without reading any stored data.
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
 * 任务
 *
 * @Title: TaskBusinessLocalServiceImpl
 */
@Service
public class TaskBusinessLocalServiceImpl extends BusinessRestImpl implements BusinessLocalService {

    /**
     * The request's browser module and type must equal this pair exactly; module "task" with any
     * type other than "taskBrowser" gets null.
     */
    private static final String TASK_MODULE = "task";
    private static final String TASK_TYPE = "taskBrowser";

    /**
     * Only the browser parameter of the request decides the outcome here.
     */
    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        return listBrowserFieldTask(param);
    }

    /**
     * The returned object always has the request's data id and, as its values, an empty HashMap of
     * initial capacity zero, so this method supplies no field values for the task browser.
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
     * The request must be non-null, since getBrowserParam is called on it unchecked; a missing or
     * non-matching browser parameter yields null.
     */
    private List<BusinessField> listBrowserFieldTask(BaseBusinessFieldParam param) {
        // The order of the three conditions matters: the nonNull test short-circuits before
        // getModule and getType are called, and putting the constants on the left of equals lets
        // null values fail the match without throwing.
        if (Objects.nonNull(param.getBrowserParam()) && TASK_MODULE.equals(param.getBrowserParam().getModule()) && TASK_TYPE.equals(param.getBrowserParam().getType())) {

            // This one list is given to all eleven builders below. Each field reuses its valueKey
            // as its desc and takes its display name from SystemEnv.getHtmlLabelName with a
            // Chinese caption. The name is the only field matched through
            // BusinessTool.relateMatchFieldTexts.
            List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(
                    BusinessScenarioEnum.BROWSER_DATA_RELATE
            );

            //名称
            BusinessField name = new BusinessField.Builder()
                    .valueKey("name")
                    .name(SystemEnv.getHtmlLabelName(0L, "名称"))
                    .desc("name")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts)
                    .build();

            //负责人
            BusinessField manager = new BusinessField.Builder()
                    .valueKey("manager")
                    .name(SystemEnv.getHtmlLabelName(0L, "负责人"))
                    .desc("manager")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.LIST)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();

            //创建人
            BusinessField creator = new BusinessField.Builder()
                    .valueKey("creator")
                    .name(SystemEnv.getHtmlLabelName(0L, "创建人"))
                    .desc("creator")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.LIST)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();
            //参与人
            BusinessField participanters = new BusinessField.Builder()
                    .valueKey("participanters")
                    .name(SystemEnv.getHtmlLabelName(0L, "参与人"))
                    .desc("participanters")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.LIST)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();
            //共享人
            BusinessField sharers = new BusinessField.Builder()
                    .valueKey("sharers")
                    .name(SystemEnv.getHtmlLabelName(0L, "共享人"))
                    .desc("sharers")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.LIST)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();
            //进度
            BusinessField progress = new BusinessField.Builder()
                    .valueKey("progress")
                    .name(SystemEnv.getHtmlLabelName(0L, "进度"))
                    .desc("progress")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldNumberTexts)
                    .build();
            //所属项目
            BusinessField mainlinesMap = new BusinessField.Builder()
                    .valueKey("mainlinesMap")
                    .name(SystemEnv.getHtmlLabelName(0L, "所属项目"))
                    .desc("mainlinesMap")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                            .valueKey("Mainline")
                            .build()))
                    .build();
            //创建时间
            BusinessField createTime = new BusinessField.Builder()
                    .valueKey("createTime")
                    .name(SystemEnv.getHtmlLabelName(0L, "创建时间"))
                    .desc("createTime")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();
            //起始时间
            BusinessField beginDate = new BusinessField.Builder()
                    .valueKey("beginDate")
                    .name(SystemEnv.getHtmlLabelName(0L, "起始时间"))
                    .desc("beginDate")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();
            //到期时间
            BusinessField dueDate = new BusinessField.Builder()
                    .valueKey("dueDate")
                    .name(SystemEnv.getHtmlLabelName(0L, "到期时间"))
                    .desc("dueDate")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();
            //完成时间
            BusinessField finishTime = new BusinessField.Builder()
                    .valueKey("finishTime")
                    .name(SystemEnv.getHtmlLabelName(0L, "完成时间"))
                    .desc("finishTime")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();


            // Fields come back in this order. Unlike the project browser, the four person fields
            // here declare a LIST value type with a BROWSER view and the employee match list.
            // Progress is shown as TEXT but matched through
            // BusinessTool.relateMatchFieldNumberTexts. The owning-project field mainlinesMap has
            // a BROWSER view and a single custom match entry with valueKey "Mainline" and no
            // browser parameter. The four dates (created, begin, due, finished) use a TEXT value
            // type, a DATE view and the date match list.
            return FormUtils.newArrayList(
                    name,
                    manager,
                    creator,
                    participanters,
                    sharers,
                    progress,
                    mainlinesMap,
                    createTime,
                    beginDate,
                    dueDate,
                    finishTime
            );
        }
        // A request aimed at any other browser, or carrying no browser parameter, receives null
        // rather than an empty list.
        return null;
    }
}
