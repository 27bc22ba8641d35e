/*
 * Describes one permission resource (code, module, description, menu links) together with the URI
 * patterns and HTTP methods it covers, and decides whether a request falls under it. The url field
 * holds one or more patterns joined by commas, without query strings. Matching splits url and
 * tests each pattern against the other path with Spring's AntPathMatcher. The method test passes
 * when this object's comma-separated method list contains the other method, or when either method
 * is null. equals applies that test to another instance, and isEquals applies it to a raw URI and
 * method.
 */
package com.zalmevel.common.authority.annotation;

import com.zalmevel.common.authority.service.MenuPermissionSetDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.AntPathMatcher;

/**
 * 权限元数据
 * 说明：该类对象统一为URI值，不包括QueryString，用于匹配请求是否对应资源
 */
public class WeaPermissionMetadata {

    /**
     * 权限码
     */
    private String permissionCode;

    /**
     * 全路径权限码
     */
    private String fullPathCode;
    /**
     * 模块类型
     */
    private String moduleType;
    /**
     * 权限对应的资源URI URI不包括QueryString
     */
    private String url;
    /**
     * 描述
     */
    private String desc;

    /**
     * POST GET PUT DELETE
     */
    private String requestMethod;

    /**
     * 是否公共权限
     */
    private boolean publicPermission;

    /**
     * 左侧导航Code
     */
    private String menuCode;

    /**
     * 关联资源ID
     */
    private List<MenuPermissionSetDTO> menuPermissionSetDTOList = new ArrayList<>();

    public WeaPermissionMetadata() {
    }

    public WeaPermissionMetadata(String permissionCode, Set<String> urlSet, String desc, String requestMethod, boolean publicPermission, String moduleType, String fullPathCode) {
        this.permissionCode = permissionCode;
        this.fullPathCode = fullPathCode;
        this.desc = desc;
        this.requestMethod = requestMethod;
        this.publicPermission = publicPermission;
        this.moduleType = moduleType;
        if (CollectionUtils.isNotEmpty(urlSet)) {
            this.url = StringUtils.join(urlSet.toArray(), ",");
        }
    }

    public String getFullPathCode() {
        return fullPathCode;
    }

    public void setFullPathCode(String fullPathCode) {
        this.fullPathCode = fullPathCode;
    }

    /**
     * Shared by equals and isEquals; each entry of this object's url is passed as the pattern, and
     * the other side as the path.
     */
    private AntPathMatcher antPathMatcher = new AntPathMatcher();

    /**
     * Sets only url and requestMethod, which are the only fields equals reads from the other
     * object.
     */
    public WeaPermissionMetadata(String url, String requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public List<MenuPermissionSetDTO> getMenuPermissionSetDTOList() {
        return menuPermissionSetDTOList;
    }

    public void setMenuPermissionSetDTOList(List<MenuPermissionSetDTO> menuPermissionSetDTOList) {
        this.menuPermissionSetDTOList = menuPermissionSetDTOList;
    }

    public boolean isPublicPermission() {
        return publicPermission;
    }

    public void setPublicPermission(boolean publicPermission) {
        this.publicPermission = publicPermission;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public String toString() {
        return "WeaPermissionMetadata{" +
                "permissionCode='" + permissionCode + '\'' +
                ", moduleType='" + moduleType + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                ", requestMethod=" + requestMethod +
                ", publicPermission=" + publicPermission +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof WeaPermissionMetadata) {
            WeaPermissionMetadata weaPermissionMetadata = (WeaPermissionMetadata) o;
            // Once the identity check has failed, a null url on either side means no match.
            if (this.url == null || weaPermissionMetadata.getUrl() == null) {
                return false;
            }

            String[] thisUrlSet = this.url.split(",");
            String[] otherUrlSet = weaPermissionMetadata.getUrl().split(",");
            // A null method becomes "" so split still works; the null case itself is accepted
            // separately in the condition below.
            List<String> requestMethodList = new ArrayList<>(Arrays.asList(Optional.ofNullable(requestMethod).orElse("").split(",")));
            for (String thisUrl : thisUrlSet) {
                for (String otherUrl : otherUrlSet) {
                    if ((antPathMatcher.match(thisUrl, otherUrl))
                            && (requestMethodList.contains(weaPermissionMetadata.getRequestMethod()) || requestMethod == null || weaPermissionMetadata.getRequestMethod() == null)
                    ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isEquals(String uri, String method) {
        if (this.url == null) {
            return false;
        }
        String[] thisUrlSet = this.url.split(",");
        List<String> requestMethodList = new ArrayList<>(Arrays.asList(Optional.ofNullable(requestMethod).orElse("").split(",")));
        for (String thisUrl : thisUrlSet) {
            if ((antPathMatcher.match(thisUrl, uri)) && (requestMethodList.contains(method) || requestMethod == null || method == null)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(permissionCode, moduleType, url, desc, requestMethod, publicPermission);
    }
}
