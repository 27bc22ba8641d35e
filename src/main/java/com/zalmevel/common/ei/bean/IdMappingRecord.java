/*
 * Records how a business id on the source side maps to an id on the target side for one export or
 * import run, with the table, task, service and related tables it belongs to. Lombok generates the
 * accessors, equals, hashCode, toString, a builder and both constructors.
 */
package com.zalmevel.common.ei.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * The builder relies on the all-arguments constructor, whose parameter order follows the field
 * declaration order, so reordering fields changes that constructor's signature.
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IdMappingRecord implements Serializable {
    private static final long serialVersionUID = -6222252526033469092L;
    /**
     *id
     */
    private Long id;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 创建人
     */
    private String creator;

    /**
     * 删除标记
     */
    private Integer deleteType;

    private String tenantKey;

    /**
     * 源端业务ID
     */
    private String sourceId;

    /**
     * 导出模式关系ID
     */
    private String exportId;

    /**
     * 导入模式关系ID
     */
    private String importId;

    /**
     * 版本
     */
    private Integer versionInfo;

    /**
     * 模式
     */
    private Integer processMode;

    /**
     * 目标端业务ID
     */
    private String sourceTargetId;

    /**
     * 导出模式目标端关系ID
     */
    private String exportTargetId;

    /**
     * 导入模式目标端关系ID
     */
    private String importTargetId;

    /**
     * 导出、导入类型
     */
    private String ieType;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 任务ID
     */
    private String taskId;

    /**
     * 服务名称
     */
    private String serviceName;

    /**
     * 关联表集合
     */
    private String relationLinkSet;
}
