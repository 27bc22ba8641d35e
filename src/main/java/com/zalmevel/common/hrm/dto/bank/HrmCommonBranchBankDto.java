/*
 * Carries one bank branch record for the basic-info bank settings, holding its own id, the owning
 * bank's id and name, and the branch's name, number, address and remark. Lombok @Data generates
 * accessors, equals, hashCode and toString, and chained accessors make each setter return this.
 */
package com.zalmevel.common.hrm.dto.bank;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 人员基本信息 初始化开户银行设置 组件数据dto<br>
 */
@Data
@Accessors(chain = true)
public class HrmCommonBranchBankDto implements Serializable{
    private static final long serialVersionUID = -5748765933446948251L;
    /**
     * id
     */
    private Long id;

    /**
     * 所属银行id
     */
    private Long bankId;

    /**
     * 分部名称
     */
    private String branchName;

    /**
     * 分部端口号
     */
    private String branchNumber;

    /**
     * 分部地址
     */
    private String branchLocal;

    /**
     * 所属银行名称
     */
    private String bankName;

    /**
     * 分部备注
     */
    private String branchRemark;

}
