// Stand-in for the phone's Wi-MAX radio state, sent as the WimaxState extra of WIMAX_STATE_CHANGE.
package android.net.wimax;

import android.os.Parcel;
import android.os.Parcelable;

public enum WimaxState implements Parcelable {
    INITIALIZING, INITIALIZED, SCANNING, READY, CONNECTING, OBTAINING_IPADDR, DISCONNECTED;

    public static final Creator<WimaxState> CREATOR = new Creator<WimaxState>() {
        public WimaxState createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        public WimaxState[] newArray(int size) {
            return new WimaxState[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
