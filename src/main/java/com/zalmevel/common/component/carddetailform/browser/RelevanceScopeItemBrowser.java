/*
 * Browser service that lets a user pick items from a card detail form's layout. getData finds a
 * CardDetailFormProvider by route, falling back to module, plus formType, builds the form and
 * flattens every layout cell into an id/name entity. getBrowserData then filters these by search
 * text, pages them when asked and wraps them with column metadata. browserAutoComplete and
 * getTotal reuse getBrowserData with fixed or removed paging, while init only configures the
 * dialog.
 */
package com.zalmevel.common.component.carddetailform.browser;

import com.google.common.collect.Maps;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.carddetailform.api.CardDetailFormProvider;
import com.zalmevel.common.component.carddetailform.util.CardDetailFormCustomHandler;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.component.utils.base.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Data;

import org.springframework.stereotype.Component;

@WeaBrowserTypeLink(type = "relevanceScopeItemBrowser")
@Component
public class RelevanceScopeItemBrowser extends AbstractWeaBrowserBaseService {
    /**
    * 初始化浏览按钮
    */
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();

        //弹框title
        Map<String, Object> browserDialogProps = Maps.newHashMapWithExpectedSize(1);
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(148455L,"选择关联事项范围"));
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

        // 弹框是否有更多搜索
        weaBrowserBaseBean.setHasAdvanceSearch(false);

        // 设置快速搜索字段名称
        weaBrowserBaseBean.setQuickSearchName("name");
        // 设置快速搜索字段placeholder
        weaBrowserBaseBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(148456L,"请输入事项名称"));
        return weaBrowserBaseBean;
    }

    /**
     * Overwrites any caller paging with page 1 of size 10, so at most ten matches come back, and
     * the caller's map is changed. The three removals leave only the data entry in the result.
     */
    public Map<String ,Object> browserAutoComplete(Map<String, Object> params) {
        params.put("current",1);
        params.put("pageSize",10);
        Map<String , Object > browserData = getBrowserData(params);
        browserData.remove(WeaBrowserConstant.BROWSER_RESULT_COLUMN);
        browserData.remove(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE);
        browserData.remove(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE);
        return browserData;
    }

    public Map<String, Object>  getBrowserData(Map<String, Object> params) {
        // A quick search name replaces any searchValue already in params, and the caller's map is
        // modified in place.
        if (params.get("quickSearchDatas")!=null){
            Map quickSearchDatas = (Map)params.get("quickSearchDatas");
            if (quickSearchDatas.get("name")!=null){
                params.put("searchValue",quickSearchDatas.get("name"));
            }
        }
        Map<String,Object> map = new HashMap<>();
        //从卡片布局获取事项
        List<RelevanceBrowserEntity> entities = this.getData(params);
        //模糊查询
        entities = filter(params,entities);
        //设置template 比较简单，则为空
        HashMap<String ,Object > basemap= new HashMap<>();
        //设置column名称
        List<HashMap<String, Object>> column = this.defineColumnMetaData();
        //数据
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA,entities);
        //列名
        map.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN,column);
        //数据类型
        map.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        //模版
        map.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,basemap);
        return map;
    }

    private List<RelevanceBrowserEntity> getData(Map<String, Object> params) {
        // A missing formType becomes "", which is still passed to the provider lookup.
        String type = params.get("formType")!=null?(String)params.get("formType"):"";
        String browserModule = Utils.null2String(params.get("browserModule"));
        String browserRoute = Utils.null2String(params.get("browserRoute"));
        List<RelevanceBrowserEntity> entities = new ArrayList<>();
        // The route is tried first and the module only when no provider is registered for the
        // route; if both fail the request is rejected.
        CardDetailFormProvider cardDetailFormProvider =CardDetailFormCustomHandler.getCardDetailFormProvider(browserRoute,type);
        if (Objects.isNull(cardDetailFormProvider)){
            cardDetailFormProvider = CardDetailFormCustomHandler.getCardDetailFormProvider(browserModule,type);
        }
        if (cardDetailFormProvider==null)
            throw new RuntimeException(SystemEnv.getHtmlLabelName(32902L,"缺少参数或者参数错误"));
        CardDetailForm cardDetailForm = cardDetailFormProvider.buildCardDetailForm(params);
        List<List<WeaFormLayout>> layout = cardDetailForm.getLayout();
        // Cells are taken row by row in layout order, each giving one entity whose id is the
        // layout id and whose name is its label.
        for (List<WeaFormLayout> weaFormLayouts : layout) {
            for (WeaFormLayout weaFormLayout : weaFormLayouts) {
                entities.add(RelevanceBrowserEntity.builder().id(weaFormLayout.getId()).name(weaFormLayout.getLabel()).build());
            }
        }
        return entities;
    }

    /**
     * 过滤数据集，按搜索值筛选，传了current和pageSize时再分页
     */
    private List<RelevanceBrowserEntity>  filter(Map<String, Object> params, List<RelevanceBrowserEntity> list){
        Object current =params.get("current");
        Object pageSize =params.get("pageSize");
        // Searching runs before paging, so pages count only matching items.
        if (params.get("searchValue") != null){
            String searchVALUE = String.valueOf(params.get("searchValue"));
            // Case-sensitive substring match on the name; an item without a label never matches.
            list=list.stream().filter(o ->o.getName() != null && o.getName().contains(searchVALUE)).collect(Collectors.toList());
        }
        // Paging applies only when both keys are present; values go through String.valueOf, so
        // numbers or numeric strings work. Example: current=2, pageSize=10 skips (2-1)*10=10 items
        // and keeps the next 10, items 11 to 20.
        if (current!=null&&pageSize!=null){
            list=list.stream().skip((Long.parseLong(String.valueOf((current)))-1)*Long.parseLong(String.valueOf(pageSize)))
                    .limit(Long.parseLong(String.valueOf(pageSize))).collect(Collectors.toList());
        }
        return list;
    }

    /**
     * 列名 ，dataindex 和数据中的key要一样，这样才能对应上
     */
    private List<HashMap<String, Object>> defineColumnMetaData() {
        List<HashMap<String, Object>> column = new ArrayList<>();
        column.add(new HashMap<String, Object>() {
            {
                put("dataIndex","id");
                put("primaryKey",true);
                put("hide",true);
            }
        });
        column.add(new HashMap<String, Object>() {
            {
                put("dataIndex","name");
                put("title",SystemEnv.getHtmlLabelName(148457L,"事项名称"));

            }
        });
        return column;
    }

    public int getTotal(Map<String, Object> params) {
        // Rebuilds the form and counts the layout items matching the search value, ignoring
        // paging.
        Map<String, Object> countParams = new HashMap<>(params);
        // Removing the keys from a copy leaves the caller's map with its paging for the page
        // query. Example: 25 matches requested with current=3, pageSize=10 give a page of 5 items
        // but a total of 25.
        countParams.remove("current");
        countParams.remove("pageSize");
        return ((List<?>) getBrowserData(countParams).get(WeaBrowserConstant.BROWSER_RESULT_DATA)).size();
    }

    /**
     * Lombok generates the builder used in getData and the getters that filter relies on.
     */
    @Builder
    @Data
    private static class RelevanceBrowserEntity{
        private String id;
        private String name;
    }

}
