package cn.zalrerix.model;

public class TrafficItem {
    private int type; 
    private String name;
    private long totalBytes;
    private long firstBytes;
    private long secondBytes;

    /**
     * Parameter order is total, second, first, unlike the field order. Callers pass them in that
     * order.
     */
    public TrafficItem(int type, String name, long totalBytes, long secondBytes, long firstBytes) {
        this.type = type;
        this.name = name;
        this.totalBytes = totalBytes;
        this.secondBytes = secondBytes;
        this.firstBytes = firstBytes;
    }

    public int getType() {
        return type;
    }

    /**
     * Adds the counters only when the types match. Otherwise this item is unchanged. Returns this.
     */
    public TrafficItem merge(TrafficItem item) {
        if( type == item.getType() ) {
            totalBytes += item.getTotalBytes();
            firstBytes += item.getFirstBytes();
            secondBytes += item.getSecondBytes();
        }

        return this;
    }

    public void setFirstBytes(long firstBytes) {
        this.firstBytes = firstBytes;
    }

    public long getFirstBytes(){
        return firstBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setSecondBytes(long secondBytes) {
        this.secondBytes = secondBytes;
    }

    public long getSecondBytes() {
        return secondBytes;
    }

    /**
     * Clears the counters but keeps type and name.
     */
    public void reset() {
        totalBytes = 0;
        firstBytes = 0;
        secondBytes = 0;
    }

}
