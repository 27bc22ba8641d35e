// Stands in for com.zalmevel.loom.context.register.RegHookEventActuator (outside code of the suite).
package com.zalmevel.loom.context.register;

public class RegHookEventActuator {
}
