#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, and runs aapt over the app's res plus every AAR's res (R for each AAR package too).
set -euo pipefail
T=${1:-target}; AARS=$T/aars; R=$T/generated-sources/r
mkdir -p $R $T/classes
S=(); PK=()
for f in "$AARS"/*.aar; do
  [ -e "$f" ] || continue
  d=$AARS/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  if [ -s "$d/R.txt" ] || { [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; }; then
    PK+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=(); [ ${#PK[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PK[*]}")")
exec aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${EXTRA[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $R -F $T/resources.ap_
