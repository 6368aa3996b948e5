#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs that the dependency plugin
# copied, makes R and the resource package with Debian's aapt, and writes Robolectric's config.
set -eu
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/x && mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    into=$t/test-classes
    [ -f "$t/aar/main/$name.aar" ] && into=$t/classes
    unzip -qo "$aar" -d "$t/aar/x/$name"
    [ -f "$t/aar/x/$name/classes.jar" ] && unzip -qo "$t/aar/x/$name/classes.jar" -d "$into"
    if [ "$into" = $t/classes ] && [ -d "$t/aar/x/$name/res" ] && [ -n "$(ls "$t/aar/x/$name/res")" ]; then
        res+=(-S "$t/aar/x/$name/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar/x/$name/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=bai.smartdevservice.smarthygiene
PROPS
