/*
 * Carries a check result: a Boolean status and messages grouped first by a Long key, then by a
 * String key, each leading to a list of strings.
 */
package com.zalmevel.common.form.dto.data.check;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @description 表单数据校验参数Dto
 */
public class FormCheckDataDto implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6443175098085931294L;
    /**
     * Boxed Boolean with no default, so it reads null before it is set.
     */
    private Boolean status;
    private Map<Long, Map<String, List<String>>> checkMsg;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Map<Long, Map<String, List<String>>> getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(Map<Long, Map<String, List<String>>> checkMsg) {
        this.checkMsg = checkMsg;
    }
}
