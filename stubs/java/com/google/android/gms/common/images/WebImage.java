// Stand-in for Play services' WebImage: an image URL attached to cast metadata (never read: no cast device here).
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    public WebImage(Uri url) {
    }
}
