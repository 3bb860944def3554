#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AARs that Maven downloaded
# into target/aar, merges their classes into one jar for the class path, copies the sources
# that compile (all of src/main/java but the files listed in build/excluded/*.txt),
# runs aapt for R and the resource package, and writes BuildConfig and Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar/x $T/aar/merged $T/generated-sources/android $T/test-classes/com/android/tools

for aar in $T/aar/*.aar; do
  d=$T/aar/x/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    if [[ "$d" == *kodein-android* ]]; then
      java -cp $T/tools/asm.jar:$T/tools/asm-commons.jar:$T/tools/asm-tree.jar build/Jetify.java "$d/classes.jar" "$d/classes-androidx.jar"
      mv "$d/classes-androidx.jar" "$d/classes.jar"
    fi
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/aar/merged
    for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d $T/aar/merged; done
    rm -f $T/aar/merged.done
  fi
done
if [ ! -f $T/aar/merged.done ]; then
  rm -f $T/aar/aar-classes.jar && (cd $T/aar/merged && zip -q -r ../aar-classes.jar .) && touch $T/aar/merged.done
fi

rm -rf $T/build-src && cp -r src/main/java $T/build-src
{ cat build/excluded/*.txt | grep -v '^\s*\(#\|$\)' || true; } | while read -r f; do rm -f "$T/build-src/$f"; done

RES=(-S src/main/res)
PKGS=()
for d in $T/aar/x/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # this aapt reads ids only in their older form: <item type="id" name="..."/>
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$d"/res/values*/*.xml
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
GEN=$T/generated-sources/android
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FRAMEWORK \
  -J $GEN -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

mkdir -p $GEN/com/fenbelia/mygfp
cat > $GEN/com/fenbelia/mygfp/BuildConfig.java <<JAVA
package com.fenbelia.mygfp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenbelia.mygfp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appProd";
  public static final int VERSION_CODE = 403;
  public static final String VERSION_NAME = "4.0.3";
}
JAVA

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenbelia.mygfp
PROPS
