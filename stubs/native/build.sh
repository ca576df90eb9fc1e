#!/bin/sh
# Builds the stand-in liblame4android.so (JNI glue over the host's libmp3lame) into the folder $1.
# Needs gcc and libmp3lame-dev (Debian).
set -e
out="${1:?usage: build.sh <output dir>}"
here="$(cd "$(dirname "$0")" && pwd)"
if [ -n "$JAVA_HOME" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
    jdk="$JAVA_HOME"
else
    jdk="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/liblame4android.so" "$here/lame4android.c" -lmp3lame
