/*
 * Sorts Items ascending by their order field, and equal orders compare as 0.
 */
package unnamed;

import java.util.Comparator;

class ItemComparator
		implements Comparator<Item>
{
	final ImportJob job;

	ItemComparator(ImportJob job)
	{
		this.job = job;
	}
	@Override
	public int compare(Item o1, Item o2)
	{
		return o1.order > o2.order ? 1 : o1.order == o2.order ? 0 : -1;
	}
}
