/*
 * Declares the business-data contract: listing field definitions in three ways, reading and
 * updating one or many data records, clearing a cache, and resolving relate fields and their
 * source forms for a user.
 */
package com.zalmevel.common.form.biz;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface BusinessService {

    List<BusinessField> listBusinessField(BusinessFieldParam param);

    /**
     * Takes the same parameter and returns the same result as listBusinessField; how fresh the
     * cached variants are is left to the implementation and to clearCache.
     */
    List<BusinessField> listBusinessFieldByCache(BusinessFieldParam param);

    List<BusinessField> listBusinessFieldBySimpleCache(BusinessFieldParam param);

    BusinessData getBusinessData(BusinessDataParam param);

    List<BusinessData> listBusinessDatas(BusinessDataParam param);

    WeaResult<?> updateBusinessData(BusinessDataParam param, BusinessData businessData);

    WeaResult<?> updateBusinessDatas(BusinessDataParam param, List<BusinessData> businessDatas);

    /**
     * Takes no arguments, so a proxy that picks its implementation from a FormBaseParam argument
     * has nothing to choose by for this call.
     */
    void clearCache();

    /**
     * 获得关联数据信息
     * @param entity
     * @param user
     * @return
     */
    Map<String, RelateData> getRelateDataInfo(SearchRelateEntity entity, SimpleEmployee user);


    /**
     * 获得关联字段来源单据id
     * @param param
     * @param user
     * @return
     */
    WeaResult<Long> getRelateSourceFormId(BusinessDataParam param,SimpleEmployee user);

    /**
     * 获得关联字段列表
     * @return
     */
    List<BusinessField> listAllRelateField(List<BusinessField> fields, BusinessFieldParam param, SimpleEmployee user);

}
