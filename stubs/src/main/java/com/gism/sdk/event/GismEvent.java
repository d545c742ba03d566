// Stand-in for the Gism (UC / Alibaba) ad tracker's event base: the event name and its values.
package com.gism.sdk.event;

public abstract class GismEvent {
    private final Object[] values;

    protected GismEvent(Object... values) {
        this.values = values;
    }

    public Object[] values() {
        return values;
    }
}
