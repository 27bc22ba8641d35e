// Stands in for com.zalmevel.ebuilder.common.packing.handle.parent.EbPackingHandleService of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.handle.parent;

import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;

public interface EbPackingHandleService {

    default boolean postHandle(EbPostPackingServiceContext ebPostPackingServiceContext) {
        return false;
    }
}
