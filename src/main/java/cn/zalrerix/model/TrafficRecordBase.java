package cn.zalrerix.model;

public abstract class TrafficRecordBase extends TrafficBase {
    public TrafficRecordBase(long primaryUpload, long primaryDownload, long secondaryUpload,
    		    long secondaryDownload) {
        super(primaryUpload, primaryDownload, secondaryUpload, secondaryDownload);
    }

    /**
     * Type 0 reads primary, type 1 secondary, and any other type returns null. Free puts upload in
     * firstBytes and download in secondBytes with total 0. Otherwise upload goes to total.
     */
    public TrafficItem getEntry(int type, boolean isFree) {
        TrafficItem entry = null;

        switch (type) {
        case 0:
            entry = isFree ? new TrafficItem(0,
                    "upload", 0, primaryBytes[1], primaryBytes[0])
                    : new TrafficItem(0,
                            "upload", getPrimaryBytes()[0],
                            getPrimaryBytes()[1], 0);
            break;
        case 1:
            entry = isFree ? new TrafficItem(1,
                    "download", 0, secondaryBytes[1], secondaryBytes[0])
                    : new TrafficItem(1,
                            "download", secondaryBytes[0],
                            secondaryBytes[1], 0);
        }

        return entry;
    }

    /**
     * Keeps the given arrays as they are, so later writes by the caller show up here.
     */
    public void setBytes(long[] bytesA, long[] bytesB) {
        primaryBytes = bytesA;
        secondaryBytes = bytesB;
    }

    public long getTotal() {
        return primaryBytes[0] + primaryBytes[1] + secondaryBytes[0] + secondaryBytes[1];
    }
}
