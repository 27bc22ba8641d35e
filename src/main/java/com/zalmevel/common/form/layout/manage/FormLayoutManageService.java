package com.zalmevel.common.form.layout.manage;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.layout.manage.dto.FormLayoutManageDto;
import com.zalmevel.common.form.param.FormLayoutMultipleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 布局管理
 *
 */
public interface FormLayoutManageService {

    /**
     * 查询列表
     *
     * @param params 参数
     * @param user   用户
     * @return {@link WeaResult}<{@link FormLayoutManageDto}>
     */
    WeaResult<FormLayoutManageDto> list(FormLayoutMultipleParam params, SimpleEmployee user);

    /**
     * 新增布局
     *
     * @param params 参数
     * @param user   用户信息
     * @return {@link WeaResult}<{@link FormLayoutManageDto}>
     */
    WeaResult<FormLayoutManageDto> save(FormLayoutMultipleParam params, SimpleEmployee user);

    /**
     * 编辑布局
     *
     * @param params 参数
     * @param user   用户信息
     * @return {@link WeaResult}<{@link FormLayoutManageDto}>
     */
    WeaResult<FormLayoutManageDto> update(FormLayoutMultipleParam params, SimpleEmployee user);

    /**
     * 更新默认布局
     *
     * @param params 参数
     * @param user   用户信息
     * @return {@link WeaResult}<{@link FormLayoutManageDto}>
     */
    WeaResult<FormLayoutManageDto> updateDefault(FormLayoutMultipleParam params, SimpleEmployee user);

    /**
     * 删除布局
     *
     * @param params 参数
     * @param user   用户信息
     * @return {@link WeaResult}<{@link FormLayoutManageDto}>
     */
    WeaResult<FormLayoutManageDto> delete(FormLayoutMultipleParam params, SimpleEmployee user);

    /**
     * 批量删除
     *
     * @param params 参数
     * @param user   用户信息
     * @return {@link WeaResult}<{@link FormLayoutManageDto}>
     */
    WeaResult<FormLayoutManageDto> batchDelete(FormLayoutMultipleParam params, SimpleEmployee user);
}
