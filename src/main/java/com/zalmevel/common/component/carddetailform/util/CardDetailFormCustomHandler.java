/*
 * Applies per-business item settings to a card detail form and looks up form providers by module
 * and type. An injected remote service is copied into a static field at startup, so the static
 * rebuild method can only reach it once this bean has been initialised. The rebuild reads the
 * configs for a business id, keys them by item id, then walks each layout row to set visibility,
 * required flags, labels and order before sorting the row.
 */
package com.zalmevel.common.component.carddetailform.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.carddetailform.api.CardDetailFormProvider;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfigCondition;
import com.zalmevel.common.component.carddetailform.register.WeaCardDetailFormContainer;
import com.zalmevel.common.component.carddetailform.remote.RemoteRelevanceItemConfigService;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 自定义相关处理
 **/
@Component
public class CardDetailFormCustomHandler {
    private static final Logger logger = LoggerFactory.getLogger(CardDetailFormCustomHandler.class);

    /**
     * 缓存远程rpc服务
     */
    private static RemoteRelevanceItemConfigService relevanceItemConfigService;

    /**
     * Lazy remote reference that the static methods cannot use directly; init copies it into the
     * static field.
     */
    @Lazy
    @RpcReference
    private RemoteRelevanceItemConfigService initRelevanceItemConfigService;


    /**
     * 根据模块和类型找对应的业务处理实现类
     */
    public static CardDetailFormProvider getCardDetailFormProvider(String module, String type) {
        // Delegates to the container registry keyed by module and type.
        return WeaCardDetailFormContainer.get(module, type);
    }


    /**
     * 自定义设置组件
     * 重设置必输和可见
     */
    public static void rebuildWhenConfigExist(CardDetailForm cardDetailForm, Map<String,Object> param) {
        // Any exception, such as the static service still being null or duplicate item ids, is
        // logged and swallowed, so the form may be left partly rebuilt.
        try {
            // 说明是可自定义设置的组件
            if (param.containsKey("businessId")) {
                RelevanceItemConfigCondition condition = new RelevanceItemConfigCondition();
                // The value must be a String, or the cast fails into the catch block.
                condition.setBusinessId((String) param.get("businessId"));

                List<RelevanceItemConfig> relevanceItemConfigs = relevanceItemConfigService.queryByPage(condition, new Page<>());
                // Collectors.toMap throws IllegalStateException if two configs share an item id.
                Map<String, RelevanceItemConfig> map = relevanceItemConfigs.stream().collect(Collectors.toMap(k->k.getItemId(), item -> item));
                List<List<WeaFormLayout>> layout = cardDetailForm.getLayout();
                Map<String, WeaFormItem> items = cardDetailForm.getItems();
                for (List<WeaFormLayout> weaFormLayouts : layout) {
                    for (WeaFormLayout weaFormLayout : weaFormLayouts) {
                        String itemId = weaFormLayout.getId();
                        // Layout entries with no config keep their existing hide, required, label
                        // and order values.
                        if (map.containsKey(itemId)) {
                            RelevanceItemConfig relevanceItemConfig = map.get(itemId);
                            // 判断隐藏
                            weaFormLayout.setHide(relevanceItemConfig.getIsShow() == 0);
                            // 判断是否必填
                            String[] itemKeys = weaFormLayout.getItems();
                            // Every item key under the entry gets the same required flag, and keys
                            // missing from the items map are skipped.
                            for (String itemKey : itemKeys) {
                                WeaFormItem weaFormItem = items.get(itemKey);
                                if (weaFormItem != null) {
                                    weaFormItem.setRequired(relevanceItemConfig.getIsRequired() == 1);
                                }
                            }
                            //  设置是否自定义名称
                            if (StringUtils.isNotBlank(relevanceItemConfig.getCustomName())) {
                                String customName = relevanceItemConfig.getCustomName();
                                Long lableId = relevanceItemConfig.getLabelId();
                                // With a labelId, the custom name is passed as the fallback text
                                // to the label lookup; without one, it is used directly.
                                weaFormLayout.setLabel(Objects.isNull(lableId) ? customName : SystemEnv.getHtmlLabelName(lableId, customName));
                            }
                            // 设置排序
                            weaFormLayout.setOrder(Objects.isNull(relevanceItemConfig.getSort()) ? 0 :relevanceItemConfig.getSort());
                        }
                    }
                    // Sorts each row ascending by order, e.g. 2, 0, 1 becomes 0, 1, 2, and the
                    // stable sort keeps equal orders in their original sequence.
                    Collections.sort(weaFormLayouts, (o1, o2) -> o1.getOrder() - o2.getOrder());
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }


    @PostConstruct
    public void init() {
        // Until this runs, the static service is null and rebuildWhenConfigExist only logs the
        // resulting error.
        relevanceItemConfigService = initRelevanceItemConfigService;
    }
}
