/*
 * Holds only a Long id, with a setter that returns this for chaining.
 */
package com.zalmevel.common.hrm.dto.jobset;

public class HrmCommonPositionDto {

    private Long id;

    public Long getId() {
        return id;
    }

    public HrmCommonPositionDto setId(Long id) {
        this.id = id;
        return this;
    }
}
