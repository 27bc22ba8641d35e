package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageService extends IService<FdLinkage> {
    /**
     * 根据是否启用(isActive)，加载用户表单数据联动配置对象实例的全部属性
     *
     * @param fdLinkageParam
     * @param simpleEmployee
     * @return
     */
    List<FdLinkage> fullQueryByRunParam(FdLinkageParam fdLinkageParam, SimpleEmployee simpleEmployee);

    /**
     * Loads full linkages, with all child settings, for an explicit id list.
     */
    List<FdLinkage> fullQueryByIdList(List<Long> idList, SimpleEmployee simpleEmployee);

    /**
     * Overload that takes the ids from a DTO instead of a bare list.
     */
    List<FdLinkage> fullQueryByIdList(FdLinkageDto fdLinkageDto, SimpleEmployee simpleEmployee);

    /**
     * Returns linkages matching the run parameters without loading their child settings, unlike
     * fullQueryByRunParam.
     */
    List<FdLinkage> simpleQueryByRunParam(FdLinkageDto fdLinkageDto, SimpleEmployee simpleEmployee);

    /**
     * Loads full linkages for every record matching the DTO's conditions.
     */
    List<FdLinkage> fullQueryByParam(FdLinkageDto fdLinkageDto, SimpleEmployee simpleEmployee);

    /**
     * Returns one page of matching linkages without their child settings.
     */
    Page<FdLinkage> pageQueryByParam(FdLinkageDto fdLinkageDto, Page<FdLinkage> page, SimpleEmployee simpleEmployee);

    /**
     * Same paging as pageQueryByParam, but each linkage on the page is fully loaded.
     */
    Page<FdLinkage> fullPageQueryByParam(FdLinkageDto fdLinkageDto, Page<FdLinkage> page, SimpleEmployee simpleEmployee);

    /**
     * Fills in the child settings of linkages that are already loaded.
     */
    List<FdLinkage> fullQueryByEntityList(List<FdLinkage> list, SimpleEmployee simpleEmployee);

    /**
     * Plain list query by the DTO's conditions.
     */
    List<FdLinkage> listQueryByParam(FdLinkageDto fdLinkageDto, SimpleEmployee simpleEmployee);

    /**
     * 根据实体ID，查询实例
     *
     * @param fdLinkageDto
     * @param simpleEmployee
     * @return
     */
    FdLinkage getFullById(FdLinkageDto fdLinkageDto, SimpleEmployee simpleEmployee);

    /**
     * 更新数据联动配置启用状态
     *
     * @param fdLinkage
     * @param employee
     * @return
     */
    boolean updateFormDataLinkageState(FdLinkage fdLinkage, SimpleEmployee employee);

    /**
     * 更新数据联动配置
     *
     * @param parameters
     * @param employee
     * @return
     */
    FdLinkage updateFormDataLinkage(FdLinkage parameters, SimpleEmployee employee);

    /**
     * 添加数据联动配置
     *
     * @param parameters
     * @param employee
     * @return
     */
    FdLinkage saveFormDataLinkage(FdLinkage parameters, SimpleEmployee employee);

    /**
     * Saves several linkages in one batch for the employee.
     */
    void saveBatchLinkage(List<FdLinkage> linkageList, SimpleEmployee simpleEmployee);

    /**
     * Deletes the linkages with the given ids. The source code is passed along with them.
     */
    void delBatchFormDataLink(List<Long> ids, String deleteSourceCode, SimpleEmployee employee);

    /**
     * Saves one linkage without an employee argument.
     */
    void saveFdLinkage(FdLinkage save);

    /**
     * Saves a list of linkages for the employee.
     */
    void saveFdLinkageList(List<FdLinkage> fdLinkageList, SimpleEmployee employee);

    /**
     * 加载用户表单数据联动配置，用于更新用户表单联动配置实例启用状态
     *
     * @param fdLinkage
     */
    void updateLinkageStateById(FdLinkage fdLinkage);

    /**
     * 加载用户表单数据联动配置，用于更新用户表单联动配置实例
     *
     * @param fdLinkage
     */
    void updateLinkageById(FdLinkage fdLinkage);

    /**
     * 根据id获取数据
     *
     * @param id
     * @param simpleEmployee
     * @return
     */
    FdLinkage getFdLinkageById(Long id, SimpleEmployee simpleEmployee);

    /**
     * 判断表单是否存在联动配置
     *
     * @param fdLinkage
     * @param simpleEmployee
     * @return
     */
    boolean isExistFdLinkageSetting(FdLinkageDto fdLinkage, SimpleEmployee simpleEmployee);

    /**
     * 根据 sourceCode 获取联动配置结果字段
     *
     * @param fdLinkageDto
     * @param simpleEmployee
     * @return
     */
    List<String> getLinkageResultFields(FdLinkageDto fdLinkageDto, SimpleEmployee simpleEmployee);

    /**
     * 获取使用 同一数据源配置 的 表单数据联动配置 列表
     *
     * @param condition
     * @param simpleEmployee
     * @return
     */
    List<FdLinkage> queryLinkageBySourceCfg(FdLinkageDto condition, SimpleEmployee simpleEmployee);
}
