-- Part 039 (licence): the licence codes this system has been given, the latest last (read by GetPhysicalAddress and LNCache.getLastLicenseCode).
CREATE TABLE IF NOT EXISTS ln_license_code (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    license_code VARCHAR(100) NOT NULL
);
