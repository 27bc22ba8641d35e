/*
 * Describes which business fields the two attendance browsers expose, so forms can relate to them:
 * the employee browser and the vacation type browser, both in the same module. listBusinessField
 * asks the employee builder first and falls back to the vacation-type builder only when the first
 * returns null. The result is therefore null when the browser parameter matches neither type.
 * getBusinessData returns a record carrying only the requested data id and an empty value map.
 * Field lists are built anew on each call, and the only state kept between calls is the three
 * string constants.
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
 * 考勤业务逻辑实现类
 **/
@Service
public class AttendBusinessLocalServiceImpl extends BusinessRestImpl implements BusinessLocalService {

    /**
     * Both guards require this module value; they differ only in which of the two type constants
     * below they compare against.
     */
    private final static String ATTEND_BROWSER_MODULE = "attend/web";
    private final static String ATTEND_BROWSER_TYPE = "attendPermissionEmpsBrowser";
    private final static String ATTEND_BROWSER_VACATION_TYPE = "vacationTypeBrowser";

    /**
     * 获取业务字段信息，用于前端显示业务字段
     *
     * @param param 参数
     */
    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        // The two type constants differ, so at most one builder can match a given parameter. For
        // example, module "attend/web" with type "vacationTypeBrowser" makes this call return
        // null, and the fallback then returns its single-field list.
        List<BusinessField> businessFields = listBrowserFieldEmpBrowser(param);
        // A builder returns null, not an empty list, to mean "no match", so the fallback runs only
        // in that case.
        if (Objects.isNull(businessFields)) {
            businessFields = listBrowserFieldVacationType(param);
        }
        return businessFields;
    }

    /**
     * 获取业务数据
     *
     * @param param 参数
     * @return 业务数据
     */
    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        // Only the data id from the request is echoed back; no attendance values are looked up.
        BusinessData bizData = new BusinessData();
        bizData.setDataId(param.getDataId());
        // The map is empty, so looking up any field valueKey declared above finds nothing.
        bizData.setValueMap(new HashMap<>(0));
        return bizData;
    }

    /**
     * 批量获取业务数据
     *
     * @param param 参数
     * @return 业务数据
     */
    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        return null;
    }

    /**
     * 更新单个的业务数据
     *
     * @param param        参数
     * @param businessData 业务数据
     */
    @Override
    public WeaResult<Boolean> updateBusinessData(BusinessDataParam param, BusinessData businessData) {
        return null;
    }

    /**
     * 批量更新的业务数据
     *
     * @param param         参数
     * @param businessDatas 业务数据
     */
    @Override
    public WeaResult<Boolean> updateBusinessDatas(BusinessDataParam param, List<BusinessData> businessDatas) {
        return null;
    }

    /**
     * 参数中的名称符合考勤人员，返回对象的业务字段列表
     */
    private List<BusinessField> listBrowserFieldEmpBrowser(BaseBusinessFieldParam param) {
        // A null browser parameter short-circuits to the null return. Calling equals on the
        // constants means a null module or type also fails the test instead of throwing.
        if (Objects.nonNull(param.getBrowserParam()) && ATTEND_BROWSER_MODULE.equals(param.getBrowserParam()
                .getModule()) && ATTEND_BROWSER_TYPE.equals(param.getBrowserParam().getType())) {
            // The employee field is the only one here with a BROWSER view type, and the only one
            // matched against employee fields rather than number-text fields.
            BusinessField employee = new BusinessField.Builder()
                    .valueKey("employee")
                    .name(SystemEnv.getHtmlLabelName(0, "考勤人员"))
                    .desc("employee")
                    //设置字段场景均为 浏览框-数据关联（我是被关联的一方）
                    .scenarios(BusinessTool.dataRelateScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.BROWSER)
                    //匹配
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees)
                    .build();
            // 考勤周期天数
            BusinessField periodLengthDay = getNumberBusinessField("periodLength.day",
                    SystemEnv.getHtmlLabelName(0, "应出勤天数"));
            // 考勤周期工时
            BusinessField periodLengthHour = getNumberBusinessField("periodLength.hour",
                    SystemEnv.getHtmlLabelName(0, "应出勤工时"));
            // 出勤天数
            BusinessField workLengthDay = getNumberBusinessField("workLength.day",
                    SystemEnv.getHtmlLabelName(0, "出勤天数"));
            // 出勤工时
            BusinessField workLengthHour = getNumberBusinessField("workLength.hour",
                    SystemEnv.getHtmlLabelName(0, "出勤工时"));
            // 实际出勤天数
            BusinessField actualWorkLengthDay = getNumberBusinessField("actualWorkLength.day",
                    SystemEnv.getHtmlLabelName(0, "实际出勤天数"));
            // 实际出勤工时
            BusinessField actualWorkLengthHour = getNumberBusinessField("actualWorkLength.hour",
                    SystemEnv.getHtmlLabelName(0, "实际出勤工时"));
            // 异常出勤天数
            BusinessField absenceLengthDay = getNumberBusinessField("absenceLength.day",
                    SystemEnv.getHtmlLabelName(0, "异常出勤天数"));
            // 异常出勤工时
            BusinessField absenceLengthHour = getNumberBusinessField("absenceLength.hour",
                    SystemEnv.getHtmlLabelName(0, "异常出勤工时"));
            // 迟到天数
            BusinessField lateLengthDay = getNumberBusinessField("lateLength.day",
                    SystemEnv.getHtmlLabelName(0, "迟到天数"));
            // 迟到工时
            BusinessField lateLengthHour = getNumberBusinessField("lateLength.hour",
                    SystemEnv.getHtmlLabelName(0, "迟到工时"));
            // 早退天数
            BusinessField earlyOutLengthDay = getNumberBusinessField("earlyOutLength.day",
                    SystemEnv.getHtmlLabelName(0, "早退天数"));
            // 早退工时
            BusinessField earlyOutLengthHour = getNumberBusinessField("earlyOutLength.hour",
                    SystemEnv.getHtmlLabelName(0, "早退工时"));
            // 未出勤天数
            BusinessField lostLengthDay = getNumberBusinessField("lostLength.day",
                    SystemEnv.getHtmlLabelName(0, "未出勤天数"));
            // 未出勤工时
            BusinessField lostLengthHour = getNumberBusinessField("lostLength.hour",
                    SystemEnv.getHtmlLabelName(0, "未出勤工时"));
            // 外勤次数
            BusinessField oattendNum = getNumberBusinessField("oattendNum",
                    SystemEnv.getHtmlLabelName(0, "外勤次数"));
            // 未签到次数
            BusinessField unSignInNum = getNumberBusinessField("unSignInNum",
                    SystemEnv.getHtmlLabelName(0, "未签到次数"));
            // 申诉次数
            BusinessField appealNum = getNumberBusinessField("appealNum",
                    SystemEnv.getHtmlLabelName(0, "申诉次数"));
            // 未签退次数
            BusinessField unSignOutNum = getNumberBusinessField("unSignOutNum",
                    SystemEnv.getHtmlLabelName(0, "未签退次数"));
            // 节假日出差天数
            BusinessField businessTripLengthHolidayDay = getNumberBusinessField("businessTripLength.HOLIDAY.day",
                    SystemEnv.getHtmlLabelName(0, "节假日出差天数"));
            // 节假日出差工时
            BusinessField businessTripLengthHolidayHour = getNumberBusinessField("businessTripLength.HOLIDAY.hour",
                    SystemEnv.getHtmlLabelName(0, "节假日出差工时"));
            // 休息日出差天数
            BusinessField businessTripLengthPlaydayDay = getNumberBusinessField("businessTripLength.PLAYDAY.day",
                    SystemEnv.getHtmlLabelName(0, "休息日出差天数"));
            // 休息日出差工时
            BusinessField businessTripLengthPlaydayHour = getNumberBusinessField("businessTripLength.PLAYDAY.hour",
                    SystemEnv.getHtmlLabelName(0, "休息日出差工时"));
            // 工作日出差天数
            BusinessField businessTripLengthWorkDay = getNumberBusinessField("businessTripLength.WORK.day",
                    SystemEnv.getHtmlLabelName(0, "工作日出差天数"));
            // 工作日出差工时
            BusinessField businessTripLengthWorkHour = getNumberBusinessField("businessTripLength.WORK.hour",
                    SystemEnv.getHtmlLabelName(0, "工作日出差工时"));
            // 节假日加班天数
            BusinessField overTimeLengthHolidayDay = getNumberBusinessField("overTimeLength.HOLIDAY.day",
                    SystemEnv.getHtmlLabelName(0, "节假日加班天数"));
            // 节假日加班工时
            BusinessField overTimeLengthHolidayHour = getNumberBusinessField("overTimeLength.HOLIDAY.hour",
                    SystemEnv.getHtmlLabelName(0, "节假日加班工时"));
            // 休息日加班天数
            BusinessField overTimeLengthPlaydayDay = getNumberBusinessField("overTimeLength.PLAYDAY.day",
                    SystemEnv.getHtmlLabelName(0, "休息日加班天数"));
            // 休息日加班工时
            BusinessField overTimeLengthPlaydayHour = getNumberBusinessField("overTimeLength.PLAYDAY.hour",
                    SystemEnv.getHtmlLabelName(0, "休息日加班工时"));
            // 工作日加班天数
            BusinessField overTimeLengthWorkDay = getNumberBusinessField("overTimeLength.WORK.day",
                    SystemEnv.getHtmlLabelName(0, "工作日加班天数"));
            // 工作日加班工时
            BusinessField overTimeLengthWorkHour = getNumberBusinessField("overTimeLength.WORK.hour",
                    SystemEnv.getHtmlLabelName(0, "工作日加班工时"));
            // Returns 31 fields: the employee field, seven day/hour pairs, four counts, then trip
            // and overtime day/hour pairs for holiday, rest day and work day, in the order the
            // arguments are passed.
            return FormUtils.newArrayList(employee, periodLengthDay, periodLengthHour, workLengthDay, workLengthHour,
                    actualWorkLengthDay, actualWorkLengthHour, absenceLengthDay, absenceLengthHour, lateLengthDay,
                    lateLengthHour, earlyOutLengthDay, earlyOutLengthHour, lostLengthDay, lostLengthHour, oattendNum,
                    unSignInNum, appealNum, unSignOutNum, businessTripLengthHolidayDay, businessTripLengthHolidayHour,
                    businessTripLengthPlaydayDay, businessTripLengthPlaydayHour, businessTripLengthWorkDay,
                    businessTripLengthWorkHour, overTimeLengthHolidayDay, overTimeLengthHolidayHour,
                    overTimeLengthPlaydayDay, overTimeLengthPlaydayHour, overTimeLengthWorkDay, overTimeLengthWorkHour);
        }
        // Null tells listBusinessField to try the vacation-type builder next.
        return null;
    }

    /**
     * Builds one numeric attendance field. The value key also serves as its description, and the
     * value is typed as text but shown with a number view. For example, ("lateLength.day", label)
     * yields a field keyed and described as "lateLength.day", matched against
     * BusinessTool.relateMatchFieldNumberTexts.
     */
    private BusinessField getNumberBusinessField(String valueKey, String title) {
        return new BusinessField.Builder()
                .valueKey(valueKey)
                .name(title)
                .desc(valueKey)
                .scenarios(BusinessTool.dataRelateScenarioEnums)
                .valueType(BusinessValueTypeEnum.TEXT)
                .viewType(BusinessViewTypeEnum.NUMBER)
                .scenarioRelateMatchFields(BusinessTool.relateMatchFieldNumberTexts)
                .build();
    }

    /**
     * 参数中的名称符合考勤假期类型，返回对象的业务字段列表
     */
    private List<BusinessField> listBrowserFieldVacationType(BaseBusinessFieldParam param) {
        // Same null-safe guard as the employee builder, but it accepts only the vacation type
        // browser.
        if (Objects.nonNull(param.getBrowserParam()) && ATTEND_BROWSER_MODULE.equals(param.getBrowserParam()
                .getModule()) && ATTEND_BROWSER_VACATION_TYPE.equals(param.getBrowserParam().getType())) {
            // This scenario list holds only BROWSER_DATA_RELATE and is created on each call. The
            // employee fields share BusinessTool.dataRelateScenarioEnums instead.
            List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.BROWSER_DATA_RELATE);
            BusinessField remainDay = new BusinessField.Builder()
                    .valueKey("remainDay")
                    .name(SystemEnv.getHtmlLabelName(0, "剩余假期"))
                    .desc("remainDay")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.NUMBER)
                    //匹配
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldNumberTexts)
                    .build();

            // The vacation type browser exposes a single numeric field for the remaining days.
            return FormUtils.newArrayList(remainDay);
        }
        // Reaching here means neither attendance browser matched, and listBusinessField returns
        // this null.
        return null;
    }
}
