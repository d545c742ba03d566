// Stand-in for the MSA (miit mdid) SDK: hands the listener OAID/AAID/VAID made once per install.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    // Calls the listener at once with support=true; returns 0 (ok).
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("miitmdid_standin", Context.MODE_PRIVATE);
        final String oaid = id(sp, "oaid");
        final String aaid = id(sp, "aaid");
        final String vaid = id(sp, "vaid");
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }
        });
        return 0;
    }

    private static String id(SharedPreferences sp, String key) {
        String id = sp.getString(key, null);
        if (id == null) {
            // The real SDK reads these identifiers from the device, but here a random UUID is kept
            // per install in preferences.
            id = UUID.randomUUID().toString();
            sp.edit().putString(key, id).commit();
        }
        return id;
    }
}
