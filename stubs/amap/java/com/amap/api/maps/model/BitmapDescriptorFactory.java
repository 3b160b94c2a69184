// Stand-in for the AMap 3D map SDK: the served map package needs native Android libraries that
// can't load here, so this is a plain object that only keeps what the screen asked for.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
