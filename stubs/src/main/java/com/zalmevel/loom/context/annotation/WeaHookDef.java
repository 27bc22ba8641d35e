// Stands in for the suite's second-development hook registry (loom): marks a class that defines hook codes.
package com.zalmevel.loom.context.annotation;

import com.zalmevel.loom.api.enums.WeaHookModuleInfo;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaHookDef {
    WeaHookModuleInfo moduleInfo();
}
