#!/usr/bin/env bash
# Unpacks each AAR in $1/aars: its classes.jar and libs/*.jar into $1/classes (Maven cannot put an
# AAR on a class path), its res/, AndroidManifest.xml and R.txt into $1/aar/<name>/ for aapt.
set -euo pipefail
shopt -s nullglob
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$dir" || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      unzip -qo "$jar" -d "$target/classes"
    done
  fi
done
