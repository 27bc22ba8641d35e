/*
 * Holds criteria for querying employee relationship links by superior and subordinate IDs,
 * relation type and depth; Lombok generates getters and chained setters returning the object.
 */
package com.zalmevel.common.hrm.domain.employee;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 人员关系条件类
 */
@Data
@Accessors(chain = true)
public class HrmEmpLinkCondition implements Serializable {

    private List<Long> pids;    //上级ID集合
    private List<Long> cids;    //下级ID集合
    private List<String> relations; //关系集合
    private String tenantKey;
    private Integer depthOfEq;  //深度 等于
    /**
     * Greater-than depth bound; Lombok accessors keep this spelling, e.g. getDethOfGt.
     */
    private Integer dethOfGt;   //深度 大于
    private String cidUsername;
    private String pidUsername;
    private String relation;
    private Long pid;

    private List<String> sqlStrList;

    private Long optUser;   //操作用户
    private Boolean cidSupportDetach;
    private Boolean pidSupportDetach;

    private List<String> selectList;
    private String sqlWhere;

    /**
     * Primitive flags default to false, unlike the nullable wrapper fields above.
     */
    private boolean containNoAccount;
    private boolean containUnavailable;
    private boolean containOuter;
    private boolean containPartTime;
    private boolean containDls;

}
