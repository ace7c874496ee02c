#!/usr/bin/env bash
# Start: builds if needed, starts the replacement server, launches App and MainActivity in Robolectric
# (src/test/java/cn/brilelix/statecouncil/Start.java), prints what the start screen shows and writes
# target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
exec ./build.sh -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
