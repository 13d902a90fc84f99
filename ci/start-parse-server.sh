#!/usr/bin/env bash
# Starts a throw-away PostgreSQL 15 cluster and a real Parse Server on it, in the background,
# and returns once GET http://localhost:$PARSE_PORT/1/health answers {"status":"ok"}.
# Stop both with stop-parse-server.sh (same PARSE_STATE_DIR). As root, the PostgreSQL binaries run as 'postgres'.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
STATE="${PARSE_STATE_DIR:-${TMPDIR:-/tmp}/parse-ci}"   # pg data, logs, pid files (the postgres user must reach it)
PGPORT="${PARSE_PGPORT:-55432}"                  # not 5432: leaves Debian's own cluster alone
PARSE_PORT="${PARSE_PORT:-1337}"
PGBIN=/usr/lib/postgresql/15/bin

if [ ! -x "$PGBIN/initdb" ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-15
fi

# initdb/postgres refuse to run as root: run them as the 'postgres' user the package created.
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

mkdir -p "$STATE"
rm -rf "$STATE/pg"; mkdir -p "$STATE/pg"
[ "$(id -u)" = 0 ] && chown postgres:postgres "$STATE/pg"
as_pg "$PGBIN/initdb" -D "$STATE/pg/data" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >"$STATE/initdb.log"
as_pg "$PGBIN/pg_ctl" -D "$STATE/pg/data" -l "$STATE/pg/postgres.log" -w -t 60 \
  -o "-p $PGPORT -k $STATE/pg -c listen_addresses=127.0.0.1" start >/dev/null
"$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -q -c 'CREATE DATABASE parse'

(cd "$HERE/parse-server" && npm ci --no-audit --no-fund --loglevel=error)

cd "$HERE/parse-server"
PARSE_PORT="$PARSE_PORT" PARSE_DATABASE_URI="postgres://postgres@127.0.0.1:$PGPORT/parse" \
  nohup node index.js >"$STATE/parse-server.log" 2>&1 &
echo $! >"$STATE/parse-server.pid"

for _ in $(seq 1 120); do
  if curl -sf "http://localhost:$PARSE_PORT/1/health" >/dev/null; then
    echo "parse-server up: http://localhost:$PARSE_PORT/1/ (pid $(cat "$STATE/parse-server.pid"))"
    exit 0
  fi
  if ! kill -0 "$(cat "$STATE/parse-server.pid")" 2>/dev/null; then break; fi
  sleep 0.5
done
echo "parse-server did not become healthy; log:" >&2
tail -50 "$STATE/parse-server.log" >&2
exit 1
