package cn.zalrerix.model;

import android.content.Context;

import cn.zalrerix.util.NetworkState;

/**
 * Primary carries WiFi and secondary carries mobile counts.
 */
public class TrafficCalculator extends TrafficBase{
    public TrafficCalculator(long wifiUpload, long wifiDownload, long mobileUpload, 
			long mobileDownload) {
		super(wifiUpload, wifiDownload, mobileUpload, mobileDownload);
	}

	/**
	 * Delta is this minus scale per counter, e.g. 1500 - 1000 = 500. Negative results become 0 in
	 * the record.
	 */
	public TrafficRecord computeDelta(Context context, TrafficCalculator scale) {
        NetworkState netStat = new NetworkState(context);   
        long primaryUpload = primaryBytes[0] 
                - scale.getPrimaryBytes()[0];
        long primaryDonwload = primaryBytes[1] 
                - scale.getPrimaryBytes()[1];
        long secondaryUpload = secondaryBytes[0] 
                - scale.getSecondaryBytes()[0];
        long secondaryDonwload = secondaryBytes[1] 
                - scale.getSecondaryBytes()[1];
        
        // With mobile disconnected, both upload deltas become 0.
        if( !netStat.isMobileConnected() ) {
            primaryUpload = 0;
            secondaryUpload = 0;
        }

        // Runs after the step above. With WiFi disconnected, each download delta takes the upload
        // delta of its channel.
        if( !netStat.isWifiConnected() ) {
            secondaryDonwload = secondaryUpload;
            primaryDonwload = primaryUpload;
        }
        
        TrafficRecord record = new TrafficRecord(primaryUpload, primaryDonwload, secondaryUpload, 
                secondaryDonwload);

        return record;
    }
}
