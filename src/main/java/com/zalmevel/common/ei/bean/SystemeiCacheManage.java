package com.zalmevel.common.ei.bean;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Record of a value that an export or import task kept in the cache (module and key), sent to
 * the cache-manage queue so the value can be cleared with its task.
 */
@Data
public class SystemeiCacheManage implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Date createTime;
    private Date updateTime;
    private Long creator;
    private String tenantKey;
    private Integer deleteType;
    private String cacheModuleKey;
    private String cacheRedisKey;
    private String taskId;
    private String taskType;
}
