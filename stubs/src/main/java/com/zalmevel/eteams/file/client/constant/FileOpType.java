// Stands in for the file service's file operation types (view, edit, download) that a module's file-right check answers for.
package com.zalmevel.eteams.file.client.constant;

public enum FileOpType {
    View,
    Edit,
    Download
}
