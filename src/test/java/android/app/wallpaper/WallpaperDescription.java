package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that the host lacks: Robolectric's WallpaperManager shadow
 * names it in methods for SDK 36, and SDK 35's android-all has no such class, so WallpaperManager
 * could not load under the host at all. Nothing calls it.
 */
public final class WallpaperDescription {
}
