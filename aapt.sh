#!/bin/bash
# Unpacks the AARs given ($1, a class path), then has aapt make the R classes and the resource APK that
# Robolectric loads.
set -e
t=target
mkdir -p $t/aar $t/classes $t/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in ${1//:/ }; do
  d=$t/aar/$(basename $aar .aar)
  [ -d $d ] || { unzip -qo $aar -d $d; [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'; }
  [ ! -d $d/res ] || res+=(-S $d/res)
  [ ! -f $d/R.txt ] || pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $t/r -F $t/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=letest.ncertbooks\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
