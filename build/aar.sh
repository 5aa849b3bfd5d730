#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes on the class path (target/classes, or target/test-classes
# for test AARs), renames leanback back to android.support, and runs Debian's aapt over the app's res and the AARs'
# res: R classes for every package that reads R, and the resource table Robolectric loads (target/app.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MAIN_PACKAGE=com.lanvezo.ott.launcher
# packages whose R.java is in the first commit: they compile as they are
OWN_R="com.valvonia com.lanvezo.smacksdk com.lanvezo.ott.adadapter com.lanvezo.ott.datacenter com.lanvezo.ott.framework com.obretro.video.library"
LEANBACK_RULES="androidx.leanback=android.support.v17.leanback androidx.recyclerview.widget.DiffUtil=android.support.v7.util.DiffUtil
 androidx.recyclerview.widget.ListUpdateCallback=android.support.v7.util.ListUpdateCallback
 androidx.recyclerview.widget=android.support.v7.widget androidx.fragment.app=android.support.v4.app
 androidx.core=android.support.v4 androidx.collection=android.support.v4.util androidx.annotation=android.support.annotation
 androidx.interpolator=android.support.v4"

unpack() { unzip -qq -o "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }  # 11: a jar with no classes

rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt
packages=""
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  dest=$T/classes
  case $name in androidx.test*) dest=$T/test-classes ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [[ $name == androidx.leanback* ]]; then
    java -cp "$T/tools/asm-9.8.jar:$T/tools/asm-commons-9.8.jar" build/Remap.java "$dir/classes.jar" $dest $LEANBACK_RULES
    grep -rl androidx "$dir/res" | xargs -r sed -i 's/androidx\.leanback/android.support.v17.leanback/g'
    pkg=android.support.v17.leanback
  else
    [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" $dest
  fi
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unpack "$jar" $dest; done
  [[ $dest == $T/classes ]] || continue
  [ -n "$pkg" ] && packages="$packages $pkg"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done

# the project's packages that read R: those importing x.y.R or naming x.y.R in full, and those using R unqualified
# in their own package
src="target/staged-src stubs"
own=$(grep -rhoE --include='*.java' --include='*.kt' '^import [a-z][a-zA-Z0-9_.]*\.R;?$' $src | sed -E 's/^import (.*)\.R;?$/\1/' || true)
own="$own $(grep -rhoE --include='*.java' --include='*.kt' '[a-z][a-zA-Z0-9_]*(\.[a-z][a-zA-Z0-9_]*)+\.R\.[a-z]+\.' $src \
        | sed -E 's/\.R\.[a-z]+\.$//' || true)"
own="$own $(grep -rlE --include='*.java' --include='*.kt' '(^|[^.a-zA-Z0-9_])R\.[a-z]+\.' $src \
        | xargs -r grep -LE '^import .*\.R;?$' | xargs -r sed -s -n -E 's/^package ([a-zA-Z0-9_.]+);?.*/\1/p' || true)"
for p in $own $packages; do
  case " android $OWN_R $MAIN_PACKAGE " in *" $p "*) continue ;; esac
  extra="${extra:-}${extra:+:}$p"
done
extra=$(echo "$extra" | tr ':' '\n' | sort -u | paste -sd: -)

rm -rf $T/generated-sources/aapt/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
 -I $FRAMEWORK -J $T/generated-sources/aapt -F $T/app.ap_ \
  --custom-package $MAIN_PACKAGE --extra-packages "$extra"
