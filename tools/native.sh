#!/usr/bin/env bash
# Run by exec-maven-plugin (see pom.xml), from the project directory: builds the app's native
# library (the natives of cameraengine/utils/ImageProcessing) for the host JVM with gcc.
# usage: tools/native.sh BUILD_DIR [JAVA_HOME]
# output: BUILD_DIR/native/libcameraengine.so (surefire puts BUILD_DIR/native on java.library.path)
set -euo pipefail

T=${1:-target}
JH=${JAVA_HOME:-${2:-}}
if [ -z "$JH" ] || [ ! -f "$JH/include/jni.h" ]; then
  JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
[ -f "$JH/include/jni.h" ] || { echo "native.sh: jni.h not found under $JH/include (set JAVA_HOME to a JDK)" >&2; exit 1; }
CC=${CC:-gcc}
command -v "$CC" >/dev/null || { echo "native.sh: '$CC' not found: apt-get install gcc" >&2; exit 1; }

OS=$(uname -s | tr 'A-Z' 'a-z')
mkdir -p "$T/native"
SRC=src/main/c/cameraengine.c
OUT="$T/native/libcameraengine.so"
# rebuild only when the source is newer
if [ ! -f "$OUT" ] || [ "$SRC" -nt "$OUT" ]; then
  "$CC" -std=c99 -O2 -Wall -Werror -fPIC -shared -I"$JH/include" -I"$JH/include/$OS" -o "$OUT" "$SRC"
fi
