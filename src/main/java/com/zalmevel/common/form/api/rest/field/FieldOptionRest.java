package com.zalmevel.common.form.api.rest.field;

import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * @desc  （已废弃）
 *
 */
@Deprecated
public interface FieldOptionRest {

    /**
     * 查询 获取选项列表
     *
     * @param fieldOptionSearchEntity 表单选项查询实体
     * @param page 分页
     * @param user 操作人
     * @return
     */
    List<FieldOption> listFieldOptionListBySearchEntity(FieldOptionSearchEntity fieldOptionSearchEntity,
            Page<FieldOption> page, SimpleEmployee user);
}
