#!/usr/bin/env bash
# One command from a clean clone: installs Debian's aapt, android-framework-res and unzip when missing,
# then runs Maven (default goal: test). Examples: ./build.sh      ./build.sh clean test
set -euo pipefail
cd "$(dirname "$0")"
need=()
for p in aapt android-framework-res unzip; do
  dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q 'install ok installed' || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
  echo "installing ${need[*]}" >&2
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null
fi
if [ $# -eq 0 ]; then set -- test; fi
exec mvn -B "$@"
