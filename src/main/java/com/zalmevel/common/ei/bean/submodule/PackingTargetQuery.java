/*
 * Serializable Lombok data holder, with a builder and both no-argument and all-argument
 * constructors, carrying a query SQL string, a query service name and an order number.
 */
package com.zalmevel.common.ei.bean.submodule;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 模板获取数据配置
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PackingTargetQuery implements Serializable {

    /**
     * Keep this fixed so serialized instances still deserialize after the class changes.
     */
    private static final long serialVersionUID = 4438959153171788164L;

    /**
     * 取数Sql
     */
    private String querySql;

    /**
     * 取数服务
     */
    private String queryService;

    /**
     * 顺序
     */
    private Integer orderNum;
}
