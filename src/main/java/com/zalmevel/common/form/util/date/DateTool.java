/*
 * Formats, parses and compares date-time text using six shared SimpleDateFormat instances, one per
 * pattern from year-only up to seconds. The formatting and parsing methods are static
 * synchronized, which serialises their use of the shared formatters. dateDiff is not synchronized
 * but reaches the formatters only through the synchronized one-argument dateParse. dateFormat and
 * the two-argument dateParse recognise only the day and minute patterns, while the one-argument
 * dateParse picks a pattern from the text length. Failures are logged and become null, or 0 for
 * dateDiff.
 */
package com.zalmevel.common.form.util.date;

import com.zalmevel.common.form.util.BigDecimalUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 时间处理工具类
 *
 */
public class DateTool {

  private static final Logger logger = LoggerFactory.getLogger(DateTool.class);
  public static String FORMAT_Y = "yyyy";
  public static String FORMAT_YM = "yyyy-MM";
  public static String FORMAT_YMD = "yyyy-MM-dd";
  public static String FORMAT_YMD_H = "yyyy-MM-dd HH";
  public static String FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";
  public static String FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss";


  /**
   * SimpleDateFormat keeps mutable parsing state, so these shared instances are used only inside
   * the synchronized methods of this class.
   */
  public static SimpleDateFormat sdfY = new SimpleDateFormat(FORMAT_Y);
  public static SimpleDateFormat sdfYm = new SimpleDateFormat(FORMAT_YM);
  public static SimpleDateFormat sdfYmd = new SimpleDateFormat(FORMAT_YMD);
  public static SimpleDateFormat sdfYmdH = new SimpleDateFormat(FORMAT_YMD_H);
  public static SimpleDateFormat sdfYmdHm = new SimpleDateFormat(FORMAT_YMD_HM);
  public static SimpleDateFormat sdfYmdHms = new SimpleDateFormat(FORMAT_YMD_HMS);

  /**
   * Holds the same pattern as FORMAT_YMD_HM, so dateFormat and dateParse treat it as the minute
   * format.
   */
  @Deprecated
  public static String FORMAT_YMD_HS = "yyyy-MM-dd HH:mm";

  /**
   * @Description: 格式化格式文本
   *
   */
  public static synchronized String dateFormat(Date date, String format) {

    try {
      // Pattern names compare case-insensitively. Any other pattern, including the seconds pattern
      // or null, falls back to yyyy-MM-dd and drops the time part.
      if (FORMAT_YMD.equalsIgnoreCase(format)) {
        return sdfYmd.format(date);
      } else if (FORMAT_YMD_HM.equalsIgnoreCase(format)) {
        return sdfYmdHm.format(date);
      }
      return sdfYmd.format(date);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * @Description: 格式化格式文本
   *
   */
  public static synchronized Date dateParse(String context, String format) {
    try {
      // Null or empty text returns null without logging anything.
      if (context == null || context.length() <= 0) {
        return null;
      }
      if (FORMAT_YMD.equalsIgnoreCase(format)) {
        return sdfYmd.parse(context);
      } else if (FORMAT_YMD_HM.equalsIgnoreCase(format)) {
        return sdfYmdHm.parse(context);
      }
      return sdfYmd.parse(context);
    } catch (ParseException e) {
      // Only ParseException is caught here; other runtime exceptions reach the caller.
      logger.error(e.getMessage(), e);
    }
    return null;
  }

  /**
   * @Description: 格式化格式文本
   *
   */
  public static synchronized Date dateParse(String dateStr) {
    if (dateStr != null) {
      try {
        // The pattern is chosen by length alone. For example, 4 characters uses yyyy, 7 uses
        // yyyy-MM, 10 uses yyyy-MM-dd, 13 uses the hour pattern, 16 the minute pattern and 19 or
        // more the seconds pattern. Text shorter than 4, including an empty string, goes to
        // yyyy-MM, and when that parse fails the method logs the error and returns null.
        if (dateStr.length() == 4) {
          return sdfY.parse(dateStr);
        } else if (dateStr.length() < 8) {
          return sdfYm.parse(dateStr);
        } else if (dateStr.length() < 11) {
          return sdfYmd.parse(dateStr);
        } else if (dateStr.length() < 14) {
          return sdfYmdH.parse(dateStr);
        } else if (dateStr.length() < 17) {
          return sdfYmdHm.parse(dateStr);
        } else {
          return sdfYmdHms.parse(dateStr);
        }
      } catch (ParseException e) {
        logger.error("error", e);
      }
    }
    return null;
  }

  /**
   * 计算两个日期之间的差值
   *
   * @param dateSTR1 开始日期
   * @param dateSTR2 结束日期
   * @param type     时间单位（s,m,h,d）
   * @return 差值
   */
  public static Double dateDiff(String dateSTR1, String dateSTR2, String type) {
    // 0 is also returned when either text fails to parse, so a parse failure cannot be told apart
    // from a true zero difference.
    Double result = 0D;
    Date dateMin = dateParse(dateSTR1);
    Date dateMax = dateParse(dateSTR2);

    if (dateMin == null || dateMax == null) {
      return result;
    }

    //相差的毫秒数
    long diff = dateMax.getTime() - dateMin.getTime();

    // An unknown type keeps a divisor of 1, so the result is in milliseconds. For example, two
    // times 90 minutes apart differ by 5400000 ms, giving 1.5 for "h" and 90.0 for "m". The result
    // is negative when dateSTR2 is earlier than dateSTR1.
    BigDecimal denominator = new BigDecimal(1);
    // type must be non-null, because a switch on a null String throws NullPointerException.
    switch (type) {
      case "s":
        denominator = new BigDecimal(1000);
        break;
      case "m":
        denominator = new BigDecimal(60 * 1000);
        break;
      case "h":
        denominator = new BigDecimal(60 * 60 * 1000);
        break;
      case "d":
        denominator = new BigDecimal(24 * 60 * 60 * 1000);
        break;
      default:
        break;
    }

    try {
      // The division keeps 5 decimal places, and the value is then rounded HALF_UP to that same
      // scale before being converted to double.
      BigDecimal molecule = new BigDecimal(diff);
      //保留5位小数
      result = BigDecimalUtil.div(molecule, denominator, 5).setScale(5, RoundingMode.HALF_UP).doubleValue();
    } catch (IllegalAccessException e) {
      logger.error("error", e);
    }
    return result;
  }
}
