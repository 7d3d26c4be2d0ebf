/*
 * Makes three orders per action call. The first is a contrarian divergence order from getOrder.
 * The other two are fixed 400-lot orders 200 above and below the last history close. getOrder runs
 * side, quantity, price and position cap in that order on one Order. Later steps depend on the
 * side chosen first, and the cap can clear it. The arrays must hold at least 120 and 60 entries.
 */
package strategy;

import java.util.Random;

/**
 * 乖離率と、必ずスプレッドを抜く戦略
 */
public class T06_Nakamura_spreadStrategy extends Strategy {
  /**
   * 乱数のインスタンス
   */
  private Random r;

  /**
   * 注文をする乖離率のしきい値
   */
  private int spreadStartIndex = 22;

  /**
   * 注文数量
   */
  private int orderQuant = 25;

  /**
   * 最大ポジション量
   */
  private int maxPosition = 400;

  /**
   * 注文する価格、最大、最小値を決めるために利用
   */
  private int addPrice = 200;

  /**
   * コンストラクタ。
   * @param seed 乱数のシード。
   */
  public T06_Nakamura_spreadStrategy(int seed) {
    r = new Random(seed);
  }



  /**
   * 乖離率による注文に加え、過去の終値から上下に離した価格での大量注文を出す。
   */
  public void action(int[] history, int[] prices, int position,
          long timestamp, int remainingDays){

      Order OrderSpread;
      Order OrderMax;
      Order OrderMin;

      // 株価の上昇率による取引
      OrderSpread = getOrder(history, prices, position, timestamp, remainingDays);

      // 最大値の注文を行う
      OrderMax  = getMaxPriceOrder(history);

      // 最小値の注文を行う
      OrderMin = getMinPriceOrder(history);

      // All three are submitted every call. The two fixed orders ignore position and maxPosition.
      orderRequest(OrderSpread);
      orderRequest(OrderMax);
      orderRequest(OrderMin);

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

    // 買い注文か、売り注文を決定
    setOrderBuySell(order, prices, history, position);

    // 買い、売り注文数量決定
    setOrderQuant(order, history, prices, position);

    // 買い、売り注文する際の金額決定
    setOrderPrice(order, prices, history);

    // 自分の持っているポジション（in,out）の最大値を設定
    setMaxPosition(order, prices, position);

    return order;
  }

  /**
   * 買い注文か売り注文か決定
   */
  public void setOrderBuySell(Order order, int[] prices, int[] history, int position){

    int nowPrice = prices[59]; //現在の終値
    int pastPrice = history[119]; //3分前の終値

    //price < 0 はメンテの時とか？
    if (nowPrice < 0){
      // The previous bar is taken when a close is negative; either replacement may still be
      // negative.
      nowPrice = prices[prices.length-2]; //前の時間の値をいれる
    }
    if( pastPrice < 0){
      pastPrice = history[history.length-2];
    }

    // Uses the replaced values when the raw closes were negative.
    int divergence = pastPrice - nowPrice;

    // Trading is skipped when either price is zero or negative.
    if (pastPrice <= 0 || nowPrice <= 0){
      order.buysell = Order.NONE;
    }else{

      // Example: past 3050 and now 3000 give 50, which exceeds 22 and so buys into the fall.
      if(divergence > spreadStartIndex){
        order.buysell = Order.BUY;
      }else if (divergence < -spreadStartIndex){
        order.buysell = Order.SELL;
      }else {
        order.buysell = Order.NONE;
      }
    }
  }

  /**
   * 注文数量決定
   */
  public void setOrderQuant(Order order, int[] history, int[] prices, int position){
    //注文数量設定（乖離の大きさに応じて段階的に決める）

    int diff = Math.abs(history[119] - prices[59]); //過去と現在の値の乖離

    // Uses the raw array values, not the replacements from setOrderBuySell. A gap of 50 exceeds 44
    // (2*22) and gives 50 (2*25). Tiers stop at 6*25 = 150 for gaps above 132.
    if (diff > spreadStartIndex*6){
      order.quant = orderQuant *6;
    }else if (diff > spreadStartIndex*5){
      order.quant = orderQuant *5;
    }else if (diff > spreadStartIndex*4){
      order.quant = orderQuant *4;
    }else if (diff > spreadStartIndex*3){
      order.quant = orderQuant *3;
    }else if (diff > spreadStartIndex*2){
      order.quant = orderQuant *2;
    }else if (diff > spreadStartIndex){
      order.quant = orderQuant;
    }
  }

  /**
   * 注文価格決定
   * @param prices 当日の価格の配列
   * @param history 過去の価格の配列
   */
  public void setOrderPrice(Order order, int[] prices, int[] history){
      //注文金額設定は、乖離の半分で決めとく
      if(order.buysell == Order.BUY){
        // Example: close 3000 and history 3050 buy at 3000 + 25 = 3025.
        order.price = prices[59] + Math.abs(prices[59] -  history[119])/2;
      }else if (order.buysell == Order.SELL){
        order.price = prices[59] -  Math.abs(prices[59] -  history[119])/2;
      }
  }

  /**
   * 最大ポジション量設定
   */
  public Order setMaxPosition(Order order, int prices[], int position){

    // ポジションがマックスをこえる場合は注文しない
    if (order.buysell == Order.BUY) {
      // The cap checks the position held before the order, so a fill can carry past it.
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

  /** ------------------------------------------このあとのメソッドは株価上昇率に関与しない追加分の処理
   * 最大値の注文をする関数
   */
  public Order getMaxPriceOrder(int[] history){
    Order order = new Order();
    order.buysell = Order.SELL;
    // Sells 400 at history[119] + 200, and getMinPriceOrder buys 400 at history[119] - 200.
    order.quant = 400;
    order.price = history[119] + addPrice;

    return order;
  }

  /**
   * 最小値の注文をする関数
   */
  public Order getMinPriceOrder(int[] history){
    Order order = new Order();
    order.buysell = Order.BUY;
    order.quant = 400;
    order.price = history[119] - addPrice;
    return order;
  }

}
