/*
 * Declares the persistence operations for view-linkage detail rows, which are looked up by form
 * id, by parent linkage id or by their own id, and are mostly scoped by a module string; it
 * extends BaseDefaultInterface.
 */
package com.zalmevel.common.form.setting.viewlinkage.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageDetail;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 视图关联明细服务接口 Service
 *
 * @Description:
 * <pre></pre>
 */
public interface FormViewLinkageDetailService extends BaseDefaultInterface {

    /**
     * Returns a single detail object for the form id, not a list.
     */
    public FormViewLinkageDetail queryListByFormId(Long formId, SimpleEmployee loginUser);

    public int batchInsert(List<FormViewLinkageDetail> detailList, SimpleEmployee loginUser);

    /**
     * 根据视图关联id及表单id查询明细
     *
     * @param refLinkageId
     * @param formId
     * @return
     */
    List<FormViewLinkageDetail> queryByPIdAndFormId(Long refLinkageId, Long formId, String module);

    /**
     * 根据id及表单id查询视图关联明细
     *
     * @param id
     * @param formId
     * @return
     */
    List<FormViewLinkageDetail> queryByIdAndFormId(Long id, Long formId, String module);

    /**
     * Batch lookup over many parent linkage ids at once, unlike the single-id queries above.
     */
    List<FormViewLinkageDetail> listDetailByLinkageIds(List<Long> linkageList, String module);

    /**
     * 批量插入数据
     *
     * @param batchList
     * @return
     */
    int insertBatch(List<FormViewLinkageDetail> batchList);

    public int addDetails(List<FormViewLinkageDetail> detailList, SimpleEmployee loginUser);

    /**
     * Takes the operator as well, unlike insertBatch.
     */
    public int saveDetails(List<FormViewLinkageDetail> details, SimpleEmployee loginUser);

    /**
     * Deletes the details of the given parent linkage ids within one module.
     */
    public int deleteByPids(List<Long> pIds, String module);
}
