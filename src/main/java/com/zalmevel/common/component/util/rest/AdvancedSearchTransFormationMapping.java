/*
 * Carries one conversion rule as four plain strings with getters and setters, serializable so
 * rules can be passed or cached whole.
 */
package com.zalmevel.common.component.util.rest;

import java.io.Serializable;

/**
 * 一条旧版高级搜索到新版的转换规则：规则类型(layout 布局、item 条件项、value 条件值)、模块(EntityType 名)、
 * 规则 key 与规则值。
 */
public class AdvancedSearchTransFormationMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A free string, not an enum, so layout, item, value or any other text is accepted without a
     * check here.
     */
    private String type;
    private String module;
    private String rulesKey;
    private String rulesValue;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getRulesKey() {
        return rulesKey;
    }

    public void setRulesKey(String rulesKey) {
        this.rulesKey = rulesKey;
    }

    public String getRulesValue() {
        return rulesValue;
    }

    public void setRulesValue(String rulesValue) {
        this.rulesValue = rulesValue;
    }
}
