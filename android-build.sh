#!/usr/bin/env bash
# Called by Maven at generate-sources: unpacks the Android libraries that copy-dependencies put in
# target/libs, makes R and the resource apk with Debian's aapt, and writes the test config through
# which Robolectric finds the app's manifest and resources.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/apklib" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/apklib" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# The apklib brings Java sources (a source root in pom.xml) and res/. IcsLinearLayout does not
# compile against android-all, so it and the indicators that use it stay out.
unzip -qo "$T"/libs/*.apklib 'src/*' 'res/*' -d "$T/apklib" \
    -x '*/IcsLinearLayout.java' '*/IconPageIndicator.java' '*/TabPageIndicator.java'
resources=(-S "$T/apklib/res")
packages=com.viewpagerindicator

for aar in "$T"/libs/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    case "$aar" in
        */androidx.test.*) out="$T/test-classes" ;;
        *) out="$T/classes" ;;
    esac
    # An empty classes.jar (support-v4's) makes unzip exit 11.
    unzip -qo "$dir/classes.jar" -d "$out" || [ $? -eq 11 ]
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    has_res=$(find "$dir/res" -type f 2>/dev/null | head -1)
    [ -n "$has_res" ] && resources+=(-S "$dir/res")
    if [ -n "$has_res" ] || [ -s "$dir/R.txt" ]; then
        packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.renroro.goldenratioface.analysis
PROPERTIES
