package cn.zalrerix.model;

import cn.zalrerix.stats.TrafficValues;

/**
 * Getters read the live arrays, so writes through setBytes or getUploadBytes show up. The no-arg
 * form is all zeros.
 */
public class TrafficRecord extends TrafficRecordBase implements TrafficValues {
    public TrafficRecord(long mobileUpload, long totalUpload, long mobileDownload, 
            long totalDownload) {
        super(mobileUpload, totalUpload, mobileDownload, totalDownload);
    }

    public TrafficRecord() {
        this(0, 0, 0, 0);
    }

    public long getMobileUpload() {
        return uploadBytes[0];
    }

    public long getMobileDownload() {
        return downloadBytes[0];
    }

    public long getTotalUpload() {
        return uploadBytes[1];
    }

    public long getTotalDownload() {
        return downloadBytes[1];
    }

}
