/*
 * Runs on the main thread for one engine volume report. For each speaker it stores the volume in
 * the manager's volumes map. When the speaker is new, or its volume has crossed the threshold of
 * 20 in either direction, every listener is told whether that uid is now speaking. It also picks
 * the loudest speaker above 20 and notifies listeners when that uid differs from the one stored on
 * the EngineEventListener, including a change to nobody (an empty uid).
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.tools.Logger;

public class VolumeIndicationTask implements Runnable {
    private final QHVCInteractiveEventHandler.AudioVolumeInfo[] infos;
    private final EngineEventListener listener;

    public VolumeIndicationTask(EngineEventListener listener, QHVCInteractiveEventHandler.AudioVolumeInfo[] infos) {
        this.listener = listener;
        this.infos = infos;
    }

    @Override
    public void run() {
        // Collects uid and volume pairs for the single debug log at the end.
        String total = "";
        if (infos != null && infos.length > 0) {
            int maxVolume = 0;
            String curMaxUid = "";
            for (int i = 0; i < infos.length; i++) {
                total += "    uid=" + infos[i].uid + " volume=" + infos[i].volume;
                // Because the comparisons are strict, the first of several equal loudest volumes
                // wins and volumes of 20 or less never count; for example, volumes 30, 50, 50 pick
                // the second uid.
                if (infos[i].volume > maxVolume && infos[i].volume > 20) {
                    maxVolume = infos[i].volume;
                    curMaxUid = infos[i].uid;
                }

                boolean curSpeaking = infos[i].volume > 20 ? true : false;
                boolean notifySpeakerSpeaking = false;
                // The first report for a uid always notifies, even when it is silent. Later
                // reports notify only when the volume moves across 20: 15 then 25 notifies true,
                // while 25 then 40 does not notify.
                if (listener.manager.volumes.get(infos[i].uid) != null) {
                    boolean lastSpeaking = listener.manager.volumes.get(infos[i].uid) > 20 ? true : false;
                    listener.manager.volumes.put(infos[i].uid, infos[i].volume);
                    if (lastSpeaking != curSpeaking) {
                        notifySpeakerSpeaking = true;
                    }
                } else {
                    listener.manager.volumes.put(infos[i].uid, infos[i].volume);
                    notifySpeakerSpeaking = true;
                }

                if (notifySpeakerSpeaking) {

                    final Object[] listeners = listener.manager.snapshotListeners();
                    if (listeners != null) {
                        // Reads back the value just stored, so this equals curSpeaking.
                        boolean isSpeaking = listener.manager.volumes.get(infos[i].uid) > 20 ? true : false;
                        for (final Object lr : listeners) {
                            ((RoomListener) lr).onSpeakerSpeakingChange(infos[i].uid, isSpeaking);

                        }
                    }
                }

            }

            boolean notifyMaxVolumeChanged = false;
            // An empty curMaxUid means nobody exceeded 20; listeners then get an empty uid once,
            // and not again until someone speaks.
            if (!TextUtils.isEmpty(curMaxUid)) {
                if (!curMaxUid.equals(listener.getLastMaxVolumeUid())) {
                    notifyMaxVolumeChanged =true;
                    listener.setLastMaxVolumeUid(curMaxUid);
                }
            } else if (!TextUtils.isEmpty(listener.getLastMaxVolumeUid())) {
                notifyMaxVolumeChanged = true;
                listener.setLastMaxVolumeUid("");
            }

            if (notifyMaxVolumeChanged) {
                final Object[] listeners = listener.manager.snapshotListeners();
                if (listeners != null) {
                    for (final Object roomListener : listeners) {
                        ((RoomListener) roomListener).onMaxVolumeSpeakerChange(listener.getLastMaxVolumeUid());
                    }
                }
            }
        }
        Logger.d("jdoe", "onAudioVolumeIndication " + total);
    }
}
