package com.zalmevel.common.ei.bean;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * The service assigned to a tenant for an EI function (table ei_assigned_service): the assigned
 * service and its settings.
 */
@Data
public class EIAssignedServiceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String tenantKey;
    private String assignedService;
    private String serviceInfo;
    private Date createTime;
    private Date updateTime;
    private Integer deleteType;
}
