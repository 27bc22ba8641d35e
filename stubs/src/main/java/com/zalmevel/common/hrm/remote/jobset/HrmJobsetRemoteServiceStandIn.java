// Stands in for the personnel host's remote HrmJobsetRemoteService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmJobsetRemoteServiceStandIn implements HrmJobsetRemoteService {

    @Override
    public List<HrmCommonJobsetDto> getJobsetNameByPoitionIds(String tenantKey, List<Long> ids) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmCommonPositionDto> getPositionsByJobsetIds(String tenantKey, List<Long> jobSetIds) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmJobTypeDto> listAllJobType(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmGradeDto> getHrmGradeByCondition(HrmComGradeCondition condition) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmJobsetDto> getHrmJobsetByCondition(HrmComJobSetCondition condition) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmJobsetLevelDto> getHrmjobsetLevelByCondition(HrmComJobsetLevelCondition condition) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmGradeJobsetlevelLinkDto> queryGradeJobsetLevelLinkByCondition(HrmComGradeJobSetLevelCondition condition) {
        return new ArrayList<>();
    }
}
