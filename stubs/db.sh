#!/bin/bash
# Stand-in for the servers behind the REST APIs: installs PostgreSQL from Debian's packages when missing, starts it,
# sets the password that DAO_DATACERES's default URL uses and recreates database zenlevex from schema.sql.
set -e
cd "$(dirname "$0")"
if ! command -v pg_lsclusters > /dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
service postgresql start
until runuser -u postgres -- pg_isready -q; do sleep 1; done
psql() { runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 "$@"; }
psql -c "alter user postgres password 'postgres'"
psql -c "drop database if exists zenlevex with (force)"
psql -c "create database zenlevex"
psql -d zenlevex < schema.sql
