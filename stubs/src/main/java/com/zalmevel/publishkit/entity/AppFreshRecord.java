// Stands in for com.zalmevel.publishkit.entity.AppFreshRecord of the suite (outside code).
package com.zalmevel.publishkit.entity;

import com.zalmevel.publishkit.entity.AppFreshCheckDetail;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class AppFreshRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long appId;

    private String tenantKey;

    private List<AppFreshCheckDetail> freshCheckDetailList;
}
