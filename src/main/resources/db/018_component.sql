-- 018_component: saved page size of a list page, and the custom table columns of a page, per user and tenant.
CREATE TABLE IF NOT EXISTS common_page_settings (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    page_uid VARCHAR(255) NOT NULL,
    size INT NOT NULL DEFAULT 0,
    creator BIGINT,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS common_table_col (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    page_uid VARCHAR(255) NOT NULL,
    data_index VARCHAR(255) NOT NULL,
    hide TINYINT(1) NOT NULL DEFAULT 0,
    width VARCHAR(64),
    orders INT NOT NULL DEFAULT 0,
    object_id VARCHAR(255),
    sync_object VARCHAR(255),
    is_default INT NOT NULL DEFAULT 0,
    config_id BIGINT,
    new_value INT NOT NULL DEFAULT 0,
    title VARCHAR(255),
    order_type VARCHAR(64),
    default_order_type VARCHAR(64),
    sorting_order VARCHAR(64),
    creator BIGINT,
    tenant_key VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);
