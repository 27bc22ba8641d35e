// Stands in for com.zalmevel.ebuilder.common.packing.handle.parent.EbPackingHandleService of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.handle.parent;

public interface EbPackingHandleService {
}
