/*
 * Describes one data statistics module registered through the DataStatTypeLink annotation. Module
 * and description are copied from the annotation when the object is built and have no setters.
 * Name, class path and class start as null and are filled in later through their setters.
 */
package com.zalmevel.common.form.stat.register.dataStat;

import com.zalmevel.common.form.stat.annotation.DataStatTypeLink;

import java.io.Serializable;

/** A registered data statistics module: its name, description, bean name and class. */
public class DataStatTypeLinkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String desc;
    private String name;
    private String classPath;
    private Class<?> clazz;

    /**
     * The annotation must not be null, or reading module() throws NullPointerException. The
     * remaining fields stay null until set.
     */
    public DataStatTypeLinkBean(DataStatTypeLink typeLink) {
        this.module = typeLink.module();
        this.desc = typeLink.desc();
    }

    public String getModule() {
        return module;
    }

    public String getDesc() {
        return desc;
    }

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
