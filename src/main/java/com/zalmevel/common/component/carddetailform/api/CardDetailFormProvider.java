/*
 * Contract a module implements for its card detail form: build the standard layout from a
 * parameter map, optionally build a mobile layout, and post-process the results of the newForm
 * card layout endpoint and the relevance item config query endpoint, whose returned values become
 * those endpoints' responses.
 */
package com.zalmevel.common.component.carddetailform.api;

import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.form.CardDetailForm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@ApiModel("事项卡片定义接口")
public interface CardDetailFormProvider {

    @ApiOperation(value = "构造事项卡片布局")
    CardDetailForm buildCardDetailForm(Map<String, Object> param);
    @ApiOperation(value = "构造移动端事项卡片布局")
    default CardDetailForm buildAppCardDetailForm(Map<String, Object> param){
        return null;
    }

    @ApiOperation(value = "获取事项卡片布局接口后置操作 - 用于 /api/{module}/newForm/cardDetailForm/{type} 布局展示接口,该方法的返回值就是该接口最终获取的数据")
    CardDetailForm afterApi_newFormCardDetailForm(CardDetailForm cardDetailForm);


    @ApiOperation(value = "获取事项卡片关联后置操作 - 用于 /api/{module}/relevanceItemConfig/queryList 获取事项卡片关联配置接口,该方法的返回值就是该接口最终获取的数据")
    List<RelevanceItemConfig> afterApi_relevanceItemConfigQueryList(Map<String, Object> params,List<RelevanceItemConfig> result);

}
