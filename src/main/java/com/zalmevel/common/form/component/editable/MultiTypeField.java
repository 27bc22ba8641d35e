/*
 * MultiTypeField is an OptionComponent that reports ComponentType.MultiTypeField as its key. It
 * holds display settings for the option background style (default "default"), the content layout
 * (default "hoz") and the size (default "large"). It also keeps its own read-only placeholder by
 * overriding the inherited accessors, and each setting is stored and returned unchanged.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.OptionComponent;

/**
 * 可多种支持类型字段
 */
public class MultiTypeField extends OptionComponent {
    private static final long serialVersionUID = 2091959336907051758L;

    /**
     * The field name starts with a capital letter, but its accessors are getOptionBackgroundStyle
     * and setOptionBackgroundStyle. JavaBeans introspection therefore sees a property named
     * optionBackgroundStyle.
     */
    private String OptionBackgroundStyle = "default";

    private String contentLayout = "hoz";

    private String size = "large";

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.MultiTypeField;
    }

    public String getOptionBackgroundStyle() {
        return OptionBackgroundStyle;
    }

    public void setOptionBackgroundStyle(String optionBackgroundStyle) {
        this.OptionBackgroundStyle = optionBackgroundStyle;
    }

    public String getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(String contentLayout) {
        this.contentLayout = contentLayout;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
    /**
     * The overridden accessors read and write this field, so the placeholder for this component is
     * kept here instead of in any storage in the parent. It stays null until it is set.
     */
    private String readOnlyPlaceholder;

    @Override
    public String getReadOnlyPlaceholder() {
        return readOnlyPlaceholder;
    }

    @Override
    public void setReadOnlyPlaceholder(String readOnlyPlaceholder) {
        this.readOnlyPlaceholder = readOnlyPlaceholder;
    }
}
