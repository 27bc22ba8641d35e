/*
 * Carries the settings of one sub-form: its id, a list of view attribute details, layout
 * components, a style attribute map and a JSON config object. It has no logic; every accessor
 * stores or returns the given reference without copying.
 */
package com.zalmevel.common.form.dto.subform;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 明细设置
 */
public class SubFormConfigAttrDto implements Serializable {

    private static final long serialVersionUID = 4543428264461899320L;

    /**
     * Both Jackson and fastjson write this id as a JSON string, keeping a 64-bit value exact in
     * clients that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long subFormId;

    @Deprecated
    private JSONObject subFormConfig;

    /**
     * Holds the view attribute details for the sub-form. It stays null until set, because no
     * default list is created.
     */
    private List<FormViewAttrDetailDto> configs;

    private List<LayoutComponentEntity> comps;
    /**
     * 明细样式属性配置
     */
    private Map<String, Object> styleConfig;

    /**
     * Holds a free-form fastjson object; this class does not fix which keys it contains.
     */
    private JSONObject config;

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public JSONObject getSubFormConfig() {
        return subFormConfig;
    }

    public void setSubFormConfig(JSONObject subFormConfig) {
        this.subFormConfig = subFormConfig;
    }

    public List<FormViewAttrDetailDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<FormViewAttrDetailDto> configs) {
        this.configs = configs;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    public Map<String, Object> getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(Map<String, Object> styleConfig) {
        this.styleConfig = styleConfig;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
