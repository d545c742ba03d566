package com.solnevik.core.res;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIManagerTest {

    @Test
    public void resolvesShippedResourceByNameAndZeroForUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        int id = UIManager.getString(context, "app_name");
        assertEquals(com.lorbenia.jgdt.by.R.string.app_name, id);
        assertEquals("Security", context.getString(id));
        assertEquals(0, UIManager.getString(context, "no_such_string"));
    }
}
