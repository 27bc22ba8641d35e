// Stands in for com.zalmevel.ebuilder.common.installer.interaction.rpc.InstallerModulePreChecKRpcService of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.interaction.rpc;

public interface InstallerModulePreChecKRpcService {
}
