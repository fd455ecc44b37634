#!/bin/sh
# Run by Maven (generate-sources) after dependency:copy-dependencies put every AAR in target/aar/.
# AAR classes -> target/classes; aapt (v1, Debian) -> R.java for app + libraries and target/app.ap_;
# test_config.properties so Robolectric (binary resources) loads that .ap_.
set -e
T=$PWD/target S= P= R=$PWD/target/generated-sources/r
APP=$(grep -o 'package="[^"]*' src/main/AndroidManifest.xml | head -1 | cut -c10-)
mkdir -p $T/fw/res/values $R $T/test-classes/com/android/tools
# android:lStar (API 31) is used by androidx.core >= 1.7 but missing from Debian's API-29 framework-res:
# a tiny extra "android" package gives it its real id (android.R.attr.lStar = 0x01010647).
echo '<manifest package="android"/>' > $T/fw/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $T/fw/res/values/attrs.xml
aapt package -f -x -M $T/fw/AndroidManifest.xml -S $T/fw/res -F $T/fw.apk
for a in $T/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes; fi; done
  [ -d $d/res ] || continue
  S="$S -S $d/res"
  P="$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | head -1 | cut -c10-)"
  # aapt2-only syntax -> aapt v1: inline <macro>s, <id>, format= on android: attrs, % dimens, forward @id refs
  cat $d/res/values*/*.xml 2>/dev/null | sed -n 's|.*<macro name="\([^"]*\)">\(.*\)</macro>.*|s\|@macro/\1\\([<"]\\)\|\2\\1\|g|p' > $T/macro.sed
  find $d/res -name '*.xml' -exec sed -i -f $T/macro.sed -e '/<macro /d; s|<id name=|<item type="id" name=|
    s|<attr format="[^"]*" name="android:|<attr name="android:|
    s|<dimen name=\("[^"]*"\)>\([^<]*%\)</dimen>|<item name=\1 type="dimen" format="fraction">\2</item>|' {} +
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
done
# --max-res-version 30: skip -v31+ dirs (they need API 31+ framework colors/attrs); the app.ap_ then lacks those variants.
aapt package -f -m --auto-add-overlay --max-res-version 30 -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -I $T/fw.apk -J $R -F $T/app.ap_ > $T/aapt.log 2>&1 \
  || { grep -v 'ResourceType W' $T/aapt.log >&2; exit 1; }
# Libraries read their own <pkg>.R$<type>.<name>: tiny subclasses of the app's R inherit every field (far faster to
# build than aapt's --extra-packages, which writes a full 2.6 MB R.java per library).
A=$R/$(echo $APP | tr . /)/R.java
sed -i 's/public static final class/public static class/' $A
for p in $(echo $P | tr : ' '); do
  mkdir -p $R/$(echo $p | tr . /)
  { echo "package $p; public final class R {"
    grep -o 'public static class [a-z]*' $A | sed "s|.* \(.*\)|public static final class \1 extends $APP.R.\1 {}|"
    echo "}"; } > $R/$(echo $p | tr . /)/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP
P
