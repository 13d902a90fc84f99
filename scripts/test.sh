#!/usr/bin/env bash
# The README's test command: installs what the build needs, starts the local Parse server,
# builds, runs the tests and stops what it started.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
cd "$ROOT"
bash scripts/install-build-deps.sh
trap 'bash "$ROOT/ci/stop-parse-server.sh"' EXIT
bash ci/start-parse-server.sh
mvn -B test "$@"
