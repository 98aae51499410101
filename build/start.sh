#!/usr/bin/env bash
# Starts the app under Robolectric: the web-service replacement (stubs/server) on this machine, then the
# manifest's launcher activity as the device would start it. Prints the texts of the screen reached and
# saves it as a PNG. Options: -Dlogin=ana -Dsenha=ana123 (log in on the login screen), -Dpng=FILE.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
