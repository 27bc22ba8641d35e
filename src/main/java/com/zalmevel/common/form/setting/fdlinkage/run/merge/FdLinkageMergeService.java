/*
 * Declares how field linkage results are merged. One method folds a list of run parameters into a
 * single run result for the logged-in user. Two overloads turn form data details into field DTOs,
 * either against a linkage definition or against one run parameter and the fields it updated.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.merge;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageMergeService {

    /**
     * 合并联动结果数据
     *
     * @param param
     * @param calcList
     * @return
     */
    FdLinkageRunResultDto mergeLinkageDataList(FdLinkageParam param, List<FdLinkageRunParam> calcList, SimpleEmployee loginUser);

    /**
     * 合并新的数据到最终结果中
     *
     * @param list
     * @param param
     * @return
     */
    List<FdLinkageRunFieldDto> newMergeDataList(List<FormDataDetail> list, FdLinkageParam param, FdLinkage view);

    List<FdLinkageRunFieldDto> newMergeDataList(FdLinkageParam param, FdLinkageRunParam runParam, List<FormDataDetail> updateFieldList);
}
