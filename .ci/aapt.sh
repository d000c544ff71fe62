#!/bin/bash
# Unpacks the served .aar libraries into target/classes, then makes R and the resource package with aapt.
set -e
t=target
rm -rf $t/aar-x; mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-config/com/android/tools
res=(-S src/main/res); pk=()
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n; mkdir -p $d; (cd $d && unzip -q -o ../../../$a)
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qq -o ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then res+=(-S $d/res); pk+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages $extra} -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_merged_resources=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.callerix.cloudclassroom_gxygwypx\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/res" "$PWD/src/main/assets" "$PWD/$t/resources.ap_" > $t/test-config/com/android/tools/test_config.properties
