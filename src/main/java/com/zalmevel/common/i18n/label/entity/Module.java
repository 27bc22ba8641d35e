/*
 * Serializable pair of a module name and a frontsecmodule value, returned as a list by
 * LabelDao.selectFrontModules and passed on unchanged by LabelService.selectFrontModules.
 */
package com.zalmevel.common.i18n.label.entity;

import java.io.Serializable;

/**
 * @Description Module entity
 */
public class Module implements Serializable {
    private String module;
    private String frontsecmodule;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFrontsecmodule() {
        return frontsecmodule;
    }

    public void setFrontsecmodule(String frontsecmodule) {
        this.frontsecmodule = frontsecmodule;
    }
}
