/*
 * Holds one parameter value of any type for a cancel operation; serializing the bean succeeds only
 * if that value is itself serializable.
 */
package com.zalmevel.common.elog.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("撤销实体类")
public class CancelContext<T> implements Serializable {
    private static final long serialVersionUID = 15869325700230992L;
    @ApiModelProperty("撤销参数")
    private T cancleParams;
    public T getCancleParams() {
        return cancleParams;
    }
    public void setCancleParams(T cancleParams) {
        this.cancleParams = cancleParams;
    }
}
