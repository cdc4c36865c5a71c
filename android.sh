#!/usr/bin/env bash
# Run by Maven (pom.xml) after the AARs are unpacked: puts their classes on the class paths, and has
# aapt generate R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
target=$base/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Unpacks each AAR, once, into a folder of its own and its classes into the given class folder.
unpack() {
    [ ! -d "${1%.aar}" ] || return 0
    unzip -qo "$1" -d "${1%.aar}"
    [ ! -f "${1%.aar}/classes.jar" ] || unzip -qo "${1%.aar}/classes.jar" -d "$2"
}
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    [ ! -d "${aar%.aar}/res" ] || res_args+=(-S "${aar%.aar}/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar%.aar}/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/test-aars/*.aar; do
    unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.zenratia.electricdrum.pad
EOF
