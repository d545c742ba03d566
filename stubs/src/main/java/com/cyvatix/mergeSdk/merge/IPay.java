// Stand-in for the merge host's pay plug-in interface.
package com.cyvatix.mergeSdk.merge;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.param.PayParams;

public interface IPay {
    void init(Activity context);

    void pay(PayParams data);
}
