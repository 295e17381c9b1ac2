package jp.melviria.tracking.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 注文明細情報を表すクラスです。
 *
 */
public class AdStoreOrderDetail implements Serializable {
    /**
     * シリアルUID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 商品の明細データのリスト
     */
    private List<AdStoreOrderLine> detailList = null;

    /**
     * コンストラクタ
     */
    public AdStoreOrderDetail() {

        // The list starts empty and is never replaced, so getParameterValeu and getTotalPrice
        // return an empty string and 0.0 until a line is added.
        detailList = new ArrayList<AdStoreOrderLine>();
    }

    /**
     * 商品明細情報を設定します。
     * @param itemCode 商品コード
     * @param itemName 商品名
     * @param price 単価
     * @param quantity 個数
     * @param subtotal 小計
     */
    public final void add(final String itemCode, final String itemName,
                          final double price, final int quantity, final double subtotal) {
        // Category fields are left null here, so getParameterValeu omits both category fields for
        // this line.
        AdStoreOrderLine orderLine =
                new AdStoreOrderLine(itemCode, itemName, price, quantity, subtotal, null, null);

        detailList.add(orderLine);
    }

    /**
     * 商品明細情報を設定します。
     * @param itemCode 商品コード
     * @param itemName 商品名
     * @param price 単価
     * @param quantity 個数
     * @param subtotal 小計
     * @param category1 カテゴリ1
     * @param category2 カテゴリ2
     */
    public final void add(final String itemCode, final String itemName,
                          final double price, final int quantity, final double subtotal,
                          final String category1, final String category2) {
        AdStoreOrderLine orderLine =
                new AdStoreOrderLine(itemCode, itemName, price, quantity, subtotal, category1, category2);

        detailList.add(orderLine);
    }

    /**
     * 商品明細情報を設定します。
     * @param itemCode 商品コード
     * @param itemName 商品名
     * @param price 単価
     * @param quantity 個数
     * @param category1 カテゴリ1
     * @param category2 カテゴリ2
     */
    public final void add(final String itemCode, final String itemName,
                          final double price, final int quantity, final String category1, final String category2) {
        // Subtotal is derived as quantity times price, e.g. 3 items at 250.0 give 750.0; no
        // rounding is applied.
        add(itemCode, itemName, price, quantity, quantity * price, category1, category2);
    }
    /**
     * 商品明細情報を設定します。
     * @param itemCode 商品コード
     * @param itemName 商品名
     * @param price 単価
     * @param quantity 個数
     */
    public final void add(final String itemCode, final String itemName,
                          final double price, final int quantity) {
        // Same derivation as above with null categories: quantity 2 at 99.5 gives a subtotal of
        // 199.0.
        add(itemCode, itemName, price, quantity, quantity * price);
    }
    /**
     * 商品明細情報を設定します。
     * @param orderLine 注文の明細
     */
    public final void add(final AdStoreOrderLine orderLine) {
        // The line is stored as given, so later setter calls on it change what is serialized; a
        // null line fails only when serialized or totalled.
        detailList.add(orderLine);
    }
    /**
     * 商品明細情報を設定します。
     * @param itemCode 商品コード
     * @param itemName 商品名
     * @param category1 カテゴリ1
     * @param category2 カテゴリ2
     */
    public final void add(final String itemCode, final String itemName, final String category1, final String category2) {
        // Price, quantity and subtotal all default to zero, so such lines add nothing to
        // getTotalPrice.
        add(itemCode, itemName, 0D, 0, 0D, category1, category2);
    }
    /**
     * 商品明細情報を設定します。
     * @param itemCode 商品コード
     * @param itemName 商品名
     */
    public final void add(final String itemCode, final String itemName) {
        add(itemCode, itemName, 0D, 0, 0D);
    }

    /**
     * 明細リストを送信用のパラメータ文字列に変換して返します。
     * @return 明細ごとに{...}で囲んだパラメータ文字列
     */
    public final String getParameterValeu() {
        // Output is one {...} group per line with no separator between groups, e.g.
        // {A1,Pen,1.5,2,3.0}{B2,Ink,2.0,1,2.0}; readers rely on the braces alone.
        StringBuilder sb = new StringBuilder();
        for (AdStoreOrderLine orderLine : detailList) {
            StringBuilder ob = new StringBuilder();
            //オーダー行 の生成
            ob.append("{");
            //商品アイテムコード
            ob.append(orderLine.getItemCode());
            // The item code is written unfiltered, so a comma in it shifts every later field for a
            // parser splitting on commas; a null code prints as "null".
            ob.append(",");
            //商品アイテム名（区切り文字のカンマは除去する）
            if (orderLine.getItemName().contains(",")) {
                // Commas are stripped from the name because the group is comma-split when read
                // back; a null name throws here.
                ob.append(orderLine.getItemName().replaceAll(",", ""));
            } else {
                ob.append(orderLine.getItemName());
            }
            //単価
            ob.append(",");
            ob.append(String.valueOf(orderLine.getUnitPrice()));
            //数量
            ob.append(",");
            ob.append(String.valueOf(orderLine.getQuantity()));
            //小計
            ob.append(",");
            ob.append(String.valueOf(orderLine.getSubtotal()));
            //カテゴリ1
            if (orderLine.getCategory1() != null) {
                // A null category is omitted entirely, so groups have five, six or seven fields
                // depending on which categories are set.
                ob.append(",");
                if (orderLine.getCategory1().contains(",")) {
                    ob.append(orderLine.getCategory1().replaceAll(",", ""));
                } else {
                    ob.append(orderLine.getCategory1());
                }
            }
            //カテゴリ2
            if (orderLine.getCategory2() != null) {
                ob.append(",");
                if (orderLine.getCategory2().contains(",")) {
                    ob.append(orderLine.getCategory2().replaceAll(",", ""));
                } else {
                    ob.append(orderLine.getCategory2());
                }
            }

            // Braces in any field are not removed and would end the group early for a non-greedy
            // brace parser.
            ob.append("}");
            sb.append(ob.toString());
        }
        return sb.toString();
    }

    /**
     * 商品の明細リストを返します。
     * @return 明細リスト
     */
    public final List<AdStoreOrderLine> getAll() {
        // This returns the live list, so callers can modify the detail directly.
        return detailList;
    }
    /**
     * 指定したインデックスの商品明細を返します。
     * @param index 該当のリストインデックス
     * @return 商品明細
     */
    public final AdStoreOrderLine get(final int index) {
        return detailList.get(index);
    }

    /**
     * 購買された商品明細の行数を返します。
     * @return 明細の行数
     */
    public final int size() {
        return detailList.size();
    }


    /**
     * 購買された商品明細の値の合計を返します。
     * @return 小計の合計
     */
    public final double getTotalPrice() {
        double totalPrice = 0D;
        for (AdStoreOrderLine orderLine : detailList) {
            // Sums stored subtotals, not price times quantity, so a subtotal passed in explicitly
            // is trusted as is.
            totalPrice += orderLine.getSubtotal();
        }
        return totalPrice;
    }


    /*
     * (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return "AdstoreOrderDetail [orderLineList=" + detailList + "]";
    }

}
