package com.zalmevel.common.hrm.dto.undo;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
* 各模块待处理总数
*/
@Data
@Accessors(chain = true)
public class HrmModuleUndoResp implements Serializable {

    /**
     * 待处理总数
     */
    private Integer countNum;
    /**
     * 待处理总金额
     */
    private Double moneyCountNum;
    /**
     * 待处理列表url地址
     */
    private String detailLink;

}
