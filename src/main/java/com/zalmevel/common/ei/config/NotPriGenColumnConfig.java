/*
 * Lists sub-module names for which an update keeps the existing primary key instead of generating
 * a new one.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;
import java.util.List;

/**
 * 主键非自增相应地配置
 *
 */
public class NotPriGenColumnConfig implements Serializable {

    private static final long serialVersionUID = 5522809841187767429L;

    private List<String>      updateNoNewId;         // 更新的时候是否生成新的主键，值和子模块名称一致的都不生成新的主键

    
    /**
     * Returned as stored; null when never set, so callers must check before testing membership.
     */
    public List<String> getUpdateNoNewId() {
        return updateNoNewId;
    }

    public void setUpdateNoNewId(List<String> updateNoNewId) {
        this.updateNoNewId = updateNoNewId;
    }

}
