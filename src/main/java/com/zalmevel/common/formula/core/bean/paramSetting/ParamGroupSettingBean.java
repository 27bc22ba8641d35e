/*
 * Serializable group of parameter setting tables, with id and other group fields inherited.
 */
package com.zalmevel.common.formula.core.bean.paramSetting;

import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 参数设置分组: a group of parameter setting tables.
 */
public class ParamGroupSettingBean extends ParamTableGroupEntity implements Serializable {

    /**
     * The list is null until it is set.
     */
    private List<ParamSettingBean> tables;

    public List<ParamSettingBean> getTables() { return tables; }
    public void setTables(List<ParamSettingBean> tables) { this.tables = tables; }
}
