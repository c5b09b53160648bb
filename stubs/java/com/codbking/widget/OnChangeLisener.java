// Stand-in for DatePickDialog's (codbking, not served) callback for each change of the picked date.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {

    void onChanged(Date date);
}
