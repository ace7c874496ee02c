/*
 * Exposes one static call that registers the Pgyer crash manager with a given Android context.
 */
package zenlavex.sun.brilelix.com.pgy;

import android.content.Context;

import com.pgyersdk.crash.PgyCrashManager;

/**
 * 蒲公英Service调试助手
 */
public class PgyHelper {

   public static void pgyCrashManagerRegister(Context context) {
       PgyCrashManager.register(context);
   }


}
