// Stands in for the file service's hook by which a module checks its own uploads (the file service is another program of the suite).
package com.zalmevel.file.ud.check;

public interface CustomUploadCheck {

    boolean checkUploadSize();

    boolean checkTenantSpace();

    boolean checkFileFormat();
}
