package com.zalmevel.common.component.carddetailform.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.carddetailform.api.CardDetailFormProvider;
import com.zalmevel.common.component.carddetailform.util.CardDetailFormCustomHandler;
import com.zalmevel.common.component.form.CardDetailForm;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * As in the app controller, the child and third module segments only widen the matched URLs;
 * lookup uses module and type alone.
 */
@RestController
@RequestMapping({"/api/{module}/newForm","/api/{module}/{childmodule}/newForm","/api/{module}/{childmodule}/{thirdmodule}/newForm"})
public class NewCardDetailFormController {
    // Serves web-side card detail form requests through a provider chosen by module and type. The
    // provider builds the form from the optional body. A shared handler then rebuilds it against
    // the same params, and the provider's post hook has the last word. Each step runs in that
    // order on one form object. A missing provider gives a failure result, and exceptions are
    // logged and returned as failures with their message.
    private static final Logger logger = LoggerFactory.getLogger(NewCardDetailFormController.class);

    @RequestMapping({"/cardDetailForm/{type}"})
    @WeaPermission(publicPermission = true)
    public WeaResult<CardDetailForm> cardDetailForm(@PathVariable(value = "module") String module, @PathVariable(value = "type") String type, @RequestBody(required = false) Map<String, Object> param) {
        CardDetailFormProvider cardDetailFormProvider = CardDetailFormCustomHandler.getCardDetailFormProvider(module,type);
        if(Objects.nonNull(cardDetailFormProvider)){
            try {
                // This calls the web builder, not buildAppCardDetailForm, which is the only call
                // that differs from the app endpoint besides the rebuild step.
                CardDetailForm cardDetailForm = cardDetailFormProvider.buildCardDetailForm(param);
                // This runs before the post hook, so the hook sees the rebuilt form. Any return
                // value is not used, so only the form object passed in carries on.
                CardDetailFormCustomHandler.rebuildWhenConfigExist(cardDetailForm,param);
                // The hook's return value replaces the form, so a hook returning a new object
                // discards the earlier steps' instance.
                cardDetailForm = cardDetailFormProvider.afterApi_newFormCardDetailForm(cardDetailForm);
                return WeaResult.success(cardDetailForm);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return WeaResult.fail(e.getMessage(), e);
            }

        }else{
            return WeaResult.fail("CardDetailForm not found type {}" + module + "_" + type,true);
        }
    }
}
