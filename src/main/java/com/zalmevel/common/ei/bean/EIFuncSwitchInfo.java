package com.zalmevel.common.ei.bean;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A function switch of the EI services (table ei_func_switch): a function, the module it is
 * set for, its status (open/close), the tenants it is open to (comma separated, all_teams for
 * every tenant) and the function's own settings (JSON).
 */
@Data
public class EIFuncSwitchInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Date createTime;
    private Date updateTime;
    private String tenantKey;
    private String functionName;
    private String functionStatus;
    private String targetModule;
    private String whiteLists;
    private String customConfig;
}
