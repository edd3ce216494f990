package cn.zalrerix.model;

import android.content.Context;

import cn.zalrerix.util.NetworkState;

/**
 * A sample of the device counters: upload and download, each as mobile and total bytes.
 */
public class TrafficCalculator extends TrafficBase{
    public TrafficCalculator(long mobileUpload, long totalUpload, long mobileDownload, 
			long totalDownload) {
		super(mobileUpload, totalUpload, mobileDownload, totalDownload);
	}

	/**
	 * Delta is this minus previous per counter, e.g. 1500 - 1000 = 500. Negative results become 0
	 * in the record.
	 */
	public TrafficRecord computeDelta(Context context, TrafficCalculator previous) {
        NetworkState netStat = new NetworkState(context);   
        long mobileUpload = uploadBytes[0] 
                - previous.getUploadBytes()[0];
        long totalUpload = uploadBytes[1] 
                - previous.getUploadBytes()[1];
        long mobileDownload = downloadBytes[0] 
                - previous.getDownloadBytes()[0];
        long totalDownload = downloadBytes[1] 
                - previous.getDownloadBytes()[1];
        
        // With mobile disconnected, both mobile deltas become 0.
        if( !netStat.isMobileConnected() ) {
            mobileUpload = 0;
            mobileDownload = 0;
        }

        // Runs after the step above. With WiFi disconnected, each total delta takes the mobile
        // delta of its direction.
        if( !netStat.isWifiConnected() ) {
            totalDownload = mobileDownload;
            totalUpload = mobileUpload;
        }
        
        TrafficRecord record = new TrafficRecord(mobileUpload, totalUpload, mobileDownload, 
                totalDownload);

        return record;
    }
}
