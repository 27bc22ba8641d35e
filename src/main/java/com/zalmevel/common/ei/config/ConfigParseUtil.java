/*
 * Reads the per-import cap on middle-table query size from an export config, using
 * EiConst.SPLIT_UNIT whenever the detail bean, its query config or the cap itself is null.
 */
package com.zalmevel.common.ei.config;

import com.zalmevel.common.ei.consts.EiConst;

import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigParseUtil {
    private static Logger logger = LoggerFactory.getLogger(ConfigParseUtil.class);

    /**
     * 获取导入中间表最大的导入数据量
     */
    public static Integer getTbQueryMaxNum(ExportConfig config) {
        // Only the nested beans are null-checked; a null config argument throws
        // NullPointerException here.
        if (Objects.nonNull(config.getConfigDetailBean()) && Objects.nonNull(config.getConfigDetailBean().getDataQueryConfig())) {
            return Optional.ofNullable(config.getConfigDetailBean().getDataQueryConfig().getTbQueryMaxNum()).orElse(EiConst.SPLIT_UNIT);
        }
        return EiConst.SPLIT_UNIT;
    }
}
