package cn.zalrerix.model;

import cn.zalrerix.stats.TrafficValues;

/**
 * Getters read the live arrays, so writes through setBytes or getPrimaryBytes show up. The no-arg
 * form is all zeros.
 */
public class TrafficRecord extends TrafficRecordBase implements TrafficValues {
    public TrafficRecord(long primaryUpload, long primaryDownload, long secondaryUpload, 
            long secondaryDownload) {
        super(primaryUpload, primaryDownload, secondaryUpload, secondaryDownload);
    }

    public TrafficRecord() {
        this(0, 0, 0, 0);
    }

    public long getPrimaryUpload() {
        return primaryBytes[0];
    }

    public long getSecondaryUpload() {
        return secondaryBytes[0];
    }

    public long getPrimaryDownload() {
        return primaryBytes[1];
    }

    public long getSecondaryDownload() {
        return secondaryBytes[1];
    }

}
