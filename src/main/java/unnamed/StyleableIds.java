/*
 * Holds int arrays of attribute resource ids, one array per styleable, in the form
 * Context.obtainStyledAttributes accepts; the TypedArray it returns holds each attribute's value
 * at that attribute's index in the array. Every array here lists its ids in ascending numeric
 * order. The final modifier fixes only the array references, while the elements themselves can
 * still be assigned.
 */
package unnamed;

public final class StyleableIds {
	public static final int[] CalendarView = {
			0x7f010097, 0x7f010098, 0x7f01009a, 0x7f01009b,
			0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f,
			0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
			0x7f0100a4
	};
	
	public static final int[] CirclePageIndicator = {
			0x010100c4, 0x7f010005, 0x7f010007, 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
	};
	
	/**
	 * Shares 0x7f010097 and 0x7f010098 with CalendarView, but they sit at indexes 4 and 5 here
	 * against 0 and 1 there, so an index is only meaningful against the array it came from.
	 */
	public static final int[] DatePicker = {
			0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096,
			0x7f010097, 0x7f010098, 0x7f010099
	};
	
	public static final int[] LinePageIndicator = {
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
			0x7f01000e, 0x7f01000f
	};
	
	public static final int[] NumberPicker = {
			0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac,
			0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0
	};
	
	public static final int[] SherlockActionBar = {
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
			0x7f010021, 0x7f010022,
	
			0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
			0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
			0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062,
			0x7f010063
	};
	
	/**
	 * Holds a single id, so a TypedArray obtained with it has length one.
	 */
	public static final int[] SherlockActionMenuItemView = {
		0x0101013f
	};
	
	/**
	 * Its five ids repeat the first five of SherlockActionBar at the same indexes, 0 to 4, so
	 * those positions line up across both arrays; SherlockActionBar adds 14 more after them.
	 */
	public static final int[] SherlockActionMode = {
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
			0x7f010021
	};
	
	public static final int[] SherlockActivityChooserView = {
			0x010100d4, 0x7f01006c, 0x7f01006d
	};
	
	public static final int[] SherlockMenuGroup = {
			0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
			0x010101df, 0x010101e0
	};
	
	public static final int[] SherlockMenuItem = {
			0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
			0x01010194, 0x010101de, 0x010101df, 0x010101e1,
			0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
			0x0101026f, 0x010102d9, 0x010102fb, 0x010102fc,
			0x01010389
	};
	
	public static final int[] SherlockMenuView = {
			0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
			0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b
	};
	
	public static final int[] SherlockSpinner = {
			0x010100af, 0x01010175, 0x01010176, 0x0101017b,
			0x01010262, 0x010102ac, 0x010102ad, 0x010103fd,
			0x7f01004a
	};
	
	/**
	 * Holds 53 entries: one id followed by the unbroken run 0x7f010023 to 0x7f010056, so an id in
	 * that run sits at index (id - 0x7f010023) + 1; for example 0x7f01004a, the last
	 * SherlockSpinner entry, is at index 40 here.
	 */
	public static final int[] SherlockTheme = {
			0x01010057, 0x7f010023, 0x7f010024, 0x7f010025,
			0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
			0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
			0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
			0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
			0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
			0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
			0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
			0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
			0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
			0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
			0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
			0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
			0x7f010056
	};
	
	public static final int[] TitlePageIndicator = {
			0x01010095, 0x01010098, 0x7f010006, 0x7f010010,
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
			0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019
	};
	
	public static final int[] UnderlinePageIndicator = {
			0x7f010006, 0x7f01001a, 0x7f01001b, 0x7f01001c
	};
	
	public static final int[] ViewPagerIndicator = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
	};
}
