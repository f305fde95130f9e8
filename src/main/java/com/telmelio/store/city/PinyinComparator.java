/*
 * Orders City entries by sort letters: the groups "定位", "历史" and "热门" come first in that order,
 * then every other value in natural String order; sort letters must be non-null.
 */
package com.telmelio.store.city;

import java.util.Comparator;

public class PinyinComparator implements Comparator<City> {
	@Override
	public int compare(City o1, City o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getSortLetters().equals(o2.getSortLetters())) return 0;
		// True when o1 is not a special group that ranks ahead of o2. For example, o1 "热门" and o2
		// "B" fail the third test and return -1, while o1 "B" and o2 "热门" pass and return 1.
		if (!o1.getSortLetters().equals("定位") && (!o1.getSortLetters().equals("历史") || o2.getSortLetters().equals("定位") )&& (!o1.getSortLetters().equals("热门") || o2.getSortLetters().equals("定位")|| o2.getSortLetters().equals("历史") ))
        {
            if (o2.getSortLetters().equals("定位")||o2.getSortLetters().equals("历史")|| o2.getSortLetters().equals("热门"))
            {
                return 1;
            }else{
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }else{
            return -1;
        }
	}

}
