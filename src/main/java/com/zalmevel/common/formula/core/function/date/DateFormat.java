/*
 * Formats a date string with a pattern supplied by the caller. The input is parsed by
 * Utils.stringToDate and rendered with SimpleDateFormat.
 */
package com.zalmevel.common.formula.core.function.date;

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
public class DateFormat implements Function {

    private final Logger logger = LoggerFactory.getLogger(getClass());


    @Override
    public FuncResult<String> calculate(Object... objects) {
        // Reads two arguments before any check, so a call with fewer throws to the caller.
        logger.info("入参：{},{}", objects[0], objects[1]);

        // Parsing happens before validation, so the empty-date check below tests the parsed Date,
        // not the raw text.
        Date datetime = Utils.stringToDate(Utils.null2String(objects[0]));
        String format = Utils.null2String(objects[1]);

        if (Utils.isEmpty(datetime)) {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        if (Utils.isEmpty(format)) {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }

        try {
            // Unknown pattern letters make this constructor throw IllegalArgumentException, which
            // is caught below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return FuncResult.success(simpleDateFormat.format(datetime));
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }

        // A pattern failure ends here with an empty message instead of an error code.
        return FuncResult.fail("");
    }


    public static void main(String[] args) {
        Logger logger = LoggerFactory.getLogger(DateFormat.class);
        DateFormat dateFormat = new DateFormat();
        // "yyyy:MM" gives the four-digit year, a colon and the two-digit month.
        logger.info(dateFormat.calculate("2022-01-21", "yyyy:MM").getData());
    }
}
