package com.cyvatix.sdk.inner.ui.floatmenu;

/**
 * An entry of the float menu.
 */
public class MenuItem {
}
