/*
 * A serializable subtype of HrmMatrixBaseBrowserDto that declares no fields of its own and
 * overrides only equals, canEqual, hashCode and toString.
 */
package com.zalmevel.common.hrm.dto.matrix;

import java.io.Serializable;

/**
 * <b>Function: 矩阵值的浏览框Dto</b><br>
 **/
public class HrmMatrixValueConfigBrowserDto extends HrmMatrixBaseBrowserDto implements Serializable {

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HrmMatrixValueConfigBrowserDto)) {
            return false;
        }
        final HrmMatrixValueConfigBrowserDto other = (HrmMatrixValueConfigBrowserDto) o;
        return other.canEqual(this);
    }

    /**
     * Overrides the parent's canEqual so that only instances of this type or its subtypes pass the
     * check.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof HrmMatrixValueConfigBrowserDto;
    }

    @Override
    public int hashCode() {
        final int result = 1;
        return result;
    }

    @Override
    public String toString() {
        return "HrmMatrixValueConfigBrowserDto()";
    }
}
