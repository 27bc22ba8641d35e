/*
 * Evaluates a linkage calculation control by turning its configured column list into a formula
 * string and running it through the Excel formula service. runCalc picks number mode or date mode
 * from the control's monitor type. Both modes map each column to a fragment (a parenthesised value
 * taken from form fields, a literal number, or an operator) and join the fragments with no
 * separator. Number mode sums field contents or option scores from the matching detail entries.
 * Date mode sums intervals between start and end fields, using the remote attendance service for
 * attendance, business trip, outside and vacation types and a local date difference otherwise.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.source.calc;

import com.zalmevel.common.form.setting.fdlinkage.dto.calc.FdLinkageCalcDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalc;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalcColumn;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.date.DateTool;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.string.StringTool;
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
 * <p>联动运行服务 -- 运算控件模式</p>
 *
 * @see com.zalmevel.common.form.setting.fdlinkage.run.source
 */
@Service
public class FdLinkageRunSourceCalcServiceImpl implements FdLinkageRunSourceCalcService {

    protected static final Logger logger = LoggerFactory.getLogger(FdLinkageRunSourceCalcServiceImpl.class);


    /**
     * 注入excel运行的接口服务
     */
    @Resource
    private ExcelRunService excelRunService;

    /**
     * 注入考勤数据获取的rpc服务
     */
    @RpcReference
    private RemoteAttendService remoteAttendService;

    /**
     * Returns "0" when the DTO or its source calc is null. A monitor type of "number" selects
     * number mode; any other value, null included, selects date mode.
     */
    @Override
    public String runCalc(FdLinkageCalcDto calcDto, SimpleEmployee employee) {
        // 不为空, 且运算控件不为空
        if (Objects.nonNull(calcDto) && Objects.nonNull(calcDto.getSourceCalc())) {
            // 表单明细数据集合
            List<FdLinkageRunFieldDto> detailList = calcDto.getDetailList();
            // 实体类
            FdLinkageSourceCalc sourceCalc = calcDto.getSourceCalc();
            // 监控类型
            String monitorType = sourceCalc.getMonitorType();
            if ("number".equals(monitorType)) {
                return runCalcTypeNumber(sourceCalc, detailList, calcDto.getRowId(), employee);
            } else {
                return runCalcTypeDate(sourceCalc, detailList, calcDto.getRowId(), employee);
            }
        }
        return "0";
    }

    /**
     * 数值模式
     *
     * @param details
     * @return
     */
    private String runCalcTypeNumber(FdLinkageSourceCalc sourceCalc, List<FdLinkageRunFieldDto> details, Long rowId, SimpleEmployee employee) {
        // 配置的计算公式
        List<FdLinkageSourceCalcColumn> calcColumnList = sourceCalc.getCalcColumnList();
        // Each column becomes one fragment. For example, a field column whose value is 3, an
        // operator column "+" and a number column "2" join into "(3)+(2)", which the engine
        // evaluates to 5. Columns that fail their checks become empty strings and drop out of the
        // formula.
        String operateStr = FormUtils.listJoinString(calcColumnList, "", calcColumn -> {
            if ("field".equalsIgnoreCase(calcColumn.getEntryType())) {
                // 字段
                String value = getValueByFieldId(details, calcColumn.getEntryValue(), rowId);
                return String.format("(%s)", value);
            } else if ("function".equalsIgnoreCase(calcColumn.getEntryType())) {
                // 函数
                String[] fieldIds = calcColumn.getEntryValue().split(",");
                // 筛选出的数据的大小
                List<BigDecimal> values = Arrays.stream(fieldIds).map(fieldId -> new BigDecimal(getValueByFieldId(details, fieldId, rowId))).collect(Collectors.toList());
                // A function column lists field ids separated by commas, and each id's value comes
                // from getValueByFieldId already truncated to an integer. A monitor type other
                // than Avg, Sum, Max or Min leaves the value at 0.0.
                double value = 0.0;
                if ("Avg".equalsIgnoreCase(calcColumn.getMonitorType()) || "Sum".equalsIgnoreCase(calcColumn.getMonitorType())) {
                    // 求和
                    BigDecimal sum = values.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
                    // Avg divides the sum by the number of ids at 16 decimal places with HALF_UP,
                    // so values 1 and 2 give 3 / 2 = 1.5.
                    if ("Avg".equalsIgnoreCase(calcColumn.getMonitorType())) {
                        // 求平均
                        value = sum.divide(BigDecimal.valueOf(values.size()), 16, RoundingMode.HALF_UP).doubleValue();
                    } else {
                        value = sum.doubleValue();
                    }
                } else if ("Max".equalsIgnoreCase(calcColumn.getMonitorType())) {
                    // 最大值
                    value = values.stream().mapToDouble(BigDecimal::doubleValue).max().orElse(0.0);
                } else if ("Min".equalsIgnoreCase(calcColumn.getMonitorType())) {
                    // 最小值
                    value = values.stream().mapToDouble(BigDecimal::doubleValue).min().orElse(0.0);
                }
                // The double keeps its decimal form when formatted, so a sum of 6 becomes "(6.0)".
                return String.format("(%s)", value);
            } else {
                if ("number".equalsIgnoreCase(calcColumn.getEntryType())) {
                    // 数值
                    if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsNum(calcColumn.getEntryValue())) {
                        // Number constants are wrapped in parentheses only when
                        // CommonUtils.checkDataIsNum accepts them.
                        return String.format("(%s)", calcColumn.getEntryValue());
                    }

                } else {
                    // 符号
                    if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsOperation(calcColumn.getEntryValue())) {
                        // Operator columns are emitted bare, without parentheses, and only when
                        // CommonUtils.checkDataIsOperation accepts them.
                        return calcColumn.getEntryValue();
                    }
                }
                return "";
            }
        });
        // excel计算的值
        ExcelResult excelResult = excelRunService.run(operateStr, new ArrayList<>(), employee);
        // 结果的值
        String content = (String) Optional.ofNullable(excelResult).map(ExcelResult::getData).map(Object::toString).orElse("");
        // A missing result or non-numeric output becomes zero. The value is then truncated and
        // capped by processBigDecimal, so an engine result of 7.8 returns "7".
        BigDecimal value = StringTool.isNumeric(content) ? new BigDecimal(content) : BigDecimal.ZERO;
        value = processBigDecimal(value);
        return value.toString();
    }

    /**
     * 根据字段id获取明细数据的内容 - 这里的内容表示的是指定列
     *
     * @param details
     * @param fieldId
     * @return
     */
    private String getValueByFieldId(List<FdLinkageRunFieldDto> details, String fieldId, Long rowId) {
        // Sums every matching entry: an entry with options adds the scores of its options, an
        // entry without options adds its content, and non-numeric text counts as 0. With a null
        // rowId, a field that appears in rows 1 and 2 with contents 2 and 3 yields 5.
        List<FdLinkageRunFieldDto> fieldDtoList = getDetailByRowElseList(details, fieldId, rowId, item -> item.getFieldId(), item -> item.getRowId());
        BigDecimal value = fieldDtoList.stream().map(fieldDto -> {
            if (CollectionUtils.isNotEmpty(fieldDto.getOptionList())) {
                // 计算分值
                return fieldDto.getOptionList().stream()
                        .map(option -> new BigDecimal(StringTool.isNumeric(option.getScore()) ? option.getScore() : "0"))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
            } else {
                return new BigDecimal(StringTool.isNumeric(fieldDto.getContent()) ? fieldDto.getContent() : "0");
            }
        }).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Truncation happens here, before the formula is built, so a content of 3.7 contributes 3.
        value = processBigDecimal(value);
        return value.toString();
    }

    /**
     * 日期模式 --- 包含考勤、出差、外出、休假、其余时间间隔
     *
     * @param details
     * @return
     */
    private String runCalcTypeDate(FdLinkageSourceCalc sourceCalc, List<FdLinkageRunFieldDto> details, Long rowId, SimpleEmployee employee) {
        // 配置的计算公式
        List<FdLinkageSourceCalcColumn> calcColumnList = sourceCalc.getCalcColumnList();
        // A field column needs non-empty details and both start and end field ids; otherwise it
        // falls through to the empty fragment.
        String operateStr = FormUtils.listJoinString(calcColumnList, "", calcColumn -> {
            if ("field".equalsIgnoreCase(calcColumn.getEntryType())) {
                // 字段
                String start = calcColumn.getStartField();
                String end = calcColumn.getEndField();
                if (CollectionUtils.isNotEmpty(details) && StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)) {
                    List<FdLinkageRunFieldDto> startList = getDetailByRowElseList(details, start, rowId, item -> item.getFieldId(), item -> item.getRowId());
                    List<FdLinkageRunFieldDto> endList = getDetailByRowElseList(details, end, rowId, item -> item.getFieldId(), item -> item.getRowId());
                    if (CollectionUtils.isNotEmpty(startList) && CollectionUtils.isNotEmpty(endList)) {
                        // Every start entry is paired with the single end entry found by
                        // getDetailByRowElseNull, whose matching is stricter than the list lookup;
                        // without such a match (an end field of the main table in a row
                        // calculation), the first entry of the list lookup is used. With empty
                        // start or end content, a start entry adds 0.
                        BigDecimal value = startList.stream().map(startDetail -> {
                            if (StringUtils.isNotEmpty(startDetail.getContent())) {
                                FdLinkageRunFieldDto endDetail = Optional.ofNullable(getDetailByRowElseNull(details, end, rowId, item -> item.getFieldId(), item -> item.getRowId()))
                                        .orElse(endList.get(0));
                                if (Objects.nonNull(endDetail) && StringUtils.isNoneEmpty(endDetail.getContent())) {
                                    // 获取休假类型
                                    List<FdLinkageRunFieldDto> vacationDetails = getDetailByRowElseList(details, calcColumn.getVacation(), rowId,
                                            item -> item.getFieldId(), item -> item.getRowId());
                                    // The vacation id comes from the vacation entry found with a
                                    // non-null id on its first option. A non-numeric id, or no
                                    // such entry, gives null.
                                    FdLinkageRunFieldDto fieldDto = FormListTool.listFind(vacationDetails, dto -> {
                                        return CollectionUtils.isNotEmpty(dto.getOptionList()) &&
                                                Objects.nonNull(dto.getOptionList().get(0).getId());
                                    });
                                    Long vacationId = Optional.ofNullable(fieldDto)
                                            .map(entity -> entity.getOptionList().get(0).getId())
                                            .map(optionId -> StringTool.isNumeric(optionId) ? Long.valueOf(optionId) : null)
                                            .orElse(null);

                                    // The Double interval goes through text and back into
                                    // BigDecimal for summing, so intervals 8.0 and 4.5 from two
                                    // start entries add to 12.5.
                                    return getDifferenceValue(startDetail.getContent(), endDetail.getContent(), sourceCalc.getDateType(), sourceCalc.getFormatType(), vacationId, employee) + "";
                                }
                            }
                            return "0";
                        }).map(BigDecimal::new).reduce(BigDecimal.ZERO, BigDecimal::add);
                        // Unlike number mode, field intervals here are not truncated, so
                        // fractional days or hours reach the formula.
                        return String.format("(%s)", value);
                    }
                }
            } else {
                // Non-field columns accept numbers and operators just as number mode does; a null
                // entry type is checked as an operator.
                if (Objects.nonNull(calcColumn.getEntryType()) && "number".equalsIgnoreCase(calcColumn.getEntryType())) {
                    // 数值
                    if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsNum(calcColumn.getEntryValue())) {
                        return String.format("(%s)", calcColumn.getEntryValue());
                    }
                } else {
                    // 符号
                    if (StringUtils.isNotEmpty(calcColumn.getEntryValue()) && CommonUtils.checkDataIsOperation(calcColumn.getEntryValue())) {
                        return calcColumn.getEntryValue();
                    }
                }
            }
            return "";
        });
        // A blank formula skips the engine. Any exception from the engine is logged and an empty
        // string is returned. The engine's text is returned as produced, without
        // processBigDecimal.
        try {
            if (StringUtils.isNotBlank(operateStr)) {
                ExcelResult excelResult = excelRunService.run(operateStr, new ArrayList<>(), employee);
                return Optional.ofNullable(excelResult.getData()).map(Object::toString).orElse("");
            }
        } catch (Exception e) {
            logger.error("运算控件计算失败", e);
        }
        return "";
    }

    /**
     * 根据时间类型，获取不同的时间间隔
     *
     * @param begin
     * @param end
     * @param dateType
     * @param format
     * @param employee
     * @return
     */
    private Double getDifferenceValue(String begin, String end, String dateType, String format, Long vacationId, SimpleEmployee employee) {
        // Attendance-style types query the remote attendance service. The result is in days unless
        // the format is "h" (hours) or "m" (minutes). Attend and vacation share one query that
        // also takes the vacation id. Failures of these calls are logged and give 0.0. Any other
        // date type is computed locally by DateTool.dateDiff using the raw format code.
        if ("attend".equalsIgnoreCase(dateType) || "business".equalsIgnoreCase(dateType) ||
                "outside".equalsIgnoreCase(dateType) || "vacation".equalsIgnoreCase(dateType)) {
            // 考勤值系列
            String resultType = "day";
            if ("h".equals(format)) {
                resultType = "hour";
            } else if ("m".equals(format)) {
                resultType = "minute";
            }
            try {
                if ("attend".equalsIgnoreCase(dateType) || "vacation".equalsIgnoreCase(dateType)) {
                    // 考勤
                    return Double.parseDouble(remoteAttendService.queryWorkingTimeNewEngine(begin, end, employee, resultType, vacationId) + "");
                } else if ("business".equalsIgnoreCase(dateType)) {
                    // 出差
                    return Double.parseDouble(remoteAttendService.queryBusinessTripTime(begin, end, employee, resultType) + "");
                } else if ("outside".equalsIgnoreCase(dateType)) {
                    // 外出
                    return Double.parseDouble(remoteAttendService.queryOutsideTime(begin, end, employee, resultType) + "");
                }
            } catch (Exception e) {
                logger.error("error", e);
            }
            return 0.0;
        } else {
            // 日期系列
            return DateTool.dateDiff(begin, end, format);
        }
    }

    /**
     * 根据 rowId 和 fieldId 获取指定的明细数据
     *
     * @param details      明细表数据集合
     * @param fieldId      需要获取的字段Id
     * @param rowId
     * @param fieldHandler
     * @param rowHandler
     * @param <T>
     * @param <K>
     * @param <J>
     * @return
     */
    private <T, K, J> List<T> getDetailByRowElseList(List<T> details, K fieldId, Long rowId, HandlerObject<T, K> fieldHandler, HandlerObject<T, J> rowHandler) {
        // Keeps every entry whose field id matches. The row id is compared only when both the
        // given rowId and the entry's row id are non-null, so a null rowId, or an entry without a
        // row id, matches on field alone. For example, with rowId 5 and field F present in rows 5
        // and 6 and in an entry with no row id, this returns the row-5 entry and the entry without
        // a row id.
        return FormListTool.listObjToList(details, detail -> {
            if (Objects.equals(fieldId, fieldHandler.handler(detail))) {
                if (Objects.nonNull(rowId) && Objects.nonNull(rowHandler.handler(detail))) {
                    // id相等即可
                    if (Objects.equals(rowId, rowHandler.handler(detail))) {
                        return detail;
                    }
                } else {
                    return detail;
                }
            }
            return null;
        });
    }

    /**
     * 根据 rowId 和 fieldId 获取指定的明细数据
     *
     * @param details      明细表数据集合
     * @param fieldId      需要获取的字段Id
     * @param rowId
     * @param fieldHandler
     * @param rowHandler
     * @param <T>
     * @param <K>
     * @param <J>
     * @return
     */
    private <T, K, J> T getDetailByRowElseNull(List<T> details, K fieldId, Long rowId, HandlerObject<T, K> fieldHandler, HandlerObject<T, J> rowHandler) {
        // Finds an entry with the field id whose row id equals rowId; when either side is null,
        // both must be null to match. In the example for the list lookup this finds only the row-5
        // entry. With a null rowId, only an entry that itself has no row id matches.
        return FormListTool.listFind(details, detail -> {
            if (Objects.equals(fieldId, fieldHandler.handler(detail))) {
                if (Objects.nonNull(rowId) && Objects.nonNull(rowHandler.handler(detail))) {
                    // id相等即可
                    return Objects.equals(rowId, rowHandler.handler(detail));
                } else {
                    // 都为空才返回
                    return Objects.isNull(rowId) && Objects.isNull(rowHandler.handler(detail));
                }
            } else {
                return false;
            }
        });
    }

    /**
     * 处理最终小数的保留位数，以及大数情况，默认情况小数位数为 0，大数为0
     *
     * @param bigDecimal
     * @return
     */
    private BigDecimal processBigDecimal(BigDecimal bigDecimal) {
        // Any fraction is cut toward zero, so 12.9 becomes 12 and -12.9 becomes -12.
        if (bigDecimal.scale() > 0) {
            // 小数需要去除掉
            bigDecimal = bigDecimal.setScale(0, RoundingMode.DOWN);
        }
        // Values with more than 15 significant digits are replaced by zero. For example,
        // 1234567890123456 (16 digits) returns 0, while 123456789012345 is kept.
        if (bigDecimal.precision() > 15) {
            // 超过15位直接变为0
            bigDecimal = BigDecimal.ZERO;
        }
        return bigDecimal;
    }

}
