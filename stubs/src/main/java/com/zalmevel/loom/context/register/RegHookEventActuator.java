// Stands in for the suite's second-development hook registry (loom), which runs the customer code registered for a hook
// code. No customer code is registered in this program, so a hook answers nothing (null) and the caller goes on unchanged.
package com.zalmevel.loom.context.register;

import com.zalmevel.loom.context.domain.WeaHookRequest;
import com.zalmevel.loom.context.domain.WeaHookResponse;

import org.springframework.stereotype.Component;

@Component
public class RegHookEventActuator {

    /** The answer of the hook registered under the code; null when none is registered. */
    public WeaHookResponse execute(String hookCode, WeaHookRequest request) {
        return null;
    }
}
