/*
 * Shifts a date string by a signed amount of one calendar unit and returns the result as
 * yyyy-MM-dd HH:mm:ss:SSS text. The arguments are date text, amount and unit code, in that order.
 * The date is parsed by Utils.stringToDate, the code is mapped through DatePartEnum.getByValue,
 * and the shift is done with Calendar.add, so overflow carries into the larger fields.
 */
package com.zalmevel.common.formula.core.function.date;

import com.zalmevel.common.formula.core.enums.DatePartEnum;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日期运算
 *
 */
public class DateAdd implements Function {

    private final Logger logger = LoggerFactory.getLogger(getClass());


    @Override
    public FuncResult<String> calculate(Object... objects) {
        // Reads three arguments before any check, so a call with fewer throws
        // ArrayIndexOutOfBoundsException to the caller.
        logger.info("入参：{},{},{}", objects[0], objects[1], objects[2]);

        String datetimeString = Utils.null2String(objects[0]);
        String intervalString = Utils.null2String(objects[1]);
        String datepart = Utils.null2String(objects[2]);

        // Each argument is turned to text first, so a null or blank value gets a PARAM_ERROR
        // result.
        if (Utils.isEmpty(datetimeString)
                || Utils.isEmpty(intervalString)
                || Utils.isEmpty(datepart)) {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        // Parsed outside the try, so a non-integer amount such as "1.5" throws
        // NumberFormatException to the caller. A negative amount moves the date backwards.
        int interval = Integer.valueOf(intervalString);
        // An unknown code yields null, and switching on null throws inside the try, so the call
        // ends with an ERROR result.
        DatePartEnum datePartEnum = DatePartEnum.getByValue(datepart);
        Calendar calendar = Calendar.getInstance();
        try {
            Date datetime = Utils.stringToDate(datetimeString);
            calendar.setTime(datetime);
            // Calendar.add carries over: adding 90 MINUTE to 10:45 gives 12:15.
            switch (datePartEnum) {
                case YEAR:
                    calendar.add(Calendar.YEAR, interval);
                    break;
                case Month:
                    calendar.add(Calendar.MONTH, interval);
                    break;
                // "wk" adds whole weeks, so an amount of 2 moves the date 14 days.
                case WEEK:
                    calendar.add(Calendar.WEEK_OF_YEAR, interval);
                    break;
                // "dy" is the only day code handled here, and it adds plain days.
                case DAY_YEAR:
                    calendar.add(Calendar.DATE, interval);
                    break;
                case HOUR_24:
                    calendar.add(Calendar.HOUR_OF_DAY, interval);
                    break;
                case MINUTE:
                    calendar.add(Calendar.MINUTE, interval);
                    break;
                case SECOND:
                    calendar.add(Calendar.SECOND, interval);
                    break;
                case MILLISECOND:
                    calendar.add(Calendar.MILLISECOND, interval);
                    break;
                // Recognised codes outside the eight cases above, such as "dd" or "hh", land here
                // and return the date unchanged as a success.
                default:
                    break;
            }
            // A new instance per call, so no formatter is shared between threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            return FuncResult.success(simpleDateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }


    /**
     * Manual check that calls calculate once for each handled unit, with an amount of 1.
     */
    public static void main(String[] args) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        DateAdd dateAdd = new DateAdd();
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00", Integer.valueOf(1), DatePartEnum.YEAR.getValue())));
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00:000", Integer.valueOf(1), DatePartEnum.Month.getValue())));
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00:000", Integer.valueOf(1), DatePartEnum.WEEK.getValue())));
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00:000", Integer.valueOf(1), DatePartEnum.DAY_YEAR.getValue())));
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00:000", Integer.valueOf(1), DatePartEnum.HOUR_24.getValue())));
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00:000", Integer.valueOf(1), DatePartEnum.MINUTE.getValue())));
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00:000", Integer.valueOf(1), DatePartEnum.SECOND.getValue())));
        System.out.println(simpleDateFormat.format(dateAdd.calculate("2021-01-13 18:58:00:000", Integer.valueOf(1), DatePartEnum.MILLISECOND.getValue())));
    }
}
