package com.parse;

/** Reaches package-private Parse.destroy() so each Robolectric test can initialize Parse again. */
public final class ParseTestAccess {
  private ParseTestAccess() {}

  public static void destroy() {
    try {
      // Package-private, which is why this class sits in com.parse.
      Parse.destroy();
    } catch (NullPointerException e) {
      // ParseCommandCache.onDestroy() NPEs when the cache was built without ACCESS_NETWORK_STATE
      // (it then never registered its connectivity listener); finish what destroy() would have done.
      ParseCorePlugins.getInstance().reset();
      // Together these two resets let Parse.initialize run again.
      ParsePlugins.reset();
    }
  }
}
