/*
 * Holds the result of a formula check as two serializable maps keyed by field key, one for errors
 * and one for warnings.
 */
package com.zalmevel.common.formula.core.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 公式检测报告: per field key, the errors and the warnings of its formula.
 */
public class CheckReport implements Serializable {

    /**
     * Both maps start empty rather than null, so entries can be added directly unless a setter has
     * replaced a map with null.
     */
    private Map<String, Object> errors = new HashMap<>();

    private Map<String, Object> warnings = new HashMap<>();

    public Map<String, Object> getErrors() { return errors; }
    public void setErrors(Map<String, Object> errors) { this.errors = errors; }
    public Map<String, Object> getWarnings() { return warnings; }
    public void setWarnings(Map<String, Object> warnings) { this.warnings = warnings; }
}
