/*
 * A running traffic total: add sums each of another record's four counters into this one, index by
 * index. The no-arg form starts from zeros.
 */
package cn.zalrerix.model;

public class TrafficAccumulator extends TrafficRecordBase {
    public TrafficAccumulator(long mobileUpload, long totalUpload, long mobileDownload, 
			long totalDownload) {
		super(mobileUpload, totalUpload, mobileDownload, totalDownload);
	}

	public TrafficAccumulator() {
		this(0, 0, 0, 0);
	}

    public void add(TrafficRecord stat) {
        uploadBytes[0] += stat.getUploadBytes()[0];
        uploadBytes[1] += stat.getUploadBytes()[1];
        downloadBytes[0] += stat.getDownloadBytes()[0];
        downloadBytes[1] += stat.getDownloadBytes()[1];
    }
    
}
