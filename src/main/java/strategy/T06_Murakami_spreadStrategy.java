/*
 * Picks a contrarian order from the gap between the last history close, history[119], and the
 * current close, prices[59]. getOrder fills one Order through four steps in a fixed order. Later
 * steps read the side set by the first one, and the last step can cancel it. Both arrays must hold
 * at least 120 and 60 entries.
 */
package strategy;

import java.util.Random;

/**
 * 過去と現在の終値の乖離に基づく戦略
 */
public class T06_Murakami_spreadStrategy extends Strategy {

  // 乱数のインスタンス
  private Random r;

  /**
   * Limit on the position size, checked against the position held before the order.
   */
  private int maxPosition = 300; //ポジション量

  /**
   * コンストラクタ。
   * @param seed 乱数のシード。
   */
  public T06_Murakami_spreadStrategy(int seed) {
    r = new Random(seed);
  }

  /**
   * 注文を決定する。
   * @param history 過去の価格を格納した配列。インデックスが低いものほど遠い値である。
   * @param prices 当日の価格を格納した配列。インデックスが低いものほど遠い値である。
   * @param position 現在のあなたのポジション。正なら買いポジション、負なら売りポジションである。
   * @param timestamp タイムスタンプ。
   * @param remainingDays 残りの取引日数。
   * @return 注文。
   */
  public Order getOrder(int[] history, int[] prices, int position, long timestamp, int remainingDays) {
    Order order = new Order();

    //買い注文か売り注文か決定
    setOrderBuySell(order,history,prices);

    //注文数量を決定
    setQuant(order, history, prices);

    //注文価格を決定
    setPrice(order, history, prices);

    //最大ポジション量設定
    setMaxPosition(order, prices, position);

    return order;
  }

  /**
   * 買い注文か売り注文か決定
   */
  public void setOrderBuySell(Order order, int history[], int prices[]){

    // The gap must exceed this to trade.
    int rate = 25; //kairi往復幅（下限）

    int nowPrice = prices[59]; //現在の終値
    int pastPrice = history[119]; //3分前の終値

    //price < 0 はメンテの時とか？
    if (pastPrice <= 0 || nowPrice < 0){
      order.buysell = Order.NONE;
    }else{
      // past minus now: a fall from 3040 to 3000 gives 40, which is over 25 and so buys; a rise
      // gives a sell.
      int divergence = pastPrice - nowPrice;
      if(divergence > rate){
        order.buysell = Order.BUY;
      }else if (divergence < -rate){
        order.buysell = Order.SELL;
      }else {
        order.buysell = Order.NONE;
      }
    }
  }

  /**
   * 注文数量決定
   */
  public void setQuant(Order order, int history[], int prices[]){
    //注文数量設定（乖離の大きさに応じて段階的に決める）

    int tmpquant = Math.abs(history[119] - prices[59]); //過去と現在の乖離
    // Tiers by absolute gap: 26 gives 10 and 120 gives 100. Gaps of 25 or less leave quant unset,
    // but such gaps never pass the 25 threshold in setOrderBuySell.
    if (tmpquant > 200){
        order.quant = 200;

    }else if (tmpquant > 100){
        order.quant = 100;

    }else if (tmpquant > 50){
        order.quant = 30;

    }else if (tmpquant > 40){
        order.quant = 25;

    }else if (tmpquant > 30){
        order.quant = 20;

    }else if (tmpquant > 25){
        order.quant = 10;
    }
  }

  /**
   * 注文価格決定
   * 利幅はとりあえず【30】で
   */
  public void setPrice(Order order, int history[], int prices[]){


    if(order.buysell == Order.BUY){
        // The limit price crosses the close by 30 in the trade's direction.
        order.price = prices[59] + 30;
    }else if (order.buysell == Order.SELL){
        order.price = prices[59] - 30;
    }
  }

  /**
   * 最大ポジション量設定
   */
  public Order setMaxPosition(Order order, int prices[], int position){


    // ポジションがマックスをこえる場合は注文しない
    if (order.buysell == Order.BUY) {
        // Buys are blocked only once a long already exceeds the limit; sells are still allowed, so
        // the position can be reduced.
        if (position > maxPosition) {
            order.buysell = Order.NONE;
        }
    } else if (order.buysell == Order.SELL) {
        if (position < -1 * maxPosition) {
            order.buysell = Order.NONE;
        }
    }

    return order;
  }

}
