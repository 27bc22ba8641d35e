-- 007_zalmevel: the base server's tables that the environment info reads by plain JDBC: the modules of each tenant with
-- their payment status, the managing tenant, and the modules switched off in each tenant's application settings.
CREATE TABLE IF NOT EXISTS TENANT_MODULE (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    TENANT_KEY VARCHAR(64),
    MODULE VARCHAR(64),
    STATUS VARCHAR(32),
    delete_type INT
);

CREATE TABLE IF NOT EXISTS tenant_info (
    tenantkey VARCHAR(64) PRIMARY KEY,
    tenantmanager VARCHAR(8)
);

CREATE TABLE IF NOT EXISTS APPLICATION_SETTING (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    TENANT_KEY VARCHAR(64),
    MODULE VARCHAR(64),
    MODULE_ID INT,
    STATUS INT
);
