package com.zalmevel.common.form.metadata.setting;

/**
 * Layout the mobile terminal shows: the PC layout or the system-made layout.
 */
public enum H5LayoutBaseSettingType {
    pcLayout, systemLayout;
}
