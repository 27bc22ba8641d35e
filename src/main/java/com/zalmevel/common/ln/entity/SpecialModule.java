package com.zalmevel.common.ln.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * A special module of the licence ("zxInfo" entry): its id ("zxbs"), name ("zx") and label id.
 */
@Data
public class SpecialModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String smId;
    private String smName;
    private String smLabelId;
}
