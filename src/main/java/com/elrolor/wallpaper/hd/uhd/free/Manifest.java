/*
 * Exposes the app-specific C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.elrolor.wallpaper.hd.uhd.free;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.elrolor.wallpaper.hd.uhd.free.permission.C2D_MESSAGE";
  }
}
