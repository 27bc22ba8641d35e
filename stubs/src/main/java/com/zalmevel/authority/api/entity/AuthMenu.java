// Stands in for the authority service's API record AuthMenu (the authority service is a separate host): a menu (page) of the suite and, in the cache, the permission sets on it.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class AuthMenu implements Serializable {
    private Long id;
    private String menuCode;
    private String menuName;
    private String menuType;
    private String menuRoute;
    private String parentCode;
    private Integer showorder;
    /** Depth of the menu in a built tree (1 for the root asked for). */
    private int menuLevel;
    /** Set on menus the user may see. */
    private boolean filterFlag;
    private List<AuthMenu> children = new ArrayList<>();
    private List<AuthPermissionSet> permissionSetList = new ArrayList<>();
    /** Request flag: answer the menus as a tree. */
    private Boolean isTree = false;
    /** Request field: the department whose detach scope applies. */
    private Long departmentId;
}
