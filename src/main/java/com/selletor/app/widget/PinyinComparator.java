package com.selletor.app.widget;

import com.selletor.app.entity.AllVaccine;

import java.util.Comparator;

/**
 * Orders manufacturers A to Z by their sort letter; those without a letter (or "#") come last.
 * Equal letters are ordered by the pinyin initials of the name.
 */
public class PinyinComparator implements Comparator<AllVaccine> {

    @Override
    public int compare(AllVaccine a, AllVaccine b) {
        String la = letter(a);
        String lb = letter(b);
        if (!la.equals(lb)) {
            if ("#".equals(la)) {
                return 1;
            }
            if ("#".equals(lb)) {
                return -1;
            }
            return la.compareTo(lb);
        }
        return PinyinUtils.converterToFirstSpell(name(a)).compareTo(PinyinUtils.converterToFirstSpell(name(b)));
    }

    private static String letter(AllVaccine v) {
        String s = v.getSortLetters();
        return s == null || s.length() == 0 ? "#" : s;
    }

    private static String name(AllVaccine v) {
        return v.getManufactorName() == null ? "" : v.getManufactorName();
    }
}
