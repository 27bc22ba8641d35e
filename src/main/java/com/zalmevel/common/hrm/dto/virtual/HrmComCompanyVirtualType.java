/*
 * Enumerates dimension types and offers static helpers that return chosen subsets as constant-name
 * strings, for matching string-typed dimension fields.
 */
package com.zalmevel.common.hrm.dto.virtual;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * <p>
 * 对应维度类型。
 */
public enum HrmComCompanyVirtualType {
    /**
     * 自定义
     */
    custom,
    /**
     * 外部人员
     */
    extenal,
    /**
     * 通过微信添加的外部用户
     */
    wechat_external,
    /**
     * 下级维度同步的外部人员
     */
    lower_external,
    /**
     * 客户人员同步
     */
    custom_external;

    /**
     * 获取外部人员的维度类型
     */
    public static List<String> listExternalType() {
        // Builds a new mutable list on each call; custom and wechat_external are left out.
        return Lists.newArrayList(extenal.name(), lower_external.name(),custom_external.name());
    }


    /**
     * 获取需要修改状态的外部维度类型
     */
    public static List<String> listUpdateStatusExternalType() {
        // Same as listExternalType but without extenal.
        return Lists.newArrayList(lower_external.name(),custom_external.name());
    }
}
