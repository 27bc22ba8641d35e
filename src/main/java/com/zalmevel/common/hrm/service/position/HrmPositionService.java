package com.zalmevel.common.hrm.service.position;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.position.HrmPositionQueryParam;
import com.zalmevel.common.hrm.entity.position.HrmPosition;

import java.util.List;

/**
 * 职位资源调用
 *
 */
public interface HrmPositionService {
    /**
     * 查询用户最近创建的职位，不足时以其他职位补足
     *
     */
    List<HrmPosition> recentQuery(String tenantKey, Long userId, HrmPositionQueryParam queryParam);


    /**
     * 按条件分页查询职位
     *
     *
     */
    Page<HrmPosition> pageQuery(String tenantKey, Long userId,
                                             Page<HrmPosition> page, HrmPositionQueryParam queryParam);


}
