/*
 * Measures the gap between two date strings in a chosen unit and returns it as text with two
 * decimals. Both dates are parsed by Utils.stringToDate, and end minus start is taken in
 * milliseconds. That gap is divided by fixed factors, so years and months are approximations, not
 * calendar differences.
 */
package com.zalmevel.common.formula.core.function.date;

import com.zalmevel.common.formula.core.enums.DatePartEnum;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.Utils;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日期运算
 *
 */
public class DateDiff implements Function {

    private final Logger logger = LoggerFactory.getLogger(getClass());


    /**
     * @Description 日期之间的距离
     * @param objects 开始日期、结束日期、时间单位
     **/
    @Override
    public FuncResult<String> calculate(Object... objects) {
        // Reads three arguments before any check, so a call with fewer throws to the caller.
        logger.info("入参：{},{},{}", objects[0], objects[1], objects[2]);

        String startDateString = Utils.null2String(objects[0]);
        String endDateString = Utils.null2String(objects[1]);
        String datepart = Utils.null2String(objects[2]);

        if (Utils.isEmpty(startDateString)
                || Utils.isEmpty(endDateString)
                || Utils.isEmpty(datepart)) {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }

        DatePartEnum datePartEnum = DatePartEnum.getByValue(datepart);
        Calendar calendar = Calendar.getInstance();
        try {
            Date startDate = Utils.stringToDate(startDateString);
            Date endDate = Utils.stringToDate(endDateString);
            Long startTime;
            Long endTime;
            Double result = null;

            Long differ = 0l;

            // Every case divides the same millisecond gap; only the divisor changes.
            switch (datePartEnum) {
                case YEAR:
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                    differ = endTime - startTime;
                    // A year counts as 365 days: a gap of 730 days gives "2.00" whatever leap days
                    // fall between.
                    result = differ.doubleValue() / 1000 / 60 / 60 / 24 / 365;
                    break;
                case Month:
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                    differ = endTime - startTime;
                    // A month counts as 30 days, so a 31-day gap gives "1.03".
                    result = differ.doubleValue() / 1000 / 60 / 60 / 24 / 30;
                    break;
                case DAY_YEAR:
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                    differ = endTime - startTime;
                    // "dy" gives days: the gap divided by 86,400,000 ms.
                    result = differ.doubleValue() / 1000 / 60 / 60 / 24;
                    break;
                case HOUR_24:
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                    differ = endTime - startTime;
                    // A gap of 5,400,000 ms gives "1.50" here and "90.00" for MINUTE.
                    result = differ.doubleValue() / 1000 / 60 / 60;
                    break;
                case MINUTE:
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                    differ = endTime - startTime;
                    result = differ.doubleValue() / 1000 / 60;
                    break;
                case SECOND:
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                    differ = endTime - startTime;
                    result = differ.doubleValue() / 1000;
                    break;
                case MILLISECOND:
                    startTime = startDate.getTime();
                    endTime = endDate.getTime();
                    differ = endTime - startTime;
                    result = differ.doubleValue();
                    break;
                // Recognised codes without a case, including "wk", "dd" and "hh", fail with ERROR.
                default:
                    return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }

            // The sign is kept: in main the end is 100 ms before the start, which gives "-100.00".
            // The decimal separator follows the default locale.
            return FuncResult.success(String.format("%.2f", result));
        } catch (Exception e) {
            // A parse failure, or a null unit from an unknown code making the switch throw, is
            // logged and ends with the ERROR result below.
            logger.error(e.getMessage());
        }
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }


    public static void main(String[] args) {

        DateDiff dateDiff = new DateDiff();
        System.out.println(dateDiff.calculate("2021-01-13 18:58:00:100", "2021-01-13 18:58:00:000", DatePartEnum.MILLISECOND.getValue()).getData());
    }
}
