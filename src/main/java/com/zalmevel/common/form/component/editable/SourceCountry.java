/*
 * Describes a deprecated country-source field as a RelateComponent. It adds a display level,
 * "system" by default, and whether a letter index is shown, true by default.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

/**@Description: 国家来源(弃用)
 */
@Deprecated
public class SourceCountry extends RelateComponent {
    private static final long serialVersionUID = 679768883840401251L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.SourceCountry;
    }

    /**
     * 显示层级
     */
    private String displayLevel = "system";

    /**
     * 是否显示字母索引
     */
    private Boolean useLetterIndex = true;

    public String getDisplayLevel() {
        return displayLevel;
    }

    public void setDisplayLevel(String displayLevel) {
        this.displayLevel = displayLevel;
    }

    /**
     * A boxed Boolean, so it can be set to null and lose the true default; callers should not
     * assume a non-null value.
     */
    public Boolean getUseLetterIndex() {
        return useLetterIndex;
    }

    public void setUseLetterIndex(Boolean useLetterIndex) {
        this.useLetterIndex = useLetterIndex;
    }
}
