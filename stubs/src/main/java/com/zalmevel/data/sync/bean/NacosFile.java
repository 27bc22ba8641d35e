// Stands in for com.zalmevel.data.sync.bean.NacosFile (outside code of the suite).
package com.zalmevel.data.sync.bean;

public class NacosFile {
}
