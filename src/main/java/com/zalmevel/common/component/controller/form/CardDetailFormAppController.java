/*
 * Serves the app-side default card detail form. It first asks the remote browser-types service for
 * layout names to exclude under the key "defaultCardDetailForm" and merges them into the request's
 * exclude list. It then builds a standard CardDetailForm in app mode (true), has
 * CardDetailFormUtil customize it with the parameters, and wraps the result in WeaResult.success.
 * The route takes one, two or three module path segments, but the handler reads none of them.
 */
package com.zalmevel.common.component.controller.form;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.remote.RemoteBrowserTypesService;
import com.zalmevel.common.component.entity.form.CustomCardDetailFormParam;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.util.CardDetailFormUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/app/{module}/form","api/app/{module}/{childmodule}/form","api/app/{module}/{childmodule}/{thirdmodule}/form"})
public class CardDetailFormAppController {

    private static final Logger logger = LoggerFactory.getLogger(CardDetailFormAppController.class);

    @RpcReference
    RemoteBrowserTypesService remoteBrowserTypesService;

    @RequestMapping({"/defaultCardDetailForm"})
    public WeaResult<CardDetailForm> defaultCardDetailForm(@RequestBody(required = false) CustomCardDetailFormParam customerCardDetailFormParam){
        // 兼容事项关联配置
        List<String> excludeLayoutList=null;
        // A failing remote lookup is only logged, so the form is still built from the caller's
        // parameters alone.
        try {
            excludeLayoutList = remoteBrowserTypesService.queryServiceMode("defaultCardDetailForm");
        }
        catch (Exception e){
            logger.error("查询事项关联过滤列表失败： ",e);
        }
        // A null list, whether from a thrown error or a null return, leaves the parameter
        // untouched, and it may still be null when passed on.
        if (excludeLayoutList!=null){
            // The body is optional, so a missing one is replaced with an empty parameter object
            // before the exclusions are attached.
            if (customerCardDetailFormParam ==null) customerCardDetailFormParam = new CustomCardDetailFormParam();
            List<String> excludeLayout = customerCardDetailFormParam.getExcludeLayout();
            if (excludeLayout ==null) {
                excludeLayout = new ArrayList<>();
                customerCardDetailFormParam.setExcludeLayout(excludeLayout);
            }
            // This appends without removing duplicates: a caller list ["task"] plus a remote list
            // ["task","email"] becomes ["task","task","email"].
            excludeLayout.addAll(excludeLayoutList);
            // 由于在用户传入的 CustomerCardDetailFormParam 中引用 excludeLayout，所以无需返回，下面逻辑会按照引用传递处理 CustomerCardDetailFormParam
        }
        //初始化卡片标准表单
        CardDetailForm cardDetailForm=new CardDetailForm(true);
        //自定义卡片详情表单
        CardDetailForm customCardDetailForm = CardDetailFormUtil.customCardDetailForm(cardDetailForm, customerCardDetailFormParam,true);

        //返回前端值
        return WeaResult.success(customCardDetailForm);
    }

}
