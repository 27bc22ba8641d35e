/*
 * Holds success and failure figures for one linkage record, keyed by linkageId, which Jackson
 * leaves out of its output. The figures are kept as strings rather than numbers, so any arithmetic
 * on them needs parsing first. The nested Builder collects the three values, and build() copies
 * them into a new instance through the setters.
 */
package com.zalmevel.common.form.setting.fdlinkage.context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.base.FormBaseEntity;

public class FdLinkageLogDataStat extends FormBaseEntity {

    private static final long serialVersionUID = 4685257000476275433L;

    /**
     * 关联的主数据ID
     */
    @JsonIgnore
    private Long linkageId;

    /**
     * 用于临时存储成功调用参数
     */
    private String sucNum;

    /**
     * 用于临时存储失败调用参数
     */
    private String failNum;

    /**
     * Still readable from Java even though Jackson omits the field in JSON.
     */
    public Long getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(Long linkageId) {
        this.linkageId = linkageId;
    }

    public String getSucNum() {
        return sucNum;
    }

    public void setSucNum(String sucNum) {
        this.sucNum = sucNum;
    }

    public String getFailNum() {
        return failNum;
    }

    public void setFailNum(String failNum) {
        this.failNum = failNum;
    }

    /**
     * Each build() call returns a new instance; any value not given stays null.
     */
    public static final class Builder {
        private Long linkageId;
        private String sucNum;
        private String failNum;

        public static Builder aFdLinkageLogDataStat() {
            return new Builder();
        }

        public Builder linkageId(Long linkageId) {
            this.linkageId = linkageId;
            return this;
        }

        public Builder sucNum(String sucNum) {
            this.sucNum = sucNum;
            return this;
        }

        public Builder failNum(String failNum) {
            this.failNum = failNum;
            return this;
        }

        public FdLinkageLogDataStat build() {
            FdLinkageLogDataStat fdLinkageLogDataStat = new FdLinkageLogDataStat();
            fdLinkageLogDataStat.setLinkageId(linkageId);
            fdLinkageLogDataStat.setSucNum(sucNum);
            fdLinkageLogDataStat.setFailNum(failNum);
            return fdLinkageLogDataStat;
        }
    }
}
