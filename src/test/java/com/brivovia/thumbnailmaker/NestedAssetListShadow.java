package com.brivovia.thumbnailmaker;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric 4.18.1 lists the files of sub-folders too ("Wood/Wood_0.jpg" for list("Texture"));
 * Android lists only a folder's own entries. The build puts an entry for each asset folder into
 * the package, so dropping the nested paths leaves what a device lists.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class NestedAssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        if (all == null) return null;
        List<String> own = new ArrayList<>();
        for (String name : all) {
            if (!name.contains("/")) own.add(name);
        }
        return own.toArray(new String[0]);
    }
}
