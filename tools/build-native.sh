#!/bin/bash
# Builds the stand-ins for the native libraries that the code loads (stubs/native, see README) for this machine's
# JVM: target/native/lib<name>.so, which surefire's argLine puts on java.library.path.
# Usage: tools/build-native.sh <target dir> <java.home>
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
out="$1/native"
jdk="$2"
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$jdk")
mkdir -p "$out"
for src in "$root"/stubs/native/*.c; do
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$src"
done
