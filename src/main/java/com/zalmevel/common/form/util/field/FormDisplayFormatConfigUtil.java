/*
 * Turns a stored field value into its display text according to a field's display-format setting,
 * and offers related helpers for numbers, dates and Chinese numerals. parse reads the formatter
 * type and sends the string down one branch: number, percent, date, time, scientific notation or
 * Chinese numerals. The number branch runs rounding, thousands separators and negative styling in
 * that order. Most branches return the input unchanged when it can't be read. The date and time
 * branches share one lenient multi-pattern parser and then render with SimpleDateFormat.
 * checkNeedDelete decides whether a format setting still fits after a field's component type
 * changes.
 */
package com.zalmevel.common.form.util.field;

import cn.hutool.core.convert.NumberChineseFormatter;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatParseParam;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatter;
import com.zalmevel.common.form.relate.format.FormDisplayFormatterSetting;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.common.i18n.tool.config.number.format.NumberTransformer;
import com.zalmevel.component.base.util.SpringContext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 显示格式工具
 */
public class FormDisplayFormatConfigUtil {

	private static final Logger logger = LoggerFactory.getLogger(FormDisplayFormatConfigUtil.class);

	/**
	 * 解析显示格式
	 *
	 * @param param
	 * @return
	 */
	public static String parse(FormDisplayFormatParseParam param) {
		FormDisplayFormatConfig displayFormatConfig = param.getDisplayFormatConfig();
		String content = param.getContent();
		// Empty or null content is returned as is, which also guarantees that the substring(0, 1)
		// calls below have a character to read.
		if (StringUtils.isEmpty(content)) {
			return content;
		}
		// Without a formatter there is nothing to apply, so the raw content is shown.
		if (displayFormatConfig == null || displayFormatConfig.getDisplayFormat() == null || displayFormatConfig.getDisplayFormat().getFormatter() == null) {
			return content;
		}

		FormDisplayFormatter config = displayFormatConfig.getDisplayFormat().getFormatter();
		String type = config.getType();
		FormDisplayFormatterSetting setting = config.getSetting();
		// Rounding runs first so the separator pattern sees the final decimal count, and negative
		// styling runs last because its parentheses or HTML would not be accepted as a number by
		// the earlier steps. The length limit counts every character, sign and point included,
		// e.g. -1234.5 (7 characters) passes.
		if ("number".equals(type) && isNumber(content) && content.length() < 17) {
			content = parseDigit(setting, content);
			content = parseSeparate(param, setting, content);
			content = parseNegative(param, setting, content);
		}
		// Percent uses the same 17-character limit but only rescales and rounds; no separator or
		// negative styling is applied.
		if ("percent".equals(type) && isNumber(content) && content.length() < 17) {
			content = parsePercent(setting, content);
		}
		if ("date".equals(type)) {
			// Content whose first character is ':', '/' or '-' skips date parsing and is returned
			// unchanged.
			String firstText = content.substring(0, 1);
			if (!":".equals(firstText) && !"/".equals(firstText) && !"-".equals(firstText)) {
				content = parseDate(param, setting, content);
			}
		}
		if ("time".equals(type)) {
			String firstText = content.substring(0, 1);
			if (!":".equals(firstText) && !"/".equals(firstText) && !"-".equals(firstText)) {
				content = parseTime(setting, content);
			}
		}
		// The scientific and Chinese-numeral branches have no length limit; the type matches at
		// most one branch because the literals differ.
		if ("scientific".equals(type) && isNumber(content)) {
			content = parseScientific(setting, content);
		}
		if ("special".equals(type) && isNumber(content)) {
			content = parseChinese(setting, content);
		}
		return content;
	}

	/**
	 * 判断是否数字
	 * @param content
	 * @return
	 */
	private static boolean isNumber(String content) {
		// Apache Commons Lang's check, which also accepts a leading sign and scientific notation,
		// so later callers still filter out '-', '.' and 'e' when they need a plain integer.
		return NumberUtils.isNumber(content);
	}

	/**
	 * 解析百分比
	 *
	 * @param setting
	 * @param content
	 * @return
	 */
	private static String parsePercent(FormDisplayFormatterSetting setting, String content) {
		// A blank digit setting leaves the value unformatted, with no percent sign.
		// movePointRight(2) multiplies by 100 exactly, then HALF_UP rounding applies, e.g. 0.12345
		// with digit 2 gives 12.35 and then 12.35%.
		if (StringUtils.isNotBlank(setting.getDigit())) {
			int digit = Integer.parseInt(setting.getDigit());
			if (content != null && !content.isEmpty() && Validator.checkNumRange(content)) {
				content = new BigDecimal(content).movePointRight(2).setScale(digit, RoundingMode.HALF_UP).toPlainString();
				content += "%";
			}
		}
		return content;
	}

	/**
	 * 解析小数位
	 *
	 * @param setting
	 * @param content
	 * @return
	 */
	private static String parseDigit(FormDisplayFormatterSetting setting, String content) {
		// Rounds to the configured decimals with HALF_UP and pads with zeros, e.g. 2.005 with
		// digit 2 gives 2.01 and 7 gives 7.00; toPlainString keeps large values out of exponent
		// form.
		if (StringUtils.isNotBlank(setting.getDigit())) {
			int digit = Integer.parseInt(setting.getDigit());
			if (content != null && !content.isEmpty() && Validator.checkNumRange(content)) {
				content = new BigDecimal(content).setScale(digit, RoundingMode.HALF_UP).toPlainString();
			}
		}
		return content;
	}

	/**
	 * 解析千分符
	 *
	 * @param setting
	 * @param content
	 * @return
	 */
	private static String parseSeparate(FormDisplayFormatParseParam param, FormDisplayFormatterSetting setting, String content) {
		if (setting.getSeparate() != null) {
			boolean separate = setting.getSeparate();
			if (separate) {
				// When the caller asks for locale number formatting and gives a format type,
				// grouping is handed to the NumberTransformer bean from the Spring context;
				// otherwise a DecimalFormat pattern is built here.
				if (param.getNeedNumberFormat() != null && param.getNeedNumberFormat() && param.getFormatType() != null) {
					NumberTransformer numberTransformer = SpringContext.getBean(NumberTransformer.class);
					content = numberTransformer.getLocaleThousands(content, null, -1L, param.getFormatType());
				} else {
					// The pattern gets as many decimal zeros as Validator.getPointLength reports,
					// so the decimals fixed by parseDigit are kept, e.g. 1234567.50 with two
					// decimals uses ###,##0.00 and becomes 1,234,567.50.
					int pointLength = Validator.getPointLength(content);
					StringBuilder format = new StringBuilder("###,##0");
					if (pointLength > 0) {
						format.append(".");
						for (int i = 0; i < pointLength; i++) {
							format.append("0");
						}
					}
					DecimalFormat df = new DecimalFormat(format.toString());
					content = df.format(new BigDecimal(content));
				}
			}
		}

		return content;
	}

	/**
	 * 解析负数
	 *
	 * @param setting
	 * @param content
	 * @return
	 */
	private static String parseNegative(FormDisplayFormatParseParam param, FormDisplayFormatterSetting setting, String content) {
		// Styling applies only when the caller enables it, a negative style is set and the text
		// holds a minus; replace removes every '-' in the string. For example, -1,200.00 with
		// style red:(number) becomes (1,200.00), and it is wrapped in a red span when colour
		// output is also enabled.
		if (param.getNeedNegativeFormat() != null && param.getNeedNegativeFormat() && StringUtils.isNotBlank(setting.getNegative()) && content.contains("-")) {
			String negative = setting.getNegative();
			if (negative.equals("red:number")) {
				content = content.replace("-", "");
			}
			if (negative.contains("(number)")) {
				content = content.replace("-", "");
				content = "(" + content + ")";
			}
			if (param.getNeedColorFormat() != null && param.getNeedColorFormat() && negative.contains("red")) {
				content = "<span style=color:red;>" + content + "</span>";
			}
		}
		return content;
	}

	/**
	 * 解析科学计算
	 *
	 * @param setting
	 * @param content
	 * @return
	 */
	private static String parseScientific(FormDisplayFormatterSetting setting, String content) {
		// The pattern is 0, then a point and digit zeros, then E0, so digit 2 gives 0.00E0; a
		// blank digit setting leaves the content unchanged.
		if (StringUtils.isNotBlank(setting.getDigit())) {
			StringBuilder decimal = new StringBuilder();
			int digit = Integer.parseInt(setting.getDigit());
			if (digit > 0) {
				decimal.append(".");
				for (int i = 0; i < digit; i++) {
					decimal.append("0");
				}
			}
			DecimalFormat df = new DecimalFormat("0" + decimal + "E0");
			// 添加负数
			boolean isNegative = content.startsWith("-");
			if (isNegative) {
				content = content.substring(1);
			}
			// The magnitude is formatted as a double with DecimalFormat's default HALF_EVEN
			// rounding, e.g. 12345 with digit 2 gives 1.23E4, which becomes -1.23E4 once the sign
			// is restored.
			content = df.format(Double.parseDouble(content));
			if (isNegative) {
				content = "-" + content;
			}
			// The exponent is rewritten in lowercase with an explicit sign, e.g. 1.23E4 becomes
			// 1.23e+4 and 1.2E-3 becomes 1.2e-3.
			if (content.contains("E-")) {
				content = content.replace("E-", "e-");
			} else {
				content = content.replace("E", "e+");
			}
		}

		return content;
	}

	/**
	 * Spells a number in Chinese numerals through format: [DBNum1]General uses plain numerals with
	 * 〇 for zero and [DBNum2]General uses the traditional financial forms. Any other type, an
	 * out-of-range value or an exception keeps the content as it stood.
	 */
	private static String parseChinese(FormDisplayFormatterSetting setting, String content) {
		if (StringUtils.isNotBlank(setting.getType())) {
			String type = setting.getType();
			if (Validator.checkNumRange(content)) {
				//处理小写
				try {
					if ("[DBNum1]General".equals(type)) {
						content = format(content, false);
						//0的中文写为"〇"
						content = content.replace("零", "〇");
					}
					if ("[DBNum2]General".equals(type)) {
						content = format(content, true);
					}
					content = content.replace("点", ".");
				} catch (Exception e) {
					//ignore
				}
			}
		}
		return content;
	}

	/**
	 * 解析日期格式
	 *
	 * @param setting
	 * @param content
	 * @return
	 */
	private static String parseDate(FormDisplayFormatParseParam param, FormDisplayFormatterSetting setting, String content) {
		// Maps the setting's display tokens to SimpleDateFormat patterns (YYYY to yyyy, D to d, A
		// to a). Patterns with AM/PM or month names use the English locale and the others default
		// to the Chinese locale; a blank or unknown type leaves the content unchanged.
		if (StringUtils.isNotBlank(setting.getType())) {
			String formatType = setting.getType();
			if ("YYYY/M/D".equals(formatType)) {
				content = parseDate(param, content, "yyyy/M/d", null);
			}
			if ("YYYY-M-D".equals(formatType)) {
				content = parseDate(param, content, "yyyy-M-d", null);
			}
			if ("YYYY年M月D日".equals(formatType)) {
				content = parseDate(param, content, "yyyy年M月d日", null);
			}
			if ("YYYY年M月".equals(formatType)) {
				content = parseDate(param, content, "yyyy年M月", null);
			}
			if ("M月D日".equals(formatType)) {
				content = parseDate(param, content, "M月d日", null);
			}
			if ("YYYY/M/D H:mm".equals(formatType)) {
				content = parseDate(param, content, "yyyy/M/d H:mm", null);
			}
			if ("YYYY/M/D h:mm A".equals(formatType)) {
				content = parseDate(param, content, "yyyy/M/d h:mm a", Locale.ENGLISH);
			}
			if ("MMMM D, YYYY".equals(formatType)) {
				content = parseDate(param, content, "MMMM d, yyyy", Locale.ENGLISH);
			}
			// EEEE renders the weekday name, in Chinese because the locale defaults to
			// Locale.CHINA.
			if ("[zh-cn]aaaa".equals(formatType)) {
				content = parseDate(param, content, "EEEE", null);
			}
			if ("[DBNum1]YYYY年M月D日".equals(formatType)) {
				// 获取年月日
				content = parseDate(param, content, "yyyy-M-d", null);
				try {
					content = getSplitDateStr(content, 0) + "年" + getSplitDateStr(content, 1) + "月" + getSplitDateStr(content, 2) + "日";
				} catch (Exception ex) {
				}
			}
		}
		return content;
	}

	/**
	 * Returns the content unchanged on any exception or when it can't be read as a date; the
	 * locale only affects the names in the output, not the parsing.
	 */
	private static String parseDate(FormDisplayFormatParseParam param, String content, String format, Locale locale) {
		try {
			if (locale == null) {
				locale = Locale.CHINA;
			}
			// When time formatting is requested, the content is first converted by
			// DateTransformer, after parseSysDateContent pads a time part that lacks minutes or
			// seconds.
			if (param.getNeedTimeFormat()) {
				content = DateTransformer.getDisplayDateByLocaleZoneWithFormat(parseSysDateContent(content), parseSysDateFormat(content));
			}
			// parseYear is true here, so a bare three- or four-digit integer is read as a year,
			// starting at January 1, midnight.
			Date date = parseDate(content, true);
			if (date == null) {
				return content;
			}

			// 年份较小时使用yyy格式
			if (date.getYear() < 1000) {
				format = format.replace("yyyy", "yyy");
			}
			Format dateTimeFormatter = new SimpleDateFormat(format, locale);
			Object data = dateTimeFormatter.format(date);
			return data.toString();
		} catch (Exception e) {
			return content;
		}
	}

	private static Date parseDate(String content, boolean parseYear) {
		// Returns null when nothing matches. Plain integers (digits only, with no sign, point or
		// exponent) are treated as years only when parseYear is set; other integers, and years
		// outside 100 to 9999, give null so that getTime can try them as hours.
		boolean isYear = isNumber(content) && !content.contains("-") && !content.contains(".") && !content.contains("e") && !content.contains("E");
		if (!isYear) {
			try {
				// Every bracketed group is optional: year-first or day-first dates with '/' or
				// '-', a year and month, a year alone, then an optional space with hour, minute
				// and second. Fields that aren't present take the defaults below, so a year-month
				// value lands on day 1 at midnight.
				DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern(
						"[[yyyy/M/d][yyy/M/d][yyyy/MM/dd][yyy/MM/dd][yyyy/M-d][yyy/M-d][yyyy/MM-dd][yyy/MM-dd]" +
								"[yyyy-M/d][yyy-M/d][yyyy-MM/dd][yyy-MM/dd][yyyy-M-d][yyy-M-d][yyyy-MM-dd][yyy-MM-dd]" +
								"[d/M/yyyy][d/M/yyy][dd/MM/yyyy][dd/MM/yyy][d/M-yyyy][d/M-yyy][dd/MM-yyyy][dd/MM-yyy]" +
								"[d-M/yyyy][d-M/yyy][dd-MM/yyyy][dd-MM/yyy][d-M-yyyy][d-M-yyy][dd-MM-yyyy][dd-MM-yyy]" +
								"[yyyy-MM][yyy-MM][yyyy-M][yyy-M][yyyy/MM][yyy/MM][yyyy/M][yyy/M][yyyy][yyy]" +
								"[ [H][HH][:m][:mm][:s][:ss][:]]")
						.parseDefaulting(ChronoField.MONTH_OF_YEAR, 1) //如果年份填充，则月默认为1月
						.parseDefaulting(ChronoField.DAY_OF_MONTH, 1) //如果月份填充，则日默认为1
						.parseDefaulting(ChronoField.HOUR_OF_DAY, 0) //若果年月日填充，则时默认为0
						.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
						.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
						.parseDefaulting(ChronoField.MILLI_OF_SECOND, 0)
						.toFormatter();
				// LENIENT resolving lets out-of-range fields roll over instead of failing, e.g.
				// month 13 moves into January of the next year; the result is read in the system
				// default time zone.
				LocalDateTime localDateTime = LocalDateTime.parse(content, formatter.withResolverStyle(ResolverStyle.LENIENT));
				return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
			} catch (Exception e) {
				return null;
			}
		} else if (parseYear) {
			int integer = Integer.parseInt(content);
			if (integer > 999 && integer < 10000) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
				try {
					return simpleDateFormat.parse(content);
				} catch (Exception ignored) {
				}
			}
			// 三位数年份
			if (integer > 99 && integer < 1000) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy");
				try {
					return simpleDateFormat.parse(content);
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

	private static boolean isValidTimeDate(String content) {
		if (content.contains(" ")) {
			String time = content.substring(content.indexOf(" ") + 1);
			if (isNumber(time) && !content.contains("-") && !content.contains(".") && !content.contains("e") && !content.contains("E")) {
				if (Integer.parseInt(content) > 24) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 解析时间格式
	 *
	 * @param setting
	 * @param content
	 * @return
	 */
	private static String parseTime(FormDisplayFormatterSetting setting, String content) {
		// Maps time display tokens to SimpleDateFormat patterns, turning A into a with the English
		// locale so that AM/PM comes out in English. Chinese characters such as 时 are copied as
		// literals because SimpleDateFormat only treats ASCII letters as pattern letters.
		if (StringUtils.isNotBlank(setting.getType())) {
			String formatType = setting.getType();
			if ("HH:mm:ss".equals(formatType)) {
				content = parseTime(content, "HH:mm:ss", null);
			}
			if ("h:mm:ss A".equals(formatType)) {
				content = parseTime(content, "h:mm:ss a", Locale.ENGLISH);
			}
			if ("HH:mm".equals(formatType)) {
				content = parseTime(content, "HH:mm", null);
			}
			if ("h:mm A".equals(formatType)) {
				content = parseTime(content, "h:mm a", Locale.ENGLISH);
			}
			if ("HH时mm分ss秒".equals(formatType)) {
				content = parseTime(content, "HH时mm分ss秒", null);
			}
			if ("HH时mm分".equals(formatType)) {
				content = parseTime(content, "HH时mm分", null);
			}
			if ("h时mm分ss秒 A".equals(formatType)) {
				content = parseTime(content, "h时mm分ss秒 a", Locale.ENGLISH);
			}
			if ("h时mm分 A".equals(formatType)) {
				content = parseTime(content, "h时mm分 a", Locale.ENGLISH);
			}
		}
		return content;
	}

	/**
	 * Falls back to the original content when getTime finds no time or when formatting throws.
	 */
	private static String parseTime(String content, String format, Locale locale) {
		try {
			if (locale == null) {
				locale = Locale.CHINA;
			}
			Format dateTimeFormatter = new SimpleDateFormat(format, locale);
			Date date = getTime(content);
			if (date == null) {
				return content;
			}
			Object data = dateTimeFormatter.format(date);
			return data.toString();
		} catch (Exception e) {
		}
		return content;
	}

	private static Date getTime(String content) {
		// Full date-times are tried first, with parseYear false so that a bare integer isn't taken
		// for a year.
		Date date = parseDate(content, false);
		if (date != null) {
			return date;
		}
		// Forms with seconds come first because SimpleDateFormat.parse accepts a matching prefix,
		// so H:mm would read 12:30:45 and drop the seconds. The parsed Date falls on the epoch day
		// in the default time zone.
		SimpleDateFormat[] dateFormats = new SimpleDateFormat[]{new SimpleDateFormat("H:mm:ss"), new SimpleDateFormat("HH:mm:ss"),
				new SimpleDateFormat("H:mm"), new SimpleDateFormat("HH:mm")};
		for (SimpleDateFormat format : dateFormats) {
			try {
				return format.parse(content);
			} catch (Exception ignored) {
			}
		}
		// A bare integer from 0 to 24 is read as an hour, e.g. 9 becomes 09:00 under HH:mm; under
		// lenient parsing, 24 rolls over to midnight of the next day.
		if (isNumber(content) && !content.contains("-") && !content.contains(".") && !content.contains("e") && !content.contains("E")) {
			int integer = Integer.parseInt(content);
			if (integer >= 0 && integer <= 24) {
				dateFormats = new SimpleDateFormat[]{new SimpleDateFormat("H"), new SimpleDateFormat("HH")};
				for (SimpleDateFormat format : dateFormats) {
					try {
						return format.parse(content);
					} catch (Exception ignored) {
					}
				}
			}
		}
		return null;
	}

	/**
	 * 属性: 年: 0 月: 1 日: 2
	 */
	private static String getSplitDateStr(String str, int unit) {
		// Splits a year-month-day string on '-' and spells the chosen part in Chinese, where unit
		// 0 is the year, 1 the month and 2 the day; a missing part throws
		// ArrayIndexOutOfBoundsException.
		final String[] DateStr = str.split("-");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < DateStr[unit].length(); i++) {
			// 处理月和日的十位数，需特殊处理。
			if ((unit == 1 || unit == 2) && Integer.parseInt(DateStr[unit]) > 9) {
				if (Integer.parseInt(DateStr[unit].substring(0, 1)) > 1) {
					sb.append(convertNum(DateStr[unit].substring(0, 1)));
				}
				sb.append("十");
				if (!"0".equals(DateStr[unit].substring(1, 2))) {
					sb.append(convertNum(DateStr[unit].substring(1, 2)));
				}
				break;

			} else {
				sb.append(convertNum(DateStr[unit].substring(i, i + 1)));
			}
		}
		return sb.toString();
	}

	private static String convertNum(String str) {
		// Maps one digit character to its plain Chinese numeral, with 〇 for zero; any other string
		// is returned as is.
		switch (str) {
			case "0":
				return "〇";
			case "1":
				return "一";
			case "2":
				return "二";
			case "3":
				return "三";
			case "4":
				return "四";
			case "5":
				return "五";
			case "6":
				return "六";
			case "7":
				return "七";
			case "8":
				return "八";
			case "9":
				return "九";
		}
		return str;

	}


	/**
	 * 数字金额大写转换
	 */
	public static String format(String amount, boolean isUseTraditional) {
		// Input that Validator.checkNumRange rejects is returned unchanged. toPlainString removes
		// any exponent, and index becomes the count of characters before the point, sign included.
		if (!Validator.checkNumRange(amount)) {
			return amount;
		}
		amount = new BigDecimal(amount).toPlainString();
		int index = amount.contains(".") ? amount.indexOf(".") : amount.length();
		//最大支持到兆为单位
		if (index > 16) {
			return amount;
		}
		String resMillionMillion = "";
		String resHundredMillion = "";
		String resMillion = "";
		//整数部分不超过12位时没有兆，直接转换
		if (index <= 12) {
			resHundredMillion = formatHundredMillion(Double.parseDouble(amount), isUseTraditional);
		} else {
			//取第一部分兆为单位的数字
			int multiMillionIndex = index - 12;
			String multiMillion = amount.substring(0, multiMillionIndex);
			resMillionMillion = formatHundredMillion(Double.parseDouble(multiMillion), isUseTraditional) + "兆";
			//取第二部分亿为单位的数字
			String million = amount.substring(multiMillionIndex, index);
			resHundredMillion = formatHundredMillion(Double.parseDouble(million), isUseTraditional);
			//去除最后会多的零的单位
			if ("0".equals(resHundredMillion) || "零".equals(resHundredMillion)) {
				resHundredMillion = "";
			} else if ("0".equals(amount.substring(multiMillionIndex, multiMillionIndex + 1))) {
				resHundredMillion = getChinese(amount.substring(multiMillionIndex, multiMillionIndex + 1), isUseTraditional) + resHundredMillion;
			}
		}
		//取浮点后面的数字
		resMillion = amount.contains(".") ? "点" + getChinese(amount.substring(index), isUseTraditional) : "";
		String s = resMillionMillion + resHundredMillion + resMillion;
		if (!isUseTraditional) {
			s = s.replace("零", "〇");
		}
		// Plain form swaps every 零 for 〇, and the 点 marker is finally written as '.'.
		s = s.replace("点", ".");
		return s;
	}

	/**
	 * Spells each character as one numeral with no units: zero as 零 or 〇, and other digits through
	 * toChinese.
	 */
	private static String getChinese(String formatNumber, boolean isUseTraditional) {
		StringBuilder result = new StringBuilder();
		if (StringUtils.isNotEmpty(formatNumber)) {
			char[] numberChar = formatNumber.toCharArray();
			for (char number : numberChar) {
				int num = Character.getNumericValue(number);
				String chinese = num == 0 ? (isUseTraditional ? "零" : "〇") : toChinese(num, isUseTraditional);
				result.append(chinese);
			}
		}
		return result.toString();
	}

	/**
	 * 高位数转为汉字
	 *
	 * @param amount
	 * @return
	 */
	public static String formatHundredMillion(double amount, boolean isUseTraditional) {
		// BigDecimal.valueOf(...).longValue() drops any fraction, then hutool's
		// NumberChineseFormatter spells the integer in plain or traditional form.
		return NumberChineseFormatter.format(BigDecimal.valueOf(amount).longValue(), isUseTraditional);
	}

	/**
	 * 转为汉字
	 *
	 * @param amountPart 金额部分（小于1000）
	 * @return 转换后的汉字
	 */
	private static String toChinese(int amountPart, boolean isUseTraditional) {
		int temp = amountPart;
		StringBuilder chineseStr = new StringBuilder();
		boolean lastIsZero = true; // 在从低位到高位的过程中，上一次转换是否是0
		int i = 0; // 用来控制单位，从最低位个、十、百、千的转换
		// Digits are read from lowest to highest, each prefixing its numeral and unit. lastIsZero
		// starts true, so trailing zeros add nothing and a run of inner zeros adds a single 零,
		// e.g. 105 gives 一百零五 and 1100 gives 一千一百.
		while (temp > 0) {
			int digit = temp % 10;
			if (digit == 0) { // 如果当前位是0
				if (!lastIsZero) { // 前面有非零的数字，补零
					chineseStr.insert(0, "零");
				}
				lastIsZero = true;
			} else {
				chineseStr.insert(0, numberToChinese(digit, isUseTraditional) + getUnitName(i, isUseTraditional));
				lastIsZero = false;
			}
			temp /= 10;
			i++;
		}
		return chineseStr.toString();
	}

	/**
	 * 数字对应的汉字
	 *
	 * @param number 数
	 * @return 对应的汉字
	 */
	private static char numberToChinese(int number, boolean isUseTraditional) {
		char[] DIGITS = {'零', '一', '壹', '二',
				'贰', '三', '叁', '四', '肆', '五', '伍', '六',
				'陆', '七', '柒', '八', '捌', '九', '玖'};
		// After 零, plain and traditional forms alternate: digit n is at 2n-1 in plain form and 2n
		// in traditional form, e.g. 3 gives 三 at 5 or 叁 at 6.
		return 0 == number ? DIGITS[0] : DIGITS[number * 2 - (isUseTraditional ? 0 : 1)];
	}

	/**
	 * 获取单位名称
	 *
	 * @param index 顺序的从个、十、百、千，即下标从0-3
	 * @return 单位名称
	 */
	private static String getUnitName(int index, boolean isUseTraditional) {
		ChineseUnit[] CHINESE_NAME_VALUE = {new ChineseUnit(' ', 1, false),
				new ChineseUnit('十', 10, false),
				new ChineseUnit('拾', 10, false),
				new ChineseUnit('百', 100, false),
				new ChineseUnit('佰', 100, false),
				new ChineseUnit('千', 1000, false),
				new ChineseUnit('仟', 1000, false),
				new ChineseUnit('万', 10000, true),
				new ChineseUnit('亿', 100000000, true),
		};
		// Uses the same interleaving as numberToChinese, so indices 1 to 3 pick 十/拾, 百/佰 and 千/仟;
		// index 0 is the units place and gives an empty string.
		return 0 == index ? "" : String.valueOf(CHINESE_NAME_VALUE[index * 2 - (isUseTraditional ? 0 : 1)].name);
	}

	/**
	 * 使用内部类封装汉字货币单位信息
	 */
	private static class ChineseUnit {
		private final char name; // 单位名称
		private final int value; // 单位表示的值
		private final boolean secUnit; // 是否是节权单位

		public ChineseUnit(char name, int value, boolean secUnit) {
			this.name = name;
			this.value = value;
			this.secUnit = secUnit;
		}
	}

	public static Boolean checkNeedDelete(FormDisplayFormatConfig displayFormatConfig, String oldComponentKey, String newComponentKey) {
		if (displayFormatConfig == null || displayFormatConfig.getDisplayFormat() == null || displayFormatConfig.getDisplayFormat().getFormatter() == null) {
			return false;
		}

		// Returns true only when the new key is set, differs from the old one (or the old one is
		// empty) and is not among the components that support the formatter type. Number, percent,
		// scientific and special share the text, number, money and monitor components; date allows
		// date and date interval, and time allows time. Any other type gives false.
		if (!StringUtils.isEmpty(newComponentKey) && (!StringUtils.isNotEmpty(oldComponentKey) || !oldComponentKey.equals(newComponentKey))) {
			FormDisplayFormatter config = displayFormatConfig.getDisplayFormat().getFormatter();
			String type = config.getType();
			if ("number".equals(type)) {
				List<String> supportList = new ArrayList<>();
				supportList.add(ComponentType.Text.toString());
				supportList.add(ComponentType.NumberComponent.toString());
				supportList.add(ComponentType.Money.toString());
				supportList.add(ComponentType.Monitor.toString());
				return !supportList.contains(newComponentKey);
			}
			if ("percent".equals(type)) {
				List<String> supportList = new ArrayList<>();
				supportList.add(ComponentType.Text.toString());
				supportList.add(ComponentType.NumberComponent.toString());
				supportList.add(ComponentType.Money.toString());
				supportList.add(ComponentType.Monitor.toString());
				return !supportList.contains(newComponentKey);
			}
			if ("date".equals(type)) {
				List<String> supportList = new ArrayList<>();
				supportList.add(ComponentType.DateComponent.toString());
				supportList.add(ComponentType.DateInterval.toString());
				return !supportList.contains(newComponentKey);
			}
			if ("time".equals(type)) {
				List<String> supportList = new ArrayList<>();
				supportList.add(ComponentType.TimeComponent.toString());
				return !supportList.contains(newComponentKey);
			}
			if ("scientific".equals(type)) {
				List<String> supportList = new ArrayList<>();
				supportList.add(ComponentType.Text.toString());
				supportList.add(ComponentType.NumberComponent.toString());
				supportList.add(ComponentType.Money.toString());
				supportList.add(ComponentType.Monitor.toString());
				return !supportList.contains(newComponentKey);
			}
			if ("special".equals(type)) {
				List<String> supportList = new ArrayList<>();
				supportList.add(ComponentType.Text.toString());
				supportList.add(ComponentType.NumberComponent.toString());
				supportList.add(ComponentType.Money.toString());
				supportList.add(ComponentType.Monitor.toString());
				return !supportList.contains(newComponentKey);
			}
			return false;
		}

		return false;
	}

	public static String parseNumberFormat(String content, Integer numberFormatMap) {
		// Blank content is returned as is; otherwise the NumberTransformer bean groups the digits
		// using the given number format value.
		if (StringUtils.isNotBlank(content)) {
			NumberTransformer numberTransformer = SpringContext.getBean(NumberTransformer.class);
			content = numberTransformer.getLocaleThousands(content, null, -1L, numberFormatMap);
		}
		return content;
	}

	/**
	 * 解析时间
	 *
	 * @param content
	 */
	public static String parseDateFormat(String content, Map<String, Object> configMap) {
		// Needs a format entry in configMap. The content is padded and converted by
		// DateTransformer, read back as yyyy-MM-dd HH:mm:ss and then rendered with the configured
		// pattern; any failure is logged and the original content returned.
		if (StringUtils.isNotBlank(content) && configMap.containsKey("format")) {
			String format = String.valueOf(configMap.get("format"));
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateTransformer.getDisplayDateByLocaleZoneWithFormat(parseSysDateContent(content), parseSysDateFormat(content)));
				content = new SimpleDateFormat(format).format(date);
			} catch (Exception e) {
				logger.error(SystemEnv.getHtmlLabelName(290193L, "解析日期异常") + ": {}", content, e);
			}
		}
		return content;
	}

	/**
	 * 解析日期内容，补充时间
	 *
	 * @param content
	 * @return
	 */
	private static String parseSysDateContent(String content) {
		// Pads a time part after a space out to seconds: one with no colon gets :00:00 and one
		// with a single colon gets :00. Content without a space, or with two colons already,
		// passes through unchanged.
		if (!content.contains(" ")) {
			return content;
		}
		long colonCount = content.chars().filter(c -> c == ':').count();
		if (colonCount == 0) {
			return content + ":00:00";
		} else if (colonCount == 1) {
			return content + ":00";
		}
		return content;
	}

	/**
	 * 解析日期格式
	 *
	 * @param content
	 * @return
	 */
	private static String parseSysDateFormat(String content) {
		if (content.contains(" ")) {
			return "yyyy-MM-dd";
		}
		return "yyyy-MM-dd HH:mm:ss";
	}
}
