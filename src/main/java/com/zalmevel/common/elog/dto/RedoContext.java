/*
 * Holds one parameter value of any type for a redo operation; serializing the bean succeeds only
 * if that value is itself serializable.
 */
package com.zalmevel.common.elog.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("重做实体类")
public class RedoContext<T> implements Serializable {
    private static final long serialVersionUID = 15869325700230992L;
    @ApiModelProperty("重做参数")
    private T redoParams;
    public T getRedoParams() {
        return redoParams;
    }
    public void setRedoParams(T redoParams) {
        this.redoParams = redoParams;
    }
}
