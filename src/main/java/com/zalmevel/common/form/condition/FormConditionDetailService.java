/*
 * A service contract for FormConditionDetail that adds list batch insert and update to the
 * IService CRUD methods.
 */
package com.zalmevel.common.form.condition;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

public interface FormConditionDetailService extends IService<FormConditionDetail> {

    void batchInsert(List<FormConditionDetail> lists);

    void batchUpdate(List<FormConditionDetail> lists);

}
