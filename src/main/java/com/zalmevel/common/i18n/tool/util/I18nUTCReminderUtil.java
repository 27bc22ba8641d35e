/*
 * Converts yyyy-MM-dd HH:mm:ss strings between the server's default zone and the zones of a time
 * zone table, and reads a tenant's reminder setting from UTCReminderCache. The table is loaded
 * lazily from RegionService into the static timeId2TimezoneBase map by initTimeZoneBase, which the
 * conversion methods call on first use. The code treats each row's getTimezone as minutes with the
 * sign inverted relative to UTC, matching -TimeZone.getDefault().getRawOffset() / 60000, so UTC+8
 * is -480. Unknown time ids are skipped or returned unchanged, except an unknown source id in the
 * three-argument transTaskExecuteDate, which throws.
 */
package com.zalmevel.common.i18n.tool.util;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.i18n.region.entity.I18nTimezoneBase;
import com.zalmevel.common.i18n.region.service.RegionService;
import com.zalmevel.common.i18n.utcreminder.cache.UTCReminderCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>Title: 国际化租户数据的时间处理工具类</p>
 **/
@Component
public class I18nUTCReminderUtil {

    private static final Logger log = LoggerFactory.getLogger(I18nUTCReminderUtil.class);

    @Resource
    UTCReminderCache utcReminderCache;

    @Resource
    RegionService regionService;

    /**
     * Shared by every instance and written in this class only by initTimeZoneBase. Readers use it
     * without a lock and rely on the volatile write of timeZoneBaseLoaded, made after the puts, to
     * see the filled map; readers that see the flag false go through the synchronized loader
     * first.
     */
    public final static Map<String, I18nTimezoneBase> timeId2TimezoneBase = new HashMap<>();

    /**
     * Set once the map above has been completely filled with at least one row.
     */
    private static volatile boolean timeZoneBaseLoaded = false;

    /**
     * The loaded flag is checked again inside the lock so concurrent first calls load the rows only
     * once. If two rows share a time id, the later one wins.
     */
    public synchronized void initTimeZoneBase() {
        if (timeZoneBaseLoaded) {
            return;
        }
        List<I18nTimezoneBase> i18nTimezoneBase = regionService.getI18nTimezongBase();
        for (I18nTimezoneBase item : i18nTimezoneBase) {
            timeId2TimezoneBase.put(item.getTimeid(), item);
        }
        // Stays false when the service returns no rows, so the next conversion call queries
        // RegionService again instead of working from an empty map.
        timeZoneBaseLoaded = !timeId2TimezoneBase.isEmpty();
    }

    /**
     * Lower-cases the tenant key before the cache lookup, so keys differing only in case read the
     * same setting; a null key throws NullPointerException.
     */
    public String getUTCReminderStatus(String tenantKey) {
        return utcReminderCache.getSettingInfo(tenantKey.toLowerCase());
    }

    /**
     * 转换服务器任务执行时间日期 为 其他时区时间日期
     *
     * @param serverDateTime 服务器时间
     * @param timeIds        目标时区id
     * @return 时区id到转换后时间的映射
     */
    public Map<String, String> transTaskExecuteDate(String serverDateTime, List<String> timeIds) {
        //初始化
        if (!timeZoneBaseLoaded) {
            initTimeZoneBase();
        }

        // A new SimpleDateFormat per call, because SimpleDateFormat keeps mutable state and this
        // bean can be called from many threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());

        //server timezoneoffset(分钟)
        int serverTimeZoneOffset = -TimeZone.getDefault().getRawOffset() / 60000;

        Map<String, String> timeId2DateTime = new HashMap<>();
        for (String timeId : timeIds) {
            // Ids missing from the table produce no entry, so the result can have fewer keys than
            // timeIds; a repeated id just overwrites its own entry.
            I18nTimezoneBase i18nTimezoneBase = timeId2TimezoneBase.get(timeId);
            if (i18nTimezoneBase == null) {
                continue;
            }
            int timezoneOffset = i18nTimezoneBase.getTimezone();
            Date date = null;
            // The same input is parsed again for each id. A parse failure is logged and leaves
            // that id out, so a malformed serverDateTime yields an empty map rather than an
            // exception.
            try {
                date = dateFormat.parse(serverDateTime);
            } catch (ParseException e) {
                log.error("Invalid date format!", e);
                continue;
            }

            // Get the difference in milliseconds between the two time zones
            long offsetMillis = (serverTimeZoneOffset - timezoneOffset) * 60 * 1000L;

            // Calculate the converted date
            Date targetDate = new Date(date.getTime() - offsetMillis);

            // Convert the date to the target timezone
            String convertedTime = dateFormat.format(targetDate);

            timeId2DateTime.put(timeId, convertedTime);
        }

        return timeId2DateTime;
    }


    /**
     * 转换任务执行时间日期 为 其他时区时间日期
     *
     * @param dateTime     2021-10-14 14:14:14
     * @param sourceTimeId 1
     * @param timeIds      [2,3,4]
     * @return 时区id到转换后时间的映射
     */
    public Map<String, String> transTaskExecuteDate(String dateTime, String sourceTimeId, List<String> timeIds) {
        //初始化
        if (!timeZoneBaseLoaded) {
            initTimeZoneBase();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An unknown source id throws, unlike unknown target ids, because the parsing zone is
        // built from the source offset.
        I18nTimezoneBase sourceTimeZoneBase = timeId2TimezoneBase.get(sourceTimeId);
        if (sourceTimeZoneBase == null) {
            throw new RuntimeException("Invalid sourceTimeId provided");
        }
        int sourceTimeZoneOffset = sourceTimeZoneBase.getTimezone();
        // Builds a fixed-offset zone with the stored sign flipped back: a stored -480 gives a raw
        // offset of +480 minutes (UTC+8). Both parsing and formatting in the loop then use this
        // source zone, not the server default.
        TimeZone sourceTimeZone = TimeZone.getTimeZone("GMT");
        sourceTimeZone.setRawOffset(-sourceTimeZoneOffset * 60 * 1000);
        dateFormat.setTimeZone(sourceTimeZone);

        Map<String, String> timeId2DateTime = new HashMap<>();
        for (String timeId : timeIds) {
            I18nTimezoneBase i18nTimezoneBase = timeId2TimezoneBase.get(timeId);
            if (i18nTimezoneBase == null) {
                continue;
            }
            int timezoneOffset = i18nTimezoneBase.getTimezone();
            Date date = null;
            try {
                date = dateFormat.parse(dateTime);
            } catch (ParseException e) {
                log.error("Invalid date format!", e);
                continue;
            }

            // Get the difference in milliseconds between the two time zones
            long offsetMillis = (sourceTimeZoneOffset - timezoneOffset) * 60 * 1000L;

            // Calculate the converted date
            Date targetDate = new Date(date.getTime() - offsetMillis);

            // Convert the date to the target timezone
            String convertedTime = dateFormat.format(targetDate);

            timeId2DateTime.put(timeId, convertedTime);
        }

        return timeId2DateTime;
    }

    /**
     * 将空的时区id替换为服务器时区id
     *
     * @param commonKey2TimeId 主键到时区id的映射
     * @return 替换后的映射
     */
    public Map<Long, String> formatTimeZoneData(Map<Long, String> commonKey2TimeId, String tenantKey) {
        // Builds a new map, so the caller's map is left untouched; the server id is computed once,
        // before the loop.
        Map<Long, String> result = new HashMap<>();
        String serverTimeZoneId = getServerTimeZoneId();
        for (Long key : commonKey2TimeId.keySet()) {
            String timeId = commonKey2TimeId.get(key);
            // Null, empty and whitespace-only ids all count as blank: {5: " ", 6: "3"} becomes {5:
            // serverId, 6: "3"}.
            if (StrUtil.isBlank(timeId)) {
                timeId = serverTimeZoneId;
            }
            result.put(key, timeId);
        }
        return result;
    }

    /**
     * 将空的时区id替换为服务器时区id
     *
     * @param timeId 时区id;
     * @return 时区id
     */
    public String formatTimeZoneId(String timeId, String tenantKey) {
        if (StrUtil.isBlank(timeId)) {
            timeId = getServerTimeZoneId();
        }
        return timeId;
    }

    public String getServerTimeZoneId() {
        // Negated minutes match the table's sign convention: a server at UTC+8 has a raw offset of
        // 28,800,000 ms, giving -480. Only the raw offset is used, so a daylight-saving shift of
        // the default zone is not reflected.
        int serverTimeZoneOffset = -TimeZone.getDefault().getRawOffset() / 60000;
        if (!timeZoneBaseLoaded) {
            initTimeZoneBase();
        }
        // HashMap iteration order decides which id is returned when several rows share the
        // server's offset.
        for (String timeId : timeId2TimezoneBase.keySet()) {
            I18nTimezoneBase timeZone = timeId2TimezoneBase.get(timeId);
            if (timeZone.getTimezone() == serverTimeZoneOffset) {
                return timeId;
            }
        }
        // Returned when no row has the server's offset, including when the table could not be
        // loaded and the map is empty.
        return "1";
    }

    /**
     * 服务器时间 转 本地时间
     *
     * @param dateTime 服务器时间
     * @param timeId   具体timeId,时区不存在时原样返回
     * @return 本地时间
     */
    public String transServerTime2Local(String dateTime, String timeId) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            // The parse runs before the timeId check, so a malformed dateTime throws
            // RuntimeException even when the id is unknown.
            date = dateFormat.parse(dateTime);
        } catch (Exception e) {
            log.error("Invalid date format! dateTime:{},Exception:{}", dateTime, e);
            throw new RuntimeException("Invalid date format!");
        }

        //server timezoneoffset
        int serverTimeZoneOffset = -TimeZone.getDefault().getRawOffset() / 60000;

        if (!timeZoneBaseLoaded) {
            initTimeZoneBase();
        }

        // An unknown id returns the input string unchanged.
        I18nTimezoneBase localTimeZoneBase = timeId2TimezoneBase.get(timeId);
        if (localTimeZoneBase == null) {
            log.info("timeId of a time zone that does not exist!");
            return dateTime;
        }
        // With the server at UTC+8 (-480) and a row holding -420, offsetMillis is (-480 + 420) *
        // 60000 = -3,600,000, so 14:14:14 comes back as 13:14:14 in the server zone.
        int localeTimeZoneOffset = localTimeZoneBase.getTimezone();

        // Get the difference in milliseconds between the two time zones
        long offsetMillis = (serverTimeZoneOffset - localeTimeZoneOffset) * 60 * 1000L;

        // Calculate the converted date
        Date targetDate = new Date(date.getTime() + offsetMillis);

        // Convert the date to the target timezone
        String convertedTime = dateFormat.format(targetDate);

        return convertedTime;
    }

    /**
     * Parses dateTime in the row's fixed offset and formats the same instant in the server's
     * default zone. An unknown id returns the input unchanged without parsing it, while a known id
     * with a malformed string throws RuntimeException.
     */
    public String transLocalTime2Server(String dateTime, String timeId) {
        if (!timeZoneBaseLoaded) {
            initTimeZoneBase();
        }

        I18nTimezoneBase localTimeZoneBase = timeId2TimezoneBase.get(timeId);
        if (localTimeZoneBase == null) {
            log.info("timeId of a time zone that does not exist!");
            return dateTime;
        }
        // Flips the stored sign back to a normal UTC offset: -480 becomes 480 minutes.
        int localTimeZoneOffset = -localTimeZoneBase.getTimezone();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone localTimeZone = TimeZone.getTimeZone("GMT");
        localTimeZone.setRawOffset(localTimeZoneOffset * 60 * 1000);
        dateFormat.setTimeZone(localTimeZone);
        Date date = null;
        try {
            date = dateFormat.parse(dateTime);
        } catch (Exception e) {
            log.error("Invalid date format! dateTime:{},Exception:{}", dateTime, e);
            throw new RuntimeException("Invalid date format!");
        }

        // With a row holding -480 and the server at UTC, 14:14:14 is parsed at UTC+8 and formatted
        // as 06:14:14.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serverFormat.setTimeZone(TimeZone.getDefault());
        return serverFormat.format(date);
    }
}
