/*
 * Declares no search criteria, only its serialization version.
 */
package com.zalmevel.common.form.setting.viewlinkage.dto.search;

import java.io.Serializable;

/**
 * Search of view linkages.
 */
public class FdViewLinkageSearchDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
