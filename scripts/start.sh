#!/usr/bin/env bash
# The README's start command: installs what the build needs, starts the local Parse server (unless
# one already answers on the app's setting, http://localhost:1337/1/), then runs the app under
# Robolectric from the manifest's launcher activity (src/test/java/com/quanodor/vasya/StartRunner.java):
# each screen's visible texts are printed and a PNG of it is written under target/start/.
# Stops what it started.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
cd "$ROOT"
bash scripts/install-build-deps.sh
if ! curl -sf http://localhost:1337/1/health >/dev/null 2>&1; then
  trap 'bash "$ROOT/ci/stop-parse-server.sh"' EXIT
  bash ci/start-parse-server.sh
fi
mvn -B -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false "$@"
