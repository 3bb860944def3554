#!/bin/bash
# Starts the stand-in server and the app from its launcher activity under Robolectric, and prints what each
# screen shows. Extra arguments go to Maven, e.g. -Dstubserver.androidVersion=5.0.0 to be offered a major update.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/install-tools.sh
mvn -B -q initialize
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
