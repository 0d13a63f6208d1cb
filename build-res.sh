#!/bin/bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# packages the app's res/ and the AARs' res/ with Debian's aapt into a resource APK, writes R.java
# for the manifest package, com.deb.jump and each library package, and tells Robolectric where
# the APK and the manifest are.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=(com.deb.jump)
for a in $T/aars/*.aar; do
    d=${a%.aar}/
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    pkgs+=($p)
    # AndroidX's res repeats the support library's with other attribute formats: its R takes those ids.
    [ -d "$d"res ] && [[ $p != androidx.* ]] && res+=(-S "$d"res)
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.qipai.bananak9qipai
EOF
