/*
 * Stand-in for the Adobe AIR runtime's native-extension API (not the runtime's own code): only the
 * members this project calls. It holds one ActionScript value, a String or an int.
 */
package com.adobe.fre;

/**
 * AIRとの間で受け渡す値です(スタンドイン)。
 */
public class FREObject {

    /**
     * 保持する値
     */
    private final Object value;

    /**
     * コンストラクタ
     * @param value 値
     */
    private FREObject(final Object value) {
        this.value = value;
    }

    /**
     * 文字列の値を生成します。
     * @param value 値
     * @return 値
     */
    public static FREObject newObject(final String value) {
        return new FREObject(value);
    }

    /**
     * 整数の値を生成します。
     * @param value 値
     * @return 値
     */
    public static FREObject newObject(final int value) {
        return new FREObject(Integer.valueOf(value));
    }

    /**
     * 文字列として返します。
     * @return 文字列
     * @throws IllegalStateException 文字列でない場合
     */
    public String getAsString() {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        // IllegalStateException here; AIR throws FRETypeMismatchException on a wrong type.
        throw new IllegalStateException("not a String: " + value);
    }

    /**
     * 整数として返します。
     * @return 整数
     * @throws IllegalStateException 整数でない場合
     */
    public int getAsInt() {
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        throw new IllegalStateException("not an int: " + value);
    }
}
