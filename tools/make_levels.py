#!/usr/bin/env python3
"""Writes the level database src/main/assets/ad (SQLite, Python 3 stdlib only).

One table: levels(id INTEGER PRIMARY KEY, n INTEGER NOT NULL, l TEXT NOT NULL), ids 1..360.
n is the grid size (3 for levels 1-60, 4 for 61-120, ... 8 for 301-360); l is the level JSON
as BoardView reads it: {"<n>": {"i_j": "type_angle", ...}}, i the column (x), j the row (y),
every cell present. type: 0 way in, 1 bend, 2 line, 3 tee, 4 way out; angle = solved angle.
Each level is a random spanning tree of the n x n grid (fixed seed) with no cell of degree 4:
the way in (root) and the way outs (leaves) have one opening, bends/lines two, tees three.

Run:  python3 tools/make_levels.py          (writes and then self-checks the database)
      python3 tools/make_levels.py --check  (self-check only)
"""
import json
import os
import random
import sqlite3
import sys

# Openings per (type, solved angle), derived from BoardView.Pipe.isConnected and checked
# against PipeFlowTask (and BoardView.drawFrame). Sides: T top (y-1), B bottom (y+1),
# L left (x-1), R right (x+1). A tile turns clockwise by 90 per tap.
#   type 0 way in / 4 way out: 0 -> T, 90 -> R, 180 -> B, 270 -> L
#   type 1 bend:               0 -> T+L, 90 -> T+R, 180 -> B+R, 270 -> B+L
#   type 2 line:               0 -> T+B, 90 -> L+R        (only 0 and 90 are valid)
#   type 3 tee:                0 -> T+L+R (closed B), 90 -> T+B+R (closed L),
#                              180 -> B+L+R (closed T), 270 -> T+B+L (closed R)
# isConnected also rejects an end (0/4) whose opening faces another end (0/4).
OPEN = {
    (0, 0): "T", (0, 90): "R", (0, 180): "B", (0, 270): "L",
    (4, 0): "T", (4, 90): "R", (4, 180): "B", (4, 270): "L",
    (1, 0): "TL", (1, 90): "TR", (1, 180): "BR", (1, 270): "BL",
    (2, 0): "TB", (2, 90): "LR",
    (3, 0): "TLR", (3, 90): "TBR", (3, 180): "BLR", (3, 270): "TBL",
}
STEP = {"T": (0, -1), "B": (0, 1), "L": (-1, 0), "R": (1, 0)}
BACK = {"T": "B", "B": "T", "L": "R", "R": "L"}
# reverse lookup: (type, frozenset of sides) -> angle
PIECE = {(t, frozenset(s)): a for (t, a), s in OPEN.items()}

LEVELS = 360
SEED = 20240517
DB = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "ad")


def grid_size(level):
    """3 for levels 1-60, 4 for 61-120, ... 8 for 301-360."""
    return 3 + (level - 1) * 6 // LEVELS


def spanning_tree(n, rnd):
    """Random spanning tree of the n x n grid with max degree 3 and a degree-1 root.
    Returns (root, {cell: set of sides}) or None when growth gets stuck."""
    cells = [(x, y) for x in range(n) for y in range(n)]
    root = rnd.choice(cells)
    sides = {root: set()}
    order = [root]                       # cells in the order they joined
    while len(sides) < n * n:
        cand = []
        for c in order:
            if len(sides[c]) >= (1 if c == root else 3):
                continue
            for s, (dx, dy) in STEP.items():
                v = (c[0] + dx, c[1] + dy)
                if 0 <= v[0] < n and 0 <= v[1] < n and v not in sides:
                    cand.append((c, s, v))
        if not cand:
            return None
        # mostly grow from the newest cells (longer winding paths), sometimes from anywhere
        newest = [e for e in cand if e[0] == order[-1]]
        c, s, v = rnd.choice(newest if newest and rnd.random() < 0.7 else cand)
        sides[c].add(s)
        sides[v] = {BACK[s]}
        order.append(v)
    return root, sides


def make_level(n, rnd):
    while True:
        tree = spanning_tree(n, rnd)
        if tree:
            break
    root, sides = tree
    cells = {}
    for (x, y), s in sides.items():
        if (x, y) == root:
            t = 0
        elif len(s) == 1:
            t = 4
        elif len(s) == 3:
            t = 3
        elif s in ({"T", "B"}, {"L", "R"}):
            t = 2
        else:
            t = 1
        cells["%d_%d" % (x, y)] = "%d_%d" % (t, PIECE[(t, frozenset(s))])
    return json.dumps({str(n): cells}, sort_keys=True)


def write_db(path=DB):
    rnd = random.Random(SEED)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE levels (id INTEGER PRIMARY KEY, n INTEGER NOT NULL, l TEXT NOT NULL)")
    for level in range(1, LEVELS + 1):
        n = grid_size(level)
        db.execute("INSERT INTO levels (id, n, l) VALUES (?, ?, ?)", (level, n, make_level(n, rnd)))
    db.commit()
    db.close()


def check_level(n, l):
    """Raises AssertionError unless the level is solvable at its stored angles."""
    board = json.loads(l)[str(n)]
    assert len(board) == n * n, "cell count"
    piece = {}
    for x in range(n):
        for y in range(n):
            t, a = map(int, board["%d_%d" % (x, y)].split("_"))
            assert (t, a) in OPEN, "bad piece %d_%d at %d_%d" % (t, a, x, y)
            piece[(x, y)] = (t, OPEN[(t, a)])
    ins = [c for c, (t, _) in piece.items() if t == 0]
    assert len(ins) == 1, "way-in count"
    edges = 0
    for (x, y), (t, s) in piece.items():
        for side in s:
            dx, dy = STEP[side]
            v = (x + dx, y + dy)
            assert v in piece, "opening off the board at %d_%d" % (x, y)
            tv, sv = piece[v]
            assert BACK[side] in sv, "opening meets a closed side at %d_%d" % (x, y)
            assert not (t in (0, 4) and tv in (0, 4)), "end faces an end at %d_%d" % (x, y)
            edges += 1
    # walk the openings from the way in, as PipeFlowTask does; every tile must be reached
    seen, todo = {ins[0]}, [ins[0]]
    while todo:
        x, y = todo.pop()
        for side in piece[(x, y)][1]:
            dx, dy = STEP[side]
            v = (x + dx, y + dy)
            if v not in seen:
                seen.add(v)
                todo.append(v)
    assert len(seen) == n * n, "not every cell reached"
    assert edges // 2 == n * n - 1, "not a tree"


def check_db(path=DB):
    db = sqlite3.connect(path)
    rows = db.execute("SELECT id, n, l FROM levels ORDER BY id").fetchall()
    db.close()
    assert [r[0] for r in rows] == list(range(1, LEVELS + 1)), "level ids"
    for level, n, l in rows:
        assert n == grid_size(level), "grid size of level %d" % level
        try:
            check_level(n, l)
        except AssertionError as e:
            raise AssertionError("level %d: %s" % (level, e))
    print("ok: %d levels, sizes %s" % (len(rows), sorted({r[1] for r in rows})))


if __name__ == "__main__":
    if "--check" not in sys.argv:
        write_db()
    check_db()
