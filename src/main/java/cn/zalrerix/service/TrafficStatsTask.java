/*
 * Samples the device's mobile and total byte counters on each run, turns the change since the
 * previous run into a snapshot, and adds that snapshot to a running history and to a buffer of
 * stored records. One shared instance is made by init, and its constructor loads the records from
 * the database at once. After each measured sample a message goes to the handler. saveAndFlush
 * hands the history to MonitorConfig, clears it and reloads the records.
 */
package cn.zalrerix.service;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import cn.zalrerix.database.TrafficDataStore;
import cn.zalrerix.model.TrafficAccumulator;
import cn.zalrerix.model.TrafficCalculator;
import cn.zalrerix.model.TrafficItem;
import cn.zalrerix.model.TrafficRecord;
import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.util.Logger;

import java.lang.ref.SoftReference;

public class TrafficStatsTask implements Runnable {

	protected TrafficCalculator counters;
	private TrafficCalculator lastCounters;
	private Context context;
	private Handler handler;
	/**
	 * Set only by init; getInstance returns null until init has run, and each init call replaces
	 * the earlier instance.
	 */
	private static TrafficStatsTask instance;
	private TrafficRecord snapshot = new TrafficRecord();
	private TrafficSummary buffer = new TrafficSummary();
	private TrafficAccumulator history = new TrafficAccumulator();
	protected SoftReference cachedCounters;
	protected final int messageWhat = 17;
	/**
	 * Counts consecutive zero-total posts to the handler; once it passes 26, backingOff stops
	 * further posts until traffic is seen again.
	 */
	private int failCount = 0;
	private boolean backingOff = false;

	/**
	 * Gets the instance of this Task single
	 */
	public synchronized static TrafficStatsTask getInstance() {
		return instance;
	}

	/**
	 * Initializes the instance of this Task easy to get instance
	 */
	public synchronized static TrafficStatsTask init(Context context,
			Handler handler) {
		instance = new TrafficStatsTask(context, handler);
		return instance;
	}

	// Hide
	private TrafficStatsTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// load the stored records at startup
		loadRecords();
	}

	// Syncs the accumulated data to the database and reloads the records
	public synchronized void saveAndFlush() {
		MonitorConfig settings = MonitorConfig.getInstance();
		boolean inLeisureTime = settings.isInLeisureTime();
		if (history != null) {
			// Month usage is cleared under the current leisure-time flag, while Day usage is
			// always cleared with false.
			settings.clearUsage(context, history, inLeisureTime, "Month");
			settings.clearUsage(context, history, false, "Day");
			history.reset();
		}
		loadRecords();
		Logger.info("Sync datebase and flush data");
	}

	public TrafficRecord getSnapshot() {
		return snapshot;
	}

	public TrafficAccumulator getHistory() {
		return history;
	}

	public TrafficSummary getBuffer() {
		return buffer;
	}

	public void loadRecords() {
		// Slots 0 and 1 hold the Month records for keys 0 and 1, and slots 2 and 3 hold the Day
		// records in the same order.
		TrafficItem[] daoQueryRes = new TrafficItem[4];
		TrafficDataStore dataStateSource = new TrafficDataStore(this.context);
		daoQueryRes[0] = dataStateSource.findRecord(0, "Month");
		daoQueryRes[1] = dataStateSource.findRecord(1, "Month");
		daoQueryRes[2] = dataStateSource.findRecord(0, "Day");
		daoQueryRes[3] = dataStateSource.findRecord(1, "Day");
		buffer.setEntries(daoQueryRes);
		dataStateSource.close();
	}

	@Override
	public void run() {
		counters = new TrafficCalculator(TrafficStats.getMobileTxBytes(),
				TrafficStats.getTotalTxBytes(), TrafficStats.getMobileRxBytes(),
				TrafficStats.getTotalRxBytes());
		// The first run has no baseline, so it only stores the counters for the next run to
		// subtract from.
		if (lastCounters != null) {
			cachedCounters = new SoftReference(
					counters.computeDelta(context,
							lastCounters));
			snapshot.setBytes(
					((TrafficRecord) cachedCounters.get()).getUploadBytes(),
					((TrafficRecord) cachedCounters.get()).getDownloadBytes());
			if(history != null) history.add(snapshot);
			if(buffer != null)	buffer.update(snapshot, MonitorConfig.getInstance().isInLeisureTime());

			if (handler != null) {
				// Notify the handler of the new traffic snapshot
				Message msg = handler.obtainMessage();
				msg.what = messageWhat;
				// Example: 27 zero-total samples in a row are still posted; the 27th lifts
				// failCount to 27 and sets backingOff, and later zero samples post nothing until a
				// non-zero total resets both fields.
				if (snapshot.getTotal() > 0) {
					handler.sendMessage(msg);
					backingOff = false;
					failCount = 0;
				} else if (!backingOff) {
					handler.sendMessage(msg);
					failCount++;
					if (failCount > 26) {
						backingOff = true;
						failCount = 0;
					}
				}
			}
		}
		// Kept even on the first run, so the next run measures only the bytes moved since this
		// one.
		lastCounters = counters;
	}
}
