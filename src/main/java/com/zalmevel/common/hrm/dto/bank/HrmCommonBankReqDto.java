package com.zalmevel.common.hrm.dto.bank;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 人员基本信息 初始化基础设置 中的银行数据 分部 初始化请求dto<br>
 */
@Data
@Accessors(chain = true)
public class HrmCommonBankReqDto implements Serializable{
    /**
     * Lombok setters return this for chaining. ids holds bank ids or branch ids, depending on the
     * request.
     */
    private static final long serialVersionUID = 973644355394664831L;
    /**
     * 租户Key
     */
    private String tenantKey;

    /**
     * id 集合
     * 银行id / 分部id
     */
    private List<Long> ids;
}
