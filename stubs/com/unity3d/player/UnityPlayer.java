// Stand-in for the Unity engine (not rebuilt here): prints each message the plug-in sends and keeps it for the tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as "gameObject method message". */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Unity delivers this to the engine; here it is only recorded and printed.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + " " + method + " " + message);
        System.out.println("UnitySendMessage " + messages.get(messages.size() - 1));
    }
}
