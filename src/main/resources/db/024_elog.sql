-- Part 024 (operation log): the main table of each module and function (<module>_<function>logs)
-- and its detail table (<module>_<function>logs_detail) are made by ElogTableChecker at their
-- first record; this table records each main table made, with its version.
CREATE TABLE IF NOT EXISTS elog_table_version (
    id BIGINT NOT NULL PRIMARY KEY,
    tablename VARCHAR(200) NOT NULL,
    version BIGINT NOT NULL DEFAULT 0,
    KEY idx_elog_table_version_name (tablename)
);
