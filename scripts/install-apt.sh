#!/bin/sh
# Build-time tools from Debian: aapt2 (package aapt, 10.0.0; the aapt v1 in it can't read today's AARs),
# the API-29 framework-res.apk that aapt2 links against (package android-framework-res), unzip (the
# build unpacks each AAR with it) and gcc (the build compiles the native stand-in in stubs/native).
set -e
if ! command -v aapt2 >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || ! command -v gcc >/dev/null 2>&1 \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip gcc >/dev/null
fi
aapt2 version
