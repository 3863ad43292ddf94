/*
 * Observer that accepts a response result holding a map of room lists and ignores it; loadRoomList
 * passes its shared instance as the second observer of the room-list request.
 */
package com.obdario.sj.voice;

import androidx.lifecycle.Observer;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.voice.RoomInfoBean;

import java.util.List;
import java.util.Map;

public final class RoomsObserver implements Observer {
    public static final RoomsObserver INSTANCE = new RoomsObserver();

    public RoomsObserver() {
    }

    @Override
    public void onChanged(Object value) {
        onChanged((ResponseResult) value);
    }

    public final void onChanged(ResponseResult<Map<String, List<RoomInfoBean>>> result) {
    }
}
