// Stand-in for the JPush push service: init, debug mode, alias, and a registration id made once per install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JPushInterface {
    // One entry per setAlias: {sequence, alias}.
    public static final List<Object[]> aliases = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * Here this only records the call, whereas the real JPush sends the alias to its service and
     * reports back through a receiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        aliases.add(new Object[]{sequence, alias});
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
