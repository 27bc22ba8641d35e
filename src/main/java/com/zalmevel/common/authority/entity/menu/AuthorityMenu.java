/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for the six menu fields;
 * toAuthMenu copies them into an AuthMenu.
 */
package com.zalmevel.common.authority.entity.menu;

import com.zalmevel.authority.api.entity.AuthMenu;
import lombok.Data;

@Data
public class AuthorityMenu {

    private String menuName;
    private String menuCode;
    private String menuType;
    private String menuRoute;
    private String parentCode;
    private Integer showOrder;

    /**
     * Builds a fresh AuthMenu on each call, passing nulls to the matching setters as they are.
     */
    public AuthMenu toAuthMenu(){
        AuthMenu authMenu = new AuthMenu();
        authMenu.setMenuName(this.menuName);
        authMenu.setMenuCode(this.menuCode);
        authMenu.setMenuType(this.menuType);
        authMenu.setMenuRoute(this.menuRoute);
        authMenu.setParentCode(this.parentCode);
        authMenu.setShoworder(this.showOrder);
        return authMenu;
    }
}
