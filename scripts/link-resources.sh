#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes in target/classes, links the app's and the AARs' resources
# with Debian's aapt against framework-res.apk, compiles the libraries' R classes (the app keeps
# its own R.java) and writes Robolectric's test config. It also makes what the tests' backend
# replacement needs: a hosts file and a keytool certificate for the app's hosts.
set -euo pipefail
base=$1
t=$base/target
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/assets" "$t/test-classes/com/android/tools"

res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/MANIFEST.MF'
    done
    if [ -d "$d/res" ]; then
        # aapt 1 reads none of these newer forms
        find "$d/res" -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
            -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$t/resources.ap_" -J "$t/r"
rm "$t/r/com/example/sol/R.java"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.sol
EOF

hosts="academy-portal.example learning-portal.example backend.example api.example portal.example learning.example"
echo "127.0.0.1 $hosts" > "$t/hosts"
if [ ! -f "$t/stub.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext "SAN=$(printf 'dns:%s,' $hosts | sed 's/,$//')" \
        -keystore "$t/stub.p12" -storetype PKCS12 -storepass changeit -keypass changeit
fi
