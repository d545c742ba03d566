// Stand-in for the Unity player's message bridge to game objects.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    // One entry per message: {gameObject, method, message}.
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only records the call here, unlike Unity, which delivers the message to the game object.
        messages.add(new String[]{gameObject, method, message});
    }
}
