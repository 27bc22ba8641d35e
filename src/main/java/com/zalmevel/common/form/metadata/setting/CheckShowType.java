package com.zalmevel.common.form.metadata.setting;

/**
 * How check (validation) messages are shown: tiled under the field or in a popover.
 */
public enum CheckShowType {
    tile, popover;
}
