package cn.zalrerix.stats;

/**
 * Read access to upload and download byte counts, each for mobile and for all networks together.
 */
public interface TrafficValues {
    public long getMobileUpload();

    public long getTotalUpload();

    public long getMobileDownload();

    public long getTotalDownload();
}
