/*
 * Serializable bean with one string setting, importMethod, whose accessors are generated by
 * Lombok's @Data.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;

import lombok.Data;

/**
 * 需要对比的配置
 *
 */
@Data
public class CompareConfig implements Serializable {
    private static final long serialVersionUID = -8257150333808654447L;
    /**
     * 是否根据租户对比，导出的excel里面的数据调用前台销毁接口，tenantKey是否以当前租户开始，以区分对比
     */
    private String importMethod;
}
