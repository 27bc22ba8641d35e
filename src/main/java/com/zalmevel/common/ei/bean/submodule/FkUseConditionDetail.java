/*
 * One check inside an FkUseCondition's condition list, held as four plain strings with
 * Lombok-generated accessors; type holds its code as text, such as "1", not as a number.
 */
package com.zalmevel.common.ei.bean.submodule;

import lombok.Data;

import java.io.Serializable;

/**
 * FkUseConditionDetail - 判断子模块更新条件明细
 */
@Data
public class FkUseConditionDetail implements Serializable {

    private static final long serialVersionUID = 2191069971970366319L;

    /**
     * 条件类型：1:有强制值,2:本模块存在映射字段, 3:已集成过
     */
    private String type;
    /**
     * 关联表，若本身字段所在表，可以写 自己
     */
    private String selfRelationTable;
    /**
     * 映射字段
     */
    private String selfRelationField;
    /**
     * 判是否为空的字段
     */
    private String noNullField;


}
