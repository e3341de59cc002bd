#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied into <build dir>/aars, compiles
# the resources with Debian's aapt into R classes and an .ap_, and writes Robolectric's test config.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aars/x"
res=(-S "$root/src/main/res" -S "$root/stubs/res")
packages=com.velsadex.demo.frame:com.shuyu.gsyvideoplayer:com.chad.library:com.scwang.smartrefresh.layout:net.lucode.hackware.magicindicator:pl.droidsonroids.gif

# Each AAR's classes.jar (and libs/*.jar) goes into the classes folder that Maven puts on the classpath.
unpack() {
    for aar in "$out/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aars/x/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$j" ]; then (cd "$2" && jar xf "$j" && rm -rf META-INF); fi
        done
        if [ "$1" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done
}
unpack main "$out/classes"
unpack test "$out/test-classes"

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"

config="$out/generated-test-resources/android/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.velsadex.classlive
PROPS
