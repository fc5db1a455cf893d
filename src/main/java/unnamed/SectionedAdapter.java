/*
 * Lays sections out flat. With showHeaders each section is a header row followed by its items;
 * otherwise only items are shown, all as section 0. Subclasses give the section sizes and build
 * the header and item views. The sizes are computed on first use and cached until
 * notifyDataSetChanged. View type 0 is a header and 1 an item, so sizes {2, 3} with headers give
 * header, 2 items, header, 3 items, 7 rows in all.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base class for adapters which support sections.
 */
public abstract class SectionedAdapter extends BaseAdapter
{
	/**
	 * Cached result of computeSectionSizes; null means it must be recomputed.
	 */
	private int[] sectionSizes;
	public boolean showHeaders;
	protected final LayoutInflater inflater;
	protected final Context context;

	public SectionedAdapter(Context context, boolean showHeaders)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.showHeaders = showHeaders;
	}

	protected abstract View createItemView(int sectionPos, int posInSection, View reusedView, int globalPos);

	protected abstract View createHeaderView(int sectionPos, View reusedView);

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Walks the sections, where each header sits at the running end of the previous section.
		// Positions past the last item are reported as headers.
		if (this.showHeaders)
		{
			int[] sizes = getSectionSizes();
			int sectionCount = sizes.length;
			int sectionEndPos = 0;
			for (int sectionPos = 0; sectionPos < sectionCount; sectionPos++)
			{
				if (position == sectionEndPos)
					return 0;
				sectionEndPos++;
				sectionEndPos += sizes[sectionPos];

				if (position < sectionEndPos)
					return 1;
			}
			return 0;
		}
		return 1;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Headers and positions past the end are disabled, so they cannot be clicked or selected.
		if (this.showHeaders)
		{
			int[] sizes = getSectionSizes();
			int sectionCount = sizes.length;
			int sectionEndPos = 0;
			for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++)
			{
				if (position == sectionEndPos)
				{
					return false;
				}
				sectionEndPos++;
				sectionEndPos += sizes[sectionIndex];

				if (position < sectionEndPos)
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public View getView(int position, View reusedView, ViewGroup parent)
	{
		if (this.showHeaders == false)
		{
			// Without headers the section is 0, and the position serves as both the in-section and
			// the global index.
			return createItemView(0, position, reusedView, position);
		}
		else
		{
			int sectionIndex = 0;
			int sectionStartPos = 0;
			int numItemsBeforeSection = 0;

			int[] sizes = getSectionSizes();
			int sectionCount = sizes.length;
			for (sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++)
			{
				int sectionSize = sizes[sectionIndex];

				if (position == sectionStartPos)
					return createHeaderView(sectionIndex, reusedView);
				sectionStartPos += sectionSize + 1;
				if (position < sectionStartPos)
				{
					// sectionStartPos is now the next header's position, so subtracting the size
					// gives this section's first item. For sizes {2, 3} and position 5, the second
					// pass leaves sectionStartPos at 7, giving posInSection 5 - 4 = 1 and
					// globalPos 2 + 1 = 3.
					int posInSection = position - (sectionStartPos - sectionSize);
					int globalPos = numItemsBeforeSection + position - (sectionStartPos - sectionSize);
					return createItemView(sectionIndex, posInSection, reusedView, globalPos);
				}
				numItemsBeforeSection += sectionSize;
			}
			// Reached by any position at or beyond getCount().
			throw new RuntimeException("unreachable code statement detected");

		}
	}

	@Override
	public int getCount()
	{
		int resultCount = 0;

		for (int sectionSize : getSectionSizes())
		{
			if (this.showHeaders)
			{
				// One extra row per section for its header, even when the section is empty.
				sectionSize++;
			}
			resultCount += sectionSize;
		}
		return resultCount;
	}

	protected abstract int[] computeSectionSizes();

	private final int[] getSectionSizes()
	{
		if (sectionSizes == null)
		{
			sectionSizes = computeSectionSizes();
		}
		return sectionSizes;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Cleared before notifying, so observers that ask for getCount see the new sizes.
		this.sectionSizes = null;
		super.notifyDataSetChanged();
	}
}
