/*
 * Holds the channel table name and permission id, the same pair as HrmCommonShareInitType.channel;
 * init does nothing.
 */
package com.zalmevel.common.hrm.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认共享配置
 *
 */
@Deprecated
public class ChannelPermissionConfig {

    protected static final Logger logger = LoggerFactory.getLogger(ChannelPermissionConfig.class);

    public static final String TABLE_NAME = "channel";
    public static final String PERMISSION_ID = "channel_share";

    public void init() {
    }

}
