/*
 * Pulls one field of a date out as zero-padded text. The parsed date is formatted into the
 * fixed-width yyyy-MM-dd HH:mm:ss:SSS layout, and the characters at that field's fixed position
 * are cut out.
 */
package com.zalmevel.common.formula.core.function.date;

import com.zalmevel.common.formula.core.enums.DatePartEnum;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日期运算
 *
 */
public class DatePart implements Function {

    private final Logger logger = LoggerFactory.getLogger(getClass());


    @Override
    public FuncResult<String> calculate(Object... objects) {
        // Reads two arguments before any check, so a call with fewer throws to the caller.
        logger.info("入参：{},{}", objects[0], objects[1]);

        String datetimeString = Utils.null2String(objects[0]);
        String datepart = Utils.null2String(objects[1]);

        if (Utils.isEmpty(datetimeString)) {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        if (Utils.isEmpty(datepart)) {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }

        // An unknown code yields null, and the switch then throws inside the try, so the call ends
        // with the ERROR result.
        DatePartEnum datePartEnum = DatePartEnum.getByValue(datepart);
        try {
            Date datetime = Utils.stringToDate(datetimeString);

            // Fixed widths keep the offsets valid: year 0-3, month 5-6, day 8-9, hour 11-12,
            // minute 14-15, second 17-18, milliseconds 20-22.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

            String date = simpleDateFormat.format(datetime);
            String result = null;

            switch (datePartEnum) {
                case YEAR:
                    // The substring end is exclusive, so (0, 4) takes the four year digits.
                    result = date.substring(0, 4);
                    break;
                case Month:
                    result = date.substring(5, 7);
                    break;
                case DAY_YEAR:
                    // "dy" returns the two day-of-month digits.
                    result = date.substring(8, 10);
                    break;
                case HOUR_24:
                    result = date.substring(11, 13);
                    break;
                case MINUTE:
                    // Leading zeros are kept, so minute five yields "05".
                    result = date.substring(14, 16);
                    break;
                case SECOND:
                    result = date.substring(17, 19);
                    break;
                case MILLISECOND:
                    // Always three digits, from "000" to "999".
                    result = date.substring(20, 23);
                    break;
                // Recognised codes without a case, such as "wk", leave result null and still
                // return a success with null data.
                default:
                    break;
            }
            return FuncResult.success(result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }


    public static void main(String[] args) {

        DatePart datePart = new DatePart();
        System.out.println(datePart.calculate("2021-01-13", DatePartEnum.YEAR.getValue()).getData());
        System.out.println(datePart.calculate("2021-01-13 18:58:00:000", DatePartEnum.Month.getValue()).getData());
        System.out.println(datePart.calculate("2021-01-13 18:58:00:000", DatePartEnum.DAY_YEAR.getValue()).getData());
        System.out.println(datePart.calculate("2021-01-13 18:58:00:000", DatePartEnum.HOUR_24.getValue()).getData());
        System.out.println(datePart.calculate("2021-01-13 18:58:00:000", DatePartEnum.MINUTE.getValue()).getData());
        System.out.println(datePart.calculate("2021-01-13 18:58:00:000", DatePartEnum.SECOND.getValue()).getData());
        System.out.println(datePart.calculate("2021-01-13 18:58:00:000", DatePartEnum.MILLISECOND.getValue()).getData());


    }
}
