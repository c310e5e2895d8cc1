#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts: unpacks the AARs that copy-dependencies put in
# target/aars (their classes onto the class path), then has aapt make R for the app, the framework and
# each AAR's package, and pack resources and assets into target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target

unpack() { # unpack <scope> <classes dir>
    mkdir -p "$2"
    find "$t/aars/$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
        dir=$t/aar/$1/${aar#$t/aars/$1/}
        dir=${dir%.aar}
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar"); fi
    done
}

rm -rf "$t/aar" "$t/generated-sources/r"
unpack main "$t/classes"
unpack test "$t/test-classes"
mkdir -p "$t/generated-sources/r"

res=()
packages=com.evsafen.ui
for manifest in $(find "$t/aar/main" -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"
