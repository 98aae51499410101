#!/usr/bin/env bash
# Run by Maven in generate-sources: stages the sources in the build, unpacks the AARs and runs aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/src $T/generated-sources/r $T/aar-x
mkdir -p $T/src $T/generated-sources/r $T/aar-x $T/classes
ln -sfn classes $T/kotlin-classes
cp -rs "$PWD/src/main/java/." $T/src/
grep -v '^\s*#' build/excludes.txt | while read -r p; do [ -n "$p" ] && rm -rf "$T/src/$p"; done
res=(); pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || true
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "com.library:br.com.calnolio.selvetix.pal.hal:br.com.selvetix.receiptgenerator:br.com.calnolio.selvetix.settings.service:${pkgs[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -m \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/native
cc -shared -fPIC -o $T/native/libnative-lib.so stubs/native/native-lib.c
