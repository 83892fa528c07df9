/*
 * Hands back the boolean it is given, so a caller can check a round trip.
 */
package org.cocos2dx.lua;

/** A class on the Lua side for MarsUtil.callJavaMethod to reach: it answers the flag it gets. */
public class EchoFlag {
    public boolean echo(boolean flag) {
        return flag;
    }
}
