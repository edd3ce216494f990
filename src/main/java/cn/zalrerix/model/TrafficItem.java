/*
 * One row of traffic figures, for upload or download as its type says, with mobile, leisure and
 * total byte counts that can be summed from other rows.
 */
package cn.zalrerix.model;

public class TrafficItem {
    /**
     * 0 for upload and 1 for download, as TrafficRecordBase.getEntry and TrafficSummary set it.
     */
    private int type; 
    private String name;
    private long mobileBytes;
    private long leisureBytes;
    private long totalBytes;

    /**
     * Parameter order is mobile, total, leisure, the order of the table's columns, unlike the field
     * order. Callers pass them in that order.
     */
    public TrafficItem(int type, String name, long mobileBytes, long totalBytes, long leisureBytes) {
        this.type = type;
        this.name = name;
        this.mobileBytes = mobileBytes;
        this.totalBytes = totalBytes;
        this.leisureBytes = leisureBytes;
    }

    public int getType() {
        return type;
    }

    public TrafficItem merge(TrafficItem item) {
        // A row of another type is ignored; a row of the same type adds all three counts, e.g.
        // mobile 100 plus 50 gives 150.
        if( type == item.getType() ) {
            mobileBytes += item.getMobileBytes();
            leisureBytes += item.getLeisureBytes();
            totalBytes += item.getTotalBytes();
        }

        // Returns this, so TrafficSummary can merge into its rows without new objects.
        return this;
    }

    public void setLeisureBytes(long leisureBytes) {
        this.leisureBytes = leisureBytes;
    }

    public long getLeisureBytes(){
        return leisureBytes;
    }

    public void setMobileBytes(long mobileBytes) {
        this.mobileBytes = mobileBytes;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Zeroes the counts but keeps type and name.
     */
    public void reset() {
        mobileBytes = 0;
        leisureBytes = 0;
        totalBytes = 0;
    }

}
