#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources), after
# dependency:copy-dependencies has put every compile/provided .aar in <build>/aar-files and every
# test-scope .aar in <build>/aar-files-test.
#   1. unzips each AAR into <build>/aars/<name>/ and its classes.jar (and libs/*.jar) into <build>/classes,
#      so javac, AndroidAnnotations and surefire see the AAR classes; test-scope AAR classes go to <build>/test-classes
#   2. aapt: R.java for the app package, every AAR package and the project's module packages (one run, same ids),
#      and the resource apk <build>/resources.ap_ that Robolectric loads
# Usage: aapt-resources.sh <basedir> <build-dir>
set -euo pipefail
BASEDIR=${1:?basedir}
OUT=${2:?build dir}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt or $FRAMEWORK missing: apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
rm -rf "$GEN" "$APK" "$OUT/aars"
mkdir -p "$GEN" "$OUT/classes" "$OUT/aars"

for f in "$OUT"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  d="$OUT/aars/$(basename "$f" .aar)"
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
done

RES=(-S "$BASEDIR/src/main/res")   # the app's own res first: the first -S wins on conflicts
# module packages whose R the code names (built here from the app's resources; com.brilelix.mobshare keeps
# its hand-written R in src/main/java)
PKGS=(com.brilelix.sun.appconfigure zenlavex.sun.brilelix.com.pgy)
while IFS= read -r m; do
  aar=$(dirname "$m")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then RES+=(-S "$aar/res"); fi
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$OUT/classes"
  done
done < <(find "$OUT/aars" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort |
          awk '{ print (index($0, "/aars/androidx.") ? 1 : 0) "\t" $0 }' | LC_ALL=C sort -s -k1,1n | cut -f2-)

for f in "$OUT"/aar-files-test/*.aar; do
  [ -f "$f" ] || continue
  mkdir -p "$OUT/test-classes"
  unzip -p "$f" classes.jar > "$OUT/test-aar.jar" && unzip -qo "$OUT/test-aar.jar" -d "$OUT/test-classes"
  rm -f "$OUT/test-aar.jar"
done

ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | LC_ALL=C sort -u | paste -sd: -)

CMD=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES[@]}" "${ASSETS[@]}"
  --extra-packages "$EXTRA" -J "$GEN" -F "$APK")
echo "${CMD[*]}" > "$OUT/aapt-command.txt"
"${CMD[@]}"
