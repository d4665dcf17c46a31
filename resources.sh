#!/bin/bash
# Android build step that Maven lacks, run by the pom at generate-sources with the build folder
# as $1: it unpacks the AARs that dependency:copy-dependencies put in $1/aars (main ones into
# $1/classes, test ones into $1/test-libs), then makes R.java and resources.ap_ with Debian's
# aapt from src/main/res, stubs/res and each AAR's res, giving every library its own R.
set -e
t=$1
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-libs" "$t/generated-sources/r"
res=(-S src/main/res -S stubs/res)
packages=it.neokree.materialnavigationdrawer:com.github.florent37.materialviewpager:com.handmark.pulltorefresh.library:com.kobakei.ratethisapp
for aar in "$t"/aars/*/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    case "$aar" in */test/*) out="$t/test-libs" ;; *) out="$t/classes" ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"
