// Stands in for the authority service's API record of an app-detach item (the authority service is a separate host): one member of who an app is detached to or hidden from.
package com.zalmevel.authority.api.entity.appdetach;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthAppDetachItem implements Serializable {

    /** CUSTOM_SCOPE, ALL_SCOPE, DEFAULT or a quick scope such as ORIGINAL_DEPT_SCOPE. */
    private String scopeOption;
    /** The module the item applies to (an AppDetachModuleCode name); blank for all modules. */
    private String moduleCode;
    /** user, dept, subcompany, group, role, position or all. */
    private String objectType;
    private Long objectValue;
    private Integer minSecurityLevel;
    private Integer maxSecurityLevel;
    private DepartmentAttr departmentAttr;
    private PositionAttr positionAttr;
    private RoleAttr roleAttr;
    private ScopeAttr scopeAttr;

    /** A department or subcompany item: concurrent posts count, subordinates are included. */
    @Data
    public static class DepartmentAttr implements Serializable {
        private boolean postFlag;
        private boolean subordinateFlag;
    }

    /** A position item: level 1 everywhere, 2 in a subcompany, 3 in a department (targetId). */
    @Data
    public static class PositionAttr implements Serializable {
        private Integer level;
        private boolean postFlag;
        private Long targetId;
    }

    /** A role item: the member level (0 to 3) that counts. */
    @Data
    public static class RoleAttr implements Serializable {
        private int level;
    }

    /** A quick-scope item: concurrent posts count. */
    @Data
    public static class ScopeAttr implements Serializable {
        private boolean postFlag;
    }
}
