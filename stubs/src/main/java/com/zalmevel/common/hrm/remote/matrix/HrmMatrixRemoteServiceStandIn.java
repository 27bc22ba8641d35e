// Stands in for the personnel host's remote HrmMatrixRemoteService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.matrix;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComMatrixValueCondition;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionConfigBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixRemoteBatchDataDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueConfigBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixConditionBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixConditionConfigListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixPageParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteBatchDataParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteConditionByValLineParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteConditionByValLineSplitParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteConditionByValParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueConfigListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueDataListParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixListResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixPageResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValLineResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValLineSplitResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixRemoteConditionByValResult;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmMatrixRemoteServiceStandIn implements HrmMatrixRemoteService {

    @Override
    public Page<HrmMatrixPageResult> getMatrixPageBy(String tenantKey, HrmMatrixPageParam pageParam) {
        return null;
    }

    @Override
    public List<HrmMatrixListResult> getMatrixList(String tenantKey, HrmMatrixListParam listParam) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixBrowserDto> buildMatrixBrowser(String tenantKey, HrmMatrixBuildBrowserParam listParam) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixConditionConfigDto> getMatrixConditionConfigList(String tenantKey, Long matrixId, HrmMatrixConditionConfigListParam listParam) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixConditionConfigBrowserDto> buildMatrixConditionBrowser(String tenantKey, HrmMatrixConditionBuildBrowserParam listParam) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixValueConfigDto> getMatrixValueConfigList(String tenantKey, Long employeeId, Long matrixId, HrmMatrixValueConfigListParam listParam) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixValueConfigBrowserDto> buildMatrixValueBrowser(String tenantKey, HrmMatrixValueBuildBrowserParam listParam) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixValueDataDto> queryByCondition(HrmComMatrixValueCondition condition, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public Map<Long, List<HrmMatrixValueDataDto>> queryMapByConditions(List<HrmComMatrixValueCondition> conditions, String tenantKey) {
        return new HashMap<>();
    }

    @Override
    public List<HrmMatrixValueDataDto> queryByConditions(List<HrmComMatrixValueCondition> conditions, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixValueDataDto> getMatrixValueDataList(String tenantKey, Long matrixId, HrmMatrixValueDataListParam listParam) {
        return new ArrayList<>();
    }

    @Override
    public List<HrmMatrixRemoteBatchDataDto> batchGetMatrixValueDataList(String tenantKey, List<HrmMatrixRemoteBatchDataParam> paramList) {
        return new ArrayList<>();
    }

    @Override
    public boolean userHasMtrPerm(String tenantKey, Long employeeId) {
        return false;
    }

    @Override
    public HrmMatrixRemoteConditionByValResult getConditionValByValue(String tenantKey, Long employeeId, HrmMatrixRemoteConditionByValParam param) {
        return null;
    }

    @Override
    public List<HrmMatrixRemoteConditionByValResult> batchGetConditionValByValue(String tenantKey, Long employeeId, List<HrmMatrixRemoteConditionByValParam> paramList) {
        return new ArrayList<>();
    }

    @Override
    public HrmMatrixRemoteConditionByValLineResult getConditionValByValueLine(String tenantKey, Long employeeId, HrmMatrixRemoteConditionByValLineParam param) {
        return null;
    }

    @Override
    public List<HrmMatrixRemoteConditionByValLineResult> batchGetConditionValByValueLine(String tenantKey, Long employeeId, List<HrmMatrixRemoteConditionByValLineParam> paramList) {
        return new ArrayList<>();
    }

    @Override
    public HrmMatrixRemoteConditionByValLineSplitResult getConditionValByValueLineSplit(String tenantKey, Long employeeId, HrmMatrixRemoteConditionByValLineSplitParam param) {
        return null;
    }

    @Override
    public List<HrmMatrixRemoteConditionByValLineSplitResult> getConditionValByValueLineSplitBatch(String tenantKey, Long employeeId, List<HrmMatrixRemoteConditionByValLineSplitParam> param) {
        return new ArrayList<>();
    }
}
