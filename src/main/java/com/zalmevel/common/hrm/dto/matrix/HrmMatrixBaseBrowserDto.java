package com.zalmevel.common.hrm.dto.matrix;

public class HrmMatrixBaseBrowserDto {

    /** Whether the other object may equal this one (subclasses narrow it to their own type). */
    protected boolean canEqual(final Object other) {
        return other instanceof HrmMatrixBaseBrowserDto;
    }
}
