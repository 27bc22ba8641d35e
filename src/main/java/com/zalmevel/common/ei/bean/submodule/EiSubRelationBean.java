package com.zalmevel.common.ei.bean.submodule;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A relation of a main export task to one of its sub-module tasks, for a tenant and target app.
 */
@Data
public class EiSubRelationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String mainExportId;
    private String subExportId;
    private Long jobId;
    private String tenantKey;
    private String toAppId;
    private List<String> authorities;
}
