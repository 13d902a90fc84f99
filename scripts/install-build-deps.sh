#!/usr/bin/env bash
# Debian packages the build and the tests need: aapt (v10) + the API 29 framework-res.apk it links
# against, unzip, and PostgreSQL 15 for the local Parse server (ci/parse-server).
set -euo pipefail
if command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && command -v unzip >/dev/null \
   && [ -x /usr/lib/postgresql/15/bin/initdb ]; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq aapt android-framework-res unzip postgresql-15 >/dev/null
