package cn.zalrerix.stats;

/**
 * Read access to upload and download byte counts for a primary and a secondary channel.
 */
public interface TrafficValues {
    public long getPrimaryUpload();

    public long getPrimaryDownload();

    public long getSecondaryUpload();

    public long getSecondaryDownload();
}
