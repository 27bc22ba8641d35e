/*
 * Default CardDetailFormProvider: the standard build returns a new CardDetailForm constructed with
 * false and the mobile build one constructed with true, while both after-API hooks hand back their
 * input unchanged, so subclasses override only the steps they need.
 */
package com.zalmevel.common.component.carddetailform.api;

import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.form.CardDetailForm;

import java.util.List;
import java.util.Map;

public class AbstractCardDetailFormProvider implements CardDetailFormProvider {
    @Override
    public CardDetailForm buildCardDetailForm(Map<String, Object> param) {
        return new CardDetailForm(false);
    }

    @Override
    public CardDetailForm buildAppCardDetailForm(Map<String, Object> param) {
        return new CardDetailForm(true);

    }

    @Override
    public CardDetailForm afterApi_newFormCardDetailForm(CardDetailForm cardDetailForm) {
        return cardDetailForm;
    }

    @Override
    public  List<RelevanceItemConfig> afterApi_relevanceItemConfigQueryList (Map<String, Object> params, List<RelevanceItemConfig> result){
        return result;
    }
}
