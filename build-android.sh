#!/usr/bin/env bash
# Called by Maven (pom.xml). "main": unzips the AARs in target/aar, puts their classes in
# target/classes and links the app's and the AARs' resources with Debian's aapt into
# target/app-resources.apk, writing R for the app and for each AAR package. "test": puts the
# classes of the tests' own AARs (target/aar-test) in target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
mode=$1
if [ "$mode" = test ]; then aars=target/aar-test classes=target/test-classes; else aars=target/aar classes=target/classes; fi
mkdir -p "$classes"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
[ "$mode" = test ] && exit 0
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app-resources.apk --extra-packages "$extra"
