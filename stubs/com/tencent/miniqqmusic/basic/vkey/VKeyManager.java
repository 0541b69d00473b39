// Stand-in for the QQ Music SDK's play keys. There is no key server: the key is always ready and
// empty, a guid names this install for the process's life, and no extra stream hosts are known.
package com.tencent.miniqqmusic.basic.vkey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VKeyManager {

    private static final VKeyManager INSTANCE = new VKeyManager();

    public final ExpressInfo mExpressInfo = new ExpressInfo();
    private final String mGuid = UUID.randomUUID().toString().replace("-", "");
    private final List<UpdateVKeyInterface> mListeners = new CopyOnWriteArrayList<UpdateVKeyInterface>();

    public static VKeyManager sharedInstance() {
        return INSTANCE;
    }

    public boolean isVKeyReady() {
        return true;
    }

    public String getVKey() {
        return "";
    }

    public String getGuid() {
        return mGuid;
    }

    public void addUpdateVKeyListener(UpdateVKeyInterface listener) {
        mListeners.add(listener);
    }

    public void removeUpdateVKeyListene(UpdateVKeyInterface listener) {
        mListeners.remove(listener);
    }

    /** Stream hosts to try when the song's own host fails. */
    public static class ExpressInfo {
        public final ArrayList<String> mServers = new ArrayList<String>();
    }
}
