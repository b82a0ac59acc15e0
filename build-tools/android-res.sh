#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin
# wrote target/aar-main.txt (compile+runtime AARs) and target/aar-test.txt (all AARs).
#  1. unpacks every AAR; its classes.jar (+ libs/*.jar) goes into target/classes
#     (test-only AARs, e.g. androidx.test:monitor, into target/test-classes),
#  2. runs aapt once over the app's res + the AARs' res: R.java for the app package and for
#     every library package (--extra-packages) + target/resources.ap_ for Robolectric,
# Usage: android-res.sh <basedir> <build-dir> <app-package>
set -euo pipefail
BASE=$1; T=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt  >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

GEN="$T/generated-sources/r"
rm -rf "$T/aars" "$GEN"
mkdir -p "$T/aars" "$GEN" "$T/classes" "$T/test-classes"

tr ':' '\n' < "$T/aar-main.txt" | sed '/^$/d' > "$T/aar-main.lst"
tr ':' '\n' < "$T/aar-test.txt" | sed '/^$/d' | { grep -vxF -f "$T/aar-main.lst" || true; } > "$T/aar-testonly.lst"

n=0
unpack() { # $1 = aar, $2 = dir for its classes; sets $d (unique: two AARs can share a file name)
  n=$((n + 1)); d="$T/aars/$n-$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  local j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null; fi
  done
}

res_args=(); pkgs=()
while read -r aar; do
  unpack "$aar" "$T/classes"
  has_res=no; if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=yes; fi
  # androidx AARs (only pulled in by firebase-messaging 20.x) repeat the support-lib resources with
  # incompatible attr formats and aapt rejects them: use their classes, not their res.
  case "$aar" in */androidx/*) ;; *) if [ $has_res = yes ]; then res_args+=(-S "$d/res"); fi ;; esac
  if [ $has_res = yes ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < "$T/aar-main.lst"
while read -r aar; do unpack "$aar" "$T/test-classes"; done < "$T/aar-testonly.lst"

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
assets=(); if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
