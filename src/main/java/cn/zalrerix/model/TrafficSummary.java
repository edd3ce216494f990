/*
 * Keeps running upload and download rows. The first pair moves mobile traffic into leisure when
 * asked, the second pair never does, and each pair can be reset on its own.
 */
package cn.zalrerix.model;

public class TrafficSummary {
    /**
     * Entries 0–1 get the split chosen by isLeisure, entries 2–3 always the non-leisure split.
     * StateHandler reads 0 and 1.
     */
    private TrafficItem[] entries = {
            new TrafficItem(0, "upload", 0, 0, 0),
            new TrafficItem(1, "download", 0, 0, 0),
            new TrafficItem(0, "upload", 0, 0, 0),
            new TrafficItem(1, "download", 0, 0, 0) };

    public TrafficSummary() {
    }

    public void update(TrafficRecord trafficStat, boolean isLeisure) {
        // A null record is replaced by zeros, so the merges add nothing and the call still
        // succeeds.
        if (trafficStat == null) {
            trafficStat = new TrafficRecord();
        }

        entries[0].merge(trafficStat.getEntry(0, isLeisure));
        entries[1].merge(trafficStat.getEntry(1,
                isLeisure));
        entries[2].merge(trafficStat.getEntry(0,
                false));
        entries[3].merge(trafficStat.getEntry(1,
                false));
       
    }

    /**
     * Swaps in the given array itself; later updates and resets use it and read indexes 0 to 3, so
     * it needs four entries.
     */
    public void setEntries(TrafficItem[] entries) {
        this.entries = entries;
    }

    public TrafficItem[] getEntries() {
        return this.entries;
    }

    public void resetFirstPair() {
        for (int i = 0; i < 2; ++i) {
            entries[i].reset();
        }
    }
    
    public void resetSecondPair() {
        for (int i = 2; i < 4; ++i) {
        	entries[i].reset();
        }
    }
}
