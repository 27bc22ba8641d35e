-- 021_component: common condition search per person and search condition: the condition fields shown and their order, the
-- personal match words, saved filters (snaps) and the people they are shared with, the search history; the conditions of
-- old saved searches (documents apart) that part 015 converts.
CREATE TABLE IF NOT EXISTS common_condition (
    id BIGINT PRIMARY KEY,
    condition_id VARCHAR(255),
    layout_id VARCHAR(255),
    is_open TINYINT(1) NOT NULL DEFAULT 0,
    sort VARCHAR(64),
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS common_condition_match_word (
    id BIGINT PRIMARY KEY,
    condition_id VARCHAR(255),
    layout_id VARCHAR(255),
    is_open TINYINT(1) NOT NULL DEFAULT 0,
    sort VARCHAR(64),
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS common_condition_snaps (
    id BIGINT PRIMARY KEY,
    name VARCHAR(255),
    content MEDIUMTEXT,
    range_content TEXT,
    search_value TEXT,
    condition_id VARCHAR(255),
    sequence INT NOT NULL DEFAULT 0,
    is_public INT NOT NULL DEFAULT 0,
    is_old INT NOT NULL DEFAULT 0,
    form_id BIGINT,
    module VARCHAR(64),
    info TEXT,
    snap_description TEXT,
    is_default INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS common_condition_snaps_permission (
    id BIGINT PRIMARY KEY,
    snaps_id BIGINT,
    type VARCHAR(64),
    sid BIGINT,
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS common_condition_history (
    id BIGINT PRIMARY KEY,
    condition_id VARCHAR(255),
    content MEDIUMTEXT,
    search_value TEXT,
    tenant_key VARCHAR(64),
    creator BIGINT,
    create_time DATETIME(6),
    update_time DATETIME(6),
    delete_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS custom_query_condition (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    query_id VARCHAR(64),
    module VARCHAR(64),
    property_name VARCHAR(255),
    property_type VARCHAR(64),
    property_value TEXT,
    compare_type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS document_query_condition (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    query_id VARCHAR(64),
    module VARCHAR(64),
    property_name VARCHAR(255),
    property_type VARCHAR(64),
    property_value TEXT,
    compare_type VARCHAR(64)
);
