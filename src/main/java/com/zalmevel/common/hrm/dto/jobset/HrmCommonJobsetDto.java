/*
 * Serializable holder that links a position id to a jobset id and jobset name; Lombok @Data
 * generates its getters, setters, equals, hashCode and toString.
 */
package com.zalmevel.common.hrm.dto.jobset;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmCommonJobsetDto implements Serializable {
    private static final long serialVersionUID = 5528333501594678518L;
    private Long positionId;
    private Long jobsetId;
    private String jobsetName;
}
