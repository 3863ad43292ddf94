#!/usr/bin/env bash
# The AAR step of pom.xml: puts each unpacked AAR's classes on the class path (target/classes), links the app's
# resources with every AAR's res/ through Debian's aapt, writes R for the app and every AAR package, and the
# resource package that Robolectric loads (target/resources.ap_).
# Maven's copy-dependencies leaves the AARs in target/aars.
# Arguments: target directory, staged source directory, framework-res.apk.
set -euo pipefail
target=$1 staged=$2 framework=$3
classes=$target/classes
mkdir -p "$classes" "$target/aar"
args=() packages=()
for file in "$target"/aars/*.aar; do
  aar=$target/aar/$(basename "$file" .aar)
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$classes" || [ $? -eq 1 ]  # 1: a warning, such as an empty classes.jar
  done
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  case $aar in
    */constraintlayout-2*)
      # aapt 10: android: attributes may not be given a format again
      sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/' "$aar"/res/values/values.xml ;;
    */material-1*)
      # aapt 10: layouts that reference an @id before its @+id
      { echo '<resources>'
        grep -rhoE '@\+id/[A-Za-z0-9_]+' "$aar"/res/layout* | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
        echo '</resources>'; } > "$aar"/res/values/zz_ids.xml ;;
  esac
  # aapt 10 knows no <id> tag
  sed -i -E 's/<id name=/<item type="id" name=/' "$aar"/res/values*/*.xml
  args+=(-S "$aar/res")
  packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
rm -f "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.obdario.sj | paste -sd:)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$framework" -J "$staged" --extra-packages "$extra" -F "$target/resources.ap_" \
  $([ -d src/main/assets ] && echo -A src/main/assets)
