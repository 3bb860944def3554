#!/bin/bash
# Builds the app and runs every test. The first Maven run downloads the AARs and prepares the Android
# parts (R, resources, the merged AAR classes); the second compiles against them and tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/install-tools.sh
mvn -B -q initialize
mvn -B test "$@"
