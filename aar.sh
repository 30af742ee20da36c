#!/usr/bin/env bash
# Run by pom.xml in generate-sources, after it copies the AARs that Maven resolved to target/aars:
# unpacks each one, puts its classes in target/classes, makes R and target/resources.ap_ with
# Debian's aapt, and writes the test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ ! -e "$jar" ] || unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(grep -o -m1 ' package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
# Rewrites that aapt v1 needs in resources written by the Android Gradle plugin.
find $t/aar -path '*/res/values*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find $t/aar -path '*/res/layout*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.evretec.autodialer
END
