package com.zalmevel.common.form.publishkit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the application (publish kit app) a field's config belongs to: the "appId" entry that
 * FormAppInfoService writes into the config JSON, as a string or a number.
 */
public class PublishKitUtil {

    private static final Logger logger = LoggerFactory.getLogger(PublishKitUtil.class);

    private PublishKitUtil() {
    }

    /** The appId of a field config JSON, or null when there is none or it is not a number. */
    public static Long getAppIdByConfig(String config) {
        if (StringUtils.isBlank(config)) {
            return null;
        }
        try {
            Object parsed = JSON.parse(config);
            if (!(parsed instanceof JSONObject)) {
                return null;
            }
            String appId = ((JSONObject) parsed).getString("appId");
            return StringUtils.isNumeric(appId) ? Long.valueOf(appId) : null;
        } catch (Exception e) {
            logger.warn("field config is no JSON: {}", e.getMessage());
            return null;
        }
    }
}
