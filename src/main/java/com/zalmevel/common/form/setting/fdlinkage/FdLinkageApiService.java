/*
 * Declares the facade for form data linkages: fetching one, several or a page of them, finding the
 * events and columns that can drive a linkage, and saving, updating, changing state, deleting,
 * running and copying linkages. Every operation takes the logged-in employee.
 */
package com.zalmevel.common.form.setting.fdlinkage;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.column.FdLinkageColumnDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEvent;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FdLinkageApiService {

    FdLinkage getFullById(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser);

    List<FdLinkage> listQueryByParam(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser);

    List<FdLinkage> fullQueryByParam(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser);

    Page<FdLinkage> fullPageQueryByParam(FdLinkageDto fdLinkageDto, Page<FdLinkage> page, SimpleEmployee loginUser);

    /**
     * Returns the events available to drive a linkage for the module and form described by the
     * DTO.
     */
    List<FdLinkageEvent> findFormDrivingEvents(FdLinkageDto paramDto, SimpleEmployee employee);

    /**
     * The returned map carries the column groups and the driving columns gathered across those
     * groups.
     */
    Map<String, Object> findFormDrivingColumns(FdLinkageColumnDto drivenParams, SimpleEmployee simpleEmployee);

    FdLinkage saveFormDataLinkage(FdLinkage fdLinkage, SimpleEmployee loginUser);

    FdLinkage updateFormDataLinkage(FdLinkage fdLinkage, SimpleEmployee loginUser);

    /**
     * Changes only the linkage's state and returns nothing, unlike save and update, which return
     * the linkage.
     */
    void updateFormDataLinkageState(FdLinkage fdLinkage, SimpleEmployee loginUser);

    void deleteFormDataLinkage(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser);

    /**
     * Runs a linkage with the execution parameters held in the DTO and reports the outcome.
     */
    FdLinkageRunResultDto executeFdLinkage(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser);

    /**
     * 复制目标
     * @param fdLinkageDto
     * @param loginUser
     * @Deprecated 该方法后续不推荐使用
     */
    @Deprecated
    List<FdLinkage> copyFormDataLinkageByIds(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser);

    /**
     * 单表单复制目标
     * @param fdLinkageDto
     * @param loginUser
     * @Deprecated 该方法后续不推荐使用
     */
    @Deprecated
    List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto fdLinkageDto, SimpleEmployee loginUser);
}
