/*
 * Resolves a third-party code for the current tenant from a category and a lookup text. It tries
 * three DAO queries in a fixed order: by id, then by code, then by name. The first element of the
 * first non-empty list becomes the result. A later query runs only when every earlier one returned
 * an empty list, so an id match always wins over a code or name match.
 */
package com.zalmevel.common.formula.core.function.code;

import com.zalmevel.common.elog.service.ApplicationContextProvider;
import com.zalmevel.common.formula.core.dao.CodeManageDao;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据ID、编码或名称获取第三方编码
 */
public class ThirdCodeFunction implements Function {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Fetched from the application context each time an instance is constructed.
     */
    private CodeManageDao codeManageDao = ApplicationContextProvider.getBean(CodeManageDao.class);

    @Override
    public FuncResult<String> calculate(Object... objects) {
        if (objects != null && objects.length > 0) {

            String finalText = "";
            // Read once so that all three queries run with the same tenant.
            String tenantKey = TenantRpcContext.getTenantKey();

            try {
                // The first two arguments must both be strings. A one-argument call throws on
                // objects[1], which the catch below turns into an ERROR result.
                if (!String.class.isInstance(objects[0]) || !String.class.isInstance(objects[1])) {
                    logger.error("数据类型错误");
                    return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(), "数据类型错误");
                }
                String categoryName = (String) objects[0];
                String name = (String) objects[1];
                List<String> resultList = codeManageDao.getThirdCodeByEtId(categoryName, name, tenantKey);
                if (resultList.size() > 0) {
                    finalText = resultList.get(0);
                    return FuncResult.success(finalText);
                }
                resultList = codeManageDao.getThirdCodeByCode(categoryName, name, tenantKey);
                if (resultList.size() > 0) {
                    finalText = resultList.get(0);
                    return FuncResult.success(finalText);
                }
                // Last fallback: matching by name.
                resultList = codeManageDao.getThirdCodeByName(categoryName, name, tenantKey);
                if (resultList.size() > 0) {
                    finalText = resultList.get(0);
                    return FuncResult.success(finalText);
                }

            } catch (Exception e) {
                logger.error("getThirdCodeByEtId函数计算错误,参数：{}", objects);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                // A failure of any query, including a null list, ends here.
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            // No match in any of the three queries is still a success, with an empty string as the
            // data.
            return FuncResult.success(finalText);
        }
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }
}
