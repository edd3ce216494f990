/*
 * Collects AppTrafficInfo entries keyed by package name and exposes them as a positional list,
 * which the sort methods reorder in place with this package's comparators.
 */
package cn.zalrerix.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppTrafficList{
	/**
	 * Built by refreshItems, so it stays null until the first add or sort.
	 */
	private List items;
	private HashMap byPackage=new HashMap();

	public AppTrafficList(){
	}

	public AppTrafficInfo getItem(int position){
		return (AppTrafficInfo)items.get(position);
	}

	public void refreshItems(){
		// Rebuilt in HashMap order, which drops any earlier sort. Arrays.asList gives a fixed-size
		// list that can still be sorted in place.
		AppTrafficInfo[] apps=(AppTrafficInfo[]) byPackage.values().toArray(new AppTrafficInfo[size()]);
		this.items=Arrays.asList(apps);
	}

	public void add(AppTrafficInfo entry){
		// A duplicate package name replaces the earlier entry.
		byPackage.put(entry.getPackageName(), entry);
		refreshItems();
	}

	public int size(){
		return byPackage.size();
	}

	public void sortByName(){
		refreshItems();
		Collections.sort(items, new NameComparator(this));
	}

	public void sortByTotal(){
		refreshItems();
		Collections.sort(items, new TotalComparator(this));
	}

	public void sortByTx(){
		refreshItems();
		Collections.sort(items, new TxComparator(this));
	}

	public void sortByRx(){
		refreshItems();
		Collections.sort(items, new RxComparator(this));
	}

	public void sortByUid(){
		refreshItems();
		Collections.sort(items, new UidComparator(this));
	}
}
