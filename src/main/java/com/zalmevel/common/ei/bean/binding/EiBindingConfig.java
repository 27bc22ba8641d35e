/*
 * Holds externally supplied binding configuration: per-table binding configs and export rules,
 * each set and read as a whole list with no copying or checks.
 */
package com.zalmevel.common.ei.bean.binding;

import com.zalmevel.common.ei.bean.binding.table.EiBindingTableConfig;
import com.zalmevel.common.ei.config.ExportConfig;

import java.util.ArrayList;
import java.util.List;

// 存储外部的EI配置
public class EiBindingConfig {
    // 配置信息
    private List<EiBindingTableConfig> bindingTableConfigList;
    // 导出规则
    private List<ExportConfig> exportConfigList;

    /**
     * Returns a fresh empty list when unset, so items added to it are lost; the export rule getter
     * has no such fallback and may return null.
     */
    public List<EiBindingTableConfig> getBindingTableConfigList() {
        return bindingTableConfigList == null ? new ArrayList<>() : bindingTableConfigList;
    }

    public void setBindingTableConfigList(List<EiBindingTableConfig> bindingTableConfigList) {
        this.bindingTableConfigList = bindingTableConfigList;
    }

    public List<ExportConfig> getExportConfigList() {
        return exportConfigList;
    }

    public void setExportConfigList(List<ExportConfig> exportConfigList) {
        this.exportConfigList = exportConfigList;
    }
}
