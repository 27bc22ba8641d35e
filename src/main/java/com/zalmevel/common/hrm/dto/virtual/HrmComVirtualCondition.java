package com.zalmevel.common.hrm.dto.virtual;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 虚拟维度搜索条件
 */
@Data
@Accessors(chain = true)
public class HrmComVirtualCondition implements Serializable {
    /**
     * 维度类型 {@link HrmComCompanyVirtualType#name()}
     */
    private List<String> datatypeList;
    /**
     * 租户编码
     */
    private String tenantKey;

    /**
     * 是否使用默认排序
     */
    private boolean defaultOrder = true;

    /**
     * 检索，维度名称
     */
    private String keyword;

    /**
     * 维度名称列表
     */
    private List<String> nameList;

    /**
     * 维度主键
     */
    private List<Long> ids;

    /**
     * 只包含
     */
    private List<Long> onlyInIds;


    /**
     * 是否包括停用维度
     * true, 包含全部；false,只包含启用
     */
    private boolean containDisable = false;

    /**
     * 只显示指定顶级维度下数据
     */
    private Integer dataSys;



}
