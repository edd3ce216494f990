package cn.zalrerix.model;

public class TrafficAccumulator extends TrafficRecordBase {
    public TrafficAccumulator(long primaryUpload, long primaryDownload, long secondaryUpload, 
			long secondaryDownload) {
		super(primaryUpload, primaryDownload, secondaryUpload, secondaryDownload);
	}

	public TrafficAccumulator() {
		this(0, 0, 0, 0);
	}

    /**
     * Adds element-wise into the held arrays. If they came from setBytes, the caller's arrays
     * change too.
     */
    public void add(TrafficRecord stat) {
        primaryBytes[0] += stat.getPrimaryBytes()[0];
        primaryBytes[1] += stat.getPrimaryBytes()[1];
        secondaryBytes[0] += stat.getSecondaryBytes()[0];
        secondaryBytes[1] += stat.getSecondaryBytes()[1];
    }
    
}
