// Stand-in for the date picker library's com.jzxiang.pickerview.data.Type (not served): which
// fields the picker asks for.
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month and day. */
    YEAR_MONTH_DAY
}
