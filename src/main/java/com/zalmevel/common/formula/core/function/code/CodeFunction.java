/*
 * Resolves a code for the current tenant from a category and a lookup text. It first tries a
 * third-party-code match and then a name match. Each query runs through CodeManageDao and returns
 * a list, and the first element of the first non-empty list becomes the result. Any exception
 * along the way is logged and turned into an ERROR result.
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
 * 根据第三方编码或名称获取编码
 */
public class CodeFunction implements Function {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Fetched from the application context each time an instance is constructed.
     */
    private CodeManageDao codeManageDao = ApplicationContextProvider.getBean(CodeManageDao.class);

    @Override
    public FuncResult<String> calculate(Object... objects) {
        if (objects != null && objects.length > 0) {

            String finalText = "";
            // Read once so that both queries run with the same tenant.
            String tenantKey = TenantRpcContext.getTenantKey();
            try {
                // The first two arguments must both be strings. A call with one argument throws on
                // objects[1] here, and the catch below turns that into an ERROR result.
                if (!String.class.isInstance(objects[0]) || !String.class.isInstance(objects[1])) {
                    logger.error("数据类型错误");
                    return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(), "数据类型错误");
                }
                String categoryName = (String) objects[0];
                String name = (String) objects[1];
                // When several codes match, the first one in the list is used.
                List<String> resultList = codeManageDao.getCodeByThirdCode(categoryName, name, tenantKey);
                if (resultList.size() > 0) {
                    finalText = resultList.get(0);
                    return FuncResult.success(finalText);
                }
                // Reached only when the third-code query returned an empty list.
                resultList = codeManageDao.getCodeByName(categoryName, name, tenantKey);
                if (resultList.size() > 0) {
                    finalText = resultList.get(0);
                    return FuncResult.success(finalText);
                }
            } catch (Exception e) {
                logger.error("getCodeByThirdCode函数计算错误,参数：{}", objects);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            // No match in either query still counts as success, with an empty string as the data.
            return FuncResult.success(finalText);
        }
        // A null or zero-length argument array ends here.
        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }
}
