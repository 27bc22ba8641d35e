package com.zalmevel.common.hrm.dto.bt.resource;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源的bt过滤条件
 * <p>
 * bt过滤约定规则
 */
@Data
@Accessors(chain = true)
public class HrmBtResourceFilterDto implements Serializable {

    /**
     * 是否启用bt过滤
     */
    private boolean doFilter = false;

    /**
     * 是否包含外部人员，null为不过滤external参数，true为只查询外部人员，false为只查询内部人员
     */
    private Boolean containsOuter = false;

    /**
     * 需要过滤的员工id集合,内部人员,过滤后的员工集合为这些员工的交集(即:点击本人的配置之后，点击部门的配置，此后结果是本人权限内的部门)。
     */
    private List<Long> empIdList = new ArrayList<>(512);

    /**
     * 需要过滤的外部员工id集合，外部员工只参与此过滤，不参与内部人员过滤的交集计算
     */
    private List<Long> outerEmpIdList = new ArrayList<>(32);

}
