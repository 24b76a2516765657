// Stand-in for a Play Games player: only its display name (taken from the account).
package b.c.b.a.h;

public class e {
    private final String displayName;

    public e(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
