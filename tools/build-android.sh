#!/usr/bin/env bash
# Android half of the Maven build (generate-sources), run from the project root:
#  - unpacks the support-library AARs that maven-dependency-plugin copied to target/aars: their
#    classes go into target/classes (so on both class paths), their res go to aapt;
#  - makes the stroke data (tools/bhfgen.js from the npm package hanzi-writer-data);
#  - runs Debian's aapt: R.java for com.valvofen and every library package, and the binary
#    resource APK that Robolectric reads (test_config.properties);
#  - builds libbhfmodule from src/main/c with gcc for this machine.
# Argument: the JDK home (for jni.h).
set -euo pipefail
cd "$(dirname "$0")/.."
JDK="$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/classes $T/aar $T/generated-sources/aapt $T/native $T/test-classes/com/android/tools
res_args=()
packages=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

if [ ! -d node_modules/hanzi-writer-data ]; then
    npm ci --no-audit --no-fund
fi
if [ ! -f $T/bhf-res/raw/bhf4e004eff.bhf ] || [ tools/bhfgen.js -nt $T/bhf-res/raw/bhf4e004eff.bhf ]; then
    node tools/bhfgen.js $T/bhf-res/raw
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 bhf \
    -M src/main/AndroidManifest.xml -S src/main/res -S $T/bhf-res "${res_args[@]}" \
    -I $FRAMEWORK --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/resources.apk
# aapt writes a Manifest.java for the declared permissions; the app keeps its own.
rm -f $T/generated-sources/aapt/com/valvofen/Manifest.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.valvofen
PROPS
mkdir -p $T/assets

gcc -O2 -Wall -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" \
    src/main/c/bhfmodule.c -o $T/native/libbhfmodule.so -lm
