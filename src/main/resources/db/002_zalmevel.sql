-- Part 002 (MyBatis base): the record of each physical delete (DataPhysicalDeleteService) and the
-- tables dropped logically, renamed until the scheduled drop (TableLogicDropService,
-- TableDropTaskService).
CREATE TABLE IF NOT EXISTS data_pysical_delete_record (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(64),
    sql_query TEXT,
    affected_rows BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS table_drop_record (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    old_table_name VARCHAR(128),
    new_table_name VARCHAR(128),
    user_id VARCHAR(64),
    create_time DATETIME,
    drop_time DATETIME,
    has_droped INT DEFAULT 0
);
