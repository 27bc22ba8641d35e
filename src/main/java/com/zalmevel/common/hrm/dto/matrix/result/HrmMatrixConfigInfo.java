/*
 * Serializable Lombok bean with chained setters holding one configuration's name, numeric id and
 * string relate id.
 */
package com.zalmevel.common.hrm.dto.matrix.result;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Accessors(chain = true)
@Data
public class HrmMatrixConfigInfo implements Serializable {
    /**
     * 配置名称
     */
    private String name;

    /**
     * 配置id
     */
    private Long configId;

    /**
     * 配置关联id
     */
    private String configRelateId;
}
