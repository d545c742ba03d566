// Stand-in for the Kwai (Kuaishou) ad tracker's OAID source supplied by the app.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
