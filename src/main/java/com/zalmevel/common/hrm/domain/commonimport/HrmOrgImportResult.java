/*
 * Gathers the departments matched during an organization import; checkStatus must run after the
 * last putData, because the failure state is computed only then and adding data does not update
 * it.
 */
package com.zalmevel.common.hrm.domain.commonimport;

import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.i18n.label.SystemEnv;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织导入结果
 */
@Data
@Accessors(chain = true)
public class HrmOrgImportResult implements Serializable {

    /**
     * 是否失败
     */
    private boolean failed;

    private String failmsg;

    /**
     * 导入的组织
     */
    private List<HrmDepartment> datas = new ArrayList<>();

    public void putData(HrmDepartment f) {
        datas.add(f);
    }

    public HrmOrgImportResult checkStatus() {
        // Empty means failure; a nonempty list clears failed and failmsg.
        if (datas.size() < 1) {
            failed = true;
            failmsg = SystemEnv.getHtmlLabelName(213780L, "组织未找到!");
        } else {
            failed = false;
            failmsg = null;
        }
        return this;
    }

}
