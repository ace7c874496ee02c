#!/usr/bin/env bash
# Makes, at build time, the replacement server's HTTPS key (for every host in stubs/server/hosts) and a
# trust store holding its certificate, which the test JVM trusts. Usage: portal-keystore.sh <basedir> <build-dir>
set -euo pipefail
BASEDIR=${1:?basedir}
OUT=${2:?build dir}
KS=$OUT/portal-keystore.p12
TS=$OUT/portal-truststore.p12
[ -f "$KS" ] && [ -f "$TS" ] && exit 0
rm -f "$KS" "$TS" "$OUT/portal.cer"
mkdir -p "$OUT"
SAN=$(awk '!/^#/ && NF > 1 { print "dns:" $2 }' "$BASEDIR/stubs/server/hosts" | paste -sd, -)
keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 3650 -dname CN=portal \
  -ext "SAN=$SAN,ip:127.0.0.1" -keystore "$KS" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null
keytool -exportcert -alias portal -keystore "$KS" -storepass changeit -file "$OUT/portal.cer" >/dev/null
keytool -importcert -noprompt -alias portal -file "$OUT/portal.cer" -keystore "$TS" -storetype PKCS12 \
  -storepass changeit >/dev/null
