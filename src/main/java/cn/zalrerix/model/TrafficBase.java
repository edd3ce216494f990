package cn.zalrerix.model;

/**
 * In both arrays, index 0 is upload and index 1 is download.
 */
public abstract class TrafficBase {
    public long[] primaryBytes = new long[2];
    public long[] secondaryBytes = new long[2];

    public TrafficBase(long primaryUpload, long primaryDownload, long secondaryUpload,
            long secondaryDownload) {
        // Negative inputs are clamped, e.g. -5 is stored as 0.
        if (primaryUpload < 0) primaryUpload = 0;
        if (primaryDownload < 0) primaryDownload = 0;
        if (secondaryUpload < 0) secondaryUpload = 0;
        if (secondaryDownload < 0) secondaryDownload = 0;

        primaryBytes[0] = primaryUpload;
        primaryBytes[1] = primaryDownload;
        secondaryBytes[0] = secondaryUpload;
        secondaryBytes[1] = secondaryDownload;
    }

    /**
     * Returns the live array, so writes through it change this object.
     */
    public long[] getPrimaryBytes() {
        return primaryBytes;
    }

    public long[] getSecondaryBytes() {
        return secondaryBytes;
    }

    public void reset() {
        for (int i = 0; i < 2; i++) {
            primaryBytes[i] = 0;
            secondaryBytes[i] = 0;
        }
    }
}
