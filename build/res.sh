#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, runs Debian's aapt to make R and the resource
# file Robolectric reads, and makes the hosts file and certificate that point the app at stubs/'s server.
set -e
t=$PWD/target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
rm -rf $t/aar
for aar in $t/aars/main/*/*.aar $t/aars/test/*/*.aar; do
  d=$t/aar/$(basename $aar .aar) out=$t/classes
  [[ $aar == $t/aars/test/* ]] && { [ -d $d ] && continue; out=$t/test-classes; }
  mkdir -p $d && (cd $d && jar xf $aar)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $out && jar xf $j); done
  [ $out = $t/classes ] || continue
  [ -d $d/res ] && res+=(-S $d/res) && find $d/res -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
rm -f $t/classes/META-INF/MANIFEST.MF $t/test-classes/META-INF/MANIFEST.MF
# The app compiles against API 33's Context: from API 34 on, Context has an int getDeviceId(), beside which neither
# QuickCreditActivity's String getDeviceId() nor MyApplication's static one compiles. Deleted after compile.
(cd $t/classes && jar xf $t/api/android-all-13-robolectric-9030017.jar android/content/Context.class android/content/ContextWrapper.class)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.quick.credit.quickcredit\n' \
  $PWD/src/main/AndroidManifest.xml $t/resources.ap_ > $t/test-classes/com/android/tools/test_config.properties
echo '127.0.0.1 www.loanservice.example localhost' > $t/hosts
[ -f $t/loanservice.p12 ] || keytool -genkeypair -alias loanservice -keyalg RSA -validity 3650 -storetype PKCS12 \
  -dname CN=www.loanservice.example -ext SAN=dns:www.loanservice.example -keystore $t/loanservice.p12 -storepass changeit
