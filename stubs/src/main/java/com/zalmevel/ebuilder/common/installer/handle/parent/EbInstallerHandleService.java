// Stands in for com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.handle.parent;

import com.zalmevel.ebuilder.common.installer.dto.PostProcessContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbForeignKeyInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPrePrimaryKeyInstallerServiceContext;

public interface EbInstallerHandleService {

    default boolean preHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
        return false;
    }

    default boolean preMainHandle(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        return false;
    }

    default boolean postHandle(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        return false;
    }

    default boolean postFinalHandle(PostProcessContext postProcessContext) {
        return false;
    }

    default boolean foreignKeyHandle(EbForeignKeyInstallerServiceContext foreignKeyInstallerServiceContext) {
        return false;
    }

    default boolean prePrimaryKeyHandle(EbPrePrimaryKeyInstallerServiceContext primaryKeyInsallerServiceContext) {
        return false;
    }
}
