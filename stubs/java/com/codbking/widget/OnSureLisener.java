// Stand-in for DatePickDialog's (codbking, not served) confirm callback.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {

    void onSure(Date date);
}
