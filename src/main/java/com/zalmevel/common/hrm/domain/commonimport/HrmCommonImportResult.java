/*
 * Collects imported records of any type; callers add rows with putData, then call checkStatus to
 * set the failure flag and message from whether any row was added.
 */
package com.zalmevel.common.hrm.domain.commonimport;

import com.zalmevel.common.i18n.label.SystemEnv;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据导入结果
 */
@Data
@Accessors(chain = true)
public class HrmCommonImportResult<T> implements Serializable {

    /**
     * 是否失败
     */
    private boolean failed;

    private String failmsg;

    /**
     * 导入的数据
     */
    private List<T> datas = new ArrayList<>();

    public void putData(T f) {
        datas.add(f);
    }

    public HrmCommonImportResult<T> checkStatus() {
        // An empty list fails; one or more rows clears any earlier failure message.
        if (datas.size() < 1) {
            failed = true;
            failmsg = SystemEnv.getHtmlLabelName(213782L, "数据未找到!");
        } else {
            failed = false;
            failmsg = null;
        }
        return this;
    }

}
