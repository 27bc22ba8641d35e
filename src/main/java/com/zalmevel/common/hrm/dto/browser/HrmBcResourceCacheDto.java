package com.zalmevel.common.hrm.dto.browser;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 资源组件 缓存 参数dto<br>
 */
@Data
@Accessors(chain = true)
public class HrmBcResourceCacheDto implements Serializable {

    /**
     * 在职状态：
     * 0：非在职
     * 1：在职
     */
    private List<String> personnelStatus;

    /**
     * 包含无账号
     * 是/否
     */
    private String containNoneAccount;

    /**
     * 包含返聘
     * 是/否
     */
    private String containParttime;

    /**
     * 包含劳务
     * 是/否
     */
    private String containDls;


    /**
     * 人员排序
     */
    private String empOrder;


    /**
     * 虚拟组织
     */
    private String virtual;

    /**
     * 下级分部
     */
    private String sub;

    /**
     * 组件渠道
     */
    private String channel;

    /**
     * 组件渠道为通用查询时对应；按通用查询结果排序
     */
    private String channelEmpOrder;


}
