#!/usr/bin/env bash
# Stops what start-parse-server.sh started: the node process by its PID, then the PostgreSQL cluster.
set -uo pipefail
STATE="${PARSE_STATE_DIR:-${TMPDIR:-/tmp}/parse-ci}"
PGBIN=/usr/lib/postgresql/15/bin
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

if [ ! -f "$STATE/parse-server.pid" ] && [ ! -f "$STATE/pg/data/postmaster.pid" ]; then
  echo "nothing to stop in $STATE (set PARSE_STATE_DIR as for start-parse-server.sh)" >&2
fi
if [ -f "$STATE/parse-server.pid" ]; then
  PID="$(cat "$STATE/parse-server.pid")"
  kill "$PID" 2>/dev/null                      # parse-server exits on SIGTERM
  for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.2; done
  kill -9 "$PID" 2>/dev/null || true
  rm -f "$STATE/parse-server.pid"
fi
if [ -f "$STATE/pg/data/postmaster.pid" ]; then
  as_pg "$PGBIN/pg_ctl" -D "$STATE/pg/data" -m fast -w stop >/dev/null
fi
