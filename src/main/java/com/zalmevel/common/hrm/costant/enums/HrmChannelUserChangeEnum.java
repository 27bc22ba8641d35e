/*
 * Names the group membership changes (adding members, removing members and dissolving the group),
 * each with a code and a Chinese label.
 */
package com.zalmevel.common.hrm.costant.enums;

import java.util.Objects;

public enum HrmChannelUserChangeEnum  {
    ADD_USER_LINK("addUserLink","增加人员"),
    DELETE_USER_LINK("deleteUserLink","移除人员"),
    DISSOLVE_GROUP("dissolveGroup","解散群组"),
    ;
    private String code;
    private String desc;
    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument, or null when none does, which includes a null code since no constant's code is
     * null.
     */
    private static HrmChannelUserChangeEnum getHrmUserChangeEnumByCode(String code){
        HrmChannelUserChangeEnum result = null;
        for(HrmChannelUserChangeEnum changeEnum :HrmChannelUserChangeEnum.values()){
            if(Objects.equals(changeEnum.getCode(),code)){
                result = changeEnum;
                break;
            }
        }
        return result;
    }
    
    public String getCode(){
        return code;
    }
    
    public String getDesc(){
        return desc;
    }
    
    HrmChannelUserChangeEnum(final String code, final String desc) {
        this.code = code;
        this.desc = desc;
    }
}
