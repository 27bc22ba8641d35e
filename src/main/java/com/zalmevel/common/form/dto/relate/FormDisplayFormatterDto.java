/*
 * Converts a FormDisplayFormatter entity into its DTO, copying the setting by property name and
 * keeping the type only when it has text.
 */
package com.zalmevel.common.form.dto.relate;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.common.form.relate.format.FormDisplayFormatter;
import com.zalmevel.common.form.relate.format.FormDisplayFormatterSetting;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class FormDisplayFormatterDto implements Serializable {

    private static final long serialVersionUID = -5592271269230096113L;

    /**
     * 格式类型
     */
    private String type;

    /**
     * 格式配置
     */
    private FormDisplayFormatterSettingDto setting;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FormDisplayFormatterSettingDto getSetting() {
        return setting;
    }

    public void setSetting(FormDisplayFormatterSettingDto setting) {
        this.setting = setting;
    }

    /**
     * Always returns a new DTO: a null formatter gives one with null type and setting, so callers
     * never receive null.
     */
    public static FormDisplayFormatterDto convertToDto(FormDisplayFormatter formatter) {
        FormDisplayFormatterDto dto = new FormDisplayFormatterDto();
        if (formatter != null) {
            FormDisplayFormatterSetting setting = formatter.getSetting();
            if (setting != null) {
                FormDisplayFormatterSettingDto settingDto = new FormDisplayFormatterSettingDto();
                // Hutool copies properties whose names match; a setting property with no
                // counterpart in FormDisplayFormatterSettingDto is not carried over.
                BeanUtil.copyProperties(setting, settingDto);
                dto.setSetting(settingDto);
            }
            String type = formatter.getType();
            // A blank type such as "" or "  " is treated like null and leaves the DTO type unset.
            if (StringUtils.isNotBlank(type)) {
                dto.setType(type);
            }
        }

        return dto;
    }
}
