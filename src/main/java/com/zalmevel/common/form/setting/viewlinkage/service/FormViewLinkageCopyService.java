package com.zalmevel.common.form.setting.viewlinkage.service;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 视图关联 复制service
 *
 * @Description:
 * <pre></pre>
 */
public interface FormViewLinkageCopyService {

    /**
     * 复制 视图关联
     *
     * @Description:
     * <pre></pre>
     * @Param: param 查询参数
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    @Deprecated
    public List<FormViewLinkage> copyList(FdViewLinkageCopyParam param, SimpleEmployee loginUser);

    /**
     * 复制 视图关联 参数赋值不完整修改不到位，会存在问题，对内使用请改用 copyDataList 方法，对外使用强烈不建议使用
     * （复制标签需要匹配标签所属模块，生成公式需要匹配原id及新id，该方法参数赋值不全会存在问题）
     *
     * @Description:
     * <pre></pre>
     * @Param: viewLinkageList 视图关联列表数据
     * @Param: param 查询参数
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    @Deprecated
    public List<FormViewLinkage> copyList(List<FormViewLinkage> viewLinkageList, FdViewLinkageCopyParam param, SimpleEmployee loginUser);

    /**
     * 复制视图关联数据
     *
     * @Description:
     * <pre></pre>
     * @Param: [param, loginUser]
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    public List<FormViewLinkage> copyDataList(FdViewLinkageCopyParam param, SimpleEmployee loginUser);

    /**
     * 复制多布局数据视图关联数据
     *
     * @Description:
     * <pre></pre>
     * @Param: [viewLinkageList, paramList, loginUser]
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    public List<FormViewLinkage> copyDataListByMultipleLayout(List<FormViewLinkage> viewLinkageList, List<FdViewLinkageCopyParam> paramList, SimpleEmployee loginUser);

    /**
     * 初始化id
     *
     * @Description:
     * <pre></pre>
     * @Param: viewLinkage 视图联动实体
     * @return: com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage
     */
    public FormViewLinkage clearPrimaryKey(FormViewLinkage viewLinkage, SimpleEmployee loginUser);
}
