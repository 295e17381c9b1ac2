package jp.melviria.tracking.android.entity;

import java.io.Serializable;

/**
 * 購買されたカートの商品明細１行を表すオブジェクトです。
 *
 */
public class AdStoreOrderLine implements Serializable {

    /**
     * シリアルUID
     */
    private static final long serialVersionUID = 1L;


    /**
     * 商品コード
     */
    private String itemCode = null;
    /**
     * 商品名
     */
    private String itemName = null;
    /**
     * 数量
     */
    private int quantity;
    /**
     * 小計
     */
    private double subtotal;
    /**
     * 単価
     */
    private double unitPrice;
    /**
     * 商品カテゴリ1
     */
    private String category1 = null;
    /**
     * 商品カテゴリ2
     */
    private String category2 = null;

    /**
     * デフォルトコンストラクタ
     */
    public AdStoreOrderLine() {
    }

    /**
     * コンストラクタ
     * @param itemCode 商品コード
     * @param itemName 商品名
     * @param unitPrice 単価
     * @param quantity 個数
     * @param subtotal 小計
     * @param category1 カテゴリ1
     * @param category2 カテゴリ２
     */
    public AdStoreOrderLine(final String itemCode,
                            final String itemName,
                            final double unitPrice,
                            final int quantity,
                            final double subtotal,
                            final String category1,
                            final String category2) {
        // No checks are made; subtotal is taken as given and need not equal unitPrice times
        // quantity.
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.quantity = quantity;
        this.subtotal = subtotal;
        this.category1 = category1;
        this.category2 = category2;
    }

    /**
     * カテゴリを返します
     * @return カテゴリ
     */
    public final String getCategory1() {
        return category1;
    }

    /**
     * カテゴリを設定します
     * @param category1 カテゴリ
     */
    public final void setCategory1(final String category1) {
        this.category1 = category1;
    }

    /**
     * カテゴリを返します
     * @return カテゴリ
     */
    public final String getCategory2() {
        return category2;
    }

    /**
     * カテゴリを設定します
     * @param category2 カテゴリ
     */
    public final void setCategory2(final String category2) {
        this.category2 = category2;
    }

    /**
     * 商品コードを返します。
     * @return 商品コード
     */
    public final String getItemCode() {
        return itemCode;
    }

    /**
     * 商品コードを設定します。
     * @param itemCode 商品コード
     */
    public final void setItemCode(final String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * 商品名を返します。
     * @return 商品名
     */
    public final String getItemName() {
        return itemName;
    }

    /**
     * 商品名を設定します。
     * @param itemName 商品名
     */
    public final void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    /**
     * 単価を返します。
     * @return 単価
     */
    public final double getUnitPrice() {
        return unitPrice;
    }

    /**
     * 単価を設定します。
     * @param unitPrice 単価
     */
    public final void setUnitPrice(final double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * 数量を返します。
     * @return 数量
     */
    public final int getQuantity() {
        return quantity;
    }

    /**
     * 数量を設定します。
     * @param quantity 数量
     */
    public final void setQuantity(final int quantity) {
        this.quantity = quantity;
    }

    /**
     * 小計を返します。
     * @return 小計
     */
    public final double getSubtotal() {
        return subtotal;
    }

    /**
     * 小計を設定します。
     * @param subtotal 小計
     */
    public final void setSubtotal(final double subtotal) {
        this.subtotal = subtotal;
    }


    /*
     * (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return "AdstoreOrderLine [itemCode=" + itemCode + ", itemName=" + itemName + ", quantity=" + quantity
                + ", subtotal=" + subtotal + ", unitPrice=" + unitPrice + ", category1=" + category1 + ", category2="
                + category2 + "]";
    }

}
