/*
 * Picks a side from three weighted averages and three RSI ratios, each shifted one bar back. A
 * move of more than 250 against the last history close overrides both and trades against the move.
 * Otherwise a rising or falling WMA gates RSI-turn checks, and with no trend RSI crossings of 0.65
 * or 0.35 decide. Surviving orders get a position cap of 1000, a price 100 through the close and
 * 300 or 180 lots. prices must hold 60 entries.
 */
package strategy;

import java.util.Random;

/**
 * 加重移動平均(WMA)とRSIに基づく戦略
 */
public class T06_Shinohara_WmaRsiStrategy extends Strategy {

  // 乱数のインスタンス
  private Random r;

  /**
   * コンストラクタ。
   *
   * @param seed 乱数のシード。
   */
  public T06_Shinohara_WmaRsiStrategy(int seed) {
    r = new Random(seed);
  }

  // マジック・ナンバーを定数へ
  private final int maxPosition = 1000;
  private final int nominalPrice = 3000;
  private final int spread = 250;
  /**
   * The edgeH and edgeL thresholds serve the trend branches, while edgeHH and edgeLL serve the
   * no-trend crossings.
   */
  private final double edgeL = 0.55;
  private final double edgeH = 0.45;
  private final double edgeLL = 0.35;
  private final double edgeHH = 0.65;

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
  public Order getOrder(int[] history, int[] prices, int position, long timestamp,
                      int remainingDays) {

    Order order = new Order();

    int sec_price = history[119];
    int last_price = prices[59];

    // 価格が得られない場合は取引しない
    if ((sec_price <= 0 ) || (last_price < 0)) {
      order.buysell = Order.NONE;
      return order;
    }

    // 直近3本分の加重移動平均（5本、重み5〜1）
    double[] wmaV = new double[3];
    for (int indx = 0; indx < 3; indx++) {
      // wmaV[0] ends at the newest bar and wmaV[2] two bars earlier. Each covers 5 bars weighted 5
      // down to 1 and divided by 15.
      wmaV[indx] = (prices[59 - indx] * 5.0 + prices[58 - indx] * 4 + prices[57 - indx] * 3
          + prices[56 - indx] * 2 + prices[55 - indx] * 1) / 15.0;
    }

    // RSI = 値上がりの合計/(値上がりの合計+値下がりの合計)
    // 値上がり・値下がりの合計は3本分を通して累積する
    double[] rsiV = new double[3];
    // Each pass adds 16 differences, so rsiV[0] covers 16, rsiV[1] 32 and rsiV[2] 48. downSum
    // stays zero or negative.
    int upSum = 0;
    int downSum = 0;
    for (int indx = 0; indx < 3; indx++) {
      for (int indy = 59 - indx; indy >= 44 - indx; indy--) {
        int diffPrice = prices[indy] - prices[indy - 1];
        if (diffPrice >= 0) {
          upSum += diffPrice;
        } else {
          downSum += diffPrice;
        }
      }
      // The denominator is total absolute movement: up 30 and down -10 give 30/40 = 0.75. A flat
      // span gives 0/0 = NaN, and every comparison with NaN is false.
      rsiV[indx] = (double) upSum / (upSum - downSum);
    }

    // Example: last 3300 and sec 3000 give 300, which exceeds 250 and so sells the spike.
    if (last_price - sec_price > spread) {
      order.buysell = Order.SELL;
    } else if (sec_price - last_price > spread) {
      order.buysell = Order.BUY;
    } else if (wmaV[2] < wmaV[1] && wmaV[1] <= wmaV[0]) {
      if (rsiV[2] > rsiV[1] && rsiV[1] > rsiV[0] && last_price > sec_price) {
        order.buysell = Order.SELL;
      } else if (rsiV[2] > edgeH && rsiV[1] > edgeH && rsiV[0] < edgeH) {
        order.buysell = Order.SELL;
      } else {
        order.buysell = Order.NONE;
        // Early NONE returns skip the log line.
        return order;
      }
    } else if (wmaV[2] > wmaV[1] && wmaV[1] > wmaV[0]) {
      if (rsiV[2] < rsiV[1] && rsiV[1] < rsiV[0] && last_price < sec_price) {
        order.buysell = Order.BUY;
      } else if (rsiV[2] < edgeL && rsiV[1] < edgeL && rsiV[0] > edgeL) {
        order.buysell = Order.BUY;
      } else {
        order.buysell = Order.NONE;
        return order;
      }
    } else if (rsiV[1] > edgeHH && rsiV[0] < edgeHH) {
      order.buysell = Order.SELL;
    } else if (rsiV[1] < edgeLL && rsiV[0] > edgeLL) {
      order.buysell = Order.BUY;
    } else {
      order.buysell = Order.NONE;
    }

    if (order.buysell == Order.BUY) {
      // ポジションがマックスをこえる場合は注文しない
      if (position > maxPosition) {
        order.buysell = Order.NONE;
        return order;
      }
    } else if (order.buysell == Order.SELL) {
      if (position < -1 * maxPosition) {
        order.buysell = Order.NONE;
        return order;
      }
    }

    if (order.buysell == Order.BUY) {
      order.price = last_price + 100;
    } else if (order.buysell == Order.SELL) {
      order.price = last_price - 100;
    }

    // Only an upward jump over 250 gets 300 lots; a drop of the same size gets 180.
    if (last_price - sec_price > Math.abs(spread)) {
      order.quant = 300;
    } else {
      order.quant = 180;
    }

    // Orders that reach here with NONE from the final else branch are logged too.
    message(Order.buySellToString(order.buysell) + ","
        + "price = " + order.price + "," + "volume = " + order.quant
        + "(RSI[0] = " + rsiV[0] + ")");

    return order;
  }

}
