/*
 * Mutable plain copy of a DataScope annotation's three values, exposed through getters and
 * setters; the no-argument constructor leaves every field null until it is set.
 */
package com.zalmevel.common.authority.annotation;

public class DataScopeMetadata {
    private DataScopeType type;
    ModuleType moduleType;
    String scopeName;

    public DataScopeMetadata() {
    }

    /**
     * Reads each attribute once from the annotation; a null argument throws NullPointerException
     * before any field is set.
     */
    public DataScopeMetadata(DataScope dataScope) {
        this.type = dataScope.type();
        this.moduleType = dataScope.moduleType();
        this.scopeName = dataScope.scopeName();
    }

    public DataScopeType getType() {
        return type;
    }

    public void setType(DataScopeType type) {
        this.type = type;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public String getScopeName() {
        return scopeName;
    }

    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }
}
