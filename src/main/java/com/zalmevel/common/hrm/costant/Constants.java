/*
 * Shared constants for the HR module: file download and preview path prefixes, the full-path
 * delimiter and sort order, a tenant key value and the two privacy rule range bounds.
 */
package com.zalmevel.common.hrm.costant;

import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;

/**
 * 常量类
 */
public class Constants {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Constants() {
        //hide
    }

    /**
     * 头像地址下载前缀
     */
    public final static String AVATAR_URL_APP_DOWNLOAD_PREFIX = "/api/app/file/base/download/";

    /**
     * 头像地址下载前缀
     */
    public final static String AVATAR_URL_DOWNLOAD_PREFIX = "/api/file/base/download/";

    /**
     * 头像地址预览前缀
     */
    public static final String AVATAR_URL_PREVIEW_PREFIX = "/imageNoauth/";

    /**
     * 部门全路径分割符
     */
    public static final String FULL_PATH_DELIMITER = "/";

    /**
     * 全路径排序顺序
     */
    public static final FullPathOrderTypeEnum FULL_PATH_ORDER_TYPE = FullPathOrderTypeEnum.DESC;

    public static final String DEFAULT_TENANT_KEY = "all_teams";

    //隐私规则范围
    public static final String PRIVACY_ALL_RANGE = "all";
    /**
     * Paired with PRIVACY_ALL_RANGE as the two fixed range values.
     */
    public static final String PRIVACY_NONE_RANGE = "none";
}
