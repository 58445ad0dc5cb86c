/*
 * Orders models by sort letter, putting "@" first and "#" last and comparing the rest as strings,
 * so equal letters return 0 before those checks.
 */
package com.quaralia.mobileoa.utils;

import com.quaralia.mobileoa.model.MOASortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<MOASortModel>
{

	public int compare(MOASortModel o1, MOASortModel o2)
	{
		if (o1.getSortLetters().equals(o2.getSortLetters()))
		{
			return 0;
		}
		if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#"))
		{
			return -1;
		}
		else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@"))
		{
			return 1;
		}
		else
		{
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
