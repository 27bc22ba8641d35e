/*
 * Converts date-time values between the server's own time zone and a tenant's or caller's zone,
 * and renders them in an employee's or tenant's display pattern. Most conversions follow one path:
 * the value is formatted to or read as "yyyy-MM-dd HH:mm:ss", appendDateSec adds ":00" when
 * seconds are missing, the text is parsed, retuenTimezone shifts it by a difference of minute
 * offsets, and removeDateSec drops the seconds again when they had been added. Tenant offsets come
 * from getCache, which reads the static regionCache and i18nTimezoneBases that init() fills on
 * first use; caller offsets come from TenantRpcContext. Offsets follow the sign of
 * Date.getTimezoneOffset(), so zones east of UTC are negative. Many methods fall back to their
 * input, or to a plain server-zone rendering, when parsing fails.
 */
package com.zalmevel.common.i18n.tool.config.date.format;

import com.zalmevel.common.i18n.cache.RegionCache;
import com.zalmevel.common.i18n.region.entity.I18nTimezoneBase;
import com.zalmevel.common.i18n.region.service.RegionService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, but every member is static, and all state lives in static fields
 * that init() fills lazily on first use.
 */
@Component
public class DateTransformer {

    /**
     * Pattern that every conversion parses and formats with. Its output always holds two colons,
     * so appendDateSec never adds seconds to a Date or long that was formatted with it.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern for date-only text in the display methods. It equals the literal that getFormatCache
     * and getFormat return when no stored display pattern is found.
     */
    public static final String DATE_ONLY_FORMAT = "yyyy-MM-dd";
    /**
     * Pattern that getDisplayYearMonthByLocaleZone uses to read two-part year-month input before
     * rendering it in the trimmed display pattern.
     */
    public static final String YEAR_MONTH_FORMAT = "yyyy-MM";

    /**
     * Resolved lazily by init() and null until a bean lookup succeeds. getCache, getFormatCache
     * and getFormat each call init() before reading it.
     */
    private static RegionCache regionCache = null;

    /**
     * Timezone records loaded together with regionCache. getCache scans them to turn a cached time
     * id into an offset. The field is public and static, so every caller shares the one list.
     */
    public static List<I18nTimezoneBase> i18nTimezoneBases = null;
    private static final Logger logger = LoggerFactory.getLogger(DateTransformer.class);
    /**
     * Template for getTimeZoneString: %s receives a sign and a two-digit hour count, and the
     * minutes are always rendered as 00.
     */
    private static String timeZoneString = "(UTC%s:00)";
    /**
     * Matches one- or two-digit month, day, hour and minute, with optional seconds. The gap may be
     * whitespace or "&nbsp;" entities.
     */
    private static final Pattern DATETIMEREGP = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}(\\s|&nbsp;){1,}\\d{1,2}:\\d{1,2}(:\\d{1,2})?");
    /**
     * Bare date match. Inside a date-time it also matches the date part, so
     * getDateAndTimeFromString collects both the full date-time and its date. Single-digit month
     * and day are accepted.
     */
    private static final Pattern DATEREGP = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}");

    /**
     * Synchronized so that concurrent first calls do not run the bean lookups at the same time.
     * Both lookups run only while regionCache is still null, so once it is set they are not
     * repeated. A failure is logged and swallowed rather than thrown to the caller.
     */
    private static synchronized void init() {
        try {
            if (regionCache == null) {
                regionCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.RegionCache", RegionCache.class);
                i18nTimezoneBases = I18nContextUtil.getBean("com.zalmevel.common.i18n.region.service.impl.RegionServiceImpl", RegionService.class).getI18nTimezongBase();
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * Resolves a tenant's offset in minutes. A null tenantKey throws NullPointerException at
     * toLowerCase, before any lookup is made.
     */
    private static int getCache(String tenantKey) {
        init();
        // String.valueOf turns a null cache result into the text "null", so the emptiness checks
        // below only catch an empty string or the marker "empty".
        String i18n_team_timezone = String.valueOf(regionCache.selectTime(tenantKey.toLowerCase()));
        // A usable cached value is treated as a time id. It is replaced by the timezone of the
        // first i18nTimezoneBases entry whose getTimeid equals it. An id with no match is passed
        // on unchanged to getIntValue.
        if (i18n_team_timezone != null && !"".equals(i18n_team_timezone) && !"empty".equals(i18n_team_timezone)) {
            for (int i = 0; i < i18nTimezoneBases.size(); i++) {
                if (i18n_team_timezone.equals(i18nTimezoneBases.get(i).getTimeid())) {
                    i18n_team_timezone = String.valueOf(i18nTimezoneBases.get(i).getTimezone());
                    break;
                }
            }
        }
        // The resolved text is converted to an int. The server's current offset is passed to
        // getIntValue as its second argument, and callers then use the result as a minute offset
        // in retuenTimezone.
        int usertimezone = I18nUtil.getIntValue(i18n_team_timezone, new Date().getTimezoneOffset());
        return usertimezone;
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleDateTime(long datetime, String tenantKey, long employeeid) {
        // Formats the epoch millis in the server zone, shifts the result by the tenant offset
        // minus the server offset, and returns it. Example: a tenant offset of 0 and a server
        // offset of -480 give a shift of 480 minutes, so 01:00 becomes 09:00. On any exception the
        // unshifted server rendering is returned.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        // Text formatted with DATE_FORMAT always has seconds, so hasAppendSecond is false here and
        // the removeDateSec branch is never taken for this overload.
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            }
            // Shifts date, the original instant, rather than the reparsed copy, so its
            // milliseconds survive until the final formatting.
            return retuenTimezone(date, usertimezone, new Date().getTimezoneOffset());
        } catch (Exception e) {
            return formatter.format(date);
        }
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleDateTime(String datetime, String tenantKey, long employeeid) {
        // Text without seconds, such as 09:30, is padded to 09:30:00 before parsing, and the
        // seconds are stripped from the result again, so the output keeps the caller's precision.
        // A parse failure returns the input unchanged. This includes date-only text, which gets
        // ":00" glued to the date and no longer parses.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
        } catch (Exception e) {
            return datetime;
        }
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleDateTime(Date datetime, String tenantKey, long employeeid) {
        // Same shift as the string overload, applied to the Date's server-zone rendering. On
        // failure the unshifted rendering with seconds is returned.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
        } catch (Exception e) {
            return formatter.format(datetime);
        }
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleDateTime(String datetime, String time, String tenantKey, long employeeid) {
        // Joins the date and time with one space before the seconds handling. The tenant offset is
        // looked up first, so getCache runs even when parsing fails later. A failure returns only
        // the date argument, which getLocaleDateAndTime relies on when it splits the result.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        int usertimezone = getCache(tenantKey);
        Map map = appendDateSec(datetime + " " + time);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String times = String.valueOf(map.get("datetime"));

        try {
            Date dates = formatter.parse(times);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
        } catch (Exception e) {
            return datetime;
        }
    }

    /**
     * type selects the precision of the result. "min" drops the seconds, and "hour" cuts at the
     * first colon so only the hour remains. "day" delegates to getLocaleDate, and any other value,
     * including null, keeps the full seconds.
     */
    public static String getLocaleDateTime(String datetime, String time, String tenantKey, long employeeid, String type) {
        String returnTime = "";
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 缺省"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        int usertimezone = getCache(tenantKey);
        Map map = appendDateSec(datetime + " " + time);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String times = String.valueOf(map.get("datetime"));

        try {
            Date dates = formatter.parse(times);

            if ("min".equals(type)) {
                returnTime = removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("hour".equals(type)) {
                returnTime = removeMin(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("day".equals(type)) {
                // The date part of the shifted date and time is returned.
                returnTime = getLocaleDate(datetime, time, tenantKey, employeeid);
            } else {
                returnTime = retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
            }
            // Runs after the type branch. An "hour" or "day" result no longer has two colons and a
            // "min" result has only one, so this strip changes only full-precision output whose
            // seconds had been added.
            if (hasAppendSecond) {
                returnTime = removeDateSec(returnTime);
            }
            return returnTime;
        } catch (Exception e) {
            // Any failure, including an unknown date layout or an exception from the "day" branch,
            // returns just the date argument.
            return datetime;
        }
    }

    /**
     * Same type dispatch as the string form. Its "day" branch passes the original Date to
     * getLocaleDate. Formatted Dates always carry seconds, so the strip at the end never fires
     * here.
     */
    public static String getLocaleDateTime(Date datetime, String tenantKey, long employeeid, String type) {
        String returnTime = "";
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if ("min".equals(type)) {
                returnTime = removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("hour".equals(type)) {
                returnTime = removeMin(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("day".equals(type)) {
                returnTime = getLocaleDate(datetime, tenantKey, employeeid);
            } else {
                returnTime = retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
            }
            if (hasAppendSecond) {
                returnTime = removeDateSec(returnTime);
            }
            return returnTime;
        } catch (Exception e) {
            // Falls back to the unshifted server-zone rendering with seconds, whatever the
            // requested type was.
            return formatter.format(datetime);
        }
    }

    /**
     * Converts epoch millis with the same type dispatch. The "day" branch hands the original
     * millis to getLocaleDate(long, ...). On failure the server-zone rendering of the millis is
     * returned.
     */
    public static String getLocaleDateTime(long datetime, String tenantKey, long employeeid, String type) {
        String returnTime = "";
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if ("min".equals(type)) {
                returnTime = removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("hour".equals(type)) {
                returnTime = removeMin(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("day".equals(type)) {
                returnTime = getLocaleDate(datetime, tenantKey, employeeid);
            } else {
                returnTime = retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
            }
            if (hasAppendSecond) {
                returnTime = removeDateSec(returnTime);
            }
            return returnTime;
        } catch (Exception e) {
            return formatter.format(date);
        }
    }

    /**
     * A "day" request hands the raw input to getLocaleDate(String, ...), which takes its cut point
     * from the input's first space. Any failure returns the input unchanged.
     */
    public static String getLocaleDateTime(String datetime, String tenantKey, long employeeid, String type) {
        String returnTime = "";
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if ("min".equals(type)) {
                returnTime = removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("hour".equals(type)) {
                returnTime = removeMin(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            } else if ("day".equals(type)) {
                returnTime = getLocaleDate(datetime, tenantKey, employeeid);
            } else {
                returnTime = retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
            }
            if (hasAppendSecond) {
                returnTime = removeDateSec(returnTime);
            }
            return returnTime;
        } catch (Exception e) {
            return datetime;
        }
    }

    /**
     * 获取年月日和时分秒
     *
     * @param datetime
     */
    @Deprecated
    public static String[] getLocaleDateAndTime(String datetime, String tenantKey, long employeeid) {
        // Returns null for null input or input without a space. Otherwise the text is split on
        // every space, and only the first two parts are converted.
        if (datetime == null || datetime.indexOf(" ") == -1) {
            return null;
        }
        String[] datetimeArr = datetime.split(" ");
        try {
            // A conversion that falls back returns just the date half, so the split then yields a
            // one-element array. Exceptions are swallowed, and the original split is returned.
            datetime = getLocaleDateTime(datetimeArr[0], datetimeArr[1], tenantKey, employeeid);
            datetimeArr = datetime.split(" ");
        } catch (Exception e) {
        }
        return datetimeArr;
    }

    /**
     * 获取年月日和时分秒
     *
     * @param datetime
     */
    @Deprecated
    public static String[] getLocaleDateAndTime(Date datetime, String tenantKey, long employeeid) {
        // The Date is formatted in the server zone, so the text always contains a space and the
        // null check passes. Both parts are converted through the four-argument getLocaleDateTime.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss

        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        if (time == null || time.indexOf(" ") == -1) {
            return null;
        }
        String[] datetimeArr = time.split(" ");
        try {
            time = getLocaleDateTime(datetimeArr[0], datetimeArr[1], tenantKey, employeeid);
            datetimeArr = time.split(" ");
        } catch (Exception e) {
        }
        return datetimeArr;
    }

    /**
     * 获取年月日和时分秒
     *
     * @param datetime
     */
    @Deprecated
    public static String[] getLocaleDateAndTime(long datetime, String tenantKey, long employeeid) {
        // Same as the Date overload, but starting from epoch millis interpreted in the server
        // zone.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        if (time == null || time.indexOf(" ") == -1) {
            return null;
        }
        String[] datetimeArr = time.split(" ");
        try {
            time = getLocaleDateTime(datetimeArr[0], datetimeArr[1], tenantKey, employeeid);
            datetimeArr = time.split(" ");
        } catch (Exception e) {
        }
        return datetimeArr;
    }

    /**
     * 获取年月日和时分秒
     *
     * @param datetime
     * @param time
     */
    @Deprecated
    public static String[] getLocaleDateAndTime(String datetime, String time, String tenantKey, long employeeid) {
        // Starts from the two arguments so that they come back unchanged if the conversion throws.
        // A conversion that falls back returns only the date, which gives a one-element array.
        String[] datetimeArr = {datetime, time};
        try {
            time = getLocaleDateTime(datetime, time, tenantKey, employeeid);
            datetimeArr = time.split(" ");
        } catch (Exception e) {}

        return datetimeArr;
    }

    /**
     * 获取年月日
     *
     * @param datetime
     * @param time
     */
    @Deprecated
    public static String getLocaleDate(String datetime, String time, String tenantKey, long employeeid) {
        // Converts the joined date and time and keeps the text before the space. The cut index is
        // taken from the joined input, not from the converted string. The two line up only when
        // the input date has two-digit month and day, as DATE_FORMAT output does.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime + " " + time);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String times = String.valueOf(map.get("datetime"));
        int usertimezone = getCache(tenantKey);

        try {
            Date dates = formatter.parse(times);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(0, times.indexOf(" "));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(0, times.indexOf(" "));
        } catch (Exception e) {
            // A failure returns the date argument exactly as given, without a zone shift.
            return datetime;
        }
    }

    /**
     * 获取年月日
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleDate(long datetime, String tenantKey, long employeeid) {
        // Shifts the instant by the tenant offset and keeps the first ten characters, which is
        // where the space falls in DATE_FORMAT text. A shift can cross midnight: 20:00 with +480
        // minutes lands at 04:00 on the next day, so the returned date changes.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"

        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(0, time.indexOf(" "));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(0, time.indexOf(" "));
        } catch (Exception e) {
            // The fallback cuts the unshifted rendering at the same index, giving the server-zone
            // date.
            return formatter.format(date).substring(0, time.indexOf(" "));
        }
    }

    /**
     * 获取年月日
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleDate(String datetime, String tenantKey, long employeeid) {
        // Expects text containing a space. Without one, parsing fails and the fallback's
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(0, time.indexOf(" "));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(0, time.indexOf(" "));
        } catch (Exception e) {
            return datetime.substring(0, time.indexOf(" "));
        }
    }

    /**
     * 获取年月日
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleDate(Date datetime, String tenantKey, long employeeid) {
        // Same as the long overload but starting from a Date. The cut index is always 10, because
        // the input is formatted with DATE_FORMAT.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);

        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(0, time.indexOf(" "));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(0, time.indexOf(" "));
        } catch (Exception e) {
            return formatter.format(datetime).substring(0, time.indexOf(" "));
        }
    }

    /**
     * 获取当前域时分秒
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleTime(long datetime, String tenantKey, long employeeid) {
        // Keeps the text after the first space of the shifted value, the HH:mm:ss part. The start
        // index comes from the formatted input, which has the same layout as the output.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(time.indexOf(" ") + 1, time.length());
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(time.indexOf(" ") + 1, time.length());
        } catch (Exception e) {
            return formatter.format(date).substring(time.indexOf(" ") + 1, time.length());
        }
    }

    /**
     * 获取当前域时分秒
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleTime(String datetime, String tenantKey, long employeeid) {
        // Returns the time part of the shifted value. When seconds were added they are stripped
        // first, so an input of 09:30 comes back as the shifted HH:mm.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(time.indexOf(" ") + 1, time.length());
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(time.indexOf(" ") + 1, time.length());
        } catch (Exception e) {
            return datetime.substring(time.indexOf(" ") + 1, time.length());
        }
    }

    /**
     * 获取当前域时分秒
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleTime(Date datetime, String tenantKey, long employeeid) {
        // Same as the long overload, starting from a Date formatted in the server zone.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(time.indexOf(" ") + 1, time.length());
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(time.indexOf(" ") + 1, time.length());
        } catch (Exception e) {
            return formatter.format(datetime).substring(time.indexOf(" ") + 1, time.length());
        }
    }

    /**
     * 获取当前域时分秒
     *
     * @param datetime
     */
    @Deprecated
    public static String getLocaleTime(String datetime, String time, String tenantKey, long employeeid) {
        // The time argument is replaced by the joined, seconds-padded text, so on failure the
        // whole joined value is returned, not just the time part.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime + " " + time);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset())).substring(time.indexOf(" ") + 1, time.length());
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()).substring(time.indexOf(" ") + 1, time.length());
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * 获取数据库中的时间
     *
     * @param datetime
     */
    public static String getServerDateTime(String datetime, String tenantKey, long employeeid) {
        // Returns the argument unchanged; text gets no zone conversion on the way back to the
        // server form.
        return datetime;
    }

    /**
     * 获取数据库中的时间
     *
     * @param datetime
     */
    public static String getServerDateTime(long datetime, String tenantKey, long employeeid) {
        // Renders the instant in the server's default zone. appendDateSec has no effect on this
        // fixed-format text.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        return time;
    }

    /**
     * 获取数据库中的时间
     *
     * @param datetime
     */
    public static String getServerDateTime(Date datetime, String tenantKey, long employeeid) {
        // Renders the Date in the server's default zone as DATE_FORMAT text, with no shift
        // applied.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        return time;
    }

    /**
     * 获取数据库时间戳
     *
     * @param datetime
     */
    public static long getServerDateTimeStamp(String datetime, String tenantKey, long employeeid) {
        // Parses the text in the JVM's default zone. Text that does not parse is logged and read
        // as decimal epoch millis, and Long.parseLong throws NumberFormatException if that also
        // fails.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try {
            Date dt2 = sdf.parse(datetime);
            long time = dt2.getTime();
            return time;
        } catch (Exception e) {
            logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
            return Long.parseLong(datetime);
        }
    }

    /**
     * 获取数据库时间戳
     *
     * @param datetime
     */
    public static long getServerDateTimeStamp(Date datetime, String tenantKey, long employeeid) {
        // A null date makes getTime throw. The catch then parses the text "null", which
        // Long.parseLong rejects with NumberFormatException.
        try {
            long time = datetime.getTime();
            return time;
        } catch (Exception e) {
            logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
            return Long.parseLong(String.valueOf(datetime));
        }
    }

    /**
     * 获取数据库时间戳
     *
     * @param datetime
     */
    public static long getServerDateTimeStamp(long datetime, String tenantKey, long employeeid) {
        // Epoch millis are already in the stored form and pass through unchanged.
        return datetime;
    }

    /**
     * 获取数据库时间戳
     *
     * @param date
     * @param time
     */
    public static long getServerDateTimeStamp(String date, String time, String tenantKey, long employeeid) {
        // Seconds are added when missing, so 09:30 parses as 09:30:00 in the server zone. On
        // failure only the date argument is read as a number.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"

        // 此处判断是否有秒数
        Map map = appendDateSec(date + " " + time);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String times = String.valueOf(map.get("datetime"));
        try {
            Date d = formatter.parse(times);
            return d.getTime();
        } catch (Exception e) {
            return Long.parseLong(date);
        }
    }

    /**
     * 获取数据库中的日期
     *
     * @param datetime
     */
    public static String getServerDate(long datetime, String tenantKey, long employeeid) {

        // Returns the first ten characters of the server-zone rendering, which is the yyyy-MM-dd
        // part.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        return time.substring(0, time.indexOf(" "));
    }

    /**
     * 获取数据库中的日期
     *
     * @param datetime
     */
    public static String getServerDate(String datetime, String tenantKey, long employeeid) {
        // Text before the first space. Input without a space makes indexOf return -1, and
        // substring then throws StringIndexOutOfBoundsException.
        return datetime.substring(0, datetime.indexOf(" "));
    }

    /**
     * 获取数据库中的日期
     *
     * @param datetime
     */
    public static String getServerDate(Date datetime, String tenantKey, long employeeid) {
        // Returns the date part of the Date's server-zone rendering, with no zone shift.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        return time.substring(0, time.indexOf(" "));
    }

    /**
     * 获取数据库中的时分秒
     *
     * @param datetime
     */
    public static String getServerTime(String datetime, String tenantKey, long employeeid) {
        // Text after the first space. Without a space the start index is 0, and the whole input is
        // returned.
        return datetime.substring(datetime.indexOf(" ") + 1, datetime.length());
    }

    /**
     * 获取数据库中的时分秒
     *
     * @param datetime
     */
    public static String getServerTime(long datetime, String tenantKey, long employeeid) {
        // Returns the HH:mm:ss part of the server-zone rendering of the millis.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        return time.substring(time.indexOf(" ") + 1, time.length());
    }

    /**
     * 获取数据库中的时分秒
     *
     * @param datetime
     */
    public static String getServerTime(Date datetime, String tenantKey, long employeeid) {
        // Returns the HH:mm:ss part of the Date's server-zone rendering.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        return time.substring(time.indexOf(" ") + 1, time.length());
    }

    /**
     * Formats with the caller's pattern. If the result holds at least two colons, everything from
     * the last one is dropped, so 09:30:15 becomes 09:30. Output with fewer colons is returned
     * whole.
     */
    public static String getTime(Date date, DateFormat formatter) {
        return removeDateSec(formatter.format(date));
    }

    /**
     * 此处判断是否有秒数
     * @param datetime
     * @return
     */
    private static Map appendDateSec(String datetime) {
        // Returns a raw map with the keys "datetime" (the possibly padded text) and "hasAppend"
        // (whether ":00" was added); every caller reads both keys and casts them.
        boolean hasAppendSecond = false;
        // Text with at most one colon is treated as lacking seconds. With no colon, indexOf and
        // lastIndexOf are both -1, so date-only text also gets ":00" and later fails to parse. A
        // null input is stored as null, which callers turn into "null" through String.valueOf.
        if (datetime != null && datetime.indexOf(":") == datetime.lastIndexOf(":")) {
            datetime += ":00";
            hasAppendSecond = true;
        }
        Map map = new HashMap();
        map.put("datetime", datetime);
        map.put("hasAppend", hasAppendSecond);
        return map;
    }

    /**
     * Cuts from the last colon when there are at least two, so HH:mm:ss becomes HH:mm. A value
     * with one colon or none, or null, is returned as is, so repeated calls are harmless.
     */
    private static String removeDateSec(String datetime) {
        if (null != datetime && datetime.indexOf(":") != datetime.lastIndexOf(":")) {
            datetime = datetime.substring(0, datetime.lastIndexOf(":"));
        }
        return datetime;
    }

    /**
     * Cuts from the first colon when there are at least two, leaving the date and the hour; text
     * ending in 09:30:00 ends in 09. Other values are returned as is.
     */
    private static String removeMin(String datetime) {
        if (null != datetime && datetime.indexOf(":") != datetime.lastIndexOf(":")) {
            datetime = datetime.substring(0, datetime.indexOf(":"));
        }
        return datetime;
    }

    /**
     * Adds timezone minus serverTimezone minutes and formats the result in the JVM zone, with
     * Calendar handling day, month and year rollover. With timezone -480 and serverTimezone 0 the
     * clock moves back 480 minutes; swapping the two arguments reverses the shift. On any
     * exception the unshifted value is formatted.
     */
    public static String retuenTimezone(Date dates, int timezone, int serverTimezone) {
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        try {
            Calendar calendar = Calendar.getInstance(); // 得到日历
            calendar.setTime(dates);// 把当前时间赋给日历
            // The employeeid overloads and the argument-taking getDateStringByLocaleZone,
            // getDateByLocaleZone and getDateLongByLocaleZone pass (user, server). The display
            // methods, the no-argument ones and the one- and two-argument getLocaleDateTime pass
            // (server, user).
            calendar.add(Calendar.MINUTE, timezone - serverTimezone);
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
            return formatter.format(dates);
        }

    }

    /**
     * Mirror of retuenTimezone: it adds serverTimezone minus timezone, so the same arguments undo
     * the other method's shift. For example, timezone -480 with serverTimezone 0 moves the clock
     * forward 480 minutes.
     */
    public static String retuenServertimezone(Date dates, int timezone, int serverTimezone) {
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {
            Calendar calendar = Calendar.getInstance(); // 得到日历
            calendar.setTime(dates);// 把当前时间赋给日历
            calendar.add(Calendar.MINUTE, serverTimezone - timezone);
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            logger.error(e.getMessage() + " Stack:" + I18nUtil.getStack());
            return formatter.format(dates);
        }
    }

    /**
     * Builds a label from the tenant offset. -480 gives "(UTC+08:00)" and 300 gives "(UTC-05:00)".
     * Integer division drops leftover minutes, so -330 gives "(UTC+05:00)". An offset of 0 takes
     * the else branch and gives "(UTC-00:00)".
     */
    private static String getTimeZoneString(String tenantKey) {
        String result = "";
        int userTimeZone = getCache(tenantKey);
        if (userTimeZone < 0) {
            result = String.format(timeZoneString, String.format("+%02d", userTimeZone * -1 / 60));
        } else {
            result = String.format(timeZoneString, String.format("-%02d", userTimeZone / 60));
        }
        return result;
    }

    /**
     * The current time shifted by the tenant offset, followed directly by the zone label with no
     * space between them, ending in a form like 09:30:00(UTC+08:00).
     */
    public static String getNowDateAndTimeZone(String tenantKey) {
        String zone = getTimeZoneString(tenantKey);
        String date = getLocaleDateTime(new Date(), tenantKey);
        return date.concat(zone);
    }

    /**
     * Shifts the text through the two-argument getLocaleDateTime, which returns unparsable input
     * unchanged, and appends the tenant's zone label.
     */
    public static String getDateAndTimeZoneString(String date, String tenantKey) {
        String zone = getTimeZoneString(tenantKey);
        String value = getLocaleDateTime(date, tenantKey);
        return value.concat(zone);
    }

    /**
     * Shifts the epoch millis by the tenant offset and appends the tenant's zone label.
     */
    public static String getDateAndTimeZoneString(long date, String tenantKey) {
        String zone = getTimeZoneString(tenantKey);
        String value = getLocaleDateTime(date, tenantKey);
        return value.concat(zone);
    }

    /**
     * Shifts the Date by the tenant offset and appends the tenant's zone label.
     */
    public static String getDateAndTimeZoneString(Date date, String tenantKey) {
        String zone = getTimeZoneString(tenantKey);
        String value = getLocaleDateTime(date, tenantKey);
        return value.concat(zone);
    }

    /**
     * The caller's offset comes from TenantRpcContext.getTimeZone() instead of the tenant cache.
     * The shift is the caller's offset minus the server's. On failure the unshifted server
     * rendering is returned.
     */
    public static String getDateStringByLocaleZone(Date datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int usertimezone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset()));
            }
            return retuenTimezone(dates, usertimezone, new Date().getTimezoneOffset());
        } catch (Exception e) {
            return formatter.format(datetime);
        }

    }

    /**
     * Text with missing seconds is padded and stripped again. Date-only or unparsable text is
     * returned unchanged.
     */
    public static String getDateStringByLocaleZone(String datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, userTimeZone, new Date().getTimezoneOffset()));
            }
            return retuenTimezone(dates, userTimeZone, new Date().getTimezoneOffset());
        } catch (Exception e) {
            return datetime;
        }

    }

    /**
     * Shifts epoch millis by the caller's offset minus the server's. On failure the unshifted
     * server rendering is returned.
     */
    public static String getDateStringByLocaleZone(long datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date date = new Date(datetime);
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, userTimeZone, new Date().getTimezoneOffset()));
            }
            return retuenTimezone(dates, userTimeZone, new Date().getTimezoneOffset());
        } catch (Exception e) {
            return formatter.format(date);
        }

    }

    /**
     * Returns a Date whose server-zone reading shows the shifted wall time. The format-and-parse
     * round trip drops milliseconds, and a failure returns the argument.
     */
    public static Date getDateByLocaleZone(Date datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int usertimezone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());

        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {
            return formatter.parse(retuenTimezone(datetime, usertimezone, new Date().getTimezoneOffset()));
        } catch (Exception e) {
            return datetime;
        }

    }

    /*
     * 获取当前的时间
     */
    public static String getDateStringByLocaleZone() {
        // Shifts the current time by the server's offset minus the caller's, the reverse order of
        // the argument-taking overloads. For example, a server at -480 and a caller at 0 move the
        // clock back 480 minutes.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {
            String localeTimeZone = TenantRpcContext.getTimeZone();
            int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
            return retuenTimezone(new Date(), new Date().getTimezoneOffset(), userTimeZone);
        } catch (Exception e) {
            return formatter.format(new Date());
        }
    }

    /**
     * Same shift as the no-argument string form, returned as a Date. On failure the current time
     * is returned unshifted.
     */
    public static Date getDateByLocaleZone() {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());

        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {
            return formatter.parse(retuenTimezone(new Date(), new Date().getTimezoneOffset(), userTimeZone));
        } catch (Exception e) {
            return new Date();
        }

    }

    /**
     * Epoch millis of the shifted current time. The round trip through DATE_FORMAT truncates them
     * to whole seconds.
     */
    public static Long getTimeStampByLocaleZone() {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());

        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {
            return formatter.parse(retuenTimezone(new Date(), new Date().getTimezoneOffset(), userTimeZone)).getTime();
        } catch (Exception e) {
            return new Date().getTime();
        }

    }

    /**
     * A parse failure, including on date-only text, returns the current time rather than the
     * input.
     */
    public static Date getDateByLocaleZone(String datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());

        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        try {
            Date dates = formatter.parse(time);
            return formatter.parse(retuenTimezone(dates, userTimeZone, new Date().getTimezoneOffset()));
        } catch (Exception e) {
            return new Date();
        }

    }

    /**
     * Parses the shifted rendering back into a Date. A failure returns the input instant.
     */
    public static Date getDateByLocaleZone(long datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());

        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date date = new Date(datetime);
        try {
            return formatter.parse(retuenTimezone(date, userTimeZone, new Date().getTimezoneOffset()));
        } catch (Exception e) {
            return new Date(datetime);
        }

    }

    /**
     * The shifted wall time as epoch millis, truncated to whole seconds by the format-and-parse
     * round trip.
     */
    public static Long getDateLongByLocaleZone(Date datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int usertimezone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

        try {
            return formatter.parse(retuenTimezone(datetime, usertimezone, new Date().getTimezoneOffset())).getTime();
        } catch (Exception e) {
            return datetime.getTime();
        }

    }

    /**
     * A parse failure, including on date-only text, returns the current time in millis rather than
     * the input.
     */
    public static Long getDateLongByLocaleZone(String datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());

        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        try {
            Date dates = formatter.parse(time);
            return formatter.parse(retuenTimezone(dates, userTimeZone, new Date().getTimezoneOffset())).getTime();
        } catch (Exception e) {
            return new Date().getTime();
        }

    }

    /**
     * A failure returns the input millis unchanged.
     */
    public static Long getDateLongByLocaleZone(long datetime) {
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int userTimeZone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());

        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date date = new Date(datetime);
        try {
            return formatter.parse(retuenTimezone(date, userTimeZone, new Date().getTimezoneOffset())).getTime();
        } catch (Exception e) {
            return datetime;
        }

    }

    /*
     * 获取域的显示格式
     */
    private static String getFormatCache() {
        // Tries the employee-level pattern first, then the tenant-level pattern under the
        // lowercased tenant key, then "yyyy-MM-dd". Any exception, including a null from
        // selectDate reaching toString, also yields "yyyy-MM-dd". The returned pattern is raw;
        // callers lower DD and Y themselves.
        init();
        String tenant_key = "";
        String employeeId = "";
        try {
            tenant_key = I18nUtil.null2String(TenantRpcContext.getTenantKey());
            employeeId = I18nUtil.null2String(TenantRpcContext.getEmployeeId());
            String format = regionCache.selectDate(employeeId).toString();
            if (format == null || "empty".equals(format)) {
                format = I18nUtil.null2String(regionCache.selectTdate(tenant_key.toLowerCase()));
                if (format == null || "empty".equals(format) || "".equals(format)) {
                    return "yyyy-MM-dd";
                } else {
                    return format;
                }
            } else {
                return format;
            }
        } catch (Exception e) {
            return "yyyy-MM-dd";
        }
    }

    /*
     * 通过正则表达式获取String中的日期和时间
     */
    private static Set<String> getDateAndTimeFromString(String value) {
        // Both scans run over the whole value independently, and their matches go into one set, so
        // repeated occurrences appear once and the order is not kept.
        Matcher dateTimeRegp = DATETIMEREGP.matcher(value);
        Matcher dateRegp = DATEREGP.matcher(value);
        Set<String> values = new HashSet<>();
        while (dateTimeRegp.find()) {
            values.add(dateTimeRegp.group());
        }
        while (dateRegp.find()) {
            values.add(dateRegp.group());
        }
        return values;
    }

    /**
     * 将输入的日期按照跟地区对应的显示格式进行显示
     *
     * @param date           日期
     * @param localeTimeZone 地区时区
     * @return displayDate 显示的日期
     */
    public static String getDisplayDateByLocaleZone(String date, String localeTimeZone) {
        // The offset comes from the localeTimeZone argument and the pattern from getFormatCache.
        // Date-only text is reformatted without a zone shift. Text with a colon is shifted by the
        // server's offset minus this offset.
        int usertimezone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        // SimpleDateFormat reads "DD" as day of year and "Y" as week year, so both are lowered;
        // other tokens are used as stored.
        String format = getFormatCache().replace("DD", "dd").replace('Y', 'y');
        if (!date.contains(":")) {
            DateFormat dateFormat = new SimpleDateFormat(format);
            DateFormat dateFormat1 = new SimpleDateFormat(DATE_ONLY_FORMAT);
            try {
                // SimpleDateFormat parses leniently by default, so an out-of-range field such as
                // month 13 rolls into the next year instead of failing.
                return dateFormat.format(dateFormat1.parse(date));
            } catch (ParseException e) {
                return date;
            }
        } else {
            Map map = appendDateSec(date);
            boolean hasAppendSecond = (boolean) map.get("hasAppend");
            String time = String.valueOf(map.get("datetime"));

            // The time part is always rendered as 24-hour HH:mm:ss, whatever the display pattern
            // says, and seconds added earlier are removed afterwards.
            DateFormat dateFormat = new SimpleDateFormat(format + " HH:mm:ss");
            DateFormat dateFormat1 = new SimpleDateFormat(DATE_FORMAT);
            try {
                Date dates = dateFormat1.parse(time);
                if (hasAppendSecond) {
                    try {
                        // The shifted DATE_FORMAT text is parsed back only so it can be
                        // re-rendered in the display pattern.
                        return removeDateSec(dateFormat.format(dateFormat1.parse(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone))));
                    } catch (ParseException e) {
                        // If that reparse fails, the shifted value is returned in DATE_FORMAT with
                        // its seconds.
                        return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
                    }
                } else {
                    try {
                        return dateFormat.format(dateFormat1.parse(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone)));
                    } catch (ParseException e) {
                        return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
                    }
                }
            } catch (ParseException e) {
                return date;
            }
        }
    }

    /**
     * 将输入的日期按照跟地区对应的显示格式进行显示
     *
     * @param date 日期
     * @return displayDate 显示的日期
     */
    public static String getDisplayDateByLocaleZone(String date) {
        // Uses the caller's zone from TenantRpcContext and the cached display pattern.
        return getDisplayDateByLocaleZoneWithFormat(date, null);
    }

    /**
     * 将输入的日期按照传入的显示格式进行显示
     *
     * @param date 日期
     * @param format 日期显示格式
     * @return displayDate 显示的日期
     */
    public static String getDisplayDateByLocaleZoneWithFormat(String date, String format) {
        // The offset comes from TenantRpcContext, with the server's current offset passed to
        // getIntValue as its second argument.
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int usertimezone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        // A null or empty pattern falls back to the cached one. A caller-supplied pattern gets the
        // same DD and Y lowering.
        if (format == null || "".equals(format)) {
            format = getFormatCache().replace("DD", "dd").replace('Y', 'y');
        } else {
            format = format.replace("DD", "dd").replace('Y', 'y');
        }

        if (!date.contains(":")) {
            // Text with exactly two dash-separated parts is rendered as year and month only,
            // through the cached pattern.
            if (date.split("-").length == 2) {
                return getDisplayYearMonthByLocaleZone(date);
            }
            DateFormat dateFormat = new SimpleDateFormat(format);
            DateFormat dateFormat1 = new SimpleDateFormat(DATE_ONLY_FORMAT);
            try {
                return dateFormat.format(dateFormat1.parse(date));
            } catch (ParseException e) {
                // The ParseException is passed as the only argument for the {} placeholder.
                logger.error("getDisplayDateByLocaleZone error:{}", e);
                return date;
            }
        } else {
            Map map = appendDateSec(date);
            boolean hasAppendSecond = (boolean) map.get("hasAppend");
            String time = String.valueOf(map.get("datetime"));

            DateFormat dateFormat = new SimpleDateFormat(format + " HH:mm:ss");
            DateFormat dateFormat1 = new SimpleDateFormat(DATE_FORMAT);
            try {
                Date dates = dateFormat1.parse(time);
                if (hasAppendSecond) {
                    try {
                        return removeDateSec(dateFormat.format(dateFormat1.parse(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone))));
                    } catch (ParseException e) {
                        logger.error("getDisplayDateByLocaleZone1 error:{}", e);
                        return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
                    }
                } else {
                    try {
                        return dateFormat.format(dateFormat1.parse(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone)));
                    } catch (ParseException e) {
                        logger.error("getDisplayDateByLocaleZone2 error:{}", e);
                        return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
                    }
                }
            } catch (ParseException e) {
                return date;
            }
        }
    }

    /**
     * Drops the day and one separator from the raw cached pattern. For "YYYY/MM/DD", the
     * placeholders become spaces, giving " / / ", whose split is "", "/", "/"; "/DD" is then
     * removed, leaving "YYYY/MM". For "DD.MM.YYYY", "DD." is removed, leaving "MM.YYYY".
     */
    private static String getDisplayYearMonthByLocaleZone(String date){
        String format = getFormatCache();
        // Only the uppercase tokens DD, MM, YYYY and YY are replaced. strings[1] is taken to be
        // the separator that follows the first token.
        String replace = format.replace("DD", " ").replace("MM", " ").replace("YYYY", " ").replace("YY", " ");
        String[] strings = replace.split(" ");
        format = format.replace("DD" + strings[1], "").replace(strings[1] + "DD", "");


        // The trimmed pattern is used without the DD and Y lowering that the other display methods
        // apply.
        DateFormat dateFormat = new SimpleDateFormat(format);
        DateFormat dateFormat1 = new SimpleDateFormat(YEAR_MONTH_FORMAT);
        try {
            return dateFormat.format(dateFormat1.parse(date));
        } catch (ParseException e) {
            logger.error("getDisplayDateByLocaleZone error:{}", e);
            return date;
        }
    }
    
    /**
     * 获取格式化过后的时间（全部转换为当前时区，并按照当前域的日期显示方式显示）
     *
     * @param dates 日期集合
     * @return 显示的日期集合
     */
    public static List<String> getDisplayDateByLocaleZone(List<String> dates) {
        // The zone and pattern are read once for the whole list. Each entry goes through
        // getDisplayDate, and the output keeps the input order and length.
        List<String> displayDates = new ArrayList<>();
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int usertimezone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        String format = getFormatCache().replace("DD", "dd").replace('Y', 'y');

        for (String date : dates) {
            // 将获取到的日期值进行转换
            String displayDate = getDisplayDate(date, format, usertimezone);
            displayDates.add(displayDate);
        }
        return displayDates;
    }

    /**
     * 获取格式化过后的时间（全部转换为当前时区，并按照当前域的日期显示方式显示）
     *
     * @param dates 日期集合
     * @return 显示的日期集合
     */
    public static Map<String, String> getMapDisplayDateByLocaleZone(List<String> dates) {
        // Keys are the input strings, so duplicate inputs collapse into a single entry.
        Map<String, String> date2displayDates = new HashMap<>();
        String localeTimeZone = TenantRpcContext.getTimeZone();
        int usertimezone = I18nUtil.getIntValue(localeTimeZone, new Date().getTimezoneOffset());
        String format = getFormatCache().replace("DD", "dd").replace('Y', 'y');

        for (String date : dates) {
            // 将获取到的日期值进行转换
            String displayDate = getDisplayDate(date, format, usertimezone);
            date2displayDates.put(date, displayDate);
        }
        return date2displayDates;
    }


    /**
     * Applies the same rules as getDisplayDateByLocaleZone(String, String), with the pattern and
     * offset passed in, so batch callers avoid repeated lookups. There is no year-month branch, so
     * two-part text fails to parse and is returned unchanged.
     */
    private static String getDisplayDate(String date, String format, int usertimezone) {
        if (!date.contains(":")) {
            DateFormat dateFormat = new SimpleDateFormat(format);
            DateFormat dateFormat1 = new SimpleDateFormat(DATE_ONLY_FORMAT);
            try {
                return dateFormat.format(dateFormat1.parse(date));
            } catch (ParseException e) {
                return date;
            }
        } else {
            Map map = appendDateSec(date);
            boolean hasAppendSecond = (boolean) map.get("hasAppend");
            String time = String.valueOf(map.get("datetime"));

            DateFormat dateFormat = new SimpleDateFormat(format + " HH:mm:ss");
            DateFormat dateFormat1 = new SimpleDateFormat(DATE_FORMAT);
            try {
                Date dates = dateFormat1.parse(time);
                if (hasAppendSecond) {
                    try {
                        return removeDateSec(dateFormat.format(dateFormat1.parse(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone))));
                    } catch (ParseException e) {
                        return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
                    }
                } else {
                    try {
                        return dateFormat.format(dateFormat1.parse(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone)));
                    } catch (ParseException e) {
                        return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
                    }
                }
            } catch (ParseException e) {
                return date;
            }
        }
    }

    /**
     * 获取格式化过后的时间（转换为当前时区，并只保留年、月、日并按照当前域的日期显示方式显示）
     *
     * @param datetime 时间字符串(2003-08-14 15:45:12)
     * @return 显示的时间（2003-08-14）
     */
    public static String getDisplayDateOnlyByLocaleZone(String datetime) {
        // Cuts the displayed value at its first space, so a date-time keeps only its date in the
        // display pattern. That date is the shifted one and can differ from the input's date near
        // midnight.
        String transDateResult = getDisplayDateByLocaleZone(datetime);
        if (transDateResult.contains(" ")) {
            return transDateResult.split(" ")[0];
        } else {
            return transDateResult;
        }
    }

    /*
     * 将字符串中包含的日期和时间进行转换
     */
    public static String transforDateFromString(String dateString) {
        // Each match replaces every occurrence through replaceAll, which reads it as a regex. The
        // matched digits, dashes, colons, spaces and "&nbsp;" carry no regex meaning. Replacement
        // replaces longer matches first, so a date-time is handled before its bare date.
        Set<String> dates = getDateAndTimeFromString(dateString);
        if (!dates.isEmpty()){
            List<String> sortedDates = new ArrayList<>(dates);
            sortedDates.sort((a, b) -> b.length() - a.length());
            for (String date : sortedDates) {
                // Each match is shifted by the caller's context zone and rendered in the cached
                // display pattern before being substituted.
                String transDateResult = getDisplayDateByLocaleZone(date);
                dateString = dateString.replaceAll(date, transDateResult);
            }
        } 
        return dateString;
    }

    /*
     * 将字符串中包含的日期和时间进行转换
     */
    public static String transforDateFromString(String dateString, String timezone) {
        // Same replacement as the one-argument form, except that each match is shifted by the
        // given timezone text instead of the caller's context zone.
        Set<String> dates = getDateAndTimeFromString(dateString);
        if (!dates.isEmpty()){
            List<String> sortedDates = new ArrayList<>(dates);
            sortedDates.sort((a, b) -> b.length() - a.length());
            for (String date : sortedDates) {
                String transDateResult = getDisplayDateByLocaleZone(date, timezone);
                dateString = dateString.replaceAll(date, transDateResult);
            }
        }
        return dateString;
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    public static String getLocaleDateTime(Date datetime, String tenantKey) {
        // The tenant offset comes from getCache, with the shift order (server, user). A server at
        // -480 and a tenant at 0 move 09:00 back to 01:00. On failure the unshifted server
        // rendering is returned.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(datetime));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone));
            }
            return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
        } catch (Exception e) {
            return formatter.format(datetime);
        }
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    public static String getLocaleDateTime(String datetime, String tenantKey) {
        // Shifts text by the server's offset minus the tenant's. Date-only or unparsable text is
        // returned unchanged.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(datetime);
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone));
            }
            return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
        } catch (Exception e) {
            return datetime;
        }
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    public static String getLocaleDateTime(long datetime, String tenantKey) {
        // Formatted millis never need seconds padding, so the final branch shifts date, the
        // original instant, keeping its milliseconds until formatting.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));

        int usertimezone = getCache(tenantKey);
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone));
            }
            return retuenTimezone(date, new Date().getTimezoneOffset(), usertimezone);
        } catch (Exception e) {
            return formatter.format(date);

        }
    }

    /**
     * 获取当前域的时间
     *
     * @param datetime
     */
    public static String getLocaleDateTime(long datetime) {
        // The offset comes from TenantRpcContext through the one-argument getIntValue, which
        // receives no server-offset value as the other overloads pass.
        Date date = new Date(datetime);
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        
        int usertimezone = I18nUtil.getIntValue(TenantRpcContext.getTimeZone());
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone));
            }
            return retuenTimezone(date, new Date().getTimezoneOffset(), usertimezone);
        } catch (Exception e) {
            return formatter.format(date);

        }
    }

    /**
     * 获取当前域的时间
     *
     * @param date
     */
    public static String getLocaleDateTime(Date date) {
        // Same as the long overload, starting from the given Date. The final branch shifts the
        // original Date.
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);// 默认"yyyy-MM-dd HH:mm:ss"
        // 此处判断是否有秒数
        Map map = appendDateSec(formatter.format(date));
        boolean hasAppendSecond = (boolean) map.get("hasAppend");
        String time = String.valueOf(map.get("datetime"));
        int usertimezone = I18nUtil.getIntValue(TenantRpcContext.getTimeZone());
        try {
            Date dates = formatter.parse(time);
            if (hasAppendSecond) {
                return removeDateSec(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone));
            }
            return retuenTimezone(date, new Date().getTimezoneOffset(), usertimezone);
        } catch (Exception e) {
            return formatter.format(date);
        }
    }

    /**
     * 获取当前域的时间
     *
     * @param date
     */
    public static String getLocaleDateTime(String date) {
        // Text without a colon, including date-only values, is returned unchanged before any
        // parsing. The offset is read first regardless.
        int usertimezone = I18nUtil.getIntValue(TenantRpcContext.getTimeZone());
        if (!date.contains(":")) {
            return date;
        } else {
            Map map = appendDateSec(date);
            boolean hasAppendSecond = (boolean) map.get("hasAppend");
            String time = String.valueOf(map.get("datetime"));
            DateFormat dateFormat1 = new SimpleDateFormat(DATE_FORMAT);
            try {
                Date dates = dateFormat1.parse(time);
                if (hasAppendSecond) {
                    return removeDateSec(retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone));
                }
                return retuenTimezone(dates, new Date().getTimezoneOffset(), usertimezone);
            } catch (ParseException e) {
                return date;
            }
        }
    }

    /**
     * Public form of getFormatCache with the same lookup order and fallback. It additionally logs
     * the exception before returning "yyyy-MM-dd", and returns the raw pattern without lowering DD
     * or Y.
     */
    public static String getFormat() {
        init();
        String tenant_key = "";
        String employeeId = "";
        try {
            tenant_key = I18nUtil.null2String(TenantRpcContext.getTenantKey());
            employeeId = I18nUtil.null2String(TenantRpcContext.getEmployeeId());
            String format = regionCache.selectDate(employeeId).toString();
            if (format == null || "empty".equals(format)) {
                format = I18nUtil.null2String(regionCache.selectTdate(tenant_key.toLowerCase()));
                if (format == null || "empty".equals(format) || "".equals(format)) {
                    return  "yyyy-MM-dd";
                } else {
                    return format;
                }
            } else {
                return format;
            }
        } catch (Exception e) {
            logger.error("getFormatCache error:", e);
            return  "yyyy-MM-dd";
        }
    }

    /**
     * 获取时区
     * @param id  时区id
     * @return timezone
     */
    public static int getTimeZoneById(long id) {
        // Fetches the service bean on each call instead of reading the cached list, and returns
        // the record's timezone, the same field getCache substitutes for a matched time id.
        I18nTimezoneBase timezoneBase = I18nContextUtil.getBean("com.zalmevel.common.i18n.region.service.impl.RegionServiceImpl",RegionService.class).getById(id);
        int timezone = timezoneBase.getTimezone();
        return timezone;
    }

}
