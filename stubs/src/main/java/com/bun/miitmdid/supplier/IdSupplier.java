// Stand-in for the MSA (miit mdid) identifier supplier: OAID, AAID and VAID.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getAAID();

    String getVAID();
}
