// Stands in for com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.handle.parent;

public interface EbInstallerHandleService {
}
