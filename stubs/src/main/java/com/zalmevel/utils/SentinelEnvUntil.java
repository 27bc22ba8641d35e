// Stands in for com.zalmevel.utils.SentinelEnvUntil (outside code of the suite).
package com.zalmevel.utils;

public class SentinelEnvUntil {
}
