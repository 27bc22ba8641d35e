/*
 * Extends the save-import parameters with the context of a running import: the current logged-in
 * employee, a map of extra data and the import progress record.
 */
package com.zalmevel.common.form.imports;

import com.zalmevel.common.form.excel.model.ImportRate;
import com.zalmevel.common.form.param.form.imports.FormImportSaveExcelParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Map;

public class FormImportSaveExcelResult extends FormImportSaveExcelParam implements Serializable {
    private static final long serialVersionUID = -8810060828014930137L;

    /** 当前登录人*/
    private SimpleEmployee employee;

    /** 额外参数*/
    private Map<String,Object> extraData;

    /** 导入进度*/
    private ImportRate importRate;

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }

    /**
     * The map is stored and returned as given, with no copy, so entries added through one holder
     * are seen by every holder of the same map; it is null until set.
     */
    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public ImportRate getImportRate() {
        return importRate;
    }

    public void setImportRate(ImportRate importRate) {
        this.importRate = importRate;
    }
}
