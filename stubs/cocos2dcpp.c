/* Stand-in for the game's native library, libcocos2dcpp.so (the cocos2d-x engine and the game's
 * C++ code), which is not part of this project. It holds nothing: it only lets GirlsWar's
 * System.loadLibrary("cocos2dcpp") load. */
