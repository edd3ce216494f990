/*
 * Holds the upload and download byte counts as two-element arrays, which the record, accumulator
 * and calculator subclasses read and write directly.
 */
package cn.zalrerix.model;

/**
 * In both arrays, index 0 is the mobile count and index 1 the total over all networks.
 */
public abstract class TrafficBase {
    public long[] uploadBytes = new long[2];
    public long[] downloadBytes = new long[2];

    public TrafficBase(long mobileUpload, long totalUpload, long mobileDownload,
            long totalDownload) {
        // Negative arguments are stored as 0, e.g. -5 becomes 0.
        if (mobileUpload < 0) mobileUpload = 0;
        if (totalUpload < 0) totalUpload = 0;
        if (mobileDownload < 0) mobileDownload = 0;
        if (totalDownload < 0) totalDownload = 0;

        uploadBytes[0] = mobileUpload;
        uploadBytes[1] = totalUpload;
        downloadBytes[0] = mobileDownload;
        downloadBytes[1] = totalDownload;
    }

    /**
     * Returns the array itself, so a caller writing into it changes this object.
     */
    public long[] getUploadBytes() {
        return uploadBytes;
    }

    public long[] getDownloadBytes() {
        return downloadBytes;
    }

    public void reset() {
        for (int i = 0; i < 2; i++) {
            uploadBytes[i] = 0;
            downloadBytes[i] = 0;
        }
    }
}
