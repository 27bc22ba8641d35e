/*
 * Declares the contract for listing business fields, reading and updating business data records,
 * and resolving related data and its source form id. The update methods and getRelateSourceFormId
 * wrap their outcome in WeaResult, while the read methods return values directly.
 */
package com.zalmevel.common.form.api.rest.biz;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface BusinessRest {
    /**
     * As a field of an interface, this constant is implicitly public, static and final.
     */
    String REST_NAME = "BusinessRest";

    List<BusinessField> listBusinessField(BaseBusinessFieldParam businessFieldParam);

    BusinessData getBusinessData(BusinessDataParam businessDataParam);

    List<BusinessData> listBusinessDatas(BusinessDataParam businessDataParam);

    WeaResult<?> updateBusinessData(BusinessDataParam businessDataParam, BusinessData businessData);

    WeaResult<?> updateBusinessDatas(BusinessDataParam businessDataParam, List<BusinessData> businessDatas);

    /**
     * As a default method returning null, it need not be overridden, so callers must expect null
     * unless an implementation supplies its own.
     */
    default Map<String, RelateData> getRelateDataInfo(final SearchRelateEntity searchRelateEntity,
                                                      final SimpleEmployee currentUser){
        return null;
    }

    /**
     * The final modifier on currentUser is not part of the method signature, so implementations
     * may declare the parameter without it.
     */
    WeaResult<Long> getRelateSourceFormId(BusinessDataParam businessDataParam, final SimpleEmployee currentUser);

    List<BusinessField> listBusinessFormField(BaseBusinessFieldParam businessFieldParam);
}
