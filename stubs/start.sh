#!/usr/bin/env bash
# Starts the local servers the app talks to: PostgreSQL and its database, the npm packages, the
# Node process of server.js (parse-server and the posts/RSS stand-in) on port 1337, then seeds it
# (seed.js). Waits until the server answers. stubs/stop.sh stops it.
set -eu
cd "$(dirname "$0")"
mkdir -p run
if ! pg_lsclusters -h | grep -q ' online'; then
  pg_ctlcluster 15 main start
fi
psql_admin() { su postgres -c "psql -v ON_ERROR_STOP=1 -tAc \"$1\""; }
# The database and the uploaded files in files/ belong together: a checkout without the files
# starts with a new database.
if [ ! -d files ] && ! curl -sf http://localhost:1337/parse/health >/dev/null; then
  psql_admin "DROP DATABASE IF EXISTS funnydroid"
fi
[ "$(psql_admin "SELECT 1 FROM pg_roles WHERE rolname='funnydroid'")" = 1 ] || psql_admin "CREATE ROLE funnydroid LOGIN PASSWORD 'funnydroid'"
[ "$(psql_admin "SELECT 1 FROM pg_database WHERE datname='funnydroid'")" = 1 ] || psql_admin "CREATE DATABASE funnydroid OWNER funnydroid"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
if ! curl -sf http://localhost:1337/parse/health >/dev/null; then
  nohup node server.js > run/server.log 2>&1 &
  echo $! > run/server.pid
  for i in $(seq 1 60); do
    curl -sf http://localhost:1337/parse/health >/dev/null && break
    sleep 1
  done
  curl -sf http://localhost:1337/parse/health >/dev/null || { cat run/server.log; exit 1; }
fi
node seed.js
