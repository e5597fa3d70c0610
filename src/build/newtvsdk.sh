#!/bin/bash
# Build step (called by pom.xml): compiles the libnewtvsdk stand-in (stubs/newtvsdk) with the
# machine's gcc, against the JNI headers of the running JDK, into target/native, the folder that
# the tests and the start command put on java.library.path.
set -e
T=$1; JH=$2
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" \
  -o "$T/native/libnewtvsdk.so" stubs/newtvsdk/newtvsdk.c -lpthread
