#!/usr/bin/env bash
# Links the app's resources with the AARs' res against Debian's framework-res.apk (aapt v1), writes R.java for
# the app package and for each package whose R the code imports, and puts the AARs' classes on the class path.
# Run by Maven (generate-sources) with the build folder; the AARs are copied to $target/aar before it.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
app=com.lorrelix.softkeyboard.uzbekistan
# packages whose R the code imports or reads in its own package, beside the app's (update's and sound's R are
# the project's own files)
own=com.lorrelix.areatype:com.lorrelix.keyboard:com.lorrelix.baselibrary:com.lorrelix.emojicon:com.lorrelix.expressmaker:com.lorrelix.gleffect:com.lorrelix.imageeditor:com.lorrelix.softkeyboard:com.facebook

mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

# each AAR unpacked beside itself (the repository layout keeps the groupId in the path)
find "$aars" -name '*.aar' -print0 | while IFS= read -r -d '' aar; do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done

# the AARs' classes.jar (and libs/*.jar) go where javac and the tests find them
stamp=$target/classes/.aar-classes
if [ ! -e "$stamp" ] || [ -n "$(find "$aars" -newer "$stamp" -name '*.aar' -print -quit)" ]; then
    find "$aars" \( -name classes.jar -o -path '*/libs/*.jar' \) -print0 | sort -z |
        while IFS= read -r -d '' jar; do unzip -qo "$jar" -d "$target/classes"; done
    touch "$stamp"
fi

# every AAR's res, and its package for --extra-packages
res=(-S "$root/src/main/res")
packages=$own
while IFS= read -r manifest; do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    [ -n "$package" ] && packages=$packages:$package
done < <(find "$aars" -name AndroidManifest.xml | sort)

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

# Robolectric reads the linked resources through this file on the test class path
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app
PROPS
