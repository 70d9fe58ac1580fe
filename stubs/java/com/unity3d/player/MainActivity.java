// Stand-in for the game engine's (Unity) activity, which SplashActivity opens by name; the game
// isn't here, so the demo's activity plays its part.
package com.unity3d.player;

public class MainActivity extends com.melmetor.mergedemo.MainActivity {
}
