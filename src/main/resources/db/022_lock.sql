-- Part 022 (distributed locks): the rows of the database lock DbLock, one per locked tag.
CREATE TABLE IF NOT EXISTS lockinfo (
    id BIGINT NOT NULL PRIMARY KEY,
    expiration_time DATETIME NOT NULL,
    reentrant_tag VARCHAR(64) NOT NULL,
    tag VARCHAR(64) NOT NULL UNIQUE
);
