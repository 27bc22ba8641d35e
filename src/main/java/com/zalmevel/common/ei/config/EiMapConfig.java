/*
 * Holds a comma-separated list of large-value column names for the middle table and turns it into
 * a lower-case list when asked.
 */
package com.zalmevel.common.ei.config;

import com.zalmevel.common.ei.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 给中间表字段进行配置
 */
public class EiMapConfig implements Serializable {
    private static final long serialVersionUID = -5006073697819222846L;
    private String bigValueColumn;

    public String getBigValueColumn() {
        return bigValueColumn;
    }

    public void setBigValueColumn(String bigValueColumn) {
        this.bigValueColumn = bigValueColumn;
    }

    /**
     * 解析大值字段
     */
    public List<String> bigColumnLowList() {
        // Splits on commas, drops blank pieces and lower-cases the rest without trimming, so
        // "Body,,MEMO" gives ["body", "memo"].
        List<String> res = Arrays.stream(Util.null2String(bigValueColumn).split(",")).filter(StringUtils::isNotBlank).map(String::toLowerCase).collect(Collectors.toCollection(ArrayList::new));
        // An empty result is returned as null, not as an empty list, so callers must null-check.
        return res.isEmpty() ? null : res;
    }
}
