#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the classpath and makes R and the resource
# apk with Debian's aapt. Arguments: target dir, framework-res.apk, AAR paths (path-separated).
set -euo pipefail
target=$1 framework=$2
IFS=: read -r -a aars <<< "$3"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() packages=com.facebook
for aar in "${aars[@]}"; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        # aapt v1 does not read the <id name=.../> shorthand
        if [ -f "$dir/res/values/values.xml" ]; then
            sed -i 's/<id name=/<item type="id" name=/g' "$dir/res/values/values.xml"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; fi
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$target/generated-sources/r" \
    -F "$target/merge.ap_" --extra-packages "$packages"
echo "android_resource_apk=$(cd "$target" && pwd)/merge.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
