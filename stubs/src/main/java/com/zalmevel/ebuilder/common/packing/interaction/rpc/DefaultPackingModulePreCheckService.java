// Stands in for com.zalmevel.ebuilder.common.packing.interaction.rpc.DefaultPackingModulePreCheckService of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.interaction.rpc;

public class DefaultPackingModulePreCheckService {
}
