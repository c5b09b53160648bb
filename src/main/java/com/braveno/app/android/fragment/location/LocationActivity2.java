/*
 * A second entry point to the city picker; it keeps all of LocationActivity's behaviour and closes
 * the same way once a local store is chosen.
 */
package com.braveno.app.android.fragment.location;

import com.braveno.app.android.event.StartEventFinishLocation;

import org.greenrobot.eventbus.Subscribe;

/**
 * 选择城市的第二个入口：与 LocationActivity 相同，选好本地商城（StartEventFinishLocation）后关闭
 */
public class LocationActivity2 extends LocationActivity {

    @Override
    @Subscribe
    public void StartEventFinishLocation(StartEventFinishLocation startEventFinishLocation) {
        super.StartEventFinishLocation(startEventFinishLocation);
    }
}
