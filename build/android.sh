#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks each AAR's classes into target/classes (the
# test-only ones into target/test-libs), links the app's and the AARs' resources with Debian's
# aapt into target/resources.ap_ and R.java, and tells Robolectric where they are.
set -euo pipefail
target=$1
gen=$2
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp" "$gen"
rm -rf "$target/aar"

res_args=()
packages=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes="$target/classes"
    case "$aar" in */androidx/test/*) classes="$target/test-libs" ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -d "$dir/res" ] || continue
    # aapt 1 rejects three things in newer AARs' resources: mend the unpacked copies.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    declared=$({ grep -rhoE '(type="id"|<id) name="[^"]*"' "$dir/res" || true; } | sed -E 's/.*name="([^"]*)"/\1/' | sort -u)
    used=$({ grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" || true; } | sed 's#@+id/##' | sort -u)
    mkdir -p "$dir/res/values"
    {
        echo '<?xml version="1.0" encoding="utf-8"?><resources>'
        comm -23 <(echo "$used") <(echo "$declared") | sed -n 's#.\+#<item type="id" name="&"/>#p'
        echo '</resources>'
    } > "$dir/res/values/zz_declared_ids.xml"
    res_args+=(-S "$dir/res")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenranor.keyboards
EOF
