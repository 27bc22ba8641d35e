package com.zalmevel.common.hrm.remote.jobset;

import com.zalmevel.common.hrm.dto.jobset.HrmCommonJobsetDto;
import com.zalmevel.common.hrm.dto.jobset.HrmCommonPositionDto;
import com.zalmevel.common.hrm.dto.jobset.HrmGradeDto;
import com.zalmevel.common.hrm.dto.jobset.HrmGradeJobsetlevelLinkDto;
import com.zalmevel.common.hrm.dto.jobset.HrmJobTypeDto;
import com.zalmevel.common.hrm.dto.jobset.HrmJobsetDto;
import com.zalmevel.common.hrm.dto.jobset.HrmJobsetLevelDto;
import com.zalmevel.common.hrm.dto.jobset.condition.HrmComGradeCondition;
import com.zalmevel.common.hrm.dto.jobset.condition.HrmComGradeJobSetLevelCondition;
import com.zalmevel.common.hrm.dto.jobset.condition.HrmComJobSetCondition;
import com.zalmevel.common.hrm.dto.jobset.condition.HrmComJobsetLevelCondition;

import java.util.List;

/**
 * @ClassName HrmJobsetRemoteService
 */
public interface HrmJobsetRemoteService {

    /**
     * 根据岗位id查询岗位序列
     *
     * @param tenantKey
     * @param ids
     * @return
     */
    List<HrmCommonJobsetDto> getJobsetNameByPoitionIds(String tenantKey, List<Long> ids);

    /**
     * 根据公共岗位序列的id获取对应岗位信息
     *
     * @param tenantKey
     * @param jobSetIds
     * @return
     */
    List<HrmCommonPositionDto> getPositionsByJobsetIds(String tenantKey, List<Long> jobSetIds);

    /**
     * 获取所有的岗位类别
     *
     * @param tenantKey
     * @return
     */
    List<HrmJobTypeDto> listAllJobType(String tenantKey);

    /**
     * 根据条件获取行职等
     *
     * @param condition
     * @return
     */
    List<HrmGradeDto> getHrmGradeByCondition(HrmComGradeCondition condition);


    /**
     * 根据条件获取岗位
     *
     * @param condition
     * @return
     */
    List<HrmJobsetDto> getHrmJobsetByCondition(HrmComJobSetCondition condition);

    /**
     * 根据条件获取阶层
     *
     * @param condition
     * @return
     */
    List<HrmJobsetLevelDto> getHrmjobsetLevelByCondition(HrmComJobsetLevelCondition condition);

    /**
     * 根据条件获取职等与阶层的关联
     *
     * @param condition
     * @return
     */
    List<HrmGradeJobsetlevelLinkDto> queryGradeJobsetLevelLinkByCondition(HrmComGradeJobSetLevelCondition condition);



}
