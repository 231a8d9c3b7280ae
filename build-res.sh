#!/usr/bin/env bash
# Unpacks the AARs into target/aar and target/classes, then links the resources with Debian's aapt.
set -euo pipefail
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r
res=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null -d $T/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/res.ap_ \
  --custom-package com.alrenix.taxi \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:fr.castorflex.android.smoothprogressbar:android.support.compat:android.support.coreui
# The committed com.alrenix.taxi.Manifest holds the custom permission; aapt would write it again.
rm -f $T/generated-sources/r/com/alrenix/taxi/Manifest.java
