/*
 * Formats values from data source responses for display. Epoch milliseconds and time strings are
 * rendered with a caller's SimpleDateFormat pattern fixed to GMT+8. Decimal strings lose trailing
 * fractional zeros or are cut to a digit count. Every method is static and stateless, and each
 * call builds its own formatter.
 */
package com.zalmevel.common.form.entity.esb.util;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceUtils {
  private static final Logger logger = LoggerFactory
      .getLogger(DataSourceUtils.class);

  /**
   * Returns the plain number when it is zero or the pattern is blank, so 0 with yyyy-MM-dd gives
   * "0". Otherwise the value is formatted as epoch milliseconds in GMT+8.
   */
  public static String getLongToDate(Long content, String formConfig) {
    if (content == 0 || formConfig == null || formConfig.trim().length() == 0) {
      return content.toString();
    }
    SimpleDateFormat format = new SimpleDateFormat(formConfig);
    format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    return format.format(content);
  }

  public static String getFormatTime(String time, String formConfig)
      throws Exception {
    Date parse;
    // A null time or blank pattern returns the input untouched. Any parse failure is logged and
    // rethrown as a plain Exception with a localized message and the bad input.
    if (time == null || formConfig == null || formConfig.trim().length() == 0) {
      return time;
    }
    try {
      SimpleDateFormat format = new SimpleDateFormat(formConfig);
      format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
      // Hour-first target patterns cannot parse a dated input, so dashed inputs are read with a
      // dated pattern first (in the same zone) and then reformatted to keep only the time part.
      boolean checkStart = formConfig.trim().startsWith("HH")
          || formConfig.trim().startsWith("hh");
      // A longer dashed input must match yyyy-MM-dd HH:mm:ss exactly; any other shape throws into
      // the catch.
      if (time.contains("-") && time.trim().length() > 10 && checkStart) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format1.setTimeZone(format.getTimeZone());
        parse = format1.parse(time);
      } else if (time.contains("-") && time.trim().length() == 10
          && checkStart) {
        // An exactly ten-character dashed value parses to midnight, so an HH:mm pattern yields
        // 00:00.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        format1.setTimeZone(format.getTimeZone());
        parse = format1.parse(time);
      } else {
        parse = format.parse(time);
      }

      return format.format(parse);
    } catch (Exception e) {
      logger.error("格式化时间到时间戳 出现异常：time=" + time + " msg="
          + e.getMessage(), e);
      throw new Exception(
          "getFormatTime " + SystemEnv.getHtmlLabelName(299886L, "时间格式化出现异常：无效的时间格式。")
              + time);
    }
  }

  /**
   * Trims only when the parts around the dot are all digits, so "12.500" becomes "12.5" and
   * "12.000" becomes "12". Signed values leave the string unchanged, because StringUtils.isNumeric
   * is false for them and for an empty part.
   */
  public static String getRealMoneyValue(String content) {
    if (StringUtils.isBlank(content))
      return content;
    String[] split = content.split("\\.");
    if (split.length > 1 && StringUtils.isNumeric(split[0])
        && StringUtils.isNumeric(split[1])) {
      content = cleanTailZero(content, null);
    } else if (split.length == 1 && StringUtils.isNumeric(split[0])) {
      content = cleanTailZero(content, null);
    }
    return content;
  }

  /**
   * With keepDigits null, trailing fractional zeros are dropped. A positive keepDigits truncates
   * without rounding or padding: "3.14159" with 2 gives "3.14". Zero or negative keepDigits keeps
   * the integer part, and errors return the input.
   */
  public static String cleanTailZero(String val, Integer keepDigits) {
    try {
      if (val == null || "".equals(val))
        return val;
      if (!val.contains("."))
        return val;
      StringBuilder stringBuilder = new StringBuilder();
      // String.split drops trailing empty parts, so "5." yields one part and returns "5".
      String[] split = val.split("\\.");
      stringBuilder.append(split[0]);
      if (keepDigits == null) {
        if (split.length > 1) {
          char[] chars = split[1].toCharArray();
          // endPoint is the index past the last nonzero digit: "1.2300" stops at '3' with endPoint
          // 2. If all digits are zero it stays -1 and the dot is dropped too.
          int endPoint = -1;
          for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] != '0') {
              endPoint = i + 1;
              break;
            }
          }
          if (endPoint >= 0) {
            stringBuilder.append(".");
            stringBuilder.append(split[1], 0, endPoint);
          }
        }
      } else {
        if (keepDigits > 0 && split.length > 1) {
          stringBuilder.append(".");
          if (keepDigits <= split[1].length()) {
            stringBuilder.append(split[1], 0, keepDigits.intValue());
          } else {
            stringBuilder.append(split[1]);
          }
        }
      }
      return stringBuilder.toString();
    } catch (Exception e) {
      logger.error("decimal 去0异常，{}", e.getMessage(), e);
      return val;
    }
  }
}
