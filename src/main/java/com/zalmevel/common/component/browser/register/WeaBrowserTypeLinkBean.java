/*
 * Serializable description of one registered browser. It is built from its annotation, and the
 * bean name, class path and class are then filled in through setters.
 */
package com.zalmevel.common.component.browser.register;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;

import java.io.Serializable;

/**
 * 一个注册的浏览按钮：注解 {@link WeaBrowserTypeLink} 的模块、类型与是否需要登录，以及实现它的 bean 名与类。
 */
public class WeaBrowserTypeLinkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String type;
    /**
     * Defaults to true, so a bean built without the annotation counts as needing login until it is
     * set otherwise.
     */
    private boolean needLogin = true;
    private String name;
    private String classPath;
    /**
     * The Class object is neither serialized nor written to JSON, so a deserialized copy has a
     * null clazz and keeps only classPath.
     */
    @JsonIgnore
    private transient Class<?> clazz;

    public WeaBrowserTypeLinkBean() {
    }

    /**
     * Copies only module, type and needLogin; name, classPath and clazz stay null until their
     * setters run.
     */
    public WeaBrowserTypeLinkBean(WeaBrowserTypeLink typeLink) {
        this.module = typeLink.module();
        this.type = typeLink.type();
        this.needLogin = typeLink.needLogin();
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    /** 实现该浏览按钮的 Spring bean 名 */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
