// Stand-in for TakePhoto 4.1's model.TImage (org.devio.takephoto, not served): one taken or picked
// image. The stand-in does not compress, so there is no compressed copy.
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return null;
    }
}
