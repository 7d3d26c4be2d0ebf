/*
 * Makes one contrarian order from bands around a 15-bar average, with the width taken from the
 * spread of the last 8 closes. getOrder fills one Order through side, quantity, price and cap in
 * that order. Quantity and price read the side and lossCutFlag set earlier, and the cap can clear
 * the side last. lossCutFlag is instance state kept across calls. prices must hold 60 entries and
 * history 120.
 */
package strategy;

import java.util.Random;

/**
 * ボリンジャーバンドに基づく戦略。
 */
public class T06_Tabira_bolingerStrategy extends Strategy {

    // 乱数のインスタンス
    private Random r;

    /**
     * 最大ポジション量
     */
    private int maxPosition = 150;

    /**
     * バンドからの余裕幅
     */
    private int edge1 = 10;

    /**
     * ロスカット中かどうか
     */
    private boolean lossCutFlag = false;

    /**
     * コンストラクタ。
     *
     * @param seed 乱数のシード。
     */
    public T06_Tabira_bolingerStrategy(int seed) {
        r = new Random(seed);
    }

    /**
     * 注文を決定する。
     *
     * @param history 過去の価格を格納した配列。インデックスが低いものほど遠い値である。
     * @param prices 当日の価格を格納した配列。インデックスが低いものほど遠い値である。
     * @param position 現在のあなたのポジション。正なら買いポジション、負なら売りポジションである。
     * @param timestamp タイムスタンプ。
     * @param remainingDays 残りの取引日数。
     * @return 注文。
     */
    public Order getOrder(int[] history, int[] prices, int position, long timestamp, int remainingDays) {

        Order order = new Order();

        // 1.売・買いシグナル設定
        setOrderBuySell(order, prices, history, position);

        // 2.ポジション毎の数量注文設定
        setOrderQuant(order, position);

        // 3.注文の値段
        setOrderPrice(order, prices);

        // 4.最大ポジション量
        setMaxPosition(order, prices, position);

        return order;
    }


    /**
     * 売・買シグナル設定
     * 移動平均と標準偏差σから求めたバンドと現在の終値を比べて決める。
     */
    public void setOrderBuySell(Order order, int[] prices, int[] history, int position) {

        int nowPrice = prices[59]; // 現在の終値
        int pastPrice = history[119]; // 3分前の終値

        // 標準偏差σ
        double stdPrice = Math.sqrt(getPricePowAverage(prices, 52, 59) - getAverage(prices, 52, 59));
        // 移動平均
        int moveAvePrice = (int) getMovingAverage(prices, 45, 59);
        // 上下線．各線は距離２σ，σ
        int plusDeltaPrice2 = (int) (moveAvePrice + stdPrice * 2);
        int plusDeltaPrice1 = (int) (moveAvePrice + (stdPrice * 1));
        int minusDeltaPrice1 = (int) (moveAvePrice - (stdPrice * 1));
        int minusDeltaPrice2 = (int) (moveAvePrice - stdPrice * 2);

        if (nowPrice > 0 && pastPrice > 0) {

            // Example: average 3000 and sigma 20 give an upper band at 3020, so the buy level is
            // 3010 and 3005 buys. A price of 3015 fails that test and exceeds 2990 (2980 + 10), so
            // it sells.
            if (plusDeltaPrice1 - edge1 > nowPrice) {
                order.buysell = Order.BUY;
                if (nowPrice > plusDeltaPrice2) {
                    order.buysell = Order.SELL;
                }
            } else if (minusDeltaPrice1 + edge1 < nowPrice) {
                order.buysell = Order.SELL;
                if (nowPrice < minusDeltaPrice2) {
                    order.buysell = Order.BUY;
                }
            } else if (plusDeltaPrice1 - edge1 > nowPrice || minusDeltaPrice1 + edge1 < nowPrice) {
                // ロスカット
                lossCutFlag = true;
                if (position > 0) {
                    order.buysell = Order.BUY;
                } else if (position < 0) {
                    order.buysell = Order.SELL;
                } else {
                    order.buysell = Order.NONE;
                }
            }
        } else {
            order.buysell = Order.NONE;
        }
    }

    /**
     * 注文数量設定
     */
    public void setOrderQuant(Order order, int position) {
        // Halving truncates, so a position of 1 gives 0 lots.
        if (lossCutFlag == true) {
            // ポジションの半分
            order.quant = Math.abs(position) / 2;
        } else {
            order.quant = 30;
        }
    }

    /**
     * 注文価格設定
     */
    public void setOrderPrice(Order order, int[] prices) {
        if (order.buysell == Order.BUY) {
            // The limit price crosses the close by 30 in the trade's direction.
            order.price = prices[59] + 30;
        } else if (order.buysell == Order.SELL) {
            order.price = prices[59] - 30;
        }
    }

    /**
     * 最大ポジション量設定
     */
    public Order setMaxPosition(Order order, int prices[], int position) {

        if (order.buysell == Order.BUY) {
            // Buys are blocked only when the long already exceeds 150. Sells stay allowed, so the
            // position can shrink.
            if (position > maxPosition) {
                order.buysell = Order.NONE;
            }
        } else if (order.buysell == Order.SELL) {
            if (position < -maxPosition) {
                order.buysell = Order.NONE;
            }
        }

        return order;
    }

    /**
     * 価格の二乗の平均値
     *
     * @param prices 価格の配列
     * @return 価格の二乗の平均値
     */
    public double getPricePowAverage(int[] prices, int first, int last) {
        double ave = 0;
        int divider = 0;

        for (int i = first; i <= last; i++) {
            // Squares are taken in double, so large prices do not overflow int.
            ave += Math.pow(prices[i], 2);
            divider++;
        }
        // first greater than last leaves divider at zero and gives NaN.
        ave /= divider;

        return ave;
    }

    /**
     * 平均値の二乗
     *
     * @param prices 価格の配列
     * @return 平均値の二乗
     */
    public double getAverage(int[] prices, int first, int last) {

        int ave = 0;
        double rav = 0;
        int divider = 0;

        for (int i = first; i <= last; i++) {
            ave += prices[i];
            divider++;
        }
        rav = (double) ave / divider;

        // Returns the squared mean, which pairs with getPricePowAverage for the variance.
        return Math.pow(rav, 2);
    }

    /**
     * 移動平均
     *
     * @param prices 移動平均を求める価格の配列
     * @param first 最初のインデックス
     * @param last 最後のインデックス
     * @return 移動平均値
     */
    public double getMovingAverage(final int[] prices, int first, int last) {

        int sma = 0;
        int divider = 0;

        for (int i = first; i <= last; i++) {
            sma += prices[i];
            divider++;
        }
        // Integer division truncates: a sum of 45007 over 15 bars gives 3000. first greater than
        // last makes divider zero and throws ArithmeticException.
        sma /= divider;
        return sma;
    }
}
