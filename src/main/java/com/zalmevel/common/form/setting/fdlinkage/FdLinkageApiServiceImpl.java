/*
 * Implements the linkage facade, mostly by forwarding each call unchanged to FdLinkageService,
 * FdLinkageRunService or FdLinkageCopyService. Two methods add their own logic. Event lookup picks
 * a module-specific FdLinkageEventService through SpringContext. Column lookup walks the form's
 * column groups and gathers the driven columns of each group into one list. Beyond the injected
 * services, the class keeps no state.
 */
package com.zalmevel.common.form.setting.fdlinkage;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.setting.fdlinkage.column.FdLinkageColumn;
import com.zalmevel.common.form.setting.fdlinkage.column.FdLinkageColumnGroup;
import com.zalmevel.common.form.setting.fdlinkage.column.FdLinkageColumnService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.column.FdLinkageColumnDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEvent;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The explicit bean name lets other code find this service by the name fdLinkageApiService.
 */
@Service("fdLinkageApiService")
public class FdLinkageApiServiceImpl implements FdLinkageApiService {

    @Autowired
    private FdLinkageService fdLinkageService;

    @Autowired
    private FdLinkageColumnService fdLinkageColumnService;

    @Autowired
    private FdLinkageRunService fdLinkageRunService;

    @Autowired
    private FdLinkageCopyService fdLinkageCopyService;

    @Override
    public FdLinkage getFullById(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser) {
        return fdLinkageService.getFullById(fdLinkageDto, loginUser);
    }

    @Override
    public List<FdLinkage> listQueryByParam(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser) {
        return fdLinkageService.listQueryByParam(fdLinkageDto, loginUser);
    }

    @Override
    public List<FdLinkage> fullQueryByParam(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser) {
        return fdLinkageService.fullQueryByParam(fdLinkageDto, loginUser);
    }

    @Override
    public Page<FdLinkage> fullPageQueryByParam(FdLinkageDto fdLinkageDto, Page<FdLinkage> page, SimpleEmployee loginUser) {
        return fdLinkageService.fullPageQueryByParam(fdLinkageDto, page, loginUser);
    }

    @Override
    public List<FdLinkageEvent> findFormDrivingEvents(FdLinkageDto paramDto, SimpleEmployee employee) {
        // The DTO's module and the interface's simple name select which FdLinkageEventService bean
        // handles the request, so each module can supply its own events.
        FdLinkageEventService eventService = SpringContext.getRealService(
                paramDto.getModule(),
                FdLinkageEventService.class.getSimpleName(),
                FdLinkageEventService.class);
        return eventService.listFdLinkageEvents(paramDto,employee);
    }

    @Override
    public Map<String,Object> findFormDrivingColumns(FdLinkageColumnDto drivenParams, SimpleEmployee simpleEmployee) {
        // Loads every column group of the form; the loop below then queries driven columns once
        // per group.
        List<FdLinkageColumnGroup> groupColumns = fdLinkageColumnService.listFdLinkageColumnGroups(drivenParams.getFormId(), simpleEmployee);
        List<FdLinkageColumn> drivingColumns = new ArrayList<>();
        // If the form has no groups, drivingColumns stays empty and the map still holds both keys.
        for (FdLinkageColumnGroup groupColumn : groupColumns) {
            // The caller's DTO is changed in place: groupId must be set before each query, and
            // after the loop it holds the last group's id.
            drivenParams.setGroupId(groupColumn.getId());
            List<FdLinkageColumn> columnsList = fdLinkageColumnService.listCommonFormDrivenColumn(drivenParams, simpleEmployee);
            // Groups returning null or no columns add nothing, so drivingColumns concatenates only
            // the groups that have results, in group order.
            if (CollectionUtils.isNotEmpty(columnsList)) {
                drivingColumns.addAll(columnsList);
            }
        }
        // Capacity 2 fits the two fixed keys, which are the contract with callers reading this
        // map.
        Map<String, Object> resultMap = new HashMap<>(2);
        resultMap.put("groupColumns", groupColumns);
        resultMap.put("drivingColumns", drivingColumns);
        return resultMap;
    }

    @Override
    public FdLinkage saveFormDataLinkage(FdLinkage fdLinkage, SimpleEmployee loginUser) {
        return fdLinkageService.saveFormDataLinkage(fdLinkage, loginUser);
    }

    @Override
    public FdLinkage updateFormDataLinkage(FdLinkage fdLinkage, SimpleEmployee loginUser) {
        return fdLinkageService.updateFormDataLinkage(fdLinkage, loginUser);
    }

    @Override
    public void updateFormDataLinkageState(FdLinkage fdLinkage, SimpleEmployee loginUser) {
        fdLinkageService.updateFormDataLinkageState(fdLinkage, loginUser);
    }

    @Override
    public void deleteFormDataLinkage(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser) {
        // Only the id list is taken from the DTO, and it is passed with the literal action
        // "delete" to the batch delete.
        fdLinkageService.delBatchFormDataLink(fdLinkageDto.getIdList(), "delete", loginUser);
    }

    @Override
    public FdLinkageRunResultDto executeFdLinkage(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser) {
        // Only the DTO's execute parameter reaches the run service; the other DTO fields are
        // ignored here.
        return fdLinkageRunService.runByParams(fdLinkageDto.getExecuteParam(), loginUser);
    }

    @Override
    public List<FdLinkage> copyFormDataLinkageByIds(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser) {
        return fdLinkageCopyService.copyFormDataLinkageByIds(fdLinkageDto, loginUser);
    }

    @Override
    public List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser) {
        return fdLinkageCopyService.copyFormDataLinkageByFormId(fdLinkageDto, loginUser);
    }
}
