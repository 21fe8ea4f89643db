#!/usr/bin/env bash
# Stops the Node process that stubs/start.sh started (PostgreSQL keeps running).
cd "$(dirname "$0")"
[ -f run/server.pid ] && kill "$(cat run/server.pid)" 2>/dev/null
rm -f run/server.pid
