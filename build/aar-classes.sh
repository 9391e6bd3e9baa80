#!/usr/bin/env bash
# Unpacks the classes.jar of every AAR in $1 into the class folder $2 (Maven puts no AAR on a class path).
set -eu
mkdir -p "$2"; dest=$(cd "$2" && pwd); tmp=$(mktemp -d)
for aar in "$1"/*.aar; do
  [ -e "$aar" ] || continue
  (cd "$tmp" && rm -f classes.jar && jar xf "$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")" classes.jar)
  [ -f "$tmp/classes.jar" ] && (mkdir -p "$tmp/c" && cd "$tmp/c" && jar xf "$tmp/classes.jar")
done
# the AARs' META-INF stays out; the folder's own (service registrations) stays in
rm -rf "$tmp/c/META-INF"; [ -d "$tmp/c" ] && cp -r "$tmp/c/." "$dest"; rm -rf "$tmp"
