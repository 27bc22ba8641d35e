/*
 * Narrows the layout of a CardDetailForm to chosen groups, either keeping only listed ids or
 * dropping listed ids, and returns the same form instance after replacing its layout. The layout
 * is a list of lists, and the two modes read it differently. On desktop the filter runs over the
 * single layouts in the first row. On mobile each inner list is kept or dropped as a whole, judged
 * by its first layout's id.
 */
package com.zalmevel.common.component.util;

import com.zalmevel.common.component.entity.form.CustomCardDetailFormParam;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.layout.WeaFormLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardDetailFormUtil {
    /**
     * Include wins over exclude: when includeLayout is non-empty, excludeLayout is never
     * consulted. With layouts a, b and c, include {a} keeps only a, while an empty include with
     * exclude {b} keeps a and c. A null form or a null param returns the form untouched.
     */
    public static CardDetailForm customCardDetailForm(CardDetailForm cardDetailForm, CustomCardDetailFormParam customCardDetailFormParam, boolean isMobile) {
        if (cardDetailForm == null || customCardDetailFormParam == null) {
            return cardDetailForm;
        }
        // Null lists are treated as empty; copying into sets gives constant-time id lookups in the
        // loops below.
        Set<String> includeLayouts = new HashSet<>(customCardDetailFormParam.getIncludeLayout() == null ? new ArrayList<>() : customCardDetailFormParam.getIncludeLayout());
        Set<String> excludeLayouts = new HashSet<>(customCardDetailFormParam.getExcludeLayout() == null ? new ArrayList<>() : customCardDetailFormParam.getExcludeLayout());
        // With nothing to include or exclude, the form is returned with its layout unchanged
        // rather than rebuilt.
        if ((excludeLayouts == null || excludeLayouts.size() == 0) && (includeLayouts == null || includeLayouts.size() == 0)) {
            return cardDetailForm;
        }
        List<List<WeaFormLayout>> tmpWeaFormLayouts = new ArrayList<>();
        List<WeaFormLayout> tmpWeaFormLayout = new ArrayList<>();
        if (!isMobile) {
            // Only the first row is read, and any further rows are dropped when the layout is
            // replaced by the single filtered row. getLayout must therefore return a non-empty
            // list.
            List<WeaFormLayout> layouts = cardDetailForm.getLayout().get(0);
            layouts.forEach(layout -> {
                if (includeLayouts != null && includeLayouts.size() != 0) {
                    if (includeLayouts.contains(layout.getId())) {
                        tmpWeaFormLayout.add(layout);
                    }
                } else {
                    if (excludeLayouts != null && excludeLayouts.size() != 0) {
                        if (!excludeLayouts.contains(layout.getId())) {
                            tmpWeaFormLayout.add(layout);
                        }
                    }
                }
            });
            tmpWeaFormLayouts.add(tmpWeaFormLayout);
            cardDetailForm.setLayout(tmpWeaFormLayouts);
        } else {
            List<List<WeaFormLayout>> layouts = cardDetailForm.getLayout();
            layouts.forEach(layout -> {
                if (includeLayouts != null && includeLayouts.size() != 0) {
                    // Each inner list must hold at least one layout, since its first element's id
                    // decides whether the whole list is kept; the other elements' ids are not
                    // checked.
                    if (includeLayouts.contains(layout.get(0).getId())) {
                        tmpWeaFormLayouts.add(layout);
                    }
                } else {
                    if (excludeLayouts != null && excludeLayouts.size() != 0) {
                        if (!excludeLayouts.contains(layout.get(0).getId())) {
                            tmpWeaFormLayouts.add(layout);
                        }
                    }
                }
            });
            cardDetailForm.setLayout(tmpWeaFormLayouts);
        }
        return cardDetailForm;
    }
}
