// Stand-in for the Play services availability check: 0 only when com.google.android.gms is installed, else 1.
package b.c.b.a.d;

import android.content.Context;
import android.content.pm.PackageManager;

public class e {
    public static final e e_2 = new e();

    public int c(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException notInstalled) {
            // Never reports an outdated, updating or disabled install, as Play services can.
            return 1;
        }
    }
}
