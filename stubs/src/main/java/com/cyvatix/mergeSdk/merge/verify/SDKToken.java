// Stand-in for the merge host's login check result: success and a Base64 JSON extension {unique_id, access_token}.
package com.cyvatix.mergeSdk.merge.verify;

public class SDKToken {
    private final boolean suc;
    private final String extension;

    public SDKToken(boolean suc, String extension) {
        this.suc = suc;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getExtension() {
        return extension;
    }
}
