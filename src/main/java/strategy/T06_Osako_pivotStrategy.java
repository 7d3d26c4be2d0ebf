package strategy;

import java.util.Random;

/**
 * ピボットポイントに基づく戦略。
 */
public class T06_Osako_pivotStrategy extends Strategy {

  // 乱数のインスタンス
  private Random r;

  /**
   * コンストラクタ。
   * @param seed 乱数のシード。
   */
  public T06_Osako_pivotStrategy(int seed) {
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

    // 残り日数が5の倍数の時のみ注文を行う（残り240日の時は注文しない）
    if(remainingDays % 5 == 0){
      if(remainingDays != 240){
        setOrderBuySell(order, prices, history, position);
        setOrderQuant(order);
        setOrderPrice(order, prices);
      }else{
        order.buysell = Order.NONE;
      }
    }

    return order;
  }

  /**
   * 買い注文か売り注文か決定
   * ピボットレベルと現在の終値の位置関係から売買を決める
   */
  public void setOrderBuySell(Order order, int[] prices, int[] history, int position){

    int nowPrice = prices[59]; //現在の終値
    int pastPrice = history[119]; //3分前の終値
    int pos = Math.abs(position);

    // Only the last four bars, indices 56 to 59, are used. getMax starts at 0 and getMin at
    // 1000000, so those values act as floor and ceiling.
    double max = getMax(prices, 56, 59); //当日高値
    double min = getMin(prices, 56, 59); //当日安値
    // Example: max 1010, min 990 and close 1000 give P 1000, R1 1010 and S1 990.
    double P = (max+min+nowPrice)/3.0; //Pはピボットレベル
    double R1 = 2*P-min; //上値1点目のメドともいわれる。反発しやすい。
    double S1 = 2*P-max; //下値1点目のメドともいわれる。反発しやすい。
    double R2 = P-S1+R1; //上値2点目
    double S2 = P-R1+S1; //下値2点目
    double R3 = 2*P-2*min+max; //上値3点目
    double S3 = 2*P-2*max+min; //下値3点目


    if(nowPrice > 0&&pastPrice>0){

      // The branches are tried in order and the first match wins. pos is the absolute size; the
      // opposite orders turn only a large long into a sell and a large short into a buy.
      if(nowPrice < R2 ){
        order.buysell = Order.BUY;
        //上値3点目よりも低く、ポジションが大きい場合は反対の注文
        if (nowPrice < R3 && position >100){
          order.buysell = Order.SELL;
        }

      }else if(nowPrice > S1 && pos > 0){
        order.buysell = Order.SELL;

      }else if(nowPrice > S2){
        order.buysell = Order.SELL;
        //下値3点目よりも高く、ポジションが大きい場合は反対の注文
        if (nowPrice > S3 && position < -100){
          order.buysell = Order.BUY;
        }

      }else if(nowPrice > R1 && pos > 0){
        order.buysell = Order.BUY;

      }else{
        order.buysell = Order.NONE;
      }
    }else{
      order.buysell = Order.NONE;
    }

  }

  //注文数量を決めるメソッド
  public void setOrderQuant(Order order){
    // The quantity is always 100.
    order.quant = 100;

  }

  //注文価格を決めるメソッド
  public void setOrderPrice(Order order, int[] prices){
      if(order.buysell == Order.BUY){
        // A buy is priced 50 above the close and a sell 50 below.
        order.price = prices[59] + 50;
      }else if (order.buysell == Order.SELL){
        order.price = prices[59] -  50;
      }
  }

  public double getMax(int prices[],int start,int end){
    int fmax = 0;
    for(int i = start ; i <= end ; i++){
       if(fmax <= prices[i]){
         fmax = prices[i];
       }
    }
    return fmax;
  }

  public double getMin(int prices[],int start,int end){
    int fmin = 1000000;
    for(int i = start ; i <= end ; i++){
       if(fmin >= prices[i]){
         fmin = prices[i];
       }
    }
    return fmin;
  }


}
