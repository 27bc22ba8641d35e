package com.zalmevel.common.form.setting.effect.param;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * Which effect relations of linkages to read or build: the form, its module, and custom
 * parameters (e.g. objectIds, the linkage ids to build relations for).
 */
@Data
public class FdEffectParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private String module;

    private Map<String, Object> customParam;
}
