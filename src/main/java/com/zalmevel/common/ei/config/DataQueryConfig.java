/*
 * Serializable bean carrying one optional Integer, the middle-table query cap;
 * ConfigParseUtil.getTbQueryMaxNum substitutes EiConst.SPLIT_UNIT when it is null.
 */
package com.zalmevel.common.ei.config;

import java.io.Serializable;

/**
 * 配置查询导出数据相关配置
 */
public class DataQueryConfig implements Serializable {
    private static final long serialVersionUID = -7856272800893072273L;

    /**
     *   导入数据的时，中间表的查询数量
     */
    private Integer tbQueryMaxNum;

    public Integer getTbQueryMaxNum() {
        return tbQueryMaxNum;
    }

    public void setTbQueryMaxNum(Integer tbQueryMaxNum) {
        this.tbQueryMaxNum = tbQueryMaxNum;
    }
}
