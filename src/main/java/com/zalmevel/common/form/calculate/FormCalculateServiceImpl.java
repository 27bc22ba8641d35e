/*
 * Evaluates a linkage formula, configured as a list of calc columns, against form detail values
 * and returns the result as text. runCalc picks a numeric path or a time path from the monitor
 * type. Each path turns every column into one formula fragment: a bracketed value, a bare operator
 * or nothing. It joins the fragments with no separator and hands the string to ExcelRunService.
 * Field values are looked up in the detail list by field id and by the row that triggered the
 * calculation, through the two getDetailBy helpers. The numeric path truncates values to whole
 * numbers through processBigDecimal; the time path sums start/end spans, measured locally or by
 * the remote attendance service, and returns the engine output as it stands.
 */
package com.zalmevel.common.form.calculate;

import com.zalmevel.common.form.calculate.data.FdSourceDataDto;
import com.zalmevel.common.form.calculate.data.FdSourceDetailDto;
import com.zalmevel.common.form.calculate.param.FormCalculateParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalcColumn;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.date.DateTool;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.excel.formula.excute.ExcelRunService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description: 公式计算
 */
@Service
public class FormCalculateServiceImpl implements FormCalculateService {

    protected final static Logger logger = LoggerFactory.getLogger(FormCalculateServiceImpl.class);

    /**
     * 公式计算
     */
    @Resource
    private ExcelRunService excelRunService;

    /**
     * 考勤
     */
    @RpcReference
    private RemoteAttendService remoteAttendService;

    /**
     * These function kinds are matched against a function column's monitor type ignoring case; an
     * unknown kind leaves the function value at 0.
     */
    private final static String DATA_TYPE_SUM = "Sum";
    private final static String DATA_TYPE_AVERAGE = "Avg";
    private final static String DATA_TYPE_MAX = "Max";
    private final static String DATA_TYPE_MIN = "Min";
    /**
     * Compared case-sensitively with the calculation's monitor type, so anything else, including
     * null or "Number", takes the time path.
     */
    private final static String MONITOR_TYPE_NUMBER = "number";


    @Override
    public String runCalc(FormCalculateParam calculateParam, SimpleEmployee currentUser) {
        FdSourceDataDto sourceDataDto = calculateParam.getSourceDataDto();
        FormCalculateDto calculateDto = calculateParam.getCalculateDto();
        // A missing source data object is treated as no details, so field lookups find nothing and
        // numeric field values come out as 0.
        List<FdSourceDetailDto> details = Optional.ofNullable(sourceDataDto).map(FdSourceDataDto::toList).orElse(new ArrayList<>());
        if (MONITOR_TYPE_NUMBER.equals(calculateDto.getMonitorType())) {
            //数值
            return runCalcTypeNumber(calculateDto, details, calculateParam.getRowId(), currentUser);
        } else {
            //时间
            return runCalcTypeDate(calculateDto, details, calculateParam.getRowId(), currentUser);
        }
    }

    /**
     * 联动中数值时的计算
     *
     * @param calculateDto  计算参数
     * @param detailDtos 计算需要明细字段
     * @param rowId         计算由哪一行发起
     * @param currentUser   当前登录用户
     * @return 计算公式的最终结果
     */
    private String runCalcTypeNumber(FormCalculateDto calculateDto, List<FdSourceDetailDto> detailDtos, String rowId, SimpleEmployee currentUser) {
        // Each column becomes a fragment; for example, field A with content 4, operator "+" and
        // number "2" join into "(4)+(2)". Values are bracketed so two adjacent values cannot run
        // together into one number.
        String operateStr = FormUtils.listJoinString(calculateDto.getCalcColumnList(), "", item -> {
            //字段、函数、固定值、运算符
            FdLinkageSourceCalcColumn calcColumn = (FdLinkageSourceCalcColumn) item;
            if ("field".equalsIgnoreCase(calcColumn.getEntryType())) {
                //取明细中的字段值
                String value = getValueByFieldId(detailDtos, calcColumn.getEntryValue(), rowId);
                //防止数字与数字中间没有运算符导致计算错误
                return String.format("(%s)", value);
            } else if ("function".equalsIgnoreCase(calcColumn.getEntryType())) {
                //函数：求和、平均值、最大值、最小值
                String[] fieldIds = calcColumn.getEntryValue().split(",");
                // Each comma-separated field id is resolved on its own, and getValueByFieldId
                // already returns a truncated whole number, so these values carry no decimals.
                List<BigDecimal> values = Arrays.stream(fieldIds).map(fieldId -> new BigDecimal(getValueByFieldId(detailDtos, fieldId, rowId))).collect(Collectors.toList());
                double value = 0;
                if (DATA_TYPE_AVERAGE.equalsIgnoreCase(calcColumn.getMonitorType()) || DATA_TYPE_SUM.equalsIgnoreCase(calcColumn.getMonitorType())) {
                    BigDecimal sum = values.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
                    if (DATA_TYPE_AVERAGE.equalsIgnoreCase(calcColumn.getMonitorType())) {
                        // Average keeps 16 decimal places rounded half up; values 1 and 2 give
                        // 1.5, emitted as "(1.5)".
                        value = sum.divide(BigDecimal.valueOf(values.size()), 16, RoundingMode.HALF_UP).doubleValue();
                    } else {
                        value = sum.doubleValue();
                    }
                } else if (DATA_TYPE_MAX.equalsIgnoreCase(calcColumn.getMonitorType())) {
                    // Max and Min compare the values as doubles and give 0 when there are no
                    // values.
                    value = values.stream().mapToDouble(BigDecimal::doubleValue).max().orElse(0);
                } else if (DATA_TYPE_MIN.equalsIgnoreCase(calcColumn.getMonitorType())) {
                    value = values.stream().mapToDouble(BigDecimal::doubleValue).min().orElse(0);
                }
                // The double is printed with Java's default formatting, so a sum of 5 becomes
                // "(5.0)".
                return String.format("(%s)", value);
            } else if ("number".equalsIgnoreCase(calcColumn.getEntryType())) {
                //仅考虑数字
                if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsNum(calcColumn.getEntryValue())) {
                    // Only constants that CommonUtils accepts as numbers are emitted; any other
                    // constant drops out of the formula.
                    return String.format("(%s)", calcColumn.getEntryValue());
                }
            } else if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsOperation(calcColumn.getEntryValue())) {
                // An entry of any other type is inserted without brackets when its value passes
                // the operator check, and is otherwise dropped.
                return calcColumn.getEntryValue();
            }
            return "";
        });
        //公式计算
        ExcelResult excelResult = excelRunService.run(operateStr, new ArrayList<>(), currentUser);
        // A null result or null data becomes an empty string, which the next step turns into zero.
        String content = Optional.ofNullable(excelResult).map(ExcelResult::getData).map(Object::toString).orElse("");
        // A result that is not a number, such as an empty string, gives zero here.
        BigDecimal value = toBigDecimalOrZero(content);
        // The final result is truncated toward zero as well, so an engine result of "7.9" returns
        // "7".
        value = processBigDecimal(value);
        return value.toString();
    }

    /**
     * 根据需要计算的字段id，和行id，获取明细中的字段值
     *
     * @param details 表单数据
     * @param fieldId 需要计算的字段id
     * @param rowId   计算由哪一行发起
     * @return 字段的值
     */
    private String getValueByFieldId(List<FdSourceDetailDto> details, String fieldId, String rowId) {
        // Several entries can match, for example a main-table entry without a row id plus the
        // entry in the triggering row; all matches are added together.
        List<FdSourceDetailDto> fieldDtoList = getDetailByRowElseList(details, fieldId, rowId,
                FdSourceDetailDto::getValueKey, FdSourceDetailDto::getRowId);
        BigDecimal value = fieldDtoList.stream().map(fieldDto -> {
            //选择框情况
            if (CollectionUtils.isNotEmpty(fieldDto.getOptionValues())) {
                return fieldDto.getOptionValues().stream().map(optionDto -> {
                    // Each chosen option contributes the "score" in its other data, or 0 when
                    // absent; two options scoring 2 and 3 give 5.
                    String score = Optional.ofNullable(optionDto.getOtherData()).map(otherData -> otherData.get("score"))
                            .map(String::valueOf).orElse("0");
                    return new BigDecimal(score);
                }).reduce(BigDecimal.ZERO, BigDecimal::add);
            } else {
                // Content that is not a number, including null, counts as 0. Select fields
                // instead add up the "score" of each chosen option.
                return toBigDecimalOrZero(fieldDto.getContent());
            }
        }).reduce(BigDecimal.ZERO, BigDecimal::add);
        //小数处理
        value = processBigDecimal(value);
        // The sum is truncated, so entries "2.7" and "3.6" add to 6.3 and return "6".
        return value.toString();
    }

    /**
     * 联动中时间时的计算
     *
     * @param calculateDto  计算参数
     * @param details    计算需要明细字段
     * @param rowId         计算由哪一行发起
     * @param currentUser   当前登录用户
     * @return 计算公式的最终结果
     */
    private String runCalcTypeDate(FormCalculateDto calculateDto, List<FdSourceDetailDto> details, String rowId, SimpleEmployee currentUser) {
        List<FdLinkageSourceCalcColumn> calcColumnList = calculateDto.getCalcColumnList();
        String operateStr = FormUtils.listJoinString(calcColumnList, "", calcColumn -> {
            //字段
            if ("field".equalsIgnoreCase(calcColumn.getEntryType())) {
                String start = calcColumn.getStartField();
                String end = calcColumn.getEndField();
                // Without details or either boundary field id, the column falls through to return
                // "" and is left out of the formula.
                if (CollectionUtils.isNotEmpty(details) && StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)) {
                    List<FdSourceDetailDto> startList = getDetailByRowElseList(details, start, rowId, FdSourceDetailDto::getValueKey, FdSourceDetailDto::getRowId);
                    List<FdSourceDetailDto> endList = getDetailByRowElseList(details, end, rowId, FdSourceDetailDto::getValueKey, FdSourceDetailDto::getRowId);
                    if (CollectionUtils.isNotEmpty(startList) && CollectionUtils.isNotEmpty(endList)) {
                        // The end entry is looked up by field and row only, not paired with a
                        // start entry, so every start entry is measured against the same end
                        // value.
                        FdSourceDetailDto endDto = Optional.ofNullable(getDetailByRowElseNull(details, end, rowId, FdSourceDetailDto::getValueKey, FdSourceDetailDto::getRowId))
                                .orElse(endList.get(0));
                        // Each start entry is measured against endDto; an empty start or end
                        // content counts as 0, and all spans are summed.
                        BigDecimal value = startList.stream().map(startDto -> {
                            if (StringUtils.isNotEmpty(startDto.getContent())) {
                                if (StringUtils.isNoneEmpty(endDto.getContent())) {
                                    // The vacation field is resolved like any other field; the
                                    // first entry whose first chosen option has an id supplies the
                                    // vacation.
                                    List<FdSourceDetailDto> vacationDetails = getDetailByRowElseList(details, calcColumn.getVacation(), rowId, FdSourceDetailDto::getValueKey, FdSourceDetailDto::getRowId);
                                    FdSourceDetailDto fieldDto = FormListTool.listFind(vacationDetails, vacationDto -> CollectionUtils.isNotEmpty(vacationDto.getOptionValues()) && Objects.nonNull(vacationDto.getOptionValues().get(0).getId()));
                                    // Only an all-digit option id becomes vacationId; any other id
                                    // passes null to the span calculation.
                                    Long vacationId = Optional.ofNullable(fieldDto).map(entity -> entity.getOptionValues().get(0).getId())
                                            .map(optionId -> StringUtils.isNumeric(optionId) ? Long.valueOf(optionId) : null).orElse(null);
                                    return getDifferenceValue(startDto.getContent(), endDto.getContent(), calculateDto.getDateType(),
                                            calculateDto.getFormat(), vacationId, currentUser) + "";
                                }
                            }
                            return "0";
                        }).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                        // The Double span goes through text into BigDecimal, so 8.0 hours stays
                        // "(8.0)"; unlike the numeric path, nothing is truncated.
                        return String.format("(%s)", value);
                    }
                }
            } else if (Objects.nonNull(calcColumn.getEntryType()) && "number".equalsIgnoreCase(calcColumn.getEntryType())) {
                //仅考虑数字
                if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsNum(calcColumn.getEntryValue())) {
                    return String.format("(%s)", calcColumn.getEntryValue());
                }
            } else if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsOperation(calcColumn.getEntryValue())) {
                return calcColumn.getEntryValue();
            }
            return "";
        });
        // Errors from the engine, including reading data from a null result, are logged and give
        // "" instead of propagating to the caller.
        try {
            // A blank formula, such as one whose every column was dropped, skips the engine and
            // returns "".
            if (StringUtils.isNotBlank(operateStr)) {
                ExcelResult excelResult = excelRunService.run(operateStr, new ArrayList<>(), currentUser);
                return Optional.ofNullable(excelResult.getData()).map(Object::toString).orElse("");
            }
        } catch (Exception e) {
            logger.error("运算控件计算失败", e);
        }
        return "";
    }

    /**
     * 获取时间的差值
     *
     * @param begin     开始时间
     * @param end       结束时间
     * @param dateType  计算类型
     * @param format    输出格式
     * @param vacationId 假期id
     * @return 时间的差值
     */
    private Double getDifferenceValue(String begin, String end, String dateType, String format, Long vacationId, SimpleEmployee currentUser) {
        // These four types are measured by the remote attendance service; any other type,
        // including null, is computed locally by DateTool.dateDiff with the raw format code.
        if ("attend".equalsIgnoreCase(dateType) || "business".equalsIgnoreCase(dateType)
                || "outside".equalsIgnoreCase(dateType) || "vacation".equalsIgnoreCase(dateType)) {
            // The format code maps "h" to hour, "m" to minute and anything else to day, compared
            // case-sensitively.
            String resultType = "day";
            if ("h".equals(format)) {
                resultType = "hour";
            } else if ("m".equals(format)) {
                resultType = "minute";
            }
            try {
                // Only attend and vacation pass vacationId. Each remote result is turned into text
                // and parsed, so a non-numeric answer throws and is handled below.
                if ("attend".equalsIgnoreCase(dateType) || "vacation".equalsIgnoreCase(dateType)) {
                    //通过api计算
                    return Double.parseDouble(remoteAttendService.queryWorkingTimeNewEngine(begin, end, currentUser, resultType, vacationId) + "");
                } else if ("business".equalsIgnoreCase(dateType)) {
                    return Double.parseDouble(remoteAttendService.queryBusinessTripTime(begin, end, currentUser, resultType) + "");
                } else if ("outside".equalsIgnoreCase(dateType)) {
                    return Double.parseDouble(remoteAttendService.queryOutsideTime(begin, end, currentUser, resultType) + "");
                }
                return 0.0;
            } catch (Exception e) {
                // Remote or parsing failures are logged and count as a span of 0, so one bad
                // lookup does not fail the whole formula.
                logger.error("error", e);
                return 0.0;
            }
        } else {
            return DateTool.dateDiff(begin, end, format);
        }
    }

    /**
     * 从明细中，根据字段id和对应的行id获取列表信息
     *
     * @param details      表单明细
     * @param fieldId      字段id
     * @param rowId        新增行id
     * @param fieldHandler 字段id处理器
     * @param rowHandler   行id处理器
     * @param <T>          FdSourceDetailDto
     * @param <K>          字段id类型
     * @param <J>          行id类型
     * @return 匹配信息的字段集合
     */
    private <T, K, J> List<T> getDetailByRowElseList(List<T> details, K fieldId, String rowId, HandlerObject<T, K> fieldHandler, HandlerObject<T, J> rowHandler) {
        // The mapper returns the item to keep it or null for a non-match. The row id is compared
        // only when both the requested row and the entry's row are non-null. With rowId "r1",
        // entries in row "r1" and entries with no row are kept, while entries in "r2" are not.
        return FormListTool.listObjToList(details, item -> {
            if (Objects.equals(fieldId, fieldHandler.handler(item))) {
                if (Objects.nonNull(rowId) && Objects.nonNull(rowHandler.handler(item))) {
                    //已存在的明细行
                    return Objects.equals(rowId, rowHandler.handler(item)) ? item : null;
                } else {
                    //兼容主表的处理
                    return item;
                }
            }
            return null;
        });
    }

    /**
     * 从明细中，根据字段id和对应的行id获取字段信息
     *
     * @param details      表单明细
     * @param fieldId      字段id
     * @param rowId        新增行id
     * @param fieldHandler 字段id处理器
     * @param rowHandler   行id处理器
     * @param <T>          FdSourceDetailDto
     * @param <K>          字段id类型
     * @param <J>          行id类型
     * @return 匹配信息的字段
     */
    private <T, K, J> T getDetailByRowElseNull(List<T> details, K fieldId, String rowId, HandlerObject<T, K> fieldHandler, HandlerObject<T, J> rowHandler) {
        // Stricter than getDetailByRowElseList: when either row id is null, both must be null.
        // With rowId "r1", an entry with no row is rejected here, and the caller then falls back
        // to the first entry of the list.
        return FormListTool.listFind(details, fieldDetailDto -> {
            if (Objects.equals(fieldId, fieldHandler.handler(fieldDetailDto))) {
                if (Objects.nonNull(rowId) && Objects.nonNull(rowHandler.handler(fieldDetailDto))) {
                    return Objects.equals(rowId, rowHandler.handler(fieldDetailDto));
                } else {
                    //兼容主表时没有rowId的处理
                    return Objects.isNull(rowId) && Objects.isNull(rowHandler.handler(fieldDetailDto));
                }
            }
            return false;
        });
    }

    /**
     * The content as a number, such as -3 or 2.5; null or text that is not a number gives zero.
     */
    private BigDecimal toBigDecimalOrZero(String content) {
        // This null check is needed because new BigDecimal(null) throws NullPointerException,
        // which the catch below does not handle.
        if (content == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(content);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * 数值处理
     *
     * @param bigDecimal 数值
     * @return 小数处理后的值
     */
    private BigDecimal processBigDecimal(BigDecimal bigDecimal) {
        // A positive scale means the value has decimals; RoundingMode.DOWN cuts toward zero, so
        // 7.9 gives 7 and -2.5 gives -2.
        if (bigDecimal.scale() > 0) {
            bigDecimal = bigDecimal.setScale(0, RoundingMode.DOWN);
        }
        // A value with more than 15 significant digits, such as 1234567890123456, is replaced by 0
        // rather than returned.
        if (bigDecimal.precision() > 15) {
            bigDecimal = BigDecimal.ZERO;
        }
        return bigDecimal;
    }
}
