// Stands in for the search service's share types: the kinds of share whose ids an indexed record carries in its own field.
package com.zalmevel.esearch.data.api.enums;

public enum ShareBeanTypeEnum {
    SHAED,
    DEPARTMENT,
    POST_HEADQUARTERS,
    SUBCOMPANY,
    DEPARTMENT_LEVEL,
    GROUP,
    ROLE_LEVEL_LEVEL,
    EVERYONE_LEVEL,
    POST_DEPARTMENT,
    POST_SUBCOMPANY,
    DEPARTMENT_DOWN_DEPARTMENT_LEVEL,
    DEPARTMENT_JZ_LEVEL,
    SUBCOMPANY_JZ_LEVEL,
    POST_JZ_ALL_MECHANISM,
    AUTHOR_VIEW,
    CREATOR_VIEW,
    PARTICIPATE
}
