// Stands in for the ESB's parameter setting of a business form (another service of the suite).
package com.zalmevel.esb.common.sdk.businessForm.dto.setting;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class OutFormDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The form fields the ESB parameters are bound to. */
    private List<String> fieldIds;

    /**
     * The interface parameters and the form fields they are bound to: name (parameter of the
     * interface), fieldId, and subFormId for a field of a detail table (its parameter holds one
     * value a row).
     */
    private List<Param> params;

    @Data
    public static class Param implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;

        private String fieldId;

        private String subFormId;
    }
}
