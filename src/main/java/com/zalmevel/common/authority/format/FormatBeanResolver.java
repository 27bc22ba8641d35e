/*
 * Lets Spring expression evaluation resolve bean references by passing the referenced name
 * straight to I18nContextUtil.getBean.
 */
package com.zalmevel.common.authority.format;

import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import org.springframework.expression.AccessException;
import org.springframework.expression.BeanResolver;
import org.springframework.expression.EvaluationContext;

/**
 * format扩展
 *
 */
public class FormatBeanResolver implements BeanResolver {
    @Override
    public Object resolve(EvaluationContext evaluationContext, String s) throws AccessException {
        // The evaluation context is ignored, so the lookup depends only on the name.
        return I18nContextUtil.getBean(s);
    }
}
