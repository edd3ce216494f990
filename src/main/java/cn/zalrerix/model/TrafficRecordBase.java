package cn.zalrerix.model;

public abstract class TrafficRecordBase extends TrafficBase {
    public TrafficRecordBase(long mobileUpload, long totalUpload, long mobileDownload,
    		    long totalDownload) {
        super(mobileUpload, totalUpload, mobileDownload, totalDownload);
    }

    /**
     * Type 0 reads the upload bytes, type 1 the download bytes, and any other type returns null.
     * Leisure puts the mobile count in leisureBytes and leaves mobileBytes 0; otherwise the mobile
     * count goes to mobileBytes. The total always goes to totalBytes.
     */
    public TrafficItem getEntry(int type, boolean isLeisure) {
        TrafficItem entry = null;

        switch (type) {
        case 0:
            entry = isLeisure ? new TrafficItem(0,
                    "upload", 0, uploadBytes[1], uploadBytes[0])
                    : new TrafficItem(0,
                            "upload", getUploadBytes()[0],
                            getUploadBytes()[1], 0);
            break;
        case 1:
            entry = isLeisure ? new TrafficItem(1,
                    "download", 0, downloadBytes[1], downloadBytes[0])
                    : new TrafficItem(1,
                            "download", downloadBytes[0],
                            downloadBytes[1], 0);
        }

        return entry;
    }

    /**
     * Keeps the given arrays as they are, so later writes by the caller show up here.
     */
    public void setBytes(long[] uploadBytes, long[] downloadBytes) {
        this.uploadBytes = uploadBytes;
        this.downloadBytes = downloadBytes;
    }

    public long getTotal() {
        return uploadBytes[0] + uploadBytes[1] + downloadBytes[0] + downloadBytes[1];
    }
}
