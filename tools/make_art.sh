#!/bin/bash
# Draws the pipe piece images under src/main/assets/zys/ (PNG bytes, no file extension) with
# ImageMagick's convert. Plain shapes on a transparent 192x192 canvas; at angle 0 (the code
# rotates clockwise per 90): in/out open at the top, bend (wan) top+left, line top+bottom,
# tee (san) top+left+right. Grey = unpowered (*_src), cyan = powered (*_end).
# Flow frames <piece>_<side>0..8 fill cyan along the pipe from the entry side named by the
# letter (u top, b bottom, l left, r right, in the angle-0 picture); frame 9 is <piece>_end.
# Faces h_1..h_36 (happy, yellow) and un_1..un_36 (sad, blue), one per ten levels.
# Run from anywhere: bash tools/make_art.sh
set -e
OUT="$(cd "$(dirname "$0")/.." && pwd)/src/main/assets/zys"
mkdir -p "$OUT"

S=192; C=96          # canvas size, centre
W=28; W2=20          # half widths of the pipe wall and of its inner channel
DARK='#3c4350'; GREY='#a7afba'; FLOW='#22d3ff'; GREEN='#3cb44b'; ORANGE='#f26b2a'

# band SIDE D0 D1 W: rectangle of width 2W across the arm of SIDE, from depth D0 to D1
# measured inward from that edge.
band() {
  local s=$1 a=$2 b=$3 w=$4 lo=$((C - $4)) hi=$((C + $4 - 1))
  case $s in
    T) echo "rectangle $lo,$a $hi,$b" ;;
    B) echo "rectangle $lo,$((S - 1 - b)) $hi,$((S - 1 - a))" ;;
    L) echo "rectangle $a,$lo $b,$hi" ;;
    R) echo "rectangle $((S - 1 - b)),$lo $((S - 1 - a)),$hi" ;;
  esac
}

# pipe SIDES COLOUR: draw commands for the arms of SIDES meeting at the centre, inner colour COLOUR
pipe() {
  local s cmd="fill $DARK"
  for s in $(echo "$1" | grep -o .); do cmd="$cmd $(band $s 0 $((C + W - 1)) $W)"; done
  cmd="$cmd fill $2"
  for s in $(echo "$1" | grep -o .); do cmd="$cmd $(band $s 0 $((C + W2 - 1)) $W2)"; done
  echo "$cmd"
}

# flow SIDES ENTRY LEN: cyan channel filled to path length LEN from the ENTRY edge
flow() {
  local s cmd="fill $FLOW" len=$3 d
  d=$(( len < C + W2 ? len : C + W2 )); cmd="$cmd $(band $2 0 $((d - 1)) $W2)"
  if [ $((S - len)) -le $((C - W2 - 1)) ]; then
    for s in $(echo "$1" | grep -o .); do
      [ "$s" = "$2" ] && continue
      cmd="$cmd $(band $s $((S - len)) $((C - W2 - 1)) $W2)"
    done
  fi
  echo "$cmd"
}

img() { convert -size ${S}x${S} xc:none -draw "$2" "PNG32:$OUT/$1"; }

# plain pieces and their powered ends
img wan_src  "$(pipe TL $GREY)";   img wan_end  "$(pipe TL $FLOW)"
img line_src "$(pipe TB $GREY)";   img line_end "$(pipe TB $FLOW)"
img san_src  "$(pipe TLR $GREY)";  img san_end  "$(pipe TLR $FLOW)"
# way in: green square body, its arm already carrying flow (it is the source)
img in_src "$(pipe T $FLOW) fill $DARK rectangle 44,44 147,147 fill $GREEN rectangle 52,52 139,139"
# way out: orange round body (the small sad face is drawn over it by the code)
img out_src "$(pipe T $GREY) fill $DARK circle $C,$C $C,28 fill $ORANGE circle $C,$C $C,36"
# powered way out: the code draws it OVER the happy face, so only the arm and a ring, open inside
img out_end "$(pipe T $FLOW) fill none stroke $DARK stroke-width 12 circle $C,$C $C,28 stroke $FLOW stroke-width 6 circle $C,$C $C,28"

# flow frames 0..8 (frame k filled to (k+1)/10 of the edge-to-edge path)
for k in 0 1 2 3 4 5 6 7 8; do
  len=$(( S * (k + 1) / 10 ))
  img wan_u$k  "$(pipe TL $GREY) $(flow TL T $len)"
  img wan_l$k  "$(pipe TL $GREY) $(flow TL L $len)"
  img line_u$k "$(pipe TB $GREY) $(flow TB T $len)"
  img line_b$k "$(pipe TB $GREY) $(flow TB B $len)"
  img san_u$k  "$(pipe TLR $GREY) $(flow TLR T $len)"
  img san_l$k  "$(pipe TLR $GREY) $(flow TLR L $len)"
  img san_r$k  "$(pipe TLR $GREY) $(flow TLR R $len)"
done

# faces: disc, eyes, mouth; the disc colour drifts a little from one index to the next
for i in $(seq 1 36); do
  g=$(( 220 - i * 2 )); hb=$(( 230 - i * 2 ))
  eyes="fill $DARK circle 74,80 74,90 circle 118,80 118,90"
  img h_$i  "fill $DARK circle $C,$C $C,34 fill rgb(255,$g,60) circle $C,$C $C,40 $eyes fill none stroke $DARK stroke-width 8 arc 62,76 130,140 20,160"
  img un_$i "fill $DARK circle $C,$C $C,34 fill rgb(70,130,$hb) circle $C,$C $C,40 $eyes fill none stroke $DARK stroke-width 8 arc 62,118 130,170 205,335"
done
echo "wrote $(ls "$OUT" | wc -l) images to $OUT"
