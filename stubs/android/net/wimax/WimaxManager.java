// Stand-in for the phone's Wi-MAX service client (a device): it keeps the radio's on/off state.
// The phone serves it as getSystemService("WiMax"); under Robolectric the tests register one.
package android.net.wimax;

public class WimaxManager {
    private boolean mEnabled;

    public boolean isWimaxEnabled() {
        return mEnabled;
    }

    public void setWimaxEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    // Drops the link; the radio stays on until setWimaxEnabled(false).
    public void disconnect() {
    }
}
