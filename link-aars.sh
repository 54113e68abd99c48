#!/usr/bin/env bash
# Run by Maven (generate-sources) after copy-dependencies has put the AARs in target/aars:
# unpacks their classes into target/classes, where javac and the tests find them, and links
# their resources with src/main/res into target/resources.ap_ (read by Robolectric through
# src/test/resources/com/android/tools/test_config.properties) and R.java for each package.
set -euo pipefail
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/flat $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/flat $t/generated-sources/r
packages=() overlays=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  # Debian's framework-res.apk is API 29: it lacks the attributes of these two.
  case $name in
    core-splashscreen-*) rm -rf "$dir/res/values-v31" ;;
    core-1.*) sed -i '/android:lStar/d' "$dir/res/values/values.xml" ;;
  esac
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o $t/flat/$name.zip
    overlays+=(-R $t/flat/$name.zip)
  fi
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
# The committed R classes keep their ids: each resource of theirs that the app has gets the same here.
awk '/static final class/ { type = $5 }
     /static int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" { printf "com.solsavan.player:%s/%s = 0x%x\n", type, $4, $6 }' \
  src/main/java/com/solsavan/player/R.java src/main/java/androidx/recyclerview/R.java > $t/stable-ids.txt
aapt2 link -I $framework --manifest src/main/AndroidManifest.xml "${overlays[@]}" -R $t/flat/app.zip \
  --auto-add-overlay --non-final-ids --stable-ids $t/stable-ids.txt \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --java $t/generated-sources/r -o $t/resources.ap_
# These two stand committed in src/main/java.
rm $t/generated-sources/r/com/solsavan/player/R.java $t/generated-sources/r/androidx/recyclerview/R.java
