// Stand-in for the Mobile Ads ad request: built by d.a_2, holds only an empty options bundle.
package b.c.b.a.a;

import android.os.Bundle;

public class d {
    public final Bundle a;

    private d(Bundle options) {
        this.a = options;
    }

    public static class a_2 {
        public d a() {
            return new d(new Bundle());
        }
    }
}
