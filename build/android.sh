#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that dependency:build-classpath listed in
# target/aar.classpath, puts their classes into target/classes (androidx.test's into
# target/test-classes), and runs aapt to make R for the app and for each library package, and the
# resource package that Robolectric reads (target/resources.ap_).
set -euo pipefail
base=$1
framework=$2
target=$base/target
aars=$target/aars
gen=$target/generated-sources/r
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

res=()
packages=()
for aar in $(tr ':' ' ' < "$target/aar.classpath"); do
  dir=$aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  classes=$target/classes
  case "$aar" in */androidx/test/*) classes=$target/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qqo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
