-- Part 020: relevance item configs of the card detail forms
CREATE TABLE IF NOT EXISTS relevance_item_config (
    id BIGINT PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT,
    tenant_key VARCHAR(64),
    item_id VARCHAR(255),
    item_name VARCHAR(255),
    is_show INT,
    is_required INT,
    custom_name VARCHAR(255),
    business_id VARCHAR(255),
    label_id BIGINT,
    sort INT
);
