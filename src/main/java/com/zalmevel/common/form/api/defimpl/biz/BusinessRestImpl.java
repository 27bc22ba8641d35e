package com.zalmevel.common.form.api.defimpl.biz;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Every method here returns null whatever the arguments, including those typed as WeaResult. A
 * caller therefore gets no result object and no error, only null. It is the BusinessRest that
 * references by type get; the module-local subclasses in form.biz.local.impl are reached by name (BusinessLocalFactory).
 */
@Primary
@Service
public class BusinessRestImpl implements BusinessRest {

    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        return null;
    }

    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        return null;
    }

    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        return null;
    }

    /**
     * updateBusinessData and updateBusinessDatas report nothing through WeaResult. A null return
     * must be checked before reading its status or data.
     */
    @Override
    public WeaResult<?> updateBusinessData(BusinessDataParam param, BusinessData businessData) {
        return null;
    }

    @Override
    public WeaResult<?> updateBusinessDatas(BusinessDataParam param, List<BusinessData> businessDatas) {
        return null;
    }

    @Override
    public Map<String, RelateData> getRelateDataInfo(SearchRelateEntity entity, SimpleEmployee employee) {
        return null;
    }

    @Override
    public WeaResult<Long> getRelateSourceFormId(BusinessDataParam businessDataParam, SimpleEmployee employee) {
        return null;
    }

    @Override
    public List<BusinessField> listBusinessFormField(BaseBusinessFieldParam param) {
        return null;
    }
}
