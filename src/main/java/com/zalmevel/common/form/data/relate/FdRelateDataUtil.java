/*
 * Helpers that place a detail's value where its field type keeps it: a text field holds the value
 * in content and drops the data text, while a text area holds it in a data text and drops content.
 * Both format the value through the component and add the detail to the caller's list only when
 * there is a value; otherwise the detail is left out.
 */
package com.zalmevel.common.form.data.relate;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.editable.RelateBrowser;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.text.FormDataText;

import java.util.List;

public class FdRelateDataUtil {
    /**
     * True only for RelateBrowser instances, including subclasses.
     */
    public static boolean isTableDataByBusinessData(Component relateComponent) {
        return relateComponent instanceof RelateBrowser;
    }
    public static void transformationText(EditableComponent editComponent, FormDataDetail targteDetail, List<FormDataDetail> newDetails) {
        String content = targteDetail.getContent();
        // Non-empty content takes precedence over the data text, which is cleared so the value
        // lives only in content.
        if (content != null && !content.isEmpty()) {
            targteDetail.setContent(editComponent.formatValue(content));
            targteDetail.setDataText(null);
            newDetails.add(targteDetail);
        } else if (targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
            targteDetail.setContent(editComponent.formatValue(targteDetail.getDataText().getContent()));
            targteDetail.setDataText(null);
            newDetails.add(targteDetail);
        }
    }

    public static void transformationTextArea(EditableComponent editComponent, FormDataDetail targteDetail, List<FormDataDetail> newDetails) {
        FormDataText dataText = targteDetail.getDataText();
        // Plain content with no data text is wrapped into a new FormDataText that holds the
        // formatted value as both content and rich content.
        if (dataText == null && targteDetail.getContent() != null) {
            String content = targteDetail.getContent();
            FormDataText dataTextTemp = new FormDataText();
            dataTextTemp.setContent(editComponent.formatValue(content));
            dataTextTemp.setRichContent(editComponent.formatValue(content));
            targteDetail.setDataText(dataTextTemp);
            targteDetail.setContent(null);
            newDetails.add(targteDetail);
        } else if (dataText != null && dataText.getContent() != null && !dataText.getContent().isEmpty()) {
            String content = dataText.getContent();
            dataText.setContent(editComponent.formatValue(content));
            dataText.setRichContent(editComponent.formatValue(dataText.getRichContent()));
            targteDetail.setDataText(dataText);
            targteDetail.setContent(null);
            newDetails.add(targteDetail);
        }
    }

}
