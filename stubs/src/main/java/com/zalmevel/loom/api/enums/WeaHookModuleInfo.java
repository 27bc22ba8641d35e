// Stands in for the suite's second-development hook registry (loom): the modules that define hooks.
package com.zalmevel.loom.api.enums;

public enum WeaHookModuleInfo {
    HRM
}
