package jp.melviria.tracking.android.entity;

/**
 * 端末の全デバイスIDを表すクラスです。
 *
 */
public class DeviceID {

    /**
     * IMEI
     */
    private String imei = null;
    /**
     * GeneratedId(UUID)
     */
    private String uuid = null;
    /**
     * AndroidID
     */
    private String androidId = null;
    /**
     * MACアドレス
     */
    private String macAddress = null;
    /**
     * ODIN
     */
    private String odin = null;
    /**
     * AdvertisingID
     */
    private String advertisingId = null;

    /**
     * IMEIを返します。
     * @return IMEI
     */
    public final String getImei() {
        // Every field starts as null and no setter checks its argument. Any getter may return
        // null, and callers must handle an ID that was never set.
        return imei;
    }

    /**
     * IMEIを設定します。
     * @param imei IMEI
     */
    public final void setImei(final String imei) {
        this.imei = imei;
    }

    /**
     * GeneratedId(UUID)を返します。
     * @return UUID
     */
    public final String getUuid() {
        return uuid;
    }

    /**
     * GeneratedId(UUID)を設定します。
     * @param uuid UUID
     */
    public final void setUuid(final String uuid) {
        // The value is stored as given; nothing in this class generates or checks the UUID.
        this.uuid = uuid;
    }

    /**
     * AndroidIDを返します。
     * @return AndroidID
     */
    public final String getAndroidId() {
        return androidId;
    }

    /**
     * AndroidIDを設定します。
     * @param androidId AndroidID
     */
    public final void setAndroidId(final String androidId) {
        this.androidId = androidId;
    }

    /**
     * MACアドレスを返します。
     * @return MACアドレス
     */
    public final String getMacAddress() {
        return macAddress;
    }

    /**
     * MACアドレスを設定します。
     * @param macAddress MACアドレス
     */
    public final void setMacAddress(final String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * ODINを返します。
     * @return ODIN
     */
    public final String getOdin() {
        return odin;
    }

    /**
     * ODINを設定します。
     * @param odin ODIN
     */
    public final void setOdin(final String odin) {
        this.odin = odin;
    }

    /**
     * AdvertisingIDを返します。
     * @return AdvertisingID
     */
    public final String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * AdvertisingIDを設定します。
     * @param advertisingId AdvertisingID
     */
    public final void setAdvertisingId(final String advertisingId) {
        this.advertisingId = advertisingId;
    }
}
