/*
 * Holds the employee entities found during an import; callers add each one with putData and then
 * call checkStatus, whose chained return sets failed and failmsg from whether the list is empty.
 */
package com.zalmevel.common.hrm.domain.commonimport;

import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人员导入结果
 */
@Data
@Accessors(chain = true)
public class HrmEmployeeImportResult implements Serializable {

    /**
     * 是否失败
     */
    private boolean failed;

    private String failmsg;

    /**
     * 导入的人员
     */
    private List<HrmEmployeeImportEntity> datas = new ArrayList<>();

    public void putData(HrmEmployeeImportEntity f) {
        datas.add(f);
    }

    public HrmEmployeeImportResult checkStatus() {
        // Zero entities sets failed with a not-found message from SystemEnv; otherwise failmsg is
        // reset to null.
        if (datas.size() < 1) {
            failed = true;
            failmsg = SystemEnv.getHtmlLabelName(213781L, "人员未找到!");
        } else {
            failed = false;
            failmsg = null;
        }
        return this;
    }

}
