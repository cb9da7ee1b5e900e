#!/bin/sh
# Unpacks each AAR that Maven copied, then links the app's resources with theirs by Debian's
# aapt: R sources into $2, the resource file that Robolectric reads into $3/twentynine.ap_.
# Usage: link-resources.sh <aar dir> <R source dir> <target dir>
set -e
aars=$1; rdir=$2; target=$3; base=$(cd "$(dirname "$0")" && pwd)
res=""; pkgs=""
for f in "$aars"/*.aar; do
    d=${f%.aar}
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && (cd "$d" && unzip -qo "$f")
        # Debian's aapt (v1) refuses <id name="..."/> in a values file.
        find "$d/res" -name '*.xml' -path '*values*' 2>/dev/null \
            | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res="$res -S $d/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
done
mkdir -p "$rdir" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$target/twentynine.ap_" ${pkgs:+--extra-packages ${pkgs#:}}
printf 'android_resource_apk=%s\nandroid_custom_package=com.dorlario.twentynine\n' "$target/twentynine.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
