package com.zalmevel.common.component.browser.entity;

import com.zalmevel.common.component.browser.combination.TypesBrowserOption;

import java.util.List;

/**
 * A combined browser: one picker that offers several browser types (employee, department, ...),
 * listed as options.
 */
public class WeaTypesBrowserBean extends WeaBrowserBean {

    /**
     * 组合选择框选项
     */
    private List<TypesBrowserOption> options;

    public WeaTypesBrowserBean() {
    }

    public WeaTypesBrowserBean(String module, String type) {
        super(module, type);
    }

    public List<TypesBrowserOption> getOptions() {
        return options;
    }

    public void setOptions(List<TypesBrowserOption> options) {
        this.options = options;
    }
}
