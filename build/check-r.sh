#!/usr/bin/env bash
# Fails when aapt's R (made from src/main/res) gives a resource another number than the first commit's R.java.
set -eu
keys() { awk '/static final class/ { c = $5 } /static final int [A-Za-z0-9_]+=/ { sub(/;.*/, ""); print c "." $5 }' "$1" | sort; }
bad=$(comm -23 <(keys "$1") <(keys "$2"))
if [ -n "$bad" ]; then echo "R.java differs from aapt's R for:"; echo "$bad"; exit 1; fi
