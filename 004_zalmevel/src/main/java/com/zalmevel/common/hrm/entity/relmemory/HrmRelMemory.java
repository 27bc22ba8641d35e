package com.zalmevel.common.hrm.entity.relmemory;

public class HrmRelMemory {


}
