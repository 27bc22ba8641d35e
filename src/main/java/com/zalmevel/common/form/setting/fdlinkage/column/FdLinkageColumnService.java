/*
 * Declares the service that lists linkage columns: column groups for an id, and form-driven
 * columns for a request, either as one full list or as a page.
 */
package com.zalmevel.common.form.setting.fdlinkage.column;

import com.zalmevel.common.form.setting.fdlinkage.dto.column.FdLinkageColumnDto;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageColumnService  {

    List<FdLinkageColumnGroup> listFdLinkageColumnGroups(Long id, SimpleEmployee currentUser);

    List<FdLinkageColumn> listCommonFormDrivenColumn(FdLinkageColumnDto formTreeDto, SimpleEmployee currentUser);

    /**
     * Paged form of the list call above; takes the caller's Page and returns a Page of the same
     * element type.
     */
    Page<FdLinkageColumn> pageCommonFormDrivenColumn(FdLinkageColumnDto formTreeDto, SimpleEmployee currentUser, Page<FdLinkageColumn> iPage);
}
