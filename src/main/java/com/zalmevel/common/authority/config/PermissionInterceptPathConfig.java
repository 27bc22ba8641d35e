/*
 * Holds the bound settings for API permission interception: which Ant-style paths are intercepted
 * or excluded, the module type to use, and whether endpoints with no registered permission are let
 * through. It has only getters and setters, and Path is a nested holder for the two path lists.
 */
package com.zalmevel.common.authority.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口权限拦截配置（weaver.permission）：拦截与不拦截的路径、模块类型、未登记接口是否公开
 */
public class PermissionInterceptPathConfig {

    /**
     * 拦截路径
     */
    private Path path = new Path();

    /**
     * 模块类型：@WeaPermission 未指定模块时使用；NONE 时按接口路径沿用已登记的权限编码
     */
    private String moduleType;

    /**
     * 未登记权限的接口是否公开（放行）
     */
    private boolean publicPermission;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public boolean isPublicPermission() {
        return publicPermission;
    }

    public void setPublicPermission(boolean publicPermission) {
        this.publicPermission = publicPermission;
    }

    /**
     * 拦截与不拦截的路径（Ant 风格）
     */
    public static class Path {

        /**
         * Both lists start empty rather than null, so callers can iterate them when no paths are
         * configured; a setter can still replace either one with null.
         */
        private List<String> include = new ArrayList<>();

        private List<String> exclude = new ArrayList<>();

        public List<String> getInclude() {
            return include;
        }

        public void setInclude(List<String> include) {
            this.include = include;
        }

        public List<String> getExclude() {
            return exclude;
        }

        public void setExclude(List<String> exclude) {
            this.exclude = exclude;
        }
    }
}
