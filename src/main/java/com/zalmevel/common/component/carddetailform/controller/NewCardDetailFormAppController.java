/*
 * Serves app-side card detail form requests. It looks up a provider by the module and type path
 * segments and has it build the app variant of the form from the optional request body. The
 * provider's post-processing hook can then adjust or replace the form, and the result is wrapped
 * as a success. A missing provider, or any exception from building or post-processing, becomes a
 * failure result instead of an error response.
 */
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
 * Each of the three paths lets one or two extra segments follow the module, but only module and
 * type are bound, so childmodule and thirdmodule play no part in choosing the provider.
 */
@RestController
@RequestMapping({"/api/app/{module}/newForm","/api/app/{module}/{childmodule}/newForm","/api/app/{module}/{childmodule}/{thirdmodule}/newForm"})
public class NewCardDetailFormAppController {
    private static final Logger logger = LoggerFactory.getLogger(NewCardDetailFormAppController.class);

    @RequestMapping({"/cardDetailForm/{type}"})
    @WeaPermission(publicPermission = true)
    public WeaResult<CardDetailForm> cardDetailForm(@PathVariable(value = "module") String module, @PathVariable(value = "type") String type, @RequestBody(required = false) Map<String, Object> param) {
        // The provider is keyed by module and type together; for example,
        // /api/app/hr/x/newForm/cardDetailForm/leave looks up module hr and type leave.
        CardDetailFormProvider cardDetailFormProvider = CardDetailFormCustomHandler.getCardDetailFormProvider(module,type);
        if(Objects.nonNull(cardDetailFormProvider)){
            try {
                // The body is optional, so param can be null here and is handed to the provider
                // unchanged.
                CardDetailForm cardDetailForm = cardDetailFormProvider.buildAppCardDetailForm(param);
                // The form the hook returns replaces the built one, so the hook can return a
                // different object.
                cardDetailForm = cardDetailFormProvider.afterApi_newFormCardDetailForm(cardDetailForm);
                return WeaResult.success(cardDetailForm);
            } catch (Exception e) {
                // The exception is logged with its stack trace before its message is sent back in
                // the failure.
                logger.error(e.getMessage(), e);
                return WeaResult.fail(e.getMessage(), e);
            }

        }else{
            return WeaResult.fail("CardDetailForm not found type {}" + module + "_" + type,true);
        }
    }
}
