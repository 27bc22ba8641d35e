/*
 * Pairs one foreign-key field with the list of FkUseConditionDetail checks applied to it, with
 * accessors generated by @Data.
 */
package com.zalmevel.common.ei.bean.submodule;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * FkUseCondition - 使用外键判断关联类
 */
@Data
public class FkUseCondition implements Serializable {

    /**
     * Fixed so serialized copies stay compatible across recompiles.
     */
    private static final long serialVersionUID = -2236925539394797264L;

    /**
     * 外键字段
     */
    private String fkField;
    /**
     * 更新本模块输入的时候, 需判断条件
     */
    private List<FkUseConditionDetail> condition;
}
